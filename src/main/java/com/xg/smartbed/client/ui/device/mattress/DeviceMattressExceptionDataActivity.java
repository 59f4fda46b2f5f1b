/*
 * Lists abnormal mattress records for one baby on one date. On creation it sends
 * ACTION_HEALTH_DATA_UPLOAD and requests today's records over GET with bBabyId and the date.
 * handleResult shows the server list. If the server returns nothing and the chosen date is today,
 * it falls back to local "bh" files parsed by doHealthHBScan. Tapping text_note opens a date
 * picker, which fetches again only when the chosen date differs from the date field that getData,
 * the picker and handleResult share.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.device.DeviceMattressExceptionDataAdapter;
import com.xg.smartbed.client.bean.user.BabyMattressException;
import com.xg.smartbed.client.bean.user.BabyMattressExceptionResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DeviceMattressExceptionDataActivity extends BaseActivity{

	private DeviceMattressExceptionDataAdapter adapter;
	ListView listView;
	TextView text_note, text_empty, text_date;
	
	/**
	 * Today's date is captured once in initData and used as the picker's starting date; mMonth is
	 * zero-based, as both Calendar and DatePickerDialog expect.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    DatePickerDialog datePickerDialog;
	
    String date;
    MySelfInfo mySelfInfo;
    String bBabyId;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_health_listview_withheader);
		initData();
		initView();
	}

	void initData(){
		Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        mySelfInfo = MySelfInfo.getInstance();
        // Sent before the first request is made in initView.
        Intent intent = new Intent("ACTION_HEALTH_DATA_UPLOAD");
		sendBroadcast(intent);
	}
	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText("异常数据");
		
		listView = (ListView) findViewById(R.id.listView);
		
		text_note = (TextView) findViewById(R.id.text_note);
		text_note.setText(getString(R.string.health_data_record_note_bh));
		text_note.setOnClickListener(this);
		
		text_empty = (TextView) findViewById(R.id.text_empty);
		text_date = (TextView) findViewById(R.id.text_date);
		
		adapter = new DeviceMattressExceptionDataAdapter(this, new ArrayList<BabyMattressException>());
		listView.setAdapter(adapter);
		
		// Read once and used both as a request parameter and as a file-name filter in
		// doHealthHBScan.
		bBabyId = mySelfInfo.getCurrentBabyId();
		date = DateUtil.getCurrentDate();
		getData(date);
	}
	
	public void getData(String date){
		// The label shows the requested date at once, before any response arrives.
		text_date.setText(date);
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("bBabyId", bBabyId);
		params.put("date", date);
		
		VolleyService.newInstance("https://www.vendor.example/app_api/data/queryTHeartrateBreathing").setTypeClass(BabyMattressExceptionResult.class).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				return params;
			}
		}).setResponse(new IResponse<BabyMattressExceptionResult>() {
			@Override
			public void onSuccess(String statusCode, String message, BabyMattressExceptionResult result) {
				hideProgressDialog();
				// A null result or null data leaves the current list on screen unchanged.
				if (result != null && result.getData() != null){
					handleResult(result.getData().gettHeartrateBreathingList());
				}
			}
			@Override
			public void onFailure(String errorCode, int i2, String message) {
				hideProgressDialog();
				// Appending "" turns a null message into the text "null" instead of passing null.
				ToastAlert.showMsg(message+"");
			}
		}).doGet();
	}
	
	void handleResult(List<BabyMattressException> items){
		if (items != null && items.size() > 0){
			adapter.setItems(items);
			text_empty.setVisibility(View.GONE);
		}else{
			// The local fallback compares the date field, not the request's date, and applies only
			// when that field is today.
			if (date.equals(DateUtil.getCurrentDate())){
				List<BabyMattressException> bededroom_items = doHealthHBScan();
				if (bededroom_items != null && bededroom_items.size() > 0){
					List<BabyMattressException> tmp_items = new ArrayList<BabyMattressException>();
					for (BabyMattressException bh : bededroom_items) {
						BabyMattressException bean;
						// A record with both statuses above 0 becomes two rows with the same
						// addTime: one with only breathing fields, one with only heartrate fields.
						// For example, heartrateStatus 2 and breathingStatus 1 give two rows; any
						// other record is kept as is.
						if (bh.getHeartrateStatus() > 0 && bh.getBreathingStatus() > 0) {
							bean = new BabyMattressException();
							bean.setBreathingStatus(bh.getBreathingStatus());
							bean.setBreathing(bh.getBreathing());
							bean.setAddTime(bh.getAddTime());
							BabyMattressException xintiao = new BabyMattressException();
							xintiao.setHeartrateStatus(bh.getHeartrateStatus());
							xintiao.setHeartrate(bh.getHeartrate());
							xintiao.setAddTime(bh.getAddTime());

							tmp_items.add(bean);
							tmp_items.add(xintiao);
						}else{
							tmp_items.add(bh);
						}
					}
					// Reversing puts the last line read at the top, and within each split pair the
					// heartrate row comes before the breathing row.
					Collections.reverse(tmp_items);
					adapter.setItems(tmp_items);
					text_empty.setVisibility(View.GONE);
				}else{
					adapter.clear();
					text_empty.setVisibility(View.VISIBLE);
				}
			}else{
				adapter.clear();
				text_empty.setVisibility(View.VISIBLE);
			}
		}
	}
	
	void showDateDialog() {
		if (datePickerDialog == null) {
			// The dialog is built once with the initial date; later taps reuse it and only call
			// show() if it is not already showing.
			datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so 2 becomes "03"; with dayOfMonth 5 the string
					// ends in "-03-05", matching the zero-padded day.
					String leixing = (monthOfYear+1) < 10 ? ("0" + (monthOfYear+1)) : ((monthOfYear+1) + "");
					String riqi = dayOfMonth < 10 ? ("0" + dayOfMonth) : (dayOfMonth + "");
					String tmpDate = year+"-" + leixing+"-" + riqi;
					if (!tmpDate.equals(date)){
						date = tmpDate;
						getData(date);
					}
				}
			}, mYear, mMonth, mDay);
			datePickerDialog.show();
		} else {
			if (!datePickerDialog.isShowing()) {
				datePickerDialog.show();
			}
		}
	}
	
	List<BabyMattressException> doHealthHBScan() {
		// Uses the default locale to build today's date string for matching file names, separately
		// from DateUtil.getCurrentDate().
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = simpleDateFormat.format(new Date());

		// Stays null when no file matches or no matching file has lines, which handleResult treats
		// as empty.
		List<BabyMattressException> beans = null;
		File file = EnvironmentShare.getHealthHBFileDir();
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					File mFile = checkFileType(f, "bh");
					if (mFile != null) {
						// A file counts only if its name starts with "bh", it is non-empty, and
						// its name contains both today's date string and bBabyId.
						if (f.getName().contains(dateStr) && f.getName().contains(bBabyId)) {
							try {
								List<String> list = new ArrayList<String>();
								InputStreamReader read = new InputStreamReader(new FileInputStream(mFile), "UTF-8");
								BufferedReader bufferedReader = new BufferedReader(read);
								String lineTxt = null;
								try {
									while ((lineTxt = bufferedReader.readLine()) != null) {
										list.add(lineTxt);
									}
								} finally {
									// The reader is closed in finally, so a read error still
									// closes the file before the outer catch logs it.
									bufferedReader.close();
								}
								if (list.size() > 0) {
									beans = new ArrayList<BabyMattressException>();
									for (String str : list) {
										BabyMattressException bean = new BabyMattressException();
										String[] values = str.split(" ");
										// line: time heartrate breathing status heartrateStatus breathingStatus
										if (values.length == 6) {
											if (!values[4].equals("0") || !values[5].equals("0")) {
												bean.setAddTime(values[0]);
												bean.setHeartrate(Integer.parseInt(values[1]));
												bean.setBreathing(Integer.parseInt(values[2]));
												bean.setStatus(Integer.parseInt(values[3]));
												bean.setHeartrateStatus(Integer.parseInt(values[4]));
												bean.setBreathingStatus(Integer.parseInt(values[5]));
												beans.add(bean);
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return beans;
	}

	/**
	 * Returns f only when its name starts with the given prefix and its length is above 0;
	 * otherwise it returns null.
	 */
	File checkFileType(File f, String name) {
		File mFile = null;
		if (f.getName().startsWith(name)) {
			if (f.length() > 0) {
				mFile = f;
			}
		}
		return mFile;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.text_note:
			showDateDialog();
			break;
		// The title bar's back button closes this screen.
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}

}
