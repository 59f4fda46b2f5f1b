/*
 * Shows live mattress readings in two ChartView charts and two text views, with two looping frame
 * animations beside them. initView picks one of two data paths. If the user id equals the current
 * message sender, a broadcast receiver takes ACTION_REFRESH_DATA_MATTRESS intents that carry float
 * arrays and a BodyInfo. Otherwise a Timer reads the stored remote BodyInfo JSON every 2000 ms.
 * Both paths write the shared mattress field and post to mHandler, which updates the views.
 * onDestroy repeats the same user test to decide whether to unregister, then cancels the timer.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.bean.bedinfo.MATTRESS;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.StringUtils;
import com.xg.smartbed.R;
import com.xg.smartbed.client.service.TaskService;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceMattressDynamicDataActivity extends BaseActivity{

	ChartView chart_xinlv, chart_huxi;
	ImageView img_xinlv, img_huxi;
	AnimationDrawable animationHeart, animationBreath;
	TextView text_data_xinlv, text_data_huxi;
	
	MATTRESS mattress;
	MySelfInfo mySelfInfo;
	/**
	 * An all-zero series fed to both charts when getSleepStatus() is 0, so the curves keep
	 * scrolling as a flat line.
	 */
	float[] xintiao_default = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Set only by the broadcast receiver, so on the polling path these stay null and message 1 is
	 * never sent.
	 */
	float[] xintiao;
	float[] huxi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_healthcenter);
		mySelfInfo = MySelfInfo.getInstance();
		initView();
	}
	
	private void initView() {
		initTitle();
		titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_ONE_LBUTTON);
		titleHelper.setTitle("动态曲线");
		findViewById(R.id.text_yichang).setOnClickListener(this);
		text_data_xinlv = (TextView) findViewById(R.id.text_data_xinlv);
		text_data_huxi = (TextView) findViewById(R.id.text_data_huxi);
		
		chart_xinlv = (ChartView) findViewById(R.id.chart_xinlv);
		chart_huxi = (ChartView) findViewById(R.id.chart_huxi);
		img_huxi = (ImageView) findViewById(R.id.img_huxi);
		img_xinlv = (ImageView) findViewById(R.id.img_xinlv);
		
		// The cast below works only if this drawable resource is an animation list;
		// setOneShot(false) makes it loop.
		img_xinlv.setBackgroundResource(R.drawable.health_heart_animation);
		animationHeart = (AnimationDrawable) img_xinlv.getBackground();
		animationHeart.setOneShot(false);
		
		img_huxi.setBackgroundResource(R.drawable.health_breath_animation);
		animationBreath = (AnimationDrawable) img_huxi.getBackground();
		animationBreath.setOneShot(false);
		
		// Stopping first makes start() restart from the first frame, since start() does nothing on
		// a running animation.
		if (animationHeart.isRunning()) {
			animationHeart.stop();
		}
		animationHeart.start();
		if (animationBreath.isRunning()) {
			animationBreath.stop();
		}
		animationBreath.start();
		
		// onDestroy uses this same comparison to decide whether to unregister, so both calls must
		// get the same result.
		if (mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender())){
			IntentFilter filter = new IntentFilter("ACTION_REFRESH_DATA_MATTRESS");
			filter.addAction("ACTION_BLE_DISCONNECTED");
			// From API 33 the receiver is registered as not exported; below that, a sender must
			// hold TaskService.PERMISSION_APP_BROADCAST.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);//注册监听
			} else {
				registerReceiver(broadcastReceiver, filter, TaskService.PERMISSION_APP_BROADCAST, null);
			}
		}else{
			startRefresh();
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The extra "data" must be present, because getMattress() is called on it with no null
			// check.
			if (action.equals("ACTION_REFRESH_DATA_MATTRESS")) {
				xintiao = intent.getFloatArrayExtra("xintiao");
				huxi = intent.getFloatArrayExtra("huxi");
				BodyInfo data = (BodyInfo) intent.getSerializableExtra("data");
				mattress = data.getMattress();
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}else if (action.equals("ACTION_BLE_DISCONNECTED")){
				// Only deviceType 1 stops both charts and resets the text to "0bpm"; any other
				// type, or a missing extra (default 0), is ignored.
				if (intent.getIntExtra("deviceType", 0) == 1){
					chart_huxi.stop();
					chart_xinlv.stop();
					text_data_xinlv.setText("0bpm");
					text_data_huxi.setText("0bpm");
				}
			}
		}
		
	};
	
	/**
	 * Built as a daemon timer, so it does not keep the process alive; once cancelled in onDestroy
	 * it cannot schedule again.
	 */
	private final Timer mTimer = new Timer(true);
	private TimerTask mTimerTask = null;
	/**
	 * Cancelling any earlier task keeps at most one poll running; the new task runs at once (delay
	 * 0) and then every 2000 ms on the timer thread.
	 */
	void startRefresh(){
		if (mTimerTask != null){
			mTimerTask.cancel();
		}
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				// An empty string, a failed parse or a missing mattress skips this tick and keeps
				// the previous mattress value.
				if (StringUtils.isNotEmpty(mySelfInfo.getRemoteBodyInfo())){
					BodyInfo data = JsonHelper.getData(mySelfInfo.getRemoteBodyInfo(), BodyInfo.class);
					if (data != null && data.getMattress() != null){
						mattress = data.getMattress();
						mHandler.sendEmptyMessage(2);
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 2000);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 2 comes from the polling path and updates only the two rate texts.
			case 2:
				if (mattress != null){
					text_data_xinlv.setText(mattress.getHeartRate() + "bpm");
					text_data_huxi.setText(mattress.getBreathingRate() + "bpm");
				}
				break;
			// Message 1 comes from the broadcast path: status 0 draws zeros, otherwise each
			// non-null array is appended to its chart; the texts are updated either way.
			case 1:
				if (mattress != null){
					if (mattress.getSleepStatus() == 0){
						chart_xinlv.addPointToList(xintiao_default);
						chart_huxi.addPointToList(xintiao_default);
					}else{
						if (xintiao != null) {
							chart_xinlv.addPointToList(xintiao);
						}
						if (huxi != null) {
							chart_huxi.addPointToList(huxi);
						}
					}
					
					text_data_xinlv.setText(mattress.getHeartRate() + "bpm");
					text_data_huxi.setText(mattress.getBreathingRate() + "bpm");
				}
				break;
				default:
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.text_yichang:
			Intent intent = new Intent(this, DeviceMattressExceptionDataActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only under the condition that registered the receiver, then stops polling.
		if (mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender())){
			unregisterReceiver(broadcastReceiver);
		}
		if (mTimerTask != null){
			mTimerTask.cancel();
		}
		mTimer.cancel();
		super.onDestroy();
	}
}
