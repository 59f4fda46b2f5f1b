/*
 * Lets the user edit one existing baby record, passed in as a serialized BabyInfoItem under the
 * "data" argument, or delete the parenting status altogether. onCreate reads the record before
 * onCreateView fills the labels from it. Each row opens its own picker or input dialog, and each
 * confirmed choice goes straight to updateInfo as a single-field POST. On success only the changed
 * label is refreshed and the host activity's result is set to RESULT_OK without closing it. The
 * confirm button instead runs deleteYuerStatus, which closes the activity on success, and
 * isProcessing blocks repeated taps while that request runs.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.xg.smartbed.client.bean.user.BabyInfoItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 用户状态-育儿
 */

public class StatusYuerEditFragment extends BaseFragment {

    Button btn_confirm;
    RelativeLayout rl_baby_sex;
    TextView text_baby_sex;
    RelativeLayout rl_baby_nickname;
    TextView text_baby_nickname;
    RelativeLayout rl_baby_birthday;
    TextView text_baby_birthday;
    RelativeLayout rl_baby_gestation;
    TextView text_baby_gestation;
    RelativeLayout rl_baby_production_type;
    TextView text_baby_production_type;
    /**
     * Built on the first birthday tap and reused afterwards, starting at today's date taken in
     * initData.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Today's year, zero-based month and day, captured once in initData as the date picker's
     * starting value.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * The baby being edited; the gestation dialog and updateInfo's default babyId both read it, so
     * they rely on it having been passed in the arguments.
     */
    BabyInfoItem babyInfoItem;

    MySelfInfo mySelfInfo; // 用户信息
    /**
     * Set by the confirm button before a delete request and cleared only in its failure callback,
     * so a second tap while the request runs does nothing.
     */
    boolean isProcessing = false;

    /**
     * Picker labels whose index order is what updateInfo's sex and production arguments refer to;
     * onSuccess indexes back into these arrays to relabel the rows.
     */
    private String[] sexArry = {"男宝宝","女宝宝"};
    private String[] productArray = {"顺产","剖腹产"};

    Handler handler = new Handler();

    CustomInputDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        // Runs after initData and before onCreateView, so initViews can fill the labels from this
        // record.
        babyInfoItem = (BabyInfoItem) getArguments().getSerializable("data");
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

