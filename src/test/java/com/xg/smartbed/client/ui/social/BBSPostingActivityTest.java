/*
 * Checks the posting screen: picking pictures from the camera or album, the checks before sending,
 * uploading pictures and creating the post. MediaStoreProvider is registered under the media
 * store's authority in open, before the screen is built, so the screen's store queries and calls
 * reach it. choose drives the add-picture dialog and returns the intent the screen started, which
 * the test answers through receiveResult. The camera test then compares the uploaded bytes with
 * the local file that was sent.
 */
package com.xg.smartbed.client.ui.social;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.base.common.network.HostSetting;
import com.google.gson.JsonObject;
import com.xg.smartbed.Http;
import com.xg.smartbed.R;
import com.xg.smartbed.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSPostingActivityTest {

    /** The phone's media store: scans a file handed to the camera, and tells the path of a picked picture. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Controls query: null gives no cursor, an empty string gives a cursor with no row, and
         * any other value gives one row holding that path. It is static, so tests set it before
         * each pick.
         */
        static String picked;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            if (picked == null) {
                return null;
            }
            // The cursor takes the caller's column names, so the one value lands in whatever
            // column was asked for.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!picked.isEmpty()) {
                cursor.addRow(new Object[]{picked});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private static File png(File file) throws IOException {
        // Creates the parent folders, since the camera output path may point into a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap written as PNG gives a real picture file to decode and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps add-picture and picks camera (left) or album (right) in the dialog. */
    private static Intent choose(BBSPostingActivity posting, int button) {
        posting.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Returns the intent the screen started for a result, so the test can answer it as the
        // camera or album would.
        return shadowOf(posting).getNextStartedActivityForResult().intent;
    }

    private static void pick(BBSPostingActivity posting, Uri picture) {
        // The album answer carries the picked picture's Uri as its data.
        shadowOf(posting).receiveResult(choose(posting, R.id.dialogRightBtn), Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static BBSPostingActivity open() {
        Session.login();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        return Robolectric.buildActivity(BBSPostingActivity.class).setup().get();
    }

    private static int pictures(BBSPostingActivity posting) {
        return ((LinearLayout) posting.findViewById(R.id.ll_img_list)).getChildCount();
    }

    private static void send(BBSPostingActivity posting, String title, String content) {
        ((EditText) posting.findViewById(R.id.et_bbs_post_title)).setText(title);
        ((EditText) posting.findViewById(R.id.et_bbs_post_content)).setText(content);
        posting.findViewById(R.id.topRightButton).performClick();
    }

    @Test
    public void postsWithACameraPictureUploadedToStorage() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BBSPostingActivity posting = open();
        Intent camera = choose(posting, R.id.dialogLeftBtn);
        // Writes the shot where the camera intent's EXTRA_OUTPUT says, as a camera app would, then
        // answers with no data.
        File shot = png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(posting).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, pictures(posting));
        // After the result the original capture is gone, and the picture to send sits at
        // path_list[0].
        assertFalse(shot.exists());
        File sent = new File(posting.path_list.get(0));

        // nanoTime makes the title unique, so the first post of the first page can be matched to
        // this one.
        String title = "带图的帖子" + System.nanoTime();
        send(posting, title, "今天宝宝会翻身了");
        Http.await(posting::isFinishing);
        assertEquals("发帖成功", Forum.toast());
        JsonObject post = Forum.check(Session.call("bbsPost/queryBbsPost", "bbsType", "101", "pageNo", "1"))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(title, post.get("title").getAsString());
        String url = post.getAsJsonArray("pictureUrl").get(0).getAsString();
        // The stored picture address is the storage base followed by the sent file's name.
        assertEquals("https://bbs-img.oss-cn-shenzhen.aliyuncs.com/" + sent.getName(), url);
        // Fetched through HostSetting.map, the bytes must equal the local file that was sent.
        try (InputStream in = new URL(HostSetting.map(url)).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void refusesAPostWithoutTitlePicturesOrAReadableFileAndStopsAtNinePictures() throws IOException {
        BBSPostingActivity posting = open();
        // An empty title is refused before pictures are checked; with a title, zero pictures is
        // the next refusal.
        send(posting, "", "内容");
        assertEquals("内容或标题为空", Forum.toast());
        send(posting, "标题", "内容");
        assertEquals("请添加至少1张图片", Forum.toast());

        Uri media = Uri.parse("content://media/external/images/media/1");
        // With no cursor from the store, the content Uri cannot become a file path, so the picture
        // is refused.
        MediaStoreProvider.picked = null;
        pick(posting, media);
        assertEquals("找不到图片文件", Forum.toast());
        MediaStoreProvider.picked = ""; // the store has no row for it
        pick(posting, media);
        assertEquals("找不到图片文件", Forum.toast());
        File picture = png(new File(posting.getCacheDir(), "album.png"));
        // With the path in the store the content Uri resolves, and the file Uri below works
        // without the store, giving two pictures.
        MediaStoreProvider.picked = picture.getPath();
        pick(posting, media);
        pick(posting, Uri.fromFile(picture));
        assertEquals(2, pictures(posting));

        // Removing the first picture's file makes the upload fail, and the screen reports that
        // instead of posting.
        new File(posting.path_list.get(0)).delete();
        send(posting, "标题", "内容");
        Http.await(() -> "照片上传失败".equals(Forum.toast()));

        // Seven more picks, from index 2 to 8, reach nine pictures; the add button then refuses a
        // tenth and the count stays nine.
        for (int i = 2; i < 9; i++) {
            pick(posting, Uri.fromFile(picture));
        }
        posting.findViewById(R.id.img_add).performClick();
        assertEquals("最多添加9张图片", Forum.toast());
        assertEquals(9, pictures(posting));
    }
}
