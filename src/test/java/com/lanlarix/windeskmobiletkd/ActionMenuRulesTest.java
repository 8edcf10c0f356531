/*
 * Checks the rules behind the work-order action forms, with each test first signed in as one user.
 * It covers the lookup arrays that WebServiceHelper returns, the refusals shown when a spinner is
 * left unchosen or the service rejects an amount, a checklist save that fails, and how checklist
 * ticks and texts survive row recycling and a reopen. Every form is reached through form(), which
 * opens the work order's detail and taps a toolbar item. Outcomes are read from the latest
 * dialog's message and from ws.state(), the records the local web service holds after the call.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Rules the work-order menu's forms rest on: the lookups' shape, send()'s checks, refusals, the checklist branches. */
public class ActionMenuRulesTest extends ActionMenuTest {

    @Before
    public void signInFirst() {
        // Runs before every test in this class because the forms and lookups are reached only
        // after a sign-in. If the sign-in is refused, follow() fails before any test body runs.
        signIn("ahmet", "ahmet123");
    }

    @Test
    public void lookupsGivePlaceholderThenEveryRecord() {
        // Built on the application context alone, outside any activity.
        WebServiceHelper wsh = new WebServiceHelper(RuntimeEnvironment.getApplication());
        // Each lookup is an array of parallel rows, codes first and labels second. Index 0 is a
        // placeholder whose code is empty, which is why deepToString prints nothing before the
        // first comma of each row.
        assertEquals("[[, D01, D02], [Depo (Seçiniz), Merkez Depo, Teknik Depo]]", Arrays.deepToString(wsh.getStore()));
        // The product lookup takes a store code, here D02, and has a third row of units whose
        // placeholder entry is null rather than empty.
        assertEquals("[[, YAG-68, RLM-62, BNT-19], [Ürün (Seçiniz), Kompresör Yağı, Rulman Seti, İzole Bant], [null, Litre, Takim, Rulo]]",
                Arrays.deepToString(wsh.getProduct("D02")));
        assertEquals("[[, V1, V2, V3], [Vardiya (Seçiniz), Gündüz 08-16, Akşam 16-24, Gece 00-08]]", Arrays.deepToString(wsh.getTurnofWork()));
        assertEquals("[[, ST1, ST2, ST3], [Servis (Seçiniz), Yerinde Onarım, Atölye Onarımı, Periyodik Bakım]]", Arrays.deepToString(wsh.getServiceType()));
        assertEquals("[[, F01, F02, F03], [Firma (Seçiniz), Teknoserv, Mekatek, Klimasan]]", Arrays.deepToString(wsh.getCompany()));
        assertEquals("[[, NAKIT, KREDI, HAVALE], [Ödeme Türü (Seçiniz), Nakit, Kredi Kartı, Havale / EFT]]", Arrays.deepToString(wsh.getPaymentType()));
        // The responsible-person lookup takes a service argument; "1" is also the service value
        // that form() is given for the service, material and resource forms.
        assertEquals("[[, ahmet, ayse], [Sorumlu (Seçiniz), Ahmet Yılmaz, Ayşe Demir]]", Arrays.deepToString(wsh.getResponsible("1")));
    }

    @Test
    public void sendRefusesFormsWithAnUnchosenSpinner() {
        // Bill number, date and total are filled but no spinner is chosen, so the first send must
        // be refused.
        WorkorderActionMenuActivity service = form("IE-1003", "issue", "VK1003", "1", R.id.service);
        type(service, R.id.billNoET, "FT-1");
        type(service, R.id.billDateET, "20/12/2026");
        type(service, R.id.totalcostET, "10");
        click(service, R.id.sendBtn); // no service type
        assertEquals("Lütfen tüm alanları doldurunuz!", dialogText());
        // After type and company are picked, the payment spinner is still at its placeholder, so
        // the second refusal shows that spinner is checked as well.
        pick(service, R.id.serviceType, "Yerinde Onarım");
        pick(service, R.id.companySP, "Teknoserv");
        click(service, R.id.sendBtn); // no payment type
        assertEquals("Lütfen tüm alanları doldurunuz!", dialogText());

        // Material form: store and amount are set but the product spinner stays at its
        // placeholder.
        WorkorderActionMenuActivity material = form("IE-1003", "issue", "VK1003", "1", R.id.material);
        pick(material, R.id.storeSP, "Teknik Depo");
        type(material, R.id.amountET, "1");
        click(material, R.id.sendBtn); // no product
        assertEquals("Lütfen tüm alanları doldurunuz!", dialogText());

        // Resource form: a responsible person is chosen but the shift is left unchosen.
        WorkorderActionMenuActivity staff = form("IE-1003", "issue", "VK1003", "1", R.id.resource);
        pick(staff, R.id.responsibleSP, "Ahmet Yılmaz");
        click(staff, R.id.sendBtn); // no shift
        assertEquals("Lütfen tüm alanları doldurunuz!", dialogText());

        // None of the three refusals may reach the service. The summed counts stay 0, and rows()
        // yields an empty array where a key was never created.
        assertEquals(0, rows("IE-1003", "services").size() + rows("IE-1003", "materials").size() + rows("IE-1003", "resources").size());
        // A refused form stays open so the user can correct it.
        assertFalse(service.isFinishing() || material.isFinishing() || staff.isFinishing());
    }

