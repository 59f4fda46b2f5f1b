/*
 * Shows the nickname and avatar from a MemberView passed in the intent extra userinfo, and lets a
 * tap on the avatar row pick a new picture from the camera or the photo album. Both sources go
 * through AppTools.startPhotoZoom for cropping. onActivityResult routes three request codes: a
 * camera shot is shrunk and its full-size file deleted, an album Uri is cropped directly, and the
 * cropped bitmap is written as a PNG into the temp folder. The camera file name lives in
 * localTempImageFileName and is saved with the instance state, because the result handler finds
 * the photo by that name alone. updateUserInfo sends a GET request and reports success with a
 * toast.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.bean.MemberView;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CustomDialog;
import com.base.common.util.AppTools;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.file.FileUtil;
import com.base.common.util.image.CircleImageView;
import com.base.common.util.image.ImageUtil;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.UserInfoResult;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

public class UserInfoActivity extends BaseActivity {
    /** 拍照 */
    public static final int FLAG_CHOOSE_CAMERA = 1;
    /** 相册 */
    public static final int FLAG_CHOOSE_ALBUM = 2;

    CircleImageView user_headicon;
    RelativeLayout rl_username;
    RelativeLayout rl_region;
    TextView text_region;
    RelativeLayout rl_address;
    TextView text_address;
    TextView text_nickname;
    RelativeLayout rl_headicon;
    /**
     * Taken from the intent in initData and may be null, in which case the nickname and avatar
     * keep what the layout defines.
     */
    MemberView userInfo;
    /**
     * The shared MySelfInfo instance; its app code prefixes the names of saved cropped images.
     */
    MySelfInfo mySelfInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so that if the system recreated this activity while the
        // camera was open, onActivityResult can still rebuild the photo path.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
        }
        setContentView(R.layout.fragment_personal_file);
        initData();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    void initData() {
        userInfo = (MemberView) getIntent().getSerializableExtra("userinfo");
        mySelfInfo = MySelfInfo.getInstance();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText(getString(R.string.user_personal_infomation));
        
        user_headicon = (CircleImageView) findViewById(R.id.user_headicon);
        text_region = (TextView) findViewById(R.id.text_region);
        text_address = (TextView) findViewById(R.id.text_address);
        text_nickname = (TextView) findViewById(R.id.text_nickname);
        rl_headicon = (RelativeLayout) findViewById(R.id.rl_headicon);
        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        rl_region = (RelativeLayout) findViewById(R.id.rl_region);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);

        // All four rows share onClick in this class, where only the avatar row acts.
        rl_headicon.setOnClickListener(this);
        rl_username.setOnClickListener(this);
        rl_region.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        if (userInfo != null) {
            text_nickname.setText(userInfo.getPartyName());
            // Glide shows the placeholder icon until the profile image loads, then fades it in,
            // center-cropped.
            Glide.with(UserInfoActivity.this).load(userInfo.getProfile()).placeholder(R.drawable.xg_man_icon_favicon).crossFade().centerCrop()
                .into(user_headicon);
        }
    }

    /**
     * Builds its parameters fresh on each getParams call and sends them with doGet; the failure
     * callback is empty, so only success gives feedback.
     */
    private void updateUserInfo(final String appCode,final String userId) {
        VolleyService.newInstance("https://api.bedcare.example/portal/user/queryUserByUserId")
                .setTypeClass(UserInfoResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestTag) {
                HashMap<String,String> params = new HashMap<>();
                params.put("userId",userId);
                params.put("appCode",appCode);
                params.put("nickname",userId);
                params.put("headPortrait",userId);
                params.put("city",userId);
                params.put("address",userId);
                params.put("userStatus",userId);
                params.put("falseData",userId);
                params.put("falseCycle",userId);
                params.put("falseEndDate",userId);
                params.put("pregnantCycle",userId);
                params.put("dueCycle",userId);
                params.put("sex",userId);
                params.put("birthday",userId);
                params.put("gestation",userId);
                return params;
            }
        }).setResponse(new IResponse<UserInfoResult>() {

            @Override
            public void onSuccess(String requestTag, String msg, UserInfoResult posts) {
                    ToastAlert.showMsg("修改成功");
            }

            @Override
            public void onFailure(String requestTag, int errorNo, String errorMsg) {

            }
        }).doGet();
    }

    private void addImage() {
        // Two-button chooser: setButtonsText gets the camera label first and the album label
        // second, matching onLeftClick calling callCamera and onRightClick calling chooseAlbum;
        // each button dismisses the dialog before starting the next activity.
        CustomDialog dialog = new CustomDialog(this, 2, getString(R.string.common_choice), getString(R.string.title_choice_picture),
            new CustomDialog.OnOperationListener() {

                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                    //相册
                    chooseAlbum();
                }

                @Override
                public void onLeftClick(Dialog dialog) {
                    dialog.dismiss();
                    callCamera();
                }

            }, null);
        dialog.setButtonsText(getString(R.string.common_camera), getString(R.string.common_album));

        dialog.show();
        // Set after show; a tap outside the dialog then closes it with no choice made.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 选择相册里的照片
     */
    private
    void chooseAlbum() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, FLAG_CHOOSE_ALBUM);
    }

    /**
     * 相机
     */
    private String localTempImageFileName;

    private
    void callCamera() {
        // Runs only when external storage is mounted; otherwise the tap does nothing and shows no
        // message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file name is the current time in milliseconds plus .jpg, so each shot gets a new
            // file. It must be set before the intent starts, since onActivityResult reads it back.
            try {
                // 拍照图片名称
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".jpg";
                File filePath = EnvironmentShare.getFileTemp();
                // 文件夹不存在，则先创建文件夹
                if (!filePath.exists())
                    filePath.mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning it in the intent, which is why the result handler rebuilds the path
                // from the saved name.
                Uri imageUri = Uri.fromFile(new File(filePath, localTempImageFileName));

                intent.putExtra("orientation", 0);
                // 下面这句指定调用相机拍照后的照片存储的路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // If no app handles the capture intent, the ActivityNotFoundException is caught
                // and nothing is shown.
                startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar row does anything; the address row and every other id fall through with
        // no action.
        switch (v.getId()) {
            case R.id.rl_headicon:
                addImage();
                break;
            case R.id.rl_address:
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果返回值是Activity.RESULT_OK
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results get here; a cancel skips every case and goes straight to
            // super.
            switch (requestCode) {

                case FLAG_CHOOSE_CAMERA:
                    /**
                     * 当选择拍照时调用
                     */
                    String cameraFilePath = EnvironmentShare.getFileTemp().getAbsolutePath() + File.separator + localTempImageFileName;
                    String cameraFilePathResize = EnvironmentShare.getFileTemp() + File.separator + "small_" + localTempImageFileName;

                    // The shot is first written as a smaller copy prefixed small_, and cropping
                    // starts on that copy; only then is the full-size file deleted. An IOException
                    // skips every step after the one that threw it.
                    try {
                        ImageUtil.thumbnails(cameraFilePath, cameraFilePathResize, Bitmap.CompressFormat.JPEG, 6);
                        AppTools.startPhotoZoom(this, Uri.fromFile(new File(cameraFilePathResize)));
                        FileUtils.forceDelete(new File(cameraFilePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case FLAG_CHOOSE_ALBUM:
                    /**
                     * 当选择从图库里获取时调用
                     */
                    Uri uri = data.getData();
                    // The picked image's Uri goes straight to cropping, with no shrink step.
                    AppTools.startPhotoZoom(UserInfoActivity.this, uri);
                    break;
                // The crop returns its bitmap in the extra named data; the two null checks let an
                // empty result fall through silently.
                case AppTools.REQUEST_PHOTO_ZOOM:
                    /**
                     * 当返回修剪后的图片时调用
                     */
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // 图片保存路径
                            String savePath = EnvironmentShare.getFileTemp() + File.separator + mySelfInfo.getAppCode() + "_"
                                + StringUtils.getUUID() + ".png";
                            // Saved as a PNG under the temp folder, named from the app code, an
                            // underscore and a fresh UUID, so repeated crops do not overwrite one
                            // another.
                            Bitmap photo = extras.getParcelable("data");
                            // 保存图片
                            FileUtil.saveFile(new File(savePath), photo);

                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // Called for every request and result code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
