/*
 * Adapter for a checklist where each row shows the item's text and a has-error/no-error radio
 * pair. Picking hasError stores status "1" in the Checklist and picking noError stores "0", so the
 * answers can be read back from the list. The radio button and text view are tagged with the item
 * code plus RDB or INFO.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class WoTodo_SubauditAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Checklist> mChecklist;
    private Context context;

    public WoTodo_SubauditAdapter(Activity context, List<Checklist> values) {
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
        final Checklist cl = mChecklist.get(i);
        // Rows are inflated fresh each time, so listeners from an earlier item never stay
        // attached, and each row's state is rebuilt from cl.status.
        view = mInflater.inflate(R.layout.todolist_subaudit_layout, null);
        final RadioButton hasError = (RadioButton) view.findViewById(R.id.hasError);
        hasError.setTag(cl.code + "RDB");
        final RadioButton noError = (RadioButton)view.findViewById(R.id.noError);
        TextView infoText = (TextView)view.findViewById(R.id.todo_information);
        infoText.setTag(cl.code + "INFO");

        // cl.status must be non-null, and any value other than "1" shows as noError. The initial
        // checks come before the listeners are attached, so drawing a row never writes back to the
        // item.
        if (cl.status.equals("1")) {
            hasError.setChecked(true);
            noError.setChecked(false);
        } else {
            hasError.setChecked(false);
            noError.setChecked(true);
        }

        infoText.setText(cl.checklist);

        hasError.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cl.status = b ? "1" : "0"; // kept when the row scrolls away
                if (b) {
                    noError.setChecked(false);
                } else
                    noError.setChecked(true);
            }
        });
        // noError does not touch cl.status itself: changing it flips hasError, whose listener then
        // stores the status. These mutual setChecked calls stop after one round because a
        // CompoundButton fires its listener only when its state actually changes.
        noError.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    hasError.setChecked(false);
                } else
                    hasError.setChecked(true);
            }
        });


        return view;
    }


}
