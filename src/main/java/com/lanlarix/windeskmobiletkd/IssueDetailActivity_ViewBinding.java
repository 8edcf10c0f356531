/*
 * Binds the activity's optional SLA bar container to its workorderDetailLL field, looking it up in
 * the window's decor view unless another root is given, and sets that field back to null on
 * unbind.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IssueDetailActivity_ViewBinding implements Unbinder {
  private IssueDetailActivity target;

  public IssueDetailActivity_ViewBinding(IssueDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IssueDetailActivity_ViewBinding(IssueDetailActivity target, View source) {
    this.target = target;

    // An optional lookup: if the layout has no view with this id, the field is left null and
    // nothing fails.
    target.workorderDetailLL = Utils.findOptionalViewAsType(source, R.id.workOrderDetailSlaBars, "field 'workorderDetailLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IssueDetailActivity target = this.target;
    // The target is cleared before the field, so a second unbind call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workorderDetailLL = null;
  }
}
