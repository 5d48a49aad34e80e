/*
 * Stand-in for the customer-service chat SDK's chat screen: shows the service number it was opened
 * for and that the chat service is not available here (nothing is sent or received).
 * Manifest: <activity android:name="com.hyphenate.helpdesk.easeui.ui.ChatActivity"/>
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String EXTRA_SERVICE_IM_NUMBER = "serviceIMNumber";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("客服：" + getIntent().getStringExtra(EXTRA_SERVICE_IM_NUMBER) + "\n在线客服暂不可用");
        setContentView(text);
    }
}
