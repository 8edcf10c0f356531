/*
 * Shows an issue's activity list. It reads the issue as a JSON string from the fragment argument
 * "issue" and rebuilds it with Gson. A non-empty list fills a ListView through
 * IssueActivitiesAdapter, while a null or empty list shows the shared empty-page layout with a
 * no-activity message. The arguments bundle must carry that key before the view is created.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.List;

public class IssueActivitiesFragment extends Fragment {
    public TextView activitiesEmptyView;
    public ListView mListView;
    public  List<IssueActivity> activities;
    public View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();
        Gson gson = new Gson();
        String jsonIssue = bundle.getString("issue");
        // JSON with activities set to null yields a null list here, which is handled below like an
        // empty one.
        Issue issue = gson.fromJson(jsonIssue, Issue.class);

        activities = issue.activities;
        if(activities != null) {
            if(activities.size() != 0) {
                mView = inflater.inflate(R.layout.issue_activities_fragment, container, false);
                activitiesEmptyView = (TextView) mView.findViewById(R.id.activitiesEmpty);
                mListView = (ListView) mView.findViewById(R.id.issueActListView);

                // Hides the empty label inside the list layout so only the list shows.
                activitiesEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                IssueActivitiesAdapter adapter = new IssueActivitiesAdapter(getActivity(), activities);
                mListView.setAdapter(adapter);
            }
            else
                {
                // The empty and null cases inflate the same layout and set the same message.
                mView = inflater.inflate(R.layout.empty_page_layout, container, false);
                    TextView activitiesEmpty = (TextView) mView.findViewById(R.id.emptyText);
                    activitiesEmpty.setText(getResources().getString(R.string.no_activity));
            }
        }else{
                mView = inflater.inflate(R.layout.empty_page_layout, container, false);
                TextView activitiesEmpty = (TextView) mView.findViewById(R.id.emptyText);
                activitiesEmpty.setText(getResources().getString(R.string.no_activity));
            }

        return mView;
    }
}
