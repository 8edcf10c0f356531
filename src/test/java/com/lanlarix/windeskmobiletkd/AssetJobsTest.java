/*
 * Drives the asset screens from the drawer of the signed-in home screen. This covers the search
 * with its spinners and künye no, the result list and its refresh, the detail screen's info,
 * records and notes pages, and the QR and barcode scanners. AssetSteps holds the shared steps;
 * each one acts on a screen, lets background work settle, then follows the intent that screen
 * started. Results are checked on views, on started intents and their extras, on
 * BaseActivity.mEntity and mWo, on saved preferences, and on ws.state(), which j31 also changes
 * directly so the refresh must pick the change up.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The asset jobs J30-J33, driven from the drawer's asset search as a user does. */
public class AssetJobsTest extends AssetSteps {

    @Test
    public void j30AssetSearch() {
        EntitySearchActivity search = search();
        Spinner service = search.findViewById(R.id.servicesET);
        // Four entries: the placeholder at position 0 and three services, position 2 being
        // Mekanik.
        assertEquals(4, service.getCount());
        assertEquals("Hizmet (Seçiniz)", service.getItemAtPosition(0));
        assertEquals("Mekanik", service.getItemAtPosition(2));
        service.setSelection(2);
        settle();
        Spinner type = search.findViewById(R.id.typeSpinner);
        // The type spinner is visible once a service is chosen, and its four entries include Klima
        // at position 1.
        assertEquals(View.VISIBLE, type.getVisibility());
        assertEquals(4, type.getCount());
        // Each list() call types a künye no and searches anew. The full number finds one asset and
        // the shorter KN10000 finds five.
        ListView rows = list(search, "KN100003").findViewById(R.id.issueListView);
        assertEquals(1, rows.getCount());
        assertEquals("VRL-0003", ((Entity) rows.getItemAtPosition(0)).code);
        assertEquals(5, ((ListView) list(search, "KN10000").findViewById(R.id.issueListView)).getCount());
        type.setSelection(1); // Klima, then its one definition and the brand Daikin
        settle();
        ((Spinner) search.findViewById(R.id.tanimSpinner)).setSelection(1);
        settle();
        ((Spinner) search.findViewById(R.id.brandET)).setSelection(1);
        settle();
        // With type, definition and brand chosen, the same KN10000 search finds two, so the
        // spinners narrow the result.
        assertEquals(2, ((ListView) list(search, "KN10000").findViewById(R.id.issueListView)).getCount());

        // Barcode is chosen with remember unticked, so no scanner choice is stored.
        chooseScanner(search, R.id.btnBarcodeScan, R.id.alert_barkod, false);
        scanned(search, "VRL-0004");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("VRL-0004", detail.getStringExtra("entityCode"));
        // A found asset is stored in BaseActivity.mEntity when its detail is started.
        assertEquals("Sistem Odası UPS", BaseActivity.mEntity.name);
        assertFalse(prefs().contains("entityCode"));

        chooseScanner(search, R.id.btnKunyenoScan, R.id.alert_barkod, false);
        scanned(search, "KN999999");
        // An unknown künye no starts nothing and shows a dialog instead.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("Varlık Bulunamadı", message());
    }

    @Test
    public void j31AssetList() {
        // An empty künye no lists every asset: eight at first, nine after the refresh below.
        EntityCardListActivity list = list(search(), "");
        assertEquals("Varlık", list.getTitle());
        ListView rows = list.findViewById(R.id.issueListView);
        assertEquals(8, rows.getCount());
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("VRL-0003", text(row, R.id.entityCode));
        assertEquals("Çatı Chiller Ünitesi", text(row, R.id.entityName));
        assertEquals("SN-CAR-1021", text(row, R.id.entitySeriNo));
        // The paging title stays hidden for this eight-row list.
        assertEquals(View.GONE, list.findViewById(R.id.issueListPagingTitle).getVisibility());

        // Tapped with the row's own view and position 2, as a user's tap is delivered.
        rows.performItemClick(row, 2, 2);
        settle();
        EntityDetailActivity detail = follow(list, EntityDetailActivity.class);
        assertEquals("VRL-0003", detail.getTitle());

        // A copy of the first asset under a new code is added straight to the service's records.
        // The pull must fetch it, raising the count from 8 to 9.
        JsonObject added = ws.state().getAsJsonArray("entities").get(0).getAsJsonObject().deepCopy();
        added.addProperty("CODE", "VRL-0009");
        ws.state().getAsJsonArray("entities").add(added);
        pull(list);
        assertEquals(9, rows.getCount());
    }

