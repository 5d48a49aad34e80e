/*
 * Button that runs a 60-second CountDownTimer: onStart disables it and shows the remaining
 * seconds, and when time runs out or the view is detached, stop restores the saved label and
 * enables it again. A non-null mTimer marks a running countdown.
 */
package com.solnorix.hyena.view.button;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 倒计时按钮 (获取验证码): onStart 后禁用并显示剩余秒数, 60 秒结束后恢复原文字并可再点.
 */
public class CountDownButton extends AppCompatButton {

    private static final long DURATION = 60 * 1000L;

    private CountDownTimer mTimer;
    private CharSequence mText;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void onStart() {
        // Restarting while running only cancels the old timer, so mText keeps the original label
        // instead of capturing the countdown text.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mText = getText();
        }
        setEnabled(false);
        setText(DURATION / 1000 + "秒");
        mTimer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left gives 60399 / 1000 = 60, and 400 ms left gives 1, so
                // the text never shows 0.
                setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    /**
     * With no running timer this does nothing, so detaching an idle button leaves its text as it
     * is.
     */
    private void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
