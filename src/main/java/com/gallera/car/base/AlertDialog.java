/*
 * Confirmation dialog built on BaseNiceDialog. newInstance packs title and content into the
 * arguments bundle, and onCreate reads them back so they survive the fragment being recreated.
 * convertView puts them into dialog_alert and wires the two buttons. Either button dismisses the
 * dialog first, then calls onCancel or onSuccess on the listener if one is set.
 */
package com.gallera.car.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gallera.car.R;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;

public class AlertDialog extends BaseNiceDialog {
    /**
     * Not kept in the arguments, so after the system recreates the dialog it is null and the
     * buttons only dismiss.
     */
    private Listener listener;
    private String title;
    private String content;

    public interface Listener {
        void onSuccess();
        void onCancel();
    }

    public static AlertDialog newInstance(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        AlertDialog dialog = new AlertDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires creation through newInstance; without arguments, getArguments returns null.
        title = bundle.getString("title");
        content = bundle.getString("content");
    }

    /**
     * Returns this so it can be chained with other BaseNiceDialog calls.
     */
    public BaseNiceDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        holder.setText(R.id.tvTitle, title);
        holder.setText(R.id.tvContent, content);
        holder.setOnClickListener(R.id.btnNegative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        holder.setOnClickListener(R.id.btnPositive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_alert;
    }
}
