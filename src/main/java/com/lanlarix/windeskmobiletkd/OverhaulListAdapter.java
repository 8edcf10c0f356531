/*
 * Shows a list of Overhaul items in ListView rows built from entity_search_row, filling the row's
 * four text views from the item. Count and item lookups go straight to the given list, which is
 * kept by reference, so later changes need notifyDataSetChanged to show.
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

public class OverhaulListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Overhaul> mOverhauls;
    private Context context;

    public OverhaulListAdapter(Activity context, List<Overhaul> values) {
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
        // The row ID is the position, not anything taken from the Overhaul, so it changes when the
        // list is reordered.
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
        // Inflates a fresh row each call and ignores the recycled view. The null parent drops
        // layout parameters declared on the row's root element.
        view = mInflater.inflate(R.layout.entity_search_row, null);
        TextView code = (TextView)view.findViewById(R.id.entityCode);

        TextView name = (TextView)view.findViewById(R.id.entityName);
        TextView loc = (TextView)view.findViewById(R.id.entityLoc);
        TextView seriNo = (TextView)view.findViewById(R.id.entitySeriNo);
        // name goes into entityName. overhaul.code fills entityCode, entityLoc and entitySeriNo alike.
        code.setText(overhaul.code);
        name.setText(overhaul.name);
        loc.setText(overhaul.code);
        seriNo.setText(overhaul.code);


        return view;
    }


}
