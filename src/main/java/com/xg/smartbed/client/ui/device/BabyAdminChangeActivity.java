/*
 * Shows the members attached to a baby device in a grid, marks the current manager, and lets the
 * user hand management to another member by tapping that member. The BabyDeviceItem passed as the
 * "data" extra supplies both the member list and the baby's current manageId. initView flags the
 * matching member as selected before handing the list to the adapter. A tap on a different member
 * posts the new manager id and the baby id. Success returns result code 100 and closes the screen,
 * while isProcessing blocks further taps until a response arrives.
 */
package com.xg.smartbed.client.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.device.BabyMemberAdapter;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.SysUser;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.HashMap;
import java.util.List;

public class BabyAdminChangeActivity extends BaseActivity {

    TextView text_admin;
    GridView grid;
    BabyMemberAdapter adapter;

    BabyDeviceItem babyDeviceItem;
    /**
     * Set when a transfer request starts and cleared in both callbacks; grid taps in between only
     * show a busy toast.
     */
    boolean isProcessing = false;

    MySelfInfo mySelfInfo;
    boolean isChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gridview);
        initData();
        initView();
    }

    void initData() {
        // The intent must carry a BabyDeviceItem under "data", because initView reads its member
        // list and baby directly.
        babyDeviceItem = (BabyDeviceItem) getIntent().getSerializableExtra("data");
        mySelfInfo = MySelfInfo.getInstance();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("移交管理员");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        text_admin = (TextView) findViewById(R.id.text_admin);
        List<SysUser> sysUserList = babyDeviceItem.getSysUserList();
        // Sets selected to 1 on the member whose id equals the baby's manageId, before the list
        // reaches the adapter; if no member matches, the admin label keeps its layout text.
        for (SysUser sysUser : sysUserList) {
            if (sysUser.getSysUserid().equals(babyDeviceItem.getbBaby().getManageId())) {
                text_admin.setText("管理员:" + sysUser.getNickname());
                sysUser.setSelected(1);
            }
        }
        grid = (GridView) findViewById(R.id.grid);
        adapter = new BabyMemberAdapter(this, sysUserList);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isProcessing) {
                    // Tapping the current manager sends nothing; any other member starts a
                    // transfer, with both ids turned into strings by appending an empty string.
                    if (!babyDeviceItem.getbBaby().getManageId().equals(adapter.getItem(position).getSysUserid())) {
                        changeBabyAdmin(adapter.getItem(position).getSysUserid() + "", babyDeviceItem.getbBaby().getbBabyId() + "");
                    }
                } else {
                    ToastAlert.showMsg("处理中...");
                }
            }
        });
    }

    void changeBabyAdmin(String newManageId, String bBabyId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("newManageId", newManageId);
        params.put("bBabyId", bBabyId);
        // No progress dialog is shown for this request, so the busy flag alone keeps a second
        // transfer from starting.
        isProcessing = true;
        VolleyService.newInstance("https://www.smartbed.example/app_tiyan/bBaby/addNewManage").setTypeClass(UserBabyItemResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String url) {
                return params;
            }
        }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String volleyTag, String type, UserBabyItemResult netData) {
                isProcessing = false;
                ToastAlert.showMsg(netData.getMsg() + "");
                // Result code 100 tells the caller the manager changed; a failure keeps the screen
                // open and shows the server's message.
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(String volleyTag, int errorNo, String strMsg) {
                isProcessing = false;
                ToastAlert.showMsg(strMsg + "");
            }
        }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            default:
                break;
        }
    }
}
