/*
 * Groups one date's album media into three lists of AlbumMediaItem entries, one each for audio,
 * pictures and video, with the date kept as a plain string. It is the payload wrapped by
 * AlbumMediaResult. Every getter returns its field as stored, which is null until the matching
 * setter has been called.
 */
package com.xg.smartbed.client.bean.album;

import com.base.common.bean.BaseAPIResult;

import java.util.List;

/**
 * @Description : 相册Result 
 */
public class AlbumMedia extends BaseAPIResult 
{
	private List<AlbumMediaItem> multimediaAudioList; 		//相册语音
	private List<AlbumMediaItem> multimediaPictureList;		//相册图片
	private List<AlbumMediaItem> multimediaVideoList;		//相册视频
	private String date;									//日期
	
	public List<AlbumMediaItem> getMultimediaAudioList() {
		return multimediaAudioList;
	}
	public void setMultimediaAudioList(List<AlbumMediaItem> multimediaAudioList) {
		this.multimediaAudioList = multimediaAudioList;
	}
	public List<AlbumMediaItem> getMultimediaPictureList() {
		return multimediaPictureList;
	}
	public void setMultimediaPictureList(List<AlbumMediaItem> multimediaPictureList) {
		this.multimediaPictureList = multimediaPictureList;
	}
	public List<AlbumMediaItem> getMultimediaVideoList() {
		return multimediaVideoList;
	}
	public void setMultimediaVideoList(List<AlbumMediaItem> multimediaVideoList) {
		this.multimediaVideoList = multimediaVideoList;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
}
