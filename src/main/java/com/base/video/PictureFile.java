/*
 * Immutable pair of a directory and a file name for a locally saved picture.
 */
package com.base.video;

import java.io.File;

/**
 * 保存在本地的图片文件：目录 + 文件名
 */
public class PictureFile {

    private final String directory;
    private final String fileName;

    public PictureFile(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /** 文件名（用作上传的对象名） */
    public String generateFilename() {
        // Returns the stored name as is; nothing is generated.
        return fileName;
    }

    /** 本地完整路径 */
    public String getFullPath() {
        return new File(directory, fileName).getAbsolutePath();
    }
}
