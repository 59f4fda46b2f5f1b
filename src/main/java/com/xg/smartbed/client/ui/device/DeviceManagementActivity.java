/*
 * Shows the current baby record taken from MySelfInfo and lets the user edit and delete its
 * devices, its member list and its per-device settings. initData loads the record, initView binds
 * the views and empty adapters, and refreshUI then fills every section, the settings lists, the
 * delete menu and the member list from babyDeviceItem. The change*Setting methods flip values
 * inside those same parsed lists; the back button compares each list's JSON with the stored string
 * and uploads through updateBabyDeviceInfo. The other requests post through VolleyService and
 * either close the screen with a result code or reload through getBabyDeviceList, which replaces
 * babyDeviceItem, stores it back into MySelfInfo and reruns refreshUI.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.bean.bedinfo.BodyInfo;
import com.base.common.bean.bedinfo.CMD;
import com.base.common.bean.bedinfo.SyncSetting;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CustomListViewDialog;
import com.base.common.ui.common.NoScrollListview;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.base.common.util.log.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BedAdminSettingAdapter;
import com.xg.smartbed.client.adapter.BedMemberSettingAdapter;
import com.xg.smartbed.client.adapter.DeviceListAdapter;
import com.xg.smartbed.client.adapter.MattressMemberSettingAdapter;
import com.xg.smartbed.client.adapter.NiaoshiMemberSettingAdapter;
import com.xg.smartbed.client.adapter.TiwenMemberSettingAdapter;
import com.xg.smartbed.client.bean.bleupgrade.BleUpgradeItem;
import com.xg.smartbed.client.bean.bleupgrade.BleUpgradeResult;
import com.xg.smartbed.client.bean.user.BabyBedSettingItem;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.bean.user.BabyDeviceItemResult;
import com.xg.smartbed.client.bean.user.DeviceTypeItem;
import com.xg.smartbed.client.bean.user.SysUser;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;
import com.xg.smartbed.client.ui.widget.DeviceMemberView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceManagementActivity extends BaseActivity {
    /**
     * Read only in refreshUI, to get the cached firmware JSON stored under MATTRESS_FIRMWARE.
     */
    SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Created on the first delete-device tap and reused after that; its adapter is given the
     * deviceList object itself, which refreshUI clears and refills in place.
     */
    CustomListViewDialog deviceDialog;
    /**
     * Each adapter starts with an empty list and only gets items when refreshUI parses the
     * matching settings JSON.
     */
    BedAdminSettingAdapter adapter_bed_admin;
    BedMemberSettingAdapter adapter_bed_member;
    MattressMemberSettingAdapter adapter_mattress;
    NiaoshiMemberSettingAdapter adapter_niaoshi;
    TiwenMemberSettingAdapter adapter_tiwen;
    MySelfInfo mySelfInfo;
    Button btn_member_add, btn_member_delete, exit_account;
    RelativeLayout rl_change_admin, rl_administrator, rl_baby_info, rl_mattress, rl_niaoshi, rl_tiwen;
    LinearLayout ll_bed, ll_member_manage, ll_member_list;
    TextView text_bed_id, text_tiwen_id, text_niaoshi_id, text_mattress_id, text_mattress_upgrade, text_admin;
    NoScrollListview listview_mattress, listview_niaoshi, listview_tiwen, listview_bed_member, listview_bed_admin;
    /**
     * Stays null when MySelfInfo has no current baby device; refreshUI then returns early, but the
     * request methods and onClick dereference it without a check.
     */
    BabyDeviceItem babyDeviceItem;
    /**
     * Delete-menu entries, one per device present, added in the order mattress, bed, Tiwen,
     * Niaoshi, so a dialog position maps straight to an index here.
     */
    List<DeviceTypeItem> deviceList;
    /**
     * Parsed from the record's JSON strings and edited in place by the change*Setting methods. A
     * list is null until its device is found, and it keeps its previous value across refreshUI
     * calls when the device or manager check no longer matches.
     */
    List<BabyBedSettingItem> bedAdminSetting, bedMemberSetting, mattressMemberSetting, tiwenMemberSetting, niaoshiMemberSetting;
    /**
     * Set true before each POST and back to false in both callbacks; getBabyDeviceList leaves it
     * alone.
     */
    boolean isProcessing = false;
    /**
     * The has* flags and isAdmin are recomputed on every refreshUI; isChanged is set by
     * getBabyDeviceList, so the back button then returns REQUEST_ADD_MEMBER even when no setting
     * changed.
     */
    boolean hasBed, hasMattress, hasTiwen, hasNiaoshi, isAdmin = false, isChanged = false;
    // "1": member settings changed, "2": bed admin settings changed
    String settingChanged = "0";

    @Override
    public void onCreate(Bundle bundle) {
        // initData must run before initView, because initView ends with refreshUI, which reads
        // babyDeviceItem and clears deviceList.
        super.onCreate(bundle);
        setContentView(R.layout.fragment_device_managment);
        initData();
        initView();
    }

    void initData() {
        deviceList = new ArrayList<>();
        mySelfInfo = MySelfInfo.getInstance();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
        if (mySelfInfo.getCurrentBabyDevice() != null)
            babyDeviceItem = mySelfInfo.getCurrentBabyDevice();
    }

    /**
     * Binds views and routes their clicks to onClick; refreshUI is called last because it writes
     * into every view bound here.
     */
    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("设备管理");
        findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
        exit_account = (Button) this.findViewById(R.id.exit_account);
        exit_account.setOnClickListener(this);
        btn_member_add = (Button) this.findViewById(R.id.btn_member_add);
        btn_member_add.setOnClickListener(this);
        btn_member_delete = (Button) this.findViewById(R.id.btn_member_delete);
        btn_member_delete.setOnClickListener(this);

        rl_change_admin = (RelativeLayout) this.findViewById(R.id.rl_change_admin);
        rl_change_admin.setOnClickListener(this);
        rl_administrator = (RelativeLayout) this.findViewById(R.id.rl_administrator);
        rl_administrator.setOnClickListener(this);
        rl_baby_info = (RelativeLayout) this.findViewById(R.id.rl_baby_info);
        rl_baby_info.setOnClickListener(this);

        ll_bed = (LinearLayout) this.findViewById(R.id.ll_bed);
        rl_mattress = (RelativeLayout) this.findViewById(R.id.rl_mattress);
        rl_niaoshi = (RelativeLayout) this.findViewById(R.id.rl_niaoshi);
        rl_tiwen = (RelativeLayout) this.findViewById(R.id.rl_tiwen);
        text_bed_id = (TextView) this.findViewById(R.id.text_bed_id);
        text_tiwen_id = (TextView) this.findViewById(R.id.text_tiwen_id);
        text_niaoshi_id = (TextView) this.findViewById(R.id.text_niaoshi_id);
        text_mattress_id = (TextView) this.findViewById(R.id.text_mattress_id);
        text_mattress_upgrade = (TextView) this.findViewById(R.id.text_mattress_upgrade);
        text_mattress_upgrade.setOnClickListener(this);

        text_admin = (TextView) this.findViewById(R.id.text_admin);
        ll_member_list = (LinearLayout) this.findViewById(R.id.ll_member_list);
        ll_member_manage = (LinearLayout) this.findViewById(R.id.ll_member_manage);

        adapter_bed_member = new BedMemberSettingAdapter(this, new ArrayList<BabyBedSettingItem>());
        listview_bed_member = (NoScrollListview) this.findViewById(R.id.listview_bed_member);
        listview_bed_member.setAdapter(adapter_bed_member);

        adapter_bed_admin = new BedAdminSettingAdapter(this, new ArrayList<BabyBedSettingItem>());
        listview_bed_admin = (NoScrollListview) this.findViewById(R.id.listview_bed_admin);
        listview_bed_admin.setAdapter(adapter_bed_admin);

        adapter_mattress = new MattressMemberSettingAdapter(this, new ArrayList<BabyBedSettingItem>());
        listview_mattress = (NoScrollListview) this.findViewById(R.id.listview_mattress);
        listview_mattress.setAdapter(adapter_mattress);

        adapter_tiwen = new TiwenMemberSettingAdapter(this, new ArrayList<BabyBedSettingItem>());
        listview_tiwen = (NoScrollListview) this.findViewById(R.id.listview_tiwen);
        listview_tiwen.setAdapter(adapter_tiwen);

        adapter_niaoshi = new NiaoshiMemberSettingAdapter(this, new ArrayList<BabyBedSettingItem>());
        listview_niaoshi = (NoScrollListview) this.findViewById(R.id.listview_niaoshi);
        listview_niaoshi.setAdapter(adapter_niaoshi);
        refreshUI();
    }

    /**
     * Rebuilds the whole screen from babyDeviceItem. Flags and deviceList are reset first, so a
     * second call after a reload does not add duplicate delete entries or keep stale admin state.
     */
    void refreshUI() {
        isAdmin = false;
        hasNiaoshi = false;
        hasTiwen = false;
        hasMattress = false;
        hasBed = false;
        deviceList.clear();
        // With no record the sections keep their layout defaults and deviceList stays empty.
        if (babyDeviceItem == null) {
            return;
        }

        // A mattress counts as present only when its onlyMark is non-empty; an empty mark hides
        // the section just as a null mattress does.
        if (babyDeviceItem.geteMattress() != null && StringUtils.isNotEmpty(babyDeviceItem.geteMattress().getOnlyMark())) {
            hasMattress = true;
            text_mattress_id.setText("床垫(" + babyDeviceItem.geteMattress().getOnlyMark() + ")");
            rl_mattress.setVisibility(View.VISIBLE);

            DeviceTypeItem item = new DeviceTypeItem();
            item.setName("删除床垫");
            item.setType(2);
            deviceList.add(item);

            // getbMember() is dereferenced without a null check whenever a mattress, bed, Tiwen or
            // Niaoshi device is present.
            mattressMemberSetting = JsonHelper.getList(babyDeviceItem.getbMember().getMattressMemberSettings(), new TypeToken<List<BabyBedSettingItem>>() {
            }.getType());
            if (mattressMemberSetting != null) {
                adapter_mattress.setItems(mattressMemberSetting);
            }
            // The firmware check runs only when the logged-in user id equals the manage id held in
            // MySelfInfo and the parsed BodyInfo has a mattress entry.
            if (mySelfInfo.getSysUserid().equals(mySelfInfo.getCurrentBabyManageId())) {
                BodyInfo bodyInfo = JsonHelper.getData(mySelfInfo.getBodyInfo(), BodyInfo.class);
                if (bodyInfo != null && bodyInfo.getMattress() != null) {
                    // When the cache is empty neither branch below runs, so the upgrade label
                    // keeps whatever visibility it had.
                    String bleInfoString = sharedPreferencesUtil.getData("MATTRESS_FIRMWARE");
                    if (StringUtils.isNotEmpty(bleInfoString)) {
                        BleUpgradeResult bleUpgradeResult = JsonHelper.getData(bleInfoString, BleUpgradeResult.class);
                        BleUpgradeItem newBleInfo = bleUpgradeResult.getData().getFirmwareEdition();
                        // Editions are compared as floats: a device at "1.5" with a cached edition
                        // of "1.6" gives 1.5 < 1.6, so the label reads "V1.6" and becomes visible;
                        // equal or higher device editions hide it.
                        float version = Float.parseFloat(newBleInfo.getEdition());
                        float deviceVersion = Float.parseFloat(babyDeviceItem.geteMattress().getFirmwareEdition());
                        if (deviceVersion < version) {
                            text_mattress_upgrade.setText("固件升级:V" + newBleInfo.getEdition());
                            text_mattress_upgrade.setVisibility(View.VISIBLE);
                        } else {
                            text_mattress_upgrade.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } else {
            rl_mattress.setVisibility(View.GONE);
        }
        // Presence is decided by the serial number, while the label shows onlyMark, and
        // deleteDevice tests onlyMark; the two can disagree for a bed with a serial but no mark.
        if (babyDeviceItem.geteBabyBed() != null && StringUtils.isNotEmpty(babyDeviceItem.geteBabyBed().getSerialNumber())) {
            hasBed = true;
            text_bed_id.setText("婴儿床(" + babyDeviceItem.geteBabyBed().getOnlyMark() + ")");
            ll_bed.setVisibility(View.VISIBLE);

            DeviceTypeItem item = new DeviceTypeItem();
            item.setName("删除婴儿床");
            item.setType(1);
            deviceList.add(item);


            bedMemberSetting = JsonHelper.getList(babyDeviceItem.getbMember().getBabyBedMemberSettings(), new TypeToken<List<BabyBedSettingItem>>() {
            }.getType());
            if (bedMemberSetting != null) {
                adapter_bed_member.setItems(bedMemberSetting);
            }
            // The manager settings are parsed only for the manager; for anyone else
            // bedAdminSetting keeps its earlier value, which is null on the first call.
            if (mySelfInfo.getSysUserid().equals(mySelfInfo.getCurrentBabyManageId())) {
                bedAdminSetting = JsonHelper.getList(babyDeviceItem.getbBabyBed().getBabyBedManagerSettings(), new TypeToken<List<BabyBedSettingItem>>() {
                }.getType());
                if (bedAdminSetting != null) {
                    // Only the list shown by the admin adapter loses the first
                    // "devicePasswordSettings" entry; bedAdminSetting keeps it, so the back-button
                    // comparison and the upload see the server's full list. Break right after
                    // remove: continuing the for-each after a structural change would throw
                    // ConcurrentModificationException.
                    List<BabyBedSettingItem> shownSetting = new ArrayList<>(bedAdminSetting);
                    for (BabyBedSettingItem settingItem : shownSetting) {
                        if (settingItem.getEnglishName().equals("devicePasswordSettings")) {
                            shownSetting.remove(settingItem);
                            break;
                        }
                    }
                    adapter_bed_admin.setItems(shownSetting);
                }
            }
        } else {
            ll_bed.setVisibility(View.GONE);
        }
        if (babyDeviceItem.geteThermometer() != null && StringUtils.isNotEmpty(babyDeviceItem.geteThermometer().getOnlyMark())) {
            hasTiwen = true;
            text_tiwen_id.setText("体温仪(" + babyDeviceItem.geteThermometer().getOnlyMark() + ")");
            rl_tiwen.setVisibility(View.VISIBLE);

            DeviceTypeItem item = new DeviceTypeItem();
            item.setName("删除体温仪");
            item.setType(3);
            deviceList.add(item);

            tiwenMemberSetting = JsonHelper.getList(babyDeviceItem.getbMember().getThermometerMemberSettings(), new TypeToken<List<BabyBedSettingItem>>() {
            }.getType());
            if (tiwenMemberSetting != null) {
                adapter_tiwen.setItems(tiwenMemberSetting);
            }
        } else {
            rl_tiwen.setVisibility(View.GONE);
        }
        if (babyDeviceItem.geteWetInstrument() != null && StringUtils.isNotEmpty(babyDeviceItem.geteWetInstrument().getOnlyMark())) {
            hasNiaoshi = true;
            text_niaoshi_id.setText("尿湿仪(" + babyDeviceItem.geteWetInstrument().getOnlyMark() + ")");
            rl_niaoshi.setVisibility(View.VISIBLE);

            DeviceTypeItem item = new DeviceTypeItem();
            item.setName("删除尿湿仪");
            item.setType(4);
            deviceList.add(item);

            niaoshiMemberSetting = JsonHelper.getList(babyDeviceItem.getbMember().getWetInstrumentMemberSettings(), new TypeToken<List<BabyBedSettingItem>>() {
            }.getType());
            if (niaoshiMemberSetting != null) {
                adapter_niaoshi.setItems(niaoshiMemberSetting);
            }
        } else {
            rl_niaoshi.setVisibility(View.GONE);
        }
        // The member rows are rebuilt from scratch on every refresh so deleted or added members
        // don't linger.
        ll_member_list.removeAllViewsInLayout();
        // The manager's row is inserted at index 0 and everyone else is appended, so index 0 holds
        // the manager whenever the manager is in the list; btn_member_delete depends on that
        // order.
        for (SysUser sysUser : babyDeviceItem.getSysUserList()) {
            if (sysUser.getSysUserid().equals(babyDeviceItem.getbBaby().getManageId())) {
                text_admin.setText("管理员:" + sysUser.getNickname());
                if (mySelfInfo.getSysUserid().equals("" + sysUser.getSysUserid())) {
                    isAdmin = true;
                    rl_change_admin.setVisibility(View.VISIBLE);
                    ll_member_manage.setVisibility(View.VISIBLE);
                    // The bottom button label follows the same three cases onClick uses for
                    // exit_account: a manager with devices deletes a device, a manager without
                    // devices deletes the baby, and anyone else deletes the baby.
                    if (hasBed || hasMattress || hasTiwen || hasNiaoshi) {
                        exit_account.setText("删除设备");
                    } else {
                        exit_account.setText("删除宝宝");
                    }
                } else {
                    rl_change_admin.setVisibility(View.GONE);
                    ll_member_manage.setVisibility(View.GONE);
                    exit_account.setText("删除宝宝");
                }
                DeviceMemberView memberView = new DeviceMemberView(this, null);
                ll_member_list.addView(memberView, 0);
                memberView.setTag("" + sysUser.getSysUserid());
                memberView.initview(sysUser.getNickname(), sysUser.getHeadPortrait());
            } else {
                // Only non-manager rows get a delete callback, so the manager can never be removed
                // from this list.
                DeviceMemberView memberView = new DeviceMemberView(this, null);
                ll_member_list.addView(memberView);
                memberView.setTag("" + sysUser.getSysUserid());
                memberView.initview(sysUser.getNickname(), sysUser.getHeadPortrait());
                memberView.setOnDeleteCallback(new DeviceMemberView.OnDeleteCallback() {
                    @Override
                    public void onDelete() {
                        // The callback captures this row's sysUser, so each row deletes its own
                        // member id.
                        deleteMember("" + sysUser.getSysUserid());
                    }
                });
            }
        }

    }

    /**
     * Sets the value of the first entry whose englishName matches the item's name, to 1 when
     * checked and 0 otherwise; with no match nothing changes. bedAdminSetting must already be
     * parsed, or the loop throws. Example: unchecking an entry whose value is 1 sets it to 0, and
     * the back button then sees a JSON difference.
     */
    public void changeBedAdminSetting(BabyBedSettingItem item, boolean checked) {
        for (BabyBedSettingItem settingItem : bedAdminSetting) {
            if (settingItem.getEnglishName().equals(item.getEnglishName())) {
                if (checked) {
                    settingItem.setValue(1);
                } else {
                    settingItem.setValue(0);
                }
                break;
            }
        }
    }

    /**
     * Same match-and-set as changeBedAdminSetting, against the bed member list; requires
     * bedMemberSetting to be non-null.
     */
    public void changeBedMemberSetting(BabyBedSettingItem item, boolean checked) {
        for (BabyBedSettingItem settingItem : bedMemberSetting) {
            if (settingItem.getEnglishName().equals(item.getEnglishName())) {
                if (checked) {
                    settingItem.setValue(1);
                } else {
                    settingItem.setValue(0);
                }
                break;
            }
        }
    }

    /**
     * Same match-and-set, against the mattress member list; requires mattressMemberSetting to be
     * non-null.
     */
    public void changeMattressMemberSetting(BabyBedSettingItem item, boolean checked) {
        for (BabyBedSettingItem settingItem : mattressMemberSetting) {
            if (settingItem.getEnglishName().equals(item.getEnglishName())) {
                if (checked) {
                    settingItem.setValue(1);
                } else {
                    settingItem.setValue(0);
                }
                break;
            }
        }
    }

    /**
     * Same match-and-set, against the Tiwen member list; requires tiwenMemberSetting to be
     * non-null.
     */
    public void changeTiwenMemberSetting(BabyBedSettingItem item, boolean checked) {
        for (BabyBedSettingItem settingItem : tiwenMemberSetting) {
            if (settingItem.getEnglishName().equals(item.getEnglishName())) {
                if (checked) {
                    settingItem.setValue(1);
                } else {
                    settingItem.setValue(0);
                }
                break;
            }
        }
    }

    /**
     * Same match-and-set, against the Niaoshi member list; requires niaoshiMemberSetting to be
     * non-null.
     */
    public void changeNiaoshiMemberSetting(BabyBedSettingItem item, boolean checked) {
        for (BabyBedSettingItem settingItem : niaoshiMemberSetting) {
            if (settingItem.getEnglishName().equals(item.getEnglishName())) {
                if (checked) {
                    settingItem.setValue(1);
                } else {
                    settingItem.setValue(0);
                }
                break;
            }
        }
    }

    /**
     * Posts the settings as JSON strings. Each parameter is sent only when its list exists and its
     * string is non-empty, so passing null for the manager settings (the member-only case in
     * onClick) leaves that key out of the request.
     */
    void updateBabyDeviceInfo(String babyBedManagerSettings, String babyBedMemberSettings, String mattressMemberSettings, String thermometerMemberSettings, String wetInstrumentMemberSettings) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        // The baby id comes from MySelfInfo's current device rather than babyDeviceItem;
        // getBabyDeviceList keeps the two pointing at the same record.
        params.put("bBabyId", "" + mySelfInfo.getCurrentBabyDevice().getbBaby().getbBabyId());
        if (bedAdminSetting != null && StringUtils.isNotEmpty(babyBedManagerSettings)) {
            params.put("babyBedManagerSettings", babyBedManagerSettings);
        }
        if (bedMemberSetting != null && StringUtils.isNotEmpty(babyBedMemberSettings)) {
            params.put("babyBedMemberSettings", babyBedMemberSettings);
        }

        if (mattressMemberSetting != null && StringUtils.isNotEmpty(mattressMemberSettings)) {
            params.put("mattressMemberSettings", mattressMemberSettings);
        }
        if (tiwenMemberSetting != null && StringUtils.isNotEmpty(thermometerMemberSettings)) {
            params.put("thermometerMemberSettings", thermometerMemberSettings);
        }
        if (niaoshiMemberSetting != null && StringUtils.isNotEmpty(wetInstrumentMemberSettings)) {
            params.put("wetInstrumentMemberSettings", wetInstrumentMemberSettings);
        }
        isProcessing = true;
        // getParams ignores its argument and always returns the map built above.
        VolleyService.newInstance("https://api.smartbed.example/app_tiyan/bBaby/updateEquipment").setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String C, String M, UserBabyItemResult result) {
                isProcessing = false;
                ToastAlert.showMsg("设置修改成功");
                if (bedAdminSetting != null) {
                    // babyDeviceItem still holds the pre-edit string because nothing reloads it
                    // before this point, so a mismatch here means the manager settings were
                    // changed and the broadcast is sent.
                    if (!babyDeviceItem.getbBabyBed().getBabyBedManagerSettings().equals(JsonHelper.getJson(bedAdminSetting))) {
                        Intent intent = new Intent("ACTION_NOTIFY_RECEIVER");
                        CMD cmd = new CMD();
                        cmd.setCmdType("6");
                        SyncSetting syncSetting = new SyncSetting();
                        syncSetting.setAction("7");
                        cmd.setSyncSetting(syncSetting);
                        intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                        sendBroadcast(intent);
                    }
                }
                // REQUEST_ADD_MEMBER is returned as the result code, which tells the caller to
                // reload.
                DeviceManagementActivity.this.setResult(REQUEST_ADD_MEMBER);
                DeviceManagementActivity.this.finish();
            }

            @Override
            public void onFailure(String C, int statusCode, String msg) {
                isProcessing = false;
                ToastAlert.showMsg(msg);
                // A failed save also closes the screen after showing the server message, so the
                // edits are not kept.
                DeviceManagementActivity.this.finish();
            }

        }).doPost();
    }

    /**
     * Used when the current user is not the manager (see exit_account). Success closes with 110.
     * Failure clears the flag and shows the server message.
     */
    void deleteBabyByUser(String bBabyId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bBabyId);
        isProcessing = true;
        VolleyService.newInstance("https://api.smartbed.example/app_tiyan/bBaby/deleteBMemberByBBabyId").setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String C, String M, UserBabyItemResult result) {
                isProcessing = false;
                ToastAlert.showMsg("删除宝宝成功");
                DeviceManagementActivity.this.setResult(110);
                DeviceManagementActivity.this.finish();
            }

            @Override
            public void onFailure(String C, int statusCode, String msg) {
                isProcessing = false;
                ToastAlert.showMsg(msg);
            }

        }).doPost();
    }

    /**
     * Used by the manager once no device is left. Success closes with 110. Failure clears the
     * flag and shows the server message.
     */
    void deleteBabyByAdmin(String bBabyId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bBabyId);
        isProcessing = true;
        // Same request shape as deleteBabyByUser; only the endpoint called differs.
        VolleyService.newInstance("https://api.smartbed.example/app_tiyan/bBaby/deleteBBabyInformation").setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String C, String M, UserBabyItemResult result) {
                isProcessing = false;
                ToastAlert.showMsg("删除宝宝成功");
                DeviceManagementActivity.this.setResult(110);
                DeviceManagementActivity.this.finish();
            }

            @Override
            public void onFailure(String C, int statusCode, String msg) {
                isProcessing = false;
                ToastAlert.showMsg(msg);
            }

        }).doPost();
    }

    /**
     * Removes one member. On success the screen stays open and reloads the record, and that reload
     * also sets isChanged.
     */
    void deleteMember(String deleteUserId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", "" + babyDeviceItem.getbBaby().getbBabyId());
        params.put("deleteUserId", deleteUserId);
        isProcessing = true;
        VolleyService.newInstance("https://api.smartbed.example/app_tiyan/bBaby/deleteBMember").setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String C, String M, UserBabyItemResult result) {
                isProcessing = false;
                ToastAlert.showMsg("删除成员成功");
                getBabyDeviceList("" + babyDeviceItem.getbBaby().getbBabyId());
            }

            @Override
            public void onFailure(String C, int statusCode, String msg) {
                isProcessing = false;
                ToastAlert.showMsg(msg);
            }

        }).doPost();
    }

    /**
     * eTypeId is the type stored in the chosen deviceList entry: 1 bed, 2 mattress, 3 Tiwen, 4
     * Niaoshi.
     */
    void deleteDevice(String eTypeId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", "" + babyDeviceItem.getbBaby().getbBabyId());
        params.put("eTypeId", eTypeId);
        isProcessing = true;
        VolleyService.newInstance("https://api.smartbed.example/app_tiyan/bBaby/deleteBBaby").setTypeClass(UserBabyItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String C, String M, UserBabyItemResult result) {
                isProcessing = false;
                ToastAlert.showMsg("删除设备成功");
                // The check reads the record as it was before the delete, so the broadcast is sent
                // whenever a bed with a non-empty onlyMark is present, whatever device type was
                // deleted.
                if (babyDeviceItem.geteBabyBed() != null && StringUtils.isNotEmpty(babyDeviceItem.geteBabyBed().getOnlyMark())) {
                    Intent intent = new Intent("ACTION_NOTIFY_RECEIVER");
                    CMD cmd = new CMD();
                    cmd.setCmdType("6");
                    SyncSetting syncSetting = new SyncSetting();
                    syncSetting.setAction("1");
                    cmd.setSyncSetting(syncSetting);
                    intent.putExtra("cmdData", JsonHelper.getJson(cmd));
                    sendBroadcast(intent);
                }
                DeviceManagementActivity.this.setResult(110);
                DeviceManagementActivity.this.finish();
            }

            @Override
            public void onFailure(String C, int statusCode, String msg) {
                isProcessing = false;
                ToastAlert.showMsg(msg);
            }

        }).doPost();
    }

    /**
     * isChanged is set before the request is sent, so even a failed reload makes the back button
     * return REQUEST_ADD_MEMBER.
     */
    void getBabyDeviceList(String bBabyId) {
        isChanged = true;
        final HashMap<String, String> params = new HashMap<>();
        params.put("appCode", mySelfInfo.getAppCode());
        params.put("bBabyId", bBabyId);
        VolleyService.newInstance("https://api.smartbed.example/app_tiyan/bBaby/queryEquipmentList").setTypeClass(BabyDeviceItemResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String s) {
                        return params;
                    }
                }).setResponse(new IResponse<BabyDeviceItemResult>() {
            @Override
            public void onSuccess(String C, String M, BabyDeviceItemResult result) {
                // A success with no data leaves babyDeviceItem and the screen unchanged.
                if (result != null && result.getData() != null) {
                    babyDeviceItem = result.getData();
                    // Writing the record back to MySelfInfo keeps updateBabyDeviceInfo, which
                    // reads the baby id from there, in step with this screen.
                    mySelfInfo.setCurrentBabyDevice(babyDeviceItem);
                    refreshUI();
                }
            }

            @Override
            public void onFailure(String C, int statusCode, String msg) {
                LogUtil.d("", statusCode + msg);
            }

        }).doGet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each parsed list is serialized and compared with the string it came from. The
            // manager check runs last, so "2" wins over "1". Example: toggling only a mattress
            // entry gives "1" and uploads the member lists without manager settings; toggling a
            // manager entry as well gives "2" and uploads all five.
            case R.id.topBackButtonLayout:
                if (bedMemberSetting != null) {
                    if (!babyDeviceItem.getbMember().getBabyBedMemberSettings().equals(JsonHelper.getJson(bedMemberSetting))) {
                        settingChanged = "1";
                    }
                }
                if (mattressMemberSetting != null) {
                    if (!babyDeviceItem.getbMember().getMattressMemberSettings().equals(JsonHelper.getJson(mattressMemberSetting))) {
                        settingChanged = "1";
                    }
                }
                if (tiwenMemberSetting != null) {
                    if (!babyDeviceItem.getbMember().getThermometerMemberSettings().equals(JsonHelper.getJson(tiwenMemberSetting))) {
                        settingChanged = "1";
                    }
                }
                if (niaoshiMemberSetting != null) {
                    if (!babyDeviceItem.getbMember().getWetInstrumentMemberSettings().equals(JsonHelper.getJson(niaoshiMemberSetting))) {
                        settingChanged = "1";
                    }
                }
                if (bedAdminSetting != null) {
                    if (!babyDeviceItem.getbBabyBed().getBabyBedManagerSettings().equals(JsonHelper.getJson(bedAdminSetting))) {
                        settingChanged = "2";
                    }
                }

                if (settingChanged.equals("2")) {
                    updateBabyDeviceInfo(JsonHelper.getJson(bedAdminSetting), JsonHelper.getJson(bedMemberSetting), JsonHelper.getJson(mattressMemberSetting), JsonHelper.getJson(tiwenMemberSetting), JsonHelper.getJson(niaoshiMemberSetting));
                } else if (settingChanged.equals("1")) {
                    updateBabyDeviceInfo(null, JsonHelper.getJson(bedMemberSetting), JsonHelper.getJson(mattressMemberSetting), JsonHelper.getJson(tiwenMemberSetting), JsonHelper.getJson(niaoshiMemberSetting));
                } else {
                    // With nothing to upload, the screen closes, returning REQUEST_ADD_MEMBER only
                    // if a reload happened while it was open.
                    if (isChanged) {
                        setResult(REQUEST_ADD_MEMBER);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.btn_member_add:
                Intent intent = new Intent(this, BabyMemberInvitationActivity.class);
                // Each child screen receives the whole current record under the "data" key.
                intent.putExtra("data", babyDeviceItem);
                startActivityForResult(intent, REQUEST_ADD_MEMBER);
                break;
            case R.id.rl_baby_info:
                intent = new Intent(DeviceManagementActivity.this, BabyInfoActivity.class);
                intent.putExtra("data", babyDeviceItem);
                startActivityForResult(intent, REQUEST_BABYINFO_UPDATE);
                break;
            case R.id.rl_change_admin:
                intent = new Intent(DeviceManagementActivity.this, BabyAdminChangeActivity.class);
                intent.putExtra("data", babyDeviceItem);
                startActivityForResult(intent, REQUEST_CHANGE_ADMIN);
                break;
            case R.id.text_mattress_upgrade:
                intent = new Intent(this, DeviceBleUpgradeActivity.class);
                // deviceType 2 is the same number the mattress entry uses in deviceList.
                intent.putExtra("deviceType", 2);
                startActivityForResult(intent, REQUEST_DEVICE_BLE_UPGRADE);
                break;
            case R.id.btn_member_delete:
                // Shows the delete image on every member row except index 0, which refreshUI
                // reserves for the manager. Example: with 3 rows, rows 1 and 2 are marked; with 1
                // row nothing happens.
                int count = ll_member_list.getChildCount();
                if (count > 1) {
                    for (int i = 0; i <= count - 1; i++) {
                        if (i >= 1) {
                            DeviceMemberView memberView = (DeviceMemberView) ll_member_list.getChildAt(i);
                            memberView.setImgFlag(R.drawable.xg_shequ_pic_cover_pitxg_shequ_pic_del);
                        }
                    }
                }
                break;
            case R.id.exit_account:
                // The branches match the label set in refreshUI: a manager with devices picks one
                // from the dialog, a manager without devices deletes the baby, and anyone else
                // leaves the baby.
                if (isAdmin) {
                    if (hasBed || hasMattress || hasTiwen || hasNiaoshi) {
                        // The dialog is built once. A later tap only shows it again if it is
                        // hidden, and it keeps reading the same deviceList object.
                        if (deviceDialog == null) {
                            DeviceListAdapter adapter = new DeviceListAdapter(this, deviceList);
                            deviceDialog = new CustomListViewDialog(this, adapter, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The tapped position indexes deviceList. Example: with a
                                    // mattress and a bed, position 1 is the bed entry, so eTypeId
                                    // "1" is sent.
                                    deleteDevice("" + deviceList.get(position).getType());
                                    deviceDialog.dismiss();
                                }
                            });
                            deviceDialog.setTitle("注意:管理员删除设备后，设备记录的数据会被清除，恢复出厂设置");
                            deviceDialog.show();
                        } else {
                            if (!deviceDialog.isShowing()) {
                                deviceDialog.show();
                            }
                        }
                    } else {
                        deleteBabyByAdmin("" + babyDeviceItem.getbBaby().getbBabyId());
                    }
                } else {
                    deleteBabyByUser("" + babyDeviceItem.getbBaby().getbBabyId());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_MEMBER:
            case REQUEST_NO_WATCHTIME_UPDATE:
            case REQUEST_BABYINFO_UPDATE:
            case REQUEST_DEVICE_BLE_UPGRADE:
                // Children signal a change by returning REQUEST_ADD_MEMBER as their result code;
                // only then is the record reloaded.
                if (resultCode == REQUEST_ADD_MEMBER) {
                    getBabyDeviceList("" + babyDeviceItem.getbBaby().getbBabyId());
                }
                break;
            case REQUEST_CHANGE_ADMIN:
                // After a successful manager change this screen does not reload; it closes with
                // 110 instead.
                if (resultCode == REQUEST_ADD_MEMBER) {
                    setResult(110);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request codes for the child screens; REQUEST_ADD_MEMBER doubles as the result code that
     * means "reload", both from children and from this screen to its caller.
     */
    public static final int REQUEST_CHANGE_ADMIN = 99;
    public static final int REQUEST_ADD_MEMBER = 100;
    public static final int REQUEST_NO_WATCHTIME_UPDATE = 101;
    public static final int REQUEST_BABYINFO_UPDATE = 102;
    public static final int REQUEST_DEVICE_BLE_UPGRADE = 103;
}
