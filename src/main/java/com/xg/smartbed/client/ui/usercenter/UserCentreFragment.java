/*
 * Shows the user's profile page: the name, a round avatar, four forum counters, and entries that
 * open other screens after a login check. Profile data comes from two places. The local user table
 * is read by initPageData and read again each time the ContentObserver registered in initData
 * fires. Two server queries are sent by onResume when an app code is present. An avatar change
 * runs as a chain: a camera or album pick comes back through onActivityResult and goes to a crop
 * step. The crop is saved as a PNG, uploadImg stores it as a remote object, and updateUserInfo
 * posts the new URL, the same call that saves nickname edits from the input dialog.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.common.bean.MemberView;
import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.oss.PutObjectUtil;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.ui.common.CustomDialog;
import com.base.common.ui.common.CustomInputDialog;
import com.base.common.ui.common.GlideCircleTransform;
import com.base.common.util.AppTools;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.file.FileUtil;
import com.base.common.util.image.ImageUtil;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.UserBBSInfo;
import com.xg.smartbed.client.bean.bbs.UserBBSInfoResult;
import com.xg.smartbed.client.bean.user.RegisterData;
import com.xg.smartbed.client.bean.user.RegisterResult;
import com.xg.smartbed.client.bean.user.SysUser;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;
import com.xg.smartbed.client.ui.usercenter.message.UserMessageActivity;
import com.xg.smartbed.client.ui.usercenter.settting.XGSettingActivity;
import com.xg.smartbed.util.UserUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

/**
 * 用户中心
 * */
public class UserCentreFragment extends BaseFragment{


    MemberView memberView;
    UserInfoDAO userInfoDAO;
    ContentObserver contentObserver;
    ImageView user_headicon;
    TextView user_name;
    RelativeLayout rl_setting, rl_user_info, rl_invitation, rl_invitation_code, rl_msg_center;

    RelativeLayout tabItem1, tabItem2, tabItem3, tabItem4;
    TextView tabText1, tabText2, tabText3, tabText4;

    /**
     * Created when the fragment is constructed, so it posts to that thread's message queue.
     * uploadImg uses it to start the upload from there.
     */
    Handler handler = new Handler();
    /**
     * Request codes for startActivityForResult. onActivityResult switches on these and on the crop
     * request code from AppTools.
     */
    public static final int FLAG_CHOOSE_CAMERA = 1; //调用相机
    public static final int FLAG_CHOOSE_ALBUM = 2;  //从相册获取
    /**
     * Name of the file the camera writes into. It is saved and restored through the instance state
     * because the fragment can be re-created while the camera is in front, and onActivityResult
     * needs the name to find the photo.
     */
    private String localTempImageFileName;

    SysUser sysUser;
    MySelfInfo mySelfInfo;
    /**
     * Built on the first nickname edit and reused after that, so later edits only show it again
     * and refill the text.
     */
    CustomInputDialog dialog;

