/*
 * Collects a baby's nickname, birthday and sex, and posts them to the server's add-baby endpoint
 * together with the current user's app code. onCreate reads the singleton user info, today's date
 * and an intent extra, then wires the views. onClick validates the form when confirm is tapped,
 * and opens a date picker when the birthday field is tapped. The picker writes a zero-padded
 * year-month-day string into the birthday TextView, and the confirm path reads that text back as
 * the birthday parameter. Success returns RESULT_OK to the caller and closes the screen.
 */
package com.xg.smartbed.client.ui.device;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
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
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BBabyItemResult;

import java.util.Calendar;
import java.util.HashMap;

public class AddDeviceWithBabyActivity extends BaseActivity {

    Button btn_confirm;
    EditText et_baby_nickname;
    TextView text_date_value;
    RadioGroup rg_sex;
    RadioButton radio_male;

    /**
     * Today's date, captured once in initData and used only as the date picker's starting value;
     * mMonth is zero-based, as Calendar.MONTH returns it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    MySelfInfo mySelfInfo;

    DatePickerDialog datePickerDialog;
    String onlyMark;

    /**
     * Set before an add request is sent and cleared in both callbacks; while it is true, confirm
     * taps do not call addBaby, so no duplicate request goes out.
     */
    boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_add_baby);
        initData();
        initView();
    }

    /**
     * onlyMark comes from the launching intent and is null when the caller passed no such extra.
     */
    void initData() {
        mySelfInfo = MySelfInfo.getInstance();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        onlyMark = getIntent().getStringExtra("onlyMark");
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("添加宝宝");
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        et_baby_nickname = (EditText) findViewById(R.id.et_baby_nickname);
        text_date_value = (TextView) findViewById(R.id.text_date_value);
        text_date_value.setOnClickListener(this);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        // Recolors every child on each change so that only the checked button has white text; the
        // cast assumes every child of the group is a RadioButton.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.isChecked()) {
                        radioButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        radioButton.setTextColor(getResources().getColor(R.color.gray_15));
                    }
                }

            }
        });
        radio_male = (RadioButton) rg_sex.findViewById(R.id.radio_male);
        // Checking male after the listener is attached means the form starts with a selection and
        // the listener colors that first state.
        radio_male.setChecked(true);
    }

    /**
     * Receives values onClick has already checked for emptiness, and marks the activity busy
     * before sending.
     */
    void addBaby(String nickname, String birthday, String sex) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("nickName", nickname);
        params.put("birthday", birthday);
        params.put("sex", sex);
        isProcessing = true;
        showProgressDialog("处理中...");
        // The params map is captured by the anonymous IRequest and returned whenever the request
        // asks for its parameters.
        VolleyService.newInstance("https://www.smartbed.example/app_tiyan/bBaby/addBBaby").setTypeClass(BBabyItemResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<BBabyItemResult>() {
            @Override
            public void onSuccess(String volleyTag, String type, BBabyItemResult netData) {
                // Both callbacks hide the progress dialog and clear the busy flag; on success,
                // RESULT_OK tells the caller a baby was added.
                hideProgressDialog();
                isProcessing = false;
                ToastAlert.showMsg("添加宝宝成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String volleyTag, int errorNo, String strMsg) {
                hideProgressDialog();
                isProcessing = false;
                // Appending an empty string turns a null message into the text "null" instead of
                // passing null to the toast.
                ToastAlert.showMsg(strMsg + "");
            }
        }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Sex is sent as "1" when male is checked and as "2" otherwise, so a checked
                // female button yields "2".
                String sex = radio_male.isChecked() ? "1" : "2";
                String _nickname = et_baby_nickname.getText().toString().trim();
                String _birthday = text_date_value.getText().toString().trim();

                if (StringUtils.isEmpty(_nickname) || StringUtils.isEmpty(_birthday)) {
                    ToastAlert.showMsg("数据不能为空");
                    return;
                } else if (_birthday.equals("请选择")) {
                    ToastAlert.showMsg("数据不能为空");
                    return;
                }
                // A tap while a request is running is dropped without any message.
                if (!isProcessing) {
                    addBaby(_nickname, _birthday, sex);
                }
                break;
            case R.id.text_date_value:
                // The dialog is created on the first tap and reused after that, so it is built
                // only once per activity.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months are zero-based, so month + 1 is used and padded;
                            // month 2 and day 5 become "03" and "05", joined after the year as
                            // year-03-05.
                            String monthStr = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                            String dayStr = day < 10 ? "0" + day : "" + day;
                            String dateStr = year + "-" + monthStr + "-" + dayStr;
                            text_date_value.setText(dateStr);
                        }
                    }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                } else {
                    datePickerDialog.show();
                }
                break;
        }
    }
}
