/*
 * Builds a drop-down menu with revert and delete buttons from R.layout.pop_recycle, both forwarded
 * to the caller's listener. It is sized by a measurement pass and anchored with the same
 * right-aligned offset as ExternalDevicePop. It passes 0.5f to lightOff on construction and 1.0f
 * on dismissal.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

public class RecyclePop extends PopupWindow {

    private View mMenuView;
    private Button mBtRevert;
    private Button mBtDelete;

    @SuppressLint("InlinedApi")
    public RecyclePop(final Context context,View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_recycle, null);

        mBtDelete = (Button) mMenuView.findViewById(R.id.bt_delete);
        mBtRevert = (Button) mMenuView.findViewById(R.id.bt_revert);

        setContentView(mMenuView);
        AndroidUtil.lightOff(0.5f, context);

        // getWidth later returns this measured width, and the drop-down offset depends on it.
        mMenuView.measure(0, 0);
        setWidth(mMenuView.getMeasuredWidth());
        setHeight(mMenuView.getMeasuredHeight());

        setFocusable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        // The dismiss listener and the button listeners only run after the popup is shown, so
        // their registration order here has no effect.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AndroidUtil.lightOff(1.0f,context);
            }
        });

        mBtRevert.setOnClickListener(onClickListener);
        mBtDelete.setOnClickListener(onClickListener);

    }

    public void showRecyclePopLocation(View parent) {
        if (!this.isShowing()) {
            // The offset is anchorWidth - popupWidth - 25. With a 60 px anchor and a 200 px popup,
            // xoff is -165, so the popup's right edge ends 25 px short of the anchor's right edge.
            this.showAsDropDown(parent,-this.getWidth()+parent.getWidth()-25,0);
        } else {
            this.dismiss();
        }

    }
}
