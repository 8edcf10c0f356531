package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for checklist rows shown as a checkbox with a description line.
 */
public class WoTodo_SubmAdapter extends BaseAdapter {
    private int lastFocussedPosition = -1;
    private Handler handler = new Handler();
    private LayoutInflater mInflater;
    private List<Checklist> mwolists;
    private Context context;

    public WoTodo_SubmAdapter(Activity context, List<Checklist> values) {
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mwolists = values;

        this.context = context;

    }

    @Override
    public int getCount() {
        return mwolists.size();
    }

    @Override
    public Checklist getItem(int i) {
        return mwolists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Rows are filled only when freshly inflated; a recycled view is returned unchanged.
        if (view == null) {
            final Checklist cl = mwolists.get(i);
            view = mInflater.inflate(R.layout.todolist_subm_layout, null);
            CheckBox cb = (CheckBox) view.findViewById(R.id.todo_checkbox);
            // Tags built from cl.code let the checkbox and description be found per checklist
            // item.
            cb.setTag(cl.code + "CHK");
            TextView descText = (TextView) view.findViewById(R.id.todo_description);
            descText.setTag(cl.code + "DESC");

            // status must be non-null, since both Log.v and equals read it. Only "1" checks the
            // box.
            Log.v("Submaintainaces", cl.status);
            if (cl.status.equals("1")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            cb.setText(cl.checklist);
            descText.setText(cl.description);
        }


        return view;
    }


}
