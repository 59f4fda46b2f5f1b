/*
 * Displays a baby's profile from the BabyDeviceItem passed as the "data" extra, and lets the user
 * rename the baby through an input dialog. Tapping the nickname row opens the dialog, prefilled
 * with the current name. A valid new name is posted with the baby id, and on success it is written
 * into the label, the nickName field and the shared item. Pressing back returns the updated item
 * with result code 100 only when at least one rename succeeded; otherwise the activity finishes
 * without setting a result.
 */
package com.xg.smartbed.client.ui.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CustomInputDialog;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.HashMap;

public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_baby_nickname;
    TextView text_baby_nickname;
    TextView text_baby_hao;
    TextView text_baby_sex;
    TextView text_baby_birthday;
    BabyDeviceItem babyDeviceItem;

    boolean isProcessing = false;

    MySelfInfo mySelfInfo;

    /**
     * The name last confirmed by the server; the dialog prefills from it and compares against it
     * so that an unchanged name sends no request.
     */
    String nickName;
    /**
     * Becomes true after the first successful rename and decides whether the back button delivers
     * a result.
     */
    boolean isChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_bb_info);
        initData();
        initView();
    }

    void initData() {
        babyDeviceItem = (BabyDeviceItem) getIntent().getSerializableExtra("data");
        mySelfInfo = MySelfInfo.getInstance();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("宝宝资料");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        rl_baby_nickname = (RelativeLayout) findViewById(R.id.rl_baby_nickname);
        rl_baby_nickname.setOnClickListener(this);
        text_baby_nickname = (TextView) findViewById(R.id.text_baby_nickname);
        text_baby_hao = (TextView) findViewById(R.id.text_baby_hao);
        text_baby_sex = (TextView) findViewById(R.id.text_baby_sex);
        text_baby_birthday = (TextView) findViewById(R.id.text_baby_birthday);
        nickName = babyDeviceItem.getbBaby().getNickName();
        text_baby_nickname.setText(nickName);
        text_baby_hao.setText(babyDeviceItem.getbBaby().getOnlyMark());
        text_baby_birthday.setText(babyDeviceItem.getbBaby().getBirthday());
        // Sex code 1 shows the male label; any other value, including 2, shows the female label.
        if (babyDeviceItem.getbBaby().getSex() == 1) {
            text_baby_sex.setText("男宝宝");
        } else {
            text_baby_sex.setText("女宝宝");
        }
    }

    /**
     * Built on the first tap of the nickname row and reused on later taps.
     */
    CustomInputDialog dialog;

    void showInputDialog() {
        if (dialog == null) {
            // The left button confirms and the right one cancels, matching the button texts set
            // below.
            dialog = new CustomInputDialog(this, 2, "编辑宝宝名称", "",
                    new CustomInputDialog.OnOperationListener() {
                        @Override
                        public void onLeftClick(Dialog dlg) {
                            EditText editText_Content = (EditText) dlg.findViewById(R.id.edit_content);
                            String content = editText_Content.getText().toString().trim();
                            // Accepts 1 to 5 characters after trimming; a six-character name keeps
                            // the dialog open with a length toast, while a valid name equal to the
                            // current one just closes the dialog without a request.
                            if (content.length() != 0 && content.length() <= 5) {
                                if (!content.equals(nickName)) {
                                    updateBabyInfo(content, babyDeviceItem.getbBaby().getbBabyId() + "");
                                }
                                dlg.dismiss();
                            } else {
                                ToastAlert.showMsg("内容长度为1-5");
                            }
                        }

                        @Override
                        public void onRightClick(Dialog dlg) {
                            dlg.dismiss();
                        }
                    }, null);
            dialog.setButtonsText("确定", "取消");
            dialog.show();
        } else {
            // A reused dialog is shown again only when it is not already visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        // Runs for both a new and a reused dialog, so the field always starts from the latest
        // confirmed name with the cursor at its end, replacing any text left from a cancelled
        // edit.
        EditText editText_Content = (EditText) dialog.findViewById(R.id.edit_content);
        editText_Content.setText(nickName);
        editText_Content.setSelection(editText_Content.getText().toString().length());
    }

    /**
     * _new_Name is final so the success callback can store it; local state changes only after the
     * server confirms, so a failed request leaves the old name everywhere.
     */
    void updateBabyInfo(final String _new_Name, String bBabyId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", MySelfInfo.getInstance().getAppCode());
        params.put("bBabyId", bBabyId);//宝宝id
        params.put("nickName", _new_Name);//宝宝名字
        VolleyService.newInstance("https://www.smartbed.example/app_tiyan/bBaby/updateEquipment").setTypeClass(UserBabyItemResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String volleyTag, String type, UserBabyItemResult netData) {
                isProcessing = false;
                ToastAlert.showMsg("修改成功");
                isChanged = true;
                nickName = _new_Name;
                text_baby_nickname.setText(_new_Name);
                // Updating the shared item means the item sent back on exit carries the new name.
                babyDeviceItem.getbBaby().setNickName(_new_Name);
            }

            @Override
            public void onFailure(String volleyTag, int errorNo, String strMsg) {
                isProcessing = false;
                ToastAlert.showMsg("修改失败");
            }
        }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                if (isChanged) {
                    // Reuses the launching intent as the result data and replaces its "data" extra
                    // with the modified item.
                    Intent data = getIntent();
                    data.putExtra("data", babyDeviceItem);
                    setResult(100, data);
                }
                finish();
                break;
            case R.id.rl_baby_nickname:
                showInputDialog();
                break;
            default:
                break;
        }
    }
}
