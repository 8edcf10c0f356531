/*
 * Looks up each view the activity uses under a root view and stores it in the activity's fields,
 * then clears those fields again on unbind. The one-argument constructor uses the window's decor
 * view as the root, so it must run after the activity has set its content view. Every lookup is
 * optional, so a view id missing from the inflated layout leaves its field null instead of
 * throwing. The binding keeps a reference to the activity until unbind is called, and unbind may
 * be called only once.
 */
package com.lanlarix.windeskmobiletkd;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class EntitySearchActivity_ViewBinding implements Unbinder {
  private EntitySearchActivity target;

  /**
   * Delegates with the decor view, which holds the whole window content, as the root to search.
   */
  public EntitySearchActivity_ViewBinding(EntitySearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EntitySearchActivity_ViewBinding(EntitySearchActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when the id is absent and casts to the given class
    // otherwise; the quoted text names the field in the error raised when the view has the wrong
    // type.
    target.cardformLL = Utils.findOptionalViewAsType(source, R.id.cardformLL, "field 'cardformLL'", LinearLayout.class);
    target.entityForm = Utils.findOptionalViewAsType(source, R.id.entityCard, "field 'entityForm'", LinearLayout.class);
    target.spaceForm = Utils.findOptionalViewAsType(source, R.id.spaceCard, "field 'spaceForm'", LinearLayout.class);
    target.entityCode = Utils.findOptionalViewAsType(source, R.id.entityCode, "field 'entityCode'", EditText.class);
    target.seriNo = Utils.findOptionalViewAsType(source, R.id.seriNo, "field 'seriNo'", EditText.class);
    target.rfid = Utils.findOptionalViewAsType(source, R.id.rfidET, "field 'rfid'", EditText.class);
    target.service = Utils.findOptionalViewAsType(source, R.id.servicesET, "field 'service'", Spinner.class);
    target.type = Utils.findOptionalViewAsType(source, R.id.typeSpinner, "field 'type'", SearchableSpinner.class);
    target.defn = Utils.findOptionalViewAsType(source, R.id.tanimSpinner, "field 'defn'", SearchableSpinner.class);
    target.brand = Utils.findOptionalViewAsType(source, R.id.brandET, "field 'brand'", SearchableSpinner.class);
    target.model = Utils.findOptionalViewAsType(source, R.id.modelET, "field 'model'", SearchableSpinner.class);
    target.mahalNo = Utils.findOptionalViewAsType(source, R.id.mahalNo, "field 'mahalNo'", EditText.class);
    target.modelFT = Utils.findOptionalViewAsType(source, R.id.modelFT, "field 'modelFT'", EditText.class);
    target.searchBtn = Utils.findOptionalViewAsType(source, R.id.searchBtn, "field 'searchBtn'", Button.class);
    target.barcodeBtn = Utils.findOptionalViewAsType(source, R.id.btnBarcodeScan, "field 'barcodeBtn'", ImageButton.class);
    target.kunyenoScan = Utils.findOptionalViewAsType(source, R.id.btnKunyenoScan, "field 'kunyenoScan'", ImageButton.class);
    target.kunyeNo = Utils.findOptionalViewAsType(source, R.id.kunyeNo, "field 'kunyeNo'", EditText.class);
  }

  @Override
  public void unbind() {
    EntitySearchActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views of the old view tree.
    target.cardformLL = null;
    target.entityForm = null;
    target.spaceForm = null;
    target.entityCode = null;
    target.seriNo = null;
    target.rfid = null;
    target.service = null;
    target.type = null;
    target.defn = null;
    target.brand = null;
    target.model = null;
    target.mahalNo = null;
    target.modelFT = null;
    target.searchBtn = null;
    target.barcodeBtn = null;
    target.kunyenoScan = null;
    target.kunyeNo = null;
  }
}
