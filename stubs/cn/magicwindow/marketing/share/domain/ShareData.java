/*
 * Stand-in for the marketing SDK's ShareData (the share content the SDK's server would send;
 * none here).
 */
package cn.magicwindow.marketing.share.domain;

public class ShareData {
}
