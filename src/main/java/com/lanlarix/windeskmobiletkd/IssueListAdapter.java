/*
 * Turns a list of Issue objects into list rows. Each getView inflates a fresh issue_list_layout
 * row and fills in the code, category, status, creation date, location and description. For the
 * response-time and resolution-time SLAs it writes the elapsed or remaining time, coloured by the
 * SLA's class name. An item's position also serves as its id.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class IssueListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<Issue> mIssuelists;

    public IssueListAdapter(Activity context, List<Issue> mIssuelists) {
        mInflater =
                (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mIssuelists = mIssuelists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mIssuelists.size(); //returns total of items in the list
    }

    @Override
    public Issue getItem(int position) {
        return mIssuelists.get(position); //returns list item at the specified position
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps an SLA class name to a colour resource. Any other name returns -1, which as an ARGB int
     * is opaque white.
     */
    private int getColorFromClassName(String className) {

        // A null className throws here, because a switch on a String calls hashCode.
        switch (className) {
            case "sla-danger":
                return context.getResources().getColor(R.color.sladanger);

            case "sla-info":
                return context.getResources().getColor(R.color.slainfo);

            case "sla-warning":
                return context.getResources().getColor(R.color.slawarning);

            case "sla-paused":
                return context.getResources().getColor(R.color.slapaused);

            case "sla-success":
                return context.getResources().getColor(R.color.slasuccess);

        }
        return -1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // convertView is ignored and a new row is inflated on every call, so no view state carries
        // over between rows.
        final Issue issue = mIssuelists.get(position);

        // inflate the layout for each list row
        convertView = mInflater.inflate(R.layout.issue_list_layout,
                null);

        // get all UI view
        TextView tvIssueCode = (TextView) convertView.findViewById(R.id.issueCodeList);
        TextView tvIssueCat1 = (TextView) convertView.findViewById(R.id.issueCat1List);
        TextView tvIssueStatus = (TextView) convertView.findViewById(R.id.issueStatusNameList);
        TextView tvIssueIdate = (TextView) convertView.findViewById(R.id.issueIdateList);
        TextView tvIssueSlaY = (TextView) convertView.findViewById(R.id.issueSlaYList);
        TextView tvIssueSlaD = (TextView) convertView.findViewById(R.id.issueSlaDList);
        TextView tvIssueLocation = (TextView) convertView.findViewById(R.id.issueLocationList);
        TextView tvIssueDesc = (TextView) convertView.findViewById(R.id.issueDescList);

        // set value into textview
        tvIssueCode.setText(issue.code);
        tvIssueCat1.setText(issue.getCastedCat1());
        tvIssueStatus.setText(issue.statusname);
        tvIssueIdate.setText("A.T: " + issue.idate);
        tvIssueLocation.setText(issue.loc);
        tvIssueDesc.setText(issue.getCastedDesc());

        // Only SLAs named exactly "Yanıtlama Süresi" or "Düzeltme Süresi" are shown, and others
        // are skipped. If two share a name, the later one overwrites the text and colour. With no
        // match, the view keeps its layout text.
        for (int i = 0; i < issue.slas.size(); i++) {

            Sla sla = issue.slas.get(i);

            if (sla.name.equals("Yanıtlama Süresi")) {
                // A "forward" direction labels the time as elapsed ("Geçen") and any other
                // direction as remaining ("Kalan"). The time text comes from
                // sla.secToStringFormat().
                tvIssueSlaY.setText((sla.direction.equals("forward") ? "Geçen YS:" : "Kalan YS:") + sla.secToStringFormat());

                //checking the color for class name
                tvIssueSlaY.setTextColor(getColorFromClassName(issue.slas.get(i).classname));

            } else if (sla.name.equals("Düzeltme Süresi")) {
                tvIssueSlaD.setText((sla.direction.equals("forward") ? "Geçen DS:" : "Kalan DS:") + sla.secToStringFormat());

                //checking the color for class name
                tvIssueSlaD.setTextColor(getColorFromClassName(issue.slas.get(i).classname));

            }
        }

        return convertView;
    }

}
