package com.dorsavik.zeyun.zexabox.model.net.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.base.Request;

/**
 * Shows a loading dialog with the given text from the start of the request until it finishes.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {
    private Activity mActivity;
    private String mLoadingText;
    private ProgressDialog mDialog;

    public DialogCallback(Activity activity, String loadingText) {
        mActivity = activity;
        mLoadingText = loadingText;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;
        mDialog = new ProgressDialog(mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(mLoadingText);
        mDialog.show();
    }

    @Override
    public void onFinish() {
        // the activity may already be finishing or gone (many callbacks call finish())
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
        mDialog = null;
    }
}
