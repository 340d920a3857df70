/*
 * Immutable record of one local image folder: absolute path, name and one image path, all fixed by
 * the constructor.
 */
package com.dorsavik.zeyun.zexabox.model.bean;

/**
 * 本地图片文件夹
 */
public class ImageFolderBean {
    private String dir;
    private String name;
    /**
     * FileManager.getImageFolders passes the first image of the folder in MediaStore query order.
     */
    private String fistImgPath;

    public ImageFolderBean(String dir, String name, String fistImgPath) {
        this.dir = dir;
        this.name = name;
        this.fistImgPath = fistImgPath;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String getFistImgPath() {
        return fistImgPath;
    }
}
