// Replacement for the NiceDialog library's ViewConvertListener, written from the app's calls:
// fills in a NiceDialog's inflated layout.
package com.othershe.nicedialog;

public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
