package com.lanlarix.windeskmobiletkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;

import webservice.WebServiceStub;

/**
 * Runs the app as its users do: the web-service stand-in from stubs/ on 127.0.0.1 with the app's
 * "endpoint" and "atchpath" settings pointing at it, the platform's start-up part that Robolectric
 * leaves out (FirebaseInitProvider), and AsyncTasks run on demand by {@link #settle()}; then the
 * steps and look-ups that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected WebServiceStub ws;
    protected PausedExecutorService background;

    @Before
    public void startApp() throws Exception {
        ws = WebServiceStub.start(0, Paths.get("stubs/webservice/seed.json"));
        prefs().edit().putString("endpoint", ws.endpoint()).putString("atchpath", ws.atchpath()).commit();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
        Field roots = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's files dir
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopApp() {
        ws.stop();
        FirebaseApp.clearInstancesForTest();
        BaseActivity.mWo = null;
        BaseActivity.mEntity = null;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the queued background tasks and the main looper until both are quiet. */
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity with the given intent and lets it load. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the activity that {@code from} started last, checking its class. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Signs in through LoginActivity's form and returns the home screen it opens. */
    protected XlistsActivity signIn(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.loginUsername, user);
        type(login, R.id.loginPassword, password);
        click(login, R.id.loginBtn);
        return follow(login, XlistsActivity.class);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** The text of the Snackbar shown in the window, or null. */
    static String snackbar(Window w) {
        TextView v = w.getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : v.getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog. */
    static String message() {
        return text(dialog(), android.R.id.message);
    }

    void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        settle();
    }

    /** Taps the list's row at that position. */
    void tap(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle();
    }

    /** A pull on the list: runs the refresh listener that the layout holds. */
    void pull(Activity a) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swiperefreshissuelist))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Picks the item in the navigation drawer. */
    static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks the item of the toolbar's menu. */
    void choose(Activity a, int item) {
        menu(a).performIdentifierAction(item, 0);
        settle();
    }

    /** The record of the stand-in's collection with that CODE, or null. */
    JsonObject find(String collection, String code) {
        for (JsonElement e : ws.state().getAsJsonArray(collection)) {
            if (str(e.getAsJsonObject(), "CODE").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject last(JsonArray a) {
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** The field as a string; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
