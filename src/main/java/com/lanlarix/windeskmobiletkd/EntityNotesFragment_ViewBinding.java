/*
 * Connects EntityNotesFragment's annotated fields and its send click to the inflated view, and
 * undoes both in unbind. The constructor fills emptyPage, notesCard and enterNote and hooks
 * sendBtn; unbind clears them and may run only once.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EntityNotesFragment_ViewBinding implements Unbinder {
  private EntityNotesFragment target;

  private View sendBtn;

  public EntityNotesFragment_ViewBinding(final EntityNotesFragment target, View source) {
    this.target = target;

    View view;
    // The three required lookups throw if a view is absent or of another type; the button is
    // looked up leniently to match @Optional.
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.emptyLL, "field 'emptyPage'", LinearLayout.class);
    target.notesCard = Utils.findRequiredViewAsType(source, R.id.notesCard, "field 'notesCard'", LinearLayout.class);
    target.enterNote = Utils.findRequiredViewAsType(source, R.id.enterNote, "field 'enterNote'", EditText.class);
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      sendBtn = view;
      // DebouncingOnClickListener drops clicks that arrive in quick succession.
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
    EntityNotesFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyPage = null;
    target.notesCard = null;
    target.enterNote = null;

    if (sendBtn != null) {
      sendBtn.setOnClickListener(null);
      sendBtn = null;
    }
  }
}
