/*
 * Lets the user add a family member to the current baby device by phone number, or share an
 * invitation link through QQ, WeChat or WeChat Moments. The phone field's watcher enables the
 * confirm button, and confirm runs getUserInfo, whose success passes the found user's id into
 * inviteMember, so the lookup always comes before the invite post. isProcessing covers both
 * requests so repeated taps are dropped. isAdded records a successful invite so that leaving
 * through the title back button returns result 100. Share outcomes come back through
 * CustomShareListener, and onActivityResult hands activity results on to the share SDK.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.AppTools;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.RegisterData;
import com.xg.smartbed.client.bean.user.RegisterResult;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 描述：添加家人---成员邀请界面
 */
public class BabyMemberInvitationActivity extends BaseActivity {

    /**
     * 分享结果回调
     */
    private UMShareListener mShareListener;
    /**
     * Read from the launching intent's "data" extra, so the intent must carry it; both requests
     * send its bBabyId.
     */
    BabyDeviceItem babyDeviceItem;
    Button account_confirm;
    EditText et_phone_number;
    LinearLayout ll_invite_qq, ll_invite_weixin, ll_invite_weixin_circle, ll_search_result;
    SHARE_MEDIA share_media;
    /**
     * The product_profit string resource followed by the user's invitation code; each share case
     * uses it as the shared web link.
     */
    String invite_profit_str;
    MySelfInfo mySelfInfo;
    /**
     * True while the lookup in getUserInfo or the invite post is in flight, so onClick drops
     * confirm taps in that window.
     */
    boolean isProcessing = false;
    /**
     * Set after a successful invite and never cleared, so one success during this visit is enough
     * for the back button to return 100.
     */
    boolean isAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_family_member);
        // initData runs before initView so the invitation link and device are ready before any
        // click listener can fire.
        initData();
        initView();
    }

    void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        babyDeviceItem = (BabyDeviceItem) getIntent().getSerializableExtra("data");
        invite_profit_str = getResources().getString(R.string.product_profit) + mySelfInfo.getInvitationCode();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("添加家人");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        ll_search_result = (LinearLayout) this.findViewById(R.id.ll_search_result);
        ll_invite_qq = (LinearLayout) this.findViewById(R.id.ll_invite_qq);
        ll_invite_qq.setOnClickListener(this);
        ll_invite_weixin_circle = (LinearLayout) this.findViewById(R.id.ll_invite_weixin_circle);
        ll_invite_weixin_circle.setOnClickListener(this);
        ll_invite_weixin = (LinearLayout) this.findViewById(R.id.ll_invite_weixin);
        ll_invite_weixin.setOnClickListener(this);
        account_confirm = (Button) this.findViewById(R.id.account_confirm);
        account_confirm.setOnClickListener(this);
        et_phone_number = (EditText) this.findViewById(R.id.et_phone_number);
        et_phone_number.setHint("请输入家人手机号");
        // Confirm is enabled only while the trimmed text passes isMobileNO. Any other edit also
        // hides the search-result panel, so a panel shown for an earlier number does not stay up
        // beside a different one.
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString().trim();
                if (StringUtils.isNotEmpty(phoneNumber) && AppTools.isMobileNO(phoneNumber)) {
                    account_confirm.setEnabled(true);
                } else {
                    ll_search_result.setVisibility(View.GONE);
                    account_confirm.setEnabled(false);
                }
            }
        });
        mShareListener = new CustomShareListener(this);
    }

    /**
     * Looks up the user by mobile number for this baby with a GET, then continues into
     * inviteMember on success.
     */
    void getUserInfo(final String phoneNumber) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobileNumber", phoneNumber);
        params.put("bBabyId", babyDeviceItem.getbBaby().getbBabyId() + "");

        isProcessing = true;
        VolleyService.newInstance("https://api.example/tiyan/bBaby/queryUserByMobileNumber")
                .setTypeClass(RegisterResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<RegisterResult>() {

                    @Override
                    public void onSuccess(String requestUrl, String response, RegisterResult result) {
                        hideProgressDialog();
                        isProcessing = false;
                        // The panel is hidden on any success. If the data or its sysUser is
                        // missing, nothing else happens and no message is shown.
                        ll_search_result.setVisibility(View.GONE);
                        if (result != null && result.getData() != null) {
                            RegisterData data = result.getData();
                            if (data.getSysUser() != null) {
                                // The numeric user id is turned into a string by concatenation and
                                // becomes memberId in the invite post; isProcessing is set back to
                                // true there.
                                inviteMember(data.getSysUser().getSysUserid() + "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                        hideProgressDialog();
                        isProcessing = false;
                        // Appending "" makes a null message print as "null" rather than pass null
                        // to the toast.
                        ToastAlert.showMsg(errorMsg + "");
                        // Only error code 2010701 shows the search-result panel; every other
                        // failure hides it after the server message is shown.
                        if (errorCode == 2010701) {
                            ll_search_result.setVisibility(View.VISIBLE);
                        } else {
                            ll_search_result.setVisibility(View.GONE);
                        }
                    }

                })
                .doGet();
    }

    /**
     * Posts appCode, bBabyId and the looked-up memberId to attach that user to the baby device.
     */
    void inviteMember(final String memberId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", babyDeviceItem.getbBaby().getbBabyId() + "");
        params.put("memberId", memberId);
        isProcessing = true;
        VolleyService.newInstance("https://api.example/tiyan/bBaby/invitationBBabyBMember2")
                .setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<UserBabyItemResult>() {
                    @Override
                    public void onSuccess(String requestUrl, String response, UserBabyItemResult result) {
                        isProcessing = false;
                        ToastAlert.showMsg("添加成员成功");
                        // Clearing the field runs the watcher with empty text, which disables
                        // confirm and hides the panel, ready for the next number.
                        et_phone_number.setText("");
                        isAdded = true;
                    }

                    @Override
                    public void onFailure(String requestUrl, int errorCode, String errorMsg) {
                        // On failure only the server message is shown; the number stays in the
                        // field so the user can tap confirm again.
                        isProcessing = false;
                        ToastAlert.showMsg(errorMsg);
                    }
                }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                hideInput(et_phone_number);
                // The caller gets result 100 only if an invite succeeded; otherwise no result is
                // set before finishing.
                if (isAdded) {
                    setResult(100);
                }
                finish();
                break;
            case R.id.account_confirm:
                // Taps during either request are dropped, so one number cannot start two lookups
                // or two invites.
                if (isProcessing) {
                    return;
                }
                String phoneNumber = et_phone_number.getText().toString().trim();
                // Confirm re-checks the number even though the watcher gates the button, and shows
                // one message for an empty field and another for a bad format.
                if (StringUtils.isEmpty(phoneNumber)) {
                    ToastAlert.showMsg("手机号不能为空");
                    return;
                }
                if (AppTools.isMobileNO(phoneNumber)) {
                    getUserInfo(phoneNumber);
                } else {
                    ToastAlert.showMsg("请输入正确的手机号");
                }
                break;
            // The three share cases differ only in platform: each builds a web link from
            // invite_profit_str with the app icon as thumbnail and reports to mShareListener.
            case R.id.ll_invite_qq:
                share_media = SHARE_MEDIA.QQ;
                UMWeb web = new UMWeb(invite_profit_str);
                web.setTitle("智小乖邀请有奖");
                web.setDescription("来自好友邀请");
                UMImage thumb = new UMImage(this, R.drawable.icon);
                web.setThumb(thumb);
                new ShareAction(this).withMedia(web).withText("邀请有奖").setPlatform(share_media).setCallback(mShareListener).share();
                break;
            case R.id.ll_invite_weixin_circle:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                UMWeb web2 = new UMWeb(invite_profit_str);
                web2.setTitle("智小乖邀请有奖");
                web2.setDescription("来自好友邀请");
                UMImage thumb2 = new UMImage(this, R.drawable.icon);
                web2.setThumb(thumb2);
                new ShareAction(this).withMedia(web2).withText("邀请有奖").setPlatform(share_media).setCallback(mShareListener).share();
                break;
            case R.id.ll_invite_weixin:
                share_media = SHARE_MEDIA.WEIXIN;
                UMWeb web3 = new UMWeb(invite_profit_str);
                web3.setTitle("智小乖邀请有奖");
                web3.setDescription("来自好友邀请");
                UMImage thumb3 = new UMImage(this, R.drawable.icon);
                web3.setThumb(thumb3);
                new ShareAction(this).withMedia(web3).withText("邀请有奖").setPlatform(share_media).setCallback(mShareListener).share();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the activity only through a WeakReference, so the share SDK holding this listener does
     * not keep a finished activity alive.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<BabyMemberInvitationActivity> mActivity;


        private CustomShareListener(BabyMemberInvitationActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favourites platform is matched by its name string and gets its own message
            // instead of the share-success one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // The listed platforms get no success toast; onError skips exactly the same list.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL &&
                        platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL &&
                    platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike success and error, a cancel is shown for every platform.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 调用友盟官方授权方法
         */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
