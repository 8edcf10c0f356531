/*
 * Shows issues one page at a time, loaded through WebServiceHelper either for a named list
 * (fromActivity 1, with listCode) or for search criteria passed in the intent (fromActivity 2).
 * The first load, a previous or next tap, and a swipe refresh each start a new GetIssuelistTask.
 * That task reads the shared fields fromActivity, listCode, the search fields and currentPage, and
 * writes totalCount, totalPage and currentPage back. onPostExecute then rebuilds the adapter, the
 * paging title and the paging buttons. Tapping a row opens IssueDetailActivity with that issue's
 * code and related code.
 */
package com.lanlarix.windeskmobiletkd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class IssueListActivity extends BaseActivity {

    String listCode;
    String listName;
    /**
     * Selects the data source. Any value other than XLISTACTIVITY or ISSUESEARCHACTIVITY starts no
     * load in onCreate, and a later swipe refresh then ends in the error snackbar.
     */
    int fromActivity;
    TextView emptyText;
    RelativeLayout emptyPage;

    public static final int XLISTACTIVITY = 1;
    public static final int ISSUESEARCHACTIVITY = 2;

    //search parameters
    String sIssueCode;
    String sIssueRelatedCode;
    String sIssueStatus;
    String sIssueCat1;
    String sIssueIdate;
    String sIssueLoc;
    String sIssueDesc;


    ListView mIssueListView;
    GetIssuelistTask mAsyncTask;
    SwipeRefreshLayout mSwipeRefreshLayout;

    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;

    /**
     * The number of issues per page assumed when totalCount is turned into totalPage.
     */
    public static final int ONEPAGECOUNT = 20;

    int totalCount = 0;
    /**
     * A value of 0 means no page has been loaded yet, and the first request is sent with page 0.
     * The first finished load moves it to 1, and the buttons keep it within 1..totalPage.
     */
    int currentPage = 0;
    int totalPage = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);

        mIssueListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle= (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = (View) findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);

        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) findViewById(R.id.emptyRL);


        Intent intent = getIntent();

        // The default of 0 matches neither source, so an intent without this extra makes no
        // request.
        fromActivity = intent.getIntExtra("fromActivity", 0);
        if (fromActivity == XLISTACTIVITY) {
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);
            showProgress(true);
            mAsyncTask = new GetIssuelistTask();
            mAsyncTask.execute((Void) null);
        } else if (fromActivity == ISSUESEARCHACTIVITY) {
            sIssueCode = intent.getStringExtra("issueCode");
            sIssueRelatedCode = intent.getStringExtra("issueRelatedCode");
            sIssueStatus = intent.getStringExtra("issueStatus");
            sIssueCat1 = intent.getStringExtra("issueCat1");
            sIssueIdate = intent.getStringExtra("issueIdate");
            sIssueLoc = intent.getStringExtra("issueLoc");
            sIssueDesc = intent.getStringExtra("issueDesc");
            setTitle(getApplication().getResources().getString(R.string.problem_demand));
            showProgress(true);
            mAsyncTask = new GetIssuelistTask();
            mAsyncTask.execute((Void) null);
        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards keep currentPage inside 1..totalPage, so a tap on the first or last
                // page starts nothing. The task fetches whatever currentPage holds when it runs.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                    showProgress(true);
                    mAsyncTask = new GetIssuelistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < totalPage) {
                    currentPage = currentPage + 1;
                    showProgress(true);
                    mAsyncTask = new GetIssuelistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });


        mIssueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter's getItem returns an Issue, so the row item can be cast directly.
                String issueCode = ((Issue) parent.getItemAtPosition(position)).code;
                String issueRelatedCode = ((Issue) parent.getItemAtPosition(position)).relatedcode;

                Intent intent = new Intent(IssueListActivity.this, IssueDetailActivity.class);
                intent.putExtra("issueCode", issueCode);
                intent.putExtra("issueRelatedCode", issueRelatedCode);
                startActivity(intent);
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                        // A refresh reloads the current page from the same source. The task may
                        // recompute totalPage and reset to page 1 if everything now fits on one
                        // page.
                        showProgress(true);
                        mAsyncTask = new GetIssuelistTask();
                        mAsyncTask.execute((Void) null);

                    }
                }
        );

    }


    public void setPagingTitle() {
        // For example, page 2 of 3 shows "Sayfa: 2  Toplam sayfa: 3".
        this.mPagingTitle.setText("Sayfa: " + this.currentPage + "  " + "Toplam sayfa: " + this.totalPage);
    }

    /**
     * With 0 or 1 page, the title and buttons are hidden. Page 1 shows only Next, the last page
     * only Prev, and any page in between shows both.
     */
    public void setPagingVisibility(){
        if(this.totalPage <= 1) {
            this.mPagingTitle.setVisibility(View.GONE);
            this.mPagingButtons.setVisibility(View.GONE);
        }else {
            this.mPagingTitle.setVisibility(View.VISIBLE);
            this.mPagingButtons.setVisibility(View.VISIBLE);

            if(this.currentPage == 1){
                this.mPagingPrevButton.setVisibility(View.GONE);
                this.mPagingNextButton.setVisibility(View.VISIBLE);
            }

            if(this.currentPage == this.totalPage){
                this.mPagingPrevButton.setVisibility(View.VISIBLE);
                this.mPagingNextButton.setVisibility(View.GONE);
            }

            if(this.currentPage != 1 && this.currentPage != this.totalPage){
                this.mPagingPrevButton.setVisibility(View.VISIBLE);
                this.mPagingNextButton.setVisibility(View.VISIBLE);
                this.mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Runs one load: the web call in doInBackground and the view updates in onPostExecute. A fresh
     * instance is needed for each load because an AsyncTask executes only once.
     */
    public class GetIssuelistTask extends AsyncTask<Void, Void, Boolean> {

        private List<Issue> mResult;

        GetIssuelistTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper ws = new WebServiceHelper(IssueListActivity.this);

            // Index 0 holds the issues of the requested page, and index 1 holds the total issue
            // count across all pages.
            List jsonResult;

            if(fromActivity == XLISTACTIVITY)
                jsonResult = ws.getListIssues(listCode, currentPage);
            else if(fromActivity == ISSUESEARCHACTIVITY)
                jsonResult = ws.getIssues(sIssueCode,sIssueStatus,sIssueCat1,sIssueIdate,sIssueLoc,"",sIssueDesc,currentPage);
            else{
                // With no source selected, the task reports failure so onPostExecute shows the
                // error snackbar.
                return false;
            }

            this.mResult = (List<Issue>) jsonResult.get(0);

            if(this.mResult.isEmpty()){
                // doInBackground runs on a worker thread, so the empty page is changed on the UI
                // thread. onPostExecute hides it again only when results are non-empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
            }

            // The (int) cast unboxes the element, so it must be an Integer.
            totalCount = (int) jsonResult.get(1);

            // Page count is computed on each load; e.g. 45 issues give 45 / 20 = 2 with remainder
            // 5, so 3 pages. The first load, or one whose total fits on one page, goes to page 1.
            if(currentPage == 0) {
                totalPage = totalCount / ONEPAGECOUNT;
                if (totalCount % ONEPAGECOUNT > 0) {
                    totalPage = totalPage  + 1;
                }
                currentPage = 1;
            }else if(totalCount <= ONEPAGECOUNT){
                totalPage = totalCount / ONEPAGECOUNT;
                if (totalCount % ONEPAGECOUNT > 0) {
                    totalPage = totalPage + 1;
                }
                currentPage = 1;
            }else{
                totalPage = totalCount / ONEPAGECOUNT;
                if (totalCount % ONEPAGECOUNT > 0) {
                    totalPage = totalPage + 1;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The finished task drops the activity's reference to itself before touching any
            // views.
            mAsyncTask = null;

            // The swipe spinner is stopped whether or not the load succeeded.
            mSwipeRefreshLayout.setRefreshing(false);
            showProgress(false);


            if (success) {
                if (!this.mResult.isEmpty()) emptyPage.setVisibility(View.GONE);
                setPagingTitle();

                setPagingVisibility();

                // A new adapter is built for each loaded page instead of updating the previous
                // one's list.
                IssueListAdapter mAdapter = new IssueListAdapter(IssueListActivity.this, this.mResult);

                mIssueListView.setAdapter(mAdapter);
            } else {
                Snackbar.make(mIssueListView, "Bir Hata Oluştu",Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // On cancel only the progress indicator is hidden, so the list and paging keep their
            // previous state.
            mAsyncTask = null;
            showProgress(false);
        }
    }
}
