/*
 * Supplies ListView rows for a fixed list of Workorder objects. Each row shows the code, a name
 * from getCastedName, status, date, responsible person and description. The two SLA text views are
 * filled differently depending on the workorder's module value.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class WorkorderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Workorder> mwolists;
    private Context context;

    /**
     * Stores the list reference handed in, without copying it, and keeps the activity as the
     * context for resources.
     */
    public WorkorderListAdapter(Activity activity, List<Workorder> wolist) {
        super();
        mInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mwolists = wolist;
        this.context = activity;
    }

    @Override
    public int getCount() {
        return mwolists.size();
    }

    @Override
    public Workorder getItem(int position) {
        return mwolists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Workorder workorder = mwolists.get(position);

        // A new row is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.issue_list_layout, null);

        TextView code = (TextView) view.findViewById(R.id.issueCodeList);

        TextView cat1 = (TextView) view.findViewById(R.id.issueCat1List);

        TextView statusname = (TextView) view.findViewById(R.id.issueStatusNameList);

        TextView idate = (TextView) view.findViewById(R.id.issueIdateList);

        TextView sla_y = (TextView) view.findViewById(R.id.issueSlaYList);

        TextView sla_d = (TextView) view.findViewById(R.id.issueSlaDList);

        TextView locus = (TextView) view.findViewById(R.id.issueLocationList);

        TextView desc = (TextView) view.findViewById(R.id.issueDescList);

        code.setText(workorder.code);
        cat1.setText(workorder.getCastedName());
        statusname.setText(workorder.statusname);
        idate.setText("A.T: " + workorder.idate);
        locus.setText(workorder.responsible);

        // Logs the module value before the switch uses it to choose the row layout.
        Log.v("module", workorder.module);


        // Module "issue" shows the module code. Module "cfg" shows the location, plus the name and
        // code on two lines. Module "space" shows the name and code on two lines. Any other module
        // leaves both SLA fields blank.
        switch (workorder.module) {
            case "issue":
                sla_y.setText(workorder.modulecode);
                break;
            case "cfg":
                sla_y.setText(workorder.modulelocation);
                sla_d.setText(workorder.modulename + '\n' + workorder.modulecode);
                break;
            case "space":
                sla_y.setText(workorder.modulename + '\n' + workorder.modulecode);
                break;
            default:

                break;
        }

        desc.setText(workorder.description);

        return view;
    }

    /**
     * Maps five sla class names to their colour resources and returns -1 for any other name.
     */
    private int getColorFromClassName(String className){
        switch (className){
            case "sla-info":
                return context.getResources().getColor(R.color.slainfo);
            case "sla-success":
                return context.getResources().getColor(R.color.slasuccess);
            case "sla-warning":
                return context.getResources().getColor(R.color.slawarning);
            case "sla-danger":
                return context.getResources().getColor(R.color.sladanger);
            case "sla-paused":
                return context.getResources().getColor(R.color.slapaused);
        }
        return -1;
    }

}
