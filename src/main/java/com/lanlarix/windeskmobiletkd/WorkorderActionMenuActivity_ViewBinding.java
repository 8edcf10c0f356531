/*
 * Wires the cancel, send and save buttons to the cancel, send and save methods of
 * WorkorderActionMenuActivity, and detaches them on unbind. Each button is looked up with
 * findViewById; a button missing from the layout gets no listener and is skipped at unbind. The
 * listeners are DebouncingOnClickListener instances, which ignore rapid repeat clicks before they
 * reach the activity.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class WorkorderActionMenuActivity_ViewBinding implements Unbinder {
  private WorkorderActionMenuActivity target;

  /**
   * Kept only so that unbind can remove the listeners installed here; each is null when its button
   * was not found.
   */
  private View cancelView;
  private View sendView;
  private View saveView;

  public WorkorderActionMenuActivity_ViewBinding(WorkorderActionMenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it.
   */
  public WorkorderActionMenuActivity_ViewBinding(final WorkorderActionMenuActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.cancelBtn);
    if (view != null) {
      cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancel();
        }
      });
    }
    view = source.findViewById(R.id.sendBtn);
    if (view != null) {
      sendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.send();
        }
      });
    }
    view = source.findViewById(R.id.saveBtn);
    if (view != null) {
      saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.save();
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Throws on a second call. The listeners are removed because each one holds the activity
    // through its captured target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    if (cancelView != null) {
      cancelView.setOnClickListener(null);
      cancelView = null;
    }
    if (sendView != null) {
      sendView.setOnClickListener(null);
      sendView = null;
    }
    if (saveView != null) {
      saveView.setOnClickListener(null);
      saveView = null;
    }
  }
}
