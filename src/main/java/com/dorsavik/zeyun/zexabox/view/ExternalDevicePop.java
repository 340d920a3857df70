/*
 * Builds an anchored drop-down menu with import, copy and disconnect rows for an external device,
 * inflated from R.layout.pop_external_device. All three rows forward their clicks to the caller's
 * listener. Unlike the centred popups, showExternalDevicePop places this menu below an anchor
 * view, close to the anchor's right edge.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class ExternalDevicePop extends PopupWindow {

    private View mMenuView;
    private LinearLayout importFile;
    private LinearLayout disconnect;
    private LinearLayout copy;

    @SuppressLint("InlinedApi")
    public ExternalDevicePop(final Context context, View.OnClickListener itemClick) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_external_device, null);
        importFile = (LinearLayout) mMenuView.findViewById(R.id.ll_import);
        copy = (LinearLayout) mMenuView.findViewById(R.id.ll_copy);
        disconnect = (LinearLayout) mMenuView.findViewById(R.id.ll_disconnect);
        setContentView(mMenuView);
        AndroidUtil.lightOff(0.5f, context);

        // Measuring first matters because showExternalDevicePop uses getWidth, which is the width
        // set from this measurement, to compute its offset.
        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        importFile.setOnClickListener(itemClick);
        copy.setOnClickListener(itemClick);
        disconnect.setOnClickListener(itemClick);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

    }

    public void showExternalDevicePop(View parent) {
        if (!this.isShowing()) {
            // An xoff of anchor width minus popup width minus 25 puts the popup's right edge 25 px
            // left of the anchor's right edge. With a 100 px anchor and a 300 px popup, xoff is
            // -225, so the popup spans from anchor.left-225 to anchor.left+75.
            this.showAsDropDown(parent,-this.getWidth()+parent.getWidth()-25,0);
        } else {
            this.dismiss();
        }

    }
}
