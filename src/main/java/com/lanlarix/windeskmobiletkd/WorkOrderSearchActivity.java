/*
 * Search form for work orders: the user fills in a number, locus, device and opening date and
 * picks a status and a priority, and the search button checks the date and passes every criterion
 * as extras to WorkorderListActivity. On creation the views are bound, the date field is wired to
 * a picker dialog, and GetAsyncTask fetches the status and priority lists through
 * WebServiceHelper. Its onPostExecute then fills both spinners, whose listeners write the chosen
 * codes into woSituation and woPriority. Once camera permission is held, the barcode button opens
 * either ScanCodeActivity or a ZXing scan, depending on a stored preference, and a ZXing result
 * reaches the device field through onActivityResult.
 */
package com.lanlarix.windeskmobiletkd;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Calendar;

public class WorkOrderSearchActivity extends BaseActivity{

    /**
     * These are set by ButterKnife.bind in onCreate through WorkOrderSearchActivity_ViewBinding,
     * so they are null before that call and after unbind.
     */
    @BindView(R.id.workOrderNo) EditText workOrderNo;
    @BindView(R.id.workOrderSituation) Spinner situation;
    @BindView(R.id.workOrderPriorty) Spinner priorty;
    @BindView(R.id.searchBtn) Button searchBtn;
    @BindView(R.id.workorderOpeningDate) EditText openingDate;
    @BindView(R.id.workOrderLocus) EditText locus;
    @BindView(R.id.btnBarcodeScan) ImageButton cfgBarcodeBtn;
    @BindView(R.id.datePicker) DatePicker datePicker;

    /**
     * Holds the running fetch and is cleared again in onPostExecute and onCancelled.
     */
    GetAsyncTask mAsyncTask;
    /**
     * Each list holds two parallel rows from WebServiceHelper: row 0 has the codes and row 1 the
     * labels shown in the spinner, matched by index.
     */
    String[][] woSituationList;
    String[][] woPriortyList;

    /**
     * Key for the scan-mode preference; it is set to "cfgBarcode" before a scan starts.
     */
    String whichBtn = "";
    /**
     * Static so that onActivityResult can write scanned contents into it; it is looked up with
     * findViewById rather than bound.
     */
    public static EditText device;
    private AlertDialog dialogTakeOver;
    SharedPreferences.Editor prefEditor;

    /**
     * "---" is sent as the filter when no spinner selection has been recorded.
     */
    private String woSituation = "---";
    private String woPriority = "---";

    /**
     * Today's date, read once in onCreate. The picker always opens on this date because the
     * parameters of onDateSet shadow these fields and never update them.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, which looks the views up in that
        // layout; prefs and upperClass are inherited from BaseActivity.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.workorder_search_action_form);
        ButterKnife.bind(this);
        super.onCreateDrawer(savedInstanceState);
        upperClass = WORKORDERACTIVITY;
        // Editor kept for the chooser dialog, which stores the scan mode when its checkbox is
        // ticked.
        this.prefEditor = prefs.edit();

        device = (EditText) findViewById(R.id.deviceET);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        openingDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The picker opens only when the field gains focus, not when it loses it.
                if(b) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(WorkOrderSearchActivity.this, R.style.picker,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // monthOfYear is zero-based, so picking 5 March 2024 passes 2
                                    // and writes "05/03/2024".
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
                // Focus is dropped on every edit, including the picker's setText, so the next tap
                // gains focus again and reopens the picker.
                openingDate.clearFocus();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        cfgBarcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission nothing starts here, because the check itself raises the
                // permission request.
                if(isCameraPermissionGranted()) {
                    whichBtn = "cfgBarcode";
                    qrandBarcode(whichBtn);
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String workOpeningDate = openingDate.getText().toString();

                // An empty field skips validation and sends an empty string as the date.
                if(!workOpeningDate.equals("")) {
                    String[] date_params_list = workOpeningDate.split("/");

                    // "12/3" has two parts and "1/2/3/4" has four, so both are rejected; a text
                    // without "/" splits into a single part.
                    if(date_params_list.length == 3) {
                        // Only the lengths of the parts are bounded; a typed single-digit day or
                        // month is padded as the picker's date is.
                        if (date_params_list[0].length() > 2 || date_params_list[1].length() > 2 || date_params_list[2].length() > 4) {
                            showDateError();
                            return;
                        }
                        else{
                            // Reorders day/month/year into year, month, day with no separators, so
                            // "7/11/2023" becomes "20231107".
                            workOpeningDate = date_params_list[2] + padding_str(date_params_list[1]) + padding_str(date_params_list[0]);
                        }
                    } else {
                        showDateError();
                        return;
                    }
                }

                // Every criterion goes as a string extra, empty when its field is blank, so the
                // list screen receives the same keys on each search.
                Intent i = new Intent(WorkOrderSearchActivity.this, WorkorderListActivity.class);
                i.putExtra("fromActivity", WorkorderListActivity.WORKORDERACTIVITY);
                i.putExtra("workorderCode", workOrderNo.getText().toString());
                i.putExtra("workorderLocus", locus.getText().toString());
                i.putExtra("workorderIdate", workOpeningDate);
                i.putExtra("workorderPriority", woPriority);
                i.putExtra("workorderSituation", woSituation);
                i.putExtra("workorderDevice", device.getText().toString());
                startActivity(i);
            }
        });

        showProgress(true);
        mAsyncTask = new GetAsyncTask();
        mAsyncTask.execute((Void) null);

    }

    /**
     * The preference under whichBtn holds "qr", "barkod" or nothing. Nothing shows the chooser
     * dialog, and any other stored value starts no scan.
     */
    private void qrandBarcode(String whichBtn){
        if(prefs.getString(whichBtn, "").isEmpty()){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(getTakeOverConfirmView(whichBtn));
            dialogTakeOver = dialogBuilder.create();
            dialogTakeOver.show();
        }else{
            if(prefs.getString(whichBtn, "").equals("qr")){
                Intent qri = new Intent(WorkOrderSearchActivity.this, ScanCodeActivity.class);
                qri.putExtra("function", whichBtn);
                startActivity(qri);
            }else if(prefs.getString(whichBtn, "").equals("barkod")){
                // The ZXing scan returns through onActivityResult with
                // IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
                integrator.setResultDisplayDuration(0);
                integrator.setWide();  // Wide scanning rectangle, may work better for 1D barcodes
                integrator.setCameraId(0);  // Use a specific camera of the device
                integrator.initiateScan();
            }
        }
    }

