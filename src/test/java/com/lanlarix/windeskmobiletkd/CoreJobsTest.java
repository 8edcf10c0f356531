/*
 * Drives the core user flows end to end: sign-in with its validation, the home lists and their
 * counts, push-token registration, building and routing notifications, announcements, the
 * navigation drawer, and sign-out. Each test starts on the login screen or from signIn(). It
 * checks both the screens and the server state in ws.state(), such as the sessions and fcmTokens
 * objects. rows() and texts() flatten each list row into one "|"-joined string, so a whole row
 * compares as one value. post() turns a RemoteMessage into the intent that its notification would
 * send.
 */
package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.Tasks;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** One test per core job: sign in, home lists, push token, push notification, announcements, drawer, sign out. */
public class CoreJobsTest extends AppTest {

    /** The rows of a list, each row's texts joined by "|". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // getView is called with no convertView, so every row is built fresh, whether or not the
        // ListView has laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    static String texts(View v) {
        // A TextView ends the recursion with its trimmed text. Example: a row whose texts are
        // "Açık Vakalar", "" and "21" gives "Açık Vakalar|21", because empty texts add no
        // separator.
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
        StringBuilder b = new StringBuilder();
        // The instanceof check in the loop condition makes any view that is neither a TextView nor
        // a ViewGroup give an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
        }
        return b.toString();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts the message through the messaging service and returns the intent that tapping its notification sends. */
    static Intent post(RemoteMessage message) {
        // Cancelling first leaves only the newly posted notification, so get(0) below is that one.
        notifications().cancelAll();
        // The service is created by Robolectric and its onMessageReceived is called directly, with
        // no messaging backend.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        // The PendingIntent is not sent. Its saved intent is read through the shadow instead.
        return shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void j1SignIn() {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.loginUsername, "ahmet");
        click(login, R.id.loginBtn);
        // With the password empty, the form asks for all fields.
        assertEquals("Lütfen, tüm alanları doldurunuz!", snackbar(login.getWindow()));
        type(login, R.id.loginPassword, "yanlis");
        click(login, R.id.loginBtn);
        assertEquals("Kullanıcı adı veya şifre hatalı!", snackbar(login.getWindow()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither failed attempt created a server session.
        assertEquals(0, ws.state().getAsJsonObject("sessions").size());

        type(login, R.id.loginPassword, "ahmet123");
        click(login, R.id.loginBtn);
        XlistsActivity home = follow(login, XlistsActivity.class);
        // A successful sign-in finishes the login screen, so back cannot return to it.
        assertTrue(login.isFinishing());
        assertEquals("Ahmet Yılmaz", text(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0), R.id.txtFullname));
        // The server keeps one session, whose value is the username.
        assertEquals("ahmet", ws.state().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsString());
    }

    @Test
    public void j2HomeListsWithCounts() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        ListView lists = home.findViewById(R.id.xlistListView);
        // Long list names appear cut to 21 characters plus "...", for example "Grubumun Atanmamış
        // Va...". The work order list title below keeps this cut form.
        assertEquals(List.of("Açık Vakalar|21", "Üzerimdeki Vakalar|5", "Grubumun Atanmamış Va...|8", "Kapanan Vakalar|3",
                "Tüm İş Emirleri|21", "Bana Atanan Açık İş E...|3", "Acil İş Emirleri|0"), rows(lists));

        // Row 1 is an issue list and opens IssueListActivity. Row 5 is a work order list and opens
        // WorkorderListActivity. Each opened list holds as many rows as the count on the home
        // screen.
        tap(lists, 1);
        IssueListActivity issues = follow(home, IssueListActivity.class);
        assertEquals("Üzerimdeki Vakalar", issues.getTitle().toString());
        assertEquals(5, ((ListView) issues.findViewById(R.id.issueListView)).getAdapter().getCount());

        tap(lists, 5);
        WorkorderListActivity workorders = follow(home, WorkorderListActivity.class);
        assertEquals("Bana Atanan Açık İş E...", workorders.getTitle().toString());
        assertEquals(3, ((ListView) workorders.findViewById(R.id.issueListView)).getAdapter().getCount());
    }

