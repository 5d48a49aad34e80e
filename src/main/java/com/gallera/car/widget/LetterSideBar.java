/*
 * Vertical letter index: the inner height (view height minus top and bottom padding) is split
 * evenly among mLetters, with one letter centred in each slot, and a touch maps to the slot under
 * the finger. Drawing and touch handling share mTouchIndex, the highlighted slot, which is set on
 * down or move and reset to -1 when the finger lifts or the gesture is cancelled. The listener
 * gets a pressed callback only when the slot changes, and a release callback for the slot where
 * the gesture ended.
 */
package com.gallera.car.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: 竖直平分高度画出 mLetters; 按下/滑动时回调 touch(字母, true, 位置), 松手时 touch(字母, false, 位置).
 */
public class LetterSideBar extends View {

    /**
     * Callers assign this array directly; an empty array makes the bar draw nothing and decline
     * touches.
     */
    public String[] mLetters = new String[0];

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private int mTouchIndex = -1;
    private LetterTouchListener mListener;

    public interface LetterTouchListener {
        void touch(CharSequence letter, boolean isTouch, int index);
    }

    public LetterSideBar(Context context) {
        this(context, null);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12sp converted to pixels for the current display; this is the upper bound for the letter
        // size.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterTouchListener(LetterTouchListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.length == 0) return;
        float itemHeight = itemHeight();
        // Letters shrink to 80% of a slot when slots are small: 26 letters in 260 px of inner
        // height give 10 px slots, so the text size becomes 8 px even when 12sp is larger.
        mPaint.setTextSize(Math.min(mTextSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mTouchIndex ? 0xFF000000 : 0xFF777777);
            mPaint.setFakeBoldText(i == mTouchIndex);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // Subtracting half of (ascent + descent) moves the baseline so the glyph's vertical
            // middle sits on the slot centre.
            canvas.drawText(mLetters[i], x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) return false;
        // With top padding 10 and 20 px slots, y = 55 gives 45 / 20 = 2.25, so index 2, the third
        // letter; the next line clamps drags above or below the bar to the first or last letter.
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
        index = Math.max(0, Math.min(index, mLetters.length - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Further MOVE events inside the same slot neither redraw nor notify again.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.touch(mLetters[index], true, index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release callback reports the letter under the final touch position, which
                // the clamped index above computes from the UP or CANCEL event itself.
                mTouchIndex = -1;
                invalidate();
                if (mListener != null) {
                    mListener.touch(mLetters[index], false, index);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
