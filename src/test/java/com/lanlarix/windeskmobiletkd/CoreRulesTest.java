/*
 * Checks the rules behind the core flows. Each notification keeps its own target. A notification
 * opened on the login form waits for sign-in, and an unknown target falls back to the home lists.
 * The tests also cover a zero-count home row, the empty announcements page, a failed sign-out that
 * keeps the user signed in, and search text that reaches the server unchanged. post() and
 * notifications() come from CoreJobsTest. workorder() builds a data message whose body and
 * workorder_code hold the same code.
 */
package com.lanlarix.windeskmobiletkd;

import static com.lanlarix.windeskmobiletkd.CoreJobsTest.notifications;
import static com.lanlarix.windeskmobiletkd.CoreJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules under the core jobs: notification routing, the zero-count home row, the empty announcements page, a failed sign-out, search text sent as typed. */
public class CoreRulesTest extends AppTest {

    static RemoteMessage workorder(String code) {
        return new RemoteMessage.Builder("x@fcm").addData("title", "İş emri").addData("body", code).addData("workorder_code", code).build();
    }

    @Test
    public void eachNotificationKeepsItsOwnTarget() throws Exception {
        signIn("ahmet", "ahmet123");
        // The earlier intents are read after later posts, which shows that a new notification does
        // not overwrite the extras of an older one.
        Intent first = post(workorder("IE-1001"));
        Intent second = post(workorder("IE-1002"));
        // This message is built only from gcm.n. keys and names no issue or work order, so its tap
        // intent carries no extras.
        RemoteMessage announcement = new RemoteMessage.Builder("x@fcm").addData("gcm.n.e", "1")
                .addData("gcm.n.title", "Duyuru").addData("gcm.n.body", "Yeni duyuru var").build();
        Intent plain = post(announcement);
        assertEquals("IE-1001", first.getStringExtra("workorderCode"));
        assertEquals("IE-1002", second.getStringExtra("workorderCode"));
        assertNull(plain.getExtras());
        // A second plain notification still opens the app after the first was tapped.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(announcement);
        shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
        shadowOf(notifications()).getAllNotifications().get(1).contentIntent.send();
        // A data message without a body is still shown.
        assertEquals("VK1002", post(new RemoteMessage.Builder("x@fcm").addData("title", "Yeni vaka")
                .addData("issue_code", "VK1002").build()).getStringExtra("issueCode"));

        // Signed in, a tap without a target opens the home lists.
        LoginActivity login = open(LoginActivity.class, plain);
        // Signed in, the login screen forwards a target-less tap to home and finishes.
        follow(login, XlistsActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void notificationTappedOnTheSignInFormOpensItsTargetAfterSignIn() {
        // The form is created through a controller so that the notification's intent can be
        // delivered to the existing screen through newIntent.
        ActivityController<LoginActivity> form = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        settle();
        form.newIntent(post(workorder("IE-1002")));
        LoginActivity login = form.get();
        type(login, R.id.loginUsername, "ayse");
        type(login, R.id.loginPassword, "ayse123");
        // The work order target from the notification is kept while the user signs in, and it
        // opens right after sign-in.
        click(login, R.id.loginBtn);
        WorkorderDetailActivity wo = follow(login, WorkorderDetailActivity.class);
        assertEquals("IE-1002", text(wo, R.id.woDetailCode));
    }

    @Test
    public void unknownWorkorderFromNotificationFallsBackToHome() {
        signIn("ahmet", "ahmet123");
        // A work order code the server does not know opens home instead, with an error toast.
        LoginActivity login = open(LoginActivity.class, post(workorder("IE-9999")));
        follow(login, XlistsActivity.class);
        assertTrue(ShadowToast.showedToast("Bir Hata Oluştu"));
    }

    @Test
    public void zeroCountRowIsGreyAndIgnoresTaps() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        ListView lists = home.findViewById(R.id.xlistListView);
        // Row 6 has a count of 0 and is drawn in this grey; row 5, with 3, is not.
        int grey = ContextCompat.getColor(home, R.color.ligth_grey);
        View urgent = lists.getAdapter().getView(6, null, lists);
        assertEquals("Acil İş Emirleri", ((TextView) urgent.findViewById(R.id.listName)).getText().toString());
        assertEquals(grey, ((TextView) urgent.findViewById(R.id.listName)).getCurrentTextColor());
        assertNotEquals(grey, ((TextView) lists.getAdapter().getView(5, null, lists).findViewById(R.id.listName)).getCurrentTextColor());
        // Tapping the zero-count row starts nothing.
        tap(lists, 6);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noAnnouncementsShowsTheEmptyPage() {
        // This user has no announcements, so the list is hidden and the empty page is shown.
        XlistsActivity home = signIn("mehmet", "mehmet123");
        drawer(home, R.id.nav_announcements);
        settle();
        AnnouncementsActivity ann = follow(home, AnnouncementsActivity.class);
        assertEquals(View.VISIBLE, ann.findViewById(R.id.emptyPage).getVisibility());
        assertEquals(View.GONE, ann.findViewById(R.id.annoListView).getVisibility());
        assertEquals(ann.getString(R.string.no_notification), text(ann, R.id.emptyText));
    }

    @Test
    public void failedSignOutShowsTheReplyAndKeepsTheUser() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        // With the server stopped, sign-out fails. The screen shows the "Hata" reply, stays open
        // and keeps the stored username.
        ws.stop();
        drawer(home, R.id.nav_logout);
        settle();
        assertEquals("Hata", snackbar(home.getWindow()));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals("ahmet", prefs().getString("username", ""));
    }

    @Test
    public void searchTextIsSentAsTyped() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        drawer(home, R.id.nav_issues);
        IssueSearchActivity search = follow(home, IssueSearchActivity.class);
        // The "%30" is not treated as an escape. It reaches the server as typed and matches only
        // VK1013.
        type(search, R.id.issueSearchDesc, "%30"); // "Yakıt seviyesi %30'un altında"
        click(search, R.id.issueSearchBtn);
        ListView list = follow(search, IssueListActivity.class).findViewById(R.id.issueListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("VK1013", ((Issue) list.getAdapter().getItem(0)).code);
    }
}
