/*
 * A compound bottom bar that inflates R.layout.file_list_bottom_operator_menu into itself and
 * listens for taps on its delete, share, backup and download buttons. Each of the three
 * constructors (for code creation and for XML inflation with or without a default style) runs
 * init, so the children are found and wired however the view is created. The view is its own click
 * listener and sorts taps by view id in onClick.
 */
package com.dorsavik.zeyun.zexabox.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorsavik.zeyun.zexabox.R;

public class FileListBottomOperatorMenu extends LinearLayout implements View.OnClickListener {

    private Activity mActivity;

    private View mRootView;
    private Context mContext;
    private View mFileListBottomMenu;
    private View mDelete;
    private View mShare;
    private View mBackup;
    private View mDownload;

    public FileListBottomOperatorMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FileListBottomOperatorMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileListBottomOperatorMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's root as a child of this LinearLayout and
     * returns this view, so mRootView is the menu itself.
     */
    private void init(Context context){
        mRootView = LayoutInflater.from(context).inflate(R.layout.file_list_bottom_operator_menu,this,true);
        mFileListBottomMenu = mRootView.findViewById(R.id.rl_file_list_bottom_menu);
        // The buttons are looked up inside R.id.rl_file_list_bottom_menu, so in the layout they
        // must be descendants of that container.
        mDelete = mFileListBottomMenu.findViewById(R.id.rb_delete);
        mShare = mFileListBottomMenu.findViewById(R.id.rb_share);
        mBackup = mFileListBottomMenu.findViewById(R.id.rb_backup);
        mDownload = mFileListBottomMenu.findViewById(R.id.rb_download);

        mContext = context;

        mDownload.setOnClickListener(this);
        mBackup.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        // Fills dm with the default display's metrics, obtained through the window service.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

    }

    /**
     * Receives clicks from the four buttons registered in init and tells them apart by view id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.rb_download:
            case R.id.rb_backup:
            case R.id.rb_share:
            case R.id.rb_delete:

        }
    }
}
