/*
 * Lists Entity records page by page and opens EntityDetailActivity for a tapped row. The data
 * source depends on the fromActivity extra: a list code (value 1) or a set of search filters
 * (value 6). Every load, page change, refresh and row tap starts a new GetEntitylistTask, which
 * reads the shared fields currentPage, the filters and entityCode. A null entityCode puts the task
 * in list mode, where it replaces the list and recomputes paging; a non-null code puts it in
 * detail mode, where it fetches that entity and starts the detail screen. Each caller therefore
 * sets entityCode before executing the task.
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

public class EntityCardListActivity extends BaseActivity  {

    /**
     * Values expected in the fromActivity extra; a missing extra reads as 0, which matches
     * neither, so onCreate starts no load.
     */
    public static final int XLISTACTIVITY = 1;
    public static final int ENTITYCARDACTIVITY = 6;
    /**
     * Rows per page, used only to derive totalPage from the server's total count.
     */
    public static final int ONEPAGECOUNT = 20;
    GetEntitylistTask mAsyncTask ;
    /**
     * Detail fetched in detail mode, and the detail-screen intent that the row tap builds before
     * the task starts it.
     */
    private Entity tempResult;
    private Intent intent1;

    ListView mEntityListView;
    View mPagingButtons;
    TextView mPagingTitle;
    Button mPagingNextButton;
    Button mPagingPrevButton;

    @BindView(R.id.emptyText)TextView emptyText;
    @BindView(R.id.emptyRL)RelativeLayout emptyPage;

    int fromActivity;
    int totalCount=0;
    /**
     * currentPage 0 means nothing is loaded yet: the first request goes out with page 0 and the
     * task then moves it to 1.
     */
    int currentPage=0;
    int totalPage=0;
    String listCode;
    String listName;
    /**
     * Search filters start empty; in ENTITYCARDACTIVITY mode onCreate overwrites them from intent
     * extras, and an absent extra leaves null.
     */
    String sCaseNo="";
    String sSeriNo="";
    String sKunyeNo="";
    String sRfid="";
    String sService="";
    String sType="";
    String sDefn="";
    String sBrand="";
    String sModel="";
    String sModelFT="";
    String sMahalNo="";
    String sSpaceCode="";
    private String entityCode;

    SwipeRefreshLayout mSwipeRefreshLayout ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);
        ButterKnife.bind(this);
        mAsyncTask = new GetEntitylistTask();
        mEntityListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView)findViewById(R.id.issueListPagingTitle);
        mPagingButtons = (View)findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button)findViewById(R.id.btnNext);
        mPagingPrevButton = (Button)findViewById(R.id.btnPrev);

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefreshissuelist);

        Intent i = getIntent();
        entityCode=null;
        fromActivity = i.getIntExtra("fromActivity", 0);

        if (fromActivity == XLISTACTIVITY) {
            listCode = i.getStringExtra("listCode");
            listName = i.getStringExtra("listName");
            setTitle(listName);
            super.showProgress(true);
            mAsyncTask = new GetEntitylistTask();
            mAsyncTask.execute((Void) null);
        }else if (fromActivity == ENTITYCARDACTIVITY) {
            // The entityCode extra fills the sCaseNo filter here; the field entityCode stays null,
            // so the first load runs in list mode.
            sCaseNo = i.getStringExtra("entityCode");
            sSeriNo = i.getStringExtra("seriNo");
            sKunyeNo = i.getStringExtra("kunyeNo");
            sRfid = i.getStringExtra("rfidET");
            sBrand = i.getStringExtra("brandET");
            sService = i.getStringExtra("serviceET");
            sType = i.getStringExtra("typeET");
            sDefn = i.getStringExtra("defnET");
            sModel = i.getStringExtra("modelET");
            sModelFT = i.getStringExtra("modelFT");
            sMahalNo = i.getStringExtra("mahalNo");
            setTitle("Varlık");
            entityCode=null;
            super.showProgress(true);
            mAsyncTask = new GetEntitylistTask();
            mAsyncTask.execute((Void) null);
        }
        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entityCode=null;
                // Prev steps back only while above page 1, and clears entityCode so the task
                // reloads the list instead of opening a detail.
                if(currentPage>1){
                    currentPage--;
                    EntityCardListActivity.super.showProgress(true);
                    mAsyncTask = new GetEntitylistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entityCode=null;
                // Next stops at the last page; for example, with totalPage 3 a click on page 3
                // does nothing.
                if(currentPage<totalPage){
                    currentPage++;
                    EntityCardListActivity.super.showProgress(true);
                    mAsyncTask = new GetEntitylistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });


        mEntityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long l) {
                mAsyncTask = new GetEntitylistTask();
                entityCode =((Entity) adapterView.getItemAtPosition(position)).code;
                // With entityCode set, onPostExecute skips rebuilding the list and paging, so
                // the current page stays on screen. intent1 is built first, as the task starts it.

                intent1 = new Intent(EntityCardListActivity.this, EntityDetailActivity.class);
                intent1.putExtra("entityCode", entityCode);
                mAsyncTask.execute((Void) null);

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                // Refresh reloads the current page unchanged; onPostExecute turns the spinner off.
                entityCode = null;
                EntityCardListActivity.super.showProgress(true);
                mAsyncTask = new GetEntitylistTask();
                mAsyncTask.execute((Void) null);
            }
        });
    }

    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }

    public void setPagingVisibility(){
        // One page or none hides the whole paging bar. Otherwise page 1 hides Prev, the last page
        // hides Next, and any middle page shows both; with totalPage 3, page 2 shows both buttons.
        if(totalPage<=1){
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
    public void onBackPressed() {
        // Back always goes to EntitySearchActivity, whichever screen opened this one, and finishes
        // this one.
        startActivity(new Intent(this,EntitySearchActivity.class));
        finish();
    }

    public class GetEntitylistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Entity> mResult;
        private List<EntityListInfos> entityListInfos;

        GetEntitylistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper api = new WebServiceHelper(EntityCardListActivity.this);

            // The list request runs in every mode; its result is read only when entityCode is
            // null.
            List list=null;

            if(fromActivity == XLISTACTIVITY) {
                list = api.getListEntitCards(listCode,currentPage);
            }
            else if(fromActivity == ENTITYCARDACTIVITY){
                list = api.getEntity(sCaseNo, sSeriNo, sKunyeNo, sRfid  , sService, sType, sDefn, sBrand, sModel, sModelFT, sMahalNo, sSpaceCode, currentPage);
            }
            if (entityCode != null) {
                tempResult = api.getEntityDetail(entityCode);

            } else {
                // Index 0 of the returned list holds the entities and index 1 the total row count
                // across all pages.
                mResult = (List<Entity>) list.get(0);
                totalCount = (int) list.get(1);
                final boolean empty = mResult.isEmpty();
                // View changes are posted to the main thread because doInBackground runs off it;
                // an empty result leaves totalPage and currentPage as they were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(empty ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
                        if (empty) emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
                if(!empty) {
                    // totalPage is recomputed on each load; the first load, or one whose total
                    // fits on one page, goes to page 1.
                    if(currentPage==0) {
                        // Pages round up: 45 rows give 45 / 20 = 2 with remainder 5, so totalPage
                        // becomes 3; 40 rows give exactly 2.
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) totalPage++;
                        currentPage=1;
                    }else if(totalCount<=ONEPAGECOUNT){
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) totalPage++;
                        currentPage=1;
                   }else{
                        // Later pages keep currentPage; on page 2 of 45 rows, totalPage stays 3
                        // and page 2 is shown.
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) totalPage++;
                   }
                }
            }
            // Detail mode opens EntityDetailActivity with the tapped code and keeps the fetched
            // detail in mEntity; a code the server no longer finds opens nothing.
            if (entityCode != null && tempResult != null) {
                mEntity=tempResult;
                startActivity(intent1);
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Spinner and progress are cleared in both modes.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            EntityCardListActivity.super.showProgress(false);

            if (success) {
                if (entityCode == null) {
                    // The paging bar reads the totalPage and currentPage set in doInBackground,
                    // then a new adapter replaces the shown list.
                    setPagingTitle();
                    setPagingVisibility();

                    EntityListAdapter adapter = new EntityListAdapter(EntityCardListActivity.this, mResult);
                    mEntityListView.setAdapter(adapter);
                }


            } else {
                Snackbar.make(mEntityListView , "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling only clears the task field and the progress indicator.
            mAsyncTask = null;
            EntityCardListActivity.super.showProgress(false);
        }


    }

}
