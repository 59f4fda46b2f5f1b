/*
 * Drives the second feedback step for typeId "1". The open helper logs in, builds the screen with
 * that extra and waits for two sub-category rows. The sending test ticks one, writes text,
 * attaches a JPEG through the add dialog and a picker result, then submits. The other test shows
 * that a missing category and then missing text are each refused with their own toast.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;
import com.xg.smartbed.client.ui.usercenter.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGFeedbackStep2ActivityTest {

    private XGFeedbackStep2Activity open() {
        Session.login();
        XGFeedbackStep2Activity a = Robolectric.buildActivity(XGFeedbackStep2Activity.class,
                new Intent().putExtra("typeId", "1")).setup().get();
        // Both tests take grid rows by position, so the two rows must be loaded before the helper
        // returns.
        Http.await(() -> a.adapter.getCount() == 2);
        return a;
    }

    @Test
    public void sendsFeedbackWithACategoryTextAndAPicture() throws Exception {
        XGFeedbackStep2Activity a = open();
        ((CheckBox) a.adapter.getView(0, null, a.grid).findViewById(R.id.cb_feedback_class)).performClick();
        Ui.type(a, R.id.et_fb_post_content, "连不上床");
        // A real 40x40 JPEG is written to the app cache, because the screen is handed only its
        // path as the result data.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Ui.tap(a, R.id.img_add);
        // The add button opens a dialog whose right-hand button starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and the file path as data; exactly one picture row
        // must then appear.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo.getPath())));
        assertEquals(1, a.ll_img_list.getChildCount());

        Ui.tap(a, R.id.exit_account);
        // The main looper is advanced 200 ms before the thanks toast and the finish are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Ui.toast("谢谢您的反馈");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCategoryAndTextAreRequired() {
        XGFeedbackStep2Activity a = open();
        // With nothing ticked, the category is refused first.
        Ui.tap(a, R.id.exit_account);
        Ui.toast("请选择问题分类");
        ((CheckBox) a.adapter.getView(1, null, a.grid).findViewById(R.id.cb_feedback_class)).performClick();
        Ui.tap(a, R.id.exit_account);
        Ui.toast("请填写反馈内容");
    }
}
