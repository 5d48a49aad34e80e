/*
 * Stand-in for the marketing SDK's Util: the SDK shows no dialog here, so dismissDialog has
 * nothing to dismiss.
 */
package cn.magicwindow.common.util;

public class Util {

    public static void dismissDialog() {
    }
}
