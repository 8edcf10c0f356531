/*
 * Feeds a ListView from a list of Announcement objects, one row per item, with each row's header
 * and description filled from name and desc.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Announcement> mAnnouncements;

    public AnnouncementAdapter (Activity activity,List<Announcement> showResult){
        // The inflater comes from the activity once and serves every getView call; the list is
        // stored as given, not copied.
        mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mAnnouncements = showResult;
    }

    @Override
    public int getCount() {
        // mAnnouncements must not be null, because size() is called on it directly.
        return mAnnouncements.size();
    }

    @Override
    public Announcement getItem(int position) {

        return mAnnouncements.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are just positions, so they are unique only within the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so a recycled convertView is ignored.
        convertView = mInflater.inflate(R.layout.announcement_list_layout, null);
        TextView annoHeader = (TextView) convertView.findViewById(R.id.annoHeader);
        TextView annoDesc = (TextView) convertView.findViewById(R.id.annoDesc);
        final Announcement announcement = mAnnouncements.get(position);
        annoHeader.setText(announcement.name);
        annoDesc.setText(announcement.desc);

        return convertView;
    }
}
