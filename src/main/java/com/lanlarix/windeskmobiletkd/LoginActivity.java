package com.lanlarix.windeskmobiletkd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Launcher and sign-in screen. It has no drawer, so it is not a BaseActivity. A username kept in
 * the preferences means a sign-in that logout has not cleared, and the form is then skipped.
 * Notification taps arrive here with "FROMNOTIFICATION" ("issue" with issueCode, or "workorder"
 * with workorderCode) and are passed on to the detail screen once signed in.
 */
public class LoginActivity extends AppCompatActivity {

    EditText username;
    EditText password;
    Button loginBtn;
    View loginForm;
    View progress;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        username = (EditText) findViewById(R.id.loginUsername);
        password = (EditText) findViewById(R.id.loginPassword);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginForm = findViewById(R.id.loginForm);
        progress = findViewById(R.id.loginProgress);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                if (user.isEmpty() || pass.isEmpty()) {
                    Snackbar.make(loginBtn, "Lütfen, tüm alanları doldurunuz!", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    return;
                }
                showProgress(true);
                new UserLoginTask(user, pass).execute((Void) null);
            }
        });

        if (!prefs.getString("username", "").isEmpty()) {
            goOn();
        }
    }

    /**
     * A notification tapped while this screen is open keeps its target for after the sign-in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Opens the notification's target, or the home lists when there is none.
     */
    private void goOn() {
        String from = getIntent().getStringExtra("FROMNOTIFICATION");
        if ("issue".equals(from)) {
            Intent i = new Intent(this, IssueDetailActivity.class);
            i.putExtra("issueCode", getIntent().getStringExtra("issueCode"));
            startActivity(i);
            finish();
        } else if ("workorder".equals(from)) {
            showProgress(true);
            new WorkorderDetailTask(getIntent().getStringExtra("workorderCode")).execute((Void) null);
        } else {
            startActivity(new Intent(this, XlistsActivity.class));
            finish();
        }
    }

    private void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks the credentials on the server; loginCheck stores them in the preferences on success.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, String> {
        private final String mUsername;
        private final String mPassword;

        UserLoginTask(String username, String password) {
            mUsername = username;
            mPassword = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            return new WebServiceHelper(LoginActivity.this).loginCheck(mUsername, mPassword);
        }

        @Override
        protected void onPostExecute(final String result) {
            if ("success".equals(result)) {
                goOn();
            } else {
                showProgress(false);
                // Any other reply is the server's or the connection's message, shown as it is.
                Snackbar.make(loginBtn, result != null && !result.isEmpty() ? result : "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }
    }

    /**
     * Loads the work order so that the detail gets the extras and the static mWo that
     * WorkorderListActivity gives it; its action menu depends on them.
     */
    public class WorkorderDetailTask extends AsyncTask<Void, Void, Workorder> {
        private final String mCode;

        WorkorderDetailTask(String code) {
            mCode = code;
        }

        @Override
        protected Workorder doInBackground(Void... params) {
            return new WebServiceHelper(LoginActivity.this).getWorkorderDetail(mCode);
        }

        @Override
        protected void onPostExecute(final Workorder wo) {
            if (wo == null) {
                Toast.makeText(LoginActivity.this, "Bir Hata Oluştu", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(LoginActivity.this, XlistsActivity.class));
            } else {
                BaseActivity.mWo = wo;
                Intent i = new Intent(LoginActivity.this, WorkorderDetailActivity.class);
                i.putExtra("workorderCode", mCode);
                i.putExtra("moduleCode", wo.modulecode);
                i.putExtra("module", wo.module);
                i.putExtra("workorderService", wo.service);
                i.putExtra("workorderStatus", wo.statusname);
                i.putExtra("fromWorkorder", true);
                startActivity(i);
            }
            finish();
        }
    }
}
