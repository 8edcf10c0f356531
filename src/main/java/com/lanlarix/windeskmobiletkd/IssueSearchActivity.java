/*
 * Search form that collects issue criteria and opens IssueListActivity with them. onCreate wires
 * three listeners: a date picker on the date field, a text watcher on that field and a search
 * button. It then starts GetAsyncTask, which fetches the status and category lists on a background
 * thread; setupViews fills the spinners on the UI thread once the task finishes. The two lists are
 * written in the background and read in onPostExecute. The selected codes in issueStatus and
 * issueCat1 are changed by the spinner listeners and read when the search button is pressed.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

/**
 * Search form for issues. The chosen criteria are passed as extras to IssueListActivity.
 * The status and category spinners are filled from the web service after the activity is created.
 */
public class IssueSearchActivity extends BaseActivity {

    EditText issueCode;
    Spinner status;
    Spinner category;
    EditText openingDate;
    EditText location;
    EditText description;
    Button searchBtn;

    /**
     * Holds the running task and is set back to null when it finishes or is cancelled.
     */
    GetAsyncTask mAsyncTask;
    /**
     * Row 0 holds the codes sent with the search and row 1 the labels shown in the spinner.
     */
    String[][] statusList;
    /**
     * Same two-row layout as statusList, with category codes in row 0 and labels in row 1.
     */
    String[][] categoryList;

    /**
     * "---" is sent as the filter while no spinner item has been selected, including when the list
     * failed to load.
     */
    private String issueStatus = "---";
    private String issueCat1 = "---";

    /**
     * month is Calendar's zero-based month (0 is January), which is what DatePickerDialog expects
     * as its initial value.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issue_search_activity);
        super.onCreateDrawer(savedInstanceState);
        upperClass = ISSUESEARCHACTIVITY;

        issueCode = (EditText) findViewById(R.id.issueSearchCode);
        status = (Spinner) findViewById(R.id.issueSearchStatus);
        category = (Spinner) findViewById(R.id.issueSearchCat1);
        openingDate = (EditText) findViewById(R.id.issueSearchOpeningDate);
        location = (EditText) findViewById(R.id.issueSearchLoc);
        description = (EditText) findViewById(R.id.issueSearchDesc);
        searchBtn = (Button) findViewById(R.id.issueSearchBtn);

        // The picker opens at the date on which the activity was created.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The picker opens when the field gains focus, not on a click, so a field that already has
        // focus needs the focus cleared before it can open again.
        openingDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(IssueSearchActivity.this, R.style.picker,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, so day 5, monthOfYear 2 and year
                                    // Y are shown as "05/03/Y".
                                    openingDate.setText(padding_str(dayOfMonth) + "/" + padding_str((monthOfYear + 1)) + "/" + year);
                                }
                            }, year, month, day);
                    datePickerDialog.show();
                }
            }
        });

        openingDate.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Dropping focus lets the next tap gain focus again and reopen the picker.
                openingDate.clearFocus();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String issueOpeningDate = openingDate.getText().toString();

                // An empty date is sent as "" and applies no date filter.
                if(!issueOpeningDate.equals("")) {
                    // A field such as "5-3-2024" splits into a single part and falls through to
                    // the format error below.
                    String[] date_params_list = issueOpeningDate.split("/");

                    if(date_params_list.length == 3) {
                        // Only the lengths of the parts are checked, so any one- or two-character
                        // day and month pass, as does a year of up to four characters such as
                        // "1/2/24".
                        if (date_params_list[0].length() > 2 || date_params_list[1].length() > 2 || date_params_list[2].length() > 4) {
                            showDateError();
                            return;
                        }
                        else{
                            // "dd/MM/yyyy" becomes "yyyyMMdd".
                            issueOpeningDate = date_params_list[2] + WorkOrderSearchActivity.padding_str(date_params_list[1]) + WorkOrderSearchActivity.padding_str(date_params_list[0]);
                        }
                    } else {
                        // Any text without exactly three slash-separated parts is rejected, and
                        // nothing is sent.
                        showDateError();
                        return;
                    }
                }

                // The list's own constant (2), not BaseActivity.ISSUESEARCHACTIVITY (3).
                Intent i = new Intent(IssueSearchActivity.this, IssueListActivity.class);
                i.putExtra("fromActivity", IssueListActivity.ISSUESEARCHACTIVITY);
                i.putExtra("issueCode", issueCode.getText().toString());
                // Still "---" if the status list never loaded or no item was selected.
                i.putExtra("issueStatus", issueStatus);
                i.putExtra("issueCat1", issueCat1);
                i.putExtra("issueIdate", issueOpeningDate);
                i.putExtra("issueLoc", location.getText().toString());
                i.putExtra("issueDesc", description.getText().toString());
                startActivity(i);
            }
        });

        // The spinners have no adapter until the task finishes, so the status and category filters
        // stay "---" until then.
        showProgress(true);
        mAsyncTask = new GetAsyncTask();
        mAsyncTask.execute((Void) null);
    }

    /**
     * Left-pads to two digits, e.g. 7 becomes "07" and 12 stays "12".
     */
    public static String padding_str(int c) {
        // Delegates so that both search screens format the date fields the same way.
        return WorkOrderSearchActivity.padding_str(c);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to XlistsActivity and finishes this screen, rather than returning to
        // whatever screen opened the search.
        startActivity(new Intent(this, XlistsActivity.class));
        finish();
    }

    private void showDateError(){
        Snackbar.make(openingDate, "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    public class GetAsyncTask extends AsyncTask<Void, Void, Boolean>{

        GetAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(IssueSearchActivity.this);
            statusList = wsh.getStatuses();
            categoryList = wsh.getCategory1List();
            // Returns true whatever the two calls return; setupViews skips any list that is null
            // instead.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first, so that mAsyncTask is null again whether the task succeeded or
            // failed.
            mAsyncTask = null;
            showProgress(false);

            if (success){
                setupViews();
            }else{
                Snackbar.make(openingDate, "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    private void setupViews(){
        // A null list leaves its spinner empty, and its filter stays "---".
        if(statusList != null){
            // Setting the adapter selects item 0, so its code replaces "---" once the list loads.
            status.setAdapter(spinnerAdapter(statusList[1]));
            status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i in the labels row maps to the same index in the codes row, so
                    // both rows must have the same length.
                    issueStatus = statusList[0][i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        // Handled separately from the status list, so one list can fail to load while the other
        // still fills its spinner.
        if(categoryList != null){
            category.setAdapter(spinnerAdapter(categoryList[1]));
            category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    issueCat1 = categoryList[0][i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Only the labels row is shown; the codes are looked up by position in the listeners.
     */
    private ArrayAdapter<String> spinnerAdapter(String[] labels){
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinAdapter;
    }
}
