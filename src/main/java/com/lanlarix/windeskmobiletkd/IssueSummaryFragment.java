/*
 * Inflates the issue summary layout, turns the JSON string under "issue" back into an Issue with
 * Gson, and copies thirteen of its string fields into the layout's text views through setText.
 * Nothing is kept between calls, so each new view is filled again from the arguments.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

/**
 * Summary page of an issue, taken from the "issue" argument, which holds an Issue serialised as
 * JSON with Gson. It shows the fields that the activities and documents pages do not.
 */
public class IssueSummaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.issue_summary_fragment, container, false);

        // Gson returns null for a null or empty string, so a missing "issue" argument leaves every
        // text view as the layout declares it.
        Issue issue = new Gson().fromJson(getArguments().getString("issue"), Issue.class);

        if (issue != null) {
            setText(v, R.id.issueSumTitle, issue.title);
            setText(v, R.id.issueSumStatus, issue.statusname);
            setText(v, R.id.issueSumCat1, issue.cat1);
            setText(v, R.id.issueSumIdate, issue.idate);
            setText(v, R.id.issueSumLoc, issue.location);
            setText(v, R.id.issueSumLocTree, issue.locName);
            setText(v, R.id.issueSumDesc, issue.description);
            setText(v, R.id.issueSumContact, issue.contactname);
            setText(v, R.id.issueSumAsgGroup, issue.asggroupname);
            setText(v, R.id.issueSumAssignee, issue.assigneecontactname);
            setText(v, R.id.issueSumPlannedDate, issue.planneddate);
            setText(v, R.id.issueSumPlannedDesc, issue.planneddesc);
            setText(v, R.id.issueSumCfg, issue.cfg);
        }

        return v;
    }

    /**
     * Each id has to name a TextView in issue_summary_fragment, and a null field is shown as empty
     * text.
     */
    private void setText(View v, int id, String value) {
        ((TextView) v.findViewById(id)).setText(value != null ? value : "");
    }
}
