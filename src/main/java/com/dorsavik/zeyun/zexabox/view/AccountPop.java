/*
 * Builds a centred login popup from R.layout.pop_account with account and password fields and a
 * login button that forwards clicks to the caller's listener. Inside that listener the caller
 * reads the entered values through getEtUser and getEtPwd. AndroidUtil.lightOff gets 0.5f when the
 * popup is constructed, not when it is shown, and gets 1.0f again from the dismiss listener.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class AccountPop extends PopupWindow {

    private View mMenuView;
    private Button mBtLogin;
    private EditText mEtAccount;
    private EditText mEtPwd;

    @SuppressLint("InlinedApi")
    public AccountPop(final Context context,View.OnClickListener itemClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_account, null);

        mEtAccount = mMenuView.findViewById(R.id.et_account);
        mEtPwd = mMenuView.findViewById(R.id.et_pwd);

        mBtLogin = mMenuView.findViewById(R.id.bt_pop_login);

        setContentView(mMenuView);
        AndroidUtil.lightOff(0.5f, context);

        // A measure spec of 0 is UNSPECIFIED with no size, so the layout reports its natural size,
        // which then becomes the popup's fixed width and height.
        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        // Older API levels need a non-null background before outside touches and the back key will
        // dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());

        mBtLogin.setOnClickListener(itemClick);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }

    /**
     * Returns the account text with leading and trailing whitespace removed, so "  bob " gives
     * "bob" and an empty field gives an empty string.
     */
    public String getEtUser(){
        return mEtAccount.getText().toString().trim();
    }

    public String getEtPwd(){
        return mEtPwd.getText().toString().trim();
    }
    /**
     * Toggles the popup: if hidden, it is shown centred in parent's window; if showing, it is
     * dismissed, which triggers the 1.0f lightOff call.
     */
    public void showAccountPop(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);

        } else {
            this.dismiss();
        }

    }


}
