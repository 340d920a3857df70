/*
 * Wires DownloadFragment's RecyclerView and TextView fields to views found by id in the given
 * layout, and nulls them again on unbind.
 */
package com.dorsavik.zeyun.zexabox.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorsavik.zeyun.zexabox.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  @UiThread
  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name labels that error.
    target.mRvDownload = Utils.findRequiredViewAsType(source, R.id.rv_download, "field 'mRvDownload'", RecyclerView.class);
    target.mTvDownloadPlace = Utils.findRequiredViewAsType(source, R.id.tv_download_place, "field 'mTvDownloadPlace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds the reference already null and throws IllegalStateException.
    DownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDownload = null;
    target.mTvDownloadPlace = null;
  }
}