    @Test
    public void j32AssetDetail() throws Exception {
        ListView found = list(search(), "KN100003").findViewById(R.id.issueListView);
        found.performItemClick(null, 0, 0);
        settle();
        // The list's context is the result activity, so the started detail intent is read from it.
        EntityDetailActivity detail = follow((Activity) found.getContext(), EntityDetailActivity.class);
        assertEquals("Çatı Chiller Ünitesi", text(detail, R.id.entityName));
        // page() is used because the pager's pages are found by class among the added fragments.
        EntityInfoFragment info = page(detail.getSupportFragmentManager(), EntityInfoFragment.class);
        assertEquals("SN-CAR-1021", text(info.getView(), R.id.seriNoo));
        // The path must begin with ws.atchpath(), the same value startApp() saved as the atchpath
        // setting.
        assertEquals(ws.atchpath() + "cfgvrl_0003.jpg", info.attachmentPath);

        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Page 1 is the records fragment, which has its own pager and child fragments for work
        // orders, cases and overhauls.
        pager.setCurrentItem(1);
        settle();
        EntityRecordFragment records = page(detail.getSupportFragmentManager(), EntityRecordFragment.class);
        EntityWorkordersFragment wos = page(records.getChildFragmentManager(), EntityWorkordersFragment.class);
        assertEquals(14, wos.mWorkorderListView.getCount());
        wos.mWorkorderListView.performItemClick(null, 0, 0);
        settle();
        Intent wo = shadowOf(detail).getNextStartedActivity();
        assertEquals("IE-1021", wo.getStringExtra("workorderCode"));
        assertTrue(wo.getBooleanExtra("fromWorkorder", false));
        assertEquals("cfg", wo.getStringExtra("module"));
        assertEquals("VRL-0003", wo.getStringExtra("moduleCode"));
        // Opening a work order from here also stores it in BaseActivity.mWo.
        assertEquals("IE-1021", BaseActivity.mWo.code);

        ((ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        // The inner pager is moved to its page 2 before the cases fragment is looked up.
        settle();
        EntityCaseFragment cases = page(records.getChildFragmentManager(), EntityCaseFragment.class);
        cases.mEnityCaseListView.performItemClick(null, 1, 1);
        // No settle() is run between tap and check, so tapping row 1 must start the issue screen
        // at once.
        assertEquals("VK1008", shadowOf(detail).getNextStartedActivity().getStringExtra("issueCode"));
        // The overhauls page is still added among the child fragments after the move to page 2.
        EntityOverhaulFragment overhauls = page(records.getChildFragmentManager(), EntityOverhaulFragment.class);
        assertEquals(2, overhauls.mOverhaulListView.getCount());

        pager.setCurrentItem(2);
        settle();
        EntityNotesFragment notes = page(detail.getSupportFragmentManager(), EntityNotesFragment.class);
        assertEquals(2, notes.notesCard.getChildCount());
        // An empty note is refused, and the stored notes stay at four.
        assertEquals("Not Gönderilemedi", sendNote(detail, ""));
        assertEquals(4, ws.state().getAsJsonArray("notes").size());
        assertEquals("Not Gönderildi", sendNote(detail, "Filtreler değiştirildi."));
        // last() reads the newest stored note, which must carry the asset code and the typed body.
        JsonObject note = last(ws.state().getAsJsonArray("notes"));
        assertEquals("VRL-0003", note.get("moduleCode").getAsString());
        assertEquals("Filtreler değiştirildi.", note.get("BODY").getAsString());
        // The notes page is looked up again after the send and now shows three notes.
        assertEquals(3, page(detail.getSupportFragmentManager(), EntityNotesFragment.class).notesCard.getChildCount());
    }

    /** Sends the note from the notes page and closes the popup; returns the popup's message. */
    String sendNote(EntityDetailActivity detail, String body) {
        EntityNotesFragment notes = page(detail.getSupportFragmentManager(), EntityNotesFragment.class);
        notes.enterNote.setText(body);
        notes.getView().findViewById(R.id.sendBtn).performClick();
        settle();
        // The message is read before OK closes the popup.
        String message = message();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        return message;
    }

    @Test
    public void j33Scanning() {
        EntitySearchActivity search = search();
        // QR is chosen with remember ticked, so "qr" is saved under the entityCode preference.
        chooseScanner(search, R.id.btnBarcodeScan, R.id.alert_qr, true);
        qrScanned(search, "entityCode", "VRL-0002");
        assertEquals("VRL-0002", shadowOf(search).getNextStartedActivity().getStringExtra("entityCode"));
        assertEquals("qr", prefs().getString("entityCode", ""));
        // The second tap shows no dialog; qrScanned() checks that the remembered choice opened
        // ScanCodeActivity directly.
        click(search, R.id.btnBarcodeScan);
        qrScanned(search, "entityCode", "VRL-0006");
        assertEquals("VRL-0006", BaseActivity.mEntity.code);
        assertEquals("VRL-0006", shadowOf(search).getNextStartedActivity().getStringExtra("entityCode"));

        // Remember is left unticked for the künye scan, so no kunyeNo preference is written.
        chooseScanner(search, R.id.btnKunyenoScan, R.id.alert_qr, false);
        qrScanned(search, "kunyeNo", "KN100005");
        // The scanned künye no is resolved to its asset, and the detail intent carries that
        // asset's code.
        assertEquals("VRL-0005", shadowOf(search).getNextStartedActivity().getStringExtra("entityCode"));
        assertFalse(prefs().contains("kunyeNo"));
    }
}

/** Steps of the asset screens shared by AssetJobsTest and AssetRulesTest. */
abstract class AssetSteps extends AppTest {

    /** Signs in and opens the asset search from the drawer, with the camera allowed. */
    EntitySearchActivity search() {
        // The camera permission is granted before any screen opens, so it holds for every scan in
        // the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        XlistsActivity home = signIn("ahmet", "ahmet123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer item is handed straight to the home activity's listener.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_entity));
        return follow(home, EntitySearchActivity.class);
    }

    /** Searches with the künye no typed in and returns the list the search opens. */
    EntityCardListActivity list(EntitySearchActivity search, String kunyeNo) {
        // An empty künye no is typed as is, which j31 uses to list every asset.
        type(search, R.id.kunyeNo, kunyeNo);
        click(search, R.id.searchBtn);
        return follow(search, EntityCardListActivity.class);
    }

    /** Taps a scan button and picks "QR Kod" or "Barkod" in the dialog, ticking "remember" if asked. */
    void chooseScanner(Activity a, int button, int choice, boolean remember) {
        click(a, button);
        // The scanner-choice dialog is the latest one shown; its remember box is set before a
        // choice is tapped.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.alert_checkbox)).setChecked(remember);
        d.findViewById(choice).performClick();
        settle();
    }

    /** Delivers a barcode scanner result for the scan the activity started last. */
    void scanned(Activity a, String text) {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The result is fed back with the text under SCAN_RESULT, the extra the barcode library's
        // CaptureActivity returns.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        assertNull(shadowOf(a).getNextStartedActivity()); // the lookup runs in the background
        settle();
    }

    /** Scans the text with ScanCodeActivity, which the activity started last with the function. */
    void qrScanned(Activity a, String function, String text) {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(function, started.getStringExtra("function"));
        // ScanCodeActivity is built from the started intent so it sees the function extra;
        // handleResult is called directly in place of a camera decode.
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, started).setup().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertNull(shadowOf(a).getNextStartedActivity()); // the lookup runs in the background
        settle();
        // The scanner must finish itself after handing over the text.
        assertTrue(scanner.isFinishing());
    }

    static <T> T page(FragmentManager fm, Class<T> cls) {
        // Only a fragment that is added and not detached counts, and the first match in the
        // manager's list is returned.
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f) && f.isAdded() && !f.isDetached()) return cls.cast(f);
        throw new AssertionError("no page " + cls.getSimpleName());
    }

}