    boolean isProcessing = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle exists only when the fragment is being re-created. On a first start the name
        // stays null until callCamera sets it.
        if (savedInstanceState != null) {
            localTempImageFileName = savedInstanceState.getString("localTempImageFileName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. initViews must bind the views before initPageData writes to them, and
        // initData must create userInfoDAO before initPageData reads from it.
        View v =inflater.inflate(R.layout.fragment_user_center, container, false);
        initViews(v);
        initData();
        initPageData();
        return v;
    }

    void initViews(View v){
        v.findViewById(R.id.topBackButtonLayout).setVisibility(View.GONE);
        user_headicon = (ImageView)v.findViewById(R.id.user_headicon);
        user_headicon.setOnClickListener(this);
        user_name = (TextView)v.findViewById(R.id.user_name);
        user_name.setOnClickListener(this);
        rl_setting = (RelativeLayout)v.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        rl_user_info = (RelativeLayout)v.findViewById(R.id.rl_user_info);
        rl_user_info.setOnClickListener(this);

        rl_msg_center = (RelativeLayout)v.findViewById(R.id.rl_msg_center);
        rl_msg_center.setOnClickListener(this);
        rl_invitation_code = (RelativeLayout)v.findViewById(R.id.rl_invitation_code);
        rl_invitation_code.setOnClickListener(this);
        rl_invitation = (RelativeLayout)v.findViewById(R.id.rl_invitation);
        rl_invitation.setOnClickListener(this);

        tabItem1 = (RelativeLayout)v.findViewById(R.id.tabItem1);
        tabItem1.setOnClickListener(this);
        tabItem2 = (RelativeLayout)v.findViewById(R.id.tabItem2);
        tabItem2.setOnClickListener(this);
        tabItem3 = (RelativeLayout)v.findViewById(R.id.tabItem3);
        tabItem3.setOnClickListener(this);
        tabItem4 = (RelativeLayout)v.findViewById(R.id.tabItem4);
        tabItem4.setOnClickListener(this);

        tabText1 = (TextView)v.findViewById(R.id.tabText1);
        tabText2 = (TextView)v.findViewById(R.id.tabText2);
        tabText3 = (TextView)v.findViewById(R.id.tabText3);
        tabText4 = (TextView)v.findViewById(R.id.tabText4);

    }

    void initData(){
        // The observer's Handler is created on the calling thread, the UI thread during
        // onCreateView, so onChange and the view updates in initPageData run there.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                initPageData();
            }
        };
        userInfoDAO = new UserInfoDAO(getActivity());
        userInfoDAO.observer(contentObserver);
    }

    void initPageData(){
        memberView = userInfoDAO.getUserInfo();
        mySelfInfo = MySelfInfo.getInstance();
        // A non-empty app code counts as logged in. When logged in but no local row exists, the
        // views keep whatever they already show.
        if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
            if (memberView != null) {
                user_name.setText(memberView.getPartyName());
                Glide.with(getActivity()).load(memberView.getProfile())
                        .transform(new GlideCircleTransform(getActivity()))
                        .placeholder(R.drawable.xg_man_icon_favicon)
                        .crossFade()
                        .into(user_headicon);
            }
        } else {
            user_name.setText("请登录");
            // Loading an empty path leaves the placeholder, so logged-out users see the default
            // icon, and the four counters are reset to "0".
            Glide.with(getActivity()).load("")
                    .transform(new GlideCircleTransform(getActivity()))
                    .placeholder(R.drawable.xg_man_icon_favicon)
                    .crossFade()
                    .into(user_headicon);
            tabText1.setText("0");
            tabText2.setText("0");
            tabText3.setText("0");
            tabText4.setText("0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mySelfInfo was set by initPageData, which onCreateView runs before the first onResume.
        // With an app code, both requests refresh the name, avatar and counters. Without one, the
        // logged-out state is drawn again from local data.
        String appCode = mySelfInfo.getAppCode();
        if(StringUtils.isNotEmpty(appCode)){
            String userId = mySelfInfo.getUserId();
            getUserInfo();
            getUserBBSInfo(appCode, userId);
        }else{
            initPageData();
        }
    }

    // 请求用户信息
    void getUserInfo(){
        // Built once. getParams hands back this same map each time it is asked.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        //获取网络数据
        VolleyService.newInstance("https://api.smartbed.example/app/user/queryUserByAppCode").setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(String url, String msg, RegisterResult t) {
                        hideProgressDialog();
                        if (t != null && t.getData() != null) {
                            handleResult(t.getData());
                        }
                    }

                    @Override
                    public void onFailure(String url, int what, String msg) {
                        hideProgressDialog();
                        // String concatenation turns a null message into the text "null" instead
                        // of throwing.
                        ToastAlert.showMsg("" + msg);
                    }
                })
                .doGet();
    }

    // 处理获取用户详细信息
    void handleResult(RegisterData data){
        // sysUser is only assigned here. showInputDialog and the success branch of updateUserInfo
        // read it and skip it while it is still null.
        sysUser = data.getSysUser();
        // Server values take the place of the local ones that initPageData drew.
        user_name.setText(sysUser.getNickname());
        Glide.with(this).load(sysUser.getHeadPortrait())
                .transform(new GlideCircleTransform(getActivity()))
                .placeholder(R.drawable.xg_man_icon_favicon)
                .crossFade()
                .into(user_headicon);
    }

    //请求论坛用户信息
    private void getUserBBSInfo(final String appCode, final String userId) {
        // On success the counters map as follows: tabText1 shows collections, tabText2 shows
        // comments plus replies, tabText3 shows posts, and tabText4 is always set to "0". A
        // failure leaves the counters as they were.
        VolleyService.newInstance("https://api.smartbed.example/app/user/queryUserNameCollectionCommentReply")
                .setTypeClass(UserBBSInfoResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("appCode", appCode);
                        params.put("userId", userId);
                        return params;
                    }
                })
                .setResponse(new IResponse<UserBBSInfoResult>() {
                    @Override
                    public void onSuccess(String url, String msg, UserBBSInfoResult t) {
                        if (t != null && t.getData() != null) {
                            UserBBSInfo userBBSInfo = t.getData();
                            // Appending "" makes the count a String. If the getter returns an int,
                            // passing it straight in would select setText(int), which treats the
                            // number as a resource id.
                            tabText1.setText(userBBSInfo.getBbsCollectionCount() + "");
                            // 帖子回复
                            tabText2.setText(userBBSInfo.getBbsCommentAndReplyCount() + "");
                            // 帖子
                            tabText3.setText(userBBSInfo.getBbsPostCount() + "");
                            tabText4.setText(0 + "");
                        }
                    }

                    @Override
                    public void onFailure(String url, int what, String msg) {
                    }
                })
                .doGet();
    }

    private void addImage() {
        // Two-button chooser. The setButtonsText order below puts the camera on the left and the
        // album on the right, which matches the listener. Each button dismisses the chooser before
        // starting the next activity.
        CustomDialog dialog = new CustomDialog(getActivity(),
                2,
                 getString(R.string.common_choice),getString(R.string.title_choice_picture),
                new CustomDialog.OnOperationListener(){
                    @Override
                    public void onRightClick(Dialog dialog) {
                        dialog.dismiss();
                        chooseAlbum();
                    }

                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                        callCamera();
                    }
                },null);
        dialog.setButtonsText(getString(R.string.common_camera),getString(R.string.common_album));
        dialog.show();
        // Tapping outside the chooser closes it without starting either source.
        dialog.setCanceledOnTouchOutside(true);
    }

    private void chooseAlbum() {
        // The picked image comes back as a content Uri in data.getData() under FLAG_CHOOSE_ALBUM.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, FLAG_CHOOSE_ALBUM);
    }

    private void callCamera() {
        // Nothing happens unless external storage is mounted. The name comes from the current time
        // in milliseconds; for example 12345 gives "12345.jpg" inside the temp directory.
        final String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".jpg";
                File filePath = EnvironmentShare.getFileTemp();
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(new File(filePath, localTempImageFileName));
                intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                // With EXTRA_OUTPUT the camera writes the full image to this file instead of
                // returning a small bitmap in the result extras.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // If no camera app can handle the intent, the exception is caught below and the
                // tap does nothing.
                startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    void uploadImg(String s){
        // A missing file ends the chain quietly: nothing is uploaded and the avatar stays as it
        // is.
        final File file = new File(s);
        if(!file.exists()){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                PutObjectUtil.imageAsyncPutObjectFromLocalFileWithCallback(file.getName(), file.getAbsolutePath(), null,
                        new OSSCompletedCallback<PutObjectRequest,PutObjectResult>(){
                            @Override
                            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                String imgUrl = "http://oss-cn-shenzhen.aliyuncs.com".replace("http://", "https://sample-img.")
                                        + "/" + putObjectRequest.getObjectKey();
                                updateUserInfo(imgUrl, "2");
                            }
                            @Override
                            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                            }
                        });
            }
        });


    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch but still reach super below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_CHOOSE_CAMERA:
                    // Both paths are built from the saved name. For example "12345.jpg" is reduced
                    // into "small_12345.jpg", the crop is started on the small copy, and then the
                    // full-size original is deleted.
                    String strFilePathTemp = EnvironmentShare.getFileTemp().getAbsolutePath() + File.separator + localTempImageFileName;
                    String strFilePath = EnvironmentShare.getFileTemp() + File.separator + "small_" + localTempImageFileName;
                    ImageUtil.thumbnails(strFilePathTemp, strFilePath, Bitmap.CompressFormat.JPEG, 6);
                    AppTools.startPhotoZoom(this, Uri.fromFile(new File(strFilePath)));
                    try {
                        // The crop has already been started on the small copy, so a failed delete
                        // is only logged.
                        FileUtils.forceDelete(new File(strFilePathTemp));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case FLAG_CHOOSE_ALBUM:
                    AppTools.startPhotoZoom(this, data.getData());
                    break;
                // The crop returns its bitmap in the "data" extra. It is written as a PNG named
                // after the user id plus a UUID, for example "7_<uuid>.png", and then uploaded.
                // Missing data or extras end the flow here.
                case AppTools.REQUEST_PHOTO_ZOOM:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String fileName = mySelfInfo.getUserId() + "_" + StringUtils.getUUID() + ".png";
                            String path = EnvironmentShare.getFileTemp() + File.separator + fileName;
                            Bitmap photo = extras.getParcelable("data");
                            FileUtil.saveFile(new File(path), photo);
                            uploadImg(path);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        // Called for every request code and result, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the DAO from calling back into a destroyed fragment. The null check
        // covers a fragment destroyed before onCreateView ran.
        if(userInfoDAO!=null){
            userInfoDAO.unObserver(contentObserver);
        }
    }

    void showInputDialog(){
        if(dialog == null){
            // Left button "确定" reads the text and sends it unmodified as the nickname; the request
            // is asynchronous, so the dialog closes before it answers. Right button "取消" only
            // closes.
            dialog = new CustomInputDialog(getActivity(), 2,
                    "修改名字", "",
                    new CustomInputDialog.OnOperationListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            String username = ((EditText)dialog.findViewById(R.id.edit_content)).getText().toString();
                            updateUserInfo(username, "1");
                            dialog.dismiss();
                        }
                        @Override
                        public void onRightClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },null);
            dialog.setButtonsText("确定","取消");
            dialog.show();
        }else{
            if(!dialog.isShowing()) dialog.show();
        }
        // Prefills the current nickname, or empty text if handleResult has not run, and moves the
        // cursor to the end. For example "Tom" has length 3, so the selection goes to 3.
        EditText editText = (EditText)dialog.findViewById(R.id.edit_content);
        editText.setText(sysUser != null ? sysUser.getNickname() : "");
        int len = editText.getText().toString().length();
        editText.setSelection(len);
    }

    void updateUserInfo(final String updateContent, final String type){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode",mySelfInfo.getAppCode());
        // Type "1" sends the value as nickname and type "2" as headPortrait. Any other type sends
        // only the app code.
        if(type.equals("1")){
            params.put("nickname",updateContent);
        }else if(type.equals("2")){
            params.put("headPortrait",updateContent);
        }
        isProcessing = true;
        //获取网络数据
        VolleyService.newInstance("https://api.smartbed.example/app/user/updateUser").setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<UserBabyItemResult>() {
                    @Override
                    public void onSuccess(String url, String msg, UserBabyItemResult t) {
                        // The UI and the cached sysUser are updated from the value that was sent,
                        // not from the response body. A failure shows no message and changes
                        // nothing.
                        isProcessing = false;
                        ToastAlert.showMsg("修改成功");
                        if(type.equals("1")){
                            user_name.setText(updateContent);
                            if(sysUser != null) sysUser.setNickname(updateContent);
                        }else if(type.equals("2")){
                            if(sysUser != null) sysUser.setHeadPortrait(updateContent);
                            Glide.with(UserCentreFragment.this).load(updateContent)
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .placeholder(R.drawable.xg_man_icon_favicon)
                                    .crossFade()
                                    .into(user_headicon);
                        }
                    }

                    @Override
                    public void onFailure(String url, int what, String msg) {
                        isProcessing = false;
                    }
                })
                .doPost();
    }

    @Override
    public void onClick(View v) {
        // Each case opens its target only when UserUtil.isLogin returns true for the activity.
        super.onClick(v);
        Intent intent;
        switch (v.getId()){
            case R.id.user_name://修改用户名
                // Every entry here checks login first. tabItem4 is registered as a listener but
                // has no case, so tapping it does nothing.
                if(UserUtil.isLogin(getActivity())){
                    showInputDialog();
                }
                break;
            case R.id.user_headicon: //上传用户头像
                if(UserUtil.isLogin(getActivity())){
                    addImage();
                }
                break;
            case R.id.rl_invitation: //用户邀请
                if(UserUtil.isLogin(getActivity())){
                    intent = new Intent(getActivity(), UserInvitationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_invitation_code: //用户输入邀请码
                if(UserUtil.isLogin(getActivity())){
                    intent = new Intent(getActivity(), UserInputInvitationCodeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_msg_center: //消息中心
                if(UserUtil.isLogin(getActivity())){
                    intent = new Intent(getActivity(), UserMessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tabItem3: //我的论坛
                if(UserUtil.isLogin(getActivity())){
                    intent = new Intent(getActivity(), UserBBSPostActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tabItem2: //我的回帖
                if(UserUtil.isLogin(getActivity())){
                    startActivity(new Intent(getActivity(), UserBBSCommentReplyActivity.class));
                }
                break;
            case R.id.rl_user_info: //个人资料
                if(UserUtil.isLogin(getActivity())){
                    // Passes the memberView read by the last initPageData as the "userinfo" extra,
                    // which may be null if no local row existed.
                    startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtra("userinfo", memberView));
                }
                break;
            case R.id.tabItem1: //我的收藏-论坛收藏
                if(UserUtil.isLogin(getActivity())){
                    intent = new Intent(getActivity(), UserFavouriteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_setting:
                if(UserUtil.isLogin(getActivity())){
                    intent = new Intent(getActivity(), XGSettingActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }
}
