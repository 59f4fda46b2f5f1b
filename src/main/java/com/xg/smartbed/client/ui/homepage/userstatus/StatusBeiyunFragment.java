/*
 * Collects a start date, an end date and a two-character cycle value, and posts them as user
 * status "1" through VolleyService. Two lazily built DatePickerDialogs write zero-padded
 * yyyy-MM-dd strings into their TextViews, a TextWatcher on et_date gates the confirm button, and
 * onClick reads the three fields back from the views, validates them and calls updateBeiyun.
 * onCreate runs initData before onCreateView, so mySelfInfo and the pickers' starting date exist
 * before any click can arrive. The isProcessing flag is shared between onClick and the request
 * callbacks, so a second confirm tap is ignored while a request is pending.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.xg.smartbed.R;

import java.util.Calendar;
import java.util.HashMap;

public class StatusBeiyunFragment extends BaseFragment {

    MySelfInfo mySelfInfo;

    Button btn_confirm;

    /**
     * True from just before the post until either callback runs; onClick skips updateBeiyun while
     * it is set.
     */
    boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_status_beiyun,container,false);
        initViews(view);
        return view;
    }

    /**
     * Captures today's year, zero-based month and day once; both pickers open on this date when
     * first built, and it is not refreshed while the fragment lives.
     */
    void initData(){
        mySelfInfo = MySelfInfo.getInstance();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

     void initViews(View view){

         btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
         // The fragment itself is the click listener for the button and both date rows; onClick
         // routes by view id.
         btn_confirm.setOnClickListener(this);

         text_date_beiyun_value = (TextView)view.findViewById(R.id.text_date_beiyun_value);
         text_date_beiyun_value.setOnClickListener(this);

         text_date_beiyun_end_value = (TextView)view.findViewById(R.id.text_date_beiyun_end_value);
         text_date_beiyun_end_value.setOnClickListener(this);

         et_date = (EditText)view.findViewById(R.id.et_date);
         // The watcher only runs on text changes, so the button keeps the layout's enabled state
         // until the first edit; afterwards "7" or "123" disable it and "07" or "12" enable it.
         et_date.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

             }

             @Override
             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

             }

             @Override
             public void afterTextChanged(Editable editable) {

                 // confirm is enabled only for a two-character cycle value
                 if(StringUtils.isNotEmpty(et_date.getText().toString())
                         && et_date.getText().toString().length() == 2) {
                     btn_confirm.setEnabled(true);
                 }else{
                     btn_confirm.setEnabled(false);
                 }
             }

         });
    }

    /**
     * Each picker is created on first tap and then reused, so reopening shows the same dialog
     * instance instead of stacking new ones.
     */
    DatePickerDialog datePickerDialog;
    DatePickerDialog datePickerDialogEnd;
    EditText et_date;
    TextView text_date_beiyun_value;
    TextView text_date_beiyun_end_value;
    private int mDay;
    private int mMonth;
    private int mYear;

    /**
     * Sends all three values as form params with userStatus fixed at "1" and the current user's
     * app code. On success it sets RESULT_OK and finishes the host activity; on failure it shows
     * the server message and leaves the form as it is for another try. The getActivity() check
     * covers a response arriving after the fragment has been detached.
     */
    void updateBeiyun(final String startData,final String endDate,final String cycle){

        final HashMap<String,String> params = new HashMap<>();
        params.put("userStatus","1");
        params.put("appCode",mySelfInfo.getAppCode());
        params.put("falseDate", startData);
        params.put("falseEndDate",endDate);
        params.put("falseCycle",cycle);

        // Set before the request is queued, so a tap arriving before the response is rejected in
        // onClick.
        isProcessing = true;
        VolleyService.newInstance("https://www.app-host.example/app/user/updateUserStatus").setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<Object>() {
            @Override
            public void onSuccess(String requestUrl, String message, Object result) {
                isProcessing = false;
                ToastAlert.showMsg("状态更新成功");
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorNo, String strMsg) {
                isProcessing = false;
                ToastAlert.showMsg(strMsg);
            }
        }).doPost();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.text_date_beiyun_value:
                if(datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                    // DatePicker months are zero-based, so one is added; month and
                                    // day below 10 get a leading zero, e.g. month index 2 and day
                                    // 5 append "-03-05" to the year.
                                    int monthOfYear = month + 1;
                                    String date = "" + year;
                                    if (monthOfYear < 10) {
                                        date += "-0" + monthOfYear;
                                    } else {
                                        date += "-" + monthOfYear;
                                    }

                                    if (dayOfMonth < 10) {
                                        date += "-0" + dayOfMonth;
                                    } else {
                                        date += "-" + dayOfMonth;
                                    }
                                    text_date_beiyun_value.setText(date);
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }else{
                    // Prevents calling show() on a dialog that is already visible.
                    if(!datePickerDialog.isShowing()) {
                        datePickerDialog.show();
                    }
                }
                break;
            case R.id.text_date_beiyun_end_value:
                if(datePickerDialogEnd == null) {
                    datePickerDialogEnd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                    int monthOfYear = month + 1;
                                    String date = "" + year;
                                    if (monthOfYear < 10) {
                                        date += "-0" + monthOfYear;
                                    } else {
                                        date += "-" + monthOfYear;
                                    }

                                    if (dayOfMonth < 10) {
                                        date += "-0" + dayOfMonth;
                                    } else {
                                        date += "-" + dayOfMonth;
                                    }
                                    text_date_beiyun_end_value.setText(date);
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialogEnd.show();
                }else{
                    if(!datePickerDialogEnd.isShowing()) {
                        datePickerDialogEnd.show();
                    }
                }
                break;

            case R.id.btn_confirm:
                String cycle = et_date.getText().toString().trim();
                // Moves the cursor to the end of the cycle text; it does not affect the values
                // read below.
                et_date.setSelection(et_date.getText().toString().length());
                String date = text_date_beiyun_value.getText().toString().trim();
                String dateEnd = text_date_beiyun_end_value.getText().toString().trim();
                // Empty fields are reported before the date order is checked, and both early
                // returns leave isProcessing untouched.
                if(StringUtils.isEmpty(cycle)
                        || StringUtils.isEmpty(date)
                        || StringUtils.isEmpty(dateEnd)){
                    ToastAlert.showMsg("数据不能为空");
                    return;
                }else if(!DateUtil.timeCompare(date,dateEnd)){
                    ToastAlert.showMsg("结束时间必须大于开始时间");
                    return;
                }

                // A confirm while a request is pending is dropped, not queued.
                if(!isProcessing) {
                    updateBeiyun(date,dateEnd,cycle);
                }
                break;
        }
    }

}
