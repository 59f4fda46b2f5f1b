/*
 * Shows the live temperature, humidity and wet status from the current baby's wet sensor, plus a
 * count of today's wet records. A timer task parses the body-info JSON once a second and posts
 * message 1 to handler, which runs refreshUI on the main thread to redraw the readings.
 * Separately, initView sends one request for today's wet list, and handleResult turns the list's
 * size into a count label, a progress value and a label offset. onDestroy cancels the timer.
 * Tapping the record link opens the wet record list screen.
 */
package com.xg.smartbed.client.ui.device.wetInstrument;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.bean.bedinfo.NIAOSHI;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.AppTools;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BBaby;
import com.xg.smartbed.client.bean.user.BabyWetException;
import com.xg.smartbed.client.bean.user.BabyWetExceptionResult;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceWetInstrumentActivity extends BaseActivity  {

	TextView text_wet_temperature_value,text_wet_humidity_value,text_wet_status,
	text_exception_record,text_temperature_exception_times;
	ImageView img_niaoshi_status;
	ProgressBar progress_niaoshicounts;
	View header;
	BBaby bBaby;
	NIAOSHI niaoshi;
	BodyInfo bodyInfo;
	MySelfInfo mySelfInfo;
	String bBabyId,date;
	/**
	 * Passing true makes the timer a daemon thread. All refresh tasks run one after another on
	 * this single thread.
	 */
	private final Timer mTimer = new Timer(true);
	private TimerTask mTimerTask = null;
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * can touch views; only message 1 is handled.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				refreshUI();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wet_instrument);
		initData();
		initView();
        startRefresh();
	}

	void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        // With no current device, bBaby stays null, and initView then returns before any request
        // is sent.
        if (mySelfInfo.getCurrentBabyDevice() != null) {
            bBaby = mySelfInfo.getCurrentBabyDevice().getbBaby();
        }
    }
	
	void refreshUI(){
		// bodyInfo is written by the timer thread. Nothing is drawn until a first parse succeeds.
		if (bodyInfo == null) {
			return;
		}
		niaoshi = bodyInfo.getNiaoshi();
		if (niaoshi!= null) {
			text_wet_temperature_value.setText("温度 "+niaoshi.getTemperature()+"℃");
	        text_wet_humidity_value.setText("湿度 "+niaoshi.getHumidity()+"hpa");
		        
	        // A status of 1 shows the wet text and the crying image; any other value shows the dry
	        // text and the smiling image.
	        if (niaoshi.getStatus() == 1) {
				text_wet_status.setText("尿湿");
				img_niaoshi_status.setImageResource(R.drawable.nsy_cry_0);
			} else {
				text_wet_status.setText("干爽");
				img_niaoshi_status.setImageResource(R.drawable.nsy_smile_0);
			}
		}
	}
	
	void startRefresh(){
		// Any earlier task is cancelled so that two refresh tasks never share the timer.
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new TimerTask() {
			public void run() {
				//更新界面
				String data = mySelfInfo.getBodyInfo();
				// When the current message sender is not the signed-in user, the remote body info
				// is shown instead of the user's own.
				boolean isLookOthers = !mySelfInfo.getUserId().equals(mySelfInfo.getCurrentMessengSender());
				if (isLookOthers) {
					data = mySelfInfo.getRemoteBodyInfo();
				}
				// Empty data keeps the previous bodyInfo, so the last parsed reading is posted and
				// drawn again.
				if (StringUtils.isNotEmpty(data)) {
					bodyInfo = JsonHelper.getData(data, BodyInfo.class);
				}

				if (bodyInfo == null) {
					return;
				}
				handler.sendEmptyMessage(1);
			}
		};
		// The first run happens at once, then the task repeats every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000 * 1);
	}
	
	private void initView(){
        initTitle();
		titleHelper.setLeftButtonText("尿湿仪");
		
		header = findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		text_wet_temperature_value = (TextView) findViewById(R.id.text_wet_temperature_value);
		text_wet_humidity_value = (TextView) findViewById(R.id.text_wet_humidity_value);
		text_exception_record = (TextView) findViewById(R.id.text_exception_record);
		text_exception_record.setOnClickListener(this);
		text_wet_status = (TextView) findViewById(R.id.text_wet_status);
		img_niaoshi_status = (ImageView) findViewById(R.id.img_niaoshi_status);
		text_temperature_exception_times = (TextView) findViewById(R.id.text_temperature_exception_times);
		progress_niaoshicounts = (ProgressBar) findViewById(R.id.progress_niaoshicounts);
		
		if (bBaby == null) {
			return;
		}
		bBabyId = "" + bBaby.getbBabyId();
		date = DateUtil.getCurrentDate();
		getData();
    }

	void getData(){
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("bBabyId", bBabyId);
		params.put("date", date);
		VolleyService.newInstance("https://www.smartbed.example/app_tiyan/data/queryTWet").
		setTypeClass(BabyWetExceptionResult.class).
				setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String whichMethod) {
						return params;
					}
				}).setResponse(new IResponse<BabyWetExceptionResult>() {

					@Override
					public void onSuccess(String whichApi, String message, BabyWetExceptionResult dataModel) {
						hideProgressDialog();
						if (dataModel == null || dataModel.getData() == null) {
							return;
						}
						List<BabyWetException> list = dataModel.getData().gettWetList(); 
						handleResult(list);
					}

					@Override
					public void onFailure(String whichApi, int errorNo, String errorMsg) {
						hideProgressDialog();
						ToastAlert.showMsg("" + errorMsg);
					}
				}).doGet();
	}
	

	void handleResult(List<BabyWetException> list){
		// A null list returns early, leaving the count label and the progress bar as they are in
		// the layout.
		if (list == null) {
			return;
		}
		if (list != null && list.size() > 0) {
			text_temperature_exception_times.setText(list.size()+"次");
		} else {
			text_temperature_exception_times.setText("0次");
		}

		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
	    int screenWidth = AppTools.getWidth(this);
	    int screenGap = AppTools.dip2px(this, 30);
	    // The count is scaled against 20 records, both for the label's left margin across the
	    // track and for the progress value. For example, with 5 records, a width of 1080 px and 30
	    // dp equal to 90 px, the margin is 5/20 × (1080 − 180) = 225 px and the progress is 25.
	    mLayoutParams.setMargins((int)((((float)(list.size()))/20)*(screenWidth-screenGap*2)), 0, 0, 0);
		progress_niaoshicounts.setProgress((int)((((float)(list.size()))/20)*100));
	    text_temperature_exception_times.setLayoutParams(mLayoutParams);
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){	
		case R.id.text_exception_record:
			startActivity(new Intent(DeviceWetInstrumentActivity.this, DeviceWetExceptionDataActivity.class));
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

	@Override
    protected void onDestroy() {
		// The task and the timer are both cancelled so that no messages are posted to a destroyed
		// activity.
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer.cancel();
        super.onDestroy();
    }
}
