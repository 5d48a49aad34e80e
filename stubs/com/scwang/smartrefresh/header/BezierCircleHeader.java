// Replacement for SmartRefreshLayout 1.x BezierCircleHeader, written from the app's calls: a header View that fills
// with the primary colour and draws a circle in the accent colour, growing while pulled and shown as a ring while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader extends View implements RefreshHeader {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int mBackColor = Color.WHITE;
    private int mFrontColor = 0xFF2C2C2C;
    private float mPercent;
    private boolean mRefreshing;

    public BezierCircleHeader(Context context) {
        this(context, null);
    }

    public BezierCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) mBackColor = colors[0];
        if (colors.length > 1) mFrontColor = colors[1];
        invalidate();
    }

    @Override
    public void onMoving(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(mBackColor);
        float maxRadius = h / 5f;
        float radius = mRefreshing ? maxRadius : maxRadius * Math.min(1f, mPercent);
        float cx = w / 2f, cy = h / 2f;
        mPaint.setColor(mFrontColor);
        if (mRefreshing) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius / 3f);
            mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(mArc, -90, 270, false, mPaint);
        } else if (radius > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
