/*
 * Creates a new status with userStatus "2" from a two-character week count and a due date that
 * DateUtil.timeCompare accepts against today's date. A TextWatcher on et_week enables the confirm
 * button, a lazily built DatePickerDialog writes an accepted date into text_date_value, and
 * onClick reads both views back and calls updateBeiyun. updateBeiyun posts them and finishes the
 * activity with RESULT_OK on success. isProcessing, set around the request, makes confirm taps
 * ignored while one is pending.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StatusYiyunFragment extends BaseFragment {

    MySelfInfo mySelfInfo;

    Button btn_confirm;

    /**
     * Set just before the post and cleared in both callbacks.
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
        View view = inflater.inflate(R.layout.fragment_user_status_yiyun,container,false);
        initViews(view);
        return view;
    }

    void initViews(View view){

        text_date = (TextView)view.findViewById(R.id.text_date);
        text_date.setOnClickListener(this);

        text_date_value = (TextView)view.findViewById(R.id.text_date_value);
        text_date_value.setOnClickListener(this);
        btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        et_week = (EditText)view.findViewById(R.id.et_week);

        // Only the raw length is tested: "8" or "120" leave the button disabled, "08" or "12"
        // enable it; the layout's initial state applies until the first edit.
        et_week.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // confirm is enabled only for a two-character week value
                if(StringUtils.isNotEmpty(et_week.getText().toString())
                        && et_week.getText().toString().length() == 2) {
                    btn_confirm.setEnabled(true);
                }else{
                    btn_confirm.setEnabled(false);
                }
            }
        });

    }
    DatePickerDialog datePickerDialog;
    EditText et_week;

    TextView text_date;
    TextView text_date_value;
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Today's date is captured once here and used as the picker's starting date.
     */
    void initData(){
        mySelfInfo = MySelfInfo.getInstance();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        list.add("准妈妈");
        list.add("准爸爸");
    }

    private List<String> list = new ArrayList<>();
    /**
     * Posts week as pregnantCycle and the picked date as dueCycle with the current app code; the
     * Activity is read once, so the null check and the two calls use the same object.
     */
    void updateBeiyun(final String week,final String date){

        final HashMap<String,String> params = new HashMap<>();
        params.put("userStatus","2");
        params.put("appCode",mySelfInfo.getAppCode());
        params.put("pregnantCycle", week);
        params.put("dueCycle",date);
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
                ToastAlert.showMsg("状态添加成功");
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_date_value:
                if(datePickerDialog == null) {

                    datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                    // Month index plus one, then zero padding: index 2 and day 5
                                    // append "-03-05" to the year.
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

                                    // DateUtil.getDateTime() supplies the current time as first
                                    // argument and the pick as second. A false result keeps the
                                    // previous text and shows a toast, so text_date_value is only
                                    // set to a date that passed this check.
                                    if(DateUtil.timeCompare(DateUtil.getDateTime(),date))
                                    {
                                        text_date_value.setText(date);
                                    }else{
                                        ToastAlert.showMsg("时间不能小于当前日期");
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }else{
                    if(!datePickerDialog.isShowing()) {

                        datePickerDialog.show();
                    }
                }
                break;
            case R.id.btn_confirm:
                String cycle = et_week.getText().toString().trim();
                String date = text_date_value.getText().toString().trim();
                // Both values are trimmed first, so whitespace alone counts as empty.
                if(StringUtils.isEmpty(cycle)
                        || StringUtils.isEmpty(date)){
                    ToastAlert.showMsg("数据不能为空");
                    return;
                }

                // A pending request makes this tap a no-op.
                if(!isProcessing) {
                    updateBeiyun(cycle,date);
                }
                break;
        }
    }

}
