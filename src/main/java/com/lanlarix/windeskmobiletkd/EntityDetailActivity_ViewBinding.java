/*
 * Binds EntityDetailActivity's EntityDetails field and clears it again. The one-argument
 * constructor searches the window's decor view. findOptionalViewAsType allows the bar to be
 * missing from the layout.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EntityDetailActivity_ViewBinding implements Unbinder {
  private EntityDetailActivity target;

  public EntityDetailActivity_ViewBinding(EntityDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EntityDetailActivity_ViewBinding(EntityDetailActivity target, View source) {
    this.target = target;

    target.EntityDetails = Utils.findOptionalViewAsType(source, R.id.EntityDetailsBar, "field 'EntityDetails'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EntityDetailActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.EntityDetails = null;
  }
}
