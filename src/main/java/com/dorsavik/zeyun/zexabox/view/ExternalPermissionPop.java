/*
 * Shows a centred popup from R.layout.pop_external_permission that collects an account code and
 * offers cancel and confirm buttons. Confirm clicks reach the caller's listener, which can read
 * the trimmed code through getAccountCode. Cancel clicks only close the popup. Building it passes
 * 0.5f to AndroidUtil.lightOff, and any dismissal passes 1.0f.
 */
package com.dorsavik.zeyun.zexabox.view;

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

public class ExternalPermissionPop extends PopupWindow {

    private View mMenuView;
    private EditText mEtAccountCode;
    private Button mBtCancel;
    private Button mBtSure;

    public ExternalPermissionPop(final Context context, View.OnClickListener itemClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_external_permission, null);
        mEtAccountCode = mMenuView.findViewById(R.id.et_account_code);
        mBtCancel = mMenuView.findViewById(R.id.bt_cancel);
        mBtSure = mMenuView.findViewById(R.id.bt_sure);


        setContentView(mMenuView);
        AndroidUtil.lightOff(0.5f, context);

        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        // A View keeps only one click listener, so the cancel button's itemClick set here is
        // replaced two statements later and never receives clicks.
        mBtCancel.setOnClickListener(itemClick);
        mBtSure.setOnClickListener(itemClick);

        // Cancel closes the popup itself, which runs the dismiss listener below and passes 1.0f to
        // lightOff.
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalPermissionPop.this.dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }

    /**
     * Returns the code field's text, trimmed, or an empty string if nothing was typed. The views
     * stay referenced after dismissal, so the value can still be read then.
     */
    public String getAccountCode(){
        return mEtAccountCode.getText().toString().trim();
    }
    /**
     * Shows the popup centred when hidden and dismisses it when showing.
     */
    public void showExternalPermissionPop(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);

        } else {
            this.dismiss();
        }

    }

}
