/*
 * Runs the app's sign-in once and prints what follows instead of asserting it. The credentials
 * come from system properties and default to empty. A refusal prints the Snackbar text and stops.
 * Otherwise the test opens the home screen, prints its title and each list row's texts, and draws
 * the whole window into target/home.png.
 */
package com.lanlarix.windeskmobiletkd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the stand-in, LoginActivity, a sign-in with -Dlogin.user and
 * -Dlogin.password; prints the home screen and saves it as target/home.png, or the refusal.
 * Run with: mvn -q test -Dtest=AppStart -Dlogin.user=ahmet -Dlogin.password=ahmet123
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.loginUsername, System.getProperty("login.user", ""));
        type(login, R.id.loginPassword, System.getProperty("login.password", ""));
        click(login, R.id.loginBtn);
        // peekNextStartedActivity leaves the intent queued, so follow() can still take it.
        if (shadowOf(login).peekNextStartedActivity() == null) {
            System.out.println("== sign-in refused: " + snackbar(login.getWindow()));
            return;
        }
        XlistsActivity home = follow(login, XlistsActivity.class);
        System.out.println("== " + home.getTitle());
        ListView lists = home.findViewById(R.id.xlistListView);
        // Rows are built straight from the adapter with no recycled view, so every row prints, not
        // only those on screen.
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            System.out.println("   " + String.join("  ", texts(lists.getAdapter().getView(i, null, lists), new ArrayList<>())));
        }
        View screen = home.getWindow().getDecorView();
        // The window must already be laid out with a non-zero size for createBitmap to accept it;
        // the class's NATIVE graphics mode is what draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static List<String> texts(View v, List<String> into) {
        // Depth-first, with a view's own text added before its children's, so texts come out in
        // layout order.
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }
}
