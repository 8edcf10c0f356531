/*
 * Binds AnnouncementsActivity's emptyPage and emptyText fields to views in the window's decor
 * view, or in a given source view, and clears them again on unbind.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AnnouncementsActivity_ViewBinding implements Unbinder {
  private AnnouncementsActivity target;

  public AnnouncementsActivity_ViewBinding(AnnouncementsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnnouncementsActivity_ViewBinding(AnnouncementsActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is absent from the layout instead of
    // throwing.
    target.emptyPage = Utils.findOptionalViewAsType(source, R.id.emptyPage, "field 'emptyPage'", RelativeLayout.class);
    target.emptyText = Utils.findOptionalViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    AnnouncementsActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyPage = null;
    target.emptyText = null;
  }
}
