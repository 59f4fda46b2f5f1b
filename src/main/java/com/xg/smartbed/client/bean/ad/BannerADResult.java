/*
 * Carries an API response whose data payload is a list of BannerAD entries, on top of the common
 * BaseAPIResult fields.
 */
package com.xg.smartbed.client.bean.ad;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

/**
 * @Description : 广告实体对象Result
 */
public class BannerADResult extends BaseAPIResult 
{
	private List<BannerAD> data;

	public List<BannerAD> getData() {
		return data;
	}

	public void setData(List<BannerAD> data) {
		this.data = data;
	}
}
