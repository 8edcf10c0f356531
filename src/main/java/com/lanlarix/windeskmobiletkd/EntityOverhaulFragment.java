/*
 * Lists the maintenance records of entityCode twenty per page, loading each page with
 * GetOverhaulTask and showing it through OvListAdapter. The first load runs with currentPage 0 and
 * derives totalPage from the returned count. The prev and next buttons then step currentPage and
 * start a new task, and a swipe reloads the current page. The task writes mResult, totalCount,
 * totalPage and currentPage in the background, and onPostExecute reads them to set the paging
 * title, the buttons and the list. The host must be an EntityDetailActivity, whose progress dialog
 * the loads open and close.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class EntityOverhaulFragment extends Fragment {

    ListView mOverhaulListView;

    /**
     * Set by the creating fragment before the view is built; every request uses it.
     */
    String entityCode;
    Entity entity;
    /**
     * Items per page, used only to compute totalPage from totalCount.
     */
    public static final int ONEPAGECOUNT = 20;

    GetOverhaulTask mAsyncTask;

    View mPagingButtons;

    Button mPagingPrevButton;
    Button mPagingNextButton;
    TextView mPagingTitle;

    private List<Overhaul> mResult;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout emptyPage;
    String title = "Bakımlar";
    TextView fragmentTitleET;
    TextView emptyText;

    int page = 1;

    private String issueCode = null;

    /**
     * 0 means the first load has not finished; after it, the value stays between 1 and totalPage.
     */
    int currentPage = 0;
    int totalCount = 0;
    int totalPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_layout, container, false);

        mOverhaulListView = (ListView) v.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshspacelist);
        TextView titleText = (TextView) v.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) v.findViewById(R.id.fragmentTitleET);
        mPagingTitle = (TextView) v.findViewById(R.id.pagingTitle);
        mPagingButtons = v.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) v.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) v.findViewById(R.id.btnPrev);
        emptyText = (TextView) v.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) v.findViewById(R.id.emptyRL);

        titleText.setText(title);
        this.issueCode = null;

        // Starts the first load straight away; setUserVisibleHint may start another when the page
        // becomes visible.
        mAsyncTask = new GetOverhaulTask();
        mAsyncTask.execute((Void) null);

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                issueCode = null;

                // Decrementing before the task runs means the task requests the new page; nothing
                // happens on page 1.
                if (currentPage > 1) {
                    currentPage--;
                    ((EntityDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                    mAsyncTask = new GetOverhaulTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                issueCode = null;

                // The upper bound is totalPage, so on the last page the click does nothing.
                if (currentPage < totalPage) {
                    currentPage++;
                    ((EntityDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage), getActivity());
                    mAsyncTask = new GetOverhaulTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                // currentPage is kept, so the same page is fetched again.
                issueCode = null;
                mAsyncTask = new GetOverhaulTask();
                mAsyncTask.execute((Void) null);
            }
        });


        return v;
    }

    public void setPagingTitle() {

        // For page 2 of 3 this reads "Sayfa: 2  Toplam sayfa: 3".
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + this.totalPage);
    }

    public void setPagingVisibility() {

        // One page or none needs no paging. With three pages, page 1 hides prev, page 3 hides next
        // and page 2 shows both.
        if (totalPage <= 1) {

            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);

            if (currentPage == 1) {
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }

            if (currentPage == totalPage) {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }

            if (currentPage != 1 && currentPage != totalPage) {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager calls this as pages change; data loads only when the page is shown and
        // resumed, and leaving the page closes the host's progress dialog.
        if (isVisibleToUser && isResumed()) {
            loadData();
        } else if (getActivity() != null) {
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
        }
    }

    public void loadData() {
        mAsyncTask = new GetOverhaulTask();
        ((EntityDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload), getActivity());
        mAsyncTask.execute((Void) null);
    }

    public class GetOverhaulTask extends AsyncTask<Void, Void, Boolean> {

        public String result;
        // The screen the load started on; getActivity() is null once the user has left it.
        final EntityDetailActivity activity = (EntityDetailActivity) getActivity();

        GetOverhaulTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper helper = new WebServiceHelper(activity);

            // The helper returns a two-element list: index 0 holds the page of Overhaul items and
            // index 1 the total count as an Integer.
            List mResults = helper.getMaintaincesFromEntityCode(entityCode, currentPage);

            mResult = (List<Overhaul>) mResults.get(0);
            totalCount = (Integer) mResults.get(1);

            if (mResult.isEmpty()) {
                // Views are changed through runOnUiThread and post because this method runs off
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(activity.getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });

            } else {
                emptyPage.post(() -> emptyPage.setVisibility(View.GONE));

                // On the first load the page count is the item count divided by twenty, rounded
                // up; e.g. 45 items give 2 pages plus 1 for the remaining 5, so 3, and currentPage
                // becomes 1.
                if (currentPage == 0) {
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0) {
                        totalPage++;
                    }
                    currentPage = 1;
                } else if (totalCount <= ONEPAGECOUNT) {
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0) {
                        totalPage++;
                    }
                    currentPage = 1;
                }
            }

            // Completing the fetch counts as success; an empty page is handled above.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            // A screen left while loading shows nothing.
            if (getActivity() == null) return;
            ((EntityDetailActivity) getActivity()).showProgress(false);
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            // Ends the swipe indicator, however the load was started.
            mSwipeRefreshLayout.setRefreshing(false);
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                // A new adapter replaces the previous page's list on each load.
                OvListAdapter adapter = new OvListAdapter(getActivity(), mResult);
                mOverhaulListView.setAdapter(adapter);
            } else {
                Snackbar.make(mOverhaulListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }

}
