/*
 * Robolectric tests that pin down the issue screens' rules: list paging, row truncation and SLA
 * formatting, which actions the server's operations allow, what WebServiceHelper returns when
 * calls fail, and the warnings and payloads of the add-activity and attachment dialogs. Each test
 * drives an activity or dialog through helpers inherited from IssueTest. It then checks both what
 * the screen shows and what was written to the JSON returned by ws.state(). Changes to that JSON
 * are made before the screen that should see them is opened.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules, branches and error paths that the issue jobs rest on. */
public class IssueRulesTest extends IssueTest {

    @Test
    public void pagingShowsBothButtonsInTheMiddleAndNoneForOnePage() {
        // Twenty copies of VK1001 are appended, each with its own ID and a CODE from VK20 to
        // VK219, so the open-issues list spans three pages.
        JsonArray issues = ws.state().getAsJsonArray("issues");
        for (int i = 0; i < 20; i++) {
            JsonObject c = issue("VK1001").deepCopy();
            c.addProperty("ID", 100 + i);
            c.addProperty("CODE", "VK2" + i);
            issues.add(c);
        }
        IssueListActivity list = open(IssueListActivity.class, new Intent(RuntimeEnvironment.getApplication(), IssueListActivity.class)
                .putExtra("fromActivity", 1).putExtra("listCode", "ISS-OPEN").putExtra("listName", "Açık Vakalar"));
        // On the middle page both Prev and Next are visible. The second Next reaches the last
        // page, whose single row means the list's total is one past a multiple of the page size.
        click(list, R.id.btnNext);
        assertEquals("Sayfa: 2  Toplam sayfa: 3", text(list, R.id.issueListPagingTitle));
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnPrev).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnNext).getVisibility());
        click(list, R.id.btnNext);
        assertEquals(1, rows(list).getCount());

        // A search that matches only VK1001 fits on one page, so the paging title and buttons are
        // hidden rather than showing page 1 of 1.
        IssueListActivity one = open(IssueListActivity.class, search("VK1001"));
        assertEquals(View.GONE, one.findViewById(R.id.issueListPagingTitle).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.issueListPagingButtons).getVisibility());
    }

    @Test
    public void rowsCutLongTextsAndShowSlaTimesInTheirColours() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Issue i = new Issue();
        i.code = "VK1";
        // cat1 has 30 characters and description has 150, both over their limits. The row keeps
        // the first 25 and the first 99 characters respectively and appends three dots; note 99,
        // not 100.
        i.cat1 = String.join("", Collections.nCopies(30, "k"));
        i.description = String.join("", Collections.nCopies(150, "d"));
        // 93784 seconds is 86400 + 7200 + 180 + 4, that is 1 g 2 sa 3 dk 4 sn. The row shows only
        // the leading '1 g ', while secToStringFormatFull spells out all four units. Forward is
        // labelled Geçen and backward Kalan, and sla-danger is drawn in 0xFFD32F2F while
        // sla-success is drawn in 0xFF388E3C.
        i.slas.add(new Sla("sla-danger", 93784, "Yanıtlama Süresi", "forward"));
        // 3600 seconds is exactly one hour, so the row shows '1 sa 0 dk ' with the zero minutes
        // kept, and the full form adds '0 sn '.
        i.slas.add(new Sla("sla-success", 3600, "Düzeltme Süresi", "backward"));
        View v = new IssueListAdapter(host, Collections.singletonList(i)).getView(0, null, null);
        assertEquals(i.cat1.substring(0, 25) + "...", text(v, R.id.issueCat1List));
        assertEquals(i.description.substring(0, 99) + "...", text(v, R.id.issueDescList));
        assertEquals("Geçen YS:1 g ", text(v, R.id.issueSlaYList));
        assertEquals(0xFFD32F2F, ((TextView) v.findViewById(R.id.issueSlaYList)).getCurrentTextColor());
        assertEquals("Kalan DS:1 sa 0 dk ", text(v, R.id.issueSlaDList));
        assertEquals(0xFF388E3C, ((TextView) v.findViewById(R.id.issueSlaDList)).getCurrentTextColor());
        assertEquals("1 g 2 sa 3 dk 4 sn ", i.slas.get(0).secToStringFormatFull());
        assertEquals("1 sa 0 dk 0 sn ", i.slas.get(1).secToStringFormatFull());
    }

    @Test
    public void serverOperationsDecideTheOfferedActionsAndAFailedLoadSaysSo() {
        // For the closed VK1004 only the attachment action is offered, which matches the single
        // 'Fotoğraf Ekle' operation that WebServiceHelper returns for it in the next test.
        IssueDetailActivity closed = detail("VK1004");
        assertTrue(offered(closed, R.id.floating_action_menu_addattachment));
        for (int id : new int[]{R.id.floating_action_menu_takeoverissue, R.id.floating_action_menu_addactivity,
                R.id.floating_action_menu_randevuekle, R.id.floating_action_menu_yedekparca, R.id.floating_action_menu_changecmdb})
            assertFalse(offered(closed, id));
        IssueDetailActivity mine = show("VK1003");
        assertFalse(offered(mine, R.id.floating_action_menu_takeoverissue));
        assertTrue(offered(mine, R.id.floating_action_menu_addactivity));

        // With ws stopped the detail load fails. The screen shows 'Bir Hata Oluştu' and the whole
        // floating action menu is hidden, so no action can start on data that never arrived.
        ws.stop();
        IssueDetailActivity down = show("VK1003");
        assertTrue(screen(down).contains("Bir Hata Oluştu"));
        assertEquals(View.GONE, down.findViewById(R.id.material_design_android_floating_action_menu).getVisibility());
    }

    @Test
    public void webServiceHelperFallsBackWhenTheServiceIsDown() {
        signIn("ahmet", "ahmet123");
        WebServiceHelper w = new WebServiceHelper(RuntimeEnvironment.getApplication());
        assertArrayEquals(new String[]{"Fotoğraf Ekle"}, w.getIssueOperations("VK1004"));
        // After ws.stop() each detail getter returns null. getIssues yields an empty list with a
        // zero count, takeOverIssue returns 'error', changeCfg returns a 'false' flag with an
        // empty second element, and addActivity puts 'false' first.
        ws.stop();
        assertNull(w.getIssueDetail("VK1002"));
        assertNull(w.getIssueActivities("VK1002"));
        assertNull(w.getIssueAttachments("VK1002"));
        assertNull(w.getIssueOperations("VK1002"));
        assertEquals(Arrays.asList(new ArrayList<>(), 0), w.getIssues("", "", "", "", "", "", "", 1));
        assertEquals("error", w.takeOverIssue("VK1001"));
        assertArrayEquals(new String[]{"false", ""}, w.changeCfg("VRL-0001", "VK1001"));
        assertEquals("false", w.addActivity("VK1001", "NOTE", "x", "", "", "", "", "issue", null)[0]);
    }

    @Test
    public void liveSelectActivitySendsTheChosenGroupAndUser() {
        IssueDetailActivity d = detail("VK1001");
        // Type index 4 is the group redirect. Each settle() lets the group choice and the
        // drop-down finish before the next step uses them.
        AlertDialog add = activity(d, 4); // Başka Gruba Yönlendir
        Spinner groups = add.findViewById(R.id.addActivityAsgGroup);
        assertEquals("Teknik Servis", groups.getAdapter().getItem(1));
        groups.setSelection(1);
        settle();
        AutoCompleteTextView who = add.findViewById(R.id.addActivityAssignee);
        who.showDropDown();
        settle();
        // Entry 2 of the drop-down completes to 'Mehmet Kaya'. The stored values 'mehmet' and
        // 'TEKNIK' show that codes, not the displayed names, are sent.
        who.setListSelection(2);
        settle();
        who.performCompletion();
        assertEquals("Mehmet Kaya", who.getText().toString());
        succeed(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("mehmet", str(issue("VK1001"), "ASSIGNEECONTACTCODE"));
        assertEquals("TEKNIK", str(issue("VK1001"), "ASSIGNMENTGROUP"));
    }

    @Test
    public void photoDescriptionAndExtraTimeAreWarnedThenSent() throws Exception {
        // The limit ' 10 ' carries spaces, so it is honoured only if it is trimmed before it is
        // read as a number. 'kısa' has 4 characters, below 10.
        find("activityTypes", "FIXED").addProperty("MIN_DESC_LENGTH", " 10 "); // as the server may pad it
        IssueDetailActivity d = detail("VK1003");
        AlertDialog add = activity(d, 3); // Düzeltildi: photo, 10 characters
        type(add, R.id.addActivityDesc, "kısa");
        press(add, AlertDialog.BUTTON_POSITIVE);
        // A single press reports both problems at once, the missing photo and the short
        // description, in the same warning dialog.
        assertTrue(texts(dialog()).contains("Lütfen, Fotoğraf Ekleyin"));
        assertTrue(texts(dialog()).contains("Aktivite Açıklaması minimum 10 karakter uzunluğunda olmalı!"));
        dialog().dismiss();
        add.findViewById(R.id.takePhoto).performClick();
        shoot(d);
        // Once the photo is taken picRL becomes visible. 'Sensör değiştirildi' has 19 characters,
        // so both rules pass, the status becomes Fixed and the photo is stored as an attachment of
        // VK1003.
        assertEquals(View.VISIBLE, add.findViewById(R.id.picRL).getVisibility());
        type(add, R.id.addActivityDesc, "Sensör değiştirildi");
        press(add, AlertDialog.BUTTON_POSITIVE);
        IssueDetailActivity again = succeed(d, 0);
        assertEquals("Fixed", str(issue("VK1003"), "STATUSCODE"));
        assertEquals("VK1003", str(last("attachments"), "code"));

        // The extra-time type refuses an empty amount, and the typed '2' is stored as the
        // activity's ADDITIONALTIME.
        add = activity(again, 5); // Ek Süre Talebi
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Lütfen Ek Süre Girin"));
        dialog().dismiss();
        type(add, R.id.addAdditionalTime, "2");
        press(add, AlertDialog.BUTTON_POSITIVE);
        succeed(again, 0);
        assertEquals("2", str(last("activities"), "ADDITIONALTIME"));
    }

    @Test
    public void afterACancelledAttachmentPhotoTheActivityPhotoGoesToTheActivity() throws Exception {
        IssueDetailActivity d = detail("VK1003");
        int before = ws.state().getAsJsonArray("attachments").size();
        click(d, R.id.floating_action_menu_addattachment);
        // Cancelling the attachment dialog must not leave its photo flow active. The next photo
        // taken from the activity dialog stays in that dialog, and the attachment count rises by
        // exactly one, named after the activity description.
        shoot(d);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE); // Vazgeç
        AlertDialog add = activity(d, 3); // Düzeltildi: photo
        add.findViewById(R.id.takePhoto).performClick();
        shoot(d);
        assertSame(add, dialog()); // no attachment dialog on top
        type(add, R.id.addActivityDesc, "Sensör değiştirildi");
        press(add, AlertDialog.BUTTON_POSITIVE);
        succeed(d, 0);
        assertEquals(before + 1, ws.state().getAsJsonArray("attachments").size());
        assertEquals("Sensör değiştirildi", str(last("attachments"), "NAME"));
    }

    @Test
    public void switchingAwayFromTheExtraTimeTypeHidesAndDropsTheExtraTime() {
        IssueDetailActivity d = detail("VK1001");
        AlertDialog add = activity(d, 5); // Ek Süre Talebi
        // The 45 typed under the extra-time type is dropped once type 1 is chosen: the field hides
        // and the stored ADDITIONALTIME is empty. That leaves 'Bilgi Notu ' with only the joining
        // space after the name.
        type(add, R.id.addAdditionalTime, "45");
        ((Spinner) add.findViewById(R.id.addActivityActivity)).setSelection(1); // Bilgi Notu
        settle();
        assertEquals(View.GONE, add.findViewById(R.id.addAdditionalTime).getVisibility());
        type(add, R.id.addActivityDesc, "Not");
        press(add, AlertDialog.BUTTON_POSITIVE);
        succeed(d, 0);
        assertEquals("Bilgi Notu ", str(last("activities"), "NAME") + " " + str(last("activities"), "ADDITIONALTIME"));
    }

    @Test
    public void activityRefusalsShowTheServerMessageAndNoTypeSendsNothing() {
        IssueDetailActivity d = detail("VK1001");
        int before = ws.state().getAsJsonArray("activities").size();
        click(d, R.id.floating_action_menu_addactivity);
        // Confirming without an activity type gives the generic error. Type 2 with the unknown
        // location Z-999 shows the server's own refusal text, and neither attempt grows the
        // activities array.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(d).contains("Bir Hata oluştu"));
        AlertDialog add = activity(d, 2);
        type(add, R.id.addActivityLoc, "Z-999");
        press(add, AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Mahal bulunamadı: Z-999"));
        assertEquals(before, ws.state().getAsJsonArray("activities").size());
    }

    @Test
    public void attachmentWithoutImageCreatesNoSparePartRequest() throws Exception {
        IssueDetailActivity d = detail("VK1003");
        int before = ws.state().getAsJsonArray("issues").size();
        click(d, R.id.floating_action_menu_addattachment);
        shoot(d);
        // With base64image cleared, the positive button adds no issue to the issues array and the
        // generic error is shown.
        d.base64image = null; // as "Vazgeç" on another photo dialog leaves it
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(before, ws.state().getAsJsonArray("issues").size());
        assertTrue(screen(d).contains("Bir Hata oluştu"));
    }

    @Test
    public void documentPreviewIsSizedToTheScreen() throws Exception {
        List<String> sizes = new ArrayList<>();
        // Picasso's private static singleton is replaced by reflection with an instance whose
        // request transformer records each request's target size. The finally block clears it so
        // later tests do not inherit the recorder.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(r -> {
            sizes.add(r.targetWidth + "x" + r.targetHeight);
            return r;
        }).build());
        try {
            IssueDetailActivity d = detail("VK1001");
            click(d, R.id.action_documents);
            ListView docs = d.findViewById(R.id.issueAtcListView);
            // Tapping the first document must issue exactly one image request, sized to the
            // display's full width and height in pixels.
            docs.performItemClick(docs.getChildAt(0), 0, 0);
            DisplayMetrics m = new DisplayMetrics();
            d.getWindowManager().getDefaultDisplay().getMetrics(m);
            assertEquals(Collections.singletonList(m.widthPixels + "x" + m.heightPixels), sizes);
        } finally {
            singleton.set(null, null);
        }
    }

    @Test
    public void galleryPickShowsOneAttachmentDialog() throws Exception {
        // Gallery answers the content URI with the path of a real JPEG in the cache dir. Request
        // code 1 and RESULT_OK with that URI are handed straight to onActivityResult.
        WorkorderJobsTest.Gallery.path = WorkorderJobsTest.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg")).getPath();
        Robolectric.setupContentProvider(WorkorderJobsTest.Gallery.class, "media");
        IssueDetailActivity d = detail("VK1003");
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        d.onActivityResult(1, Activity.RESULT_OK, picked);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE); // Vazgeç
        // After Vazgeç no dialog may still be showing, so the pick cannot have stacked a second
        // attachment dialog under the first.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());

        // A second pick of the same URI works again, and the typed description becomes the stored
        // attachment's NAME.
        d.onActivityResult(1, Activity.RESULT_OK, picked);
        type(dialog(), R.id.addAttachmentDesc, "Galeriden");
        succeed(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Galeriden", str(last("attachments"), "NAME"));
    }
}
