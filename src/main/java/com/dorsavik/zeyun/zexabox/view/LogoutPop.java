/*
 * Shows a logout menu from R.layout.pop_logout with a safe-logout button and a destroy-user
 * button, both sending clicks to the caller's listener. There is no toggle helper, so callers
 * position it with PopupWindow's own show methods.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class LogoutPop extends PopupWindow {

    private View mMenuView;
    private View mBtDestroyUser;
    private View mBtLogoutSafe;

    @SuppressLint("InlinedApi")
    public LogoutPop(final Context context, View.OnClickListener itemClick) {
        // Passing context to the PopupWindow constructor lets the platform apply its default popup
        // style, which the other popups here skip.
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_logout, null);
        mBtDestroyUser = mMenuView.findViewById(R.id.bt_destroy_user);
        mBtLogoutSafe = mMenuView.findViewById(R.id.bt_logout_safe);


        setContentView(mMenuView);

        // WRAP_CONTENT lets the window size itself when shown, instead of measuring the content in
        // advance as the other popups do.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mBtLogoutSafe.setOnClickListener(itemClick);
        mBtDestroyUser.setOnClickListener(itemClick);

        setBackgroundDrawable(new BitmapDrawable());
        // lightOff receives 0.5f here at construction, before the popup is shown, and receives
        // 1.0f only on dismissal.
        AndroidUtil.lightOff(0.5f, context);

        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }


}
