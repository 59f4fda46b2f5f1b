/*
 * Loads the user's saved scene settings from the server, groups them into three lists by name
 * prefix and shows them through ProfileSettingAdapter, which holds the same mList. profileSetting
 * keeps the JSON of the list as it was loaded, or of the defaults when loading fails. Tapping back
 * flattens mList into one JSON array and compares it with profileSetting. An unchanged list closes
 * the screen at once. A changed one is sent to the update endpoint, and the screen closes only
 * when that save succeeds.
 */
package com.xg.smartbed.client.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.bean.bedinfo.Scene;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.device.ProfileSettingAdapter;
import com.xg.smartbed.client.bean.user.UserSceneModeSettingsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceProfilesSettingActivity extends BaseActivity {
	final String TAG = getClass().getSimpleName();
	TextView text_back;
	ListView listview;

	boolean isProcessing = false;

	ProfileSettingAdapter adapter;
	/**
	 * One inner list per scene group, in the order appease, asleep, accompany. The adapter is
	 * built over this same list object, so it is filled in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	List<List<Scene>> mList;
	SharedPreferencesUtil sharedPreferencesUtil;

	String profileSetting;
	String xgNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_profile_setting);
		initViews();
	}

	void initViews() {
		initTitle();
		titleHelper.setLeftButtonText("设置");

		mList = new ArrayList<>();
		adapter = new ProfileSettingAdapter(this, mList);

		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);

		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
		xgNumber = MySelfInfo.getInstance().getUserId();

		// Called last, once the adapter is attached and xgNumber is read, because the request
		// sends xgNumber and the response fills mList.
		getProfileSetting();
	}

	// 获取场景设置
	void getProfileSetting() {
		final HashMap<String, String> params = new HashMap<>();
		params.put("xgNumber", xgNumber);

		VolleyService
				.newInstance("https://www.smartbed.example/app_tiyan/eUserDetails/queryUserSceneModeSettings")
				.setTypeClass(UserSceneModeSettingsResult.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String URL) {
						return params;
					}
				})
				.setResponse(new IResponse<UserSceneModeSettingsResult>() {
					@Override
					public void onSuccess(String url, String responseData, UserSceneModeSettingsResult result) {
						// The saved scenes are shown and kept as profileSetting, so back saves
						// only a changed list. Nothing saved yet shows the defaults.
						if (result.getData() == null || result.getData().isEmpty()) {
							// profileSetting is left unset on this path, so leaving the screen
							// afterwards sends the defaults to the server.
							resetSetting();
							return;
						}
						// Taken from the server's list before grouping. A server order that
						// differs from the flattened appease, asleep, accompany order, or a scene
						// dropped by grouping, makes the back-button JSON differ even when nothing
						// was edited.
						profileSetting = JsonHelper.getJson(result.getData());
						handleScene(result.getData());
					}

					@Override
					public void onFailure(String url, int errorNo, String strMsg) {
						// On a failed load the defaults are shown and their flattened JSON becomes
						// the baseline, so going back without edits saves nothing.
						resetSetting();
						List<Scene> list = new ArrayList<>();
						for (List<Scene> scenes : mList) {
							list.addAll(scenes);
						}
						profileSetting = JsonHelper.getJson(list);
					}
				})
				.doPost();
	}

	void resetSetting() {
		// Builds the default groups of four scenes each, named by the prefix alone or followed by
		// 1, 2 or 3. Only the first of each group gets check state 1. mList is cleared before the
		// groups are added, so repeated calls never stack groups.
		List<Scene> list1 = new ArrayList<>();
		List<Scene> list2 = new ArrayList<>();
		List<Scene> list3 = new ArrayList<>();

		Scene scene1 = new Scene(); scene1.setName("appease"); scene1.setCheckState(1);
		Scene scene2 = new Scene(); scene2.setName("appease1");
		Scene scene3 = new Scene(); scene3.setName("appease2");
		Scene scene4 = new Scene(); scene4.setName("appease3");
		list1.add(scene1);
		list1.add(scene2);
		list1.add(scene3);
		list1.add(scene4);
		Scene scene11 = new Scene(); scene11.setCheckState(1); scene11.setName("asleep");
		Scene scene12 = new Scene(); scene12.setName("asleep1");
		Scene scene13 = new Scene(); scene13.setName("asleep2");
		Scene scene14 = new Scene(); scene14.setName("asleep3");
		list2.add(scene11);
		list2.add(scene12);
		list2.add(scene13);
		list2.add(scene14);
		Scene scene21 = new Scene(); scene21.setCheckState(1); scene21.setName("accompany");
		Scene scene22 = new Scene(); scene22.setName("accompany1");
		Scene scene23 = new Scene(); scene23.setName("accompany2");
		Scene scene24 = new Scene(); scene24.setName("accompany3");
		list3.add(scene21);
		list3.add(scene22);
		list3.add(scene23);
		list3.add(scene24);

		mList.clear();
		mList.add(list1);
		mList.add(list2);
		mList.add(list3);

		adapter.notifyDataSetChanged();
	}

	void handleScene(List<Scene> scenes) {
		List<Scene> list1 = new ArrayList<>();
		List<Scene> list2 = new ArrayList<>();
		List<Scene> list3 = new ArrayList<>();

		// Names are matched by prefix. A scene that matches none of the three prefixes is left
		// out, so it is also missing from the JSON sent back on exit.
		for (Scene scene : scenes) {
			if (scene.getName().startsWith("appease")) {
				list1.add(scene);
			} else if (scene.getName().startsWith("asleep")) {
				list2.add(scene);
			} else if (scene.getName().startsWith("accompany")) {
				list3.add(scene);
			}
		}

		// The three groups are appended to mList in a fixed order, and each keeps the server's
		// order of its scenes.
		mList.add(list1);
		mList.add(list2);
		mList.add(list3);

		adapter.notifyDataSetChanged();
	}

	// 更新场景设置
	void updateProfileSetting(String profileJson) {
		// isProcessing blocks a second update while one is pending, for example after a repeated
		// back tap. Both callbacks reset it, so a failed save can be retried.
		if (isProcessing)
			return;
		isProcessing = true;

		final HashMap<String, String> params = new HashMap<>();
		params.put("xgNumber", xgNumber);
		params.put("userSceneModeSettings", profileJson);

		VolleyService
				.newInstance("https://www.smartbed.example/app_tiyan/eUserDetails/updateUserSceneModeSettings")
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String URL) {
						return params;
					}
				})
				.setResponse(new IResponse<Object>() {
					@Override
					public void onSuccess(String url, String responseData, Object object) {
						// The screen closes once the save succeeds; on failure it stays open.
						ToastAlert.showMsg("设置保存成功");
						isProcessing = false;
						finish();
					}

					@Override
					public void onFailure(String url, int errorNo, String strMsg) {
						isProcessing = false;
						ToastAlert.showMsg("设置保存失败");
					}
				})
				.doGet();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.text_back) {
			// Flattens the groups in display order into the same single-list shape as the baseline
			// stored in profileSetting.
			List<Scene> list = new ArrayList<>();
			for (List<Scene> scenes : mList) {
				list.addAll(scenes);
			}
			String profileJson = JsonHelper.getJson(list);
			// An empty serialization is treated like no change, and the screen just closes.
			if (StringUtils.isEmpty(profileJson)) {
				finish();
				return;
			}
			if (profileJson.equals(profileSetting)) {
				finish();
				return;
			}
			updateProfileSetting(profileJson);
		}
	}
}
