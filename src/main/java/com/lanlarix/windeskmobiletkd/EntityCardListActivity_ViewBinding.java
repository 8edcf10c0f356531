/*
 * Binds EntityCardListActivity's emptyPage to the emptyRL view and emptyText to the emptyText
 * view, searching the window's decor view unless a source view is given.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EntityCardListActivity_ViewBinding implements Unbinder {
  private EntityCardListActivity target;

  public EntityCardListActivity_ViewBinding(EntityCardListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EntityCardListActivity_ViewBinding(EntityCardListActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks the id.
    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyRL, "field 'emptyPage'", RelativeLayout.class);
    target.emptyText = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    EntityCardListActivity target = this.target;
    // unbind nulls both fields and may run once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyPage = null;
    target.emptyText = null;
  }
}
