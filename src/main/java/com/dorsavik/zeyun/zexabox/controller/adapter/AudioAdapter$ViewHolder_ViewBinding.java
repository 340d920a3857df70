/*
 * Looks up the nine child views of an audio list row by resource id and stores them in the fields
 * of an AudioAdapter.ViewHolder, then clears those fields again in unbind. The constructor does
 * all the binding, so unbind only undoes it, and unbind can succeed only once.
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

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioAdapter.ViewHolder target;

  @UiThread
  public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or the view has another type, and
    // the quoted field name goes into that error.
    target.mTvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mTvAudioName'", TextView.class);
    target.mTvAudioAudio = Utils.findRequiredViewAsType(source, R.id.tv_audio_audio, "field 'mTvAudioAudio'", TextView.class);
    target.mIvSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'mIvSelect'", ImageView.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", RelativeLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'mTvAudioTime'", TextView.class);
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mTvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'mTvPeriod'", TextView.class);
    target.mIvUserMark = Utils.findRequiredViewAsType(source, R.id.iv_user_mark, "field 'mIvUserMark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any second unbind fails at the null check
    // above instead of clearing an already cleared holder.
    this.target = null;

    target.mTvAudioName = null;
    target.mTvAudioAudio = null;
    target.mIvSelect = null;
    target.mRlParent = null;
    target.mIvAvatar = null;
    target.mTvAudioTime = null;
    target.mIvPlay = null;
    target.mTvPeriod = null;
    target.mIvUserMark = null;
  }
}
