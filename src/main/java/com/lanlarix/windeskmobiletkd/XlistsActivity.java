/*
 * Main screen that lists the user's saved lists. onCreate sets up the drawer through BaseActivity
 * and starts GetXlistTask to load the lists. It then sends the device's Firebase messaging token
 * to the server through SetFirebaseToken and makes swipe-to-refresh run GetXlistTask again.
 * Tapping a list opens the issue or work order list screen for it, passing the list code and name.
 * Each task field holds the task that is running and is cleared in that task's onPostExecute or
 * onCancelled.
 */
package com.lanlarix.windeskmobiletkd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.List;

public class XlistsActivity extends BaseActivity {

    GetXlistTask mAsyncTask;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mXlistView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.xlists_activity);

        super.onCreateDrawer(savedInstanceState);

        upperClass = XLISTACTIVITY;

        mXlistView = (ListView) findViewById(R.id.xlistListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshxlists);

        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Xlist xlist = (Xlist) parent.getItemAtPosition(pos);

                Intent intent;
                // Taps on lists with a zero count do nothing, and so do modules other than "issue"
                // and "workorder".
                if (xlist.count != 0) {
                    if (xlist.module.equals("issue")) {
                        intent = new Intent(XlistsActivity.this, IssueListActivity.class);
                        // fromActivity XLISTACTIVITY (1), together with listCode and listName, tells the list
                        // activity which saved list to load.
                        intent.putExtra("fromActivity", IssueListActivity.XLISTACTIVITY);
                        intent.putExtra("listCode", xlist.code);
                        intent.putExtra("listName", xlist.name);
                        startActivity(intent);
                    } else if (xlist.module.equals("workorder")) {
                        intent = new Intent(XlistsActivity.this, WorkorderListActivity.class);
                        intent.putExtra("fromActivity", WorkorderListActivity.XLISTACTIVITY);
                        intent.putExtra("listCode", xlist.code);
                        intent.putExtra("listName",xlist.name);
                        startActivity(intent);
                    }

                }
            }
        });

        // The progress view stays up until GetXlistTask's onPostExecute or onCancelled hides it.
        super.showProgress(true);
        mAsyncTask = new GetXlistTask();
        mAsyncTask.execute((Void) null);

        /**
         * Firebase Cloud Messaging Token Set
         */
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // If the token request fails, the user sees a toast and no token is sent
                        // to the server.
                        if (!task.isSuccessful()) {
                            Toast.makeText(XlistsActivity.this, "Bildirim Token oluşturulurken hata oluştu!\nBildirim servisinden yeni token alabilmeniz için uygulamayı sildikten sonra tekrar yüklemeniz gerekmektedir.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String token = task.getResult().getToken();
                        Log.d("firebaseToken", "token received");
                        if (!token.equals("NONE")) {
                            setFirebaseToken = new SetFirebaseToken(token);
                            setFirebaseToken.execute((Void) null);
                        }
                    }
                });

        /**
         * SWIPE TO REFRESH
         */
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                        mSwipeRefreshLayout.setRefreshing(true);
                        showProgress(true);

                        // An AsyncTask runs only once, so each refresh builds a new one; the field
                        // is overwritten even if an earlier load is still running.
                        mAsyncTask = new GetXlistTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );
    }

    SetFirebaseToken setFirebaseToken;
    /**
     * Sends one messaging token to the server off the main thread. Only an exact "success" reply
     * counts as true, but onPostExecute ignores that value and just clears the field.
     */
    public class SetFirebaseToken extends AsyncTask<Void, Void, Boolean> {

        private String firebaseToken;

        SetFirebaseToken(String token) {
            firebaseToken = token;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wSH = new WebServiceHelper(XlistsActivity.this);

            String mResult = wSH.addFireBaseToken(firebaseToken);
            return mResult.equals("success");


        }

        @Override
        protected void onPostExecute(final Boolean success) {
            setFirebaseToken = null;
        }

        @Override
        protected void onCancelled() {
            setFirebaseToken = null;
        }
    }

    /**
     * Loads the saved lists from the server in the background and puts them into a new
     * XlistAdapter on the list view.
     */
    public class GetXlistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Xlist> mResult;

        GetXlistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wSH = new WebServiceHelper(XlistsActivity.this);
            mResult = wSH.getLists();
            // Returns true whatever getLists gives, so onPostExecute always takes the adapter
            // branch.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            // Both the swipe indicator and the progress view are cleared before the result is
            // shown.
            mSwipeRefreshLayout.setRefreshing(false);
            showProgress(false);

            if (success) {
                XlistAdapter xlistAdapter = new XlistAdapter(XlistsActivity.this, mResult);
                mXlistView.setAdapter(xlistAdapter);
            } else {
                Snackbar.make(mXlistView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
        }

        @Override
        protected void onCancelled() {
            // On cancel only the progress view is hidden; the swipe indicator is left as it is.
            mAsyncTask = null;
            showProgress(false);
        }
    }

}
