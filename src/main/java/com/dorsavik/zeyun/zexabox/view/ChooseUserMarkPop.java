/*
 * Offers six colour buttons (red, blue, yellow, purple, pink, green) in a centred popup from
 * R.layout.pop_choose_user_mark. Every button sends its clicks to the single listener passed in,
 * which identifies the colour by the clicked view's id, such as R.id.red. It passes 0.5f to
 * AndroidUtil.lightOff when built and 1.0f when dismissed. showChooseUserMarkPop toggles between
 * showing and dismissing.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class ChooseUserMarkPop extends PopupWindow {

    /**
     * Root of the inflated layout, kept so it can be set as content and measured.
     */
    private View mMenuView;
    private Button mBtRed;
    private Button mBtBlue;
    private Button mBtYellow;
    private Button mBtPurple;
    private Button mBtPink;
    private Button mBtGreen;

    @SuppressLint("InlinedApi")
    public ChooseUserMarkPop(final Context context, View.OnClickListener itemClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_choose_user_mark, null);
        mBtBlue = mMenuView.findViewById(R.id.blue);
        mBtRed = mMenuView.findViewById(R.id.red);
        mBtYellow = mMenuView.findViewById(R.id.yellow);
        mBtPurple = mMenuView.findViewById(R.id.purple);
        mBtPink = mMenuView.findViewById(R.id.pink);
        mBtGreen = mMenuView.findViewById(R.id.green);


        setContentView(mMenuView);
        AndroidUtil.lightOff(0.5f, context);

        // Measures with unspecified constraints so the popup's fixed size matches the colour
        // grid's natural size.
        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        // A non-null background lets setOutsideTouchable dismiss the popup on older API levels.
        setBackgroundDrawable(new BitmapDrawable());

        // Because one listener is registered on all six buttons, v.getId() inside it is the only
        // way to know which colour was picked.
        mBtRed.setOnClickListener(itemClick);
        mBtBlue.setOnClickListener(itemClick);
        mBtYellow.setOnClickListener(itemClick);
        mBtPurple.setOnClickListener(itemClick);
        mBtPink.setOnClickListener(itemClick);
        mBtGreen.setOnClickListener(itemClick);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }

    /**
     * Shows the popup centred when hidden and dismisses it when already showing.
     */
    public void showChooseUserMarkPop(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);

        } else {
            this.dismiss();
        }

    }

}
