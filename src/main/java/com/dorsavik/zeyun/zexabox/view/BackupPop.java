/*
 * Shows a centred backup chooser inflated from R.layout.dialog_backup with two clickable rows, one
 * for an external device and one for the cloud. Both rows go to one caller listener, which tells
 * them apart by view id (R.id.ll_backup2_external_devices or R.id.ll_backup2_cloud). Construction
 * passes 0.5f to AndroidUtil.lightOff and dismissal passes 1.0f.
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

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class BackupPop extends PopupWindow {

    private View mMenuView;
    private LinearLayout mBack2ExternalDevice;
    private LinearLayout mBack2Cloud;

    @SuppressLint("InlinedApi")
    public BackupPop(final Context context, View.OnClickListener itemClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.dialog_backup, null);

        mBack2ExternalDevice = mMenuView.findViewById(R.id.ll_backup2_external_devices);
        mBack2Cloud = mMenuView.findViewById(R.id.ll_backup2_cloud);

        setContentView(mMenuView);
        AndroidUtil.lightOff(0.5f, context);

        // UNSPECIFIED measure specs size the popup to the layout's own content.
        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        // The two rows share itemClick, and nothing here dismisses the popup on a row click, so
        // any closing must come from the listener.
        mBack2Cloud.setOnClickListener(itemClick);
        mBack2ExternalDevice.setOnClickListener(itemClick);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }

    /**
     * Calling this on a popup that is already showing hides it rather than showing it again.
     */
    public void showBackupPop(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);

        } else {
            this.dismiss();
        }

    }

}
