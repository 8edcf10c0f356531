/*
 * Feeds a list of IssueActivity items to a ListView, one row each showing name, date, user name,
 * location code and description. Each call to getView inflates a fresh row and ignores
 * convertView.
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

public class IssueActivitiesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<IssueActivity> mActLists;
    private Context context;

    public IssueActivitiesAdapter(Activity context, List<IssueActivity> mActLists) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActLists = mActLists;
        this.context = context;

    }

    /**
     * The list is held as given; a null list makes getCount throw.
     */
    public int getCount() {return mActLists.size();}

    public IssueActivity getItem(int position) {return  mActLists.get(position);}

    public View getView(int position, View convertView, ViewGroup parent){

        IssueActivity actItem = mActLists.get(position);

        // Inflated without a parent, so the row layout's root layout parameters are ignored.
        View vi = mInflater.inflate(R.layout.issue_activities_layout, null);
        TextView name = (TextView) vi.findViewById(R.id.issueActName);
        TextView date = (TextView) vi.findViewById(R.id.issueActIdate);
        TextView username = (TextView) vi.findViewById(R.id.issueActUsr);
        TextView locationcode = (TextView) vi.findViewById(R.id.issueActLoc);
        TextView desc = (TextView) vi.findViewById(R.id.issueActDesc);

        name.setText( actItem.name);
        date.setText(actItem.idate);
        username.setText(actItem.iusername);
        locationcode.setText(actItem.locationcode);
        desc.setText(actItem.description);

        return vi;
    }

    /**
     * Position doubles as item id.
     */
    public long getItemId(int position){return position;}

}
