/*
 * Lets the user start or end one of three scene modes on the bed and shows which one is running.
 * Once a second, a daemon timer reads the scene info held in MySelfInfo and passes the parsed
 * SceneMode to a main-thread Handler, which redraws the three tiles. A tap on a tile either starts
 * that mode or, after a confirm dialog, ends it; both are sent as a CMD broadcast with action
 * "ACTION_CMD_RECEIVER". The timer must be cancelled in onDestroy.
 */
package com.xg.smartbed.client.ui.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.SceneMode;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ConfirmDialog;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceProfilesActivity extends BaseActivity{

    MySelfInfo  mySelfInfo;
    SceneMode mSceneMode;
    CMD cmd;

    RelativeLayout rl_mode_pacify, rl_mode_sleep, rl_mode_accompany;
    ImageView profiles_pacify_mask, profiles_sleep_mask, profiles_accompany_mask;
    TextView text_pacify,text_sleep,text_accompany;
    TextView topRightButton;

    /**
     * Daemon timer, so its thread does not keep the process alive. Views are never touched from
     * it; all UI work goes through handler.
     */
    private final Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_profile);
        initData();
        initViews();
    }

    void initData(){
        mSceneMode = new SceneMode();
        mySelfInfo = MySelfInfo.getInstance();
    }

    void initViews(){
        this.initTitle();
        this.titleHelper.setLeftButtonText("情景模式");
        this.titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

        topRightButton = (TextView) findViewById(R.id.topRightButton);
        topRightButton.setText("设置");
        topRightButton.setOnClickListener(this);

        rl_mode_pacify = (RelativeLayout) findViewById(R.id.rl_mode_pacify);
        rl_mode_pacify.setOnClickListener(this);
        rl_mode_sleep = (RelativeLayout) findViewById(R.id.rl_mode_sleep);
        rl_mode_sleep.setOnClickListener(this);
        rl_mode_accompany = (RelativeLayout) findViewById(R.id.rl_mode_accompany);
        rl_mode_accompany.setOnClickListener(this);

        text_accompany = (TextView) findViewById(R.id.text_accompany);
        text_sleep = (TextView) findViewById(R.id.text_sleep);
        text_pacify = (TextView) findViewById(R.id.text_pacify);

        profiles_accompany_mask = (ImageView) findViewById(R.id.profiles_accompany_mask);
        profiles_sleep_mask = (ImageView) findViewById(R.id.profiles_sleep_mask);
        profiles_pacify_mask = (ImageView) findViewById(R.id.profiles_pacify_mask);

        startRefresh();
    }

    /**
     * Cancels any earlier task first, so that only one poll runs on the shared timer.
     */
    void startRefresh() {

        if (mTimerTask != null) mTimerTask.cancel();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                String info = mySelfInfo.getSceneInfo();
                if (StringUtils.isNotEmpty(info))
                    handler.obtainMessage(1, 1, 0, JsonHelper.getData(info, SceneMode.class)).sendToTarget();
                else
                    handler.sendEmptyMessage(1);
            }
        };
        // Runs at once and then every 1000 ms, so a mode changed elsewhere shows up within about a
        // second. A parsed value replaces any local mSceneMode.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Marks the mode with action "1" and wraps it in a CMD of type "5" as JSON under "cmdData";
     * the receiver of that broadcast does the actual send.
     */
    void switchSceneMode(SceneMode mode){
        mode.setAction("1");
        cmd = new CMD();

        Intent intent = new Intent();
        intent.setAction("ACTION_CMD_RECEIVER");
        cmd.setCmdType("5");
        cmd.setSceneMode(mode);
        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
        sendBroadcast(intent);
    }

    /**
     * Created when the activity is built, so handleMessage runs on the main thread and can update
     * the views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                if (msg.arg1 == 1)
                    mSceneMode = (SceneMode) msg.obj;
                refreshUI();
            }
        }
    };

    /**
     * Mode 0 or a null mode means idle: no masks and the default labels. For modes 1, 2 or 3, the
     * active tile (accompany, sleep or pacify) reads "结束" and the other two are masked. Other
     * values leave the views as they were.
     */
    void refreshUI(){

        if (mSceneMode==null){
            profiles_accompany_mask.setVisibility(View.GONE);
            profiles_sleep_mask.setVisibility(View.GONE);
            profiles_pacify_mask.setVisibility(View.GONE);
            text_accompany.setText("陪伴模式");
            text_sleep.setText("入睡模式");
            text_pacify.setText("安抚模式");
            return;
        }

        if (mSceneMode.getMode()==0) {
            profiles_accompany_mask.setVisibility(View.GONE);
            profiles_sleep_mask.setVisibility(View.GONE);
            profiles_pacify_mask.setVisibility(View.GONE);
            text_accompany.setText("陪伴模式");
            text_sleep.setText("入睡模式");
            text_pacify.setText("安抚模式");
        }else if (mSceneMode.getMode()==1){
            profiles_accompany_mask.setVisibility(View.GONE);
            text_accompany.setText("结束");

            profiles_sleep_mask.setVisibility(View.VISIBLE);
            profiles_pacify_mask.setVisibility(View.VISIBLE);
            text_sleep.setText("入睡模式");
            text_pacify.setText("安抚模式");
        }else if (mSceneMode.getMode()==2){
            profiles_sleep_mask.setVisibility(View.GONE);
            text_sleep.setText("结束");

            profiles_accompany_mask.setVisibility(View.VISIBLE);
            profiles_pacify_mask.setVisibility(View.VISIBLE);
            text_accompany.setText("陪伴模式");
            text_pacify.setText("安抚模式");
        }else if (mSceneMode.getMode()==3){
            profiles_pacify_mask.setVisibility(View.GONE);
            text_pacify.setText("结束");

            profiles_accompany_mask.setVisibility(View.VISIBLE);
            profiles_sleep_mask.setVisibility(View.VISIBLE);
            text_accompany.setText("陪伴模式");
            text_sleep.setText("入睡模式");
        }
    }

    /**
     * pos follows onClick: 1 is accompany, 2 is sleep and 3 is pacify. For example, when idle,
     * tapping sleep sets status 1 and mode 2 and sends at once. Tapping sleep again sets status 0
     * and asks first. Tapping pacify while sleep is active does nothing.
     */
    void switchPosition(int pos){
        if (mSceneMode==null)
            mSceneMode = new SceneMode();
        if (mSceneMode.getMode() == 0){
            mSceneMode.setStatus(1);
            mSceneMode.setMode(pos);
        }else {
            // A masked tile cannot switch modes directly; the active mode has to be ended first.
            if (mSceneMode.getMode() != pos)
                return;
            mSceneMode.setStatus(0);
        }
        // Starting is sent without asking; ending needs the confirm dialog.
        if (mSceneMode.getStatus() == 0) {
            showConfirmDialog(mSceneMode);
        }else {
            switchSceneMode(mSceneMode);
        }
    }

    ConfirmDialog dialog;
    SceneMode dialogSceneMode;
    void showConfirmDialog(final SceneMode sceneMode){
        // The dialog is built once and reused on later calls; it ends the mode passed last.
        dialogSceneMode = sceneMode;
        if (dialog==null){
            // The left button ("是") sends the end command for dialogSceneMode; the right one only
            // closes the dialog.
            dialog = new ConfirmDialog(this, 2,"","是否结束当前模式",new ConfirmDialog.OnOperationListener(){

                @Override
                public void onLeftClick(Dialog dialog) {
                    switchSceneMode(dialogSceneMode);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                }
            },null);
            dialog.setButtonsText("是","否");
            dialog.show();
        }else
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tile's id is mapped to the mode number that refreshUI and switchPosition use.
            case R.id.rl_mode_pacify: {
                switchPosition(3);
                break;
            }
            case R.id.rl_mode_accompany: {
                switchPosition(1);
                break;
            }
            case R.id.rl_mode_sleep: {
                switchPosition(2);
                break;
            }
            case R.id.topRightButton: {
                startActivity(new Intent(this, DeviceProfilesSettingActivity.class));
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The task and then the timer are cancelled so that no more polls post to handler after
        // the activity is gone.
        if (mTimerTask!=null)
            mTimerTask.cancel();
        mTimer.cancel();
        super.onDestroy();
    }
}
