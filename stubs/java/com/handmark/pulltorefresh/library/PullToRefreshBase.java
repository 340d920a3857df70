/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written from
 * the app's calls: a vertical LinearLayout holding a header line and the refreshable view. Pulling
 * the view down from its top (mode PULL_FROM_START or BOTH) calls onPullDownToRefresh, pulling it up
 * from its end (mode BOTH) calls onPullUpToRefresh; the header shows "refreshing" and the
 * last-updated label until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mTouchSlop;
    private final float mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private CharSequence mLastUpdatedLabel;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.DKGRAY);
        mHeader.setPadding(0, 16, 0, 16);
        mHeader.setVisibility(GONE);
        addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLastUpdatedLabel = label;
                updateHeader();
            }
        };
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    private void updateHeader() {
        mHeader.setText(mLastUpdatedLabel == null ? "正在刷新…" : "正在刷新…\n最近更新：" + mLastUpdatedLabel);
    }

    private boolean canPull(float y) {
        return !mRefreshing
                && (mMode != Mode.DISABLED && y - mStartY > mTouchSlop && !mRefreshableView.canScrollVertically(-1)
                || mMode == Mode.BOTH && mStartY - y > mTouchSlop && !mRefreshableView.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY())) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                mPulling = mPulling || canPull(ev.getY());
                if (mPulling) {
                    mRefreshableView.setTranslationY((ev.getY() - mStartY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRefreshableView.setTranslationY(0);
                if (mPulling && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(ev.getY() - mStartY) / 2 > mPullDistance) {
                    mRefreshing = true;
                    updateHeader();
                    mHeader.setVisibility(VISIBLE);
                    if (mListener != null) {
                        if (ev.getY() > mStartY) {
                            mListener.onPullDownToRefresh(this);
                        } else {
                            mListener.onPullUpToRefresh(this);
                        }
                    }
                }
                mPulling = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
