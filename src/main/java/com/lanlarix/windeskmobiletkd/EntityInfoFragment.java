/*
 * Fills an entity info card from the public entity field and loads the entity's image with
 * Picasso. The field is read without a null check, so it must be set before onCreateView runs.
 */
package com.lanlarix.windeskmobiletkd;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

public class EntityInfoFragment extends Fragment {

    String attachmentPath;
    public Entity entity;
    ImageView entityImage;

    WebServiceHelper webServiceHelper;
    String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.entity_info_card_layout, container, false);
        entityImage = (ImageView) view.findViewById(R.id.entityImage);

        TextView entityService = (TextView) view.findViewById(R.id.entityService);
        TextView ownership = (TextView) view.findViewById(R.id.ownership);
        TextView seriNo = (TextView) view.findViewById(R.id.seriNoo);
        TextView spaceName = (TextView) view.findViewById(R.id.spacename);
        TextView spaceLocName = (TextView) view.findViewById(R.id.spaceLocName);
        TextView entityType = (TextView) view.findViewById(R.id.entityType);
        TextView category = (TextView) view.findViewById(R.id.category);
        TextView definition = (TextView) view.findViewById(R.id.definition);
        TextView brand = (TextView) view.findViewById(R.id.brand);
        TextView model = (TextView) view.findViewById(R.id.model);

        // Last segment of the file path names the attachment folder
        if (entity.filePath != null && !entity.filePath.isEmpty()) {
            String[] filePaths = entity.filePath.split("/");
            path = filePaths[filePaths.length - 1];
        }

        // The base comes from the "atchpath" default preference, with
        // WebServiceHelper.attachPathLive used when the preference is unset.
        String atchPath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("atchpath", WebServiceHelper.attachPathLive);
        // Only the folder "cfg" is inserted, giving base + "cfg" + fileName. Any other folder
        // gives base + fileName. No separator is added in either case.
        if("cfg".equals(path)){
             attachmentPath  = atchPath + path + entity.fileName;
        }
        else{
            attachmentPath  = atchPath  + entity.fileName;
        }

        entityService.setText(entity.service);
        ownership.setText(entity.ownership);
        seriNo.setText(entity.seriNo);
        spaceName.setText(entity.location);
        spaceLocName.setText(entity.locTree);
        entityType.setText(entity.type);
        category.setText(entity.category);
        definition.setText(entity.definition);
        brand.setText(entity.brand);
        model.setText(entity.model);
        // Picasso loads the image asynchronously into entityImage after the view is returned.
        Picasso.with(getActivity()).load(attachmentPath).into(entityImage);

        return view;
    }
}
