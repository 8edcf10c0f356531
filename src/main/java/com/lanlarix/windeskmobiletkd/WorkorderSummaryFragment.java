/*
 * Fills a read-only summary card for one work order from its public workorder field. It sets the
 * name, responsible person, description, and planned and actual dates and durations, then the
 * location, issue and configuration text according to the module. Each string falls back to ""
 * when it is null. If workorder is null when the view is created, every field keeps its layout
 * text.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class WorkorderSummaryFragment extends Fragment {
    public Workorder workorder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.workorder_detail_fragment, container, false);



        TextView name = (TextView) v.findViewById(R.id.woCardName);
        TextView responsible = (TextView) v.findViewById(R.id.woCardResponsible);
        TextView desc = (TextView) v.findViewById(R.id.woCardDesc);
        TextView planStartDate = (TextView) v.findViewById(R.id.woDetailPlannedStartDate);
        TextView planEndDate = (TextView) v.findViewById(R.id.woDetailPlannedEndDate);
        TextView planDuration = (TextView) v.findViewById(R.id.woDetailPlannedTime);
        TextView locationText = (TextView) v.findViewById(R.id.woDetailLoc);
        TextView issueName = (TextView) v.findViewById(R.id.woDetailIssue);
        TextView configName = (TextView) v.findViewById(R.id.woDetailCfg);
        TextView actualizedStartDate = (TextView) v.findViewById(R.id.woDetailActualizedStartDate);
        TextView actualizedEndDate = (TextView) v.findViewById(R.id.woDetailActualizedEndDate);
        TextView actualizedDuration = (TextView) v.findViewById(R.id.woDetailActualizedTime);
        if (workorder != null) {

            name              .setText    (workorder.getCastedName() != null ? workorder.getCastedName() : "");
            responsible       .setText    (workorder.responsible != null ? workorder.responsible : "");
            desc              .setText    (workorder.description != null ? workorder.description : "");
            planStartDate     .setText    (workorder.planned_startdate != null ? workorder.planned_startdate : "");
            planEndDate       .setText    (workorder.planned_enddate != null ? workorder.planned_enddate : "");
            actualizedStartDate.setText   (workorder.actual_startdate != null ? workorder.actual_startdate : "");
            actualizedEndDate .setText    (workorder.actual_enddate != null ? workorder.actual_enddate : "");
            // A null duration is passed to Issue.secToStringFormat as "" rather than skipped.
            planDuration      .setText    (Issue.secToStringFormat(workorder.planned_time != null ? workorder.planned_time : ""));
            actualizedDuration.setText    (Issue.secToStringFormat(workorder.actual_time != null ? workorder.actual_time : ""));

            // A switch on a String throws NullPointerException when module is null. A module other
            // than the three cases leaves the location, issue and configuration views unchanged.
            switch (workorder.module){
                // A space-based work order shows its location code, location name and
                // building>floor>wing path on three lines; issue and configuration show "-".
                case "space":
                    if(workorder.relateds != null){
                        // Each related item overwrites the same three views, so with several items
                        // only the last one stays visible.
                        for (Wo_related wo_related : workorder.relateds){
                            locationText      .setText    (wo_related.loccode + "\n" + wo_related.locname + "\n" + wo_related.building + ">" + wo_related.floor + ">" + wo_related.wing);
                            issueName         .setText    ("-");
                            configName        .setText    ("-");
                        }
                    }

                    break;
                // An issue-based work order shows the related issue code; location and
                // configuration show "-".
                case "issue":
                    if(workorder.relateds != null){
                        for (Wo_related wo_related : workorder.relateds){
                            issueName         .setText    (wo_related.code);
                            configName        .setText    ("-");
                            locationText      .setText    ("-");
                        }
                    }
                    break;
                // A configuration-based work order shows both the location and the configuration
                // name, with its serial number on a second line.
                case "cfg":
                    if(workorder.relateds != null){
                        for (Wo_related wo_related : workorder.relateds){
                            locationText      .setText    (wo_related.loccode + "\n" + wo_related.locname + "\n" + wo_related.building + ">" + wo_related.floor + ">" + wo_related.wing);
                            issueName         .setText    ("-");
                            configName        .setText    (wo_related.name + "\n" + wo_related.serialno);
                        }
                    }
                    break;

            }
        }

        return v;
    }


}
