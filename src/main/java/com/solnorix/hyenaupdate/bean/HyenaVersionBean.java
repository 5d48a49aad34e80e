/*
 * Serializable holder of one release's details, carried as an intent extra to the update screen,
 * with every field set by the constructor. versionCode is compared with targetCode to decide
 * whether to show it; title, versionName, packageSize and comment are displayed, and packageUrl is
 * downloaded.
 */
package com.solnorix.hyenaupdate.bean;

import java.io.Serializable;

/**
 * 新版本信息
 */
public class HyenaVersionBean implements Serializable {

    public int versionCode;
    public String versionName;
    public String title;
    public String comment;
    /**
     * 安装包下载地址
     */
    public String packageUrl;
    /**
     * Shown as given; null or empty hides the size line.
     */
    public String packageSize;
    public int strategy;
    /**
     * 当前安装的版本号
     */
    public int targetCode;

    public HyenaVersionBean(int versionCode, String versionName, String title, String comment, String packageUrl,
                            String packageSize, int strategy, int targetCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.title = title;
        this.comment = comment;
        this.packageUrl = packageUrl;
        this.packageSize = packageSize;
        this.strategy = strategy;
        this.targetCode = targetCode;
    }
}
