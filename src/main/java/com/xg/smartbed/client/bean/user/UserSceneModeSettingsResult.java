package com.xg.smartbed.client.bean.user;

import com.base.common.bean.BaseAPIResult;
import com.base.common.bean.bedinfo.Scene;

import java.util.List;

/**
 * Reply of eUserDetails/queryUserSceneModeSettings: data is the scene list last saved with
 * updateUserSceneModeSettings (null or empty when nothing was saved).
 */
public class UserSceneModeSettingsResult extends BaseAPIResult {
	private List<Scene> data;

	public List<Scene> getData() {
		return data;
	}

	public void setData(List<Scene> data) {
		this.data = data;
	}
}
