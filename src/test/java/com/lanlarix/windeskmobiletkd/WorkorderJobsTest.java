/*
 * Robolectric tests that walk a signed-in user through the work-order screens and check both the
 * screen texts and the JSON in ws.state() that each action writes. They cover search, the paged
 * list and the detail screen's start/end, status, effort, downtime, information, image and note
 * actions. WorkorderScreens holds the shared steps. Its detail() stores the credentials and then
 * opens a detail screen with extras copied from the work order's JSON. Its again() expects the
 * current detail screen to be finishing and returns the one it started, which is how the tests
 * follow a finished menu operation. Gallery serves the image queries, using a static path that
 * each test sets.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The work-order jobs J16–J24 and J29, driven as a user does against the stand-in. */
public class WorkorderJobsTest extends WorkorderScreens {

    @Test
    public void j16_searchFillsSpinnersScansDeviceAndListsMatches() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        drawer(home, R.id.nav_workOrder);
        WorkOrderSearchActivity search = follow(home, WorkOrderSearchActivity.class);
        Spinner status = search.findViewById(R.id.workOrderSituation);
        // Status item 1 is 'Açık' and the priority spinner holds 5 entries; both are joined into
        // one string so a single assertion checks them.
        assertEquals("Açık 5", status.getItemAtPosition(1) + " " + ((Spinner) search.findViewById(R.id.workOrderPriorty)).getCount());
        status.setSelection(1);

