/*
 * Adapter for a checklist of tickable items with a free-text description each, writing both back
 * into the Checklist objects as the user edits. Rows are recycled: listeners are attached once
 * when a row is inflated and find their item through the row's tag when they fire. getView retags
 * the row before loading the item's values.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class WoTodo_SubmAdapter extends BaseAdapter {
    private int lastFocussedPosition = -1;
    private Handler handler = new Handler();
    private LayoutInflater mInflater;
    private List<Checklist> mChecklist;
    private Context context;

    public WoTodo_SubmAdapter(Activity context, List<Checklist> values) {
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mChecklist = values;

        this.context = context;

    }

    @Override
    public int getCount() {
        return mChecklist.size();
    }

    @Override
    public Checklist getItem(int i) {
        return mChecklist.get(i);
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
        // Only a newly inflated row gets listeners; a recycled row already has them, and adding
        // more on each call would stack duplicates.
        if (view == null) {
            view = mInflater.inflate(R.layout.todolist_subm_layout, null);
            final View row = view;
            // The row's tag is the item it shows now, so a tick or text goes to that item and
            // scrolling keeps it.
            ((CheckBox) view.findViewById(R.id.todo_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    ((Checklist) row.getTag()).status = b ? "1" : "0";
                }
            });
            ((TextView) view.findViewById(R.id.todo_description)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((Checklist) row.getTag()).description = s.toString();
                }
            });
        }
        final Checklist cl = mChecklist.get(i);
        // The tag must be set before the setChecked and setText calls below, because those fire
        // the listeners. If it were set later, a recycled row would write this item's values into
        // the item it showed before.
        view.setTag(cl);
        CheckBox cb = (CheckBox) view.findViewById(R.id.todo_checkbox);
        cb.setTag(cl.code + "CHK");
        TextView descText = (TextView) view.findViewById(R.id.todo_description);
        descText.setTag(cl.code + "DESC");

        Log.v("Submaintainaces", cl.status);
        // cl.status must be non-null, and any value other than "1" leaves the box unticked.
        if (cl.status.equals("1")) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        cb.setText(cl.checklist);
        // setText fires afterTextChanged, which stores the text back into cl.description, so a
        // null description becomes an empty string here.
        descText.setText(cl.description);


        return view;
    }


}
