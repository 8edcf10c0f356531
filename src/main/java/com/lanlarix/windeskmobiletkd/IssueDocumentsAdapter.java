package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Lists an issue's attachments; each row's download link hands the file to the system
 * DownloadManager.
 */
public class IssueDocumentsAdapter extends BaseAdapter {

    private DownloadManager downloadManager;
    private long downloadReference;
    private Context context;
    private LayoutInflater mInflater;
    private List<IssueAttachment> mAtcLists;

    SharedPreferences prefs;

    public IssueDocumentsAdapter(Activity context, List<IssueAttachment> mAtcLists) {
        this.mInflater =
                (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mAtcLists = mAtcLists;
        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

    }

    @Override
    public int getCount() {
        return mAtcLists.size(); //returns total of items in the list
    }

    @Override
    public IssueAttachment getItem(int position) {
        return mAtcLists.get(position); //returns list item at the specified position
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final IssueAttachment attachment = mAtcLists.get(position);

        // inflate the layout for each list row
        convertView = mInflater.inflate(R.layout.issue_documents_layout,
                null);

        // get all UI view
        TextView tvAtcName = (TextView) convertView.findViewById(R.id.issueAtcName);
        TextView tvAtcDate = (TextView) convertView.findViewById(R.id.issueAtcIdate);
        TextView tvAtcDesc = (TextView) convertView.findViewById(R.id.issueAtcDesc);
        TextView tvAtcDownload = (TextView) convertView.findViewById(R.id.issueAtcDownload);

        // set value into textview
        tvAtcName.setText(attachment.dispfilename);
        tvAtcDate.setText(attachment.idate);
        tvAtcDesc.setText(attachment.name);

        //indirme isleminin baslatilmasi
        tvAtcDownload.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // A false result means permission is missing and a request dialog was just shown,
                // so this tap does nothing and the user must tap again after granting.
                boolean permissionGranted = isStoragePermissionGranted();

                if (permissionGranted) {

                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    // Falls back to WebServiceHelper.attachPathLive when no "atchpath" preference
                    // is stored; a single space counts as "no path configured" and only shows a
                    // hint.
                    String atchPath = prefs.getString("atchpath",WebServiceHelper.attachPathLive);
                    if(atchPath.equals(" ")){
                        Snackbar.make(v, "Ayarlardan indirme yolunu giriniz.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }else{
                        // The filename is appended with no separator, so atchPath must end with
                        // "/"; e.g. a base ending in "files/" plus "a.pdf" gives
                        // ".../files/a.pdf".
                        Uri Download_Uri = Uri.parse(atchPath + attachment.filename);
                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                        //Restrict the types of networks over which this download may proceed.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        //Set whether this download may proceed over a roaming connection.
                        request.setAllowedOverRoaming(false);
                        //Set the title of this download, to be displayed in notifications
                        request.setTitle(attachment.filename);
                        //Set a description of this download, to be displayed in notifications
                        request.setDescription("Downloading File");
                        //Set the local destination for the downloaded file to the public Downloads directory
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, attachment.filename);
                        request.allowScanningByMediaScanner();
                        // The notification is shown while downloading and stays after completion
                        // until dismissed.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        //enqueue puts the download request in the queue.
                        downloadReference = downloadManager.enqueue(request);

                        Snackbar.make(v, "İndiriliyor...", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Returns true when write access to external storage is held. Below API 23 it is granted at
     * install. On API 23+ without it, this asks for it with request code 1 and returns false, and
     * the answer arrives later in the activity's permission callback.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // The cast holds because the constructor only accepts an Activity.
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}
