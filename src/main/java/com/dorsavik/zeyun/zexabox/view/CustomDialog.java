/*
 * A dialog with a message and two buttons whose clicks go to caller-supplied listeners. Texts and
 * listeners set before the dialog is created are held in fields and applied in onCreate. Setters
 * called afterwards also write straight to the views, so either order works.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorsavik.zeyun.zexabox.R;

/**
 * A yes/no message dialog (or another layout with the same buttons). The buttons call the given
 * listeners; the callers dismiss it.
 */
public class CustomDialog extends Dialog {

    private TextView mTvMessage;
    private Button mBtYes;
    private Button mBtNo;
    private String message;
    private String yesText;
    private String noText;
    private onPositiveOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    /**
     * Layout resource inflated in onCreate; a subclass passes its own, which still needs the
     * bt_dialog_yes and bt_dialog_no buttons because their listeners are set without a null check.
     */
    private final int layout;

    public CustomDialog(Context context) {
        this(context, R.layout.dialog_custom);
    }

    protected CustomDialog(Context context, int layout) {
        super(context);
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform refuses window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);
        mBtYes = (Button) findViewById(R.id.bt_dialog_yes);
        mBtNo = (Button) findViewById(R.id.bt_dialog_no);
        // Only non-null texts replace the layout's own text, so an unset value keeps what the
        // layout defines.
        if (message != null) {
            mTvMessage.setText(message);
        }
        if (yesText != null) {
            mBtYes.setText(yesText);
        }
        if (noText != null) {
            mBtNo.setText(noText);
        }
        // The listener fields are read at click time, so a listener set after onCreate still takes
        // effect; with no listener the click does nothing.
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Before onCreate mTvMessage is null and the text is only stored for onCreate to apply.
     */
    public void setMessage(String message) {
        this.message = message;
        if (mTvMessage != null) {
            mTvMessage.setText(message);
        }
    }

    public void setPositiveButton(String text, onPositiveOnclickListener listener) {
        yesText = text;
        yesOnclickListener = listener;
        if (mBtYes != null) {
            mBtYes.setText(text);
        }
    }

    public void setNegativeButton(String text, onNoOnclickListener listener) {
        noText = text;
        noOnclickListener = listener;
        if (mBtNo != null) {
            mBtNo.setText(text);
        }
    }

    public interface onPositiveOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
