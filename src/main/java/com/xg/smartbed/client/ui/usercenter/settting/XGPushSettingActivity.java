/*
 * Push and notification settings. Both checkboxes start from the "switchStatus" intent extra,
 * which defaults to false. Toggling either one posts the user's appCode and "pushSoundSwitch" to
 * the user-update endpoint. Both boxes send that same field, so each toggle only reports its own
 * new state.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.HashMap;

/**
 * 推送
 */
public class XGPushSettingActivity extends BaseActivity {
    UserInfoDAO userInfoDAO;
    MySelfInfo mySelfInfo;
    CheckBox cb_push_audio, cb_push_vibrate;

    /**
     * Initial state for both boxes; the launcher shown elsewhere passes no extra, so both boxes
     * start unchecked.
     */
    boolean switchStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_push);
        initData();
        initView();
    }

    void initData(){
        userInfoDAO = new UserInfoDAO(this);
        mySelfInfo = MySelfInfo.getInstance();

        switchStatus=getIntent().getBooleanExtra("switchStatus",false);
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("推送与通知");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        cb_push_audio=(CheckBox)findViewById(R.id.cb_push_audio);
        // setChecked runs before the listener is attached, so the initial state sends no request.
        cb_push_audio.setChecked(switchStatus);
        cb_push_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateUserInfo(isChecked);
            }
        });
        cb_push_vibrate=(CheckBox)findViewById(R.id.cb_push_vibrate);
        cb_push_vibrate.setChecked(switchStatus);
        cb_push_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateUserInfo(isChecked);
            }
        });
    }

    /**
     * Set and cleared only through setProcessing, which also disables or enables both boxes.
     */
    boolean isProcessing = false;

    private void setProcessing(boolean processing) {
        isProcessing = processing;
        cb_push_audio.setEnabled(!processing);
        cb_push_vibrate.setEnabled(!processing);
    }
    /**
     * 修改信息
     */
    void updateUserInfo(final boolean isChecked) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("appCode", mySelfInfo.getAppCode());
        // Maps the box state to the string flag: checked sends "1", unchecked sends "0".
        if (isChecked) {
            params.put("pushSoundSwitch","1");
        } else {
            params.put("pushSoundSwitch","0");
        }
        // Every toggle sends its own request. The boxes stay disabled until it completes.
        setProcessing(true);
        VolleyService.newInstance("https://api.bedcare.example/service/user/updateUser").setTypeClass(UserBabyItemResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String param) {
                return params;
            }
        }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String action, String message, UserBabyItemResult result) {
                ToastAlert.showMsg("修改成功");
                // The boxes are re-enabled on success and on failure alike. After a failure, the
                // box keeps the state the user chose.
                setProcessing(false);
            }
            @Override
            public void onFailure(String action, int statusCode, String message) {
                ToastAlert.showMsg(""+message);
                setProcessing(false);
            }
        }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
        }
    }
}
