/*
 * Feeds a list of Overhaul items to a ListView, showing each item's code and status in a
 * fragment_list_adapter_layout row. The list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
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

public class OvListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Overhaul> mOverhauls;
    private Context context;

    public OvListAdapter(Activity context, List<Overhaul> values) {
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mOverhauls = values;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mOverhauls.size();
    }

    @Override
    public Overhaul getItem(int i) {
        return mOverhauls.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row ID is just the position, so it shifts when items are inserted or removed.
        return i;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final Overhaul overhaul = mOverhauls.get(i);
        // A new row is inflated on every call and the recycled view passed in is discarded.
        // Passing null as parent means layout parameters on the XML root are not applied.
        view = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);
        TextView codeOfIssue = view.findViewById(R.id.issueCodeList);

        TextView statusView = view.findViewById(R.id.issueStatus);
        codeOfIssue.setText(overhaul.code);
        statusView.setText(overhaul.status);


        return view;
    }


}
