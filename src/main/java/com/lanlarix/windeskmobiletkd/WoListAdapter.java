/*
 * Shows Workorder items in ListView rows of fragment_list_adapter_layout, with the code in
 * issueCodeList and the status name in issueStatus. The list is kept by reference, so edits need
 * notifyDataSetChanged to show.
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

public class WoListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Workorder> mwolists;
    private Context context;

    public WoListAdapter(Activity context, List<Workorder> values) {
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mwolists = values;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mwolists.size();
    }

    @Override
    public Workorder getItem(int i) {
        return mwolists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so it is not stable across list changes.
        return i;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final Workorder wo = mwolists.get(i);
        // A fresh row is inflated on every call, with the recycled view ignored and no parent for
        // layout parameters.
        view = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);
        TextView codeOfIssue = (TextView)view.findViewById(R.id.issueCodeList);

        TextView statusView = (TextView)view.findViewById(R.id.issueStatus);
        codeOfIssue.setText(wo.code);
        statusView.setText(wo.statusname);


        return view;
    }


}
