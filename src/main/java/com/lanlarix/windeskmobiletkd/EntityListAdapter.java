/*
 * Adapts a list of Entity objects to a ListView, one entity_search_row per item showing code,
 * name, location tree and serial number. The list is held by reference and read on every call, and
 * each item's position serves as its id.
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

public class EntityListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Entity> mEntities;
    private Context context;

    public EntityListAdapter(Activity context, List<Entity> entities) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mEntities = entities;
            this.context = context;
    }

    @Override
    public int getCount() {
            return mEntities.size();
    }

    @Override
    public Entity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Entity entity = mEntities.get(position);

        // A fresh row is inflated on every call. convertView is not reused, and no parent is
        // passed.
        View rootView = mInflater.inflate(R.layout.entity_search_row, null);
        TextView entityCode = (TextView) rootView.findViewById(R.id.entityCode);
        TextView entityName = (TextView) rootView.findViewById(R.id.entityName);
        TextView entityLoc = (TextView) rootView.findViewById(R.id.entityLoc);
        TextView entitySerialNo = (TextView) rootView.findViewById(R.id.entitySeriNo);

        entityCode.setText(entity.code);
        entityName.setText(entity.name);
        entityLoc.setText(entity.locTree);
        entitySerialNo.setText(entity.serialNo);
        return rootView;

    }

    /**
     * Maps an SLA class name to a color resource; an unknown name returns -1. A null className
     * throws NullPointerException, as any switch on a String does.
     */
    private int getColorFromClassName(String className) {
        switch (className) {
            case "sla-warning":
                return context.getResources().getColor(R.color.slawarning);
            case "sla-info":
                return context.getResources().getColor(R.color.slainfo);
            case "sla-success":
                return context.getResources().getColor(R.color.slasuccess);
            case "sla-paused":
                return context.getResources().getColor(R.color.slapaused);
            case "sla-danger":
                return context.getResources().getColor(R.color.sladanger);
            default:
                return -1;
        }
    }
}