    /**
     * Builds the chooser's content. Picking QR or barcode starts that scan, and with the checkbox
     * ticked it also stores the choice, so later taps in qrandBarcode skip the dialog.
     */
    private View getTakeOverConfirmView(String whichBtn){

        View view = this.getLayoutInflater().inflate(R.layout.custom_alert_barcode_nfc, null);

        Button btQr = (Button)view.findViewById(R.id.alert_qr);
        Button btBarkod = (Button)view.findViewById(R.id.alert_barkod);
        CheckBox cbTakeOverConfirm = (CheckBox)view.findViewById(R.id.alert_checkbox);

        btQr.setOnClickListener(v -> {
            if(cbTakeOverConfirm.isChecked()){
                prefEditor.putString(whichBtn, "qr");
                prefEditor.apply();
            }
            Intent qri = new Intent(WorkOrderSearchActivity.this, ScanCodeActivity.class);
            qri.putExtra("function", this.whichBtn);
            startActivity(qri);
            // dialogTakeOver is assigned in qrandBarcode after this view is built, which is before
            // any click can reach these listeners.
            dialogTakeOver.dismiss();
        });

        btBarkod.setOnClickListener(v -> {
            if(cbTakeOverConfirm.isChecked()){
                prefEditor.putString(whichBtn, "barkod");
                prefEditor.apply();
            }
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
            integrator.setResultDisplayDuration(0);
            integrator.setWide();  // Wide scanning rectangle, may work better for 1D barcodes
            integrator.setCameraId(0);  // Use a specific camera of the device
            integrator.initiateScan();
            dialogTakeOver.dismiss();
        });

        return view;
    }

    /**
     * Gives the picker's day and month in two-digit form: 9 gives "09" and 12 stays "12".
     */
    public static String padding_str(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        }
        else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * Left-pads a one-character day or month to two, e.g. "1" becomes "01".
     */
    public static String padding_str(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.v("rCode", Integer.toString(requestCode));

        // Only ZXing results are handled here; ScanCodeActivity is started with plain
        // startActivity and returns nothing to this method.
        if(requestCode == IntentIntegrator.REQUEST_CODE){

            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if(result != null){
                String scanResult = result.getContents();
                // The scanned text replaces whatever the device field held.
                device.setText(scanResult);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens XlistsActivity and closes this screen, rather than returning to
        // whatever was shown before.
        startActivity(new Intent(this, XlistsActivity.class));
        finish();
    }

    private void showDateError(){
        // Anchored to the date field; shown both for a wrong number of parts and for a part that
        // is too long.
        Snackbar.make(openingDate, "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    public class GetAsyncTask extends AsyncTask<Void, Void, Boolean>{

        GetAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both lists are fetched on the background thread. The result is true whenever these
            // calls return, so onPostExecute goes on to setupViews, which checks each list for
            // null itself.
            WebServiceHelper wsh = new WebServiceHelper(WorkOrderSearchActivity.this);
            woSituationList = wsh.getWorkorderStatuses();
            woPriortyList = wsh.getWorkorderPriority();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Both completion paths clear the reference and hide the progress indicator shown in
            // onCreate before execute.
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

    /**
     * Runs on the main thread from onPostExecute, after both lists have been assigned.
     */
    private void setupViews(){
        setupSituationSpinner();
        setupPriortySpinner();
    }

    private void setupSituationSpinner(){
        if(woSituationList != null){
            // Labels come from row 1, and the listener maps the selected position back to row 0,
            // so position 2 records woSituationList[0][2].
            ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woSituationList[1]);
            spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            situation.setAdapter(spinAdapter);

            situation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    woSituation = woSituationList[0][i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(openingDate, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });
        }
    }

    private void setupPriortySpinner(){
        if(woPriortyList != null){
            // Uses the same label and code pairing as the status spinner, but writes into
            // woPriority.
            ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woPriortyList[1]);
            spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            priorty.setAdapter(spinAdapter);


            priorty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    woPriority = woPriortyList[0][i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(openingDate, "Nothing Selected", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Below API 23, camera permission is granted at install, so true is returned. On 23 and above,
     * a missing grant is requested with request code 1 and false is returned, so the calling click
     * starts no scan.
     */
    @Override
    public boolean isCameraPermissionGranted() {
        if(Build.VERSION.SDK_INT >= 23){
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
                return false;
            }
        }
        else {
            return true;
        }
    }
}
