/*
 * Checks the first feedback step after login. The category list must fill to three rows, and the
 * row at position 1 must be the App category. Clicking that row must start step two with typeId
 * "2".
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.content.Intent;
import android.widget.TextView;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.usercenter.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGFeedbackStep1ActivityTest {

    @Test
    public void listsCategoriesAndOpensStepTwoForOne() {
        Session.login();
        XGFeedbackStep1Activity a = Ui.open(XGFeedbackStep1Activity.class);
        Http.await(() -> a.adapter.getCount() == 3);
        // Position 1 carries typeId "2", so the id sent on is not the row position.
        android.view.View row = a.adapter.getView(1, null, a.listView);
        assertEquals("App问题", ((TextView) row.findViewById(R.id.text_feedback_class)).getText().toString());
        // The click goes to the row view the adapter returned, not through the list.
        row.performClick();

        Intent step2 = shadowOf(a).getNextStartedActivity();
        assertEquals(XGFeedbackStep2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("2", step2.getStringExtra("typeId"));
    }
}
