/*
 * Keeps string identifiers and session state in one process-wide instance, created by init and
 * read through getInstance. On construction it opens the private preference file "user_cache_info"
 * and loads nine string fields from it. writeToCache saves those same nine, clearCache empties
 * them in memory and on disk, and removeAppCode drops only appCode and cid. Every other field,
 * such as the device items, video peer and refresh flags, lives only in memory and starts from its
 * initializer whenever an instance is built. getInstance returns null until init has run.
 */
package com.base.common.db.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.xg.smartbed.client.bean.user.BabyDeviceItem;

public class MySelfInfo {
    /**
     * Set only by the first init call; stays null before that.
     */
    private static MySelfInfo mInstance;
    private BabyDeviceItem currentBabyDevice;
    private BabyDeviceItem adminBabyDevice;
    private String currentBabyManageId;
    private String remoteBodyInfo;
    private String currentMessengSender;
    private String videoPeer = "";//正在视频呼叫用户
    private String isPadOnline = "0";    //pad是否在线
    private boolean isVideoRecording = false;    //视频是否在录制
    private boolean isCurrentDataRefreshing = false;    //当前宝宝体态数据是否在刷新
    private String mattressVersion = "";     //床版本信息
    /**
     * userId, sysUserid, cid, appCode, access_pwd, invitationCode, currentBabyId,
     * currentStatusType and currentStatusBabyId are the fields that writeToCache persists and
     * getCache reloads; sceneInfo, swayInfo, playInfo, bodyInfo and lightInfo are memory-only.
     */
    private String userId;  //USERID
    private String sysUserid;
    private String cid;  //CID
    private String appCode; //appCode
    private String access_pwd;
    private String invitationCode;
    private String currentBabyId;
    private String sceneInfo;
    private String swayInfo;
    private String playInfo;
    private String bodyInfo;
    private String currentStatusType;
    private String currentStatusBabyId;
    private String lightInfo;
    /**
     * Backing store for the nine persisted fields, opened in the constructor and used by all four
     * cache methods.
     */
    private SharedPreferences preferences;
    Context context;

    public boolean isVideoRecording() {
        return isVideoRecording;
    }

    public void setVideoRecording(boolean videoRecording) {
        isVideoRecording = videoRecording;
    }

    public String getMattressVersion() {
        return mattressVersion;
    }

    public void setMattressVersion(String mattressVersion) {
        this.mattressVersion = mattressVersion;
    }

    public boolean isCurrentDataRefreshing() {
        return isCurrentDataRefreshing;
    }

    public void setCurrentDataRefreshing(boolean currentDataRefreshing) {
        isCurrentDataRefreshing = currentDataRefreshing;
    }

    public BabyDeviceItem getCurrentBabyDevice() {
        return currentBabyDevice;
    }

    public void setCurrentBabyDevice(BabyDeviceItem currentBabyDevice) {
        this.currentBabyDevice = currentBabyDevice;
    }

    public BabyDeviceItem getAdminBabyDevice() {
        return adminBabyDevice;
    }

    public void setAdminBabyDevice(BabyDeviceItem adminBabyDevice) {
        this.adminBabyDevice = adminBabyDevice;
    }

    public String getCurrentBabyManageId() {
        return currentBabyManageId;
    }

    public void setCurrentBabyManageId(String currentBabyManageId) {
        this.currentBabyManageId = currentBabyManageId;
    }

    public String getRemoteBodyInfo() {
        return remoteBodyInfo;
    }

    public void setRemoteBodyInfo(String remoteBodyInfo) {
        this.remoteBodyInfo = remoteBodyInfo;
    }

    public String getCurrentMessengSender() {
        return currentMessengSender;
    }

    public void setCurrentMessengSender(String currentMessengSender) {
        this.currentMessengSender = currentMessengSender;
    }

    public String getVideoPeer() {
        return videoPeer;
    }

    public void setVideoPeer(String videoPeer) {
        this.videoPeer = videoPeer;
    }

    public String getIsPadOnline() {
        return isPadOnline;
    }

    public void setIsPadOnline(String isPadOnline) {
        this.isPadOnline = isPadOnline;
    }

