/*
 * Serializable bundle of public update fields, so it can travel as an Intent extra to
 * UpdateService.
 */
package com.gallera.car.bean.base;

import java.io.Serializable;

public class Version implements Serializable {
    public String versionName;
    public int versionCode;
    public String title;
    public String comment;
    public String packageUrl;
    public String packageSize;
    public int strategy;
    public int targetCode;

}
