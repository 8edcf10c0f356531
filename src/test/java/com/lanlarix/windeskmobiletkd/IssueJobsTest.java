/*
 * Drives the issue flows J6–J15 through their screens: searching, listing and paging issues, the
 * tabs of the detail screen, and the detail's floating actions. These actions are take-over, photo
 * attachment, activities, appointments, spare-part requests and asset change. Each action test
 * opens an issue through detail() or show() and acts through its dialogs. It then checks both the
 * edited record in ws.state() and the detail screen that succeed() reopens. The @Before step
 * grants camera and storage-read permissions and registers a camera activity for image capture, so
 * the attachment flow has a camera to start.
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
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The issue jobs J6-J15, each driven through its screens as a user does, against the stand-in. */
public class IssueJobsTest extends IssueTest {

    @Test
    public void j6_searchFromDrawerListsMatches() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        // The menu item is passed to onNavigationItemSelected directly instead of tapping the
        // drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_issues));
        IssueSearchActivity search = follow(home, IssueSearchActivity.class);
        Spinner status = search.findViewById(R.id.issueSearchStatus), cat = search.findViewById(R.id.issueSearchCat1);
        // The status spinner has 8 entries, and the placeholder is selected by default.
        assertEquals(8, status.getAdapter().getCount());
        assertEquals("Durumu (Seçiniz)", status.getSelectedItem());
        assertEquals("Elektrik Arızası", cat.getAdapter().getItem(1));

        // A date written with dashes is refused with a format message, and no list opens.
        type(search, R.id.issueSearchOpeningDate, "2026-12-14");
        click(search, R.id.issueSearchBtn);
        assertTrue(screen(search).contains("Lütfen tarih formatını gun/ay/yıl şeklinde giriniz."));
        assertNull(shadowOf(search).getNextStartedActivity());

