/*
 * Binds the two LinearLayout containers with ids workOrderDetailSlaBars and issueDetailSlaBars to
 * fields of WorkorderDetailActivity, and nulls them on unbind. Both lookups are optional, so a
 * layout lacking either id leaves that field null.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorkorderDetailActivity_ViewBinding implements Unbinder {
  private WorkorderDetailActivity target;

  public WorkorderDetailActivity_ViewBinding(WorkorderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WorkorderDetailActivity_ViewBinding(WorkorderDetailActivity target, View source) {
    this.target = target;

    target.workOrderDetailLL = Utils.findOptionalViewAsType(source, R.id.workOrderDetailSlaBars, "field 'workOrderDetailLL'", LinearLayout.class);
    target.issueDetailLL = Utils.findOptionalViewAsType(source, R.id.issueDetailSlaBars, "field 'issueDetailLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WorkorderDetailActivity target = this.target;
    // Throws if unbind has already run; otherwise it drops the target reference before clearing
    // the activity's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workOrderDetailLL = null;
    target.issueDetailLL = null;
  }
}
