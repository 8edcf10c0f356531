/*
 * Robolectric tests of the service, material, resource and to-do forms of
 * WorkorderActionMenuActivity. Each test signs in first, then drives a form through the helpers
 * inherited from ActionMenuTest. It checks the rows stored for the work order, or the dialog that
 * the form shows.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

/** J25–J28: the work-order menu's forms in WorkorderActionMenuActivity. */
public class ActionMenuJobsTest extends ActionMenuTest {

    @Before
    public void signInFirst() {
        signIn("ahmet", "ahmet123");
    }

    @Test
    public void addServiceStoresTheChosenTypeCompanyPaymentAndBillForThatWorkOrder() {
        WorkorderActionMenuActivity form = service("IE-1003", "issue", "VK1003", "Atölye Onarımı", "Mekatek", "1250");
        assertEquals("Hizmet", form.getTitle().toString());
        // dialogText reads the validation message, and the zero row count below shows that a
        // rejected submit stores nothing.
        click(form, R.id.sendBtn); // no bill number yet
        assertEquals("Lütfen tüm alanları doldurunuz!", dialogText());
        assertEquals(0, rows("IE-1003", "services").size());

        type(form, R.id.billNoET, "FT-77");
        click(form, R.id.sendBtn);
        JsonObject bill = rows("IE-1003", "services").get(0).getAsJsonObject();
        assertEquals("ST2|Kredi Kartı|20/12/2026", bill.get("SERVICETYPE").getAsString() + "|" + bill.get("PAYMENT").getAsString()
                + "|" + bill.get("INVDATE").getAsString());
        // The first detail intent is kept so that its services can be checked after a second work
        // order gets its own.
        Intent first = backToDetail(form, "IE-1003");

        form = service("IE-1006", "space", "B-Z05", "Yerinde Onarım", "Teknoserv", "900");
        type(form, R.id.billNoET, "FT-78");
        click(form, R.id.sendBtn);
        assertEquals("FT-78 Yerinde Onarım Teknoserv 900", services(backToDetail(form, "IE-1006")));
        // The first work order still lists only its own bill after the second one is saved, so
        // services are stored per work order.
        assertEquals("FT-77 Atölye Onarımı Mekatek 1250", services(first));
    }

    @Test
    public void addMaterialStoresTheChosenProductUnitAndAmountForThatWorkOrder() {
        WorkorderActionMenuActivity form = form("IE-1003", "issue", "VK1003", "1", R.id.material);
        pick(form, R.id.storeSP, "Merkez Depo");
        pick(form, R.id.productSP, "Klima Filtresi");
        pick(form, R.id.unitSP, "Adet");
        type(form, R.id.amountET, "3");
        click(form, R.id.sendBtn);

        JsonObject m = rows("IE-1003", "materials").get(0).getAsJsonObject();
        // MODULECODE is the code behind the picked label, not the label itself, which is checked
        // separately as NAME.
        assertEquals("FLT-01|Klima Filtresi|3|Adet", m.get("MODULECODE").getAsString() + "|" + m.get("NAME").getAsString()
                + "|" + m.get("AMOUNT").getAsString() + "|" + m.get("UNIT").getAsString());
        backToDetail(form, "IE-1003");
    }

    @Test
    public void addResourceStaffStoresTheChosenPersonAndShift() {
        WorkorderActionMenuActivity form = form("IE-1003", "issue", "VK1003", "1", R.id.resource);
        pick(form, R.id.responsibleSP, "Ayşe Demir");
        pick(form, R.id.turnofworkSP, "Akşam 16-24");
        click(form, R.id.sendBtn);

        JsonObject r = rows("IE-1003", "resources").get(0).getAsJsonObject();
        // The person's code, name and shift are stored together in one resource row.
        assertEquals("ayse|Ayşe Demir|Akşam 16-24", r.get("MODULECODE").getAsString() + "|" + r.get("NAME").getAsString()
                + "|" + r.get("VARDIYA").getAsString());
        backToDetail(form, "IE-1003");
    }

    @Test
    public void todoChecklistLoadsSavesAndReadsBack() {
        WorkorderActionMenuActivity form = form("IE-1001", "cfg", "VRL-0001", "2", R.id.todolist);
        ListView list = form.findViewById(R.id.toDoListView);
        // IE-1001 starts with four points; each row's views are tagged with the point code plus
        // CHK or DESC.
        assertEquals(4, list.getAdapter().getCount());
        CheckBox c1 = list.findViewWithTag("C1CHK"), c3 = list.findViewWithTag("C3CHK");
        assertEquals("Drenaj hattını temizle", c1.getText().toString());
        assertFalse(c1.isChecked());
        assertTrue(c3.isChecked());
        assertEquals("8.5 bar", ((EditText) list.findViewWithTag("C3DESC")).getText().toString());

        c1.setChecked(true);
        ((EditText) list.findViewWithTag("C1DESC")).setText("Hat temizlendi");
        click(form, R.id.saveBtn);
        assertEquals("Değişiklikler Kaydedildi", dialogText());
        JsonArray items = wo("IE-1001").getAsJsonObject("checklist").getAsJsonArray("items");
        // Index 0 holds C1's new state, and index 2 shows that C3's earlier state survives the
        // save.
        assertEquals("1|Hat temizlendi", item(items, 0));
        assertEquals("1|8.5 bar", item(items, 2));
        okCloses(form);

        // Reopening with the same intent reloads the checklist, so the saved values must appear
        // again.
        ListView again = open(WorkorderActionMenuActivity.class, form.getIntent()).findViewById(R.id.toDoListView);
        assertTrue(((CheckBox) again.findViewWithTag("C1CHK")).isChecked());
        assertEquals("Hat temizlendi", ((EditText) again.findViewWithTag("C1DESC")).getText().toString());

        // A work order without checklist points shows the empty-list dialog instead of a list.
        WorkorderActionMenuActivity none = form("IE-1003", "issue", "VK1003", "1", R.id.todolist);
        assertEquals("Yapılacaklar Listesi Boş", dialogText());
        okCloses(none);
    }
}
