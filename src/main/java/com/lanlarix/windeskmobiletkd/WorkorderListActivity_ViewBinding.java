/*
 * Connects WorkorderListActivity's two ButterKnife fields to their views. The one-argument
 * constructor searches the window's decor view. Both lookups are optional, so a missing id leaves
 * the field null. unbind nulls the fields and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorkorderListActivity_ViewBinding implements Unbinder {
  private WorkorderListActivity target;

  @UiThread
  public WorkorderListActivity_ViewBinding(WorkorderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkorderListActivity_ViewBinding(WorkorderListActivity target, View source) {
    this.target = target;

    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyRL, "field 'emptyPage'", RelativeLayout.class);
    target.emptyText = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkorderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyPage = null;
    target.emptyText = null;
  }
}
