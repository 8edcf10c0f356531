/*
 * Shows a paged list of work orders and opens the detail screen for a tapped entry. The
 * fromActivity intent extra selects the query. Mode XLISTACTIVITY loads a named list by code. Mode
 * WORKORDERACTIVITY runs a search using the filter strings from the intent. Every load, whether
 * first load, paging, swipe refresh or item tap, creates a new GetWorkorderlistTask. That task
 * fetches the page numbered currentPage off the UI thread, updates totalCount, currentPage and
 * totalPage, and then installs a fresh adapter. The paging buttons move currentPage within
 * 1..totalPage.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class WorkorderListActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate through WorkorderListActivity_ViewBinding; it is shown
     * when a page comes back empty.
     */
    @BindView(R.id.emptyRL)
    RelativeLayout emptyPage;

    @BindView(R.id.emptyText)
    TextView emptyText;

    ListView mWorkorderListView;
    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    /**
     * Total matching work orders, as reported by the most recent fetch.
     */
    int totalCount = 0;
    /**
     * 0 means no page has been loaded yet. The first successful non-empty fetch sets it to 1, and
     * after that it stays within 1..totalPage.
     */
    int currentPage =0;
    int totalPage = 0;
    /**
     * Detail-screen intent built on item tap; the background task starts it.
     */
    private Intent intent1;

    String listCode;
    String listName;

    String sWorkorderCode;
    String sWorkorderLocus;
    String sWorkorderStatus;
    String sWorkorderPriority;
    String sWorkorderIdate;
    String sWorkorderDevice;

    /**
     * Mode value for a named list; listCode and listName come from the intent.
     */
    public static final int XLISTACTIVITY = 1;


    /**
     * Page size.
     */
    public static final int ONEPAGECOUNT = 20;

    /**
     * Mode value for a search; the six sWorkorder filter strings come from the intent.
     */
    public static final int WORKORDERACTIVITY = 5;

    /**
     * Read from the intent extra, defaulting to 0. With 0, or any value other than the two modes,
     * onCreate starts no load.
     */
    int fromActivity;

    /**
     * Holds the detail fetched by the last item tap before it is copied to mWo.
     */
    private Workorder tempResult;
    /**
     * Set only by an item tap and cleared by the task once the detail has been fetched and the
     * activity started.
     */
    private String woCode;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced with a new task before every execute, because an AsyncTask instance can be executed
     * only once.
     */
    GetWorkorderlistTask mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);

        ButterKnife.bind(this);
        mAsyncTask = new GetWorkorderlistTask();
        mWorkorderListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = findViewById(R.id.swiperefreshissuelist);
        final Intent intent = getIntent();
        fromActivity =  intent.getIntExtra("fromActivity",0);

        if (fromActivity==XLISTACTIVITY){

            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);

            // Shows the progress indicator; onPostExecute or onCancelled hides it again.
            super.showProgress(true);
            mAsyncTask = new GetWorkorderlistTask();
            mAsyncTask.execute((Void) null);
        }else if (fromActivity == WORKORDERACTIVITY){

            sWorkorderCode = intent.getStringExtra("workorderCode");
            sWorkorderLocus = intent.getStringExtra("workorderLocus");
            sWorkorderStatus = intent.getStringExtra("workorderSituation");
            sWorkorderPriority = intent.getStringExtra("workorderPriority");
            sWorkorderIdate = intent.getStringExtra("workorderIdate");
            sWorkorderDevice = intent.getStringExtra("workorderDevice");

            setTitle("İş Emri");

            super.showProgress(true);
            mAsyncTask = new GetWorkorderlistTask();
            mAsyncTask.execute((Void) null);
        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prev works only above page 1, so the page never drops below 1.
                if (currentPage>1){

                    currentPage--;
                    WorkorderListActivity.super.showProgress(true);
                    mAsyncTask = new GetWorkorderlistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next works only below totalPage. Before the first load both values are 0, so the
                // button does nothing.
                if (currentPage<totalPage){
                    currentPage++;
                    WorkorderListActivity.super.showProgress(true);
                    mAsyncTask = new GetWorkorderlistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mWorkorderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The task fetches the detail of woCode and starts intent1 when woCode is
                // non-null, then clears woCode. woCode and intent1 must therefore be set before
                // execute; the task also reloads the current page.
                mAsyncTask = new GetWorkorderlistTask();

                woCode = ((Workorder)parent.getItemAtPosition(position)).code;

                String woActualStartDate = ((Workorder)parent.getItemAtPosition(position)).actual_startdate;
                String woActualEndDate = ((Workorder)parent.getItemAtPosition(position)).actual_enddate;
                String moduleCode = ((Workorder)parent.getItemAtPosition(position)).modulecode;
                String module = ((Workorder)parent.getItemAtPosition(position)).module;
                String workorderService = ((Workorder)parent.getItemAtPosition(position)).service;
                String workorderAssignedTo = ((Workorder) parent.getItemAtPosition(position)).modulename;
                String workorderStatus = ((Workorder) parent.getItemAtPosition(position)).statusname;

                intent1 = new Intent(WorkorderListActivity.this,WorkorderDetailActivity.class);
                intent1.putExtra("workorderCode",woCode);
                intent1.putExtra("woActualStartDate",woActualStartDate);
                intent1.putExtra("woActualEndDate",woActualEndDate);
                intent1.putExtra("moduleCode",moduleCode);
                intent1.putExtra("module",module);
                intent1.putExtra("workorderService",workorderService);
                intent1.putExtra("workorderStatus",workorderStatus);
                intent1.putExtra("fromWorkorder",true);
                // The reload also fetches the current page again, so the list is refreshed
                // alongside the detail request.
                mAsyncTask.execute((Void)null);

            }
        });

        // Reloads the current page with the same mode and filters. onPostExecute stops the refresh
        // spinner.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                        WorkorderListActivity.super.showProgress(true);

                        mAsyncTask = new GetWorkorderlistTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );
    }

    /**
     * Performs every network load for the activity. doInBackground writes the shared paging fields
     * and mResult, and onPostExecute applies them to the views on the UI thread.
     */
    public class GetWorkorderlistTask extends AsyncTask<Void, Void, Boolean> {

        private List<Workorder> mResult;


        @Override
        protected Boolean doInBackground(Void... params) {

            // A new helper is created for each run.
            WebServiceHelper wsHelper = new WebServiceHelper(WorkorderListActivity.this);

            List result = null;



            // Picks the query by mode and passes currentPage, which is 0 on the first load.
            if (fromActivity == XLISTACTIVITY) {
                result = wsHelper.getListWorkorders(listCode,currentPage);
            } else if (fromActivity == WORKORDERACTIVITY){
                result = wsHelper.getWorkorder(sWorkorderCode, sWorkorderStatus,sWorkorderPriority,sWorkorderIdate,sWorkorderLocus,sWorkorderDevice,"",currentPage);
            } else {
                result = null;
            }

            // Runs only after an item tap. The detail is fetched and stored in mWo before intent1
            // is started, and woCode is then cleared so later refreshes and page changes skip this
            // step.
            if(woCode != null) {
                tempResult = wsHelper.getWorkorderDetail(woCode);
                mWo = tempResult;
                startActivity(intent1);
                woCode = null;
            }


            // The helper's result is read as a pair: index 0 is the list of work orders for the
            // page, and index 1 is the total count.
            mResult = (List<Workorder>) result.get(0);

            totalCount = (int) result.get(1);

            if (mResult.isEmpty()){

                // doInBackground runs off the UI thread, so the empty-page view is changed through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
            }
            else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.GONE);
                    }
                });

                    // Only the first load computes totalPage and moves currentPage from 0 to 1.
                    if (currentPage ==0){

                        // Ceiling division. For example, totalCount 45 gives 45 / 20 = 2, and the
                        // remainder 5 adds one more page, making 3.
                        totalPage = totalCount/ONEPAGECOUNT;
                        // A partial last page counts as a page.
                        if (totalCount%ONEPAGECOUNT > 0)

                            totalPage++;

                        currentPage =1;
                    }
                    else if(totalCount<=ONEPAGECOUNT){
                        totalPage = totalCount/ONEPAGECOUNT;
                        if (totalCount%ONEPAGECOUNT > 0)
                        totalPage++;

                        currentPage =1;

                    }

            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {



            // Clears the reference, and stops both the swipe spinner and the progress indicator
            // before updating the list.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            WorkorderListActivity.super.showProgress(false);

            if (success) {

                setPagingTitle();
                setPagingVisibility();

                // A new adapter is built over mResult for every load, replacing the previous
                // page's rows.
                WorkorderListAdapter listAdapter = new WorkorderListAdapter(WorkorderListActivity.this, mResult);

                mWorkorderListView.setAdapter(listAdapter);

            }
            else
            {
                Snackbar.make(mWorkorderListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation clears the reference and hides progress, but leaves the list and the
            // paging state as they were.
            mAsyncTask = null;
            WorkorderListActivity.super.showProgress(false);
        }
    }

    public void setPagingTitle(){

        // Shows the current page and the total number of pages.
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }
    /**
     * Called after each load to match the paging controls to currentPage and totalPage.
     */
    public void setPagingVisibility(){

        // With zero or one page, the whole paging bar is hidden.
        if (totalPage<=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }
        else{
            mPagingTitle.setVisibility(View.VISIBLE);

            // On the first page Prev is hidden, and on the last page Next is hidden. On a middle
            // page both buttons and their container are shown.
            if (currentPage == 1){
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);

            }
            if (currentPage == totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if (currentPage != 1 && currentPage != totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }
}
