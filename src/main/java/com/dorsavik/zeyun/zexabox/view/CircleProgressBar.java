/*
 * Draws a ring-shaped progress indicator: a light grey full circle with a blue arc over it whose
 * sweep follows a 0..100 value, redrawn each time the value is set.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: 灰色圆环上画出 0..100 的进度弧.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setmProgress(int progress) {
        // Clamps before storing, so 150 becomes 100 and -5 becomes 0; invalidate then schedules
        // onDraw.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is a tenth of the shorter side, at least 2 px, and the rect is inset by half a
        // stroke so the ring stays inside: 200x200 gives stroke 20, rect 10..190; the arc starts
        // at -90 (top), and 50 sweeps 180 degrees.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawArc(mRect, -90, mProgress * 360 / 100f, false, mPaint);
    }
}
