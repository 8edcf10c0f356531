/*
 * Shows a paged list of issues for one entity code and opens IssueDetailActivity when a row is
 * tapped. onCreateView wires the views and starts the first GetCasesTask. The previous and next
 * buttons (while in range), swipe refresh and setUserVisibleHint each start a new task, and every
 * task reads currentPage and entityCode. Each task stores the page of Issue objects in mResult and
 * the total in totalCount, and it derives totalPage. Its onPostExecute then redraws the list, the
 * paging title and the button visibility. These fields are shared between the UI thread and the
 * task's background thread.
 */
package com.lanlarix.windeskmobiletkd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class EntityCaseFragment extends Fragment {
    ListView mEnityCaseListView;
    GetCasesTask mAsyncTask;
    /**
     * 0 means no page has been loaded yet. The first non-empty result sets it to 1, and after that
     * the buttons keep it between 1 and totalPage.
     */
    int currentPage = 0;
    String title = "Vakalar";
    String entityCode;
    private String issueCode;
    private List<Issue> mResult;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout emptyPage;
    TextView emptyText;
    TextView fragmentTitleET;
    /**
     * Page size used to turn totalCount into totalPage.
     */
    public static final int ONEPAGECOUNT = 20;
    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    /**
     * Taken from the second element of the web service result; totalPage stays 0 until a non-empty
     * result is loaded.
     */
    int totalCount = 0;
    int totalPage = 0;
    public Entity entity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        final View view = inflater.inflate(R.layout.fragment_layout, container, false);

        // Setup handles to view objects here
        mEnityCaseListView = (ListView) view.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshspacelist);

        // Kept local because it only ever shows the fixed title.
        TextView fragmentTitle = (TextView) view.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) view.findViewById(R.id.fragmentTitleET);


        mPagingTitle = (TextView)view.findViewById(R.id.pagingTitle);
        mPagingButtons = (View)view.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) view.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) view.findViewById(R.id.btnPrev);

        emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) view.findViewById(R.id.emptyRL);

        fragmentTitle.setText(title);
        issueCode = null;
        // This first load shows no progress dialog, unlike loadData.
        mAsyncTask = new GetCasesTask();
        mAsyncTask.execute((Void) null);

        // The host must be an EntityDetailActivity, or the cast throws. The tapped row's Issue
        // gives the code and relatedcode sent as the "issueCode" and "issueRelatedCode" extras.
        mEnityCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((EntityDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz",getActivity());
               issueCode = ((Issue) parent.getItemAtPosition(position)).code;
               String relatedcode = ((Issue) parent.getItemAtPosition(position)).relatedcode;

               Intent intent = new Intent(getActivity(),IssueDetailActivity.class);
               intent.putExtra("issueCode",issueCode);
               intent.putExtra("issueRelatedCode",relatedcode);
               startActivity(intent);
            }
       });
        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                issueCode = null;
                // Steps back only when above page 1. From page 3 it moves to 2 and reloads; on
                // page 1 nothing happens and no dialog is shown.
                if(currentPage >1){
                    currentPage--;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage),getActivity());
                    mAsyncTask = new GetCasesTask();
                    mAsyncTask.execute((Void) null);}
            }
        });
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                issueCode = null;
                // Advances only below totalPage. Because totalPage is 0 before the first non-empty
                // load, the button does nothing until then.
                if(currentPage <totalPage){
                    currentPage++;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage),getActivity());
                    mAsyncTask = new GetCasesTask();
                    mAsyncTask.execute((Void) null);}
            }

        });

        // Reloads the current page; onPostExecute stops the spinner with setRefreshing(false).
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                        // This method performs the actual data-refresh operation.
                        // The method calls setRefreshing(false) when it's finished.
                        issueCode =null;
                        mAsyncTask = new GetCasesTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );

        return view;
    }

    /**
     * With currentPage 2 and totalPage 5 the text reads "Sayfa: 2  Toplam sayfa: 5".
     */
    public void setPagingTitle(){


            mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }
    /**
     * With one page or none, all paging controls are hidden. Otherwise Prev shows only past page 1
     * and Next only before the last page. On page 1 of 2, the first check hides Prev and shows
     * Next, and the other two checks do not match.
     */
    public void setPagingVisibility(){
        if(totalPage <=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }
        else{
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);

            if(currentPage ==1)
            {
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage ==totalPage ){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if(currentPage !=1 && currentPage!=totalPage)
            {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Loads one page of issues for entityCode in the background. It captures the host activity
     * when the task is created so that the background call can still use it.
     */
    public class GetCasesTask extends AsyncTask<Void, Void, Boolean> {
        public String result;
        // The screen the load started on; getActivity() is null once the user has left it.
        final EntityDetailActivity activity = (EntityDetailActivity) getActivity();

        GetCasesTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper webServiceHelper = new WebServiceHelper(activity);
            // Every filter is passed empty except entityCode and the page number. The result list
            // holds the page of issues at index 0 and the total count as an Integer at index 1.
            List listIssues = webServiceHelper.getIssues("", "", "", "", "", entityCode, "", currentPage);
            mResult = (List<Issue>) listIssues.get(0);
            totalCount = (Integer) listIssues.get(1);


            // For an empty page, the placeholder is shown on the UI thread, and only while the
            // fragment is still attached.
            if (mResult.isEmpty() && getActivity()!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        {
                            emptyPage.setVisibility(View.VISIBLE);
                            emptyText.setText(getActivity().getApplication().getResources().getString(R.string.empty_page_text));
                            fragmentTitleET.setText(title);
                        }
                    }
                });
            } else {
                // post moves the change onto the view's thread, because doInBackground runs off
                // the UI thread.
                emptyPage.post(() -> emptyPage.setVisibility(View.GONE));
                // The page count is derived on the first load. For example, totalCount 45 gives 45
                // / 20 = 2 with remainder 5, so totalPage becomes 3 and currentPage becomes 1.
                if (currentPage == 0) {
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage++;
                    currentPage = 1;
                }
                else if(totalCount <=ONEPAGECOUNT){
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage++;
                    currentPage = 1;
                }

            }
            // Returns true on every path, the empty result included.
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;

            // Once the fragment is detached, no UI is touched, so views and dialogs are updated
            // only while attached.
            if (getActivity() != null) {
                ((EntityDetailActivity) getActivity()).showProgress(false);
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
                mSwipeRefreshLayout.setRefreshing(false);

                if (success) {
                    setPagingTitle();
                    setPagingVisibility();
                    // A new adapter is built over mResult on every load rather than refreshing the
                    // old one.
                    IsListAdapter issueListAdapter = new IsListAdapter(getActivity(), mResult);
                    mEnityCaseListView.setAdapter(issueListAdapter);

                } else {
                    Snackbar.make(mEnityCaseListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;

        }
    }
    /**
     * Reloads when the fragment becomes visible while already resumed. Otherwise it dismisses the
     * host's progress dialog so that it does not stay over a hidden tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
        else{
            if(getActivity()!=null)
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
        }
    }

    /**
     * Shows the waitload dialog before executing; onPostExecute cancels it.
     */
    public void loadData(){
        mAsyncTask = new GetCasesTask();
        ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload),getActivity());
        mAsyncTask.execute((Void) null);
    }


}
