/*
 * Edits a user's pregnancy-preparation record: a start date, an end date and a cycle length in
 * days, given as a PreparePregnantItem argument. Tapping a date opens a DatePickerDialog, and
 * tapping the cycle row opens a text dialog. Both send only the changed value through updateInfo,
 * which, once the server reports success, updates that one view and marks the activity result OK.
 * Delete posts a status removal and closes the activity on success. updateBeiyun posts all three
 * values together with a status change and also closes on success.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.ui.common.CustomInputDialog;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;
import com.xg.smartbed.client.bean.user.PreparePregnantItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 备孕状态
 *
 */
public class StatusBeiyunEditFragment extends BaseFragment{
	TextView text_baby_status_change;
	Button btn_delete;

	PreparePregnantItem preparePregnantItem;
	RelativeLayout rl_preparepregnant_week;
	TextView text_preparepregnant_date_start,text_preparepregnant_date_end,text_preparepregnant_week;
	
	
	MySelfInfo mySelfInfo;
	/**
	 * Set true when an update request starts and false again on either response.
	 */
	boolean isProcessing;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isProcessing = false;
		// Runs before the arguments are read. It loads the user singleton and today's date, which
		// becomes the pickers' first selection.
		initData();
		
		Bundle data=getArguments();
		// May be null. initViews then leaves the fields at their layout text, but ShowInputDialog
		// requires a non-null item.
		preparePregnantItem=(PreparePregnantItem)data.getSerializable("data");
	}
	
	void initData(){
		mySelfInfo=MySelfInfo.getInstance();
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, the same convention DatePickerDialog takes, so these
		// values pass straight through.
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view= inflater.inflate(R.layout.fragment_user_status_edit_beiyun,container,false);
		initViews(view);
		return view;
	}
	
	void initViews(View view){
		btn_delete=(Button)view.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		
		rl_preparepregnant_week=(RelativeLayout)view.findViewById(R.id.rl_preparepregnant_week);
		rl_preparepregnant_week.setOnClickListener(this);
		
		text_preparepregnant_date_start=(TextView)view.findViewById(R.id.text_preparepregnant_date_start);
		text_preparepregnant_date_start.setOnClickListener(this);
		text_preparepregnant_date_end=(TextView)view.findViewById(R.id.text_preparepregnant_date_end);
		text_preparepregnant_date_end.setOnClickListener(this);
		text_preparepregnant_week=(TextView)view.findViewById(R.id.text_preparepregnant_week);
		
		text_baby_status_change=(TextView)view.findViewById(R.id.text_baby_status_change);
		text_baby_status_change.setOnClickListener(this);
		
		if(preparePregnantItem!=null){
			text_baby_status_change.setText("更改到孕期状态");
			text_preparepregnant_date_start.setText(preparePregnantItem.getFalseDate());
			text_preparepregnant_date_end.setText(preparePregnantItem.getFalseEndDate());
			// The cycle is shown as a count of days, for example 28 becomes "28天".
			text_preparepregnant_week.setText(preparePregnantItem.getFalseCycle() + "天");
		}
	}
	
	void deletebeiyunStatus(){
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", mySelfInfo.getAppCode());
		// The same status code "1" that updateBeiyun sends.
		params.put("userStatus", "1");
		
		VolleyService.<BBSPostDetailResult>newInstance("https://www.sleepapp.example/api/user/deleteUserStatus").setTypeClass(BBSPostDetailResult.class).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String apiName) {
				return params;
			}

		}).setResponse(new IResponse<BBSPostDetailResult>() {
			@Override
			public void onSuccess(String apiName, String des, BBSPostDetailResult result) {
				ToastAlert.showMsg("状态删除成功");
				// The response can arrive after the fragment has left its activity; in that case
				// setting the result and finishing are skipped.
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}

			@Override
			public void onFailure(String apiName, int errorType, String des) {
				ToastAlert.showMsg(des +"");
			}
		}).doPost();
	}
	
	/*
     * 编辑例假周期对话框
     */
    CustomInputDialog dialog;
    void ShowInputDialog() {
        // Built once and reused. On every call the field is refilled with the stored cycle, and
        // the cursor is moved to the end of that text.
        if (dialog == null) {
            dialog = new CustomInputDialog(getActivity(), 2, "编辑例假周期", "", new CustomInputDialog.OnOperationListener() {
                @Override
                public void onLeftClick(Dialog mDialog) { //保存
                	String dateInputStr = ((EditText) mDialog.findViewById(R.id.edit_content)).getText().toString().trim();
                	// Only the cycle is passed; the two dates are null, so updateInfo leaves them
                	// out. An empty entry sends just appCode.
                	updateInfo(dateInputStr, null, null);
                    mDialog.dismiss();
                }
                @Override
                public void onRightClick(Dialog mDialog) { // 取消
                    mDialog.dismiss();
                }
            }, null);
            dialog.setButtonsText("确定","取消");
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        EditText edit = ((EditText) dialog.findViewById(R.id.edit_content));
        // Shows the cycle from the argument item, not a value saved earlier on this screen.
        edit.setText(preparePregnantItem.getFalseCycle());
		edit.setSelection(edit.getText().toString().length());
    }
	
	
	/*
	 * 修改备孕状态信息
	 */
	void updateInfo(final String falseCycle, final String falseDate, final String falseEndDate) {
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("appCode", mySelfInfo.getAppCode());
		// Null or empty values are left out of the request, so each caller changes only the field
		// it passes.
		if (StringUtils.isNotEmpty(falseCycle)) {
			params.put("falseCycle", falseCycle);
		}
		if (StringUtils.isNotEmpty(falseDate)) {
			params.put("falseDate", falseDate);
		}
		if (StringUtils.isNotEmpty(falseEndDate)) {
			params.put("falseEndDate", falseEndDate);
		}
		
		isProcessing = true;// 开始上传修改信息
		
		VolleyService.<UserBabyItemResult>newInstance("https://www.sleepapp.example/api/user/updateUser").setTypeClass(UserBabyItemResult.class).setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				return params;
			}
		}).setResponse(new IResponse<UserBabyItemResult>() {
			@Override
			public void onSuccess(String url, String des, UserBabyItemResult result) {
				isProcessing = false;
				ToastAlert.showMsg("修改成功");
				// Sets RESULT_OK without finishing, so the user can keep editing and the caller
				// still learns that something changed.
				if (getActivity() != null)
					getActivity().setResult(Activity.RESULT_OK);
				// Only the views whose values were sent are updated; for example, picking an end
				// date updates only the end-date text.
				if (StringUtils.isNotEmpty(falseCycle)) {
					text_preparepregnant_week.setText(falseCycle + "天");
				}
				if (StringUtils.isNotEmpty(falseDate)) {
					text_preparepregnant_date_start.setText(falseDate);
				}
				if (StringUtils.isNotEmpty(falseEndDate)) {
					text_preparepregnant_date_end.setText(falseEndDate);
				}
			}

			@Override
			public void onFailure(String apiName, int errorType, String des) {
				isProcessing = false;
				ToastAlert.showMsg(des);
			}
		}).doPost();
	}
	
	
	/*
	 * 更改到备孕状态
	 */
	void updateBeiyun(final String falseDate, final String falseEndDate, final String falseCycle){
		// Sends all three values plus status "1" in one request. On success it marks RESULT_OK and
		// closes; on failure it only clears isProcessing.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userStatus", "1");
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("falseDate", falseDate);
		params.put("falseEndDate", falseEndDate);
		params.put("falseCycle", falseCycle);
		
		isProcessing = true;// 开始上传修改信息
		
		// No setTypeClass here, so the response is typed as Object and only success or failure
		// matters.
		VolleyService.newInstance("https://www.sleepapp.example/api/user/updateUserStatus").setRequest(new IRequest() {
			@Override
			public HashMap<String, String> getParams(String url) {
				return params;
			}
		}).setResponse(new IResponse<Object>() {
			@Override
			public void onSuccess(String apiName, String description, Object result) {
				isProcessing = false;
				ToastAlert.showMsg("状态更新成功");
				if (getActivity() != null) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
			
			@Override
			public void onFailure(String apiName, int errorType, String description) {
				isProcessing = false;
			}
		}).doPost();
	}
	
	/**
	 * 备孕开始/结束日期选择
	 */
	DatePickerDialog datePickerDialog,datePickerDialogEnd;
	/** 年 */
	private int mYear;
	/** 月 */
	private int mMonth;
	/** 日 */
	private int mDay;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			deletebeiyunStatus();
			break;
			
		case R.id.rl_preparepregnant_week:
			ShowInputDialog();
			break;
			
		case R.id.text_preparepregnant_date_start:
			// Each picker is created once and reshown. Its first selection is the date from
			// initData, and later openings reuse the same dialog instance.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String date = "";
					date = date+year;
					// monthOfYear is zero-based, so index 8 becomes 9 and is padded to "-09". Days
					// below 10 are padded too, so 7 becomes "-07", giving year-month-day text.
					int month = monthOfYear + 1;
					if (month<10) {
						date =date+"-0"+month;
					}else {
						date =date +"-"+month;
					}
					if (dayOfMonth<10) {
						date =date+"-0"+dayOfMonth;
					}else {
						date =date +"-"+dayOfMonth;
					}
					
					// The text is set by updateInfo once the server confirms. A failed request
					// leaves the stored date shown.
					updateInfo(null, date, null);
				}
				}, 
				mYear, mMonth, mDay);
				datePickerDialog.show();
				
			} else {
				if (!datePickerDialog.isShowing())
					datePickerDialog.show();
			}
			break;
		
		case R.id.text_preparepregnant_date_end:
			if (datePickerDialogEnd == null) {
				datePickerDialogEnd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String date = "";
					date = date+year;
					int month = monthOfYear + 1;
					if (month<10) {
						date =date+"-0"+month;
					}else {
						date =date +"-"+month;
					}
					if (dayOfMonth<10) {
						date =date+"-0"+dayOfMonth;
					}else {
						date =date +"-"+dayOfMonth;
					}
					
					// Same formatting as the start picker; only the end date is sent.
					updateInfo(null, null, date);
				}
				}, 
				mYear, mMonth, mDay);
				datePickerDialogEnd.show();
				
			} else {
				if (!datePickerDialogEnd.isShowing())
					datePickerDialogEnd.show();
			}
			break;
		}
	}

}
