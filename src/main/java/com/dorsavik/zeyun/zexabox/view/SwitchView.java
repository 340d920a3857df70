/*
 * Draws a pill-shaped track, green when on and grey when off, with a white knob at the right or
 * left end. It measures to 48x28 dp unless the parent fixes the size.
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
 * A plain on/off switch. A tap flips it and then performs the click, so the screen's click
 * handler sees the new state through its own flag.
 */
public class SwitchView extends View {

    private boolean isOpened;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps go through performClick even with no click listener set, so every tap flips
        // the state.
        setClickable(true);
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Changes the state and redraws without running the click listener, for setting it from code.
     */
    public void setOpened(boolean opened) {
        isOpened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!isOpened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isOpened ? Color.parseColor("#4CAF50") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // Knob of radius r - 3 centred r in from the left or right edge: a 96x56 px view gives r
        // 28, knob x 28 off or 68 on, radius 25.
        canvas.drawCircle(isOpened ? w - r : r, r, r - 3, mPaint);
    }
}
