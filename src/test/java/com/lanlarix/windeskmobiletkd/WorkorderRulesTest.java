/*
 * Robolectric tests that drive the work-order screens and WebServiceHelper against the state tree
 * that ws.state() returns. They assert on views, dialogs, started intents and the records that
 * each write leaves in that tree. Where a test needs a case, it first edits the tree, for example
 * by removing or cloning work orders, setting MODULE or DOWNTIME, or pointing the endpoint
 * preference elsewhere. It then opens a screen, so the screen loads the changed data. The two
 * private helpers open a detail screen's add popup and pick spinner rows, calling settle() after
 * each step before the next assertion.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** The rules the work-order jobs rest on: paging, durations and dates, menu state, reply parsing. */
public class WorkorderRulesTest extends WorkorderScreens {

    @Test
    public void listPagesAreCountedUpForAPartialPageOnly() {
        JsonArray all = ws.state().getAsJsonArray("workorders");
        // With exactly one full page, both the page title and the Prev/Next row stay hidden.
        all.remove(0); // 20 work orders: one page, no paging controls
        WorkorderListActivity list = open(WorkorderListActivity.class, savedList());
        assertEquals(View.GONE, list.findViewById(R.id.issueListPagingTitle).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.issueListPagingButtons).getVisibility());

        // The 21 copies make 20 + 21 = 41 orders, which is two full pages of 20 and one order left
        // over, so the count rounds up to 3, not 2.
        for (int i = 0; i < 21; i++) { // 41: three pages
            JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
            // Each copy gets its own ID and CODE, so it stays distinct from the order it was
            // copied from.
            copy.addProperty("ID", 100 + i);
            copy.addProperty("CODE", "IE-9" + i);
            all.add(copy);
        }
        // The list is opened again so it loads the 41 orders; the screen opened above still holds
        // the 20.
        list = open(WorkorderListActivity.class, savedList());
        assertEquals("Sayfa: 1  Toplam sayfa: 3", text(list, R.id.issueListPagingTitle));
        // Prev is hidden on page 1.
        assertEquals(View.GONE, list.findViewById(R.id.btnPrev).getVisibility());
        click(list, R.id.btnNext);
        // On middle page 2, both buttons show.
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnPrev).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnNext).getVisibility());
        click(list, R.id.btnNext);
        assertEquals("Sayfa: 3  Toplam sayfa: 3", text(list, R.id.issueListPagingTitle));
        // On the last page, Next is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void anEmptyResultShowsTheEmptyPage() {
        // No work order has the code IE-0000, so the search returns nothing.
        WorkorderListActivity list = open(WorkorderListActivity.class,
                new Intent(app(), WorkorderListActivity.class).putExtra("fromActivity", 5).putExtra("workorderCode", "IE-0000"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyRL).getVisibility());
        assertEquals(list.getString(R.string.empty_page_text), text(list, R.id.emptyText));
    }

    @Test
    public void durationsAreSentAsDaysHoursMinutesWhateverTheFieldWidths() {
        WorkorderDetailActivity d = detail("IE-1003");
        choose(d, R.id.efort_setting_item);
        AlertDialog popup = dialog();
        // The day part 123 of the start date has three digits, so the popup shows DATE_ERROR and
        // no worklog is added: the count stays at 1.
        fillEffort(popup, "001", "02", "05", "123/03/2026-09:07");
        press(popup); // a day longer than two digits
        assertEquals(DATE_ERROR, snackbar(popup.getWindow()));
        assertEquals(1, wo("IE-1003").getAsJsonArray("worklogs").size());

        choose(d, R.id.efort_setting_item);
        popup = dialog();
        // Worked example: 001 days, 02 hours, 05 minutes is 24 + 2 = 26 hours and 5 minutes,
        // stored as EFFORT "26:05". The start date 05/03/2026-09:07 comes back as 05/03/2026
        // 09:07:00.
        fillEffort(popup, "001", "02", "05", "05/03/2026-09:07");
        press(popup);
        JsonObject log = last(wo("IE-1003").getAsJsonArray("worklogs"));
        assertEquals("26:05 05/03/2026 09:07:00", str(log, "EFFORT") + " " + str(log, "STARTDATE"));
        d = again(d);

        choose(d, R.id.shutdown_setting_item); // 1 h 30 min so far
        popup = dialog();
        // The one-digit hours and minutes typed below must still be sent in fixed DDDHHMMSS
        // widths.
        type(popup, R.id.workDay, "12");
        type(popup, R.id.workTime, "3");
        type(popup, R.id.workMinute, "5");
        press(popup);
        // Worked example: 12 d 3 h 5 min plus the 1 h 30 min already stored gives 12 d 4 h 35 min,
        // i.e. 012 04 35 00.
        assertEquals("012043500", str(wo("IE-1003"), "DOWNTIME"));
    }

    @Test
    public void searchesPadATypedOneDigitDayOrMonthAsThePickerDoes() {
        WorkOrderSearchActivity wos = open(WorkOrderSearchActivity.class, new Intent(app(), WorkOrderSearchActivity.class));
        type(wos, R.id.workorderOpeningDate, "1/12/2026");
        click(wos, R.id.searchBtn);
        // Day 1 is padded to 01, giving yyyyMMdd 20261201.
        assertEquals("20261201", shadowOf(wos).getNextStartedActivity().getStringExtra("workorderIdate"));

        IssueSearchActivity is = open(IssueSearchActivity.class, new Intent(app(), IssueSearchActivity.class));
        type(is, R.id.issueSearchOpeningDate, "14/3/2026");
        click(is, R.id.issueSearchBtn);
        // Month 3 is padded to 03.
        assertEquals("20260314", shadowOf(is).getNextStartedActivity().getStringExtra("issueIdate"));
        type(is, R.id.issueSearchOpeningDate, "1/123/2026");
        click(is, R.id.issueSearchBtn);
        // A three-digit month is not taken as a date, so the search starts no activity.
        assertNull(shadowOf(is).getNextStartedActivity());
    }

    @Test
    public void menuStateFollowsStatusActualDatesAndModule() {
        WorkorderDetailActivity closed = detail("IE-1005");
        assertEquals("İş Emrine Başla todolist", title(closed) + " " + enabled(menu(closed)));
        assertEquals("todolist", enabled(menu(detail("IE-1004")))); // ended

        WorkorderDetailActivity started = detail("IE-1003"); // on an issue: neither asset nor location status
        assertEquals("İş Emrini Bitir stop_effor efort_setting_item shutdown_setting_item information file_setting_item service material resource todolist",
                title(started) + " " + enabled(menu(started)));
        String space = enabled(menu(detail("IE-1006")));
        // A work order on a space also enables locus_setting_item.
        assertTrue(space, space.startsWith("stop_effor locus_setting_item efort_setting_item"));
        wo("IE-1003").addProperty("MODULE", "subaudit");
        assertEquals("stop_effor efort_setting_item shutdown_setting_item information file_setting_item service material resource",
                enabled(menu(detail("IE-1003"))));
    }

    @Test
    public void workOrderRepliesAreParsedAndAnUnreachableServiceGivesEmptyResults() {
        wo("IE-1001").addProperty("DOWNTIME", "000010000"); // not started, so no ACTUAL_TIME
        WebServiceHelper wsh = new WebServiceHelper(app());
        Workorder w = wsh.getWorkorderDetail("IE-1001");
        // ACTUAL_TIME parses to 0, priority and status come back as their display names, and
        // DOWNTIME passes through as sent.
        assertEquals("000010000 0 Yüksek Açık", w.downtime + " " + w.actual_time + " " + w.priority + " " + w.statusname);
        // An unknown code gives a null Workorder.
        assertNull(wsh.getWorkorderDetail("IE-0000"));

        prefs().edit().putString("endpoint", "http://127.0.0.1:1/ws").commit(); // nothing listens there
        wsh = new WebServiceHelper(app());
        assertNull(wsh.getWorkorderDetail("IE-1001"));
        // The list call still returns a first element, but it is an empty list.
        assertEquals(0, ((List<?>) wsh.getListWorkorders("WO-ALL", 1).get(0)).size());
        // Index 1 of the reply holds only the "(Seçiniz)" entry.
        assertEquals("(Seçiniz)", String.join(",", wsh.getXdrpStatuses("worklogtype")[1]));
        assertNull(wsh.addNote("workorder", "IE-1001", "Not"));
        WorkorderDetailActivity d = detail("IE-1001");
        // The detail screen reports the failed load with a generic error snackbar.
        assertEquals("Bir Hata Oluştu", snackbar(d.getWindow()));
    }

    @Test
    public void castedNameCutsOnlyNamesLongerThan26() {
        Workorder w = new Workorder();
        // This name is exactly 26 characters long, so it comes back whole.
        w.name = "Jeneratör yağ basınç senso";
        assertEquals(w.name, w.getCastedName());
        w.name += "r";
        // At 27 characters, the name keeps its first 25 characters and gets "..." appended.
        assertEquals("Jeneratör yağ basınç sens...", w.getCastedName());
    }

    @Test
    public void detailPopupsAddTheChosenRowsAndRefuseMissingOrRefusedInput() {
        WorkorderDetailActivity d = detail("IE-1003");
        AlertDialog popup = popup(d, R.id.floating_action_menu_material);
        press(popup); // nothing chosen or typed
        // Pressing with no spinner chosen and no amount typed gives the fill-all-fields message.
        assertEquals("Lütfen tüm alanları doldurunuz!", message());
        pick(popup, R.id.storeSP, 2);
        pick(popup, R.id.productSP, 1);
        pick(popup, R.id.unitSP, 1);
        type(popup, R.id.amountET, "0");
        press(popup);
        // An amount of 0 is refused, and the detail screen stays open.
        assertEquals("Miktar hatalı.", message());
        assertFalse(d.isFinishing());

        popup = popup(d, R.id.floating_action_menu_material);
        pick(popup, R.id.storeSP, 2);
        pick(popup, R.id.productSP, 1);
        pick(popup, R.id.unitSP, 1);
        type(popup, R.id.amountET, "2");
        press(popup);
        // The new material row carries the product code and name, the amount as typed, and the
        // unit's name.
        assertEquals("YAG-68 Kompresör Yağı 2 Litre", fields(last(wo("IE-1003").getAsJsonArray("materials")), "MODULECODE", "NAME", "AMOUNT", "UNIT"));
        d = again(d);

        popup = popup(d, R.id.floating_action_menu_service);
        type(popup, R.id.billNoET, "FT-9");
        type(popup, R.id.billDateET, "20/12/2026");
        type(popup, R.id.totalcostET, "75");
        press(popup); // no service type, company or payment
        assertEquals("Lütfen tüm alanları doldurunuz!", message());
        pick(popup, R.id.serviceType, 1);
        pick(popup, R.id.companySP, 3);
        pick(popup, R.id.payTypeSP, 1);
        press(popup);
        // The service row stores the bill number as MODULECODE, the service type's code, and the
        // company and payment names.
        assertEquals("FT-9 ST1 Klimasan Nakit 75", fields(last(wo("IE-1003").getAsJsonArray("services")), "MODULECODE", "SERVICETYPE", "COMPANY", "PAYMENT", "TOTAL"));
        d = again(d);

        popup = popup(d, R.id.floating_action_menu_resource);
        pick(popup, R.id.responsibleSP, 1);
        press(popup); // no shift
        assertEquals("Lütfen tüm alanları doldurunuz!", message());
        pick(popup, R.id.turnofworkSP, 3);
        press(popup);
        // MODULECODE holds the user code and VARDIYA the shift's name.
        assertEquals("ahmet Gece 00-08", fields(last(wo("IE-1003").getAsJsonArray("resources")), "MODULECODE", "VARDIYA"));
        again(d);
    }

    /** The detail screen's add popup of that floating button, with its first list loaded. */
    private AlertDialog popup(WorkorderDetailActivity d, int button) {
        // setupAddActivityModal receives a new View that carries only the floating button's id;
        // that id selects which add popup opens.
        View v = new View(d);
        v.setId(button);
        d.setupAddActivityModal(v);
        // settle() runs first, so the popup's first list has loaded before the dialog is returned.
        settle();
        return d.addActivityDialog;
    }

    private void pick(AlertDialog popup, int spinner, int position) {
        Spinner s = popup.findViewById(spinner);
        // The test fails early if the spinner is still disabled when a row is about to be chosen.
        assertTrue(s.isEnabled());
        s.setSelection(position);
        // settle() runs after each choice, so whatever the selection starts finishes before the
        // next pick or press.
        settle();
    }
}
