/*
 * Returns true for every device whose model string, as reported by DeviceUtils, is not exactly
 * "vivoX7".
 */
package com.gallera.car.utils;

import com.blankj.utilcode.util.DeviceUtils;

public class VersionUtils {

    public static boolean isBarColor() {
        if (!DeviceUtils.getModel().equals("vivoX7")) {
            return true;
        }

        return false;


    }
}
