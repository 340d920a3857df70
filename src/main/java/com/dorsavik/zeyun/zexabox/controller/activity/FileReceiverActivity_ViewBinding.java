/*
 * Binds the views of a FileReceiverActivity to its fields by id under one root view, sends clicks
 * on tv_back to the activity's onClick, and undoes both in unbind. The one-argument constructor
 * uses the window's decor view as that root. Every lookup is required, so a missing view or a view
 * of the wrong type throws while binding. The tv_back view is also kept here so that unbind can
 * detach its listener. A binding can be unbound only once.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavik.zeyun.zexabox.R;

public class FileReceiverActivity_ViewBinding implements Unbinder {
  private FileReceiverActivity target;

  /**
   * Holds the tv_back view apart from the target's field, because unbind nulls that field before
   * it clears the listener.
   */
  private View view2131296788;

  @UiThread
  public FileReceiverActivity_ViewBinding(FileReceiverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileReceiverActivity_ViewBinding(final FileReceiverActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131296788 = view;
    // The debouncing listener ignores clicks that come too soon after one it has just handled, so
    // onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.pb_total = Utils.findRequiredViewAsType(source, R.id.pb_total, "field 'pb_total'", ProgressBar.class);
    target.tv_value_storage = Utils.findRequiredViewAsType(source, R.id.tv_value_storage, "field 'tv_value_storage'", TextView.class);
    target.tv_unit_storage = Utils.findRequiredViewAsType(source, R.id.tv_unit_storage, "field 'tv_unit_storage'", TextView.class);
    target.tv_value_time = Utils.findRequiredViewAsType(source, R.id.tv_value_time, "field 'tv_value_time'", TextView.class);
    target.tv_unit_time = Utils.findRequiredViewAsType(source, R.id.tv_unit_time, "field 'tv_unit_time'", TextView.class);
    target.lv_result = Utils.findRequiredViewAsType(source, R.id.lv_result, "field 'lv_result'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileReceiverActivity target = this.target;
    // A second call finds the target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.tv_title = null;
    target.pb_total = null;
    target.tv_value_storage = null;
    target.tv_unit_storage = null;
    target.tv_value_time = null;
    target.tv_unit_time = null;
    target.lv_result = null;

    view2131296788.setOnClickListener(null);
    view2131296788 = null;
  }
}
