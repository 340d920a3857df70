/*
 * Looks up each view of a UserMarkAdapter row by id and stores it in the matching ViewHolder
 * field, then releases those references on unbind. The constructor does every lookup at once.
 * unbind drops the holder and nulls each field, so it can run only once.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavik.zeyun.zexabox.R;

public class UserMarkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserMarkAdapter.ViewHolder target;

  @UiThread
  public UserMarkAdapter$ViewHolder_ViewBinding(UserMarkAdapter.ViewHolder target, View source) {
    this.target = target;

    // A required lookup fails with a message naming the quoted field when the id is absent from
    // the row or the view is not of the given class.
    target.mTvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mTvUserPhone'", TextView.class);
    target.mTvUserMac = Utils.findRequiredViewAsType(source, R.id.tv_user_mac, "field 'mTvUserMac'", TextView.class);
    target.mBtSetUserMark = Utils.findRequiredViewAsType(source, R.id.bt_set_user_mark, "field 'mBtSetUserMark'", Button.class);
    // Only the id's presence is checked, since the field is a plain View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", RelativeLayout.class);
    target.ivTagId = Utils.findRequiredViewAsType(source, R.id.iv_tagId, "field 'ivTagId'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMarkAdapter.ViewHolder target = this.target;
    // A second unbind ends here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvUserPhone = null;
    target.mTvUserMac = null;
    target.mBtSetUserMark = null;
    target.line = null;
    target.delete = null;
    target.ivTagId = null;
  }
}
