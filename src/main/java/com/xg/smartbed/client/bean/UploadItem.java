/*
 * Plain holder for one uploaded file's name, URL, size, baby id and thumbnail.
 */
package com.xg.smartbed.client.bean;

/**
 * 上传到相册的一个多媒体文件(multimedia/add 的 dataList 项)
 */
public class UploadItem {
    private String name;
    private String url;
    /**
     * A double, so fractional sizes such as 0.25 are kept.
     */
    private double size;//MB
    /**
     * Defaults to 0 when it is never set.
     */
    private int bBabyId;
    private String thumbnail;//视频缩略图URL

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

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getbBabyId() {
        return bBabyId;
    }

    public void setbBabyId(int bBabyId) {
        this.bBabyId = bBabyId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
