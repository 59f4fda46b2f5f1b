/*
 * Collects a new baby's sex, birth type, nickname, gestation weeks and birthday, and posts them in
 * one request to switch the user to the parenting status. Both radio groups start on their first
 * choice and recolor their buttons on every change. Two text watchers enable the confirm button
 * only when the nickname is filled and gestation has exactly two characters. Confirm turns the
 * radio choices into 1/2 codes, rejects any empty field, and calls addBaby unless a request is
 * already running; success closes the host activity with RESULT_OK.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 用户状态-育儿
 */

public class StatusYuerFragment extends BaseFragment {

    Button btn_confirm;
    RadioGroup rg_sex, rg_birth_type;
    RadioButton radio_male, radio_normal;
    EditText et_baby_nickname, et_baby_gestation;
    TextView text_date_value;

    /**
     * Built on the first tap of the date label and reused, starting at today's date from initData.
     */
    DatePickerDialog datePickerDialog;
    private int mYear;
    private int mMonth;
    private int mDay;

    MySelfInfo mySelfInfo; // 用户信息
    /**
     * True from the start of addBaby until either callback runs, so repeated confirm taps are
     * ignored in between.
     */
    boolean isProcessing = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    void initData() {
        mySelfInfo = MySelfInfo.getInstance();

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_user_status_yuer, container, false);
        initViews(v);
        return v;
    }

    void initViews(View view) {

        btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        text_date_value = (TextView) view.findViewById(R.id.text_date_value);
        text_date_value.setOnClickListener(this);

        rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        // Gives the checked button white text and every other child gray; each child is cast to
        // RadioButton, so the group must hold only radio buttons.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int count = radioGroup.getChildCount();
                for (int a = 0; a < count; a++){
                    RadioButton radioButtom = (RadioButton) radioGroup.getChildAt(a);
                    if (radioButtom.isChecked()) {
                        radioButtom.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        radioButtom.setTextColor(getResources().getColor(R.color.gray_15));
                    }
                }
            }
        });
        rg_birth_type = (RadioGroup) view.findViewById(R.id.rg_birth_type);
        // Same recoloring for the birth-type group.
        rg_birth_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int count = radioGroup.getChildCount();
                for (int a = 0; a < count; a++){
                    RadioButton radioButtom = (RadioButton) radioGroup.getChildAt(a);
                    if (radioButtom.isChecked()) {
                        radioButtom.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        radioButtom.setTextColor(getResources().getColor(R.color.gray_15));
                    }
                }
            }
        });

        // Checked after the listeners are attached, so the listeners also apply the starting text
        // colors.
        radio_male = (RadioButton) rg_sex.findViewById(R.id.radio_male);
        radio_male.setChecked(true);
        radio_normal = (RadioButton) rg_birth_type.findViewById(R.id.radio_normal);
        radio_normal.setChecked(true);

        et_baby_nickname = (EditText) view.findViewById(R.id.et_baby_nickname);
        et_baby_gestation = (EditText) view.findViewById(R.id.et_baby_gestation);
        et_baby_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: nickname "a" with gestation "38" enables confirm, while gestation "9"
                // or "380" disables it.
                if (StringUtils.isNotEmpty(et_baby_nickname.getText().toString().trim())
                        && et_baby_gestation.getText().toString().length() == 2) {
                    btn_confirm.setEnabled(true);
                } else {
                    btn_confirm.setEnabled(false);
                }
            }
        });
        et_baby_gestation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule checked from the gestation side, so typing in either field keeps the
                // button state up to date.
                if (StringUtils.isNotEmpty(et_baby_gestation.getText().toString().trim())
                        && StringUtils.isNotEmpty(et_baby_nickname.getText().toString())
                        && et_baby_gestation.getText().toString().length() == 2) {
                    btn_confirm.setEnabled(true);
                } else {
                    btn_confirm.setEnabled(false);
                }
            }
        });

    }

    /** 添加小孩 */
    void addBaby(final String name, final String birthday, final String gestation, final String production, final String sex) {
        HashMap<String, String> params = new HashMap<>();
        // Every field is sent as given, with userStatus "3", the same value the edit screen sends
        // when deleting this status.
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("sex",sex);
        params.put("birthday",birthday);
        params.put("gestation", gestation);
        params.put("production", production);
        params.put("name",name);
        params.put("userStatus","3");
        isProcessing = true;
        // The flag and the progress dialog are both undone in each callback below, so a failure
        // leaves the form usable again.
        showProgressDialog("处理中...");
        VolleyService.newInstance("https://www.app-server.example/app_tiyan/user/updateUserStatus") // 更改用户状态
                .setTypeClass(BBSPostDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<BBSPostDetailResult>() {
                    @Override
                    public void onSuccess(String url, String msg, BBSPostDetailResult res) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("状态更新成功");
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                    @Override
                    public void onFailure(String url, int code, String msg) {
                        hideProgressDialog();
                        isProcessing = false;
                        ToastAlert.showMsg("" + msg);
                    }
                })
                .doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String sex = "", birthType = "" ,nickname = "", gestation = "", birthday = "";
                // 1 for the first choice of each group and 2 otherwise, the same codes the edit
                // screen sends for sex and production.
                sex = radio_male.isChecked()?"1":"2";
                birthType = radio_normal.isChecked()?"1":"2";
                nickname = et_baby_nickname.getText().toString().trim();
                gestation = et_baby_gestation.getText().toString().trim();
                birthday = text_date_value.getText().toString().trim();
                // Birthday is checked here because the text watchers never look at it and it stays
                // empty until a date is picked.
                if (StringUtils.isEmpty(nickname)
                        || StringUtils.isEmpty(birthday)
                        || StringUtils.isEmpty(gestation)) {
                    ToastAlert.showMsg("数据不能为空");
                    return;
                }
                if (!isProcessing) {
                    addBaby(nickname, birthday, gestation, birthType,sex);
                }
                break;
            case R.id.text_date_value:
                // Created once and reused on later taps; picking a date only fills the label, and
                // nothing is sent until confirm.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String yyear = "" + year;
                                    // Months from DatePicker are zero-based, so one is added;
                                    // month and day are zero-padded so the label reads year-MM-dd,
                                    // which confirm later sends as birthday.
                                    monthOfYear += 1;
                                    String ymonth;
                                    String yday;
                                    if (monthOfYear < 10) {
                                        ymonth = yyear + "-0" + monthOfYear;
                                    } else {
                                        ymonth = yyear + "-" + monthOfYear;
                                    }
                                    if (dayOfMonth < 10) {
                                        yday = ymonth + "-0" + dayOfMonth;
                                    } else {
                                        yday = ymonth + "-" + dayOfMonth;
                                    }
                                    text_date_value.setText(yday);
                                }
                            }, mYear, mMonth,
                            mDay);
                    datePickerDialog.show();
                } else {
                    if (!datePickerDialog.isShowing())
                        datePickerDialog.show();
                }
                break;
            default:
                break;
        }
    }

}
