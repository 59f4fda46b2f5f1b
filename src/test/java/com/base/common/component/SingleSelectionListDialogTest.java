package com.base.common.component;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.smartbed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SingleSelectionListDialogTest {

    private static HashMap<String, String> row(String id, String name) {
        HashMap<String, String> m = new HashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    @Test
    public void showsTheKeyOfEachRowAndReportsThePickedRow() {
        final List<HashMap<String, String>> picked = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleSelectionListDialog dialog = SingleSelectionListDialog.create(host, picked::add);
        List<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(row("1", "北京"));
        rows.add(row("2", "深圳"));
        dialog.show("name", rows);
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) dialog.findViewById(R.id.listView);
        assertEquals("深圳", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals("2", picked.get(0).get("id"));
        assertFalse(dialog.isShowing());
    }
}
