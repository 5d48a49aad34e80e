/*
 * Puts the given text on the system clipboard as a plain-text clip labelled "text", reaching the
 * clipboard service through the application context returned by Utils.getApp().
 */
package com.gallera.car.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * 剪贴板
 */
public class ClipboardUtils {

    /**
     * 复制文本
     */
    public static void copyText(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
