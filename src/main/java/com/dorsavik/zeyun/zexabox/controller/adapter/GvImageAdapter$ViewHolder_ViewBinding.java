/*
 * Connects a GvImageAdapter.ViewHolder to the views of one inflated row and later releases them.
 * The constructor looks up five views by id and stores each in the matching holder field. unbind
 * clears the same fields and may run only once.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavik.zeyun.zexabox.R;

public class GvImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GvImageAdapter.ViewHolder target;

  @UiThread
  public GvImageAdapter$ViewHolder_ViewBinding(GvImageAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.mIvImageFolder = Utils.findRequiredViewAsType(source, R.id.iv_image_folder, "field 'mIvImageFolder'", ImageView.class);
    target.mCbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mCbCheck'", ImageView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
    target.mTvImageFolderName = Utils.findRequiredViewAsType(source, R.id.tv_image_folder_name, "field 'mTvImageFolderName'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GvImageAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImageFolder = null;
    target.mCbCheck = null;
    target.mRl = null;
    target.mTvImageFolderName = null;
    target.mRelativeLayout = null;
  }
}
