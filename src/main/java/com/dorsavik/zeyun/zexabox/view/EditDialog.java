package com.dorsavik.zeyun.zexabox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dorsavik.zeyun.zexabox.R;

/**
 * A dialog with one text field and yes/no buttons; getMessage returns the typed text.
 */
public class EditDialog extends Dialog {

    private EditText mEtMessage;
    private Button mBtYes;
    private Button mBtNo;
    private String yesText;
    private String noText;
    private CustomDialog.onPositiveOnclickListener yesOnclickListener;
    private CustomDialog.onNoOnclickListener noOnclickListener;

    public EditDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        mEtMessage = (EditText) findViewById(R.id.et_dialog_edit);
        mBtYes = (Button) findViewById(R.id.bt_dialog_yes);
        mBtNo = (Button) findViewById(R.id.bt_dialog_no);
        if (yesText != null) {
            mBtYes.setText(yesText);
        }
        if (noText != null) {
            mBtNo.setText(noText);
        }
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

    public void setPositiveButton(String text, CustomDialog.onPositiveOnclickListener listener) {
        yesText = text;
        yesOnclickListener = listener;
    }

    public void setNegativeButton(String text, CustomDialog.onNoOnclickListener listener) {
        noText = text;
        noOnclickListener = listener;
    }

    public String getMessage() {
        return mEtMessage == null ? "" : mEtMessage.getText().toString().trim();
    }
}
