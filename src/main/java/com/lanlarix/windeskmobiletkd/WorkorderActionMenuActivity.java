/*
 * Shows one section of a shared work-order form, picked by the layoutName extra: a service entry,
 * a material entry, a responsible-staff entry or a checklist. Lookup lists come from
 * WebServiceHelper through IssueOperationsGetTask. A real choice in one spinner enables the next
 * spinner in its chain and starts its fetch, so the chains run service type to company to payment
 * type, store to product to unit, and responsible to shift. send() checks the active section
 * against its placeholder labels and posts it with IssueOperationsTask, which on success opens the
 * work-order detail screen. The checklist is loaded, edited in its rows and sent by IssueTodoTask
 * from save().
 */
package com.lanlarix.windeskmobiletkd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.List;

/**
 * Expects the launching intent to carry layoutName, which picks the section shown, plus the
 * work-order extras workorderCode, moduleCode, module, workorderService and workorderStatus. These
 * are used in server requests and, after a successful add, passed on to the detail screen.
 */
public class WorkorderActionMenuActivity extends Activity {

    Spinner serviceType, company, payType, storeSpinner, productSpinner, unitSpinner, responsibleSpinner, turnofwork;
    EditText billDate, billNo, totalcost, amount;
    /**
     * Lookup tables from the server, indexed [row][position]. Row 0 holds the value sent back in
     * add requests and row 1 the text shown in the spinner, with index 0 holding the placeholder
     * entry. menuProduct also carries each product's unit in row 2.
     */
    String[][] menuServiceType, menuCompany, menuPaymentType, menuStore, menuProduct, menuTurnofWork;
    String[][] menuResponsible;
    /**
     * Unit of the most recently chosen product, copied from menuProduct row 2; setUnitSpinner
     * offers it as the only real choice.
     */
    String menuUnit;
    private String workordercode, module, moduleCode;
    private String menuCompanyValue, menuCompanyKey, menuPaymnetTypeValue, menuPaymnetTypeKey, menuServiceTypeValue, menuServiceTypeKey;
    /**
     * The responsible, shift, store, product and unit selections start as "---". The service,
     * company and payment selections start null, and the spinner listeners treat null as nothing
     * chosen.
     */
    private String activityLayoutName, menuResponsibleValue = "---", menuResponsibleKey = "---", menuTurnofWorkValue = "---", menuTurnofWorkKey = "---", menuStoreValue = "---", menuStoreKey = "---", menuProductValue = "---", menuProductKey = "---", menuUnitKey = "---";
    public String mWoStatus, mWoService, mWoCode;
    public String mModuleCode;
    public String mModule = "workorder";

    /**
     * Each of these holds the last task started of its kind and is cleared in that task's
     * onPostExecute or onCancelled. Starting a new fetch replaces the reference without waiting
     * for an earlier one to finish.
     */
    GetIssueDetailTask mAsyncTask;
    IssueOperationsTask mOperationsTask;
    IssueOperationsGetTask mOperationsGetTask;

    Workorder mWo;
    List<ActivityType> mActTypes;
    /**
     * Read only by the addActivity operation, which takes the entry before this index, so the
     * index counts from 1.
     */
    int currentActTypeIndex = 0;
    View layout;
    AlertDialog addActivityDialog;
    private ViewPager viewPager;
    private boolean woModuleCode;


    /**
     * Today's date, taken once in onCreate; both bill-date pickers open on it rather than on a
     * date already entered.
     */
    private int year, day, month;

    IssueTodoTask issueTodoTask;
    ListView todoList;
    /**
     * After setToDoList runs, temptResult and tResult refer to the same list object, so save()
     * edits the very items the adapter displays.
     */
    List<Checklist> tResult, temptResult;
    String type;
    SwipeRefreshLayout mSwipeRefreshLayout;

    ProgressDialog nDialog;

