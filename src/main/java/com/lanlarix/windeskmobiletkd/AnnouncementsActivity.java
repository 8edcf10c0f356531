/*
 * Screen that loads announcements in the background and shows them in a list, or an empty-page
 * message when none come back. onCreate shows the progress indicator and starts GetlistTask, which
 * calls WebServiceHelper.getAnnouncements off the main thread. Back on the main thread, the task
 * hides the progress, switches between the list and the empty page, and attaches an
 * AnnouncementAdapter. The task field is cleared when the task finishes or is cancelled.
 */
package com.lanlarix.windeskmobiletkd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class AnnouncementsActivity extends BaseActivity {

    GetlistTask mAsyncTask ;

    @BindView(R.id.emptyText)TextView emptyText;
    @BindView(R.id.emptyPage)RelativeLayout emptyPage;

    ListView mAnnoListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, which looks up emptyText and emptyPage in it.
        super.setContentView(R.layout.announcements_activity);
        super.onCreateDrawer(savedInstanceState);
        ButterKnife.bind(AnnouncementsActivity.this);
        upperClass = ANNOUNCEMENTACTIVITY;
        mAnnoListView = (ListView) findViewById(R.id.annoListView);
        super.showProgress(true);
        mAsyncTask = new GetlistTask();
        mAsyncTask.execute((Void) null);

    }


    @Override
    public void onBackPressed() {
        // Back always opens XlistsActivity and finishes this screen instead of returning to the
        // previous one.
        startActivity(new Intent(this,XlistsActivity.class));
        finish();
    }

    public class GetlistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Announcement> mResult;

        GetlistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper api = new WebServiceHelper(AnnouncementsActivity.this);
            mResult = api.getAnnouncements();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
            if (success) {
                // An empty result still gets an adapter, so the list is empty but ready while the
                // empty page is shown.
                if (mResult.size() == 0){
                    emptyText.setText(getApplication().getResources().getString(R.string.no_notification));
                    mAnnoListView.setVisibility(ListView.GONE);
                    emptyPage.setVisibility(RelativeLayout.VISIBLE);}
                else {
                    mAnnoListView.setVisibility(ListView.VISIBLE);
                    emptyPage.setVisibility(RelativeLayout.GONE);
                }
                AnnouncementAdapter adapter = new AnnouncementAdapter(AnnouncementsActivity.this, mResult);
                mAnnoListView.setAdapter(adapter);
            } else {
                Snackbar.make(mAnnoListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
        }
    }
}
