/*
 * Shows one work order, loaded from a web service, in a three-page pager whose bottom navigation
 * bar stays in step with it, and lets the user add a resource staff, service or material record
 * through a dialog. onCreate reads the order's keys from the launching intent, wires up navigation
 * and pager, then starts GetIssueDetailTask, whose loaded order feeds setupViews and the three
 * fragments. In the add dialog IssueOperationsGetTask loads the first dropdown, and each real pick
 * loads the next one into shared menu fields. The add button checks the fields and runs
 * IssueOperationsTask, which on success restarts the screen so it reloads.
 */
package com.lanlarix.windeskmobiletkd;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkorderDetailActivity extends BaseActivity {
    /**
     * Both bars sit in the shared detail layout; onCreate shows this one and hides the issue bar,
     * which works only after ButterKnife.bind has filled these fields.
     */
    @BindView(R.id.workOrderDetailSlaBars)
    LinearLayout workOrderDetailLL;

    @BindView(R.id.issueDetailSlaBars)
    LinearLayout issueDetailLL;

    /**
     * Each task field holds its running task and is reset to null in that task's onPostExecute and
     * onCancelled.
     */
    GetIssueDetailTask mAsyncTask;
    IssueOperationsGetTask mOperationsGetTask;
    IssueOperationsTask mOperationsTask;
    /**
     * Stays null until GetIssueDetailTask finishes on its background thread; on success the same
     * object is handed to all three fragments, so a change to it is seen by every page.
     */
    Workorder mWo;
    String[] woOperations;

    /**
     * Taken from the intent; mWoCode is the key for the order's web service requests and is also
     * the screen title, and mWoService selects whose staff the responsible list offers.
     */
    public String mWoCode;
    public String mWoService;

    public String mModuleCode;
    /**
     * Effort status from the service for this order, read once in onCreate to set isStarted.
     */
    private String effortStatus;
    public String mWoStatus;
    public String mWoType;
    /**
     * Sent with the notes request and copied into tempModule; mWoType, read from the intent's
     * "module" extra, instead picks the type label and the related-items request.
     */
    public String mModule = "workorder";

    BottomNavigationView bottomNavigationView;

    TextView mCodeView;
    TextView mTypeView;
    TextView mStatusView;
    FloatingActionMenu menu;
    FloatingActionButton mInfo;
    FloatingActionButton mResourceStaff;
    FloatingActionButton mServiceServe;
    FloatingActionButton mMaterial;
    FloatingActionButton mAddNotes;
    AlertDialog addActivityDialog;
    WorkorderSummaryFragment summaryFragment;
    WorkorderInfoFragment infoFragment;
    WorkorderNotesFragment notesFragment;

    /**
     * Lists filled by IssueOperationsGetTask, each null until its request returns: row 0 holds
     * codes, row 1 names, and for products row 2 the unit, with column 0 kept for the placeholder
     * so a spinner position reads the same column.
     */
    String[][] menuStore;
    String[][] menuProduct;
    String[][] menuResponsible;
    String[][] menuTurnofWork;
    String[][] menuServiceType;
    String[][] menuCompany;
    String[][] menuPaymentType;
    /**
     * Picks default to "---" and are overwritten only for positions above 0, so selecting the
     * placeholder again keeps the last real code and name. The Value fields get the code from row
     * 0 and the Key fields the name from row 1.
     */
    private String menuResponsibleValue = "---";
    private String menuResponsibleKey = "---";
    private String menuTurnofWorkValue = "---";
    private String menuTurnofWorkKey = "---";
    private String menuStoreValue = "---";
    private String menuStoreKey = "---";
    private String menuProductValue = "---";
    private String menuProductKey = "---";

    /**
     * Unlike the picks above these start as null, so before any real choice the service chain's
     * null checks fail along with its placeholder check.
     */
    private String menuServiceTypeValue;
    private String menuServiceTypeKey;

    private String menuCompanyValue;
    private String menuCompanyKey;

    private String menuPaymnetTypeValue;
    private String menuPaymnetTypeKey;

    Spinner responsibleSpinner;
    Spinner storeSpinner;
    Spinner productSpinner;
    EditText amount;
    EditText billNo;
    EditText billDate;
    EditText totalcost;
    EditText note;
    Spinner unitSpinner;
    /**
     * Unit of the picked product, copied from row 2 of menuProduct; setUnitSpinner offers only
     * this one value after the placeholder.
     */
    String menuUnit;
    /**
     * Holds the selected unit text, not a code, and is what addMaterial sends.
     */
    private String menuUnitKey = "---";
    Spinner turnofwork;
    Spinner serviceType;
    Spinner company;
    Spinner payType;

    /**
     * Activity types from the service; unlike the menu arrays this list has no placeholder entry
     * of its own.
     */
    List<ActivityType> mActTypes;
    /**
     * Static, so the effort flag is shared by every instance and keeps the value set by the latest
     * onCreate.
     */
    private static boolean isStarted = true;
    /**
     * Spinner position of the chosen activity type; addActivity reads mActTypes at this minus one
     * because position 0 is the placeholder, so position 2 means the second type.
     */
    int currentActTypeIndex = 0;
    /**
     * Made while the activity is constructed on the main thread, so runnables posted from the
     * timer task run there and may show a toast.
     */
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;
    /**
     * Set when this screen is created, so the notes page has them however it is reached. Being
     * static, they keep the last opened order's module and code across instances of this screen.
     */
    static String tempModule;
    static String tempmWoCode;
    /**
     * Today's date, taken once in onCreate, where every bill date picker opens; a picked date is
     * written only to the text field, not back here.
     */
    private int year, month, day;

    View layout;
    private ViewPager viewPager;
    MenuItem prevMenuItem;
    private FragmentManager fragmentManager;

    /**
     * True while billDate has focus, so a tap on a field that already has focus opens the picker
     * from the click listener, while gaining focus opens it from the focus listener.
     */
    private boolean isFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and drawer must be in place before ButterKnife.bind and the findViewById
        // calls below, which look up views inside that layout.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.list_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        ButterKnife.bind(this);

        issueDetailLL.setVisibility(View.GONE);
        workOrderDetailLL.setVisibility(View.VISIBLE);
        WebServiceHelper ws = new WebServiceHelper(this);

        mWoCode = getIntent().getStringExtra("workorderCode");
        mWoService = getIntent().getStringExtra("workorderService");
        mModuleCode = getIntent().getStringExtra("moduleCode");

        mWoStatus = getIntent().getStringExtra("workorderStatus");
        mWoType = getIntent().getStringExtra("module");
        tempModule = mModule;
        tempmWoCode = mWoCode;

        // Only the exact text "Open" marks the effort as started; a null or any other status
        // clears the static flag.
        effortStatus = ws.getEffortStatus(mWoCode);
        if (effortStatus != null && effortStatus.equals("Open")) {

            isStarted = true;
        } else {
            isStarted = false;
        }

        fragmentManager = getSupportFragmentManager();

        String woType;
        // A module of "space" labels the order with the locus string; a null, empty or any other
        // module gets the entity string.
        if (mWoType != null && !mWoType.isEmpty() && mWoType.equals("space")) {
            woType = getApplication().getResources().getString(R.string.locus_ie);
        } else {
            woType = getApplication().getResources().getString(R.string.entity_ie);
        }

        setTitle(mWoCode);
        mTypeView = findViewById(R.id.woDetailType);
        mCodeView = findViewById(R.id.woDetailCode);
        mStatusView = findViewById(R.id.woDetailStatus);

        mTypeView.setText(woType);
        mCodeView.setText(mWoCode);
        mStatusView.setText(mWoStatus);

        setupOperationButtons();

        // Year, month and day are stored for the bill date picker; the month follows Calendar and
        // counts from 0, as DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        viewPager = findViewById(R.id.viewpager);

        bottomNavigationView = findViewById(R.id.bottom_navigation_wo);
        bottomNavigationView.setVisibility(View.VISIBLE);
        // Returning false leaves the tapped item unchecked by the tap itself; the check moves in
        // onPageSelected once the pager changes page, so taps and swipes share one path.
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // The item ids map to pager positions 0, 1 and 2.
                        switch (item.getItemId()) {
                            case R.id.action_info:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.action_notes:
                                viewPager.setCurrentItem(2);
                                break;
                            case R.id.action_summary:
                                viewPager.setCurrentItem(0);
                                break;
                        }
                        return false;
                    }
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // prevMenuItem is null before the first page change, so that first time item 0,
                // which starts checked, is cleared instead. Swiping from page 0 to 1 clears item
                // 0, checks item 1 and remembers item 1.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);

            }
        });

        // The progress indicator stays up until GetIssueDetailTask ends, in onPostExecute or
        // onCancelled.
        super.showProgress(true);
        mAsyncTask = new GetIssueDetailTask();
        mAsyncTask.execute((Void) null);
    }

    /**
     * Shows a warning with one OK button that only closes it; from Lollipop on it uses the
     * platform Material alert theme, older versions the default dialog theme.
     */
    public void alert(String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this);
        builder.setTitle("Uyarı")
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Loads the order and all its lists in one background pass, then builds the pages or reports a
     * general error.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper ws = new WebServiceHelper(WorkorderDetailActivity.this);
            // The detail is the one required reply: if it is null the task returns false and no
            // pages are built. Each list after it replaces the order's own field only when
            // non-null, so a null list reply leaves whatever getWorkorderDetail put there.
            woOperations = ws.getWorkorderOperations(mWoCode);
            mWo = ws.getWorkorderDetail(mWoCode);
            if (mWo == null) return false;
            List<IssueActivity> activities = ws.getWorkorderActivities(mWoCode);
            if (activities != null) mWo.activities = activities;
            List<WorkerorderAttachment> attachments = ws.getWorkorderAttachments(mWoCode);
            if (attachments != null) mWo.wo_attachments = attachments;
            // Notes are requested by mModule, related items by mWoType from the intent, so the two
            // module values can differ.
            List<Notes> notes = ws.getNotes(mModule, mWoCode);
            if (notes != null) mWo.notes = notes;
            List<Wo_related> relateds = ws.getRelated(mWoType, mWoCode);
            if (relateds != null) mWo.relateds = relateds;
            List<Wo_resource> resources = ws.getWorkorderResources(mWoCode);
            if (resources != null) mWo.resources = resources;
            List<Wo_materials> materials = ws.getWorkorderSpareparts(mWoCode);
            if (materials != null) mWo.materials = materials;
            List<Wo_services> services = ws.getWorkorderServices(mWoCode);
            if (services != null) mWo.services = services;
            List<Wo_worklogs> worklogs = ws.getWorkorderWorklogs(mWoCode);
            if (worklogs != null) mWo.efforts = worklogs;

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the main thread, so setupViews may touch views; it needs mWo, which a true
            // result guarantees.
            mAsyncTask = null;
            showProgress(false);
            if (success) {
                setupViews();
            } else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    public void setupOperationButtons() {

    }

    /**
     * Inflates a fresh modal layout on each call and reveals only the section for the tapped
     * floating button. The view goes into the layout field because setPopup reads it from there.
     * Any other view id inflates the layout but shows no dialog.
     */
    public void setupAddActivityModal(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.workorder_info_modal, null);
        switch (view.getId()) {
            case R.id.floating_action_menu_resource:
                LinearLayout resourceLL = (LinearLayout) layout.findViewById(R.id.resource_staff_LL);
                resourceLL.setVisibility(View.VISIBLE);
                setPopup(resourceLL, "responsible");
                break;
            case R.id.floating_action_menu_service:
                LinearLayout serviceLL = (LinearLayout) layout.findViewById(R.id.serviceLL);
                serviceLL.setVisibility(View.VISIBLE);
                setPopup(serviceLL, "service");
                break;
            case R.id.floating_action_menu_material:
                LinearLayout materialLL = (LinearLayout) layout.findViewById(R.id.materail_LL);
                materialLL.setVisibility(View.VISIBLE);
                setPopup(materialLL, "material");
                break;
        }
    }

    /**
     * Builds the add dialog around the layout from setupAddActivityModal, looks up the section's
     * fields, starts the request for its first dropdown and shows the dialog.
     */
    private void setPopup(final LinearLayout sectionLayout, final String layoutName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // The buttons get null listeners here and real ones in onShow, because builder listeners
        // always close the dialog, while the add button must keep it open when a check fails.
        builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null);
        builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);

        // One single-placeholder adapter serves every dependent spinner, which stays disabled
        // until the spinner before it has a real pick and its own list arrives.
        String list[] = new String[]{"(Seçiniz)"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (!layoutName.isEmpty() && layoutName != null) {
            // Each branch keeps the section's views in fields, since the spinner setters, the add
            // check and onPreExecute all reach them there.
            if (layoutName.equals("service")) {
                builder.setTitle(getApplication().getResources().getString(R.string.add_service_serve));
                serviceType = (Spinner) sectionLayout.findViewById(R.id.serviceType);
                company = (Spinner) sectionLayout.findViewById(R.id.companySP);
                billDate = (EditText) sectionLayout.findViewById(R.id.billDateET);
                billNo = (EditText) sectionLayout.findViewById(R.id.billNoET);
                totalcost = (EditText) sectionLayout.findViewById(R.id.totalcostET);
                payType = (Spinner) sectionLayout.findViewById(R.id.payTypeSP);
                company.setAdapter(spinnerAdapter);
                company.setEnabled(false);

                payType.setAdapter(spinnerAdapter);
                payType.setEnabled(false);

                // Opens the picker on a tap only while isFocus is set, leaving a tap that brings
                // focus to the focus listener below.
                billDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (isFocus) {
                            DatePickerDialog datePickerDialog = new DatePickerDialog(WorkorderDetailActivity.this, R.style.picker,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onDateSet(DatePicker view, int year,
                                                              int monthOfYear, int dayOfMonth) {
                                            // DatePicker months count from 0, so 1 is added:
                                            // picking the third month gives monthOfYear 2, written
                                            // as 3. The text is day/month/year.
                                            billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth)
                                                    + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                                        }
                                    }, year, month, day);
                            datePickerDialog.show();
                        }

                    }
                });

                // Records focus for the click listener and opens the same picker when the field
                // gains focus.
                billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        isFocus = hasFocus;
                        if (hasFocus) {
                            DatePickerDialog datePickerDialog = new DatePickerDialog(WorkorderDetailActivity.this, R.style.picker,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onDateSet(DatePicker view, int year,
                                                              int monthOfYear, int dayOfMonth) {
                                            billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth)
                                                    + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                                        }
                                    }, year, month, day);
                            datePickerDialog.show();
                        }
                    }
                });

            } else if (layoutName.equals("material")) {
                builder.setTitle(getApplication().getResources().getString(R.string.add_material));

                // The store spinner is left enabled because its list loads first; product and unit
                // wait for a store and a product.
                storeSpinner = (Spinner) sectionLayout.findViewById(R.id.storeSP);

                productSpinner = (Spinner) sectionLayout.findViewById(R.id.productSP);
                amount = (EditText) sectionLayout.findViewById(R.id.amountET);
                unitSpinner = (Spinner) sectionLayout.findViewById(R.id.unitSP);
                productSpinner.setAdapter(spinnerAdapter);
                productSpinner.setEnabled(false);

                unitSpinner.setAdapter(spinnerAdapter);
                unitSpinner.setEnabled(false);

            } else if (layoutName.equals("responsible")) {
                builder.setTitle(getApplication().getResources().getString(R.string.add_resource_staff));

                responsibleSpinner = (Spinner) sectionLayout.findViewById(R.id.responsibleSP);
                turnofwork = (Spinner) sectionLayout.findViewById(R.id.turnofworkSP);
                turnofwork.setAdapter(spinnerAdapter);
                turnofwork.setEnabled(false);

            }

            // The section name doubles as the first request: "responsible" loads staff, "service"
            // loads service types and "material" loads stores.
            mOperationsGetTask = new IssueOperationsGetTask(layoutName);
            super.showProgress(true);
            mOperationsGetTask.execute((Void) null);

            // Kept in a field so the add button's handler can dismiss it before starting the save.
            addActivityDialog = builder.create();

            addActivityDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // getButton returns the buttons only once the dialog is shown, so they are
                    // styled and wired here.
                    Button btnPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnPositive.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                    btnNegative.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String op = null;
                            // Each section maps to one save operation; a failed check shows a
                            // warning and keeps the dialog and its input, leaving op null and
                            // isValid false.
                            boolean isValid = false;

                            if (layoutName.equals("note")) {
                                if (note.getText().toString() == null) {
                                    warningPopup("Lütfen not giriniz!");
                                } else {
                                    op = "addNote";
                                    isValid = true;
                                }
                            } else if (layoutName.equals("activity")) {
                                if (activities.getSelectedItem() == null) {
                                    warningPopup("Lütfen Aktivite Seçiniz!");
                                } else {
                                    op = "addActivity";
                                    isValid = true;
                                }
                            } else if (layoutName.equals("service")) {
                                // Position 0 of each spinner is its placeholder; -1 means no list yet.
                                if (billNo.getText().toString().isEmpty()
                                        || serviceType.getSelectedItemPosition() < 1
                                        || company.getSelectedItemPosition() < 1
                                        || billDate.getText().toString().isEmpty()
                                        || totalcost.getText().toString().isEmpty()
                                        || payType.getSelectedItemPosition() < 1) {
                                    warningPopup("Lütfen tüm alanları doldurunuz!");
                                } else {
                                    op = "addService";
                                    isValid = true;
                                }
                            } else if (layoutName.equals("material")) {
                                // The amount is only checked for being empty; any other text
                                // passes on to the server.
                                if (storeSpinner.getSelectedItemPosition() < 1
                                        || productSpinner.getSelectedItemPosition() < 1
                                        || amount.getText().toString().isEmpty()
                                        || unitSpinner.getSelectedItemPosition() < 1) {
                                    warningPopup("Lütfen tüm alanları doldurunuz!");
                                } else {
                                    op = "addMaterial";
                                    isValid = true;
                                }
                            } else if (layoutName.equals("responsible")) {
                                if (responsibleSpinner.getSelectedItemPosition() < 1
                                        || turnofwork.getSelectedItemPosition() < 1
                                ) {
                                    warningPopup("Lütfen tüm alanları doldurunuz!");
                                } else {
                                    op = "addResponsible";
                                    isValid = true;
                                }
                            }

                            // execute runs onPreExecute at once on this thread, so the task still
                            // reads the dismissed dialog's field views.
                            if (isValid) {
                                mOperationsTask = new IssueOperationsTask(op);
                                showProgress(true);
                                addActivityDialog.dismiss();
                                mOperationsTask.execute((Void) null);
                            }
                        }
                    });


                    // Cancel only closes the dialog; nothing picked in it is sent.
                    btnNegative.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                }
            });

            addActivityDialog.show();
        }
    }

    /**
     * Shows a non-cancelable message whose only button closes it. show must come before getButton,
     * which returns the button only after that, and the listener replaces the default click with a
     * plain dismiss.
     */
    private void warningPopup(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Row 0 of menuResponsible holds the codes and row 1 the shown names. The data carries the
     * placeholder at index 0 too, so spinner position p maps to index p.
     */
    public void setResponsibleSpinner() {
        if (menuResponsible == null) return;
        // Names are copied from index 1 on; slot 0 takes the prompt, and a null name leaves its
        // slot null.
        String spinnerList[] = new String[menuResponsible[0].length];
        spinnerList[0] = "Sorumlu (Seçiniz)";
        for (int i = 1; i < menuResponsible[0].length; i++)
            if (menuResponsible[1][i] != null) spinnerList[i] = menuResponsible[1][i];
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        responsibleSpinner.setAdapter(spinnerAdapter);
        responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 keeps the previous pick, since the placeholder carries no code. Staff
                // at position p sets menuResponsibleValue to row 0 column p, the code
                // addResponsible sends.
                if (position != 0) {
                    menuResponsibleValue = menuResponsible[0][position];
                    menuResponsibleKey = menuResponsible[1][position];
                }

                // A spinner reports position 0 once after an adapter is set, and the placeholder
                // check keeps that call from requesting shifts; each real pick requests the shift
                // list again and replaces its adapter.
                String item = responsibleSpinner.getSelectedItem().toString();
                if (menuResponsibleValue != null && !item.equals(spinnerList[0])) {
                    turnofwork.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("turnofwork");
                    showProgress(true);
                    mOperationsGetTask.execute((Void) null);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the shift spinner from menuTurnofWork in the same row layout as the staff list; this
     * ends that chain, so a pick only records the shift code for addResponsible.
     */
    public void setTurnofWorkSpinner() {
        if (menuTurnofWork == null) return;
        String spinnerList[] = new String[menuTurnofWork[0].length];
        spinnerList[0] = "Vardiya (Seçiniz)";
        for (int i = 1; i < menuTurnofWork[0].length; i++)
            spinnerList[i] = menuTurnofWork[1][i];
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        turnofwork.setAdapter(spinnerAdapter);
        turnofwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    menuTurnofWorkValue = menuTurnofWork[0][position];
                    menuTurnofWorkKey = menuTurnofWork[1][position];
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setActivitySpinner() {
        if (mActTypes == null) return;
        // mActTypes has no placeholder entry, so type i goes to position i + 1: three types make a
        // list of four rows.
        final String[] list = new String[mActTypes.size() + 1];
        list[0] = "Aktivite (Seçiniz)";
        for (int i = 0; i < mActTypes.size(); i++) {
            list[i + 1] = mActTypes.get(i).name;
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activities.setAdapter(spinnerAdapter);

        activities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Snackbar.make(activities, "Nothing Selected", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Sized from row 1 like the other server lists; a real store enables the product spinner and
     * requests that store's products by menuStoreValue, its code from row 0.
     */
    public void setStoreSpinner() {
        if (menuStore == null) return;
        String list[] = new String[menuStore[1].length];
        list[0] = "Depo (Seçiniz)";
        for (int i = 1; i < menuStore[1].length; i++)
            if (menuStore[1][i] != null) list[i] = menuStore[1][i];
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storeSpinner.setAdapter(spinnerAdapter);
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    menuStoreValue = menuStore[0][position];
                    menuStoreKey = menuStore[1][position];
                }
                // Same placeholder check as the staff spinner, so the initial position-0 call
                // requests no products.
                String item = storeSpinner.getSelectedItem().toString();
                if (menuStoreValue != null && !item.equals(list[0])) {
                    productSpinner.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("product");
                    showProgress(true);
                    mOperationsGetTask.execute((Void) null);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setProductSpinner() {
        if (menuProduct == null) return;
        String list[] = new String[menuProduct[1].length];
        list[0] = "Ürün (Seçiniz)";
        // The data carries the placeholder at index 0 too, so product i is placed at position i.
        // A list of length 1 holds only that placeholder.
        if (menuProduct[1].length != 1) {
            for (int i = 1; i < menuProduct[1].length; i++) {
                if (menuProduct[1][i] != null) {
                    list[i] = menuProduct[1][i];
                }

            }
        } else {
            // With only the placeholder entry, the server's text at index 0 replaces the prompt;
            // since the check below compares against list[0], that text starts no unit request.
            list[0] = menuProduct[1][0];
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(spinnerAdapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A product pick also records its unit from row 2, which is all the unit step
                // needs.
                if (position != 0) {
                    menuProductValue = menuProduct[0][position];
                    menuProductKey = menuProduct[1][position];
                    menuUnit = menuProduct[2][position];
                }
                String item = productSpinner.getSelectedItem().toString();
                // menuProductValue starts as "---", never null, so only the placeholder text check
                // keeps the initial call from loading units.
                if (menuProductValue != null && !item.equals(list[0])) {
                    unitSpinner.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("unit");
                    showProgress(true);
                    mOperationsGetTask.execute((Void) null);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The unit list is always the placeholder plus the single unit of the chosen product.
     */
    public void setUnitSpinner() {
        if (menuUnit == null) return;
        String list[] = new String[2];
        list[0] = "Birim (Seçiniz)";
        list[1] = menuUnit;
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(spinnerAdapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Stores the shown text, the unit itself; at position 0 that is the prompt, which
                // the add check rejects since it requires position 1.
                menuUnitKey = unitSpinner.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Head of the service chain: a real type enables the company spinner and loads companies,
     * whose pick then loads payment types.
     */
    public void setServiceTypeSpinner() {
        if (menuServiceType == null) return;
        String spinnerList[] = new String[menuServiceType[1].length];
        spinnerList[0] = "Servis Tipi (Seçiniz)";
        for (int i = 1; i < menuServiceType[1].length; i++)
            if (menuServiceType[1][i] != null) spinnerList[i] = menuServiceType[1][i];
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceType.setAdapter(spinnerAdapter);
        serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    menuServiceTypeValue = menuServiceType[0][position];
                    menuServiceTypeKey = menuServiceType[1][position];
                }
                String item = serviceType.getSelectedItem().toString();
                if (menuServiceTypeValue != null && !item.equals(spinnerList[0])) {
                    company.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("company");
                    showProgress(true);
                    mOperationsGetTask.execute((Void) null);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * A real company enables the payment type spinner and loads payment types. addService sends
     * menuCompanyValue, the company code.
     */
    public void setCompanySpinner() {
        if (menuCompany == null) return;
        String spinnerList[] = new String[menuCompany[1].length];
        spinnerList[0] = "Firma (Seçiniz)";
        for (int i = 1; i < menuCompany[1].length; i++)
            if (menuCompany[1][i] != null) spinnerList[i] = menuCompany[1][i];
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        company.setAdapter(spinnerAdapter);
        company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    menuCompanyValue = menuCompany[0][position];
                    menuCompanyKey = menuCompany[1][position];
                }
                // getCompany takes no argument, so every new service type pick loads the same
                // company list again.
                String item = company.getSelectedItem().toString();
                if (menuCompanyValue != null && !item.equals(spinnerList[0])) {
                    payType.setEnabled(true);
                    mOperationsGetTask = new IssueOperationsGetTask("paymenttype");
                    showProgress(true);
                    mOperationsGetTask.execute((Void) null);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * End of the service chain; a real pick records the payment type code that addService sends.
     */
    public void setPaymentTypeSpinner() {
        if (menuPaymentType == null) return;
        String spinnerList[] = new String[menuPaymentType[1].length];
        spinnerList[0] = "Ödeme Türü (Seçiniz)";
        for (int i = 1; i < menuPaymentType[1].length; i++)
            if (menuPaymentType[1][i] != null) spinnerList[i] = menuPaymentType[1][i];
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payType.setAdapter(spinnerAdapter);
        payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    menuPaymnetTypeValue = menuPaymentType[0][position];
                    menuPaymnetTypeKey = menuPaymentType[1][position];
                }
                payType.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setupInfoModal() {
    }

    /**
     * Runs only after GetIssueDetailTask succeeds, because the menu setup and the pages both read
     * mWo.
     */
    public void setupViews() {
        setupFloatingActionMenu();
        setupViewPager(viewPager);
        setupInfoModal();
    }


    public void setupFloatingActionMenu() {
        mWo.status.equals("Open");
    }

    /**
     * Saves one record from the add dialog. Text from the dialog is copied in onPreExecute on the
     * main thread, so doInBackground works only on strings and the pick fields.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String result;
        public String desc;
        public String errorInfo;

        public String bill_date;
        public String bill_no;
        public String total_cost;
        public String amount_text;

        @Override
        protected Boolean doInBackground(Void... params) {
            // An op not listed below leaves reply null and returns false.
            Boolean success = false;
            WebServiceHelper ws = new WebServiceHelper(WorkorderDetailActivity.this);

            String[] reply = null;
            switch (mOp) {
                case "addNote":
                    reply = ws.addNote(module, mWoCode, desc);
                    break;
                case "addMaterial":
                    // addMaterial sends the product code and the unit text, not a unit code.
                    reply = ws.addMaterial(module, menuProductValue, mWoCode, amount_text, menuUnitKey);
                    break;
                case "addResponsible":
                    reply = ws.addResourceStaff("xusr", menuResponsibleValue, workordercode, menuTurnofWorkValue);
                    break;
                case "addService":
                    // addService sends the codes held in the service type, company and payment
                    // type Value fields along with the typed bill number, date and cost.
                    reply = ws.addService(bill_no, menuCompanyValue, bill_date, total_cost, menuPaymnetTypeValue, menuServiceTypeValue, mWoCode);
                    break;
                case "addActivity":
                    String arr[];
                    // This case sets success itself and leaves reply null, so the check after the
                    // switch keeps its result.
                    arr = ws.addActivity(mWoCode, mActTypes.get(currentActTypeIndex - 1).code, desc, null, null, null, "", "workorder", "");
                    if (arr[0].equals("true")) {
                        errorInfo = arr[1];
                        result = "success";
                    } else {
                        errorInfo = arr[1];
                        result = "";
                    }
                    success = result.equals("success");

                    break;


            }
            // The add replies are {success, info}: "true" counts as success, info is kept. A null
            // reply, as when the server cannot be reached, counts as failure.
            if (reply != null) {
                success = "true".equals(reply[0]);
                errorInfo = reply[1];
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            // Copies only the fields the chosen operation needs; the others stay null.
            if (mOp.equals("addNote")) {
                desc = note.getText().toString();
            } else if (mOp.equals("addService")) {
                bill_no = billNo.getText().toString();
                bill_date = billDate.getText().toString();
                total_cost = totalcost.getText().toString();
            } else if (mOp.equals("addMaterial")) {
                amount_text = amount.getText().toString();
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;
            showProgress(false);


            // On success the same intent is started again, so the screen reloads with fresh data
            // from the server. A refused add shows the server's reply, and this screen stays.
            if (success) {
                finish();
                startActivity(getIntent());
            } else {
                // A null or empty server message falls back to a general error text.
                warningPopup(errorInfo == null || errorInfo.isEmpty() ? "Bir Hata oluştu" : errorInfo);
            }

        }

        @Override
        protected void onCancelled() {
            mOperationsTask = null;
            showProgress(false);
        }

        IssueOperationsTask(String op) {
            mOp = op;
        }
    }

    /**
     * Fetches one dropdown list in the background and, back on the main thread, passes it to the
     * matching set method; mOp picks both the request and the setter.
     */
    public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String result;

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper ws = new WebServiceHelper(WorkorderDetailActivity.this);

            switch (mOp) {
                case "activity":
                    mActTypes = ws.getAvailableActivities(workordercode, "workorder");
                    break;
                case "responsible":
                    // Staff are listed for the order's service taken from the intent.
                    menuResponsible = ws.getResponsible(mWoService);
                    break;
                case "turnofwork":
                    menuTurnofWork = ws.getTurnofWork();
                    break;
                case "material":
                    menuStore = ws.getStore();
                    break;
                case "product":
                    // Products are requested for the picked store's code.
                    menuProduct = ws.getProduct(menuStoreValue);
                    break;
                case "unit":
                    // menuUnit is the chosen product's unit, set when the product was picked.
                case "service":
                    menuServiceType = ws.getServiceType();
                    break;
                case "company":
                    menuCompany = ws.getCompany();
                    break;
                case "paymenttype":
                    menuPaymentType = ws.getPaymentType();
                    break;
            }
            // The result is true whatever the reply, so a request's outcome shows only through its
            // list; a null list leaves the spinner as it was, since each set method returns early
            // on null.
            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsGetTask = null;
            showProgress(false);
            if (success) {
                // At most one of these matches, since every op string differs.
                if (mOp.equals("activity")) setActivitySpinner();
                if (mOp.equals("responsible")) setResponsibleSpinner();
                if (mOp.equals("turnofwork")) setTurnofWorkSpinner();
                if (mOp.equals("material")) setStoreSpinner();
                if (mOp.equals("product")) setProductSpinner();
                if (mOp.equals("unit")) setUnitSpinner();
                if (mOp.equals("service")) setServiceTypeSpinner();
                if (mOp.equals("company")) setCompanySpinner();
                if (mOp.equals("paymenttype")) setPaymentTypeSpinner();
            } else {

                Snackbar.make(viewPager, result == null ? mOp + " Bir Hata oluştu" : result, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                notesFragment.onStart();
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
            showProgress(false);
        }

        IssueOperationsGetTask(String op) {
            mOp = op;
        }
    }

    /**
     * Builds, but does not schedule, a task that on each run posts to the main-thread handler a
     * toast of the current time, as toasts must be shown from the main thread.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        final Calendar c = Calendar.getInstance();
                        // The pattern gives a two-digit day, full month name and year, then hour
                        // of day, minutes, seconds and the AM/PM marker.
                        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
                        String date = df.format(c.getTime());

                        Toast.makeText(getApplicationContext(),
                                date, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }

    /**
     * Page order must match the positions in the navigation listener: summary 0, info 1, notes 2.
     * All three fragments share the one loaded order object.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        summaryFragment = new WorkorderSummaryFragment();
        infoFragment = new WorkorderInfoFragment();
        notesFragment = new WorkorderNotesFragment();

        infoFragment.workorder = mWo;
        notesFragment.workorder = mWo;
        summaryFragment.workorder = mWo;

        adapter.addFragment(summaryFragment);
        adapter.addFragment(infoFragment);
        adapter.addFragment(notesFragment);

        viewPager.setAdapter(adapter);
    }


    /**
     * Back always opens the list screen anew and closes this one, instead of returning to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, XlistsActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Nothing of its own is saved; a recreated screen reads the order code from its intent again
     * and reloads everything.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }
}
