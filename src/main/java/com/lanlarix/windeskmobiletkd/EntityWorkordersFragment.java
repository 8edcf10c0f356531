/*
 * Shows a paged list of work orders for an entity inside EntityDetailActivity, loaded from the web
 * service by the inner GetWorkorders task. Every load creates a new task, because an AsyncTask
 * runs only once, and sets or clears woCode before it executes. This holds for the first view,
 * becoming visible, paging, pull to refresh and item taps. The task reads the filter strings,
 * entityCode and currentPage, and writes mResult, totalCount, totalPage and currentPage back,
 * which onPostExecute then shows through the paging helpers. The host must be an
 * EntityDetailActivity, because progress dialogs are shown and cancelled through casts to it.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class EntityWorkordersFragment extends Fragment {

    View mPagingButtons;
    ListView mWorkorderListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mPagingTitle;
    Button mPagingNextButton,mPagingPrevButton;
    GetWorkorders mAsyncTask;

    String title = "Iş Emirleri";
    String entityCode,workorder="Iş Emirleri";
    String spaceCode;
    /**
     * Page size used to turn the server's total count into a page count.
     */
    public static final int ONEPAGECOUNT = 20;
    private List<Workorder> mResult;
    public Entity entity;
    int fromActivity;
    private Intent intent1;
    private  String woCode;
    private Workorder tempResult;
    TextView emptyText,fragmentTitleET;
    RelativeLayout emptyPage;
    public EntityWorkordersFragment() {
    }

    /**
     * Zero means no page has been loaded yet, and the task then computes totalPage and moves to
     * page 1. After a load with results, pages run from 1 to totalPage.
     */
    int currentPage=0;
    /**
     * Filter values passed to the web service; they start empty and nothing in this class changes
     * them.
     */
    String sWorkorderCode="",sWorkorderPriority="",sWorkorderStatus="",sWorkorderLocus="",sWorkorderIdate="",sWorkorderDevice="",sSpaceCode="";

    int totalCount=0,totalPage=0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_layout, container, false);

        mWorkorderListView = (ListView) view.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshspacelist);
        TextView fragment_title = (TextView) view.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) view.findViewById(R.id.fragmentTitleET);
        mPagingTitle = (TextView) view.findViewById(R.id.pagingTitle);
        mPagingButtons = (View) view.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) view.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) view.findViewById(R.id.btnPrev);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) view.findViewById(R.id.emptyRL);
        fragment_title.setText(title);
        // A null woCode makes the first load fetch only the list, without opening a detail screen.
        woCode=null;
        Intent intent = getActivity().getIntent();
        mAsyncTask = new GetWorkorders();
        // The first load runs with currentPage 0, so the service is asked for page 0 and the task
        // sets up the page count from the total it returns.
        mAsyncTask.execute((Void) null);
        mWorkorderListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long viewId) {
                ((EntityDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz",getActivity());
                // Setting woCode before execute makes this run also fetch the tapped work order's
                // detail and start WorkorderDetailActivity with intent1, which is built first.
                mAsyncTask = new GetWorkorders();
                Workorder wo = (Workorder) parent.getItemAtPosition(position);
                woCode = wo.code;
                intent1 = new Intent(getActivity(), WorkorderDetailActivity.class);
                intent1.putExtra("fromWorkorder", true);
                intent1.putExtra("workorderCode", woCode);
                intent1.putExtra("moduleCode", wo.modulecode);
                intent1.putExtra("module", wo.module);
                intent1.putExtra("workorderService", wo.service);
                intent1.putExtra("workorderStatus", wo.statusname);
                mAsyncTask.execute((Void) null);
            }
        });

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                woCode=null;
                // Pages start at 1, so on page 1 the tap does nothing beyond clearing woCode.
                if(currentPage >1) {
                    currentPage= currentPage-1;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                    mAsyncTask =  new GetWorkorders();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                woCode=null;
                // Stops at the last page; while totalPage is still 0, before any result, next does
                // nothing.
                if(currentPage < totalPage) {
                    currentPage= currentPage+1;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage), getActivity());
                    mAsyncTask =  new GetWorkorders();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        // Reloads the current page with no progress dialog; onPostExecute turns
                        // the spinner off.
                        woCode=null;
                        mAsyncTask =  new GetWorkorders();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );


        return view;
    }

    /**
     * With currentPage 2 and totalPage 5, the title reads page 2 of 5 total.
     */
    public void setPagingTitle(){
        mPagingTitle.setText("Sayfa: "+currentPage+"  Toplam sayfa: "+totalPage);
    }
    /**
     * One page or none hides all paging controls. On the first page only next shows, on the last
     * only previous, and in between both; with totalPage 3 and currentPage 2, only the third
     * branch applies and both buttons show.
     */
    public void setPagingVisibility(){
        if(totalPage<=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }else{
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
            if(currentPage==1){
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage==totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if(currentPage!=1 && currentPage!=totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page is both shown and resumed. Otherwise it dismisses any open
        // progress dialog on the host, and the null check covers a fragment that is not attached.
        if (isVisibleToUser && isResumed()) {
            loadData();

        }else{
            if(getActivity() !=null)
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
        }
    }

    /**
     * Shows a wait dialog on the host and loads the current page without opening a detail screen.
     */
    public void loadData(){
        woCode=null;
        mAsyncTask = new GetWorkorders();
        ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload), getActivity());
        mAsyncTask.execute((Void) null);
    }

    public void onRadioButtonClicked(RadioButton view) {
        // Is the button now checked?
        boolean checked = view.isChecked();

    }

    /**
     * Represents an asynchronous process
     */
    public class GetWorkorders extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String result;
        public String desc;
        public String errorInfo;
        // The screen the load started on; getActivity() is null once the user has left it.
        final EntityDetailActivity activity = (EntityDetailActivity) getActivity();

        GetWorkorders() {

        }

        @Override
        protected void onPreExecute() {}

        /**
         * Runs off the UI thread and fetches one page of work orders for entityCode. When woCode
         * is set, it also fetches that work order's detail and starts the detail screen before the
         * list is handled. The only value returned is true.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            List<?> workOrdersList = null;
            WebServiceHelper ws = new WebServiceHelper(activity);
            workOrdersList =   ws.getWorkorder(sWorkorderCode, sWorkorderStatus, sWorkorderPriority, sWorkorderIdate, sWorkorderLocus, sWorkorderDevice, entityCode, currentPage);

            if(woCode != null){
                tempResult = ws.getWorkorderDetail(woCode);
                // The detail is put in the shared static BaseActivity.mWo before startActivity
                // runs, so it is in place when the new screen is created.
                BaseActivity.mWo = tempResult;
                activity.startActivity(intent1);
            }

                // Element 0 of the service result is the page's work orders and element 1 is the
                // total count across all pages.
                mResult = (List<Workorder>) workOrdersList.get(0);
                totalCount =(int)workOrdersList.get(1);
            // View changes must run on the main thread, so the empty-page views are updated
            // through runOnUiThread here and through post below. An empty result leaves totalPage
            // and currentPage as they were.
            if(mResult.isEmpty()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(activity.getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });
            }else{
                emptyPage.post(() -> emptyPage.setVisibility(View.GONE));
                // The page count is recomputed only on the first load, or on a later load whose
                // total fits one page; otherwise the current page and count stay.
                if(currentPage==0){
                    // Ceiling division: a total of 45 gives 45/20 = 2 with remainder 5, so
                    // totalPage becomes 3.
                    totalPage = totalCount/ONEPAGECOUNT;
                    if((totalCount%ONEPAGECOUNT)>0)
                        totalPage=totalPage+1;
                    currentPage=1;
                }else if(totalCount <= ONEPAGECOUNT)
                {
                    // A refresh on page 3 after the total dropped to 12 gives 12/20 = 0, plus 1
                    // for the remainder, so totalPage and currentPage become 1.
                    totalPage = (totalCount/ONEPAGECOUNT);
                    if((totalCount%ONEPAGECOUNT)>0)
                        totalPage=totalPage+1;
                    currentPage=1;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A null field marks that no task is running.
            mAsyncTask = null;
            // A screen left while loading shows nothing.
            if (getActivity() == null) return;
            ((EntityDetailActivity) getActivity()).showProgress(false);
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            // Stops the pull-to-refresh spinner whether or not this load came from a swipe.
            mSwipeRefreshLayout.setRefreshing(false);
            if(success){
                setPagingTitle();
                setPagingVisibility();
                // Each load builds a new adapter over this page's list and replaces the previous
                // one.
                WoListAdapter listAdapter = new WoListAdapter(getActivity(), mResult);
                mWorkorderListView.setAdapter(listAdapter);
            }else{
                Snackbar.make(mWorkorderListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }


        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }

}