    @Test
    public void j3PushTokenRegistration() throws Exception {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        // No Google Play services here: the token request fails on Firebase's threads within seconds.
        Thread wait = new Thread(() -> {
            try {
                // Tasks.await may not run on the main thread, so the wait happens on a separate
                // thread that blocks until the token task fails.
                Tasks.await(FirebaseInstanceId.getInstance().getInstanceId());
            } catch (Exception expected) {
            }
        });
        wait.start();
        wait.join();
        // settle() then runs the app's failure handling, which shows the toast and stores no
        // token.
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bildirim Token oluşturulurken hata oluştu!"));
        assertFalse(ws.state().getAsJsonObject("fcmTokens").has("ahmet"));

        // A token that the messaging service gives goes to the server under the signed-in user.
        home.new SetFirebaseToken("tok:123/+").execute();
        settle();
        assertEquals("tok:123/+", ws.state().getAsJsonObject("fcmTokens").getAsJsonObject("ahmet").get("token").getAsString());
    }

    @Test
    public void j4PushNotification() {
        signIn("ahmet", "ahmet123");
        Intent tap = post(new RemoteMessage.Builder("x@fcm").addData("title", "Yeni vaka").addData("body", "<b>VK1002</b> size atandı")
                .addData("issue_code", "VK1002").build());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Yeni vaka", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The HTML tags in the body are removed from the notification text.
        assertEquals("VK1002 size atandı", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent targets LoginActivity. With the user signed in, that screen forwards to
        // the issue named by issue_code.
        LoginActivity login = open(LoginActivity.class, tap);
        IssueDetailActivity issue = follow(login, IssueDetailActivity.class);
        assertEquals("Ofis kliması soğutmuyor", text(issue, R.id.issueSumTitle));

        tap = post(new RemoteMessage.Builder("x@fcm").addData("title", "İş emri").addData("body", "IE-1003")
                .addData("workorder_code", "IE-1003").build());
        login = open(LoginActivity.class, tap);
        WorkorderDetailActivity wo = follow(login, WorkorderDetailActivity.class);
        assertEquals("IE-1003", text(wo, R.id.woDetailCode));
        // BaseActivity.mWo is static, so the work order that was loaded can be read directly.
        assertEquals("IE-1003", BaseActivity.mWo.code);
    }

    @Test
    public void j5Announcements() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        drawer(home, R.id.nav_announcements);
        settle();
        AnnouncementsActivity ann = follow(home, AnnouncementsActivity.class);
        List<String> rows = rows(ann.findViewById(R.id.annoListView));
        assertEquals(3, rows.size());
        assertEquals("Sistem Güncellemesi|Mobil uygulama 19 Aralık gecesi 02:00-03:00 arasında kullanılamayacaktır.", rows.get(1));
        assertEquals(View.GONE, ann.findViewById(R.id.emptyPage).getVisibility());

        // Back from announcements starts the home lists and finishes this screen.
        ann.onBackPressed();
        follow(ann, XlistsActivity.class);
        assertTrue(ann.isFinishing());
    }

    @Test
    public void j34DrawerNavigationAndBack() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        // Choosing the item of the screen already shown starts nothing.
        drawer(home, R.id.nav_xlists);
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        int[] state = {-1};
        // The listener is added after the drawer opens, so only the state change caused by back is
        // recorded.
        layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        home.onBackPressed(); // with the drawer open, back starts closing it and the screen stays
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(home.isFinishing());

        drawer(home, R.id.nav_workOrder);
        settle();
        WorkOrderSearchActivity search = follow(home, WorkOrderSearchActivity.class);
        // Leaving for the search finishes home, so back from the search has to start home again.
        assertTrue(home.isFinishing());
        search.onBackPressed();
        follow(search, XlistsActivity.class);
        assertTrue(search.isFinishing());
    }

    @Test
    public void j35SignOut() {
        XlistsActivity home = signIn("ahmet", "ahmet123");
        drawer(home, R.id.nav_logout);
        settle();
        LoginActivity login = follow(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // Sign-out clears every shared preference, and the server drops the session.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginForm).getVisibility());
        assertEquals(0, ws.state().getAsJsonObject("sessions").size());
    }
}
