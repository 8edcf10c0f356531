/*
 * Feeds Xlist entries to a ListView, one row each with name and count. getView inflates a new row
 * on every call and does not reuse convertView.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public class XlistAdapter extends BaseAdapter {
    private List<Xlist> mXlists;
    private LayoutInflater mInflater;
    private Context context;

    public XlistAdapter(Activity act, List<Xlist> mXlists){
        mInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mXlists = mXlists;
    }

    @Override
    public int getCount() {
        return mXlists.size();
    }

    @Override
    public Xlist getItem(int i) {
        return mXlists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context is kept so the grey color can be looked up below.
        context = parent.getContext();
        convertView = mInflater.inflate(R.layout.xlist_list_layout, null);

        TextView listText = convertView.findViewById(R.id.listName);
        TextView listCount = convertView.findViewById(R.id.listCount);

        Xlist xlist = mXlists.get(position);

        listText.setText(xlist.name);
        // Single-digit counts get a space on each side so they match the width of two digits: 7
        // becomes " 7 ", while 12 stays "12".
        String countText = Integer.toString(xlist.count).length() == 1 ? " " + Integer.toString(xlist.count) + " "
                : Integer.toString(xlist.count);
        listCount.setText(countText);

        // A zero-count name is greyed; a row is never reused, so no color reset is needed.
        if (xlist.count == 0){
            listText.setTextColor(ContextCompat.getColor(context, R.color.ligth_grey));
        }

        return convertView;
    }
}
