/*
 * Binds WebTransferActivity's views. It finds the back button and three text views in the given
 * root, stores them in the activity's fields and routes back-button clicks to onClick through a
 * debouncing listener. unbind clears those fields and removes the listener, and it may run only
 * once.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorsavik.zeyun.zexabox.R;

public class WebTransferActivity_ViewBinding implements Unbinder {
  private WebTransferActivity target;

  /**
   * Keeps the back view so that unbind can remove its click listener.
   */
  private View view2131296788;

  @UiThread
  public WebTransferActivity_ViewBinding(WebTransferActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebTransferActivity_ViewBinding(final WebTransferActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, naming the field and the method in its
    // message.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131296788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_tip_1 = Utils.findRequiredViewAsType(source, R.id.tv_tip_1, "field 'tv_tip_1'", TextView.class);
    target.tv_tip_2 = Utils.findRequiredViewAsType(source, R.id.tv_tip_2, "field 'tv_tip_2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebTransferActivity target = this.target;
    // Clearing target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.tv_title = null;
    target.tv_tip_1 = null;
    target.tv_tip_2 = null;

    view2131296788.setOnClickListener(null);
    view2131296788 = null;
  }
}
