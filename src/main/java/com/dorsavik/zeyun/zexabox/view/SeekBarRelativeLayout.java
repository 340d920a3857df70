/*
 * Wires a child seek bar to a child label that shows its value with a percent sign, and passes
 * every seek bar event on to one optional outside listener. initSeekBar must run once the children
 * exist and before setProgress or getProcess, since both use the seek bar it looks up.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsavik.zeyun.zexabox.R;

/**
 * Holds a 0..100 SeekBar (seek_bar_relative_layout_seek_bar) and a label
 * (seek_bar_relative_layout_text_view) that shows the value as a percentage.
 */
public class SeekBarRelativeLayout extends RelativeLayout {

    private SeekBar mSeekBar;
    private TextView mTextView;
    private SeekBar.OnSeekBarChangeListener mListener;

    public SeekBarRelativeLayout(Context context) {
        super(context);
    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSeekBar() {
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar_relative_layout_seek_bar);
        mTextView = (TextView) findViewById(R.id.seek_bar_relative_layout_text_view);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, including ones made through setProgress
                // (fromUser false), not only drags.
                mTextView.setText(progress + "%");
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        // Sets the label once for the starting value, since no change event fires until the
        // progress moves.
        mTextView.setText(mSeekBar.getProgress() + "%");
    }

    /**
     * Only one outside listener is kept: a new call replaces the old one, and null stops
     * forwarding.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProcess() {
        return mSeekBar.getProgress();
    }
}
