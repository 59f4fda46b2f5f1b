/*
 * Shows the temperature readings the server reports for the current baby on one chosen day, which
 * defaults to today, and lets the user pick another day. onCreate sets up the picker's default day
 * and the user singleton, then initView builds the list and calls getData. getData's success
 * callback passes the list to handleResult, which fills the adapter or shows the empty label. The
 * date field is shared state: the picker callback rewrites it before fetching again, and
 * handleResult reads it to decide whether the scan of today's local files may be used.
 */
package com.xg.smartbed.client.ui.device.thermometer;

import android.app.DatePickerDialog;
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
import com.xg.smartbed.client.adapter.device.DeviceTiwenExceptionDataAdapter;
import com.xg.smartbed.client.bean.user.BabyTiwenException;
import com.xg.smartbed.client.bean.user.BabyTiwenExceptionResult;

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

public class DeviceTiwenExceptionDataActivity extends BaseActivity{

	ListView listView;
	TextView text_note,text_empty,text_date;
	MySelfInfo mySelfInfo;
	private DeviceTiwenExceptionDataAdapter adapter;
	String bBabyId,date;
	DatePickerDialog datePickerDialog;
	private int mYear,mMonth,mDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_health_listview_withheader);
		initData();
		initView();
	}

	void initData() {
		// These are captured once and only seed the picker when it is first built; the month is
		// Calendar's 0-based value, which DatePickerDialog takes as is.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); 
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
        mySelfInfo = MySelfInfo.getInstance();
    }
	
	private void initView(){
        initTitle();
		titleHelper.setLeftButtonText("异常数据");
		text_note = (TextView) findViewById(R.id.text_note);
		text_note.setText(getString(R.string.health_data_record_note_t));
		text_note.setOnClickListener(this);
        text_empty=(TextView) findViewById(R.id.text_empty);
		text_date = (TextView) findViewById(R.id.text_date);
        listView=(ListView) findViewById(R.id.listView);
        adapter=new DeviceTiwenExceptionDataAdapter(this, new ArrayList<BabyTiwenException>());
        listView.setAdapter(adapter);
    	// The id and date fields must be set before the first fetch, because handleResult and
    	// doHealthTScan read the fields rather than getData's arguments.
    	bBabyId = mySelfInfo.getCurrentBabyId();
    	date = DateUtil.getCurrentDate();
        getData(bBabyId, date);
     }
	
	void showDateDialog(){
		// The dialog is built once and reused, so later openings keep the day last shown in the
		// picker instead of going back to mYear, mMonth and mDay.
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(DeviceTiwenExceptionDataActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The picker reports 0-based months, so one is added before zero
							// padding. For example, month index 2 and day 7 become "03" and "07",
							// giving year-03-07.
							monthOfYear++;
							String dMonth;
							if (monthOfYear < 10) {
								dMonth = "0" + monthOfYear;
							} else {
								dMonth = monthOfYear + "";
							}
							String dDay;
							if (dayOfMonth < 10) {
								dDay = "0" + dayOfMonth;
							} else {
								dDay = dayOfMonth + "";
							}
							String date2 = year + "-" + dMonth + "-" + dDay;
							// Picking the day already shown sends no request.
							if (!date2.equals(date)) {
								date = date2;
						        getData(bBabyId, date);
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

	void getData(final String bBabyId,final String date) {
		text_date.setText(date);
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("bBabyId", bBabyId);
		params.put("date", date);
		VolleyService.newInstance("https://www.smartbed.example/app_tiyan/data/queryTTemperature").
		setTypeClass(BabyTiwenExceptionResult.class).
				setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String whichMethod) {
						return params;
					}
				}).setResponse(new IResponse<BabyTiwenExceptionResult>() {

					@Override
					public void onSuccess(String whichApi, String message, BabyTiwenExceptionResult dataModel) {
						hideProgressDialog();
						// An empty body or a missing data object leaves the current list and the
						// empty label as they were.
						if (dataModel == null || dataModel.getData() == null) {
							return;
						}
						List<BabyTiwenException> list = dataModel.getData().gettTemperatureList(); 
						handleResult(list);
					}

					@Override
					public void onFailure(String whichApi, int errorNo, String errorMsg) {
						hideProgressDialog();
						ToastAlert.showMsg("" + errorMsg);
					}
				}).doGet();
	}
	
	void handleResult(List<BabyTiwenException> list){
		// A non-empty server list is shown directly. A null or empty list falls back to local
		// files only when the shown day is today; for any other day the list is cleared and the
		// empty label is shown.
		if (list != null && list.size() > 0) {
	        adapter.setItems(list,date);
	        text_empty.setVisibility(View.GONE);
		} else {
			if (date.equals(DateUtil.getCurrentDate())) {
				List<BabyTiwenException> list2 = doHealthTScan();
				if (list2 != null && list2.size() > 0) {
					// The list is reversed so the last line read from the file appears first.
					Collections.reverse(list2);
					adapter.setItems(list2,date);
					text_empty.setVisibility(View.GONE);
				} else {
					adapter.clear();
			        text_empty.setVisibility(View.VISIBLE);
				}
			} else {
				adapter.clear();
		        text_empty.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**体温仪扫描*/
	List<BabyTiwenException> doHealthTScan(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 		
		String currentDate = simpleDateFormat.format(new Date());
	 	List<BabyTiwenException> result = null;
		File tFileDir = EnvironmentShare.getHealthTFileDir();
		if (tFileDir.exists()) {
			File[] files = tFileDir.listFiles();
			if (files != null && files.length > 0) {
				for(File f : files){
					File file_t = checkFileType(f, "t");
					// A file is read only if its name starts with "t", it has content, and its
					// name contains both today's yyyy-MM-dd date and the current baby id.
					if(file_t != null && f.getName().contains(currentDate) && f.getName().contains(bBabyId)){
						try {
							List<String> tlist = new ArrayList<String>();
							InputStreamReader read = new InputStreamReader(  
									new FileInputStream(file_t),"UTF-8");  
							BufferedReader bufferedReader = new BufferedReader(read);  
							String lineTxt = null;  
							while((lineTxt = bufferedReader.readLine()) != null){  
								tlist.add(lineTxt);  
							}
							bufferedReader.close();
							if (tlist.size() > 0) {
								// result is replaced for each matching non-empty file, so only the
								// last such file in listFiles order supplies the returned list.
								result = new ArrayList<BabyTiwenException>();
					            for (String tString : tlist) {
					            	BabyTiwenException tdata = new BabyTiwenException();
					            	String[] s_t = tString.split(" ");
					            	// A line needs exactly three space-separated fields (time,
					            	// temperature, status), and a status of "0" is dropped. For
					            	// example, "10:00 38.5 2" becomes an entry with temperature
					            	// 38.5 and status 2, while "10:00 36.6 0" is skipped.
					            	if (s_t.length == 3 && !s_t[2].equals("0")) {
									tdata.setAddTime(s_t[0]);
									tdata.setTemperature(Float.parseFloat(s_t[1]));
									tdata.setTemperatureStatus(Integer.parseInt(s_t[2]));
									result.add(tdata);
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
		return result;
	}

	/**
	 * Returns the file itself when its name starts with fileType and its length is above zero;
	 * otherwise it returns null, which callers test for.
	 */
	File checkFileType(File file,String fileType){
		if (file.getName().startsWith(fileType) && file.length() > 0) {
			return file;
		}else {
			return null;
		}
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){	
		case R.id.text_note:
			showDateDialog();
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}
}
