/*
 * Holds only the picture URL of one banner ad.
 */
package com.xg.smartbed.client.bean.ad;

/**
 * @Description : 广告实体对象
 */
public class BannerAD
{
	private String pictureUrl;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
