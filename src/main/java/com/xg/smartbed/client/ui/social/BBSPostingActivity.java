/*
 * Lets the user write a forum post with a title, a body and one to nine images, then publishes it.
 * Images come from the camera or the gallery, are scaled and compressed into copies in the temp
 * folder, and are shown as thumbnails while their paths are kept in path_list. On send, each path
 * is uploaded on its own through the OSS helper, and the resulting URLs build up in url_list. Once
 * the count of URLs matches the count of paths, postingBBSArticle sends the post with one URL as
 * cover and all URLs as JSON. The camera's target file name is kept in the saved instance state so
 * a recreated activity can still find the capture.
 */
package com.xg.smartbed.client.ui.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.oss.PutObjectUtil;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CustomDialog;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.AppTools;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.image.ImageUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class BBSPostingActivity extends BaseActivity {
    MySelfInfo mySelfInfo;
    Handler handler;

    /**
     * Set to true when the post request starts and back to false when it answers.
     */
    boolean isProcessing = false;
    /**
     * Local paths of the compressed copies, one per thumbnail, in the order they were added. Its
     * size is the count the uploads must reach before the post is sent, and it also enforces the
     * nine-image cap.
     */
    List<String> path_list;
    /**
     * Public URLs of uploaded images, appended in the order uploads finish, not in the order of
     * path_list. Each send clears it first.
     */
    List<String> url_list;

    /**
     * Trimmed input, read when send is pressed and used later by postingBBSArticle, after the
     * uploads finish.
     */
    String content,title;

    ImageView img_add;
    EditText et_bbs_post_title,et_bbs_post_content;
    LinearLayout ll_img_list;
    /**
     * 文件临时名
     */
    private String localTempImageFileName;


    /**
     * Request codes that onActivityResult uses to pick the camera or album branch.
     */
    public static final int FLAG_CHOOSE_CAMERA = 1;
    public static final int FLAG_CHOOSE_ALBUM = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera result can arrive in a new instance after the old one was destroyed, so the
        // temp name must be restored before onActivityResult reads it.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
        }
        setContentView(R.layout.fragment_bbs_posting);
        initData();
        initView();
    }

    private void initView() {
        initTitle();
        titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);
        titleHelper.setLeftButtonText("返回");
        titleHelper.setRightButtonText("发送");
        titleHelper.setRightButtonOnClick(this);
        et_bbs_post_title = (EditText) findViewById(R.id.et_bbs_post_title);
        et_bbs_post_content = (EditText) findViewById(R.id.et_bbs_post_content);
        ll_img_list = (LinearLayout) findViewById(R.id.ll_img_list);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);

        // Created on the UI thread, so runnables posted to it run there. This matters because the
        // upload callback posts the final request through it.
        handler =new Handler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    void initData(){
        mySelfInfo= MySelfInfo.getInstance();
        path_list=new ArrayList<>();
        url_list=new ArrayList<>();
    }

    /**
     * Sends the post as form fields built from the cached user, the saved title and content, and
     * the given URLs. On success it closes the screen. On failure it shows the server's message
     * and stays open, so the user can press send again.
     */
    void postingBBSArticle(final String coverPictureUrl, final String pictureUrl){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", mySelfInfo.getUserId());
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("content", content);
        params.put("title", title);
        params.put("coverPictureUrl", coverPictureUrl);
        params.put("pictureUrl", pictureUrl);

        isProcessing =true;
        showProgressDialog("正在发表中...");
        VolleyService volleyService = VolleyService.newInstance("https://www.smartbed-service.example/tiyan/bbsPost/addeBbsPost");
        volleyService.setTypeClass(BBSPostDetailResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String s) {
                return params;
            }
        }).setResponse(new IResponse<BBSPostDetailResult>() {
            @Override
            public void onSuccess(String s, String s1, BBSPostDetailResult bbsPostDetailResult) {
                hideProgressDialog();
                isProcessing = false;
                ToastAlert.showMsg("发帖成功");
                finish();
            }

            @Override
            public void onFailure(String s, int i, String s1) {
                hideProgressDialog();
                isProcessing =false;
                ToastAlert.showMsg(""+s1);
            }
        }).doPost();
    }
    private void addImage() {
        // setButtonsText below puts camera on the left button and album on the right, which
        // matches the left and right handlers here.
        CustomDialog customDialog = new CustomDialog(this, 2, getString(R.string.common_choice), getString(R.string.title_choice_picture), new CustomDialog.OnOperationListener() {

            @Override
            public void onRightClick(Dialog dialog) {
                BBSPostingActivity.this.chooseAlbum();
                dialog.dismiss();

            }

            @Override
            public void onLeftClick(Dialog dialog) {
                dialog.dismiss();
                BBSPostingActivity.this.callCamera();
            }
        }, null);
        customDialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    private void chooseAlbum() {
        // The returned content URI is turned into a file path in the album branch of
        // onActivityResult.
        Intent album_intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(album_intent, FLAG_CHOOSE_ALBUM);
    }
    /**
     * 调用底层相机应用
     */
    private void callCamera() {
        // Gives up without feedback when external storage is not mounted, because the capture file
        // is written to the temp folder.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED))
            return;
        try {
            // A millisecond timestamp makes each capture name unique. The same name is read back
            // in onActivityResult.
            localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
            File filePath = EnvironmentShare.getFileTemp();
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = Uri.fromFile(new File(filePath, localTempImageFileName));
            intent.putExtra("orientation", 0);
            // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning
            // data in the intent, so the camera branch never reads the data intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
        } catch (ActivityNotFoundException e) {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures are ignored, and no thumbnail is added.
        if (resultCode == Activity.RESULT_OK) {
            String imgPath;
            String filePath;
            switch (requestCode) {
                case FLAG_CHOOSE_CAMERA:
                    // imgPath is the camera's own file. filePath is a new copy with a millisecond
                    // prefix, so the scaled result never overwrites its source.
                    imgPath = EnvironmentShare.getFileTemp().getAbsolutePath() + File.separator + localTempImageFileName;
                    filePath = EnvironmentShare.getFileTemp() + File.separator + System.currentTimeMillis() + "_" + localTempImageFileName;
                    // 对图片进行缩放

                    ImageUtil.thumbnails(imgPath, filePath, Bitmap.CompressFormat.JPEG, 6);
                    // The thumbnail written above is compressed in place, and the returned bitmap
                    // is what gets displayed.
                    Bitmap bitmap = ImageUtil.compress(filePath, filePath, Bitmap.CompressFormat.JPEG, 600);

                    if (bitmap != null) {
                        addImageView(bitmap,filePath);
                    }
                    // The camera original is deleted even when no bitmap came back, so only the
                    // copy remains.
                    try {
                        FileUtils.forceDelete(new File(imgPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case FLAG_CHOOSE_ALBUM:
                    if (data != null) {
                        String newPath = null;
                        Uri uri;
                        uri = data.getData();
                        // URIs with an authority are content URIs, and the DATA column gives their
                        // file path. URIs without one are treated as file URIs, and their path is
                        // taken from the text.
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (cursor == null) {
                                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Each failure path from here on closes the cursor before returning,
                            // and the success path closes it at the end.
                            newPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            if (StringUtils.isEmpty(newPath)) {
                                cursor.close();
                                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The picked file's own name, the text after the last slash, is reused
                            // behind a millisecond prefix for the temp copy.
                            String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                            filePath = EnvironmentShare.getFileTemp() + File.separator + System.currentTimeMillis() + "_" + fileName;

                            Bitmap bitmap1;
                            bitmap1 = ImageUtil.compress(newPath, filePath, Bitmap.CompressFormat.JPEG, 600);


                            if (bitmap1 != null) {
                                addImageView(bitmap1,filePath);
                            }else {
                                // Fallback when compress returns no bitmap: write a thumbnail to
                                // the same target and decode it from disk for display.
                                ImageUtil.thumbnails(newPath, filePath, Bitmap.CompressFormat.JPEG, 4);
                                addImageView(BitmapFactory.decodeFile(filePath, null),filePath);
                            }
                            cursor.close();
                        } else {
                            // Removes the file scheme prefix to get a plain path.
                            newPath = uri.toString();
                            newPath = newPath.replace("file://", "").trim();
                            String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                            if (newPath != null) {
                                Bitmap bitmap1;
                                filePath = EnvironmentShare.getFileTemp() + File.separator + System.currentTimeMillis() + "_" + fileName;
                                bitmap1 = ImageUtil.compress(newPath, filePath, Bitmap.CompressFormat.JPEG, 600);
                                if (bitmap1 != null) {
                                    addImageView(bitmap1,filePath);
                                } else {
                                    ImageUtil.thumbnails(newPath, filePath, Bitmap.CompressFormat.JPEG, 4);
                                    addImageView(BitmapFactory.decodeFile(filePath, null),filePath);
                                }
                            }
                        }

                    }
            }
        }


    }

    /**
     * Adds an 80dp square thumbnail with a 10dp right margin to the horizontal strip, and records
     * the copy's path. The path, not the bitmap, is what gets uploaded later.
     */
    private void addImageView(Bitmap bitmap,String path){
        ImageView imageView=new ImageView(this);
        int mWidthPixels = AppTools.dip2px(this, 80);
        int mHeightPixels =AppTools.dip2px(this, 80);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(mWidthPixels, mHeightPixels);
        layoutParams.rightMargin=AppTools.dip2px(this, 10);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);
        ll_img_list.addView(imageView);

        path_list.add(path);
    }

    /**
     * Uploads one image with its file name as the object key. Each success adds a URL built from
     * the storage endpoint and that key. The upload that brings the URL count up to the path count
     * triggers the post.
     */
    void pictureFileUpload(String path){
        final File file=new File(path);

        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        String url = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://bbs-img.") + "/" + request.getObjectKey();
                        url_list.add(url);
                        // For example, with three images the first two callbacks find one and then
                        // two URLs against three paths and do nothing; the third finds three
                        // against three and sends the post.
                        if (path_list.size() == url_list.size()) {
                            hideProgressDialog();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The cover is url_list.get(0), which is the first upload to
                                    // finish. The full list is serialized to JSON for pictureUrl.
                                    postingBBSArticle(url_list.get(0),JsonHelper.getJson(url_list));
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // After a failed upload, url_list never reaches the path count, so no post
                        // is sent until the user presses send again.
                        hideProgressDialog();
                        ToastAlert.showMsg("照片上传失败");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Send needs a non-empty title and content after trimming, plus at least one image.
            // Otherwise it only shows a toast.
            case R.id.topRightButton:
                title = et_bbs_post_title.getText().toString().trim();
                content = et_bbs_post_content.getText().toString().trim();
                if (StringUtils.isNotEmpty(title)&&StringUtils.isNotEmpty(content)){
                    if (path_list.size()>0){
                        // start each send with no leftover urls from an earlier attempt
                        url_list.clear();
                        showProgressDialog("处理中...");
                        for (String path:path_list){
                            pictureFileUpload(path);
                        }

                    }else {
                        ToastAlert.showMsg("请添加至少1张图片");
                    }
                }else {
                    ToastAlert.showMsg("内容或标题为空");
                }
                break;
            case R.id.img_add:
                // Caps the post at nine images by counting recorded paths before the picker opens.
                if (path_list.size()>=9){
                    ToastAlert.showMsg("最多添加9张图片");
                }else {
                    addImage();
                }

                break;
        }
    }
}