    RelativeLayout saveButtonRL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.workorder_info_modal);

        ButterKnife.bind(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.workorder_info_modal, null);

        module = getIntent().getStringExtra("module");
        activityLayoutName = getIntent().getStringExtra("layoutName");
        mWoService = getIntent().getStringExtra("workorderService");
        workordercode = getIntent().getStringExtra("workorderCode");
        // mWoCode and moduleCode both come from the moduleCode extra. mWoCode goes into the
        // addActivity request, and moduleCode is passed to the detail screen.
        mWoCode = getIntent().getStringExtra("moduleCode");
        mWoStatus = getIntent().getStringExtra("workorderStatus");
        moduleCode = getIntent().getStringExtra("moduleCode");
        module = getIntent().getExtras().getString("module");
        moduleCode = getIntent().getExtras().getString("moduleCode");

        Calendar mCurrentDate = Calendar.getInstance();
        year = mCurrentDate.get(Calendar.YEAR);
        month = mCurrentDate.get(Calendar.MONTH);
        day = mCurrentDate.get(Calendar.DAY_OF_MONTH);


        // Must run after the extras are read, because it picks the section from activityLayoutName
        // and the responsible fetch it starts uses mWoService.
        setPopup(activityLayoutName);
    }

    /**
     * If user clicks Cancel Button
     */
    @Optional
    @OnClick(R.id.cancel_button)
    public void cancel() {
        // Closes the screen without sending anything.
        finish();
    }

    /**
     * If user clicks Send Button
     */
    @Optional
    @OnClick(R.id.send_button)
    public void send() {
        // op stays null unless the active section passes its checks, and only then is a task
        // started. A section with no form here, such as the checklist, never sends from this
        // button.
        boolean allowSend = false;
        String op = null;

        if (activityLayoutName.equals("service")) {
            // Spinners are checked by their shown text against the placeholder labels, so these
            // strings must match index 0 of the lists set on the spinners. Text fields count as
            // missing only when empty, so whitespace passes.
            if (billNo.getText().toString().isEmpty() || billNo.getText().toString().equals("") || serviceType.getSelectedItem().toString().equals("Servis (Seçiniz)") || company.getSelectedItem().toString().equals("Firma (Seçiniz)") || billDate.getText().toString().isEmpty() || billDate.getText().toString().equals("") || totalcost.getText().toString().isEmpty() || totalcost.getText().toString().equals("") || payType.getSelectedItem().toString().equals("Ödeme Türü (Seçiniz)")) {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            } else {
                allowSend = true;
                op = "addService";
            }
        } else if (activityLayoutName.equals("material")) {
            // The store and unit placeholders are written by setStoreSpinner and setUnitSpinner.
            // The product check relies on the server list's first text entry carrying that label.
            if (storeSpinner.getSelectedItem().toString().equals("Depo (Seçiniz)") || productSpinner.getSelectedItem().toString().equals("Ürün (Seçiniz)") || amount.getText().toString().isEmpty() || amount.getText().toString().equals("") || unitSpinner.getSelectedItem().toString().equals("Birim (Seçiniz)")) {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            } else {
                allowSend = true;
                op = "addMaterial";
            }
        } else if (activityLayoutName.equals("responsible")) {
            // Both labels must equal the first text entry of the server lists, since
            // setResponsibleSpinner and setTurnofWorkSpinner show the data as it arrives.
            if (responsibleSpinner.getSelectedItem().toString().equals("Sorumlu (Seçiniz)") || turnofwork.getSelectedItem().toString().equals("Vardiya (Seçiniz)")) {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            } else {
                allowSend = true;
                op = "addResponsible";
            }
        }
        if (allowSend) {
            // The task copies the text fields in onPreExecute and takes the spinner choices from
            // the fields the listeners have already set.
            mOperationsTask = new IssueOperationsTask(op);
            mOperationsTask.execute((Void) null);
        }
    }

    /**
     * If user click 'Kaydet'
     * Save Todo List
     */
    @Optional
    @OnClick(R.id.saveBTN)
    public void save() {
        // Each row's check state and note are copied into its Checklist item before sending. The
        // tag suffixes must match the tags set by the row adapters that setToDoList picks.
        if ((type.equals("submaintenance"))) {
            String check = null, description = null;

            for (int i = 0; i < todoList.getAdapter().getCount(); i++) {
                // A row off screen has no views: its item keeps what the adapter stored in it.
                check = temptResult.get(i).status;
                description = temptResult.get(i).description;
                try {
                    // A checked box becomes "1" and an unchecked one "0". A missing view throws,
                    // the catch logs it, and the item keeps its stored status and description.
                    check = (((CheckBox) todoList.findViewWithTag(temptResult.get(i).code + "CHK")).isChecked()) ? "1" : "0";
                    description = ((EditText) todoList.findViewWithTag(temptResult.get(i).code + "DESC")).getText().toString();
                } catch (Exception e) {
                    Log.v("setToDoList", e.toString());
                }

                temptResult.get(i).status = check;
                temptResult.get(i).description = description;
            }
        } else if ((type.equals("subaudit"))) {
            String check = null, description = null;

            // Audit rows use a radio button for the status and read the note from a TextView, with
            // the same "1"/"0" encoding and fallback as the maintenance branch.
            for (int i = 0; i < todoList.getAdapter().getCount(); i++) {
                check = temptResult.get(i).status;
                description = temptResult.get(i).description;
                try {
                    check = (((RadioButton) todoList.findViewWithTag(temptResult.get(i).code + "RDB")).isChecked()) ? "1" : "0";
                    description = ((TextView) todoList.findViewWithTag(temptResult.get(i).code + "INFO")).getText().toString();
                } catch (Exception e) {
                    Log.v("setToDoList", e.toString());
                }

                temptResult.get(i).status = check;
                temptResult.get(i).description = description;
            }
        }

        // Runs for any type, including one that got no adapter, and sends temptResult as it now
        // stands.
        issueTodoTask = new IssueTodoTask();
        issueTodoTask.execute((Void) null);
    }

    /**
     * Tracks whether the bill-date field holds focus, so a click opens the picker only when the
     * focus listener has not just opened one.
     */
    private boolean isFocus = false;

    /**
     * Shows the section named by layoutName, sets up its spinner chain and then starts the fetch
     * for that same name. Dependent spinners get a one-item placeholder adapter and stay disabled
     * until the spinner before them has a real choice, which enables them and triggers their own
     * fetch.
     */
    private void setPopup(String layoutName) {

        // One placeholder adapter is shared by every dependent spinner in the section; each
        // spinner gets its own adapter once its data arrives.
        String[] spinnerList = {"(Seçiniz)"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // A null or empty name shows no section and starts no fetch.
        if (layoutName != null && !layoutName.isEmpty()) {
            if (layoutName.equals("service")) {
                setTitle(R.string.service_serve);

                LinearLayout ll = (LinearLayout) findViewById(R.id.serviceLL);
                ll.setVisibility(View.VISIBLE);

                serviceType = (Spinner) ll.findViewById(R.id.serviceType);
                company = (Spinner) ll.findViewById(R.id.companySP);
                billDate = (EditText) ll.findViewById(R.id.billDateET);
                billNo = (EditText) ll.findViewById(R.id.billNoET);
                totalcost = (EditText) ll.findViewById(R.id.totalcostET);
                payType = (Spinner) ll.findViewById(R.id.payTypeSP);

                company.setAdapter(adapter);
                company.setEnabled(false);
                payType.setAdapter(adapter);
                payType.setEnabled(false);

                // The first tap on the field gives it focus, and the focus listener opens the
                // picker. Later taps while it keeps focus reach this click listener instead, so
                // each tap opens one picker.
                billDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFocus) {
                            DatePickerDialog datePicker = new DatePickerDialog(WorkorderActionMenuActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear counts from 0, so 1 is added: the fifth day of
                                    // March arrives as dayOfMonth 5 and monthOfYear 2 and is
                                    // written with month 3, as day/month/year, with day and month
                                    // passed through padding_str. The parameter year shadows the
                                    // field, so the picked year is the one written.
                                    billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str((monthOfYear + 1)) + "/" + year);

                                }
                            }, year, month, day);
                            datePicker.show();

                        }

                    }
                });


                billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Set before the picker opens, so a later click knows the field already
                        // has focus.
                        isFocus = hasFocus;
                        if (hasFocus) {

                            DatePickerDialog datePicker = new DatePickerDialog(WorkorderActionMenuActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str((monthOfYear + 1)) + "/" + year);

                                }
                            }, year, month, day);
                            datePicker.show();

                        }


                    }
                });


            } else if (layoutName.equals("material")) {
                // Only the store list is fetched for this section. Product and unit wait until a
                // store, and then a product, has been chosen.
                LinearLayout ll = (LinearLayout) findViewById(R.id.materail_LL);
                ll.setVisibility(View.VISIBLE);

                storeSpinner = (Spinner) ll.findViewById(R.id.storeSP);
                productSpinner = (Spinner) ll.findViewById(R.id.productSP);
                amount = (EditText) ll.findViewById(R.id.amountET);
                unitSpinner = (Spinner) ll.findViewById(R.id.unitSP);

                productSpinner.setAdapter(adapter);
                productSpinner.setEnabled(false);
                unitSpinner.setAdapter(adapter);
                unitSpinner.setEnabled(false);
            } else if (layoutName.equals("responsible")) {
                // The responsible list is fetched for the work-order service in mWoService; the
                // shift spinner waits for a choice.
                LinearLayout ll = (LinearLayout) findViewById(R.id.resource_staff_LL);
                ll.setVisibility(View.VISIBLE);

                responsibleSpinner = (Spinner) ll.findViewById(R.id.responsibleSP);
                turnofwork = (Spinner) ll.findViewById(R.id.turnofworkSP);

                turnofwork.setAdapter(adapter);
                turnofwork.setEnabled(false);

            } else if (layoutName.equals("addtodolist")) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.addToDoList_LL);
                // The dialog stays up until setToDoList cancels it after the checklist arrives.
                showProgressDialog("Yükleniyor...");
                ll.setVisibility(View.VISIBLE);

                todoList = (ListView) findViewById(R.id.toDoListView);
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshtodolist);


                saveButtonRL = (RelativeLayout) findViewById(R.id.WoInfoModel_TODO_RL);
                // The save bar stays hidden until a non-empty checklist has loaded.
                saveButtonRL.setVisibility(View.GONE);

                // Pulling to refresh reloads the checklist, and setToDoList then sets a new
                // adapter over the fresh list, replacing the rows on screen.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mOperationsGetTask = new IssueOperationsGetTask(layoutName);
                        mOperationsGetTask.execute((Void) null);
                    }
                });

            }
            // Runs for every non-empty name. A name that matches no fetch case loads nothing, and
            // onPostExecute then calls no setter.
            mOperationsGetTask = new IssueOperationsGetTask(layoutName);
            mOperationsGetTask.execute((Void) null);
        }
    }


    /**
     * The OK listener is set after show(), because AlertDialog hands out its buttons only once it
     * is shown. This version just dismisses, so the screen stays open for another try.
     */
    private void warningPopup(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));


        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as warningPopup, but OK also finishes the activity. It is used where nothing is
     * left to do here, such as an empty checklist or a completed save.
     */
    private void warningPopupTODO(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));


        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the responsible spinner from menuResponsible, showing row 1 and storing row 0 as the
     * value that addResourceStaff sends. A real choice enables the shift spinner and fetches its
     * list.
     */
    public void setResponsibleSpinner() {
        if (menuResponsible != null) {

            // Row 0's length sets the item count, so row 1 must be at least as long; a null entry
            // leaves its slot null.
            String[] spinnerList = new String[menuResponsible[0].length];

            for (int i = 0; i < menuResponsible[0].length; i++) {
                if (menuResponsible[1][i] != null) spinnerList[i] = menuResponsible[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            responsibleSpinner.setAdapter(adapter);
            responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // A spinner reports position 0 once its adapter is set, so position 0 is
                    // skipped to keep the stored value and key unchanged. The data carries the
                    // same placeholder at index 0, so other positions read the data as they are.
                    if (position != 0) {
                        menuResponsibleValue = menuResponsible[0][position];
                        menuResponsibleKey = menuResponsible[1][position];
                    }

                    String item = responsibleSpinner.getSelectedItem().toString();
                    // Nothing happens for the placeholder or for an entry whose row 0 value is
                    // null. Otherwise the shift list is fetched, and it is fetched again on every
                    // later real selection.
                    if (menuResponsibleValue == null || item.equals(spinnerList[0])) {

                    } else {
                        turnofwork.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("turnofwork");
                        mOperationsGetTask.execute((Void) null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Last link of the responsible chain: choosing a shift only records its value and key for the
     * send.
     */
    public void setTurnofWorkSpinner() {
        if (menuTurnofWork != null) {

            String[] spinnerList = new String[menuTurnofWork[0].length];

            for (int i = 0; i < menuTurnofWork[0].length; i++) {
                if (menuTurnofWork[1][i] != null) spinnerList[i] = menuTurnofWork[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            turnofwork.setAdapter(adapter);
            turnofwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {
                        menuTurnofWorkValue = menuTurnofWork[0][position];
                        menuTurnofWorkKey = menuTurnofWork[1][position];
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Builds the store spinner. A real choice stores the store's value, enables the product
     * spinner and fetches products for that store.
     */
    public void setStoreSpinner() {
        if (menuStore != null) {

            // first entry is the placeholder, followed by all stores
            String[] spinnerList = new String[menuStore[1].length];
            // Writing index 0 here keeps the label equal to the one send() checks, whatever the
            // server put in that slot.
            spinnerList[0] = "Depo (Seçiniz)";
            for (int i = 1; i < menuStore[1].length; i++) {
                if (menuStore[1][i] != null) spinnerList[i] = menuStore[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            storeSpinner.setAdapter(adapter);
            storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {
                        // The placeholder stands at index 0 of the data too, so position p maps
                        // to data index p. For example, position 1 is the first store.
                        menuStoreValue = menuStore[0][position];
                        menuStoreKey = menuStore[1][position];
                    }

                    String item = storeSpinner.getSelectedItem().toString();
                    if (menuStoreValue == null || item.equals(spinnerList[0])) {
                    } else {
                        productSpinner.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("product");
                        mOperationsGetTask.execute((Void) null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Shows menuProduct row 1. Picking a product also copies its unit from row 2 into menuUnit
     * before the unit fetch, and setUnitSpinner then reads it.
     */
    public void setProductSpinner() {
        if (menuProduct != null) {

            String[] spinnerList = new String[menuProduct[1].length];

            for (int i = 0; i < menuProduct[1].length; i++) {
                if (menuProduct[1][i] != null) spinnerList[i] = menuProduct[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            productSpinner.setAdapter(adapter);
            productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {
                        menuProductValue = menuProduct[0][position];
                        menuProductKey = menuProduct[1][position];
                        // menuProduct must carry a third row holding each product's unit.
                        menuUnit = menuProduct[2][position];
                    }
                    String item = productSpinner.getSelectedItem().toString();
                    if (menuProductValue == null || item.equals(spinnerList[0])) {

                    } else {
                        unitSpinner.setEnabled(true);
                        // The unit fetch also reloads service types by falling through, then
                        // builds the unit spinner from menuUnit.
                        mOperationsGetTask = new IssueOperationsGetTask("unit");
                        mOperationsGetTask.execute((Void) null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Offers exactly two entries: the placeholder label that send() checks for, and the chosen
     * product's unit.
     */
    public void setUnitSpinner() {
        if (menuUnit != null) {

            String[] spinnerList = new String[2];

            spinnerList[0] = "Birim (Seçiniz)";

            // Runs once, for index 1.
            for (int i = 1; i < 2; i++) {
                if (menuUnit != null) spinnerList[i] = menuUnit;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            unitSpinner.setAdapter(adapter);
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the shown text itself, placeholder included. send() rejects the
                    // placeholder by its label, and addMaterial receives the unit text as stored.
                    menuUnitKey = unitSpinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


    }

    /**
     * Builds the service-type spinner from menuServiceType row 1. A real choice enables the
     * company spinner and fetches companies.
     */
    public void setServiceTypeSpinner() {
        if (menuServiceType != null) {

            String[] spinnerList = new String[menuServiceType[1].length];

            for (int i = 0; i < menuServiceType[1].length; i++) {
                if (menuServiceType[1][i] != null) spinnerList[i] = menuServiceType[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            serviceType.setAdapter(adapter);
            serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {
                        menuServiceTypeValue = menuServiceType[0][position];
                        menuServiceTypeKey = menuServiceType[1][position];
                    }
                    String item = serviceType.getSelectedItem().toString();
                    if (menuServiceTypeValue == null || item.equals(spinnerList[0])) {

                    } else {
                        company.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("company");
                        mOperationsGetTask.execute((Void) null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Builds the company spinner. A real choice enables the payment-type spinner and fetches
     * payment types.
     */
    public void setCompanySpinner() {
        if (menuCompany != null) {

            String[] spinnerList = new String[menuCompany[1].length];

            for (int i = 0; i < menuCompany[1].length; i++) {
                if (menuCompany[1][i] != null) spinnerList[i] = menuCompany[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            company.setAdapter(adapter);
            company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {
                        menuCompanyValue = menuCompany[0][position];
                        menuCompanyKey = menuCompany[1][position];
                    }
                    String item = company.getSelectedItem().toString();
                    if (menuCompanyValue == null || item.equals(spinnerList[0])) {

                    } else {
                        payType.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("paymenttype");
                        mOperationsGetTask.execute((Void) null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Each call creates a new dialog and keeps only the latest in nDialog, so cancelProgressDialog
     * closes just that one.
     */
    public void showProgressDialog(String Message) {
        nDialog = new ProgressDialog(WorkorderActionMenuActivity.this);
        nDialog.setMessage(Message);
        nDialog.show();
    }

    public void cancelProgressDialog() {
        if (nDialog != null) nDialog.cancel();
    }

    /**
     * Set Todo List
     */
    public void setToDoList() {
        // Closes the loading dialog that setPopup opened for the checklist section.
        cancelProgressDialog();

        if (tResult.size() != 0) {
            // The first item's type picks the row layout for the whole list, and save() later
            // sends the same type.
            type = tResult.get(0).type;
            temptResult = tResult;
            saveButtonRL.setVisibility(View.VISIBLE);

            if ((type.equals("submaintenance"))) {
                WoTodo_SubmAdapter adapter = new WoTodo_SubmAdapter(this, tResult);
                todoList.setAdapter(adapter);
                todoList.setFocusable(true);
            } else if ((type.equals("subaudit"))) {
                WoTodo_SubauditAdapter adapter = new WoTodo_SubauditAdapter(this, tResult);
                todoList.setAdapter(adapter);
            } else {
                // An unknown type gets no adapter, so the list stays empty while the save bar is
                // shown.
                Log.v("setToDoList", type);
            }
        } else {
            // An empty list closes the screen once the user presses OK.
            warningPopupTODO("Yapılacaklar Listesi Boş");
        }
    }

    /**
     * End of the service chain: the choice is only recorded for addService.
     */
    public void setPaymentTypeSpinner() {
        if (menuPaymentType != null) {

            // first entry is the placeholder, followed by all payment types
            String[] spinnerList = new String[menuPaymentType[1].length];
            spinnerList[0] = "Ödeme Türü (Seçiniz)";
            for (int i = 1; i < menuPaymentType[1].length; i++) {
                if (menuPaymentType[1][i] != null) spinnerList[i] = menuPaymentType[1][i];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            payType.setAdapter(adapter);
            payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0) {
                        menuPaymnetTypeValue = menuPaymentType[0][position];
                        menuPaymnetTypeKey = menuPaymentType[1][position];
                    }
                    payType.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Its background step returns true without doing any work, so onPostExecute always calls
     * setupOperationButtons.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            if (success) {
                setupOperationButtons();
            } else
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }

    /**
     * Inflates a separate copy of the layout with no parent and points each form field at the view
     * with the same id in that copy.
     */
    public void setupOperationButtons() {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.workorder_info_modal, null);

        serviceType = (Spinner) view.findViewById(R.id.serviceType);
        company = (Spinner) view.findViewById(R.id.companySP);
        billDate = (EditText) view.findViewById(R.id.billDateET);
        billNo = (EditText) view.findViewById(R.id.billNoET);
        totalcost = (EditText) view.findViewById(R.id.totalcostET);
        payType = (Spinner) view.findViewById(R.id.payTypeSP);
        storeSpinner = (Spinner) view.findViewById(R.id.storeSP);
        productSpinner = (Spinner) view.findViewById(R.id.productSP);

        amount = (EditText) view.findViewById(R.id.amountET);
        unitSpinner = (Spinner) view.findViewById(R.id.unitSP);

        responsibleSpinner = (Spinner) view.findViewById(R.id.responsibleSP);
        turnofwork = (Spinner) view.findViewById(R.id.turnofworkSP);
    }

    /**
     * Posts the form of the active section. Text is copied in onPreExecute on the UI thread,
     * because doInBackground runs on a worker thread where views must not be read.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {

        public String result, errorInfo;
        public String mOp, bill_no, bill_date, total_cost, amount_text, desc;

        IssueOperationsTask(String mOp) {
            this.mOp = mOp;
        }

        @Override
        protected void onPreExecute() {

            if (mOp.equals("addService")) {
                bill_no = billNo.getText().toString();
                bill_date = billDate.getText().toString();
                total_cost = totalcost.getText().toString();
            } else if (mOp.equals("addMaterial")) {
                amount_text = amount.getText().toString();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper woHelper = new WebServiceHelper(WorkorderActionMenuActivity.this);

            String[] reply = null;
            switch (mOp) {
                case "addService":
                    // addService receives the stored row 0 values of company, payment type and
                    // service type, plus workordercode.
                    reply = woHelper.addService(bill_no, menuCompanyValue, bill_date, total_cost, menuPaymnetTypeValue, menuServiceTypeValue, workordercode);
                    break;
                case "addMaterial":
                    reply = woHelper.addMaterial(module, menuProductValue, workordercode, amount_text, menuUnitKey);
                    break;
                case "addResponsible":
                    // The fixed "xusr" string is passed as it stands.
                    reply = woHelper.addResourceStaff("xusr", menuResponsibleValue, workordercode, menuTurnofWorkValue);
                    break;
                case "addActivity":
                    // The activity type is taken at currentActTypeIndex minus 1. This branch sets
                    // result itself and leaves reply null, so the reply block below is skipped.
                    String[] updateResult = woHelper.addActivity(mWoCode, mActTypes.get(currentActTypeIndex - 1).code, desc,
                            null, null, null, "", "workorder", "");
                    if (updateResult[0].equals("true")) {
                        errorInfo = updateResult[1];
                        result = "success";
                    } else {
                        errorInfo = updateResult[1];
                        return false;
                    }
                    break;
            }
            // The add replies are {success, info}: "true" counts as success, info is kept.
            if (reply != null) {
                result = reply[0].equals("true") ? "success" : null;
                errorInfo = reply[1];
            }

            // For example, a reply of {"false", "x"} leaves result null and errorInfo "x", so the
            // task returns false and the popup shows x. An unknown op leaves both reply and result
            // null and ends in false with the generic message.
            if (result != null && result.equals("success")) {
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;

            // A refused entry shows the server's reply, and the form stays for another try.
            if (!success) {
                warningPopup(errorInfo == null || errorInfo.isEmpty() ? "Bir Hata oluştu" : errorInfo);
                return;
            }

            // On success this screen closes and the work-order detail screen opens. It gets the
            // same work-order extras this screen received, marked with fromWorkorder.
            Intent wodetailActivity = new Intent(WorkorderActionMenuActivity.this, WorkorderDetailActivity.class);
            // finish() only marks this screen to close; the method still goes on to start the
            // detail screen.
            finish();
            wodetailActivity.putExtra("workorderCode", workordercode);
            wodetailActivity.putExtra("moduleCode", moduleCode);
            wodetailActivity.putExtra("module", module);
            wodetailActivity.putExtra("workorderService", mWoService);
            wodetailActivity.putExtra("workorderStatus", mWoStatus);
            wodetailActivity.putExtra("fromWorkorder", true);
            startActivity(wodetailActivity);
        }

        @Override
        protected void onCancelled() {
            mOperationsTask = null;
        }
    }

    /**
     * Loads one lookup table, or the checklist, chosen by mOp, into the activity's fields on a
     * worker thread. onPostExecute then calls the setter that builds the matching spinner or list,
     * so the setters always read data that has finished loading.
     */
    public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {

        public String result, mOp;

        IssueOperationsGetTask(String mOp) {
            this.mOp = mOp;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper woHelper = new WebServiceHelper(WorkorderActionMenuActivity.this);

            switch (mOp) {
                case "addtodolist":
                    tResult = woHelper.getWorkorderChecklist(workordercode);
                    break;
                case "unit":
                    // menuUnit is the chosen product's unit, set when the product was picked.
                    // falls through: service types are loaded as well
                case "service":
                    menuServiceType = woHelper.getServiceType();
                    break;
                case "material":
                    menuStore = woHelper.getStore();
                    break;
                case "responsible":
                    // Responsible staff are fetched for the work-order service passed in.
                    menuResponsible = woHelper.getResponsible(mWoService);
                    break;
                case "turnofwork":
                    menuTurnofWork = woHelper.getTurnofWork();
                    break;
                case "company":
                    menuCompany = woHelper.getCompany();
                    break;
                case "paymenttype":
                    menuPaymentType = woHelper.getPaymentType();
                    break;
                case "product":
                    // Uses the store value chosen in setStoreSpinner.
                    menuProduct = woHelper.getProduct(menuStoreValue);
                    break;
            }
            // Returns true whatever the helper returned, so a null table still reaches the
            // setters, whose null checks then build nothing.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsGetTask = null;
            if (success) {
                // Each op matches at most one setter. The "unit" op also loaded service types but
                // only rebuilds the unit spinner.
                if (mOp.equals("responsible")) setResponsibleSpinner();
                if (mOp.equals("turnofwork")) setTurnofWorkSpinner();
                if (mOp.equals("material")) setStoreSpinner();
                if (mOp.equals("product")) setProductSpinner();
                if (mOp.equals("unit")) setUnitSpinner();
                if (mOp.equals("service")) setServiceTypeSpinner();
                if (mOp.equals("company")) setCompanySpinner();
                if (mOp.equals("paymenttype")) setPaymentTypeSpinner();
                if (mOp.equals("addtodolist")) {
                    // Stops the pull-to-refresh indicator whether the load came from a swipe or
                    // from setPopup.
                    mSwipeRefreshLayout.setRefreshing(false);
                    setToDoList();
                }
            } else {
                Snackbar.make(viewPager, (result == null) ? "Bir Hata oluştu" : result, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
        }
    }


    /**
     * Sends the edited checklist, with its type, on a worker thread.
     */
    public class IssueTodoTask extends AsyncTask<Void, Void, Boolean> {

        IssueTodoTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            issueTodoTask = null;
            Boolean tempResult = new WebServiceHelper(WorkorderActionMenuActivity.this).setWorkorderChecklist(workordercode, temptResult, type);
            // A null reply from the helper counts as failure.
            return tempResult != null && tempResult;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            issueTodoTask = null;

            if (success) {
                // Success closes the screen after OK; failure keeps it open so the user can save
                // again.
                warningPopupTODO("Değişiklikler Kaydedildi");
            } else {
                warningPopup("Değişiklikler Kaydedilemedi. Lütfen Tekrar Deneyiniz");
            }
        }
    }


}
