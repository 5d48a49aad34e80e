/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.gallera.car;

/** 权限配置类 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.gallera.car.permission.JPUSH_MESSAGE";
    }
}
