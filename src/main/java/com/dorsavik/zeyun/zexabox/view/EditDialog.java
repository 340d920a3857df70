package com.dorsavik.zeyun.zexabox.view;

import android.content.Context;
import android.widget.EditText;

import com.dorsavik.zeyun.zexabox.R;

/**
 * A dialog with one text field and yes/no buttons; getMessage returns the typed text.
 */
public class EditDialog extends CustomDialog {

    public EditDialog(Context context) {
        super(context, R.layout.dialog_edit);
    }

    public String getMessage() {
        EditText editText = (EditText) findViewById(R.id.et_dialog_edit);
        return editText == null ? "" : editText.getText().toString().trim();
    }
}
