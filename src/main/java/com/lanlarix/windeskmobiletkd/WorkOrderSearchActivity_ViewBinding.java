/*
 * Binds the search screen's views to the fields of WorkOrderSearchActivity and clears them again
 * on unbind. Each lookup is optional, so an id absent from the layout leaves its field null
 * instead of throwing. The device field is not covered here; the activity looks it up itself.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorkOrderSearchActivity_ViewBinding implements Unbinder {
  private WorkOrderSearchActivity target;

  public WorkOrderSearchActivity_ViewBinding(WorkOrderSearchActivity target) {
    // Uses the window's decor view as the root in which every id is searched.
    this(target, target.getWindow().getDecorView());
  }

  public WorkOrderSearchActivity_ViewBinding(WorkOrderSearchActivity target, View source) {
    this.target = target;

    target.workOrderNo = Utils.findOptionalViewAsType(source, R.id.workOrderNo, "field 'workOrderNo'", EditText.class);
    target.situation = Utils.findOptionalViewAsType(source, R.id.workOrderSituation, "field 'situation'", Spinner.class);
    target.priorty = Utils.findOptionalViewAsType(source, R.id.workOrderPriorty, "field 'priorty'", Spinner.class);
    target.openingDate = Utils.findOptionalViewAsType(source, R.id.workorderOpeningDate, "field 'openingDate'", EditText.class);
    target.locus = Utils.findOptionalViewAsType(source, R.id.workOrderLocus, "field 'locus'", EditText.class);
    target.cfgBarcodeBtn = Utils.findOptionalViewAsType(source, R.id.btnBarcodeScan, "field 'cfgBarcodeBtn'", ImageButton.class);
    target.searchBtn = Utils.findOptionalViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.datePicker = Utils.findOptionalViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
  }

  @Override
  public void unbind() {
    WorkOrderSearchActivity target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared, so
    // the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workOrderNo = null;
    target.situation = null;
    target.priorty = null;
    target.openingDate = null;
    target.locus = null;
    target.cfgBarcodeBtn = null;
    target.searchBtn = null;
    target.datePicker = null;
  }
}
