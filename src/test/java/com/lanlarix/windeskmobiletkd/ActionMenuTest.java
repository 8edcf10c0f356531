/*
 * Gives the work-order form tests their shared steps on top of AppTest. form() goes from a work
 * order's detail screen through its toolbar menu into WorkorderActionMenuActivity, and pick() and
 * type() fill the form. dialogText(), rows(), item() and backToDetail() read the outcome from the
 * latest dialog, the service's records or the started intent. service() fills a complete service
 * form, and services() reads the Services table back off the detail screen that form returns to.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Helpers of ActionMenuJobsTest and ActionMenuRulesTest: reaching the forms from the work-order menu. */
public abstract class ActionMenuTest extends AppTest {

    /** Opens the work order's detail as its list row does, taps the menu item and opens the form it starts. */
    WorkorderActionMenuActivity form(String wo, String module, String moduleCode, String service, int item) {
        // Status Açık and fromWorkorder true are fixed here for every form; only the code, module,
        // module code and service vary.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkorderDetailActivity.class).putExtra("workorderCode", wo)
                .putExtra("moduleCode", moduleCode).putExtra("module", module).putExtra("workorderService", service)
                .putExtra("workorderStatus", "Açık").putExtra("fromWorkorder", true);
        WorkorderDetailActivity detail = open(WorkorderDetailActivity.class, i);
        // Checking that the item is enabled first fails with a clear cause, instead of a missing
        // intent later in follow().
        assertTrue(menu(detail).findItem(item).isEnabled());
        choose(detail, item);
        // follow() checks that the detail started WorkorderActionMenuActivity and opens it with
        // that intent, letting it load.
        return follow(detail, WorkorderActionMenuActivity.class);
    }

    /** Chooses a spinner row by its text, drawing each drop-down row as opening the list does. */
    void pick(Activity a, int id, String text) {
        Spinner s = a.findViewById(id);
        assertTrue(s.isEnabled());
        for (int p = 0; p < s.getCount(); p++) {
            // Each row is drawn through getDropDownView as the open list would draw it, and is
            // read as a TextView.
            TextView row = (TextView) s.getAdapter().getDropDownView(p, null, s);
            if (row.getText().toString().equals(text)) {
                // The spinner is selected by position; settle() then lets any work the selection
                // starts finish before the next step.
                s.setSelection(p);
                settle();
                return;
            }
        }
        // Reached only when no row's text matches exactly.
        fail(text + " is not offered");
    }

    JsonObject wo(String code) {
        JsonObject w = find("workorders", code);
        // Fails naming the code, so an unknown work order is reported at once rather than as a
        // null later.
        if (w == null) throw new AssertionError(code);
        return w;
    }

    JsonArray rows(String code, String key) {
        // A missing key means no rows of that kind were ever added, so it reads as an empty array
        // and counts are 0.
        return wo(code).has(key) ? wo(code).getAsJsonArray(key) : new JsonArray();
    }

    static String item(JsonArray items, int i) {
        JsonObject o = items.get(i).getAsJsonObject();
        // Joins status and description with "|", for example "1|Temiz". Both fields must be
        // present and non-null, or getAsString throws.
        return o.get("CHECKLISTSTATUS").getAsString() + "|" + o.get("CHECKLISTDESCRIPTION").getAsString();
    }

    static String dialogText() {
        // Fails unless the latest dialog is still showing, so an earlier, dismissed dialog cannot
        // pass for the answer.
        assertTrue(dialog().isShowing());
        return message();
    }

    void okCloses(Activity a) {
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Pressing OK must also finish the activity that showed the dialog.
        assertTrue(a.isFinishing());
    }

    Intent backToDetail(Activity form, String wo) {
        // An accepted entry finishes the form and starts the detail screen of the same work order;
        // the returned intent can be handed to services().
        assertTrue(form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WorkorderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wo, next.getStringExtra("workorderCode"));
        return next;
    }

    /** The service form of the work order with type, company, payment, date and total filled in. */
    WorkorderActionMenuActivity service(String wo, String module, String moduleCode, String type, String company, String total) {
        // Payment is always credit card and the date is fixed; the bill number field is not
        // filled.
        WorkorderActionMenuActivity form = form(wo, module, moduleCode, "1", R.id.service);
        pick(form, R.id.serviceType, type);
        pick(form, R.id.companySP, company);
        pick(form, R.id.payTypeSP, "Kredi Kartı");
        type(form, R.id.billDateET, "20/12/2026");
        type(form, R.id.totalcostET, total);
        return form;
    }

    /** The rows of the Services table on the info tab of the detail screen that the intent opens. */
    String services(Intent detail) {
        WorkorderDetailActivity d = open(WorkorderDetailActivity.class, detail);
        ((BottomNavigationView) d.findViewById(R.id.bottom_navigation_wo)).setSelectedItemId(R.id.action_info);
        // The info fragment's view exists only after the info tab is selected and the looper has
        // settled.
        settle();
        TableLayout table = d.infoFragment.getView().findViewById(R.id.servicesTable);
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            // Every cell is read as a TextView and followed by a space. Rows run together and the
            // end is trimmed.
            for (int c = 0; c < row.getChildCount(); c++) b.append(((TextView) row.getChildAt(c)).getText()).append(' ');
        }
        return b.toString().trim();
    }
}
