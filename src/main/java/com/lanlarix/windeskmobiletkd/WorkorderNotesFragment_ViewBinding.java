/*
 * Connects WorkorderNotesFragment's annotated fields to views in the given layout and sends
 * sendBtn clicks to sendNote. unbind clears those fields and the click listener again.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WorkorderNotesFragment_ViewBinding implements Unbinder {
  private WorkorderNotesFragment target;

  private View viewSendBtn;

  public WorkorderNotesFragment_ViewBinding(final WorkorderNotesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is the wrong type; the
    // quoted text names the field in that error.
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.emptyLL, "field 'emptyPage'", LinearLayout.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.notesCard, "field 'notesCard'", LinearLayout.class);
    target.enterNote = Utils.findRequiredViewAsType(source, R.id.enterNote, "field 'enterNote'", EditText.class);
    View view;
    // sendBtn is optional, matching @Optional on sendNote, so a layout without it still binds.
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      viewSendBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sendNote();
        }
      });
    }
  }

  @Override
  public void unbind() {
    WorkorderNotesFragment target = this.target;
    // A second unbind call throws, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyPage = null;
    target.notesCard = null;
    target.enterNote = null;

    if (viewSendBtn != null) {
      viewSendBtn.setOnClickListener(null);
      viewSendBtn = null;
    }
  }
}
