/*
 * Defines fixed folder paths under the app's root folder on external storage and hands them out as
 * File objects, creating each folder on demand. Every path is a static constant built once when
 * the class loads, from the external storage directory at that moment. Each getter follows the
 * same steps: it builds a File for one constant, calls mkdirs when the folder is missing and
 * returns the File.
 */
package com.base.common.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EnvironmentShare {

    /**
     * Formatted once at class load as year/month/day separated by slashes, so it keeps the date of
     * first use for the whole life of the process.
     */
    static String path = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

 /**
     * SD卡上的应用根目录
     */
    public static final String SHOP = EnvironmentShare.getSdCardAbsolutePath()+ File.separator+"com.xg.smartbed";

    /**
     * 用于保存文件类型的消息
     */
    public static final String FILE = SHOP + File.separator + "file";

    /**
     * 用于保存安装包
     */
    public static final String APK = SHOP + File.separator + "apk";

    /**
     * 缓存目录
     */
    public static final String CACHE_URL = SHOP + "/cache";

    /**
     * 消息文件保存地址
     */
    public static final String MSG_FILE_URL = SHOP + "/msg/file";

    /**
     * 截屏保存地址
     */
    public static final String PRINTSCREEN_URL = SHOP + "/printscreen";

    /**
     * 下载中或者未下载完成的文件
     */
    public static final String TEMP_URL = SHOP + "/temp";

    /**
     * 亲情相册-图片保存地址
     */
    public static final String FAMILY_MEDIA_PHOTO = SHOP + "/media/photo";

    /**
     * 亲情相册-视频保存地址
     */
    public static final String FAMILY_MEDIA_VIDEO = SHOP + "/media/video";

    /**
     * 亲情相册-语音保存地址
     */
    public static final String FAMILY_MEDIA_AUDIO  = SHOP + "/media/audio";

    /**
     * 健康数据
     */
    public static final String HEALTH_HB = SHOP + "/health/hb";
    
    /**
     * 健康数据
     */
    public static final String HEALTH_T = SHOP + "/health/t";
    
    /**
     * 健康数据
     */
    public static final String HEALTH_TH = SHOP + "/health/th";
    
    /**
     * 健康原始数据
     */
    public static final String HEALTH_RAW = SHOP + "/health/raw";
    
    /**
     * 固件升级
     */
    public static final String FIRMWARE_UPGRADE = SHOP + "/firmware";
    
    /**
     * 产品信息
     */
    public static final String PRODUCT = SHOP + "/product";
    /**
     * 相机照片目录
     */
    public static final String USER_IMAGE = getSdCardAbsolutePath()+"/DCIM/Camera";
    
    public  static final String  LOG_DIR=SHOP+"/log";
    
    public  static final String  DOWNLOAD_DIR=SHOP+"/download";

    public static boolean haveSdCard() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only or absent gives false.
        boolean haveSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return haveSdCard;
    }

    /**
     * Unlike getSDCardDir, this does not check the mount state; the class initializer calls it to
     * build SHOP and USER_IMAGE, so those path strings are made even when no card is mounted.
     */
    public static String getSdCardAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSDCardDir() {
        File sdCardDir = null;
        if (haveSdCard())
            sdCardDir = Environment.getExternalStorageDirectory();
        // Gives an empty string rather than null when storage is not mounted, so callers must
        // check for "" before building paths on it.
        return (sdCardDir == null ? "" : sdCardDir.toString());
    }

    /**
     * The boolean from mkdirs is not checked, so the returned File may name a folder that still
     * does not exist, for example when storage is unmounted; callers should not assume it is
     * present.
     */
    public static File getFirmWare() {
        File file = new File(FIRMWARE_UPGRADE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getHealthRaw() {
        File file = new File(HEALTH_RAW);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getLogDir() {
        File file = new File(LOG_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getHealthHBFileDir() {
        File file = new File(HEALTH_HB);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
    
    public static File getHealthTFileDir() {
        File file = new File(HEALTH_T);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
    
    public static File getHealthTHFileDir() {
        File file = new File(HEALTH_TH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getAPKFileDir() {
        File file = new File(APK);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFamilyMediaPhoto() {
        File file = new File(FAMILY_MEDIA_PHOTO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFamilyMediaAudio() {
        File file = new File(FAMILY_MEDIA_AUDIO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFamilyMediaVideo() {
        File file = new File(FAMILY_MEDIA_VIDEO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取文件目录，不存在则创建
     */
    public static File getDownLoadFileDir() {
        // Despite the method name, the folder used is FILE, that is SHOP/file, not DOWNLOAD_DIR.
        File file = new File(FILE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getWaterpullFileDir() {
        // Creates and returns the PRODUCT folder, SHOP/product.
        File file = new File(PRODUCT);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFileTemp() {
        File file = new File(TEMP_URL);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getShopFile() {
        // Creates the root SHOP folder itself; the other getters get it created by mkdirs along
        // with their own subfolder.
        File file = new File(SHOP);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
