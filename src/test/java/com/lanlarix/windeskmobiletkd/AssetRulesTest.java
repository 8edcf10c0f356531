/*
 * Exercises the asset screens against server data that the tests edit in place through ws.state():
 * the card list's paging and row taps, the nested record pages of the detail screen, how the scan
 * buttons pick a scanner or ask for one, and what WebServiceHelper returns when calls succeed and
 * when they fail. Tests change the JSON collections after a screen has loaded. Each check that
 * follows a settle(), pull() or page change therefore shows how the screen reloads. copies() grows
 * a collection from its first record so that a page limit can be crossed.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Rules, branches and error paths under the asset jobs. */
public class AssetRulesTest extends AssetSteps {

    /** Adds copies of the first record of a seed collection, with the given codes. */
    void copies(String collection, String key, String format, int from, int to) {
        // The array is the live state object, so appended records are seen by the next request the
        // app makes. a.get(0) must exist, so an empty collection throws here.
        JsonArray a = ws.state().getAsJsonArray(collection);
        for (int i = from; i <= to; i++) {
            // deepCopy keeps each new record separate from record 0, so setting the key changes
            // only the copy. The range is inclusive: from 9 to 41 adds 33 records.
            JsonObject c = a.get(0).getAsJsonObject().deepCopy();
            // Example: format "VRL-%04d" with i = 21 gives "VRL-0021".
            c.addProperty(key, String.format(format, i));
            a.add(c);
        }
    }

