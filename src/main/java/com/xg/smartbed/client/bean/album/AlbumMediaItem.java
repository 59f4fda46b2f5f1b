/*
 * Describes one album media entry. It has separate id fields for audio, picture and video, plus a
 * baby id, a name, a media URL, a thumbnail URL, an add time, a size and two action ids, each a
 * plain field with a getter and setter. getThumbnail and setThumbnail read and write the same
 * thumbnailUrl field as getThumbnailUrl and setThumbnailUrl, so the two pairs are interchangeable.
 */
package com.xg.smartbed.client.bean.album;

import com.base.common.bean.BaseAPIResult;

/**
 * @Description : 相册 多媒体实体对象
 */
public class AlbumMediaItem extends BaseAPIResult 
{
	private int multimediaAudioId;//相册语音ID
	private int multimediaPictureId;//相册图片ID
	private int multimediaVideo;//相册视频ID
	private int bBabyId;//宝贝Id
	private String name;//相册名称
	private String url;//图片或音频或视频的Url
	private String thumbnailUrl;//图片缩略图URL
	private String addTime;//添加日期
	private int selfMotion;//自动动作ID
	private int  actionClassId;
	/**
	 * Unlike the other fields, size has package access instead of private and holds a double.
	 * getSize and setSize read and write it directly.
	 */
	double size;
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public int getMultimediaAudioId() {
		return multimediaAudioId;
	}
	public void setMultimediaAudioId(int multimediaAudioId) {
		this.multimediaAudioId = multimediaAudioId;
	}
	public int getMultimediaPictureId() {
		return multimediaPictureId;
	}
	public void setMultimediaPictureId(int multimediaPictureId) {
		this.multimediaPictureId = multimediaPictureId;
	}
	public int getMultimediaVideo() {
		return multimediaVideo;
	}
	public void setMultimediaVideo(int multimediaVideo) {
		this.multimediaVideo = multimediaVideo;
	}
	public int getbBabyId() {
		return bBabyId;
	}
	public void setbBabyId(int bBabyId) {
		this.bBabyId = bBabyId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public double getSize() {
		return size;
	}
	public void setSize(double size) {
		this.size = size;
	}
	/**
	 * A second accessor pair over thumbnailUrl, so a value set through either pair is returned by
	 * both.
	 */
	public String getThumbnail() {
		return thumbnailUrl;
	}
	public void setThumbnail(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public int getSelfMotion() {
		return selfMotion;
	}
	public void setSelfMotion(int selfMotion) {
		this.selfMotion = selfMotion;
	}
	public int getActionClassId() {
		return actionClassId;
	}
	public void setActionClassId(int actionClassId) {
		this.actionClassId = actionClassId;
	}
}
