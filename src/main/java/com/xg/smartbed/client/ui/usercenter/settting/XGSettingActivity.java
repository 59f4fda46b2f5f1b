/*
 * Settings hub. Each row opens another screen: about, change password, push settings or feedback.
 * The version row runs an upgrade check and shows the result in text_app_version. Logging out
 * clears the locally stored user, removes the appCode, broadcasts ACTION_NOT_LOGINED and closes
 * the screen.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.UpgradeCallBackInterface;
import com.base.common.network.UpgradeManager;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;
import com.xg.smartbed.client.ui.device.XGAboutActivity;
import com.xg.smartbed.client.ui.usercenter.UserUpdatePasswordActivity;

import java.util.HashMap;

/**
 *设置
 */
public class XGSettingActivity extends BaseActivity {
    UserInfoDAO userInfoDAO;
    MySelfInfo mySelfInfo;
    RelativeLayout rl_about_xg,rl_feedback,rl_app_version,rl_update_pwd,rl_push;
    Button exit_account;
    TextView text_app_version;
    /**
     * Created on the first tap of the version row and reused after that.
     */
    UpgradeManager upgradeManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);
        initData();
        initView();
    }

    void initData(){
        userInfoDAO = new UserInfoDAO(this);
        mySelfInfo = MySelfInfo.getInstance();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("设置");
        rl_about_xg=(RelativeLayout)findViewById(R.id.rl_about_xg);
        rl_about_xg.setOnClickListener(this);
        rl_app_version=(RelativeLayout)findViewById(R.id.rl_app_version);
        rl_app_version.setOnClickListener(this);
        rl_update_pwd=(RelativeLayout)findViewById(R.id.rl_update_pwd);
        rl_update_pwd.setOnClickListener(this);
        rl_push=(RelativeLayout)findViewById(R.id.rl_push);
        rl_push.setOnClickListener(this);
        exit_account=(Button) findViewById(R.id.exit_account);
        exit_account.setOnClickListener(this);
        rl_feedback=(RelativeLayout)findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);
        text_app_version=(TextView) findViewById(R.id.text_app_version);
    }


    /**
     * 获取软件版本
     */
    void getSoftwareVersion() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3");
        VolleyService.newInstance("https://api.bedcare.example/service/appManage/queryAppEditionInformation").setTypeClass(BBSPostDetailResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String param) {
                return params;
            }
        }).setResponse(new IResponse<BBSPostDetailResult>() {
            @Override
            public void onSuccess(String action, String message, BBSPostDetailResult result) {
                XGSettingActivity.this.hideProgressDialog();

            }

            @Override
            public void onFailure(String action, int statusCode, String message) {
                XGSettingActivity.this.hideProgressDialog();
                ToastAlert.showMsg(""+message);
            }
        }).doGet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_xg:
                startActivity(new Intent(this, XGAboutActivity.class));
                break;
            case R.id.rl_update_pwd:
                startActivity(new Intent(this,UserUpdatePasswordActivity.class));
                break;
            case R.id.rl_push://推送
                // No "switchStatus" extra is passed, so XGPushSettingActivity starts with both
                // boxes unchecked.
                startActivity(new Intent(this, XGPushSettingActivity.class));
                break;
            case R.id.rl_app_version:
                if(upgradeManager == null){
                    // Only remindUpgradeCancel and noUpgrade update the screen; the other
                    // callbacks do nothing here.
                    upgradeManager = new UpgradeManager(new UpgradeCallBackInterface() {
                        @Override
                        public void remindUpgrade(Context context) {

                        }

                        @Override
                        public void mustUpgrade(Context context) {

                        }

                        @Override
                        public void remindUpgradeCancel(Context context, boolean isUpgrade, String versionName) {
                            // Shows the reported version after the prefix, e.g. versionName "2.1"
                            // gives "发现新版本V2.1".
                            text_app_version.setText("发现新版本V"+versionName);
                        }

                        @Override
                        public void noUpgrade(Context context) {
                            text_app_version.setText("当前已是最新版本");
                        }

                        @Override
                        public void exitSoft() {

                        }
                    }, this);

                    upgradeManager.excuteUpgrade();
                }else{
                    // Later taps rerun the check with the same manager and callbacks, so the label
                    // shows the latest result.
                    upgradeManager.excuteUpgrade();
                }
                break;
            case R.id.exit_account://退出账号
                // Local user rows are deleted and the appCode is removed before the broadcast, so
                // any receiver of ACTION_NOT_LOGINED already sees the user as logged out.
                userInfoDAO.deleteAll();
                mySelfInfo.removeAppCode();
                sendBroadcast(new Intent("ACTION_NOT_LOGINED"));
                finish();
                break;
            case R.id.rl_feedback:
                // Feedback starts at step 1; step 2 is reached from there and needs a "typeId"
                // extra.
                startActivity(new Intent(this, XGFeedbackStep1Activity.class));
                break;
        }
    }
}
