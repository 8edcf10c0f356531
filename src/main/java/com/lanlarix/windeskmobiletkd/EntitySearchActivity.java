/*
 * Runs an asset search form. A chain of spinners (service, then type, definition and brand) is
 * filled one step at a time by GetAsyncTask web-service calls, and each selection starts the next
 * fetch. The search button hands the chosen codes and the typed fields to EntityCardListActivity.
 * Two scan buttons read a code either through ScanCodeActivity or through a ZXing barcode scan,
 * following a saved preference or a dialog choice. Barcode results come back through
 * onActivityResult, which looks up the asset for the field whose button was pressed and opens
 * EntityDetailActivity when it is found.
 */
package com.lanlarix.windeskmobiletkd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class EntitySearchActivity extends BaseActivity {

    //Service action names
    private static final String SERVICE_ACTION_GETTYPE = "gettypes";
    private static final String SERVICE_ACTION_GETDEFN = "getdefinitions";
    private static final String SERVICE_ACTION_GETBRAND = "getbrand";
    private static final String SERVICE_ACTION_GETMODEL = "getmodel";
    /**
     * GetAsyncTask receives one of these as its second parameter and switches on it both in the
     * background step and in onPostExecute, which keeps each action's fetch paired with its
     * spinner setup.
     */
    private static final String SERVICE_ACTION_GETSERVICES = "getservices";

    /**
     * Last asset returned by a scan lookup. It is written in onPostExecute of setKunyeNo or
     * setEntityCode, then copied to mEntity when its code is non-empty.
     */
    private Entity tempResult;
    /**
     * Detail-screen intent built before each lookup starts and launched only if the lookup finds
     * an asset. A newer scan replaces it.
     */
    private Intent intent1;

    //Bound widgets
    @BindView(R.id.entityCard)
    LinearLayout entityForm;
    @BindView(R.id.spaceCard)
    LinearLayout spaceForm;
    @BindView(R.id.tanimSpinner)
    SearchableSpinner defn;
    @BindView(R.id.brandET)
    SearchableSpinner brand;
    @BindView(R.id.modelET)
    SearchableSpinner model;
    @BindView(R.id.typeSpinner)
    SearchableSpinner type;
    @BindView(R.id.servicesET)
    Spinner service;
    @BindView(R.id.modelFT)
    EditText modelFT;
    @BindView(R.id.btnBarcodeScan)
    ImageButton barcodeBtn;
    @BindView(R.id.btnKunyenoScan)
    ImageButton kunyenoScan;
    @BindView(R.id.searchBtn)
    Button searchBtn;
    @BindView(R.id.mahalNo)
    EditText mahalNo;
    @BindView(R.id.seriNo)
    EditText seriNo;
    @BindView(R.id.rfidET)
    EditText rfid;
    @BindView(R.id.kunyeNo)
    EditText kunyeNo;
    @BindView(R.id.entityCode)
    EditText entityCode;
    @BindView(R.id.cardformLL)
    LinearLayout cardformLL;

    /**
     * Codes chosen on each spinner and read by the search button. Each is set from row 0 of its
     * list at the selected index, and lower-level codes are cleared to "" when a parent spinner
     * lands on an entry with an empty code.
     */
    private String eService, eType, eDefn, eBrand, eModel;
    /**
     * Each list holds two parallel rows: row 0 has the codes and row 1 the labels the spinner
     * shows, so spinner position i maps to code [0][i]. Each stays null until its web call
     * returns.
     */
    String[][] eServicesList, eTypeList, eDefnList, eBrandList, eModelList;
    /**
     * Placeholder lists in the same two-row layout: one empty code paired with a prompt label.
     */
    String[][] brandList = {{""}, {"Marka (Seçiniz)"}};
    String[][] modelList = {{""}, {"Model (Seçiniz)"}};

    /**
     * Numeric form of eService, parsed when a service with a non-empty code is chosen. It is 0
     * until then, and the 12 to 16 range checks read it.
     */
    private Integer serviceCode;
    /**
     * Set from the chosen type and definition codes. The definitions fetch reads typeCode rather
     * than its own operation parameter.
     */
    private String typeCode, defnCode;
    /**
     * Wait dialog shown while a cascade fetch runs. setProgressDialog replaces it each time, and
     * closeProgressDialog cancels the current one.
     */
    private ProgressDialog nDialog;
    /**
     * Field the pending scan is for, either "entityCode" or "kunyeNo". It doubles as the
     * preference key in qrandBarcode and picks the lookup in onActivityResult.
     */
    private String whichBtn;

    /**
     * Held in a field so the button listeners built in getTakeOverConfirmView, which exist before
     * the dialog is created, can dismiss it later.
     */
    private AlertDialog dialogTakeOver;
    /**
     * Editor on the shared prefs, created in onCreate. It stores the per-field scan choice when
     * the dialog's checkbox is ticked.
     */
    SharedPreferences.Editor prefEditor;
    private Boolean flag;

    /**
     * sType and sDefn are blanked just before every brand fetch, so getBrand receives empty
     * strings for them.
     */
    private String sCode, sType, sDefn;
    // The screen shown now; ScanCodeActivity hands its scans to it.
    static EntitySearchActivity live;

    /**
     * Sets up the layout and all listeners, then starts the first fetch of the cascade (services).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind the components
        super.setContentView(R.layout.card_search_layout);
        // Binding has to follow setContentView, because ButterKnife finds the annotated views in
        // the inflated layout. The drawer setup comes after both.
        ButterKnife.bind(this);
        super.onCreateDrawer(savedInstanceState);

        //set initial variables
        eService = eType = eDefn = eBrand = eModel = "";
        sCode = sType = sDefn = typeCode = defnCode = "";
        flag = false;
        serviceCode = 0;
        upperClass = ENTITYCARDACTIVITY;
        live = this;
        modelFT = findViewById(R.id.modelFT);

        setTitle(R.string.wo_entity_card);

        prefEditor = prefs.edit();
        // Only the entity card shows at start. Every cascade spinner below the service stays
        // hidden until its parent has a real selection.
        entityForm.setVisibility(View.VISIBLE);
        spaceForm.setVisibility(View.GONE);
        type.setVisibility(View.GONE);
        defn.setVisibility(View.GONE);
        brand.setVisibility(View.GONE);
        model.setVisibility(View.GONE);
        modelFT.setVisibility(View.GONE);

        // Lifts all main-thread StrictMode checks for this thread.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is missing, the check requests it and returns false, so this tap
                // does not start a scan.
                if(isCameraPermissionGranted()){
                    // whichBtn is set before scanning because a barcode result arrives later in
                    // onActivityResult, which reads it to choose the lookup.
                    whichBtn  = "entityCode";
                    qrandBarcode(whichBtn);
                }
            }
        });

        kunyenoScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCameraPermissionGranted()){
                    whichBtn  = "kunyeNo";
                    qrandBarcode(whichBtn);
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spinner values are sent as codes, not labels. The text fields are sent exactly
                // as typed, which may be empty.
                Intent modelSearchScreen = new Intent(EntitySearchActivity.this, EntityCardListActivity.class);

                modelSearchScreen.putExtra("fromActivity", EntityCardListActivity.ENTITYCARDACTIVITY);

                modelSearchScreen.putExtra("entityCode", entityCode.getText().toString());
                modelSearchScreen.putExtra("seriNo", seriNo.getText().toString());
                modelSearchScreen.putExtra("rfidET", rfid.getText().toString());
                modelSearchScreen.putExtra("kunyeNo", kunyeNo.getText().toString());
                modelSearchScreen.putExtra("mahalNo", mahalNo.getText().toString());
                modelSearchScreen.putExtra("brandET", eBrand);
                modelSearchScreen.putExtra("serviceET", eService);
                modelSearchScreen.putExtra("typeET", eType);
                modelSearchScreen.putExtra("defnET", eDefn);
                modelSearchScreen.putExtra("modelET", eModel);
                modelSearchScreen.putExtra("modelFT", modelFT.getText().toString());

                startActivity(modelSearchScreen);
                Log.d("this is my deep array", "deep arr: " + seriNo);
            }
        });

        // The services fetch uses the progress view from showProgress. Its null operation is never
        // read, because the services case calls getServices without arguments.
        showProgress(true);
        GetAsyncTask getAsync = getLocationTask();
        getAsync.execute(null, SERVICE_ACTION_GETSERVICES);
    }

    /**
     * Reads the saved scan choice stored under the field name. An empty value means nothing is
     * saved, so the dialog asks. "qr" opens ScanCodeActivity with the field name, and "barkod"
     * starts a ZXing scan whose result returns to onActivityResult. Any other stored value does
     * nothing.
     */
    private void qrandBarcode(String function) {
        if (prefs.getString(function, "").isEmpty()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(getTakeOverConfirmView(function));
            dialogTakeOver = alert.create();
            dialogTakeOver.show();
        }
        else if (prefs.getString(function, "").equals("qr")) {
            Intent intent = new Intent(EntitySearchActivity.this, ScanCodeActivity.class);
            intent.putExtra("function", function);
            startActivity(intent);
        }
        else if (prefs.getString(function, "").equals("barkod")) {
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            intentIntegrator.setPrompt(this.getApplication().getResources().getString(R.string.read_barcod));
            // A display duration of 0 returns the result without showing it on the scan screen.
            // Camera id 0 selects the device's first camera.
            intentIntegrator.setResultDisplayDuration(0);
            intentIntegrator.setWide();
            intentIntegrator.setCameraId(0);
            intentIntegrator.initiateScan();
        }
    }

    /**
     * Each call makes a fresh task, because an AsyncTask instance can be executed only once.
     */
    private GetAsyncTask getLocationTask() {
        return new GetAsyncTask();
    }

    /**
     * Returns to the lists screen when back is pressed.
     */
    @Override
    public void onBackPressed() {
        // finish() takes this screen off the back stack, so going back from the lists screen does
        // not return here.
        Intent intent = new Intent(EntitySearchActivity.this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupViews() {
        setupServicesSpinner();
        setupSpinner(brandList, brand, eBrand);
        setupSpinner(modelList, model, eModel);
    }

    /**
     * Shows row 1 of a two-row list as the spinner's labels. A null list leaves the spinner
     * unchanged.
     */
    private void setupSpinner(String[][] array, Spinner sp, String temp) {
        if (array != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, array[1]);
            dataAdapter.setDropDownViewResource(android
                    .R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(dataAdapter);
            temp = array[0][0];
        }
    }

    /**
     * Builds the choice dialog's content for one field. Each button can save its choice under the
     * field name, so later taps go straight to that scanner. It then starts that scanner and
     * dismisses the dialog.
     */
    private View getTakeOverConfirmView(final String function){
        View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_barcode_nfc, null);

        final Button qr = dialogView.findViewById(R.id.alert_qr),
                barkod = dialogView.findViewById(R.id.alert_barkod);
        final CheckBox checkBox = dialogView.findViewById(R.id.alert_checkbox);

        qr.setOnClickListener(view -> {
            // If the box is unticked, the choice applies once only, and the next tap on the same
            // scan button shows the dialog again.
            if (checkBox.isChecked()) {
                prefEditor.putString(function, "qr");
                prefEditor.apply();
            }

            Intent intent = new Intent(EntitySearchActivity.this, ScanCodeActivity.class);
            // whichBtn matches function here, because qrandBarcode is always called with whichBtn.
            intent.putExtra("function", whichBtn);
            startActivity(intent);
            dialogTakeOver.dismiss();
        });

        barkod.setOnClickListener(view -> {
            if (checkBox.isChecked()) {
                prefEditor.putString(function, "barkod");
                prefEditor.apply();
            }

            // Inside the lambda, this is the activity, so the scan is started from it and its
            // result reaches this activity's onActivityResult.
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            intentIntegrator.setPrompt(this.getApplication().getResources().getString(R.string.read_barcod));
            intentIntegrator.setResultDisplayDuration(0);
            intentIntegrator.setWide();
            intentIntegrator.setCameraId(0);
            intentIntegrator.initiateScan();
            dialogTakeOver.dismiss();
        });

        return dialogView;
    }

    private void setupServicesSpinner() {
        if (eServicesList != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, eServicesList[1]);
            dataAdapter.setDropDownViewResource(android
                    .R.layout.simple_spinner_dropdown_item);
            service.setAdapter(dataAdapter);
            service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i picks the code from row 0, while the spinner displays row 1.
                    eService = eServicesList[0][i];
                    String selected = service.getSelectedItem().toString();
                    // An empty code marks the prompt entry. That case hides the lower spinners and
                    // clears their codes instead of fetching.
                    if (!eService.equals("") && !selected.equals(eServicesList[0])) {
                        // parseInt throws on a non-numeric code, so codes from getServices have to
                        // be numeric.
                        serviceCode = Integer.parseInt(eService);
                        if(serviceCode >= 12 && serviceCode <= 16) {

                            type.setVisibility(View.GONE);
                            defn.setVisibility(View.GONE);
                            brand.setVisibility(View.GONE);
                            model.setVisibility(View.GONE);
                            modelFT.setVisibility(View.GONE);

                        } else {

                            type.setVisibility(View.GONE);
                            defn.setVisibility(View.GONE);
                            brand.setVisibility(View.GONE);
                            model.setVisibility(View.GONE);
                            modelFT.setVisibility(View.GONE);

                        }
                        // The service's types fill the type spinner, whose listener closes the
                        // dialog opened here.
                        type.setVisibility(View.VISIBLE);
                        setProgressDialog();
                        GetAsyncTask getAsync = getLocationTask();
                        getAsync.execute(eService, SERVICE_ACTION_GETTYPE);
                    } else {
                        type.setVisibility(View.GONE);
                        defn.setVisibility(View.GONE);
                        brand.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        modelFT.setVisibility(View.GONE);
                        // Clearing every lower code keeps the search from sending a stale type,
                        // definition, brand or model that belonged to an earlier service.
                        eType = eDefn = eBrand = eModel = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // The brand view serves only as the anchor Snackbar uses to find a parent
                    // layout.
                    Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Called from onPostExecute once the types fetch is done. Setting the adapter leads the
     * spinner to report its initial selection, and that first callback closes the wait dialog the
     * service listener opened.
     */
    private void setupTypeSpinner() {
        if (eTypeList != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, eTypeList[1]);
            dataAdapter.setDropDownViewResource(android
                    .R.layout.simple_spinner_dropdown_item);
            type.setAdapter(dataAdapter);
            type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    eType = eTypeList[0][i];
                    closeProgressDialog();
                    String selected = type.getSelectedItem().toString();
                    // A real type opens the definition step. Its code goes into typeCode, which
                    // the definitions fetch reads, and modelFT becomes visible.
                    if (!eType.equals("") && !selected.equals(eTypeList[0])) {
                        typeCode = eType;
                        defn.setVisibility(View.VISIBLE);
                        brand.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        modelFT.setVisibility(View.VISIBLE);
                        setProgressDialog();
                        GetAsyncTask getAsync = getLocationTask();
                        getAsync.execute(eType, SERVICE_ACTION_GETDEFN);
                    } else {
                        defn.setVisibility(View.GONE);
                        brand.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        eDefn = eBrand = eModel = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Same pattern one level down: a real definition stores defnCode, shows the brand spinner and
     * fetches the brands for that definition code.
     */
    private void setupDefnSpinner() {
        if (eDefnList != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, eDefnList[1]);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            defn.setAdapter(dataAdapter);
            defn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    eDefn = eDefnList[0][i];
                    closeProgressDialog();
                    String selected = defn.getSelectedItem().toString();
                    if (!eDefn.equals("") && !selected.equals(eDefnList[0])) {
                        defnCode = eDefn;
                        brand.setVisibility(View.VISIBLE);
                        model.setVisibility(View.GONE);
                        modelFT.setVisibility(View.VISIBLE);
                        setProgressDialog();
                        GetAsyncTask getAsync = getLocationTask();
                        // The definition code is passed as the operation, and the brand case
                        // forwards it to getBrand along with empty type and definition strings.
                        getAsync.execute(eDefn, SERVICE_ACTION_GETBRAND);
                    } else {
                        brand.setVisibility(View.GONE);
                        model.setVisibility(View.GONE);
                        eBrand = eModel = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Brand is the last fetched level. Its selection only records the code and closes the wait
     * dialog, and starts no further fetch.
     */
    private void setupBrandSpinner() {
        if (eBrandList != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, eBrandList[1]);
            dataAdapter.setDropDownViewResource(android
                    .R.layout.simple_spinner_dropdown_item);
            brand.setAdapter(dataAdapter);
            brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    eBrand = eBrandList[0][i];
                    closeProgressDialog();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Records the chosen model code from row 0 of eModelList. While that list is null, the model
     * spinner keeps whatever adapter it has.
     */
    private void setupModelSpinner() {
        if (eModelList != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, eModelList[1]);
            dataAdapter.setDropDownViewResource(android
                    .R.layout.simple_spinner_dropdown_item);
            model.setAdapter(dataAdapter);
            model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    eModel = eModelList[0][i];
                    closeProgressDialog();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(model, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * params[0] is the parent code (or null) and params[1] the action. doInBackground stores the
     * fetched array in the activity's list field, and onPostExecute, on the UI thread, builds the
     * matching spinner from that field. The action field carries the choice from the first step to
     * the second.
     */
    public class GetAsyncTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog dialog;
        private String action;

        GetAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A new helper for each run, and its network call runs on the background thread.
            WebServiceHelper wsh = new WebServiceHelper(EntitySearchActivity.this);
            String operation = params[0];
            action = params[1];

            switch (action) {
                case SERVICE_ACTION_GETTYPE:
                    eTypeList = wsh.getTur(operation);
                    break;
                case SERVICE_ACTION_GETDEFN:
                    // typeCode was set by the type listener just before this task started, so here
                    // it holds the same code as operation.
                    eDefnList = wsh.getTanim(typeCode);
                    break;
                case SERVICE_ACTION_GETBRAND:
                    sType = sDefn = "";
                    eBrandList = wsh.getBrand(operation, sType, sDefn);
                    break;
                case SERVICE_ACTION_GETMODEL: {

                    // Views may only be changed on the UI thread, so this step posts its
                    // visibility changes there from the background.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(serviceCode >= 12 && serviceCode <= 16) {

                                model.setVisibility(View.GONE);
                                modelFT.setVisibility(View.VISIBLE);

                            } else {
                                model.setVisibility(View.GONE);
                                modelFT.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    break;
                }
                case SERVICE_ACTION_GETSERVICES:
                    eServicesList = wsh.getServices();
                    break;
            }

            // If the helper returns null, the list field stays null and the matching setup method
            // skips it, leaving that spinner as it was.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Hides the progress view started for the services fetch. Cascade fetches rely on
            // nDialog, which the next spinner's first selection closes.
            showProgress(false);
            if (success) {

                switch (action) {
                    case SERVICE_ACTION_GETSERVICES:
                        setupServicesSpinner();
                        break;
                    case SERVICE_ACTION_GETTYPE:
                        setupTypeSpinner();
                        break;
                    case SERVICE_ACTION_GETDEFN:
                        setupDefnSpinner();
                        break;
                    case SERVICE_ACTION_GETBRAND:
                        setupBrandSpinner();
                        break;
                    case SERVICE_ACTION_GETMODEL:
                        if(serviceCode >= 12 && serviceCode <= 16) {

                            Log.v("SERVICE_ACTION_GETMODEL", SERVICE_ACTION_GETMODEL + serviceCode);

                        }
                        break;
                }
            } else {
                Snackbar.make(brand, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        /**
         * A cancelled task never reaches onPostExecute, so no spinner is built and only the
         * progress view is hidden.
         */
        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }
    /**
     * Handles only ZXing's request code. QR scans go to ScanCodeActivity through startActivity,
     * which returns no result here. A cancelled scan gives null contents and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v("rCode", Integer.toString(requestCode));
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                WebServiceHelper helper = new WebServiceHelper(EntitySearchActivity.this);
                String res = scanResult.getContents();
                if (res != null) {
                    // whichBtn still holds the button tapped before the scan, so it chooses
                    // between an asset-code lookup and a kunyeNo lookup.
                    if(whichBtn.equals("entityCode")){
                        setEntityCode(res,helper);
                    } else if(whichBtn.equals("kunyeNo")){
                        setKunyeNo(res,helper);
                    }

                }
            }
        }
    }

    /**
     * Looks the scanned value up as a barcode. On a hit it opens the detail screen with the
     * asset's own code from the answer rather than the scanned text.
     */
    public void setKunyeNo(final String scannedCode, final WebServiceHelper helper) {
        intent1 = new Intent(EntitySearchActivity.this, EntityDetailActivity.class);
        // The lookup is a network call, so it runs off the UI thread and its answer is shown on it.
        new AsyncTask<Void, Void, Entity>() {
            @Override
            protected Entity doInBackground(Void... params) {
                return helper.getEntityDetailByBarcode(scannedCode);
            }

            @Override
            protected void onPostExecute(Entity result) {
                tempResult = result;

                // A null answer, or an asset with an empty code, counts as not found and shows an
                // alert instead of opening the detail screen.
                if (tempResult == null || tempResult.code.equals("")) {
                    alert("Varlık Bulunamadı");
                } else {
                    intent1.putExtra("entityCode", tempResult.code);
                    startActivity(intent1);
                    mEntity = tempResult;
                }
            }
        }.execute();
    }

    /**
     * Looks the scanned value up directly as an asset code. On a hit, the scanned text itself is
     * passed on as entityCode.
     */
    public void setEntityCode(final String scannedCode, final WebServiceHelper helper) {
        intent1 = new Intent(EntitySearchActivity.this, EntityDetailActivity.class);
        // As in setKunyeNo, the lookup runs off the UI thread.
        new AsyncTask<Void, Void, Entity>() {
            @Override
            protected Entity doInBackground(Void... params) {
                return helper.getEntityDetail(scannedCode);
            }

            @Override
            protected void onPostExecute(Entity result) {
                tempResult = result;

                // Same not-found rule as in setKunyeNo: a null result or an empty code leads to
                // the alert.
                if (tempResult == null || tempResult.code.equals("")) {
                    alert("Varlık Bulunamadı");
                } else {
                    intent1.putExtra("entityCode", scannedCode);
                    startActivity(intent1);
                    mEntity = tempResult;

                }
            }
        }.execute();
    }
    /**
     * Runtime camera permission exists from API 23 on; below that the manifest grant is enough, so
     * the method returns true. Otherwise a missing grant triggers a request with request code 1
     * and returns false at once, before the user answers.
     */
    @Override
    public boolean isCameraPermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                return false;
            }
        }
        else {
            return true;
        }
    }
    /**
     * nDialog is null until setProgressDialog has run once, so a call to this method must come
     * after at least one setProgressDialog.
     */
    public void closeProgressDialog() {
        nDialog.cancel();
    }

    /**
     * Each call creates and shows a new dialog and overwrites nDialog, so closeProgressDialog
     * reaches only the newest one.
     */
    public void setProgressDialog() {
        nDialog = new ProgressDialog(this);
        nDialog.setMessage("Lütfen Bekleyiniz");
        nDialog.show();
    }
    /**
     * API 21 and up gets the Material alert theme. The OK button adds nothing beyond the default
     * dismiss that every dialog button performs.
     */
    public void alert(String msessage){
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Uyarı")
                .setMessage(msessage)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button exists only once the dialog is shown, which is why the tint and the
                // icon are set in the show listener.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getApplication()
                        .getResources().getColor(R.color.colorPrimary));

                dialog.setIcon(android.R.drawable.ic_dialog_alert);
            }
        });
        dialog.show();
    }
}
