/*
 * Shows an issue's attachments in a list, or a "no file" page when it has none, and opens an image
 * popup when an attachment is tapped. The issue arrives as JSON under the "issue" argument and is
 * parsed with Gson each time the view is created. IssueDocumentsAdapter supplies the list rows. A
 * tap builds an image URL from WebServiceHelper's attach path and the attachment id, then loads it
 * with Picasso at the host's screen size.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class IssueDocumentsFragment extends Fragment {

    public Issue issue;
    public TextView attachmentsEmptyView;
    public ListView mListView;
    public View mView;


    ImageView popupImage;

    WebServiceHelper webServiceHelper;
    String attachmentPath;

    int[] arr = new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        String jsonMyObject = getArguments().getString("issue");

        // The fragment needs an arguments bundle with an "issue" JSON string, and the field is
        // replaced on every view creation.
        Gson gson = new Gson();
        issue = gson.fromJson(jsonMyObject, Issue.class);


        // Null and empty attachment lists both take the empty-page branch, so the list layout and
        // adapter are only built when at least one attachment exists.
        if (issue.attachments == null || issue.attachments.size() == 0){

             mView = inflater.inflate(R.layout.empty_page_layout, container, false);
             TextView emptyText = (TextView) mView.findViewById(R.id.emptyText);
             emptyText.setText(getResources().getString(R.string.no_file));
             return mView;

        }else {
            mView = inflater.inflate(R.layout.issue_documents_fragment, container, false);
            attachmentsEmptyView = (TextView) mView.findViewById(R.id.attachmentsEmpty);
            mListView = (ListView) mView.findViewById(R.id.issueAtcListView);
            // This branch always has attachments, so the empty label is hidden and the list is
            // shown.
            attachmentsEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            //adapter setting
            IssueDocumentsAdapter mAdapter = new IssueDocumentsAdapter(getActivity(), issue.attachments);
            mListView.setAdapter(mAdapter);


            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogLayout = inflater.inflate(R.layout.images_popup_layout,null);
                    popupImage = (ImageView) dialogLayout.findViewById(R.id.popupImage);

                    WebServiceHelper helper = new WebServiceHelper(getActivity());

                    // The URL is formed from the attachment id, not the filename the adapter
                    // downloads by, and the two parts are joined with no separator added.
                    attachmentPath = helper.attachpath + ((IssueAttachment)mListView.getItemAtPosition(position)).id;
                    Log.d("pathhh", attachmentPath);

                    // The host must be IssueDetailActivity; getScreenSize gives {height, width}.
                    arr = ((IssueDetailActivity) getActivity()).getScreenSize();

                    int width = arr[1];
                    int height = arr[0];

                    // Until the image arrives Picasso shows the launcher icon, then scales the
                    // image to exactly width by height, which is the full screen size.
                    Picasso.with(getActivity()).load(attachmentPath)
                            .placeholder(R.mipmap.ic_launcher)
                            .resize(width, height)
                            .into(popupImage);


                    // Each tap creates a new dialog around the freshly inflated layout, whose
                    // ImageView Picasso fills asynchronously.
                    AlertDialog popup = new AlertDialog.Builder(getActivity()).create();
                    popup.setView(dialogLayout);
                    popup.show();


                }
            });
        }

        return mView;
    }

}
