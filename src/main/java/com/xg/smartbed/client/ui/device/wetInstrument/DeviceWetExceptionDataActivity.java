/*
 * Lists the wet records the server reports for the current baby on one chosen day, which defaults
 * to today, with a date picker for other days. initView sets the baby id and date fields and calls
 * getData, whose success callback passes the list to handleResult. When the server returns nothing
 * for today, handleResult falls back to getWetData, which parses records stored under one
 * shared-preferences key. The picker callback rewrites the date field, and handleResult reads it
 * to choose between the server list, the stored fallback and the empty label.
 */
package com.xg.smartbed.client.ui.device.wetInstrument;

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
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.device.DeviceWetExceptionDataAdapter;
import com.xg.smartbed.client.bean.user.BabyWetException;
import com.xg.smartbed.client.bean.user.BabyWetExceptionResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceWetExceptionDataActivity extends BaseActivity{

	ListView listView;
	TextView text_note,text_empty,text_date;
	MySelfInfo mySelfInfo;
    private DeviceWetExceptionDataAdapter adapter;
	String bBabyId,date;
	DatePickerDialog datePickerDialog;
	private int mYear,mMonth,mDay;
	SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_health_listview_withheader);
		initData();
		initView();
	}

	void initData() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); 
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
        mySelfInfo = MySelfInfo.getInstance();
        // getWetData needs this helper, and it must be ready before the first response arrives.
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
    }
	
	private void initView(){
        initTitle();
		titleHelper.setLeftButtonText("尿湿记录");
		text_note = (TextView) findViewById(R.id.text_note);
		text_note.setText(getString(R.string.health_data_record_note_th));
		text_note.setOnClickListener(this);
        text_empty=(TextView) findViewById(R.id.text_empty);
		text_date = (TextView) findViewById(R.id.text_date);
        listView=(ListView) findViewById(R.id.listView);
        adapter=new DeviceWetExceptionDataAdapter(this, new ArrayList<BabyWetException>());
        listView.setAdapter(adapter);
	    bBabyId = mySelfInfo.getCurrentBabyId();
    	date = DateUtil.getCurrentDate();
    	getData(bBabyId, date);
	}

	void showDateDialog(){
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(DeviceWetExceptionDataActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The 0-based month is corrected and both parts are zero-padded. For
							// example, month index 11 and day 25 become "12" and "25".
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
							if (!date2.equals(date)) {
								date = date2;
						        getData(bBabyId, date);
							}
							// The label is set here even when the same day is picked and no
							// request is made.
							text_date.setText(date);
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
						// A missing body or data object returns early, leaving the list and the
						// empty label as they were.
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
		if (list != null && list.size() > 0) {
	        adapter.setItems(list);
	        text_empty.setVisibility(View.GONE);
		} else {
			// Only today may use the stored fallback; an empty result for any other day clears the
			// list.
			if (date.equals(DateUtil.getCurrentDate())) {
				List<BabyWetException> list2 = getWetData();
				if (list2 != null && list2.size() > 0) {
					// The list is reversed so the last stored time appears first.
					Collections.reverse(list2);
					adapter.setItems(list2);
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

	/**读取本地保存的当日尿湿记录*/
	List<BabyWetException> getWetData(){
		List<BabyWetException> result = null;
		// The stored value holds records separated by "_", and each record holds fields separated
		// by "|": date, baby id, then one or more times. For example, "D|7|a|b_…" where D is today
		// and 7 is the current baby yields two entries dated "a" and "b".
		String data = sharedPreferencesUtil.getData("NIAOSHI_TIME");
		// A value that contains no "_" at all is not parsed, so the method returns null.
		if (StringUtils.isNotEmpty(data) && data.contains("_")) {
			String[] array = data.split("_");
			for (String a : array) {
				String[] s = a.split("\\|");
				if (s.length >= 3 && s[0].equals(DateUtil.getCurrentDate()) 
						&& s[1].equals(bBabyId)) {
					// result is replaced for each matching record, so only the last matching
					// record in the string is returned.
					result = new ArrayList<BabyWetException>();
					for (int i=0;i<s.length;i++) {
						// Indexes 0 and 1 hold the date and baby id, so only fields from index 2
						// on become entries.
						if (i>1) {
							BabyWetException b_t = new BabyWetException();
							b_t.setDate(s[i]);
							result.add(b_t);
						}
					}
				}
			}
		}
		return result;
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