        View v = inflater.inflate(R.layout.fragment_user_status_edit_yuer, container, false);
        initViews(v);
        return v;
    }

    void initViews(View view) {

        btn_confirm = (Button)view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        text_baby_sex = (TextView) view.findViewById(R.id.text_baby_sex);
        text_baby_birthday = (TextView) view.findViewById(R.id.text_baby_birthday);
        text_baby_nickname = (TextView) view.findViewById(R.id.text_baby_nickname);
        text_baby_gestation = (TextView) view.findViewById(R.id.text_baby_gestation);
        text_baby_production_type = (TextView)view.findViewById(R.id.text_baby_production_type);

        rl_baby_sex = (RelativeLayout)view.findViewById(R.id.rl_baby_sex);
        rl_baby_sex.setOnClickListener(this);
        rl_baby_nickname = (RelativeLayout)view.findViewById(R.id.rl_baby_nickname);
        rl_baby_nickname.setOnClickListener(this);
        rl_baby_birthday = (RelativeLayout)view.findViewById(R.id.rl_baby_birthday);
        rl_baby_birthday.setOnClickListener(this);
        rl_baby_gestation = (RelativeLayout)view.findViewById(R.id.rl_baby_gestation);
        rl_baby_gestation.setOnClickListener(this);
        rl_baby_production_type = (RelativeLayout)view.findViewById(R.id.rl_baby_production_type);
        rl_baby_production_type.setOnClickListener(this);

        if (babyInfoItem != null) {
            // Server code 1 is shown as the first label and any other value as the second,
            // matching the 1/2 codes updateInfo sends.
            if (babyInfoItem.getBabySex() == 1) {
                text_baby_sex.setText("男宝宝");
            } else {
                text_baby_sex.setText("女宝宝");
            }
            text_baby_nickname.setText(babyInfoItem.getBabyName());
            text_baby_birthday.setText(babyInfoItem.getBabyBirthday());
            // Shows the number with a weeks suffix, so a gestation of 38 reads "38周".
            text_baby_gestation.setText(babyInfoItem.getGestation()+"周");
            if (babyInfoItem.getBabyProduction() == 1) {
                text_baby_production_type.setText("顺产");
            } else {
                text_baby_production_type.setText("剖腹产");
            }
        }


    }

    /**
     * Created on first use and then kept, so later opens reuse the same dialog and only its text
     * is reset.
     */
    CustomInputDialog dialog_week;
    void showGestationDialog() {
        if (dialog_week == null) {
            // setButtonsText below puts 确定 on the left, so the left click is the one that submits
            // the trimmed input as a gestation-only update.
            dialog_week = new CustomInputDialog(getActivity(), 2, "编辑出生孕周", "", new CustomInputDialog.OnOperationListener() {
                @Override
                public void onLeftClick(Dialog dialog) {
                    String content = ((EditText) dialog.findViewById(R.id.edit_content)).getText().toString().trim();
                    updateInfo(null, content, null, null, null, null);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, null);
            dialog_week.setButtonsText("确定", "取消");
            dialog_week.show();
        } else {
            if (!dialog_week.isShowing())
                dialog_week.show();
        }

        // Refilled on every open from babyInfoItem, which onSuccess updates, so the field shows
        // the last saved value with the cursor at its end.
        final EditText editText = (EditText) dialog_week.findViewById(R.id.edit_content);
        editText.setText(babyInfoItem.getGestation());
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Null or empty arguments are left out of the request (babyId falls back to the edited baby's),
     * so one call can change a single field.
     * sex and production must be the picker index as a string ("0" or "1"), not the server code.
     */
    void updateInfo(final String name,final String gestation,final String production, final String sex,final String birthday,final String babyId) {
        // Example: picking the second sex entry passes sex "1", which is sent as sex=2 together
        // with appCode and babyId and no other fields.
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        if (StringUtils.isNotEmpty(gestation))
            params.put("gestation", gestation);
        if (StringUtils.isNotEmpty(name))
            params.put("name", name);
        // Index "0" maps to server code 1 and any other non-empty value to 2; the sex block below
        // maps the same way.
        if (StringUtils.isNotEmpty(production)) {
            if (production.equals("0")) {
                params.put("production", "1");
            } else {
                params.put("production", "2");
            }
        }
        if (StringUtils.isNotEmpty(sex)) {
            if (sex.equals("0")) {
                params.put("sex", "1");
            } else {
                params.put("sex", "2");
            }
        }
        if (StringUtils.isNotEmpty(birthday))
            params.put("birthday", birthday);
        // 小孩id: the edited baby's unless the caller gives one, so the server knows which baby
        params.put("babyId", StringUtils.isNotEmpty(babyId) ? babyId : babyInfoItem.getBabyId() + "");
        VolleyService.newInstance("https://www.app-server.example/app_tiyan/user/updateUser") // 更新用户信息
                .setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String url, String msg, UserBabyItemResult res) {
                ToastAlert.showMsg("修改成功");
                // Marks the host activity's result as changed while leaving it open, so further
                // edits are still possible.
                if (getActivity() != null)
                    getActivity().setResult(Activity.RESULT_OK);
                if (StringUtils.isNotEmpty(name))
                    text_baby_nickname.setText(name);
                if (StringUtils.isNotEmpty(gestation)) {
                    text_baby_gestation.setText(gestation + "周");
                    // Only gestation is written back to babyInfoItem, because showGestationDialog
                    // prefills from it; the name dialog reads the label instead.
                    babyInfoItem.setGestation(gestation);
                }
                if (StringUtils.isNotEmpty(sex))
                    text_baby_sex.setText(sexArry[Integer.parseInt(sex)]);
                if (StringUtils.isNotEmpty(production))
                    text_baby_production_type.setText(productArray[Integer.parseInt(production)]);
                if (StringUtils.isNotEmpty(birthday))
                    text_baby_birthday.setText(birthday);
            }

            @Override
            public void onFailure(String url, int code, String msg) {
                ToastAlert.showMsg(msg);
            }
        }).doPost();
    }

    // 修改名字
    void showNameDialog() {
        // Same create-once pattern as dialog_week; the left button confirms and sends a name-only
        // update.
        if (dialog == null) {
            dialog = new CustomInputDialog(getActivity(), 2, "编辑宝宝名称", "", new CustomInputDialog.OnOperationListener() {
                @Override
                public void onLeftClick(Dialog dialog) {
                    String content = ((EditText) dialog.findViewById(R.id.edit_content)).getText().toString().trim();
                    updateInfo(content, null, null, null, null, null);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, null);
            dialog.setButtonsText("确定", "取消");
            dialog.show();
        } else {
            if (!dialog.isShowing())
                dialog.show();
        }
        EditText editText = (EditText) dialog.findViewById(R.id.edit_content);
        // Prefilled from the label rather than babyInfoItem, and onSuccess keeps that label
        // current.
        editText.setText(text_baby_nickname.getText().toString());
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * 删除当前状态
     */
    void deleteYuerStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        // The same userStatus value StatusYuerFragment sends when adding a baby, sent here
        // together with this baby's id.
        params.put("userStatus","3");
        params.put("babyId", babyInfoItem.getBabyId()+"");
        VolleyService.newInstance("https://www.app-server.example/app_tiyan/user/deleteUserStatus") // 育儿状态删除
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
                        ToastAlert.showMsg("状态删除成功");
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            // Closes the editor with RESULT_OK; isProcessing stays set because the
                            // screen is going away.
                            getActivity().finish();
                        }
                    }
                    @Override
                    public void onFailure(String url, int code, String msg) {
                        // Reset only here so the user can tap confirm again after an error.
                        isProcessing = false;
                        ToastAlert.showMsg("" + msg);
                    }
                })
                .doPost();
    }

    void showSexChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Starts on index 0 each time whatever the current value is; the tapped index, as a
        // string, goes to updateInfo as a sex-only change.
        builder.setSingleChoiceItems(sexArry,0,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateInfo(null, null, null, which +"",null,null);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    void showProductDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Same as the sex picker, but the tapped index is sent as a production-only change.
        builder.setSingleChoiceItems(productArray,0,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateInfo(null, null, which +"", null,null,null);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Ignores taps while a delete is in flight; the flag is set before the call so
                // even a fast second tap is dropped.
                if (!isProcessing) {
                    isProcessing = true;
                    deleteYuerStatus();
                }
                break;
            case R.id.rl_baby_sex:
                showSexChooseDialog();
                break;
            case R.id.rl_baby_nickname:
                showNameDialog();
                break;
            case R.id.rl_baby_birthday:
                if (datePickerDialog == null) {
                    // Created on the first tap and reused; its listener saves right away, with no
                    // separate confirm step.
                    datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String yyear = "" + year;
                                    // DatePicker months are zero-based, so one is added; month and
                                    // day are then padded to two digits, e.g. month 8 becomes "09"
                                    // and day 12 stays "12", giving year-MM-dd.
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
                                    // Sends a birthday-only update; the label changes only once
                                    // the server confirms.
                                    updateInfo(null, null, null, null, yday,null);
                                }
                            }, mYear, mMonth,
                            mDay);
                    datePickerDialog.show();
                } else {
                    if (!datePickerDialog.isShowing())
                        datePickerDialog.show();
                }
                break;
            case R.id.rl_baby_gestation:
                showGestationDialog();
                break;
            case R.id.rl_baby_production_type:
                showProductDialog();
                break;
            default:
                break;
        }
    }

}
