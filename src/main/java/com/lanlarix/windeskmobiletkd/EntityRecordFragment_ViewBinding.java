/*
 * Binds EntityRecordFragment's title field to the emptyText view and clears it on unbind. The
 * optional lookup leaves title null, instead of throwing, when no such view exists; a second
 * unbind throws.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EntityRecordFragment_ViewBinding implements Unbinder {
  private EntityRecordFragment target;

  public EntityRecordFragment_ViewBinding(EntityRecordFragment target, View source) {
    this.target = target;

    target.title = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    EntityRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
