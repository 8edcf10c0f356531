/*
 * Adapts a list of Issue objects to a ListView, showing each issue's code and status name in one
 * row. The adapter keeps the list reference it was given and reads it on every call.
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

public class IsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Issue> mIssues;
    private Context context;

    public IsListAdapter(Activity context, List<Issue> issues) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mIssues = issues;
        this.context = context;

    }

    /**
     * Count and items come straight from the constructor's list, which must not be null.
     */
    public int getCount() {return mIssues.size();}

    public Issue getItem(int position) {return  mIssues.get(position);}

    public View getView(int position, View convertView, ViewGroup parent){

        Issue issueItem = mIssues.get(position);

        // Inflated without a parent, so the row root's layout parameters are not applied, and
        // convertView is never reused.
        View vi = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);
        TextView code = (TextView) vi.findViewById(R.id.issueCodeList);
        TextView status = (TextView) vi.findViewById(R.id.issueStatus);
        code.setText( issueItem.code);
        status.setText(issueItem.statusname);

        return vi;
    }

    /**
     * The row's position serves as its id, so ids follow list order.
     */
    public long getItemId(int position){return position;}

}
