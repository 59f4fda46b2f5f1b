/*
 * Shows the signed-in user's invitation code and lets them share an invitation link through a
 * share board. onCreate loads the cached account into mySelfInfo and builds the link text before
 * initView wires the share button, so the board's click callback reads an invite_profit_str that
 * is already set. Pressing the button opens the board, and picking a platform builds a web item
 * and starts a second share action. That action reports to CustomShareListener, which shows
 * toasts. Results from other apps come back through onActivityResult to the share API, and a
 * configuration change closes the board.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.db.model.MySelfInfo;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xg.smartbed.R;

import java.lang.ref.WeakReference;

public class UserInvitationActivity extends BaseActivity{

    Button            btn_share;
    TextView          text_my_code;
    MySelfInfo        mySelfInfo;
    /**
     * Built once in initData as the product_profit string followed by the invitation code; it
     * becomes the URL of the shared web item.
     */
    String            invite_profit_str;

    /**
     * Holds the board with the five listed platforms and is only opened and closed; each actual
     * share is a new ShareAction created in the board's click callback.
     */
    private ShareAction  mShareAction;
    private UMShareListener mShareListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_invitation);
        this.initData();
        this.initView();
    }

    void initData() {
        //账户信息
        mySelfInfo = MySelfInfo.getInstance();
        // Refreshes the singleton from its cache before the invitation code is read below.
        mySelfInfo.getCache();

        // Plain concatenation: if product_profit were "X?code=" and the code "A1", the shared URL
        // would be "X?code=A1".
        invite_profit_str = getResources().getString(R.string.product_profit) + mySelfInfo.getInvitationCode();
    }

    private void initView() {
        initTitle();
        titleHelper.setTitle("邀请有奖");

        btn_share = (Button) findViewById(R.id.btn_share);
        // The activity itself handles the click, in onClick below.
        btn_share.setOnClickListener(this);

        text_my_code = (TextView) findViewById(R.id.text_my_code);

        // One listener instance is reused by every share started from the board.
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        UMWeb web = new UMWeb(invite_profit_str);
                        web.setTitle("智小乖邀请有奖");//标题
                        web.setDescription("来自好友邀请");//描述
                        UMImage thumb =  new UMImage(UserInvitationActivity.this, R.drawable.icon);
                        web.setThumb(thumb);//缩略图

                        new ShareAction(UserInvitationActivity.this).withMedia(web).withText("邀请有奖")
                                .setPlatform(share_media)
                                .setCallback(mShareListener).share();
                    }
                });

        // Without braces only the setText is conditional; with no stored code the label keeps its
        // layout text.
        if(StringUtils.isNotEmpty(mySelfInfo.getInvitationCode()))
        text_my_code.setText("我的邀请码:" + mySelfInfo.getInvitationCode());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands results from the other app's screen to the share API so it can finish the share
        // and call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Dismisses the board if it is showing when the configuration changes.
        mShareAction.close();
    }

    @Override
    public void onClick(final View view) {
        switch(view.getId()){
            case R.id.btn_share:
                mShareAction.open();
                break;
        }
    }

    /**
     * Static with a weak reference, so the listener holds no implicit link to the activity.
     */
    private static class CustomShareListener implements UMShareListener {


        private WeakReference<UserInvitationActivity> mActivity;

        private CustomShareListener(UserInvitationActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favourite gets its own "saved" toast; the platform is matched by enum name
            // here rather than by reference.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(mActivity.get(),platform + " 收藏成功啦",Toast.LENGTH_SHORT).show();
            }else{
                // Success toasts appear only for platforms outside these twelve; for the listed
                // ones nothing is shown.
                if (platform != platform.MORE && platform != platform.SMS  && platform != platform.EMAIL
                        && platform != platform.FLICKR&& platform != platform.FOURSQUARE && platform != platform.TUMBLR
                        && platform != platform.POCKET && platform != platform.PINTEREST && platform != platform.INSTAGRAM
                        && platform != platform.GOOGLEPLUS && platform != platform.YNOTE && platform != platform.EVERNOTE) {
                    Toast.makeText(mActivity.get(),platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same twelve platforms are excluded as in onResult; the throwable's message is logged
            // only when one is given.
            if (platform != platform.MORE && platform != platform.SMS  && platform != platform.EMAIL
                    && platform != platform.FLICKR&& platform != platform.FOURSQUARE && platform != platform.TUMBLR
                    && platform != platform.POCKET && platform != platform.PINTEREST && platform != platform.INSTAGRAM
                    && platform != platform.GOOGLEPLUS && platform != platform.YNOTE && platform != platform.EVERNOTE) {
                Toast.makeText(mActivity.get(),platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel always toasts, with no platform filter.
            Toast.makeText(mActivity.get(),platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    }

}