    @Test
    public void aRefusedEntryShowsTheServersReplyAndStays() {
        // Every spinner is chosen so the form's own checks pass. The amount 0 then goes to the
        // service, and its reply text is what the dialog must show.
        WorkorderActionMenuActivity form = form("IE-1003", "issue", "VK1003", "1", R.id.material);
        pick(form, R.id.storeSP, "Teknik Depo");
        pick(form, R.id.productSP, "Rulman Seti");
        pick(form, R.id.unitSP, "Takim");
        type(form, R.id.amountET, "0");
        click(form, R.id.sendBtn);

        assertEquals("Miktar hatalı.", dialogText());
        assertFalse(form.isFinishing());
        // Unlike an accepted entry, which backToDetail() expects, no detail screen is started and
        // no material row is stored.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, rows("IE-1003", "materials").size());
    }

    @Test
    public void checklistSaveFailureShowsTheFailureTextAndStays() {
        WorkorderActionMenuActivity form = form("IE-1001", "cfg", "VRL-0001", "2", R.id.todolist);
        // With the service stopped, the save gets no usable reply and the form must show its own
        // failure text.
        ws.stop(); // the reply is no JSON
        click(form, R.id.saveBtn);
        assertEquals("Değişiklikler Kaydedilemedi. Lütfen Tekrar Deneyiniz", dialogText());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aChecklistLongerThanTheScreenSavesEachItemsOwnTickAndText() {
        WorkorderActionMenuActivity form = form("IE-1021", "cfg", "VRL-0003", "2", R.id.todolist);
        ListView list = form.findViewById(R.id.toDoListView);
        // IE-1021 has at least 14 items, since index 13 is read below, but the list holds fewer
        // child views than that, so rows are recycled.
        assertTrue(list.getChildCount() < 14);
        ((CheckBox) list.findViewWithTag("M1CHK")).setChecked(true);
        ((EditText) list.findViewWithTag("M1DESC")).setText("Temiz");
        // The list is scrolled to the last row.
        list.setSelection(13); // scrolled to the last row: the first rows' views are reused
        settle();
        // No view carries M1's tag any more, so a tick or text kept only in the row's views would
        // be lost at this point.
        assertNull(list.findViewWithTag("M1CHK"));
        ((CheckBox) list.findViewWithTag("M14CHK")).setChecked(true);
        ((EditText) list.findViewWithTag("M14DESC")).setText("1250 saat");
        // The save must send the values held for each item, not only those of the rows now on
        // screen.
        click(form, R.id.saveBtn);

        assertEquals("Değişiklikler Kaydedildi", dialogText());
        JsonArray items = wo("IE-1021").getAsJsonObject("checklist").getAsJsonArray("items");
        // item() gives status|description: item 1 ticked with its text, item 2 untouched as 0 with
        // empty text, and item 14 ticked with the typed hours.
        assertEquals("1|Temiz 0| 1|1250 saat", item(items, 0) + " " + item(items, 1) + " " + item(items, 13));
        // Reopening with the same intent builds new views, so these checks see what was saved
        // rather than the old views.
        ListView again = open(WorkorderActionMenuActivity.class, form.getIntent()).findViewById(R.id.toDoListView);
        assertTrue(((CheckBox) again.findViewWithTag("M1CHK")).isChecked());
        assertEquals("Temiz", ((EditText) again.findViewWithTag("M1DESC")).getText().toString());
        // Row 14 is read from the adapter's Checklist item rather than a view, since it is off
        // screen after the reopen.
        Checklist last = (Checklist) again.getAdapter().getItem(13);
        assertEquals("1|1250 saat", last.status + "|" + last.description);
    }

    @Test
    public void auditChecklistShowsItsTextsAndSavesTheErrorChoice() {
        // An audit checklist on a space, whose rows show an info text and a radio button per item.
        WorkorderActionMenuActivity form = form("IE-1002", "space", "B-201", "2", R.id.todolist);
        ListView list = form.findViewById(R.id.toDoListView);
        assertEquals("Mobilyalar korundu", ((TextView) list.findViewWithTag("A2INFO")).getText().toString());
        RadioButton a2 = list.findViewWithTag("A2RDB");
        assertFalse(a2.isChecked());
        a2.setChecked(true);
        // The row rebuilt, as after a scroll, shows the choice.
        assertTrue(((RadioButton) list.getAdapter().getView(1, null, list).findViewWithTag("A2RDB")).isChecked());
        // Only the second item was chosen, so only it should be saved with status 1.
        click(form, R.id.saveBtn);

        assertEquals("Değişiklikler Kaydedildi", dialogText());
        JsonArray items = wo("IE-1002").getAsJsonObject("checklist").getAsJsonArray("items");
        // The first and third items were never chosen and are saved as status 0 with an empty
        // description.
        assertEquals("0|", item(items, 0));
        assertEquals("1|", item(items, 1));
        assertEquals("0|", item(items, 2));
    }
}
