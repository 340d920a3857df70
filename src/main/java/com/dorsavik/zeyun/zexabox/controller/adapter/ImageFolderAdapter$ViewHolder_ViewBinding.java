/*
 * Connects an ImageFolderAdapter.ViewHolder to the six views of one inflated row, including the
 * user mark image, and releases them again. Each lookup in the constructor throws if its id is
 * absent or the view has another type, naming the field in the message. unbind nulls the same six
 * fields and can run only once.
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

public class ImageFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageFolderAdapter.ViewHolder target;

  @UiThread
  public ImageFolderAdapter$ViewHolder_ViewBinding(ImageFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIvImageFolder = Utils.findRequiredViewAsType(source, R.id.iv_image_folder, "field 'mIvImageFolder'", ImageView.class);
    target.mCbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mCbCheck'", ImageView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
    target.mTvImageFolderName = Utils.findRequiredViewAsType(source, R.id.tv_image_folder_name, "field 'mTvImageFolderName'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRelativeLayout'", RelativeLayout.class);
    // The one view the GvImageAdapter binding does not look up; the inflated layout must still
    // contain this id, or binding throws.
    target.mIvUserMark = Utils.findRequiredViewAsType(source, R.id.iv_user_mark, "field 'mIvUserMark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFolderAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind fail at once instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImageFolder = null;
    target.mCbCheck = null;
    target.mRl = null;
    target.mTvImageFolderName = null;
    target.mRelativeLayout = null;
    target.mIvUserMark = null;
  }
}