    /**
     * Builds the instance only when none exists; later calls, even with another Context, keep the
     * first instance and its preferences.
     */
    public static void init(Context context) {
        if (mInstance == null)
            mInstance = new MySelfInfo(context);
    }

    public static MySelfInfo getInstance() {
        return mInstance;
    }

    /**
     * Loads the persisted fields right after opening the preference file, so a new instance
     * reflects the last saved values, with an empty string for any key never written.
     */
    public MySelfInfo(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("user_cache_info", Context.MODE_PRIVATE);
        getCache();
    }

    public String getLightInfo() {
        return lightInfo;
    }

    public void setLightInfo(String lightInfo) {
        this.lightInfo = lightInfo;
    }

    public String getSysUserid() {
        return sysUserid;
    }

    public void setSysUserid(String sysUserid) {
        this.sysUserid = sysUserid;
    }

    public String getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(String sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public String getSwayInfo() {
        return swayInfo;
    }

    public void setSwayInfo(String swayInfo) {
        this.swayInfo = swayInfo;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public String getBodyInfo() {
        return bodyInfo;
    }

    public void setBodyInfo(String bodyInfo) {
        this.bodyInfo = bodyInfo;
    }

    public String getCurrentStatusBabyId() {
        return currentStatusBabyId;
    }

    public void setCurrentStatusBabyId(String currentStatusBabyId) {
        this.currentStatusBabyId = currentStatusBabyId;
    }

    public String getCurrentStatusType() {
        return currentStatusType;
    }

    public void setCurrentStatusType(String currentStatusType) {
        this.currentStatusType = currentStatusType;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getCurrentBabyId() {
        return currentBabyId;
    }

    public void setCurrentBabyId(String currentBabyId) {
        this.currentBabyId = currentBabyId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAccess_pwd() {
        return access_pwd;
    }

    public void setAccess_pwd(String access_pwd) {
        this.access_pwd = access_pwd;
    }


    /**
     * Saves the nine persisted fields under their keys, and commit blocks until the write
     * finishes. A null field makes putString drop its key, so the next getCache reads it back as
     * an empty string. Memory-only fields such as lightInfo are not saved.
     */
    public void writeToCache() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_id", userId);
        editor.putString("SYS_USER_ID",sysUserid);
        editor.putString("appCode", appCode);
        editor.putString("access_pwd", access_pwd);
        editor.putString("CID", cid);
        editor.putString("CURRENT_STATUS_TYPE", currentStatusType);
        editor.putString("CURRENT_STATUS_BABY_ID", currentStatusBabyId);
        editor.putString("CURRENT_BABYID", currentBabyId);
        editor.putString("INVITATION_CODE", invitationCode);
        editor.commit();
    }

    /**
     * Sets the persisted fields to empty strings rather than null, then clears every key in the
     * preference file. Memory-only fields such as currentBabyDevice keep their values.
     */
    public void clearCache() {
        userId = "";
        sysUserid="";
        appCode = "";
        access_pwd = "";
        cid = "";
        currentBabyId = "";
        invitationCode = "";
        currentStatusType = "";
        currentStatusBabyId = "";
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Empties only appCode and cid, in memory and in preferences, leaving userId and the other
     * saved values in place.
     */
    public void removeAppCode() {
        appCode = "";
        cid = "";
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("appCode");
        editor.remove("CID");
        editor.commit();
    }

    /**
     * Overwrites the nine persisted fields from preferences, using an empty string for each
     * missing key, and leaves memory-only fields alone. Calling it again discards unsaved changes
     * to those nine.
     */
    public void getCache() {
        userId = preferences.getString("user_id", "");
        sysUserid=preferences.getString("SYS_USER_ID","");
        appCode = preferences.getString("appCode", "");
        access_pwd = preferences.getString("access_pwd", "");
        cid = preferences.getString("CID", "");
        currentBabyId = preferences.getString("CURRENT_BABYID", "");
        currentStatusType = preferences.getString("CURRENT_STATUS_TYPE", "");
        currentStatusBabyId = preferences.getString("CURRENT_STATUS_BABY_ID", "");
        invitationCode = preferences.getString("INVITATION_CODE", "");
    }
}