        // The camera permission is granted first so that choosing the barcode option starts the
        // scanner activity. Its result is fed back with SCAN_RESULT VRL-0003, which lands in
        // deviceET.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(search, R.id.btnBarcodeScan);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_barkod).performClick();
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "VRL-0003"));
        assertEquals("VRL-0003", text(search, R.id.deviceET));

        // A year-first, dash-separated date is refused with DATE_ERROR in a snackbar, and no list
        // is opened. The slash-separated day/month/year form is accepted.
        type(search, R.id.workorderOpeningDate, "2026-12-01");
        click(search, R.id.searchBtn);
        assertEquals(DATE_ERROR, snackbar(search.getWindow()));
        assertNull(shadowOf(search).getNextStartedActivity());

        type(search, R.id.workorderOpeningDate, "01/12/2026");
        click(search, R.id.searchBtn);
        ListView rows = follow(search, WorkorderListActivity.class).findViewById(R.id.issueListView);
        assertEquals(1, rows.getCount()); // of VRL-0003's monthly work orders only IE-1021 is open
        // The row begins with the code, then the work-order name cut after 'Aralı' with three
        // dots, then the status.
        assertTrue(row(rows, 0).startsWith("IE-1021 Chiller aylık bakım Aralı... Açık"));
    }

    @Test
    public void j17_listPagesRefreshesAndOpensOnlyTheTappedWorkOrder() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        // 21 work orders give 20 rows on page 1 and 1 on page 2.
        tap(home.findViewById(R.id.xlistListView), 4); // "Tüm İş Emirleri", 21 work orders
        WorkorderListActivity list = follow(home, WorkorderListActivity.class);
        ListView rows = list.findViewById(R.id.issueListView);
        assertEquals("Tüm İş Emirleri", list.getTitle().toString());
        assertEquals(20, rows.getCount());
        assertEquals("Sayfa: 1  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));

        // Row 19, the last on page 1, carries IE-1002, and the only row on page 2 is IE-1001,
        // which fits a descending code order.
        tap(rows, 19);
        assertEquals("IE-1002", shadowOf(list).getNextStartedActivity().getStringExtra("workorderCode"));

        click(list, R.id.btnNext);
        assertEquals("Sayfa: 2  Toplam sayfa: 2", text(list, R.id.issueListPagingTitle));
        assertEquals(1, rows.getCount());
        // Renaming IE-1001 in the JSON and pulling to refresh must update the row. The tap's
        // intent was already taken by the earlier getNextStartedActivity, so the null here means
        // neither paging nor refresh started a detail screen.
        wo("IE-1001").addProperty("NAME", "Klima drenaj onarımı");
        pull(list);
        assertTrue(row(rows, 0).startsWith("IE-1001 Klima drenaj onarımı"));
        assertNull("paging or refresh reopened a work order", shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void j18_detailShowsSummaryInfoAndNotesTabsAndMenuState() {
        // Opening the saved list directly and moving to page 2 makes row 0 IE-1001. Its summary,
        // info tab and notes tab are then read as flat text.
        WorkorderListActivity list = open(WorkorderListActivity.class, savedList());
        click(list, R.id.btnNext);
        tap(list.findViewById(R.id.issueListView), 0);
        WorkorderDetailActivity d = follow(list, WorkorderDetailActivity.class);
        String screen = texts(d.getWindow().getDecorView());
        // The summary must read in layout order: the code, the label from R.string.entity_ie, the
        // code again, the status, the cut name and the person.
        assertTrue(screen, screen.startsWith("IE-1001 " + d.getString(R.string.entity_ie) + " IE-1001 Açık Split klima su damlatma o... Ahmet Yılmaz"));
        assertTrue(screen, screen.contains("Split Klima Toplantı 101\nSN-"));

        String info = tab(d, R.id.action_info);
        for (String shown : new String[]{"mehmet Mehmet Kaya Gündüz 08-16", "FLT-01 Klima Filtresi 2 Adet", "klima_once.jpg", "etiket.jpg"}) {
            assertTrue(info, info.contains(shown));
        }
        String notes = tab(d, R.id.action_notes);
        assertTrue(notes, notes.contains("ayse 15/12/2026 10:00:00 Yedek filtre depoda mevcut."));

        assertEquals("İş Emrine Başla", title(d));
        assertEquals("stop_effor todolist", enabled(menu(d)));
    }

    @Test
    public void j19_startThenEndAWorkOrder() {
        WorkorderDetailActivity d = detail("IE-1001");
        choose(d, R.id.stop_effor);
        assertFalse(str(wo("IE-1001"), "ACTUAL_STARTDATE").isEmpty());
        d = again(d);
        assertEquals("İş Emrini Bitir", title(d));
        assertTrue(menu(d).findItem(R.id.efort_setting_item).isEnabled());

        choose(d, R.id.stop_effor);
        assertEquals(d.getString(R.string.close_wo_warning_msg), message());
        assertTrue(str(wo("IE-1001"), "ACTUAL_ENDDATE").isEmpty());
        press(dialog());
        assertFalse(str(wo("IE-1001"), "ACTUAL_ENDDATE").isEmpty());
        assertEquals("todolist", enabled(menu(again(d))));
    }

    @Test
    public void j20_chosenStatusIsStoredForTheAssetOrTheSpace() {
        // The work order is opened as already started, as after j19's first step, so the setting
        // items are enabled without going through stop_effor.
        wo("IE-1001").addProperty("ACTUAL_STARTDATE", "17/12/2026 09:00:00");
        WorkorderDetailActivity d = detail("IE-1001");
        choose(d, R.id.efort_setting_item); // an effort popup, opened and closed first, must not leave its types
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        choose(d, R.id.entity_setting_item);
        Spinner statuses = dialog().findViewById(R.id.spinner);
        // Item 2 'Arızalı' is stored as FAULTY on VRL-0001. For IE-1006 the space item uses the
        // same spinner, and item 3 'Temizlikte' is stored as CLEANING on B-Z05.
        assertEquals("Arızalı", statuses.getItemAtPosition(2));
        statuses.setSelection(2);
        press(dialog());
        assertEquals("FAULTY", str(find("entities", "VRL-0001"), "STATUS"));
        again(d);

        d = detail("IE-1006");
        choose(d, R.id.locus_setting_item);
        statuses = dialog().findViewById(R.id.spinner);
        assertEquals("Temizlikte", statuses.getItemAtPosition(3));
        statuses.setSelection(3);
        press(dialog());
        assertEquals("CLEANING", str(find("spaces", "B-Z05"), "STATUS"));
        again(d);
    }

    @Test
    public void j21_effortIsStoredAndListedAndMistakesAreWarned() {
        WorkorderDetailActivity d = detail("IE-1003");
        int before = wo("IE-1003").getAsJsonArray("worklogs").size();
        choose(d, R.id.efort_setting_item);
        AlertDialog popup = dialog();
        // An empty minutes field gives FILL_ALL. A slashed year-first date gives DATE_ERROR in the
        // popup's snackbar plus the 'Bir hata oluştu.' toast, and neither attempt adds a worklog.
        fillEffort(popup, "0", "1", "", "16/12/2026-10:00");
        press(popup);
        assertEquals(FILL_ALL, message());

        fillEffort(popup, "0", "1", "30", "2026/12/16 10:00");
        press(popup);
        assertEquals(DATE_ERROR, snackbar(popup.getWindow()));
        assertEquals("Bir hata oluştu.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, wo("IE-1003").getAsJsonArray("worklogs").size());

        choose(d, R.id.efort_setting_item);
        // 0 days, 1 hour and 30 minutes is stored as EFFORT '01:30' and spinner item 1 as TYPE
        // 'WORK'. The dash-joined start is stored as a date and time with seconds added.
        fillEffort(dialog(), "0", "1", "30", "16/12/2026-10:00");
        press(dialog());
        assertEquals("01:30 WORK 16/12/2026 10:00:00 Filtre temizliği",
                fields(last(wo("IE-1003").getAsJsonArray("worklogs")), "EFFORT", "TYPE", "STARTDATE", "DESCRIPTION"));
        assertTrue(tab(again(d), R.id.action_info).contains("ahmet Ahmet Yılmaz 01:30"));
    }

    @Test
    public void j22_downtimeIsStoredAndShownInTheInformationPopup() {
        // DOWNTIME reads as a three-digit day count followed by two-digit hours, minutes and
        // seconds, so '000013000' is the 1 h 30 min so far. With hours empty the save is refused
        // and the value is kept. Once hours is '0', 45 minutes are added: 1 h 30 + 45 min = 2 h
        // 15, giving '000021500'.
        WorkorderDetailActivity d = detail("IE-1003"); // 1 h 30 min of downtime so far
        choose(d, R.id.shutdown_setting_item);
        AlertDialog popup = dialog();
        type(popup, R.id.workDay, "0");
        type(popup, R.id.workMinute, "45");
        press(popup);
        assertEquals(FILL_ALL, message());
        assertEquals("000013000", str(wo("IE-1003"), "DOWNTIME"));

        type(popup, R.id.workTime, "0");
        press(popup);
        assertEquals("000021500", str(wo("IE-1003"), "DOWNTIME"));
        d = again(d);
        choose(d, R.id.information);
        assertEquals("000021500", text(dialog(), R.id.woDownTime));
    }

    @Test
    public void j23_informationPopupShowsTheWorkOrdersCurrentFields() {
        // PERMISSIONNEED set to 'Evet' must appear in the popup, so it shows the work order's
        // current JSON. One field is matched only as a run of digits.
        wo("IE-1003").addProperty("PERMISSIONNEED", "Evet");
        WorkorderDetailActivity d = detail("IE-1003"); // opened without the list, e.g. from a notification
        choose(d, R.id.information);
        String shown = texts(dialog().findViewById(R.id.infoRL));
        assertTrue(shown, shown.matches("Yüksek 16/12/2026 09:10:00 \\d+ 000013000 Evet Hayır Evet Yok"));
    }

    @Test
    public void j24_galleryAndCameraImagesAreStoredAndListedUnderDocuments() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        WorkorderDetailActivity d = detail("IE-1003");
        choose(d, R.id.file_setting_item);
        Gallery.path = null; // content whose data column holds no file path
        ShadowBitmapFactory.setAllowInvalidImageData(false); // so that no path decodes to no image, as on a device
        dialog().findViewById(R.id.fromGallery).performClick();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // With no path and invalid image data disallowed, the pick gives the 'Dosya Bulunamadı'
        // toast and the preview area stays hidden.
        assertEquals("Dosya Bulunamadı", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog().findViewById(R.id.imageRL).getVisibility());

        // With a real JPEG path the same button starts an ACTION_PICK intent, and its result shows
        // the preview that addImage confirms.
        Gallery.path = jpeg(new File(app().getCacheDir(), "picked.jpg")).getPath();
        dialog().findViewById(R.id.fromGallery).performClick();
        Intent pick = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, picked);
        addImage();
        d = again(d);

        // An activity resolving ACTION_IMAGE_CAPTURE in the default category is registered so the
        // capture intent can be started. The JPEG is written to cameraPhotoPath before the result
        // comes back, since the result carries no data.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(d.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(d.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        choose(d, R.id.file_setting_item);
        dialog().findViewById(R.id.takePhoto).performClick();
        Intent capture = shadowOf(d).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        jpeg(new File(d.cameraPhotoPath));
        shadowOf(d).receiveResult(capture, Activity.RESULT_OK, null);
        addImage();
        d = again(d);

        // Inserting at 0 reverses the stored order into newest first, matching the info tab, which
        // must begin with the two IE-1003_<digits>.jpg names.
        StringBuilder stored = new StringBuilder(); // newest first, as listed
        for (JsonElement a : ws.state().getAsJsonArray("attachments")) {
            if (str(a.getAsJsonObject(), "code").equals("IE-1003")) stored.insert(0, str(a.getAsJsonObject(), "DISPFILENAME") + " ");
        }
        assertTrue(stored.toString(), stored.toString().matches("(IE-1003_\\d+\\.jpg ){2}"));
        assertTrue(tab(d, R.id.action_info).startsWith(stored.toString()));
    }

    @Test
    public void j29_noteIsSentAndListedAndAnEmptyOneIsNotSent() {
        WorkorderDetailActivity d = detail("IE-1001");
        ((ViewPager) d.findViewById(R.id.viewpager)).setCurrentItem(2); // swiped to the notes page
        settle();
        int before = ws.state().getAsJsonArray("notes").size();
        // Sending an empty note gives 'Not Gönderilemedi' and leaves the notes array unchanged.
        // press dismisses each message dialog before the next send.
        click(d.notesFragment.getView(), R.id.sendBtn);
        assertEquals("Not Gönderilemedi", message());
        assertEquals(before, ws.state().getAsJsonArray("notes").size());
        press(dialog());

        ((EditText) d.notesFragment.getView().findViewById(R.id.enterNote)).setText("Filtre siparişi verildi.");
        click(d.notesFragment.getView(), R.id.sendBtn);
        assertEquals("Not Gönderildi", message());
        // The stored note carries the module, the work-order code, the signed-in user and the
        // body. The notes tab lists it as user, two tokens for date and time, then the body.
        assertEquals("workorder IE-1001 ahmet Filtre siparişi verildi.",
                fields(last(ws.state().getAsJsonArray("notes")), "module", "moduleCode", "IUSER", "BODY"));
        press(dialog());
        String notes = tab(d, R.id.action_notes);
        assertTrue(notes, notes.matches("ahmet \\S+ \\S+ Filtre siparişi verildi\\. .*"));
    }

    /** The gallery's MediaStore: every image query answers one row whose DATA is {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static, so the provider instance built by Robolectric and the test share
         * it. It persists across tests until reassigned, and null gives a row whose only value is
         * null.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored, so every query answers the same single
         * row. addRow needs one value per requested column, so callers must project exactly one
         * column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * No writes are supported: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Adds the previewed image with the popup's own button. */
    void addImage() {
        AlertDialog popup = dialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.imageRL).getVisibility());
        click(popup.getWindow().getDecorView(), R.id.imageAddBtn);
        assertEquals("Dosya Eklendi.", ShadowToast.getTextOfLatestToast());
    }

    static File jpeg(File f) throws Exception {
        // A blank 40x30 RGB image encoded as JPEG gives a file that really decodes, which matters
        // once invalid image data is disallowed.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}

/** Steps on the work-order screens shared by the work-order tests. */
abstract class WorkorderScreens extends AppTest {

    static final String DATE_ERROR = "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.";
    static final String FILL_ALL = "Lütfen, tüm alanları doldurunuz!";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * This is the intent the list gets when it is opened from the saved 'WO-ALL' list, letting j18
     * skip the home screen.
     */
    static Intent savedList() {
        return new Intent(app(), WorkorderListActivity.class)
                .putExtra("fromActivity", 1).putExtra("listCode", "WO-ALL").putExtra("listName", "Tüm İş Emirleri");
    }

    /** The detail screen as the work-order list opens it, for the signed-in user. */
    WorkorderDetailActivity detail(String code) {
        // commit() writes the credentials synchronously, so they are stored before the activity is
        // opened. The extras copy MODULE, MODULECODE, SERVICE and STATUS from the work order's
        // JSON.
        prefs().edit().putString("username", "ahmet").putString("password", "ahmet123").commit();
        JsonObject w = wo(code);
        return open(WorkorderDetailActivity.class, new Intent(app(), WorkorderDetailActivity.class)
                .putExtra("workorderCode", code).putExtra("module", str(w, "MODULE")).putExtra("moduleCode", str(w, "MODULECODE"))
                .putExtra("workorderService", str(w, "SERVICE")).putExtra("workorderStatus", str(w, "STATUS")).putExtra("fromWorkorder", true));
    }

    /** The screen that replaced {@code d} after a finished operation. */
    WorkorderDetailActivity again(WorkorderDetailActivity d) {
        // Fails unless d is finishing, the sign that the operation replaced the screen, and then
        // returns the detail activity that d started.
        assertTrue(d.isFinishing());
        return follow(d, WorkorderDetailActivity.class);
    }

    /** Taps a bottom tab and returns the texts of that page. */
    String tab(WorkorderDetailActivity d, int item) {
        ((BottomNavigationView) d.findViewById(R.id.bottom_navigation_wo)).setSelectedItemId(item);
        settle();
        // Any item other than action_info is read from the notes fragment. settle() lets the page
        // switch finish first.
        return texts((item == R.id.action_info ? d.infoFragment : d.notesFragment).getView());
    }

    static String title(Activity a) {
        // The stop_effor title tells the two states apart: 'İş Emrine Başla' before the start and
        // 'İş Emrini Bitir' after it.
        return menu(a).findItem(R.id.stop_effor).getTitle().toString();
    }

    /** The names of the enabled items of a menu, in menu order. */
    static String enabled(Menu menu) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isEnabled()) b.append(app().getResources().getResourceEntryName(menu.getItem(i).getItemId())).append(' ');
        }
        return b.toString().trim();
    }

    void press(AlertDialog d) {
        // Settling first lets pending work finish before the positive button is pressed.
        settle();
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    void fillEffort(AlertDialog d, String days, String hours, String minutes, String start) {
        // An empty string leaves its field blank, which is how j21 triggers FILL_ALL. Spinner item
        // 1 is the type stored as WORK.
        type(d, R.id.workDay, days);
        type(d, R.id.workTime, hours);
        type(d, R.id.workMinute, minutes);
        type(d, R.id.startdate, start);
        type(d, R.id.description, "Filtre temizliği");
        ((Spinner) d.findViewById(R.id.spinner)).setSelection(1);
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    static String row(ListView rows, int position) {
        // A fresh row view is built without a recycled one, so it reflects the adapter's current
        // data even if the list has not redrawn.
        return texts(rows.getAdapter().getView(position, null, rows));
    }

    JsonObject wo(String code) {
        return find("workorders", code);
    }

    static String fields(JsonObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        // Values are joined by single spaces and only the ends are trimmed, so an empty value in
        // the middle leaves two spaces.
        for (String k : keys) b.append(str(o, k)).append(' ');
        return b.toString().trim();
    }

    /** The visible texts under {@code v}, in layout order, joined by spaces. */
    static String texts(View v) {
        // Hidden views and everything under them are skipped. A Button, being a TextView,
        // contributes its label.
        if (v.getVisibility() != View.VISIBLE) return "";
        String t = v instanceof TextView ? ((TextView) v).getText() + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t += texts(((ViewGroup) v).getChildAt(i)) + " ";
        // Only runs of spaces are collapsed, so a newline inside a text survives, which j18's
        // device line relies on.
        return t.trim().replaceAll(" +", " ");
    }
}
