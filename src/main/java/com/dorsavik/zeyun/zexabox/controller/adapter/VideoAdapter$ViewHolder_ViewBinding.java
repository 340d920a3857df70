/*
 * Looks up each view of a VideoAdapter row by id and stores it in the matching ViewHolder field,
 * then releases those references on unbind. The constructor does every lookup at once. unbind
 * drops the holder and nulls each field, so it can run only once.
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

public class VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.ViewHolder target;

  @UiThread
  public VideoAdapter$ViewHolder_ViewBinding(VideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // A required lookup fails with a message naming the quoted field when the id is absent from
    // the row or the view is not of the given class.
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mIvVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'mIvVideoCover'", ImageView.class);
    target.mCbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mCbCheck'", ImageView.class);
    target.mRlIv = Utils.findRequiredViewAsType(source, R.id.rl_iv, "field 'mRlIv'", RelativeLayout.class);
    target.mTvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mTvVideoName'", TextView.class);
    target.mIvUserMark = Utils.findRequiredViewAsType(source, R.id.iv_user_mark, "field 'mIvUserMark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.ViewHolder target = this.target;
    // A second unbind ends here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPlay = null;
    target.mIvVideoCover = null;
    target.mCbCheck = null;
    target.mRlIv = null;
    target.mTvVideoName = null;
    target.mIvUserMark = null;
  }
}
