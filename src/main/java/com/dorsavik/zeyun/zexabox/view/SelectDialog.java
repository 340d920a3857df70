/*
 * Shows the given strings as a list in a dialog pinned to the bottom of the window. Picking a row
 * closes the dialog and then reports the row to the listener; the cancel button only closes it.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dorsavik.zeyun.zexabox.R;

import java.util.List;

/**
 * A list of choices shown at the bottom of the screen, with a cancel button.
 */
public class SelectDialog extends Dialog {

    private SelectDialogListener mListener;
    private List<String> mNames;
    private Activity mActivity;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, height only as tall as the list and button need.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ListView listView = (ListView) findViewById(R.id.lv_select_dialog);
        // ArrayAdapter with a row resource needs item_select_dialog to be a TextView; row
        // positions are indexes into mNames.
        listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_select_dialog, mNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before calling the listener, so anything the listener opens appears
                // after this dialog is gone.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(parent, view, position, id);
                }
            }
        });
        Button cancel = (Button) findViewById(R.id.bt_select_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
