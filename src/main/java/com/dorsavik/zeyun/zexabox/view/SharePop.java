/*
 * Shows a centred share dialog from R.layout.dialog_share with three share targets (copy private
 * link, WeChat, QQ) and three validity-period radio buttons. The target rows forward clicks to the
 * caller's listener, which can then ask getPeriodTime for the chosen period in days.
 * setContentView runs before the children are looked up, which is harmless because the lookups go
 * through mMenuView directly. Construction passes 0.5f to AndroidUtil.lightOff and dismissal
 * passes 1.0f.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class SharePop extends PopupWindow {

    private View mMenuView;
    private LinearLayout mCopyPrivateLink;
    private LinearLayout mShareWechat;
    private LinearLayout mShareQQ;
    private RadioButton mRbOneDay;
    private RadioButton mRbOneWeek;
    private RadioButton mRbForever;

    @SuppressLint("InlinedApi")
    public SharePop(final Context context,View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.dialog_share, null);
        setContentView(mMenuView);

        mCopyPrivateLink = (LinearLayout) mMenuView.findViewById(R.id.ll_copy_private_link);
        mShareQQ = (LinearLayout) mMenuView.findViewById(R.id.ll_share_qq);
        mShareWechat = (LinearLayout) mMenuView.findViewById(R.id.ll_share_wechat);

        // The radio buttons get no listener; getPeriodTime reads their checked state only when
        // called.
        mRbOneDay = (RadioButton) mMenuView.findViewById(R.id.rb_one_day_period);
        mRbOneWeek = (RadioButton) mMenuView.findViewById(R.id.rb_one_week_period);
        mRbForever = (RadioButton) mMenuView.findViewById(R.id.rb_forever_period);

        mCopyPrivateLink.setOnClickListener(onClickListener);
        mShareWechat.setOnClickListener(onClickListener);
        mShareQQ.setOnClickListener(onClickListener);
        AndroidUtil.lightOff(0.5f, context);

        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }

    /**
     * Maps the checked radio button to days: forever gives 0, one week gives 7, one day gives 1.
     * Forever is tested first, so it wins if several are checked. When none is checked, the
     * initial 0 is returned, which is the same value as forever.
     */
    public int getPeriodTime(){
        int periodTime = 0;
        if(mRbForever.isChecked()){
            periodTime = 0;
        } else if(mRbOneWeek.isChecked()){
            periodTime = 7;
        }else if(mRbOneDay.isChecked()){
            periodTime = 1;
        }
        return periodTime;
    }
    /**
     * Shows the dialog centred when hidden and dismisses it when already showing.
     */
    public void showSharePop(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }

    }
}
