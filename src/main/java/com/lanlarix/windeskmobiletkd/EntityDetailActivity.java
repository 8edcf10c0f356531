/*
 * Shows one entity, named by the "entityCode" intent extra, as three ViewPager pages driven by a
 * bottom navigation bar. GetIssueDetailTask fetches the entity detail and its notes in the
 * background into mEntity. It then fills the header views and builds the pager; if mEntity is
 * already held, the pager is built at once. Menu selections move the pager, and page changes move
 * the checked menu item back, which keeps the two in step. The hosted fragments call
 * showProgressDialog and cancelProgressDialog on this activity.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class EntityDetailActivity extends BaseActivity {
    public String mEntityCode;
    /**
     * Module name passed to getNotes and copied into tempModule.
     */
    public String mModule ="cfg";
    GetIssueDetailTask mAsyncTask;
    BottomNavigationView bottomNavigationView;
    private ViewPager viewPager;
    /**
     * Filled by ButterKnife.bind in onCreate through EntityDetailActivity_ViewBinding.
     */
    @BindView(R.id.EntityDetailsBar)
    LinearLayout EntityDetails;
    TextView mCodeView;
    TextView mStatusView;
    /**
     * Static copies of mModule and mEntityCode, written when the notes tab is chosen.
     */
    static String tempModule;
    static String tempmEntityCode;

    EntityInfoFragment entityInfoFragment;
    EntityRecordFragment recordsFragment;
    EntityNotesFragment notesFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.entity_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        ButterKnife.bind(this);
        mEntityCode = getIntent().getStringExtra("entityCode");
        new WebServiceHelper(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);



        // The pager is built here only when mEntity is already held; otherwise onPostExecute
        // builds it after the fetch.
        if (mEntity  != null) {
            setupViews();
        } else {
            mAsyncTask = new GetIssueDetailTask();
            mAsyncTask.execute((Void) null);
        }

        EntityDetails.setVisibility(View.VISIBLE);
        // These lookups are done in onCreate before the detail task can write to them. Its
        // onPostExecute runs on the main thread only after onCreate has returned.
        mCodeView = (TextView) findViewById(R.id.entityName);
        mStatusView = (TextView) findViewById(R.id.entityStatus);
        // An entity not held yet gets its header when the detail task has fetched it.
        if (mEntity != null) {
            setTitle(mEntity.code);
            mCodeView.setText(mEntity.name);
            mStatusView.setText(mEntity.status);
        }
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_entity);
        bottomNavigationView.setVisibility(View.VISIBLE);
        // Maps menu actions to pager indexes: summary goes to 0, info to 1, and notes to 2, after
        // saving the static copies. Returning false stops the bar from checking the item itself;
        // onPageSelected does the checking.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_info:
                                viewPager.setCurrentItem(1);
                                break;

                            case R.id.action_summary:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.action_notes:
                                tempModule = mModule;
                                tempmEntityCode = mEntityCode;
                                viewPager.setCurrentItem(2);
                                break;

                        }
                        return false;
                    }
                });

        // The menu item index is the page index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Unchecks the item checked last time, or item 0 on the first change, before
                // checking the item for the new page.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                }
                else
                {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The progress indicator stays up until onPostExecute or onCancelled hides it.
        super.showProgress(true);
        mAsyncTask = new GetIssueDetailTask();
        mAsyncTask.execute((Void) null);
    }

    public void setupViews() {
        setupViewPager(viewPager);
    }

    /**
     * Fetches the entity detail and its notes together off the UI thread.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper webServiceHelper = new WebServiceHelper(EntityDetailActivity.this);
            mEntity = webServiceHelper.getEntityDetail(mEntityCode);
            List<Notes> noteList = webServiceHelper.getNotes(mModule, mEntityCode);

            // Notes are attached only when both calls returned something.
            if (noteList != null && mEntity != null) {
                mEntity.notes = noteList;
            }

            // A detail the server did not give is reported as an error.
            return mEntity != null;
        }

        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            showProgress(false);

            // Header text and the pager are set up only after a successful fetch, since both read
            // mEntity.
            if (success) {
                setTitle(mEntity.code);
                mCodeView.setText(mEntity.name);
                mStatusView.setText(mEntity.status);
                setupViews();
            } else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    /**
     * Last item checked by onPageSelected; null until the first page change.
     */
    MenuItem prevMenuItem;

    private void setupViewPager(ViewPager viewPager) {
        // Each fragment gets the same mEntity reference before it is added. The order of adding
        // fixes the page indexes: EntityInfoFragment is 0, EntityRecordFragment is 1 and
        // EntityNotesFragment is 2, which are the indexes the navigation listener selects.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        entityInfoFragment = new EntityInfoFragment();
        entityInfoFragment.entity = mEntity;

        recordsFragment = new EntityRecordFragment();
        recordsFragment.entity = mEntity;

        notesFragment = new EntityNotesFragment();
        notesFragment.entity = mEntity;



        adapter.addFragment(entityInfoFragment);
        adapter.addFragment(recordsFragment);
        adapter.addFragment(notesFragment);
        viewPager.setAdapter(adapter);
    }
}
