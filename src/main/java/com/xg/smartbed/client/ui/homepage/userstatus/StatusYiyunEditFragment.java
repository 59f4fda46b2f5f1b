/*
 * Edits an existing record passed in the "data" argument as a PregnantItem: it shows the stored
 * due date and week count, lets the user change either one, and offers deletion of the status.
 * Changes go through updateInfo, which posts only the non-empty field and, on success, rewrites
 * the matching row and sets RESULT_OK while keeping the screen open; the due-date picker calls it
 * directly and the week dialog calls it from its left button. deleteYiyunStatus posts userStatus
 * "2" and finishes the activity on success. onCreate supplies pregnantItem and the picker date
 * before onCreateView fills the rows.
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
import com.xg.smartbed.client.bean.user.PregnantItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.Calendar;
import java.util.HashMap;

public class StatusYiyunEditFragment extends BaseFragment {

    MySelfInfo mySelfInfo;

    Button btn_confirm;
    /**
     * Guards only the delete request; updateInfo neither sets nor checks it, so edits can run
     * alongside each other and alongside a pending delete.
     */
    boolean isProcessing = false;
    private int mDay;
    private int mMonth;
    private int mYear;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        // getArguments() must be non-null here or this line throws; a missing "data" entry leaves
        // pregnantItem null, which initViews tolerates but choosePregentWeek does not, since it
        // reads from it directly.
        pregnantItem = (PregnantItem)getArguments().getSerializable("data");
    }

    void initData(){
        mySelfInfo = MySelfInfo.getInstance();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_status_edit_yiyun,container,false);
        initViews(view);
        return view;
    }

    PregnantItem pregnantItem;
    void initViews(View view){



        btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        text_baby_status_change = (TextView)view.findViewById(R.id.text_baby_status_change);
        text_pregnant_week = (TextView)view.findViewById(R.id.text_pregnant_week);
        text_baby_due_birthday = (TextView)view.findViewById(R.id.text_baby_due_birthday);

        rl_baby_due_birthday = (RelativeLayout)view.findViewById(R.id.rl_baby_due_birthday);
        rl_baby_due_birthday.setOnClickListener(this);
        rl_baby_pregnant_week = (RelativeLayout)view.findViewById(R.id.rl_baby_pregnant_week);
        rl_baby_pregnant_week.setOnClickListener(this);
        rl_baby_status_change = (RelativeLayout)view.findViewById(R.id.rl_baby_status_change);

        // With no item the three rows keep their layout text; the week row appends a unit suffix
        // to the stored number, the same suffix updateInfo writes after an edit.
        if(pregnantItem != null){
            text_baby_due_birthday.setText(pregnantItem.getDueCycle());
            text_pregnant_week.setText(pregnantItem.getPregnantDycle() + "周");
            text_baby_status_change.setText("更改到育儿状态");
        }

    }
    RelativeLayout rl_baby_due_birthday;
    RelativeLayout rl_baby_pregnant_week;
    RelativeLayout rl_baby_status_change;
    DatePickerDialog datePickerDialog;

    TextView text_baby_status_change;
    TextView text_pregnant_week;
    TextView text_baby_due_birthday;

    /**
     * Sends only the app code and userStatus "2". The response is typed as BBSPostDetailResult,
     * but onSuccess does not read it: it toasts, sets RESULT_OK and finishes the host activity if
     * it is still attached.
     */
    void deleteYiyunStatus(){
        final HashMap<String,String> params = new HashMap<String,String>();
        params.put("appCode",mySelfInfo.getAppCode());
        params.put("userStatus","2");
        isProcessing = true;
        VolleyService.newInstance("https://www.app-host.example/app/user/deleteUserStatus")
                .setTypeClass(BBSPostDetailResult.class)
                .setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<BBSPostDetailResult>() {
            @Override
            public void onSuccess(String requestUrl, String message, BBSPostDetailResult result) {
                isProcessing = false;

                ToastAlert.showMsg("状态删除成功");
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorNo, String strMsg) {
                isProcessing = false;
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to the toast.
                ToastAlert.showMsg(""+strMsg);
            }
        }).doPost();
    }

    CustomInputDialog dialog;

    /**
     * Builds the input dialog once and reuses it. In both branches it then overwrites the edit
     * field with the week count from pregnantItem, which updateInfo does not change, so text typed
     * and cancelled earlier is discarded on reopen.
     */
    void choosePregentWeek(){
        if(dialog == null) {
            // onLeftClick reads the trimmed input and sends it as the cycle with a null date, so
            // only the week is changed; onRightClick just dismisses.
            dialog = new CustomInputDialog(getActivity(), 2, "编辑怀孕周期", "", new CustomInputDialog.OnOperationListener() {
                @Override
                public void onLeftClick(Dialog dialogE) {
                    EditText editText = (EditText) dialogE.findViewById(R.id.edit_content);
                    String content = editText.getText().toString().trim();
                    updateInfo(null, content);
                    dialogE.dismiss();

                }

                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, null);
            dialog.setButtonsText("确定", "取消");
            dialog.show();
        }else{
            if(!dialog.isShowing()){
                dialog.show();
            }
        }

        EditText editText = (EditText) dialog.findViewById(R.id.edit_content);
        editText.setText(pregnantItem.getPregnantDycle());
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Either argument may be null or empty and is then left out of the request, e.g.
     * updateInfo(date, null) posts only appCode and dueCycle. With both empty, only appCode is
     * sent and the rows stay unchanged, though the success toast and RESULT_OK still happen.
     */
    void updateInfo(final String date, final String cycle){

        final HashMap<String,String> params = new HashMap<String,String>();
        params.put("appCode", mySelfInfo.getAppCode());
        if (StringUtils.isNotEmpty(cycle)) {
            params.put("pregnantCycle", cycle);
        }
        if (StringUtils.isNotEmpty(date)) {
            params.put("dueCycle", date);
        }
        VolleyService.newInstance("https://www.app-host.example/app/user/updateUser")
                .setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String requestUrl, String message, UserBabyItemResult result) {
                ToastAlert.showMsg("修改成功");
                // Sets the result without finishing, so the edit stays on screen and RESULT_OK is
                // delivered whenever the activity later finishes.
                if (getActivity() != null)
                    getActivity().setResult(Activity.RESULT_OK);
                if (StringUtils.isNotEmpty(cycle)) {
                    text_pregnant_week.setText(cycle + "周");
                }
                if (StringUtils.isNotEmpty(date)) {
                    text_baby_due_birthday.setText(date);
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorNo, String strMsg) {
                ToastAlert.showMsg(strMsg);
            }
        }).doPost();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_baby_due_birthday:   //预产期
                if(datePickerDialog == null) {

                    // Each confirmed pick is posted at once, with no range check on the chosen
                    // date.
                    datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                    // Zero-based month plus one, then zero padding: month index 2
                                    // and day 5 give "-03-05" after the year.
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
                                    // The row is set by updateInfo once the server confirms.
                                    updateInfo(date,null);
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }else{

                    if(!datePickerDialog.isShowing()){
                        datePickerDialog.show();
                    }
                }
                break;
            case R.id.rl_baby_pregnant_week:
                choosePregentWeek();
                break;
            case R.id.btn_confirm:
                // Only the delete request is blocked while one is pending.
                if(!isProcessing){
                    deleteYiyunStatus();
                }
                break;
        }
    }

}
