/*
 * Shows an entity's work orders, cases and maintenance records as three swipeable pages. Each
 * child fragment gets the entityCode read from the host's intent. Labels above the pager name the
 * neighbouring pages and are updated as the user swipes.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

public class EntityRecordFragment extends Fragment{

    public String entityCode;
    public Entity entity;

    @BindView(R.id.emptyText) TextView title;

    private TextView nextTitleText;
    private TextView prevTitleText;

    private ViewPager viewPager;

    public RadioButton radioButton0;
    public RadioButton radioButton1;
    public RadioButton radioButton2;

    EntityWorkordersFragment workordersFragment;
    EntityCaseFragment       caseFragment;
    EntityOverhaulFragment   overhaulFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.entity_records_fragment_layout, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        nextTitleText = (TextView) rootView.findViewById(R.id.fragmentTitleNext);
        prevTitleText = (TextView) rootView.findViewById(R.id.fragmentTitlePrev);

        // Read before setupViewPager so each child fragment receives the code when it is created;
        // a missing extra gives them null.
        entityCode = getActivity().getIntent().getStringExtra("entityCode");

        setupViewPager();

        return rootView;
    }

    private void setupViewPager() {

        // The child fragment manager ties the three pages to this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        workordersFragment = new EntityWorkordersFragment();
        workordersFragment.entityCode = entityCode;

        caseFragment = new EntityCaseFragment();
        caseFragment.entityCode = entityCode;

        overhaulFragment = new EntityOverhaulFragment();
        overhaulFragment.entityCode = entityCode;

        // The order of these calls fixes the positions: 0 work orders, 1 cases, 2 maintenance,
        // matching the cases in onPageSelected.
        adapter.addFragment(workordersFragment);
        adapter.addFragment(caseFragment);
        adapter.addFragment(overhaulFragment);

        // The listener does not fire for the page shown at start, so page 0's labels are set here.
        nextTitleText.setText(">> Vakalar");
        prevTitleText.setText("");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each page shows the name of the page to its right in nextTitleText and of the
                // page to its left in prevTitleText; an edge page leaves one of them blank.
                switch (position) {

                    case 0:
                        nextTitleText.setText(">> Vakalar");
                        prevTitleText.setText("");
                        break;

                    case 1:
                        nextTitleText.setText(">> Bakımlar");
                        prevTitleText.setText("İş Emirleri <<");
                        break;

                    case 2:
                        nextTitleText.setText("");
                        prevTitleText.setText("Vakalar <<");
                        break;


                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(adapter);
    }
}
