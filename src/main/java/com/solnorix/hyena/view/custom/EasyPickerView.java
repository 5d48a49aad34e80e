/*
 * Wheel picker that draws up to seven rows around the selected item mCurIndex at the vertical
 * centre, shifted by the drag offset mOffset. A drag adds to mOffset; each time the offset passes
 * half a row, the index steps by one and the offset moves back by a full row, so the index stays
 * on the row nearest the centre. Releasing snaps the offset to zero without animation and reports
 * onScrollFinished. setDataList, updateDataList and moveTo reset or clamp the index and zero the
 * offset, and none of them notify the listener.
 */
package com.solnorix.hyena.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: 竖直显示数据列表, 中间一项为选中项; 上下拖动切换, 松手后停在最近的一项.
 * 选中项变化时回调 onScrollChanged, 停下时回调 onScrollFinished.
 */
public class EasyPickerView extends View {

    /**
     * 选中项上下各显示的项数
     */
    private static final int HALF_VISIBLE = 2;

    private final List<String> mDataList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    /**
     * Row height is 2.5 times the 16sp text size; onMeasure asks for five rows' height.
     */
    private final float mItemHeight;
    private int mCurIndex;
    /**
     * 拖动偏移, 正数表示内容向下移
     */
    private float mOffset;
    private float mLastY;
    private OnScrollChangedListener mListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int curIndex);

        void onScrollFinished(int curIndex);
    }

    public EasyPickerView(Context context) {
        this(context, null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mItemHeight = mTextSize * 2.5f;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    /**
     * 设置数据, 选中第一项
     */
    public void setDataList(List<String> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        mCurIndex = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 更换数据, 保留选中位置 (超出时取最后一项)
     */
    public void updateDataList(List<String> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        // For an empty list, size - 1 is -1, so min gives -1 and max gives 0: the index is 0 with
        // no item, onDraw skips out-of-range rows, and touches are declined.
        mCurIndex = Math.max(0, Math.min(mCurIndex, mDataList.size() - 1));
        mOffset = 0;
        invalidate();
    }

    /**
     * 直接选中 index 项 (超出范围时取最近的一项)
     */
    public void moveTo(int index) {
        mCurIndex = Math.max(0, Math.min(index, mDataList.size() - 1));
        mOffset = 0;
        invalidate();
    }

    /**
     * 停止滚动, 通知监听
     */
    public void onScrollFinished(int curIndex) {
        // onTouchEvent also calls this on release with the final index.
        if (mListener != null) {
            mListener.onScrollFinished(curIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mTextSize);
        float maxWidth = 0;
        for (String text : mDataList) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(text));
        }
        // Width is the widest item at 16sp, plus one text size of margin on each side, plus
        // horizontal padding; resolveSize lets an exact or at-most spec from the parent override
        // it.
        int width = (int) (maxWidth + mTextSize * 2) + getPaddingLeft() + getPaddingRight();
        // For example, 16sp at 32 px gives 80 px rows, so the preferred height is 400 px plus
        // vertical padding.
        int height = (int) (mItemHeight * (HALF_VISIBLE * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // maxDistance is three rows, the distance of the extra row drawn on each side, so ratio
        // reaches 1 there.
        float maxDistance = mItemHeight * (HALF_VISIBLE + 1);
        // One row beyond HALF_VISIBLE on each side is drawn, so a row sliding in during a drag is
        // already painted.
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int index = mCurIndex + i;
            if (index < 0 || index >= mDataList.size()) continue;
            float y = centerY + i * mItemHeight + mOffset;
            // 离中间越远字越小越淡
            float ratio = Math.min(1f, Math.abs(y - centerY) / maxDistance);
            // At the centre ratio is 0, giving full size and alpha 255; one row away with no
            // offset (80 of 240 px) ratio is 1/3, giving 90% size and alpha 187; at ratio 1 it is
            // 70% size and alpha 51.
            mPaint.setTextSize(mTextSize * (1 - 0.3f * ratio));
            mPaint.setColor(Color.argb((int) (255 * (1 - 0.8f * ratio)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops the parent from intercepting the rest of the gesture, so a vertical drag
                // is not taken over by a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int oldIndex = mCurIndex;
                // With 80 px rows at index 5, a 130 px drag down gives 130 > 40, so index 4 and
                // offset 50; then 50 > 40, so index 3 and offset -30, and the loop stops. The
                // loops also stop at the first and last items.
                while (mOffset > mItemHeight / 2 && mCurIndex > 0) {
                    mCurIndex--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2 && mCurIndex < mDataList.size() - 1) {
                    mCurIndex++;
                    mOffset += mItemHeight;
                }
                // 两端不能拖出半项以上
                mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
                // The listener is called once per move event, with only the final index, even when
                // the index jumped several rows.
                if (oldIndex != mCurIndex && mListener != null) {
                    mListener.onScrollChanged(mCurIndex);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap back to the selected row is immediate, and the finished callback fires
                // even when the index did not change.
                mOffset = 0;
                invalidate();
                onScrollFinished(mCurIndex);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
