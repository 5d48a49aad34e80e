/*
 * Stand-in for the marketing SDK's entry point: initSDK does nothing (no marketing service here).
 */
package cn.magicwindow;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