    @Test
    public void assetListPagesAndRowTapsKeepIt() {
        // The unedited list fits on one page, so the paging bar starts hidden.
        EntityCardListActivity list = list(search(), "");
        assertEquals(View.GONE, list.findViewById(R.id.issueListPagingButtons).getVisibility());
        // The 33 copies bring the list to 41 records. At 20 per page that makes 3 pages: page 2
        // starts at the 21st record, VRL-0021, and page 3 holds one row.
        copies("entities", "CODE", "VRL-%04d", 9, 41);
        pull(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.issueListPagingButtons).getVisibility());
        ListView rows = list.findViewById(R.id.issueListView);
        assertEquals("Sayfa: 1  Toplam sayfa: 3", text(list, R.id.issueListPagingTitle));
        assertEquals(View.GONE, list.findViewById(R.id.btnPrev).getVisibility());
        click(list, R.id.btnNext);
        assertEquals("Sayfa: 2  Toplam sayfa: 3", text(list, R.id.issueListPagingTitle));
        assertEquals("VRL-0021", ((Entity) rows.getItemAtPosition(0)).code);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnPrev).getVisibility());
        // performItemClick with a null view still reaches the list's item listener. The intent it
        // starts carries the tapped row's code.
        rows.performItemClick(null, 0, 0);
        settle();
        assertEquals("VRL-0021", shadowOf(list).getNextStartedActivity().getStringExtra("entityCode"));

        // The last page holds only the 41st record, and Next is hidden there.
        click(list, R.id.btnNext);
        assertEquals(1, rows.getCount());
        assertEquals(View.GONE, list.findViewById(R.id.btnNext).getVisibility());
        JsonArray entities = ws.state().getAsJsonArray("entities");
        // The record is removed from the server while its row is still shown. The tap below then
        // starts nothing, so a shown row alone is not enough to open a detail.
        entities.remove(entities.size() - 1);
        rows.performItemClick(null, 0, 0);
        settle();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void recordPagesPageAndReopenNothing() {
        // The copies are made before record 0's entity is changed, so they keep its original
        // entity. With the seed records, the overhaul page below ends up with 23 records for
        // VRL-0003: 20 on page 1 and 3 on page 2.
        copies("maintenances", "code", "BK-9%03d", 1, 21);
        ws.state().getAsJsonArray("maintenances").get(0).getAsJsonObject().addProperty("entity", "VRL-0003");
        // The search by the KN code lists the matching entity, and tapping row 0 opens its detail
        // screen.
        ListView found = list(search(), "KN100003").findViewById(R.id.issueListView);
        found.performItemClick(null, 0, 0);
        settle();
        EntityDetailActivity detail = follow((Activity) found.getContext(), EntityDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        // Page 1 of the outer pager is the record fragment. It owns a nested pager, so its work
        // order, case and overhaul pages are looked up in its child fragment manager.
        EntityRecordFragment records = page(detail.getSupportFragmentManager(), EntityRecordFragment.class);
        ViewPager pages = records.getView().findViewById(R.id.viewpager);
        EntityWorkordersFragment wos = page(records.getChildFragmentManager(), EntityWorkordersFragment.class);
        // The tap starts the work order screen once.
        wos.mWorkorderListView.performItemClick(null, 0, 0);
        settle();
        assertNotNull(shadowOf(detail).getNextStartedActivity());
        // Swiping to page 1 and back reloads the work order page. The empty queue afterwards shows
        // that the reload does not repeat the earlier tap.
        pages.setCurrentItem(1);
        settle();
        pages.setCurrentItem(0);
        settle();
        assertNull(shadowOf(detail).getNextStartedActivity());

        pages.setCurrentItem(2);
        settle();
        EntityOverhaulFragment overhauls = page(records.getChildFragmentManager(), EntityOverhaulFragment.class);
        assertEquals("Sayfa: 1  Toplam sayfa: 2", text(overhauls.getView(), R.id.pagingTitle));
        assertEquals(20, overhauls.mOverhaulListView.getCount());
        // Next on the overhaul page moves to the second page, which holds the remaining 3 of the
        // 23 records.
        overhauls.mPagingNextButton.performClick();
        settle();
        assertEquals("Sayfa: 2  Toplam sayfa: 2", text(overhauls.getView(), R.id.pagingTitle));
        assertEquals(3, overhauls.mOverhaulListView.getCount());
    }

    @Test
    public void scanChoiceIsRememberedOrAsked() {
        EntitySearchActivity search = search();
        // With the camera denied, the barcode button requests the permission instead of showing
        // the scanner chooser.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(search, R.id.btnBarcodeScan);
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(search).getLastRequestedPermission().requestedPermissions);
        // The permission request is also queued as a started activity. Draining it here keeps the
        // later getNextStartedActivity checks on scanner intents only.
        shadowOf(search).getNextStartedActivity(); // the permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // With the kunyeNo preference set to "barkod", the KN button skips the chooser and starts
        // the scanner directly.
        prefs().edit().putString("kunyeNo", "barkod").commit();
        click(search, R.id.btnKunyenoScan);
        assertNull(ShadowDialog.getLatestDialog());
        // A scanned KN code is resolved to its entity, and the detail opens with that entity's
        // code.
        scanned(search, "KN100007");
        assertEquals("VRL-0007", shadowOf(search).getNextStartedActivity().getStringExtra("entityCode"));
        click(search, R.id.btnKunyenoScan);
        // A cancelled scanner result starts nothing.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        settle();
        assertNull(shadowOf(search).getNextStartedActivity());

        // The QR choice is made with the last argument false, and the final press below shows the
        // chooser again.
        chooseScanner(search, R.id.btnBarcodeScan, R.id.alert_qr, false);
        // A QR code naming an unknown entity starts nothing and shows a not-found message.
        qrScanned(search, "entityCode", "VRL-9999");
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("Varlık Bulunamadı", message());
        click(search, R.id.btnBarcodeScan);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertNotNull(asked.findViewById(R.id.alert_qr));
    }

    @Test
    public void entityRepliesAndTheHataPath() {
        EntitySearchActivity search = search();
        EntityCardListActivity none = list(search, "KN999");
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyRL).getVisibility());
        assertEquals("Kayıt bulunamadı", text(none, R.id.emptyText));

        // The helper is called directly, without a screen, to check how replies map onto Entity
        // fields.
        WebServiceHelper wsh = new WebServiceHelper(search);
        Entity e = wsh.getEntityDetailByBarcode("KN100003");
        assertEquals("VRL-0003", e.code);
        assertEquals("Çatı Chiller Ünitesi", e.name);
        assertEquals("Mekanik", e.service);
        assertEquals("files/cfg", e.filePath);
        // The result is a list: item 0 holds the page's records and item 1 the total count, here 2
        // and 2.
        List<?> maint = wsh.getMaintaincesFromEntityCode("VRL-0003", 1);
        assertEquals(2, ((List<?>) maint.get(0)).size());
        assertEquals(2, maint.get(1));

        // Once the server is stopped, the calls below fail. The detail call gives null, the search
        // gives an empty page, and row 1 of getServices() holds only the placeholder entry.
        ws.stop();
        assertNull(wsh.getEntityDetail("VRL-0003"));
        assertEquals(0, ((List<?>) wsh.getEntity("", "", "", "", "", "", "", "", "", "", "", "", 1).get(0)).size());
        assertArrayEquals(new String[]{"Hizmet (Seçiniz)"}, wsh.getServices()[1]);
    }

    @Test
    public void detailWithoutHeldEntityFillsItsPagesAndCanBeLeft() {
        // Opened from a code alone; VRL-0006 starts with no work orders, cases or maintenance.
        for (JsonElement i : ws.state().getAsJsonArray("issues")) if (str(i.getAsJsonObject(), "CMDB").equals("VRL-0006")) i.getAsJsonObject().addProperty("CMDB", "");
        search();
        // An entity code the server does not know makes the detail screen show the "Bir Hata
        // Oluştu" snackbar.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), EntityDetailActivity.class).putExtra("entityCode", "VRL-9999");
        assertEquals("Bir Hata Oluştu", snackbar(open(EntityDetailActivity.class, unknown).getWindow()));
        // The activity is built through a controller so that the test can pause, stop and destroy
        // it at the end.
        ActivityController<EntityDetailActivity> c = Robolectric.buildActivity(EntityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EntityDetailActivity.class).putExtra("entityCode", "VRL-0006")).setup();
        settle();
        EntityDetailActivity detail = c.get();
        assertEquals("VRL-0006", detail.getTitle());
        assertEquals("B Blok İnsan Asansörü", text(detail, R.id.entityName));
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        EntityRecordFragment records = page(detail.getSupportFragmentManager(), EntityRecordFragment.class);
        ViewPager pages = records.getView().findViewById(R.id.viewpager);
        EntityWorkordersFragment wos = page(records.getChildFragmentManager(), EntityWorkordersFragment.class);
        EntityCaseFragment cases = page(records.getChildFragmentManager(), EntityCaseFragment.class);
        // Both nested pages start empty because VRL-0006 has no work orders and the issues that
        // pointed to it were cleared above.
        assertEquals(View.VISIBLE, wos.getView().findViewById(R.id.emptyRL).getVisibility());
        assertEquals(View.VISIBLE, cases.getView().findViewById(R.id.emptyRL).getVisibility());

        // Records that come later replace the empty page when each page loads again.
        copies("workorders", "MODULECODE", "VRL-%04d", 6, 6);
        // Records added now appear only after a page reloads. Going to page 1 reloads the cases,
        // and going back to page 0 reloads the work orders.
        find("issues", "VK1006").addProperty("CMDB", "VRL-0006");
        pages.setCurrentItem(1);
        settle();
        assertEquals(View.GONE, cases.getView().findViewById(R.id.emptyRL).getVisibility());
        assertEquals(1, cases.mEnityCaseListView.getCount());
        pages.setCurrentItem(0);
        settle();
        assertEquals(View.GONE, wos.getView().findViewById(R.id.emptyRL).getVisibility());
        assertEquals(1, wos.mWorkorderListView.getCount());
        pages.setCurrentItem(1);
        settle();
        EntityOverhaulFragment overhauls = page(records.getChildFragmentManager(), EntityOverhaulFragment.class);
        // The overhaul page stays empty until a maintenance copy is linked to VRL-0006 and page 2
        // is shown again.
        assertEquals(View.VISIBLE, overhauls.getView().findViewById(R.id.emptyRL).getVisibility());
        copies("maintenances", "entity", "VRL-%04d", 6, 6);
        pages.setCurrentItem(2);
        settle();
        assertEquals(View.GONE, overhauls.getView().findViewById(R.id.emptyRL).getVisibility());
        assertEquals(1, overhauls.mOverhaulListView.getCount());

        // The user taps the work order and leaves while the pages load; the list comes back empty.
        pages.setCurrentItem(0);
        settle();
        // The tap is queued, then the work order is removed and the activity is torn down before
        // settle() runs the pending loads.
        wos.mWorkorderListView.performItemClick(null, 0, 0);
        JsonArray workorders = ws.state().getAsJsonArray("workorders");
        workorders.remove(workorders.size() - 1);
        pages.setCurrentItem(1);
        // The pending loads finish against a destroyed activity, and the test must survive this.
        c.pause().stop().destroy();
        settle();
        // The copy kept record 0's code, so the tap still starts the work order screen with
        // IE-1001.
        assertEquals("IE-1001", shadowOf(detail).getNextStartedActivity().getStringExtra("workorderCode"));
    }
}
