/*
 * Collects a feedback report under a root category. The root id comes in the "typeId" extra, and
 * its second-level categories are loaded into a grid for selection. Up to five compressed images
 * from the camera or album are shown in ll_img_list, and their local paths are kept in path_list.
 * On submit, the text and at least one category are required. With no images the report is posted
 * directly. Otherwise each image is uploaded to object storage, and the last upload callback posts
 * the report with the collected URLs as JSON. A broadcast hides the floating view while this
 * screen exists and shows it again on destroy.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.oss.PutObjectUtil;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CustomDialog;
import com.base.common.ui.common.NoScrollGridView;
import com.base.common.util.AppTools;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.image.ImageUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.user.FeedbackSecondClassAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;
import com.xg.smartbed.client.bean.user.FeedbackClassData;
import com.xg.smartbed.client.bean.user.FeedbackClassResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class XGFeedbackStep2Activity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int FLAG_CHOOSE_CAMERA = 1;// 拍照
    public static final int FLAG_CHOOSE_ALBUM = 2;// 相册
    /**
     * Bare file name, not a full path, of the camera's output inside
     * EnvironmentShare.getFileTemp(). It is saved in instance state because the activity can be
     * recreated while the camera app is in front, and onActivityResult needs it to find the photo.
     */
    private String localTempImageFileName;
    UserInfoDAO userInfoDAO;
    MySelfInfo mySelfInfo;
    Button exit_account;
    EditText et_fb_post_content;
    LinearLayout ll_img_list;
    ImageView img_add;
    NoScrollGridView grid;
    FeedbackSecondClassAdapter adapter;

    /**
     * Root category id from the launching intent. It is sent as "rootid" when loading categories
     * and as "feedbackTypeId" when posting.
     */
    String typeId;
    /**
     * Local paths of the compressed images, in the order their thumbnails were added. addImageView
     * is the only place it grows, and onClick stops at five.
     */
    List<String> path_list;
    /**
     * Public URLs of finished uploads. It is cleared at each submit and compared by size with
     * path_list to tell when every upload is done.
     */
    List<String> url_list;
    Handler handler;
    /**
     * Trimmed text captured at submit time, because the upload callbacks read it later to post the
     * report.
     */
    String content;
    /**
     * True while the post request is in flight. It is checked only on the submit path that has no
     * images.
     */
    boolean isProcessing = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore the camera file name before any result can be delivered.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
        }
        setContentView(R.layout.fragment_setting_feedback);
        initData();
        initView();
        // Tells the floating view to hide; onDestroy sends the matching show=true broadcast.
        Intent mIntent = new Intent("ACTION_FLOAT_VIEW_SWITCH");
        mIntent.putExtra("show",false);
        sendBroadcast(mIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    void initData(){
        typeId=getIntent().getStringExtra("typeId");
        userInfoDAO = new UserInfoDAO(this);
        mySelfInfo = MySelfInfo.getInstance();
        path_list=new ArrayList<String>();
        url_list=new ArrayList<String>();
    }
    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("意见反馈");
        exit_account=(Button) findViewById(R.id.exit_account);
        exit_account.setOnClickListener(this);

        et_fb_post_content=(EditText) findViewById(R.id.et_fb_post_content);

        img_add=(ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(this);

        ll_img_list=(LinearLayout) findViewById(R.id.ll_img_list);

        grid=(NoScrollGridView) findViewById(R.id.grid);
        adapter = new FeedbackSecondClassAdapter(this,new ArrayList<>());
        grid.setAdapter(adapter);

        handler=new Handler();

        // Categories are requested once the grid and adapter exist, because handleResult writes
        // straight into the adapter.
        getFeedbackClass();
    }

    /**
     * 问题分类（二级分类）
     */
    void getFeedbackClass(){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("rootid", typeId);
        // GET request whose only parameter is rootid; the result fills the adapter through
        // handleResult.
        VolleyService.newInstance("https://api.bedcare.example/service/appManage/queryFeedbackType").setTypeClass(FeedbackClassResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String param) {
                return params;
            }
        }).setResponse(new IResponse<FeedbackClassResult>() {
            @Override
            public void onSuccess(String action, String message, FeedbackClassResult result) {
                if(result!=null){
                    if(result.getData()!=null){
                        handleResult(result.getData());
                    }
                }
            }
            // On failure the grid stays empty and nothing can be selected; the message is shown.
            @Override
            public void onFailure(String action, int statusCode, String message) {
                ToastAlert.showMsg(""+message);
            }
        }).doGet();
    }
    void handleResult(FeedbackClassData data){
        // Appends to the adapter without clearing it, so each call adds to what is already there.
        adapter.addItems(data.getFeedbackTypeList());
    }

    /**
     * 提交反馈信息
     * @param feedbackInformation
     * @param pictureUrls
     */
    void postingFeedback(String feedbackInformation,String pictureUrls){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("feedbackTypeId", typeId);
        // Selected ids arrive as strings and are converted to integers, so the JSON is an array of
        // numbers, e.g. "3" and "7" become [3,7]. A non-numeric id throws NumberFormatException
        // here.
        List feedbackTypeId2List=new ArrayList();
        if(adapter.getIds().size()>0){
            for(String typeId2:adapter.getIds()){
                feedbackTypeId2List.add(Integer.parseInt(typeId2));
            }
        }
        params.put("feedbackTypeId2",JsonHelper.getJson(feedbackTypeId2List));
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("feedbackInformation", feedbackInformation);
        // pictureUrl is sent only when non-empty; the no-image path passes "" and so omits it.
        if(StringUtils.isNotEmpty(pictureUrls)){
            params.put("pictureUrl", pictureUrls);
        }
        isProcessing = true;
        VolleyService.newInstance("https://api.bedcare.example/service/appManage/addFeedbackAppInformation").setTypeClass(BBSPostDetailResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String param) {
                return params;
            }
        }).setResponse(new IResponse<BBSPostDetailResult>() {
            @Override
            public void onSuccess(String action, String message, BBSPostDetailResult result) {
                // On success the dialog is hidden and the flag cleared before finish() closes the
                // screen. On failure the screen stays open with its data, so the user can submit
                // again.
                XGFeedbackStep2Activity.this.hideProgressDialog();
                isProcessing = false;
                ToastAlert.showMsg("谢谢您的反馈");
                finish();
            }
            @Override
            public void onFailure(String action, int statusCode, String message) {
                XGFeedbackStep2Activity.this.hideProgressDialog();
                isProcessing = false;
                ToastAlert.showMsg(""+message);
            }
        }).doPost();
    }

    /**
     * 上传截图
     * @param localTempImageFileName
     */
    void pictureFileUpload(final String localTempImageFileName){
        // The local file name becomes the object key, so the "<millis>_name" prefix from
        // onActivityResult keeps keys distinct.
        final File file=new File(localTempImageFileName);
        // Each upload starts 200 ms later, on the handler's thread; the handler was created in
        // initView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), null, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Builds the public URL by rewriting the storage endpoint: the scheme
                        // becomes https, a bucket subdomain is put in front of the host, and the
                        // object key is appended after "/".
                        String pictureUrl="http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://bedcare-img.")+"/"+request.getObjectKey();
                        url_list.add(pictureUrl);
                        // 全部图片上传完成后再提交反馈
                        if(path_list.size()==url_list.size()){
                            postingFeedback(content,JsonHelper.getJson(url_list));
                        }
                    }
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Failure work is posted to the handler so the dialog and toast run on its
                        // thread, not the callback's.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                XGFeedbackStep2Activity.this.hideProgressDialog();
                                ToastAlert.showMsg("图片上传失败");
                            }
                        });
                    }

                });
            }
        },200);
    }

    /**
     * 选择图片
     */
    private void addImage() {
        // The two-button dialog labels its left button "camera" and its right button "album" (see
        // setButtonsText). Each handler dismisses the dialog and starts the matching picker.
        CustomDialog dialog = new CustomDialog(this,
                2,
                getString(R.string.common_choice),
                getString(R.string.title_choice_picture),
                new CustomDialog.OnOperationListener() {
                    @Override
                    public void onRightClick(Dialog dialog) {
                        chooseAlbum();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                        callCamera();
                    }

                }, null);
        dialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * 调用相册
     */
    private void chooseAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FLAG_CHOOSE_ALBUM);
    }
    /**
     * 调用拍照功能
     */
    private void callCamera() {
        // When external storage is not mounted, nothing happens and no message is shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // 以时间戳命名临时文件
                String timeStamp = String.valueOf(new Date().getTime());
                // The name is the current time in milliseconds plus ".png"; it is stored in the
                // field because the result arrives in a separate callback.
                localTempImageFileName = timeStamp + ".png";

                File savePath = EnvironmentShare.getFileTemp();

                if (!savePath.exists()) {
                    savePath.mkdirs();
                }

                Intent iCamera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // A file Uri in EXTRA_OUTPUT makes the camera write the full image to this path
                // instead of returning it in the result intent.
                Uri uri = Uri.fromFile(new File(savePath,
                        localTempImageFileName));
                iCamera.putExtra("orientation", 0);
                iCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        uri);
                startActivityForResult(iCamera, FLAG_CHOOSE_CAMERA);
            } catch (android.content.ActivityNotFoundException noFoundExc) {
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so path_list and the thumbnails stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_CHOOSE_CAMERA:
                    // The original photo path is rebuilt from the temp directory and the saved
                    // name. The compressed copy gets a "<millis>_" prefix so it cannot overwrite
                    // the original.
                    String srcCameraFileName = EnvironmentShare.getFileTemp().getAbsolutePath()
                            + File.separator + localTempImageFileName;
                    String compressedCameraFileName = EnvironmentShare.getFileTemp()
                            + File.separator + (System.currentTimeMillis()) + "_" + localTempImageFileName;
                    // The photo is first reduced with ImageUtil.thumbnails (factor 6) and then
                    // recompressed in place by ImageUtil.compress. A thumbnail is added only if
                    // compress returns a bitmap.
                    ImageUtil.thumbnails(srcCameraFileName, compressedCameraFileName, Bitmap.CompressFormat.JPEG, 6);
                    final Bitmap bitmapCamera = ImageUtil.compress(compressedCameraFileName, compressedCameraFileName, Bitmap.CompressFormat.JPEG, 600);
                    if (bitmapCamera != null) {
                        addImageView(bitmapCamera,
                                compressedCameraFileName);
                    }
                    // The full-size original is deleted; only the compressed copy is kept and
                    // later uploaded.
                    try {
                        FileUtils.forceDelete(new File(srcCameraFileName));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case FLAG_CHOOSE_ALBUM:
                    if (data == null) {
                        break;
                    }
                    Uri uri = data.getData();
                    // 我们的系统有许多图片，有在sdcard上的，有在网络上的，有在facebook、新浪上的，
                    // 所以返回的结果应该是分类处理。
                    String uriString = uri.getAuthority();
                    if (!TextUtils.isEmpty(uriString)) {
                        String[] pojo = {MediaStore.MediaColumns.DATA};
                        ContentResolver resolver = this.getContentResolver();
                        Cursor cursor = resolver.query(uri, pojo, null, null, null);
                        if (cursor != null) {
                            // An empty cursor or an empty DATA value shows "file not found" and
                            // adds nothing.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int columnIndex = cursor.getColumnIndex(pojo[0]);
                            String imagePathString = cursor.getString(columnIndex);
                            if (StringUtils.isEmpty(imagePathString)) {
                                cursor.close();
                                Toast.makeText(this,
                                        getString(R.string.file_not_found),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The text after the last "/" is used, e.g. "/sdcard/DCIM/a.jpg" gives
                            // "a.jpg", and the copy becomes "<millis>_a.jpg" in the temp
                            // directory.
                            final String albumFileName = imagePathString
                                    .substring(imagePathString.lastIndexOf("/") + 1);
                            String compressedNewPathFileName = EnvironmentShare.getFileTemp()
                                    + File.separator + (System.currentTimeMillis()) + "_" + albumFileName;
                            // If compress returns null, a thumbnail is made with factor 4 and
                            // decoded. The path is recorded even if that decode also returns null.
                            final Bitmap bitmapAlbum = ImageUtil.compress(imagePathString, compressedNewPathFileName, Bitmap.CompressFormat.JPEG, 600);
                            if (bitmapAlbum != null) {
                                addImageView(bitmapAlbum, compressedNewPathFileName);
                            } else {
                                ImageUtil.thumbnails(imagePathString, compressedNewPathFileName, Bitmap.CompressFormat.JPEG, 4);
                                BitmapFactory.Options option = null;
                                final Bitmap bmp = BitmapFactory.decodeFile(compressedNewPathFileName, option);
                                addImageView(bmp, compressedNewPathFileName);
                            }
                            cursor.close();
                        } else {
                            Toast.makeText(this, getString(R.string.file_not_found),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        String path = uri.toString();
                        // uri为"/":网络|Sina等...其它
                        path = path.replace("file://", "");
                        path = path.trim();
                        final String albumFileName = path
                                .substring(path.lastIndexOf("/") + 1);
                        if (path != null) {
                            String compressedNewPathFileName = EnvironmentShare.getFileTemp()
                                    + File.separator + (System.currentTimeMillis()) + "_" + albumFileName;
                            final Bitmap bitmapAlbum = ImageUtil.compress(path, compressedNewPathFileName, Bitmap.CompressFormat.JPEG, 600);
                            if (bitmapAlbum != null) {
                                addImageView(bitmapAlbum, compressedNewPathFileName);
                            } else {
                                ImageUtil.thumbnails(path, compressedNewPathFileName, Bitmap.CompressFormat.JPEG, 4);
                                BitmapFactory.Options option = null;
                                final Bitmap bmp = BitmapFactory.decodeFile( compressedNewPathFileName, option);
                                addImageView(bmp, compressedNewPathFileName);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Adds an 80dp square thumbnail with a 10dp right margin, and records the file to upload in
     * the same order as the thumbnails.
     */
    private void addImageView(Bitmap bmp, final String albumFileName) {
        ImageView imageView=new ImageView(this);
        int width=AppTools.dip2px(this,80);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,width);
        layoutParams.rightMargin=AppTools.dip2px(this,10);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bmp);
        ll_img_list.addView(imageView);
        path_list.add(albumFileName);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_account:
                // Category selection is checked before the text, so an empty form reports the
                // missing category first.
                content=et_fb_post_content.getText().toString().trim();
                if(adapter.getIds().size()==0){
                    ToastAlert.showMsg("请选择问题分类");
                    return;
                }
                if(StringUtils.isEmpty(content)){
                    ToastAlert.showMsg("请填写反馈内容");
                    return;
                }
                showProgressDialog("处理中...");
                // One upload is started per stored path; the post happens later, from the upload
                // callback. Only url_list is reset, so a second submit uploads every image again.
                if(path_list.size()>0){
                    url_list.clear();
                    for(String path:path_list){
                        pictureFileUpload(path);
                    }
                }else{
                    // With no images the report is posted at once, unless a post is already in
                    // flight.
                    if(!isProcessing)
                        postingFeedback(content,"");
                }
                        break;
            case R.id.img_add:
                // The five-image limit is checked before the source dialog opens, so a sixth image
                // cannot be picked.
                if(path_list.size()==5){
                    ToastAlert.showMsg("最多上传5张图片");
                    return;
                }
                addImage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the floating view hidden in onCreate.
        Intent mIntent = new Intent("ACTION_FLOAT_VIEW_SWITCH");
        mIntent.putExtra("show",true);
        sendBroadcast(mIntent);
        super.onDestroy();
    }
}
