/*
 * Renders the detail lists of one work order as rows in five on-screen tables: resources,
 * materials, services, documents and efforts. The caller assigns the public workorder field, and
 * onCreateView then inflates the layout and runs one setup method per table, in a fixed order.
 * Each setup method appends a TableRow of padded TextViews for every list entry and does nothing
 * when that list is null. Document rows are clickable. A click loads the attachment image from the
 * web service into a popup dialog, sized to the host activity's screen.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

public class WorkorderInfoFragment extends Fragment {

    /**
     * Must be assigned before the view is created, because onCreateView reads it once to build
     * every table. Only the resources table checks it for null; the other setup methods read its
     * lists directly.
     */
    public Workorder workorder;
    /**
     * Created in onCreateView from the host activity; document clicks read its attachpath to build
     * image URLs.
     */
    WebServiceHelper webServiceHelper ;
    /**
     * Overwritten on every document click with that document's image URL.
     */
    String attachmentPath;
    /**
     * Replaced on each document click by the host's screen size: index 0 is the height and index 1
     * the width.
     */
    int[] arr  = new  int[2];

    /**
     * Rebound on every click to the ImageView inside the newly inflated popup, so it refers only
     * to the latest popup.
     */
    ImageView popupImage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.workorder_info_fragment, container, false);

        // Pixels per dp, used by every table to turn 3 dp of padding into pixels.
        float scale = getResources().getDisplayMetrics().density;
        // The host activity must be a WorkorderDetailActivity, or this cast throws
        // ClassCastException. The same cast is made again on each document click.
        webServiceHelper = new WebServiceHelper((WorkorderDetailActivity)getActivity());

        setupResourcesTable(rootView,scale);
        setupMaterialsTable(rootView,scale);
        setupServicesTable(rootView,scale);
        setupDocumentsTable(rootView,scale);
        setupEffortsTable(rootView,scale);

        return rootView;
    }

    /**
     * One row per resource, with three columns: module code, name and the vardiya value.
     */
    private void setupResourcesTable(View rootView,float scale) {
        TableLayout resourcesTable = rootView.findViewById(R.id.resourcesTable);

        if (workorder != null && workorder.resources != null) {
            for (Wo_resource resource : workorder.resources) {
                TableRow tableRow = new TableRow(getActivity());

                TextView textView1 = new TextView(getActivity());
                textView1.setText(resource.modulecode);
                // Converts 3 dp to pixels, rounding to the nearest whole pixel. For example, scale
                // 2.0 gives 6.5 and truncates to 6, while scale 2.625 gives 8.375 and truncates to
                // 8.
                int i = (int) ((3 * scale) + 0.5f);
                textView1.setPadding(i, i, i, i);
                tableRow.addView(textView1);

                TextView textView2 = new TextView(getActivity());
                textView2.setText(resource.name);
                textView2.setGravity(Gravity.CENTER);
                textView2.setPadding(i, i, i, i);
                tableRow.addView(textView2);

                TextView textView3 = new TextView(getActivity());
                textView3.setText(resource.vardiya);
                // The first column keeps the default gravity, middle columns are centred and the
                // last column is right-aligned; every table follows this pattern.
                textView3.setGravity(Gravity.RIGHT);
                textView3.setPadding(i, i, i, i);
                tableRow.addView(textView3);

                resourcesTable.addView(tableRow);
            }
        }
    }

    /**
     * Four columns per material: module code, name, amount and unit.
     */
    private void setupMaterialsTable(View rootView,float scale) {
        TableLayout materialsTable = rootView.findViewById(R.id.sparepartsTable);

        if (workorder.materials != null) {
            for (Wo_materials material : workorder.materials) {
                TableRow tableRow = new TableRow(getActivity());

                TextView textView1 = new TextView(getActivity());
                textView1.setText(material.modulecode);
                int i = (int) ((3 * scale) + 0.5f);
                textView1.setPadding(i, i, i, i);
                tableRow.addView(textView1);

                TextView textView2 = new TextView(getActivity());
                textView2.setText(material.name);
                textView2.setGravity(Gravity.CENTER);
                textView2.setPadding(i, i, i, i);
                tableRow.addView(textView2);

                TextView textView3 = new TextView(getActivity());
                textView3.setText(material.amount);
                textView3.setGravity(Gravity.CENTER);
                textView3.setPadding(i, i, i, i);
                tableRow.addView(textView3);

                TextView textView4 = new TextView(getActivity());
                textView4.setText(material.unit);
                textView4.setGravity(Gravity.RIGHT);
                textView4.setPadding(i,i,i,i);
                tableRow.addView(textView4);

                materialsTable.addView(tableRow);
            }
        }
    }

    /**
     * Four columns per service: module code, name, company and total.
     */
    private void setupServicesTable(View rootView,float scale) {
        TableLayout servicesTable = rootView.findViewById(R.id.servicesTable);

        if (workorder.services != null) {
            for (Wo_services service : workorder.services) {
                TableRow tableRow = new TableRow(getActivity());

                TextView textView1 = new TextView(getActivity());
                textView1.setText(service.modulecode);
                int i = (int) ((3 * scale) + 0.5f);
                textView1.setPadding(i, i, i, i);
                tableRow.addView(textView1);

                TextView textView2 = new TextView(getActivity());
                textView2.setText(service.name);
                textView2.setGravity(Gravity.CENTER);
                textView2.setPadding(i, i, i, i);
                tableRow.addView(textView2);

                TextView textView3 = new TextView(getActivity());
                textView3.setText(service.company);
                textView3.setGravity(Gravity.CENTER);
                textView3.setPadding(i, i, i, i);
                tableRow.addView(textView3);

                TextView textView4 = new TextView(getActivity());
                textView4.setText(service.total);
                textView4.setGravity(Gravity.RIGHT);
                textView4.setPadding(i,i,i,i);
                tableRow.addView(textView4);

                servicesTable.addView(tableRow);
            }
        }
    }

    /**
     * One column per attachment showing its display file name; the whole row opens the image
     * popup.
     */
    private void setupDocumentsTable(View rootView,float scale) {
        TableLayout documentsTable = rootView.findViewById(R.id.documentsTable);

        if (workorder.wo_attachments != null) {
            for (WorkerorderAttachment document : workorder.wo_attachments) {
                TableRow tableRow = new TableRow(getActivity());

                TextView textView1 = new TextView(getActivity());
                textView1.setText(document.dispfilename);
                int i = (int) ((3 * scale) + 0.5f);
                textView1.setPadding(i, i, i, i);

                // The listener is set on the row rather than on the TextView, so a tap anywhere in
                // the row opens the popup. Each row's listener captures its own document.
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                         LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                         View popupview = inflater.inflate(R.layout.images_popup_layout, null);

                         popupImage = popupview.findViewById(R.id.popupImage);

                        // The image URL is the helper's attachpath with the document id appended
                        // as-is, with no separator added here.
                        attachmentPath = webServiceHelper.attachpath + document.id;
                        Log.v("pathh:",attachmentPath);

                        // Asks the host for its screen size; width is read from index 1 and height
                        // from index 0.
                        arr = ((WorkorderDetailActivity) getActivity()).getScreenSize();

                        int width = arr[1];
                        int height =  arr[0];
                         // Picasso loads the image asynchronously and shows the launcher icon
                         // until it arrives, then scales it to exactly the screen width and
                         // height.
                         Picasso
                                .with(getActivity())
                                .load(attachmentPath)
                                .placeholder(R.mipmap.ic_launcher)
                                 .resize(width, height)

                                .into(popupImage);


                        // The dialog may appear before the image has loaded; Picasso fills
                        // popupImage in place once the download finishes.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setView(popupview);
                        alertDialog.show();
                    }


                });
                tableRow.addView(textView1);

                documentsTable.addView(tableRow);
            }
        }
    }

    /**
     * Three columns per effort: module code, name and the effort value.
     */
    private void setupEffortsTable(View rootView,float scale) {
        TableLayout effortsTable = rootView.findViewById(R.id.worklogTable);

        if (workorder.efforts != null) {
            for (Wo_worklogs effort : workorder.efforts) {
                TableRow tableRow = new TableRow(getActivity());

                TextView textView1 = new TextView(getActivity());
                textView1.setText(effort.modulecode);
                int i = (int) ((3 * scale) + 0.5f);
                textView1.setPadding(i, i, i, i);
                tableRow.addView(textView1);

                TextView textView2 = new TextView(getActivity());
                textView2.setText(effort.name);
                textView2.setGravity(Gravity.CENTER);
                textView2.setPadding(i, i, i, i);
                tableRow.addView(textView2);

                TextView textView3 = new TextView(getActivity());
                textView3.setText(effort.effort);
                textView3.setGravity(Gravity.RIGHT);
                textView3.setPadding(i, i, i, i);
                tableRow.addView(textView3);

                effortsTable.addView(tableRow);
            }
        }
    }
}
