/*
 * Stand-in for the marketing SDK's entry point: initSDK does nothing (no marketing service here).
 */
package cn.veltelio;

public class VelteLioSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