        status.setSelection(1); // Yeni
        cat.setSelection(3); // İklimlendirme
        // settle() lets the spinners' selection listeners run before the search is sent.
        settle();
        type(search, R.id.issueSearchOpeningDate, "14/12/2026");
        click(search, R.id.issueSearchBtn);
        IssueListActivity list = follow(search, IssueListActivity.class);
        assertEquals("Arıza / Talep", list.getTitle());
        assertEquals(1, rows(list).getCount());
        // Row texts end with newlines, so "VK1001\nİklimlendirme\n…" checks the code, category,
        // status and opening time in order.
        assertTrue(row(rows(list), 0).startsWith("VK1001\nİklimlendirme\nYeni\nA.T: 14/12/2026 09:12:00"));
    }

    @Test
    public void j7_listPagesRefreshesAndOpensDetail() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        ((ListView) home.findViewById(R.id.xlistListView)).performItemClick(null, 0, 0); // Açık Vakalar: 21
        IssueListActivity list = follow(home, IssueListActivity.class);
        assertEquals("Açık Vakalar", list.getTitle());
        // 21 open issues at 20 per page make two pages, and page 2 holds VK1001 alone.
        assertEquals(20, rows(list).getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));
        assertEquals(View.GONE, list.findViewById(R.id.btnPrev).getVisibility());
        click(list, R.id.btnNext);
        assertEquals(1, rows(list).getCount());
        assertEquals("Sayfa: 2  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));
        assertEquals(View.GONE, list.findViewById(R.id.btnNext).getVisibility());
        assertTrue(row(rows(list), 0).startsWith("VK1001\n"));
        rows(list).performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("VK1001", next.getStringExtra("issueCode"));
        // The tap sends both the code and the related code. show() sends the same pair.
        assertEquals("VK-2026-1001", next.getStringExtra("issueRelatedCode"));

        IssueListActivity none = open(IssueListActivity.class, search("VK1099"));
        assertEquals(0, rows(none).getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyRL).getVisibility());
        assertEquals("Kayıt bulunamadı", text(none, R.id.emptyText));
        issue("VK1024").addProperty("RELATEDCODE", "VK1099"); // a match appears: a pull reloads the page
        pull(none);
        assertEquals(1, rows(none).getCount());
        assertEquals(View.GONE, none.findViewById(R.id.emptyRL).getVisibility());
    }

    @Test
    public void j8_detailShowsTabsSlaOperationsAndDocuments() {
        signIn("ahmet", "ahmet123");
        IssueListActivity list = open(IssueListActivity.class, search("VK1001"));
        rows(list).performItemClick(null, 0, 0);
        IssueDetailActivity d = follow(list, IssueDetailActivity.class);
        // The title is the issue's related code, not its code.
        assertEquals("VK-2026-1001", d.getTitle());
        assertTrue(text(d, R.id.issueDetailSlaY).startsWith(" Yanıtlama Süresi • "));
        assertTrue(text(d, R.id.issueDetailSlaD).startsWith(" Düzeltme Süresi • "));
        assertEquals("Klima su damlatıyor", text(d, R.id.issueSumTitle));
        assertEquals("VRL-0001", text(d, R.id.issueSumCfg));
        // On an open issue with no appointment, all six actions are offered and cancel-appointment
        // is hidden.
        for (int id : new int[]{R.id.floating_action_menu_takeoverissue, R.id.floating_action_menu_addattachment,
                R.id.floating_action_menu_addactivity, R.id.floating_action_menu_randevuekle,
                R.id.floating_action_menu_yedekparca, R.id.floating_action_menu_changecmdb})
            assertTrue(offered(d, id));
        assertFalse(offered(d, R.id.floating_action_menu_randevuiptal));

        click(d, R.id.action_activities);
        assertTrue(screen(d).contains("Aktivite bulunmamaktadır"));
        click(d, R.id.action_documents);
        ListView docs = d.findViewById(R.id.issueAtcListView);
        assertEquals(2, docs.getCount());
        assertTrue(row(docs, 0).startsWith("tavan.jpg\n14/12/2026 09:16:00\nTavandaki su izi"));
        // Tapping the photo row with its real child view opens a popup showing the image.
        docs.performItemClick(docs.getChildAt(0), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.popupImage).isShown());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        docs.getChildAt(0).findViewById(R.id.issueAtcDownload).performClick();
        settle();
        DownloadManager dm = (DownloadManager) d.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The download URL is the server's attachment path followed by the stored file name.
        assertEquals(ws.atchpath() + "att_2.jpg", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertTrue(screen(d).contains("İndiriliyor..."));
    }

    @Test
    public void j9_takeOverMakesTheUserTheAssignee() {
        IssueDetailActivity d = detail("VK1001");
        click(d, R.id.floating_action_menu_takeoverissue);
        assertTrue(texts(dialog()).contains("Bu talebi üzerinize almak istiyor musunuz?"));
        IssueDetailActivity again = succeed(d, AlertDialog.BUTTON_POSITIVE);
        // The record now names ahmet as the assignee, and the reopened screen hides take-over.
        assertEquals("ahmet", str(issue("VK1001"), "ASSIGNEECONTACTCODE"));
        assertFalse(offered(again, R.id.floating_action_menu_takeoverissue));
        assertEquals("Ahmet Yılmaz", text(again, R.id.issueSumAssignee));
    }

    @Test
    public void j10_cameraPhotoIsStoredAndListedClosedIssueRefused() throws Exception {
        IssueDetailActivity d = detail("VK1003");
        click(d, R.id.floating_action_menu_addattachment);
        shoot(d);
        assertTrue(texts(dialog()).contains("Fotoğraf Ekle"));
        type(dialog(), R.id.addAttachmentDesc, "Sensör fotoğrafı");
        IssueDetailActivity again = succeed(d, AlertDialog.BUTTON_POSITIVE);
        // The new attachment is the last record in its collection and is keyed to the issue code.
        JsonObject att = last("attachments");
        assertEquals("VK1003", str(att, "code"));
        assertEquals("Sensör fotoğrafı", str(att, "NAME"));
        click(again, R.id.action_documents);
        assertTrue(row(again.findViewById(R.id.issueAtcListView), 0).contains("Sensör fotoğrafı"));

        // VK1004 is closed, so adding a file is refused before any camera intent starts.
        IssueDetailActivity closed = detail("VK1004");
        click(closed, R.id.floating_action_menu_addattachment);
        assertTrue(texts(dialog()).contains("Kapalı durumdaki bir vakaya dosya eklenemez!"));
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void j11_activityWithLocationScanIsStoredAndListed() {
        IssueDetailActivity d = detail("VK1001");
        AlertDialog add = activity(d, 2); // Yerinde Müdahale: needs a location barcode
        assertTrue(texts(add).contains("talebin durumunu \"İşlemde\" olarak değiştirecektir."));
        // Confirming without a location shows the prompt to scan the location barcode.
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Lütfen, Mahal Barkodunu Okutun"));
        dialog().dismiss();

        add.findViewById(R.id.btnLocBarcodeScan).performClick();
        // The chooser's barcode option starts the scanner for a result. The reply's SCAN_RESULT
        // extra fills the location field.
        dialog().findViewById(R.id.alert_barkod).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(d).getNextStartedActivityForResult();
        shadowOf(d).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A-101"));
        assertEquals("A-101", text(add, R.id.addActivityLoc));
        type(add, R.id.addActivityDesc, "Yerinde bakıldı");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Aktivite eklendi, vakanın durumu \"İşlemde\" oldu."));
        assertEquals("A-101", str(last("activities"), "LOCATIONCODE"));
        // Adding this activity also moves the issue to InProgress on the server.
        assertEquals("InProgress", str(issue("VK1001"), "STATUSCODE"));
        // Button 0 presses nothing, because the success dialog is already showing.
        IssueDetailActivity again = succeed(d, 0);
        click(again, R.id.action_activities);
        assertTrue(row(again.findViewById(R.id.issueActListView), 0).startsWith("Yerinde Müdahale\n"));
    }

    @Test
    public void j12_appointmentIsStoredAndShownBadDatesWarned() {
        IssueDetailActivity d = detail("VK1001");
        click(d, R.id.floating_action_menu_randevuekle);
        AlertDialog add = dialog();
        // A past date is refused. So is a date with one-digit day and month. In both cases the
        // dialog stays open.
        appointment(add, "01/01/2020", "10:00");
        assertEquals("Geçmiş bir tarih seçilemez", text(add, R.id.randevuEkleError));
        appointment(add, "1/6/2035", "10:00");
        assertEquals("Tarih/saat formatı hatalı (gg/aa/yyyy ss:dd)", text(add, R.id.randevuEkleError));
        assertTrue(add.isShowing());
        type(add, R.id.randevuDesc, "Öğleden sonra");
        appointment(add, "15/06/2035", "14:30");
        // The date and time are stored with seconds added: "15/06/2035 14:30:00".
        assertEquals("15/06/2035 14:30:00", str(issue("VK1001"), "PLANNEDDATE"));
        IssueDetailActivity again = succeed(d, 0);
        assertEquals("15/06/2035 14:30:00", text(again, R.id.issueSumPlannedDate));
        assertEquals("Öğleden sonra", text(again, R.id.issueSumPlannedDesc));
        assertTrue(offered(again, R.id.floating_action_menu_randevuiptal));
    }

    @Test
    public void j13_cancelAppointmentClearsPlannedDate() {
        IssueDetailActivity d = detail("VK1002");
        // VK1002 starts with an appointment, so cancel-appointment is offered.
        assertEquals("20/01/2030 10:00:00", text(d, R.id.issueSumPlannedDate));
        click(d, R.id.floating_action_menu_randevuiptal);
        assertTrue(texts(dialog()).contains("Bu talebin randevusunu iptal etmek istediğinize emin misiniz?"));
        IssueDetailActivity again = succeed(d, AlertDialog.BUTTON_POSITIVE);
        // Cancelling stores an empty string rather than removing the field.
        assertEquals("", str(issue("VK1002"), "PLANNEDDATE"));
        assertEquals("", text(again, R.id.issueSumPlannedDate));
        assertFalse(offered(again, R.id.floating_action_menu_randevuiptal));
    }

    @Test
    public void j14_sparePartRequestIsCreated() {
        IssueDetailActivity d = detail("VK1003");
        click(d, R.id.floating_action_menu_yedekparca);
        assertTrue(texts(dialog()).contains("İşleme devam etmek istediğinize emin misiniz?"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Başarılı"));
        // The request is appended as a new issue whose PARENT is VK1003.
        assertEquals("VK1003", str(last("issues"), "PARENT"));
        assertEquals("Yedek Parça Talebi: Jeneratör test alarmı", str(last("issues"), "TITLE"));
    }

    @Test
    public void j15_changeAssetByTypedOrScannedCode() {
        IssueDetailActivity d = detail("VK1001");
        click(d, R.id.floating_action_menu_changecmdb);
        type(dialog(), R.id.changeCmdbText, "VRL-9999");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // An unknown code is refused and the issue keeps VRL-0001.
        assertTrue(texts(dialog()).contains("Varlık bulunamadı: VRL-9999"));
        assertEquals("VRL-0001", str(issue("VK1001"), "CMDB"));

        click(d, R.id.floating_action_menu_changecmdb);
        AlertDialog change = dialog();
        change.findViewById(R.id.btnBarcodeChangeCmdb).performClick();
        dialog().findViewById(R.id.alert_qr).performClick();
        Intent qr = shadowOf(d).getNextStartedActivity();
        // The QR intent is answered by building a ScanCodeActivity from it and calling
        // handleResult. The spaces around " VRL-0003 " are gone by the time the asset is set.
        Robolectric.buildActivity(ScanCodeActivity.class, qr).create().get()
                .handleResult(new Result(" VRL-0003 ", null, null, BarcodeFormat.QR_CODE));
        press(change, AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Vakanın varlığı VRL-0003"));
        assertEquals("VRL-0003", str(issue("VK1001"), "CMDB"));
        assertEquals("VRL-0003", text(succeed(d, 0), R.id.issueSumCfg));
    }
}

/** Shared steps of the issue tests: devices, dialogs, the stand-in's records. */
abstract class IssueTest extends AppTest {

    @Before
    public void devices() {
        // Camera and storage-read permissions are granted before each test, so the issue actions
        // do not stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registering a ResolveInfo makes ACTION_IMAGE_CAPTURE resolve in Robolectric's package
        // manager, so a camera activity can be started. The package and class names are arbitrary.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Signs in as ahmet and opens the issue with the extras the list gives. */
    IssueDetailActivity detail(String code) {
        signIn("ahmet", "ahmet123");
        return show(code);
    }

    IssueDetailActivity show(String code) {
        // Pending starts are cleared so that a test's next getNextStartedActivity sees only what
        // this detail screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The related code is read from the server record, as the list would send it.
        return open(IssueDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), IssueDetailActivity.class)
                .putExtra("issueCode", code).putExtra("issueRelatedCode", str(issue(code), "RELATEDCODE")));
    }

    /** The list intent that the search screen sends for an issue code. */
    static Intent search(String code) {
        // Every other filter is an empty string, so only issueCode narrows the results.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IssueListActivity.class).putExtra("fromActivity", 2);
        for (String k : new String[]{"issueStatus", "issueCat1", "issueIdate", "issueLoc", "issueDesc"}) i.putExtra(k, "");
        return i.putExtra("issueCode", code);
    }

    /** Presses the button (0: none) that ends in "Başarılı", confirms it, and opens the screen it restarts. */
    IssueDetailActivity succeed(IssueDetailActivity d, int button) {
        // Button 0 is for actions whose success dialog is already showing.
        if (button != 0) press(dialog(), button);
        // The dialog's texts are the failure message, so a failed action reports what the screen
        // said.
        assertTrue(texts(dialog()), texts(dialog()).contains("Başarılı"));
        // The negative button on the success dialog restarts the detail screen, and follow()
        // returns the new instance.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        return follow(d, IssueDetailActivity.class);
    }

    /** Opens "Aktivite Gir" and chooses the activity type at that spinner position. */
    AlertDialog activity(IssueDetailActivity d, int type) {
        click(d, R.id.floating_action_menu_addactivity);
        AlertDialog add = dialog();
        ((Spinner) add.findViewById(R.id.addActivityActivity)).setSelection(type);
        // settle() lets the spinner's selection listener update the dialog before it is returned.
        settle();
        return add;
    }

    void appointment(AlertDialog add, String date, String time) {
        type(add, R.id.randevuDate, date);
        type(add, R.id.randevuTime, time);
        // The positive button either saves the appointment or leaves the dialog open with an
        // error.
        press(add, AlertDialog.BUTTON_POSITIVE);
    }

    /** Answers the camera intent with a small JPEG written where the activity asked for it. */
    void shoot(BaseActivity a) throws Exception {
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // The photo is written to cameraPhotoPath before the reply, because the RESULT_OK reply
        // below carries no data intent.
        try (FileOutputStream out = new FileOutputStream(a.cameraPhotoPath)) {
            // A 40×30 image compressed as JPEG at quality 90 is enough for the upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        settle();
    }

    JsonObject issue(String code) {
        return find("issues", code);
    }

    JsonObject last(String collection) {
        // Delegates to the last(JsonArray) overload on the live collection, so it reads the record
        // most recently appended.
        return last(ws.state().getAsJsonArray(collection));
    }

    /** A FAB of the closed menu is offered unless the screen set it GONE. */
    static boolean offered(Activity a, int fab) {
        return a.findViewById(fab).getVisibility() != View.GONE;
    }

    static ListView rows(Activity list) {
        return list.findViewById(R.id.issueListView);
    }

    static String row(ListView lv, int row) {
        // Unlike the "|"-joined rows of CoreJobsTest, this gives the row's visible texts one per
        // line.
        return texts(lv.getAdapter().getView(row, null, lv)).trim();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Visibility is checked on each TextView only, not on its parents. Every text ends with
        // '\n', which is why checks use prefixes such as "VK1001\n".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
