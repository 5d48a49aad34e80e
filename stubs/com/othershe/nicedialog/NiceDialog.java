// Replacement for the NiceDialog library's NiceDialog, written from the app's calls:
// NiceDialog.init().setLayoutId(..).setConvertListener(..)...show(fm), a BaseNiceDialog configured by chained calls.
package com.othershe.nicedialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class NiceDialog extends BaseNiceDialog {
    private static final String LAYOUT = "layout_id";

    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) layoutId = savedInstanceState.getInt(LAYOUT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAYOUT, layoutId);
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // After the activity is recreated the listener is gone; the layout shows as inflated.
        if (convertListener != null) convertListener.convertView(holder, dialog);
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}
