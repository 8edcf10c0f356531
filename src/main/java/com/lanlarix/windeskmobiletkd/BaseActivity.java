/*
 * Wraps each screen's layout in a navigation drawer, routes drawer choices to the other main
 * screens or to logout, and, when opened for a work order, builds an action menu from that work
 * order's state. In work-order mode, onCreateOptionsMenu fetches the status and detail, keeps the
 * detail in the static mWo and enables items according to the actual start and end dates. A chosen
 * item either starts WorkorderActionMenuActivity or opens one shared popup that settingsClicked
 * configures per action. The popup's OK button records the operation key in the field item, and
 * IssueOperationsTask sends it to the web service, after which the activity restarts itself with
 * its own intent to reload. The status lists must be fetched before settingsClicked runs so that
 * setupSituationSpinner can bind them, and onCreateDrawer must run after setContentView because it
 * reads mDrawerLayout.
 */
package com.lanlarix.windeskmobiletkd;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses share the drawer, the work-order menu, the photo handling and the background tasks
 * defined here; the int constants identify screens so the drawer can tell which one is showing.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    //main menu items
    public static final int ANNOUNCEMENTACTIVITY = 1;
    public static final int XLISTACTIVITY = 2;
    public static final int ISSUESEARCHACTIVITY = 3;
    public static final int ALERTSACTIVITY = 4;
    public static final int WORKORDERACTIVITY = 5;
    public static final int ENTITYCARDACTIVITY = 6;
    /**
     * Holds one of the screen constants above; onNavigationItemSelected compares it with the
     * chosen destination so that picking the current screen neither restarts nor finishes it.
     */
    public int upperClass;
    /**
     * Filled by WebServiceHelper.getXdrpStatuses just before settingsClicked runs;
     * setupSituationSpinner binds whichever of the three arrays is non-null.
     */
    String[][] woLocList;
    String[][] woEntityList;
    String[][] woEffortTypeList;
    ProgressDialog nDialog;
    TextView txtFullname;
    String workorderServiceCode;
    /**
     * Read from the "fromWorkorder" intent extra; it alone decides whether the work-order menu or
     * the main menu is inflated, and every self-restart sets that extra to true.
     */
    boolean fromWorkorderActivity = false;
    DrawerLayout mDrawerLayout;
    FrameLayout actContent;
    SharedPreferences prefs;
    /**
     * The three task references are kept while a task runs, and each task clears its own reference
     * in onPostExecute and onCancelled.
     */
    UserLogoutTask mAsyncTask;
    IssueOperationsTask mOperationsTask;
    GetIssueDetailTask mTask;
    NavigationView navigationView;
    String workordercode;
    /**
     * Static, so every instance of this activity shares it; onCreateOptionsMenu writes it on the
     * main thread, GetIssueDetailTask overwrites it in the background, and the information popup
     * reads it.
     */
    static Workorder mWo;
    static Workorder mWo2;
    static Entity mEntity;
    /**
     * The bitmap that is previewed, rotated by the rotate buttons and Base64-encoded for upload;
     * each rotation replaces it with a new bitmap.
     */
    private Bitmap cameraPhotoThumpnail;
    /**
     * Set by createImageFile before the camera starts and read back in onCaptureImageResult,
     * because with EXTRA_OUTPUT the camera writes to this file and returns no image in the result
     * intent.
     */
    protected String cameraPhotoPath;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int REQUEST_FROM_GALLERY = 1;
    private View mProgressView;
    /**
     * True while the work order has no actual start date; onOptionsItemSelected then treats the
     * stop_effor item as "start", and when it is false the item asks for confirmation and ends the
     * work order.
     */
    private boolean isOpen;
    private String moduleCode;
    /**
     * The menu kept from onCreateOptionsMenu so that the option handlers can enable or disable
     * items after the menu is built; it is set only when the work order is not Closed.
     */
    private Menu tempMenu;
    /**
     * Status returned by the web service, as opposed to workorderStatus below, which is copied
     * from the intent and passed on to WorkorderActionMenuActivity.
     */
    private String woStatus;
    private String workorderStatus;
    TextView woInfoPriority, woActualStartDate, woActualEndDate, woActualTime, woDownTime, woPermissionNeed, woCloseNeed, woWorkSafetyNeed, woEnfectionRisk;
    LinearLayout actionsLL, workperiod;
    RelativeLayout infoRL;
    /**
     * The shared action popup created at the end of settingsClicked; addOperation and the image
     * buttons dismiss it.
     */
    AlertDialog alertDialog;
    private AlertDialog confirmdialog;
    View layout;
    String module;
    EditText description, dayperiod, timeperiod, minuteperiod, startDate, totalcost, amount, billNo, billDate, activityDesc;
    Spinner company, payType, activities, spinner, turnofwork, productSpinner, serviceType, responsibleSpinner, unitSpinner, storeSpinner;
    /**
     * Operation key consumed by IssueOperationsTask: "stop", "updateEntity", "updateSpace",
     * "addEffort" or "addShutdownTime"; it is set in settingsClicked and in the popup's onShow.
     */
    String item;
    RelativeLayout imageRL;
    Button takePhoto, imageAddBtn, imageCancelBtn;
    ImageView imageView;
    /**
     * Base64 JPEG text of the current photo; the close and cancel buttons reset it to null.
     */
    String baseImage;
    Button fromGallery;
    /**
     * Reply of the last attachment upload; only the exact string "success" counts as success.
     */
    public String result;
    ImageButton closeIcon;
    DatePicker datePicker;


    /**
     * Codes chosen in the status spinner, sent by IssueOperationsTask; each keeps "---" until a
     * spinner selection writes it.
     */
    private String woLoc = "---";
    private String woEntity = "---";
    private String woEffortType = "---";
    /**
     * Last focus state of the start-date or bill-date field; the bill-date click handler opens a
     * picker only while the field already has focus.
     */
    private boolean isFocus = false;
    /**
     * True only for the information popup, which builds and shows its own dialog, so the shared
     * action dialog at the end of settingsClicked is skipped.
     */
    private boolean isInfo = false;
    private boolean isStop = false;
    EditText note;
    /**
     * Initial date for the date pickers; month is zero-based as returned by Calendar.
     */
    private int year;
    private int month;
    private int day;
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Initial hour and minute for the time picker that follows the date picker on the effort start
     * field.
     */
    private int mHour;
    private int mMinute;

    /**
     * Last result of getScreenSize: height at index 0, width at index 1.
     */
    int[] arr = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the setContentView override below, which inflates a drawer root and places
        // the given layout inside its frame_container.
        setContentView(R.layout.base_activity);
        ButterKnife.bind(this);

        // The date and time used as the starting values of the date and time pickers.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Asks the framework to rebuild the options menu, so that onCreateOptionsMenu runs again
        // and re-reads the intent extras.
        invalidateOptionsMenu();

    }

    /**
     * Binds the drawer UI: shows the stored "fullname" preference (empty when missing) in the
     * header, installs the toolbar and the drawer toggle, and registers this activity as the
     * navigation listener.
     */
    protected void onCreateDrawer(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        txtFullname = (TextView) header.findViewById(R.id.txtFullname);
        txtFullname.setText(prefs.getString("fullname", ""));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both views are looked up in mDrawerLayout, the root kept by setContentView, so calling
        // this before setContentView leaves mDrawerLayout null and the lookup throws.
        actContent = (FrameLayout) mDrawerLayout.findViewById(R.id.frame_container);
        mProgressView = (View) mDrawerLayout.findViewById(R.id.base_progress);
        // The toggle ties the toolbar's home icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Work-order mode fetches the status and the full detail through WebServiceHelper before
        // the item states are chosen.
        final WebServiceHelper wsh = new WebServiceHelper(BaseActivity.this);
        // Without extras the flag keeps its current value, which is false on a fresh instance, so
        // the main menu is used.
        if (getIntent().getExtras() != null) {
            fromWorkorderActivity = getIntent().getExtras().getBoolean("fromWorkorder");
        }
        Log.v("fromworkorder", String.valueOf(fromWorkorderActivity));
        if (fromWorkorderActivity) {
            getMenuInflater().inflate(R.menu.setting_menu, menu);
            // In work-order mode all five values come from the intent and are kept in fields, so
            // that the option handlers can pass them on in intents and web calls.
            module = getIntent().getExtras().getString("module");
            workordercode = getIntent().getExtras().getString("workorderCode");
            workorderServiceCode = getIntent().getExtras().getString("workorderService");
            moduleCode = getIntent().getExtras().getString("moduleCode");
            workorderStatus = getIntent().getExtras().getString("workorderStatus");
            // Module rules: "cfg" disables the locus item, "space" disables the entity item, and
            // any other non-empty module disables both.
            if (!module.isEmpty()) {
                if (module.equals("cfg")) {
                    menu.findItem(R.id.locus_setting_item).setEnabled(false);
                }
                if (module.equals("space")) {
                    menu.findItem(R.id.entity_setting_item).setEnabled(false);
                }
                if (!module.equals("space") && !module.equals("cfg")) {
                    menu.findItem(R.id.entity_setting_item).setEnabled(false);
                    menu.findItem(R.id.locus_setting_item).setEnabled(false);
                }
            }
            woStatus = wsh.getWoStatus(workordercode);
            final Workorder workorderDetail = wsh.getWorkorderDetail(workordercode);
            // The detail is kept in the static mWo for the information popup; GetIssueDetailTask
            // refreshes it later.
            mWo = workorderDetail;
            Log.v("wostatus", String.valueOf(woStatus));
            // A Closed work order disables every action and greys out the start item. Otherwise,
            // once the detail has been loaded into the static mWo, its actual dates decide the state:
            if (woStatus != null && woStatus.equals("Closed")) {
                setMenuItemsDisable(menu);
                MenuItem item = menu.findItem(R.id.stop_effor);
                SpannableString spanString = new SpannableString("İş Emrine Başla");
                spanString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spanString.length(), 0);
                item.setTitle(spanString);
                menu.findItem(R.id.stop_effor).setEnabled(false);
            } else {
                final MenuItem item = menu.findItem(R.id.stop_effor);
                tempMenu = menu;
                if (mWo != null) {
                    Log.v("startdate1", String.valueOf(workorderDetail.actual_startdate));
                    // Not yet started, e.g. actual_startdate "": isOpen becomes true, every action
                    // item is disabled, and only the green start item stays enabled.
                    if (workorderDetail.actual_startdate == null || workorderDetail.actual_startdate.equals("")) {
                        Log.v("wostatus1", String.valueOf(woStatus));
                        isOpen = true;

                        setMenuItemsDisable(menu);
                        SpannableString spanString = new SpannableString("İş Emrine Başla");
                        spanString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, spanString.length(), 0);
                        item.setTitle(spanString);
                        menu.findItem(R.id.stop_effor).setEnabled(true);

                    } else {
                        // Started but not ended: isOpen becomes false, setMenuItemsEnable applies
                        // the module rules, and the item turns into the red finish entry.
                        if (workorderDetail.actual_startdate != null && !workorderDetail.actual_startdate.equals("")) {
                            if (workorderDetail.actual_enddate == null || workorderDetail.actual_enddate.equals("")) {
                                Log.v("wostatus2", String.valueOf(woStatus));
                                isOpen = false;
                                setMenuItemsEnable(menu);
                                SpannableString spanString = new SpannableString("İş Emrini Bitir");
                                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                                item.setTitle(spanString);
                                menu.findItem(R.id.stop_effor).setEnabled(true);

                            } else {
                                // Both actual dates set: the work order is treated as finished, so
                                // every action item is disabled and the start item is shown greyed
                                // out.
                                Log.v("wostatus3", String.valueOf(woStatus));
                                setMenuItemsDisable(menu);
                                SpannableString spanString = new SpannableString("İş Emrine Başla");
                                spanString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spanString.length(), 0);
                                item.setTitle(spanString);
                                menu.findItem(R.id.stop_effor).setEnabled(false);
                            }
                        }
                    }
                }
            }
        } else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        // Returning true displays the menu in both modes.
        return true;
    }

    /**
     * The module decides which of the entity, locus and todo list items are enabled.
     */
    private void setMenuItemsEnable(Menu menu) {
        menu.findItem(R.id.file_setting_item).setEnabled(true);
        menu.findItem(R.id.service).setEnabled(true);
        menu.findItem(R.id.material).setEnabled(true);
        menu.findItem(R.id.resource).setEnabled(true);
        if (module.equals("cfg")) {
            menu.findItem(R.id.locus_setting_item).setEnabled(false);
            menu.findItem(R.id.entity_setting_item).setEnabled(true);
        }
        if (module.equals("space")) {
            menu.findItem(R.id.locus_setting_item).setEnabled(true);
            menu.findItem(R.id.entity_setting_item).setEnabled(false);
        }
        if (!module.equals("space") && !module.equals("cfg")) {
            menu.findItem(R.id.entity_setting_item).setEnabled(false);
            menu.findItem(R.id.locus_setting_item).setEnabled(false);
        }
        // The to-do list is available for every module except "submaintenance" and "subaudit".
        if (!module.equals("submaintenance") && !module.equals("subaudit")) {
            menu.findItem(R.id.todolist).setEnabled(true);
            menu.findItem(R.id.todolist).setEnabled(true);
        } else {
            menu.findItem(R.id.todolist).setEnabled(false);
        }

        menu.findItem(R.id.shutdown_setting_item).setEnabled(true);
        menu.findItem(R.id.efort_setting_item).setEnabled(true);
        menu.findItem(R.id.information).setEnabled(true);
    }

    private void setMenuItemsDisable(Menu menu) {
        menu.findItem(R.id.file_setting_item).setEnabled(false);
        menu.findItem(R.id.service).setEnabled(false);
        menu.findItem(R.id.material).setEnabled(false);
        menu.findItem(R.id.resource).setEnabled(false);
        menu.findItem(R.id.entity_setting_item).setEnabled(false);
        menu.findItem(R.id.locus_setting_item).setEnabled(false);
        menu.findItem(R.id.shutdown_setting_item).setEnabled(false);
        menu.findItem(R.id.efort_setting_item).setEnabled(false);
        menu.findItem(R.id.information).setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final WebServiceHelper wsh = new WebServiceHelper(BaseActivity.this);
        // The intent carries the work-order extras but is started only for the service, material,
        // resource and to-do list items.
        Intent intent = new Intent(this, WorkorderActionMenuActivity.class);
        // Each menu selection refreshes the shared mWo in the background, whichever item was
        // chosen.
        mTask = new GetIssueDetailTask();
        mTask.execute((Void) null);
        intent.putExtra("module", module);
        intent.putExtra("moduleCode", moduleCode);
        intent.putExtra("workorderService", workorderServiceCode);
        intent.putExtra("workorderCode", workordercode);
        intent.putExtra("workorderStatus", workorderStatus);
        //---------------------------STOP EFFORT START----------------------------------
        if (item.getItemId() == R.id.stop_effor) {
            // isOpen false means the work order is running, so the item ends it, after
            // confirmation.
            if (!isOpen) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setTitle(getApplication().getResources().getString(R.string.warning));
                builder.setMessage(getApplication().getResources().getString(R.string.close_wo_warning_msg));
                builder.setPositiveButton(getApplication().getResources().getString(R.string.ok_btn), null);
                builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);

                confirmdialog = builder.create();
                // Button listeners are attached in onShow because the dialog's buttons exist only
                // after it is shown; replacing the positive listener keeps the dialog open until
                // dismiss is called.
                confirmdialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        AlertDialog dialog1 = (AlertDialog) dialog;
                        final Button BtnOK = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                        final Button CancelBTn = dialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
                        CancelBTn.setTextColor(getApplication().getResources()
                                .getColor(R.color.colorPrimary));
                        BtnOK.setTextColor(getApplication().getResources()
                                .getColor(R.color.colorPrimary));
                        // Confirmed end: the end action is sent, the item is greyed, and the
                        // activity finishes and relaunches with fromWorkorder true so that the
                        // menu is rebuilt from fresh server data.
                        BtnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setMenuItemsDisable(tempMenu);
                                wsh.workorderActualDateAction(workordercode, "", "end");
                                SpannableString spanString = new SpannableString("İş Emrine Başla");
                                spanString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spanString.length(), 0);
                                item.setTitle(spanString);
                                item.setEnabled(false);
                                confirmdialog.dismiss();
                                finish();
                                // getIntent still returns the same Intent object after finish, so
                                // the extra is added to it before the relaunch.
                                getIntent().putExtra("fromWorkorder", true);
                                startActivity(getIntent());
                            }
                        });
                        CancelBTn.setTextColor(getApplication().getResources()
                                .getColor(R.color.colorPrimary));
                        CancelBTn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                confirmdialog.show();
            } else {
                // Start path: no confirmation; the start action is sent and the screen relaunches
                // so that onCreateOptionsMenu sees the new actual start date.
                isOpen = false;
                setMenuItemsEnable(tempMenu);
                wsh.workorderActualDateAction(workordercode, "", "start");
                SpannableString spanString = new SpannableString("İş Emrini Kapat");
                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                item.setTitle(spanString);
                finish();
                getIntent().putExtra("fromWorkorder", true);
                startActivity(getIntent());
            }
        }
        //---------------------------STOP EFFORT END----------------------------------
        else if (item.getItemId() == R.id.entity_setting_item) {
            // Each status list is fetched before the popup opens so setupSituationSpinner can bind
            // it; the other lists are dropped so that only this one is bound.
            woLocList = woEffortTypeList = null;
            woEntityList = wsh.getXdrpStatuses("cfgstatus");
            settingsClicked(item.getItemId());
        } else if (item.getItemId() == R.id.locus_setting_item) {
            woEntityList = woEffortTypeList = null;
            woLocList = wsh.getXdrpStatuses("spacestatus");
            settingsClicked(item.getItemId());
        } else if (item.getItemId() == R.id.efort_setting_item) {
            woLocList = woEntityList = null;
            woEffortTypeList = wsh.getXdrpStatuses("worklogtype");
            settingsClicked(item.getItemId());
        } else if (item.getItemId() == R.id.shutdown_setting_item) {
            settingsClicked(item.getItemId());
        } else if (item.getItemId() == R.id.information) {
            settingsClicked(item.getItemId());
        } else if (item.getItemId() == R.id.stop_effor) {
            settingsClicked(item.getItemId());
        } else if (item.getItemId() == R.id.file_setting_item) {
            settingsClicked(item.getItemId());
        }
        else if (item.getItemId() == R.id.service) {
            // Each of these items opens WorkorderActionMenuActivity with a different layoutName
            // extra and the work-order extras set above.
            intent.putExtra("layoutName", "service");
            startActivity(intent);
        }else if (item.getItemId() == R.id.material) {
            intent.putExtra("layoutName", "material");
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.resource) {
            intent.putExtra("layoutName", "responsible");
            startActivity(intent);
        }
        else if (item.getItemId()==R.id.todolist){
            intent.putExtra("layoutName","addtodolist");
            startActivity(intent);
        }
        // The superclass handles items that no branch above consumes.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds one popup from action_popup_layout and shows only the sections the chosen item needs:
     * the info panel, status spinner, duration fields, start date, description or photo area. For
     * most items it then creates the shared action dialog and maps the item to an operation key.
     */
    public void settingsClicked(final int itemName) {

        // A single placeholder entry; the service branch binds it to its spinners and disables
        // them.
        final String[] options = {"(Seçiniz)"};
        final ArrayAdapter<String> PayTypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);

        PayTypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = inflater.inflate(R.layout.action_popup_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null);
        builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
        infoRL = (RelativeLayout) promptsView.findViewById(R.id.infoRL);
        woInfoPriority = (TextView) promptsView.findViewById(R.id.woInfoPriority);
        woActualStartDate = (TextView) promptsView.findViewById(R.id.woActualStartDate);
        woActualEndDate = (TextView) promptsView.findViewById(R.id.woActualEndDate);
        woActualTime = (TextView) promptsView.findViewById(R.id.woActualTime);
        woDownTime = (TextView) promptsView.findViewById(R.id.woDownTime);
        woPermissionNeed = (TextView) promptsView.findViewById(R.id.woPermissionNeed);
        woCloseNeed = (TextView) promptsView.findViewById(R.id.woCloseNeed);
        woWorkSafetyNeed = (TextView) promptsView.findViewById(R.id.woWorkSafetyNeed);
        woEnfectionRisk = (TextView) promptsView.findViewById(R.id.woEnfectionRisk);

        actionsLL = (LinearLayout) promptsView.findViewById(R.id.actionsLL);
        datePicker = (DatePicker) promptsView.findViewById(R.id.datePicker);
        spinner = (Spinner) promptsView.findViewById(R.id.spinner);
        workperiod = (LinearLayout) promptsView.findViewById(R.id.workperiod);
        dayperiod = (EditText) workperiod.findViewById(R.id.workDay);
        timeperiod = (EditText) workperiod.findViewById(R.id.workTime);
        minuteperiod = (EditText) workperiod.findViewById(R.id.workMinute);
        startDate = (EditText) promptsView.findViewById(R.id.startdate);
        description = (EditText) promptsView.findViewById(R.id.description);
        RelativeLayout addFileRL = (RelativeLayout) promptsView.findViewById(R.id.addFileRL);

        fromGallery = (Button) addFileRL.findViewById(R.id.fromGallery);
        takePhoto = (Button) addFileRL.findViewById(R.id.takePhoto);
        imageRL = (RelativeLayout) addFileRL.findViewById(R.id.imageRL);
        ImageButton rotateAntiClockWiseButton = (ImageButton)addFileRL.findViewById(R.id.rotateAntiClockWise);
        ImageButton rotateClockWiseButton = (ImageButton) addFileRL.findViewById(R.id.rotateClockWise);
        // Each press creates a new bitmap rotated by 90 degrees and replaces cameraPhotoThumpnail,
        // so the upload sends the rotated image; a 1000x750 image becomes 750x1000.
        rotateAntiClockWiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Matrix matrix = new Matrix();
                matrix.set(imageView.getImageMatrix());
                matrix.setRotate(-90f);
                cameraPhotoThumpnail = Bitmap.createBitmap(cameraPhotoThumpnail,0,0,
                        cameraPhotoThumpnail.getWidth(),cameraPhotoThumpnail.getHeight(),matrix,false);
                imageView.setImageBitmap(cameraPhotoThumpnail);

            }
        });
        rotateClockWiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Matrix matrix = new Matrix();
                matrix.set(imageView.getImageMatrix());
                matrix.setRotate(90f);
                cameraPhotoThumpnail = Bitmap.createBitmap(cameraPhotoThumpnail,0,0,
                        cameraPhotoThumpnail.getWidth(),cameraPhotoThumpnail.getHeight(),matrix,false);
                imageView.setImageBitmap(cameraPhotoThumpnail);
            }
        });
        imageAddBtn = (Button) imageRL.findViewById(R.id.imageAddBtn);
        imageCancelBtn = (Button) imageRL.findViewById(R.id.imageCancelBtn);
        imageView = (ImageView) imageRL.findViewById(R.id.image);
        closeIcon = (ImageButton) imageRL.findViewById(R.id.closeicon);

        // A tap makes the field focusable, so the keyboard can be used on it.
        dayperiod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }
        });
        timeperiod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }
        });
        minuteperiod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }
        });

        // Drops the chosen photo and brings back the gallery and camera buttons, so that another
        // image can be picked in the same popup.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseImage=null;
                imageRL.setVisibility(View.GONE);
                fromGallery.setVisibility(View.VISIBLE);
                takePhoto.setVisibility(View.VISIBLE);
            }
        });
        // Cancel drops the photo and closes the whole popup, not just the image area.
        imageCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseImage=null;
                alertDialog.dismiss();
            }
        });
        // Encodes the current bitmap and uploads it as a "workorder" attachment; on "success" the
        // screen relaunches in work-order mode, otherwise a failure toast is shown and the popup
        // stays open.
        imageAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebServiceHelper wsh = new WebServiceHelper(BaseActivity.this);
                baseImage=encodeImage(cameraPhotoThumpnail);
                if (baseImage != null) {
                    result = wsh.addAttachment("workorder", workordercode, " ", baseImage);
                }
                if (result != null && result.equals("success")) {
                    Toast.makeText(BaseActivity.this, "Dosya Eklendi.", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    finish();
                    getIntent().putExtra("fromWorkorder", true);
                    startActivity(getIntent());
                }else {
                    Toast.makeText(BaseActivity.this, "Dosya Ekleme Başarısız. ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }
        });
        //---------EFFORT TIME START---------
        startDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isFocus = hasFocus;
                if (isFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(BaseActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, final int mYear, final int mMonth, final int mDay) {

                            TimePickerDialog timePickerDialog = new TimePickerDialog(BaseActivity.this, R.style.picker, new TimePickerDialog.OnTimeSetListener() {
                                @Override

                                public void onTimeSet(TimePicker timePicker, int mHour, int mMinute) {
                                    // The date picker gives a zero-based month, so 1 is added;
                                    // index 2 becomes month 3.
                                    startDate.setText(
                                            WorkOrderSearchActivity.padding_str(mDay)
                                                    + "/" + WorkOrderSearchActivity.padding_str(mMonth + 1)
                                                    + "/" + mYear
                                                    + "-" + WorkOrderSearchActivity.padding_str(mHour)
                                                    + ":" + WorkOrderSearchActivity.padding_str(mMinute));
                                }

                            }, mHour, mMinute, false);
                            timePickerDialog.show();
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                }
            }
        });

        // Entity status: shows only the spinner, which setupSituationSpinner fills from
        // woEntityList.
        if (itemName == R.id.entity_setting_item) {
            isInfo = false;
            infoRL.setVisibility(View.GONE);
            actionsLL.setVisibility(View.VISIBLE);
            builder.setTitle("Varlık Durum Gün.");
            startDate.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            workperiod.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            addFileRL.setVisibility(View.GONE);
            setupSituationSpinner();
        } else if (itemName == R.id.locus_setting_item) {
            isInfo = false;
            infoRL.setVisibility(View.GONE);
            actionsLL.setVisibility(View.VISIBLE);
            builder.setTitle("Mahal Durum Gün.");
            startDate.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            workperiod.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            addFileRL.setVisibility(View.GONE);
            setupSituationSpinner();
        } else if (itemName == R.id.stop_effor) {
            item = "stop";
            addOperation("stop");
        } else if (itemName == R.id.shutdown_setting_item) {
            isInfo = false;
            infoRL.setVisibility(View.GONE);
            actionsLL.setVisibility(View.VISIBLE);
            builder.setTitle("Kesinti Süresi Ekle");
            startDate.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            workperiod.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
            addFileRL.setVisibility(View.GONE);
        } else if (itemName == R.id.file_setting_item) {
            isInfo = false;
            infoRL.setVisibility(View.GONE);
            actionsLL.setVisibility(View.VISIBLE);
            builder.setTitle("Dosya Ekle");
            startDate.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            workperiod.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            addFileRL.setVisibility(View.VISIBLE);
            fromGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                    startActivityForResult(intent, REQUEST_FROM_GALLERY);
                }
            });
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The read permission is checked first; if it is missing it is requested
                        // and the camera permission is not checked yet, so the user taps again
                        // once it is granted.
                        if (isReadPermissionGranted() && isCameraPermissionGranted()) {
                            startCamera();
                        }
                }
            });
        } else if (itemName == R.id.efort_setting_item) {
            isInfo = false;
            infoRL.setVisibility(View.GONE);
            actionsLL.setVisibility(View.VISIBLE);
            builder.setTitle("Efor Ekle");
            startDate.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            workperiod.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            addFileRL.setVisibility(View.GONE);
            setupSituationSpinner();
        } else if (itemName == R.id.information) {
            // The information popup reads the static mWo and uses a new builder with a single OK
            // button, placed on the negative slot, so the shared dialog is skipped.
            isInfo = true;
            woInfoPriority.setText(mWo.priority);
            woActualStartDate.setText(mWo.actual_startdate);
            woActualEndDate.setText(mWo.actual_enddate);
            woActualTime.setText(mWo.actual_time);
            woDownTime.setText(mWo.downtime);
            woPermissionNeed.setText(mWo.permissionneed);
            woCloseNeed.setText(mWo.closeneed);
            woWorkSafetyNeed.setText(mWo.worksafetyneed);
            woEnfectionRisk.setText(mWo.enfectionrisk);
            infoRL.setVisibility(View.VISIBLE);
            actionsLL.setVisibility(View.GONE);
            builder = new AlertDialog.Builder(this);
            builder.setView(promptsView);
            builder.setNegativeButton(getApplication().getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // The button is recoloured in onShow because getButton returns it only once the dialog
            // is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                }
            });
            dialog.show();
        } else if (itemName == R.id.service) {
            builder.setTitle(getApplication().getResources().getString(R.string.add_service_serve));
            company.setAdapter(PayTypeadapter);
            company.setEnabled(false);
            payType.setAdapter(PayTypeadapter);
            payType.setEnabled(false);
            // The bill date text is written as day/month/year, with 1 added to the zero-based
            // month.
            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFocus) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(BaseActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                billDate.setText(WorkOrderSearchActivity.padding_str(day) + "/" + WorkOrderSearchActivity.padding_str(month + 1) + "/" + year);
                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                }
            });
            // First focus opens the picker directly; later taps reopen it through the click
            // handler while focus remains.
            billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    isFocus = hasFocus;
                    if (isFocus) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(BaseActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                billDate.setText(WorkOrderSearchActivity.padding_str(day) + "/" + WorkOrderSearchActivity.padding_str(month + 1) + "/" + year);
                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                }
            });
        }
        if (!isInfo) {

            // Only the stop operation skips the shared dialog, since it already ran in
            // addOperation.
            if (item == null || item.equals("") || !item.equals("stop")) {
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog dialog1 = (AlertDialog) dialog;
                        final Button BtnOK = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                        final Button CancelBTn = dialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
                        // The file popup hides both dialog buttons; the image area's own add and
                        // cancel buttons handle upload and closing.
                        if (itemName == R.id.file_setting_item) {
                            BtnOK.setVisibility(View.GONE);
                            CancelBTn.setVisibility(View.GONE);
                        } else {
                            BtnOK.setTextColor(getApplication().getResources()
                                    .getColor(R.color.colorPrimary));
                            CancelBTn.setTextColor(getApplication().getResources()
                                    .getColor(R.color.colorPrimary));
                            // The operation key is chosen in onShow, so it is already set when OK
                            // is pressed.
                            switch (itemName) {
                                case R.id.entity_setting_item:
                                    item = "updateEntity";
                                    break;
                                case R.id.locus_setting_item:
                                    item = "updateSpace";
                                    break;
                                case R.id.efort_setting_item:
                                    item = "addEffort";
                                    break;
                                case R.id.shutdown_setting_item:
                                    item = "addShutdownTime";
                                    break;
                                case R.id.file_setting_item:
                                    item = "addFile";
                                    break;
                                default:
                                    break;
                            }
                            BtnOK.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // OK validates per operation; when a check fails a warning
                                    // popup appears and this dialog stays open, because the
                                    // default dismissing listener has been replaced.
                                    switch (item) {
                                        case "updateEntity":
                                        case "updateSpace":
                                            addOperation(item);
                                            break;
                                        case "addEffort":
                                            // Effort requires the day, hour, minute, start date
                                            // and description fields to be non-empty and a spinner
                                            // label other than the "(Seçiniz)" placeholder.
                                            if (!(dayperiod.getText().toString() == null || dayperiod.getText().toString().isEmpty())
                                                    && !(timeperiod.getText().toString() == null || timeperiod.getText().toString().isEmpty())
                                                    && !((minuteperiod.getText().toString() == null || minuteperiod.getText().toString().isEmpty()))
                                                    && !(dayperiod.getText().toString().equals("")) && !(timeperiod.getText().toString().equals(""))
                                                    && !(minuteperiod.getText().toString().equals("")) && !(startDate.getText().toString().equals(""))
                                                    && !(spinner.getSelectedItem().toString().equals("(Seçiniz)")) && !(description.getText().toString().equals(""))) {

                                                addOperation(item);

                                            } else {
                                                warningPopup("Lütfen, tüm alanları doldurunuz!");
                                            }
                                            break;
                                        case "addShutdownTime":
                                            // Shutdown time requires only the three duration
                                            // fields to be non-empty.
                                            if (dayperiod.getText().toString() != null && !dayperiod.getText().toString().isEmpty()
                                                    && timeperiod.getText().toString() != null && !timeperiod.getText().toString().isEmpty()
                                                    && minuteperiod.getText().toString() != null && !minuteperiod.getText().toString().isEmpty()
                                                    && !(dayperiod.getText().toString().equals("")) && !(timeperiod.getText().toString().equals("")) && !(minuteperiod.getText().toString().equals(""))) {
                                                addOperation(item);
                                            } else {
                                                warningPopup("Lütfen, tüm alanları doldurunuz!");
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            CancelBTn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Cancel closes the dialog without starting any task.
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Launches the camera only when some app can handle ACTION_IMAGE_CAPTURE; if the target file
     * cannot be created, a toast is shown and nothing is launched.
     */
    protected void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Kamera başlatma başarısız: ", Toast.LENGTH_LONG).show();
                System.out.println("HATA OLUŞTU; ");
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                // FileProvider turns the file into a content URI that the camera app can write to;
                // the authority string must match a provider the app declares, otherwise
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(BaseActivity.this,
                        "com.lanlarix.windeskmobileesh.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates a unique JPEG in the app's external Pictures folder and records its path in
     * cameraPhotoPath for the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile inserts generated characters between the prefix and the suffix, so two
        // calls within the same second still get different names.
        File imagefile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        cameraPhotoPath = imagefile.getAbsolutePath();
        System.out.println("Photo path " + cameraPhotoPath);
        return imagefile;
    }

    /**
     * On API 23 and later, a missing permission is requested and false is returned at once, since
     * the grant arrives asynchronously; older versions grant at install time.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Same pattern as the camera check, for READ_EXTERNAL_STORAGE, using request code 1 as well.
     */
    public boolean isReadPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * The task is built from the item field; selectedOp only decides whether the progress view is
     * shown and the action dialog dismissed, which the stop path skips because it opens no dialog.
     */
    private void addOperation(String selectedOp) {
        mOperationsTask = new IssueOperationsTask(item);
        if (!selectedOp.equals("stop")) {
            showProgress(true);
            alertDialog.dismiss();
        }
        mOperationsTask.execute((Void) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as 0 for a cancelled camera or pick, only shows a
        // toast with the code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    onCaptureImageResult();
                    break;
                case REQUEST_FROM_GALLERY:
                    // The gallery returns the picked image's content URI in the intent data.
                    onTakePhotoFromGalleryResult(data.getData());
                    break;
            }
        } else {
            Toast.makeText(this, "Resim bilgisi okunamadı " + resultCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the file the camera wrote, scaled down and rotated according to its EXIF data; if
     * decoding gives null, the popup stays unchanged.
     */
    private void onCaptureImageResult() {
        Bitmap bitmap = getCapturedAndScaledImage(cameraPhotoPath);
        cameraPhotoThumpnail = bitmap;
        if (cameraPhotoThumpnail != null) {
            imageView.setImageBitmap(cameraPhotoThumpnail);
            showImageOnPopup();

        }
    }

    /**
     * Resolves the picked content URI to a file path through the DATA column. A null cursor, a
     * missing path or a path that does not decode throws and ends in the "file not found" toast.
     * The uploaded bitmap is decoded from that path, while the preview is loaded separately by
     * Picasso at 600 pixels wide; height 0 keeps the aspect ratio.
     */
    private void onTakePhotoFromGalleryResult(Uri data) {
        Cursor cursor = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(data, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            cameraPhotoThumpnail = getCapturedAndScaledImage(picturePath);
            if (cameraPhotoThumpnail == null) {
                throw new FileNotFoundException(picturePath);
            }
            try {
                Picasso.with(BaseActivity.this).load(data).resize(600, 0).into(imageView);

            } catch (Throwable t) {
                t.printStackTrace();
            }

            showImageOnPopup();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(this, "Dosya Bulunamadı", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Shows the image preview with its add and cancel buttons and hides the source buttons until
     * closeIcon restores them.
     */
    private void showImageOnPopup() {
        imageRL.setVisibility(View.VISIBLE);
        fromGallery.setVisibility(View.GONE);
        takePhoto.setVisibility(View.GONE);
    }

    /**
     * JPEG at quality 80, then Base64 with the DEFAULT flag, which adds a line break after every
     * 76 characters; each 3 bytes become 4 characters, so 30,000 bytes give 40,000 characters plus
     * breaks. On OutOfMemoryError, encoding is retried at quality 50.
     */
    protected String encodeImage(Bitmap cameraPhotoThumpnail) {
        String encodedImage = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        cameraPhotoThumpnail.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            System.gc();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            encodedImage = null;
        } catch (OutOfMemoryError e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            cameraPhotoThumpnail.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] bytesArray = baos.toByteArray();
            encodedImage = Base64.encodeToString(bytesArray, Base64.DEFAULT);
            Log.e("EWN", "Out of memory error catched");
        }
        return encodedImage;
    }

    /**
     * Expects options whose outWidth and outHeight come from an earlier decode; it picks a
     * power-of-two sample size for a 750x750 target and clears inJustDecodeBounds so that the next
     * decode returns pixels.
     */
    protected BitmapFactory.Options getBitmapFactoryOptions(BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        options.inSampleSize = calculateInSampleSize(options, 750, 750);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return options;
    }

    protected Bitmap getCapturedAndScaledImage(InputStream stream) {
        BitmapFactory.Options temporatyOptionsJust4Dimen = new BitmapFactory.Options();
        BitmapFactory.decodeStream(stream, null, temporatyOptionsJust4Dimen);
        Bitmap realImage = null;
        BitmapFactory.Options options = getBitmapFactoryOptions(temporatyOptionsJust4Dimen);
        options.inJustDecodeBounds = true;
        try {
            realImage = BitmapFactory.decodeStream(stream, null, options);
        } catch (Throwable e) {
            System.out.println("Decode bitmap ERROR: " + e.getMessage());
            options.inSampleSize = 2;
            realImage = BitmapFactory.decodeStream(stream, null, options);
        }
        return realImage;
    }

    /**
     * Reads the EXIF orientation tag and rotates by 90, 180 or 270 degrees to match it; any other
     * value, including a missing tag, returns the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, String path) throws IOException {

        ExifInterface ei = new ExifInterface(path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * The input bitmap is recycled, so callers must use only the returned one; true applies
     * filtering while rotating.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * The first decode only fills outWidth and outHeight for the sample-size calculation, and its
     * bitmap is not kept. The second decode is sampled and then rotated per EXIF; if anything
     * throws, it decodes again at sample size 2 without rotation.
     */
    protected Bitmap getCapturedAndScaledImage(String imagePath) {
        BitmapFactory.Options temporatyOptionsJust4Dimen2 = new BitmapFactory.Options();
        BitmapFactory.decodeFile(imagePath, temporatyOptionsJust4Dimen2);
        Bitmap realImage = null;
        BitmapFactory.Options options = getBitmapFactoryOptions(temporatyOptionsJust4Dimen2);
        try {
            realImage = rotateImageIfRequired(BitmapFactory.decodeFile(imagePath, options), imagePath);
        } catch (Throwable e) {
            System.out.println("Decode bitmap ERROR: " + e.getMessage());
            options.inSampleSize = 2;
            realImage = BitmapFactory.decodeFile(imagePath, options);
        }
        return realImage;
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay at or above the
     * target. For 4000x3000 and 750x750 the halves are 2000x1500: 1 goes to 2, 2 goes to 4 (since
     * 750 >= 750), and 4 stops because 375 < 750, giving 4 and a 1000x750 decode. An image within
     * the target, such as 700x500, keeps 1.
     */
    protected int calculateInSampleSize(BitmapFactory.Options options,
                                        int requestedImageSizeWidth, int requestedImageSizeHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        System.out.println("Photo sizes w:" + width + ", h: " + height);
        int inSampleSize = 1;
        if (height > requestedImageSizeHeight || width > requestedImageSizeWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= requestedImageSizeHeight
                    && (halfWidth / inSampleSize) >= requestedImageSizeWidth) {
                inSampleSize *= 2;
            }
        }
        System.out.println("scale " + inSampleSize);
        return inSampleSize;
    }


    /**
     * Intent-based variant: takes the small "data" extra bitmap, encodes it into baseImage, writes
     * a JPEG copy named by the current milliseconds to external storage, and previews the returned
     * URI at full screen size.
     */
    private void onCaptureImageResult(Intent data) {
        Uri tempUri = data.getData();
        try {
            if (data.getExtras() != null) {
                if (data.getExtras().get("data") != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    baseImage = encodeImage(bitmap);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File destination = new File(Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis() + ".jpg");
                    destination.createNewFile();

                    FileOutputStream fo = null;
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            arr = getScreenSize();
            int screenHeight = arr[0];
            int screenWidth = arr[1];
            // arr holds height first, so the width and height are swapped back into Picasso's
            // resize order.
            Picasso.with(BaseActivity.this).load(tempUri).resize(screenWidth, screenHeight).into(imageView);
            imageRL.setVisibility(View.VISIBLE);
            fromGallery.setVisibility(View.GONE);
            takePhoto.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Each status list holds codes in row 0 and labels in row 1, matched by position. All three
     * bind the same spinner; onOptionsItemSelected leaves only the chosen item's list non-null.
     */
    private void setupSituationSpinner() {

        if (woLocList != null) {
            ArrayAdapter<String> locAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woLocList[1]);
            locAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(locAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The selected position indexes the code row; picking position 2 stores
                    // woLocList[0][2], and a Spinner also reports its initial selection, position
                    // 0, after the adapter is set.
                    woLoc = woLocList[0][position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (woEntityList != null) {

            ArrayAdapter<String> entityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woEntityList[1]);
            entityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(entityAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    woEntity = woEntityList[0][position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if (woEffortTypeList != null) {

            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woEffortTypeList[1]);

            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(typeAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    woEffortType = woEffortTypeList[0][position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    /**
     * Each destination is started and the current screen finished only when upperClass shows a
     * different screen; notifications take no action, logout runs UserLogoutTask, and the drawer
     * is closed in every case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_announcements) {
            if (upperClass != ANNOUNCEMENTACTIVITY) {
                Intent nextScreen = new Intent(getApplicationContext(), AnnouncementsActivity.class);
                startActivity(nextScreen);
                finish();
            }
        } else if (id == R.id.nav_xlists) {
            if (upperClass != XLISTACTIVITY) {
                Intent nextScreen = new Intent(getApplicationContext(), XlistsActivity.class);
                startActivity(nextScreen);
                finish();
            }
        } else if (id == R.id.nav_issues) {
            if (upperClass != ISSUESEARCHACTIVITY) {
                Intent nextScreen = new Intent(getApplicationContext(), IssueSearchActivity.class);
                startActivity(nextScreen);
                finish();
            }
        }

        else if (id == R.id.nav_entity) {
            if (upperClass != ENTITYCARDACTIVITY) {
                Intent nextScreen = new Intent(getApplicationContext(), EntitySearchActivity.class);
                startActivity(nextScreen);
                finish();
            }
        } else if (id == R.id.nav_notifications) {
            switch (upperClass) {
                case ALERTSACTIVITY:
                    break;
                default:
                    break;
            }
        } else if (id == R.id.nav_logout) {
            // The content is hidden behind the progress view until UserLogoutTask's onPostExecute
            // or onCancelled hides it again.
            showProgress(true);
            mAsyncTask = new UserLogoutTask();
            mAsyncTask.execute((Void) null);
        }

        else if (id == R.id.nav_workOrder) {
            if (upperClass != WORKORDERACTIVITY) {
                Intent nextScreen = new Intent(getApplicationContext(), WorkOrderSearchActivity.class);
                startActivity(nextScreen);
                finish();
            }
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Clears every default shared preference, including the stored full name, before opening the
     * login screen and finishing this one.
     */
    public void logOut() {

        SharedPreferences.Editor spe = prefs.edit();
        spe.clear();
        spe.apply();

        Intent nextScreen = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(nextScreen);
        finish();
    }

    /**
     * Cross-fades the content and the progress view over the platform's short animation time; the
     * end listeners set the final visibility again once each fade completes.
     */
    public void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= 13) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            actContent.setVisibility(show ? View.GONE : View.VISIBLE);
            actContent.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actContent.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            actContent.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Every call inflates a new base_activity drawer root, puts the given layout into its
     * frame_container and shows that root, so mDrawerLayout and actContent always refer to the
     * most recent call.
     */
    @Override
    public void setContentView(int layoutResID) {
        mDrawerLayout = (DrawerLayout) getLayoutInflater()
                .inflate(R.layout.base_activity, null);
        actContent = (FrameLayout) mDrawerLayout.findViewById(R.id.frame_container);

        getLayoutInflater().inflate(layoutResID, actContent, true);
        super.setContentView(mDrawerLayout);

    }

    /**
     * Calls logout in the background; "success" clears the preferences and opens the login screen,
     * and any other reply is shown as a Snackbar.
     */
    public class UserLogoutTask extends AsyncTask<Void, Void, Boolean> {
        private String mResult;

        UserLogoutTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(BaseActivity.this);
            mResult = wsh.logout();
            if (mResult.equals("success")) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            showProgress(false);

            if (success) {
                logOut();
            } else {
                Snackbar.make(mProgressView, mResult, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    /**
     * Runs one work-order operation chosen by mOp in the background; success relaunches the
     * screen, and failure shows the server reply, or a generic message when there is none.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String result;

        IssueOperationsTask(String op) {
            mOp = op;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(BaseActivity.this);
            String effortStart = "";
            String duration = "";
            String day = "";

            switch (mOp) {
                case "updateEntity":

                    result = String.valueOf(wsh.workorderStatusUpdate(workordercode, module, woEntity));
                    break;
                case "updateSpace":
                    result = String.valueOf(wsh.workorderStatusUpdate(workordercode, module, woLoc));
                    break;
                case "addEffort":

                    // Duration is day, hour and minute padded to 3, 2 and 2 digits plus "00"
                    // seconds; day "2", hour "5" and minute "30" give "002053000".
                    if (!(dayperiod.getText().toString().length() >= 3) || !(timeperiod.getText().toString().length() >= 2) || !(minuteperiod.getText().toString().length() >= 2)) {
                        day = dayperiod.getText().toString();
                        String hour = timeperiod.getText().toString();
                        String min = minuteperiod.getText().toString();
                        if (dayperiod.getText().toString().length() == 1) {
                            day = "00" + day;
                        }
                        if (dayperiod.getText().toString().length() == 2) {
                            day = "0" + day;
                        }
                        if (!(timeperiod.getText().toString().length() >= 2)) {
                            hour = "0" + hour;
                        }
                        if (!(minuteperiod.getText().toString().length() >= 2)) {
                            min = "0" + min;
                        }
                        duration = day + hour + min + "00";
                    } else {
                        duration = dayperiod.getText().toString() + timeperiod.getText().toString() + minuteperiod.getText().toString() + "00";
                    }
                    effortStart = startDate.getText().toString();
                    if (!effortStart.equals("")) {

                        // Splitting "dd/MM/yyyy-HH:mm" on '/', '-' and ':' gives five parts, which
                        // are reordered into yyyyMMddHHmm plus "00"; any other part count, or an
                        // overlong part, shows the date error and fails the task.
                        String[] dateSplit = effortStart.split("/|\\-|\\:");
                        if (dateSplit.length != 5) {
                            showDateError();
                            return false;
                        } else {
                            if (dateSplit[0].length() > 2 || dateSplit[1].length() > 2 || dateSplit[2].length() > 4) {
                                showDateError();
                                return false;
                            }
                            effortStart = dateSplit[2] + dateSplit[1] + dateSplit[0] + dateSplit[3] + dateSplit[4] + "00";
                        }
                    }
                    result = String.valueOf(wsh.addWorkorderEffort(workordercode, module, effortStart, duration, woEffortType, description.getText().toString()));
                    break;
                case "addShutdownTime":
                    // Same duration rule as for effort: all three fields long enough are joined as
                    // they are, otherwise the short ones are zero-padded.
                    if ((dayperiod.getText().toString().length() >= 3) && (timeperiod.getText().toString().length() >= 2) && (minuteperiod.getText().toString().length() >= 2)) {
                        duration = dayperiod.getText().toString() + timeperiod.getText().toString() + minuteperiod.getText().toString() + "00";
                    } else {
                        day = dayperiod.getText().toString();
                        String hourr = timeperiod.getText().toString();
                        String min = minuteperiod.getText().toString();
                        if (dayperiod.getText().toString().length() == 1) {
                            day = "00" + day;
                        }
                        if (dayperiod.getText().toString().length() == 2) {
                            day = "0" + day;
                        }
                        if (!(timeperiod.getText().toString().length() >= 2)) {
                            hourr = "0" + hourr;
                        }
                        if (!(minuteperiod.getText().toString().length() >= 2)) {
                            min = "0" + min;
                        }
                        duration = day + hourr + min + "00";
                    }
                    result = String.valueOf(wsh.addWorkorderShutdownTime(workordercode, module, duration));

                    break;
                case "stop":

                    result = String.valueOf(wsh.stopEffort(workordercode));
                    break;
                default:
                    break;
            }

            // Only the exact reply "success" counts, so any other text reaches onPostExecute as a
            // failure.
            if (result != null && result.equals("success")) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * doInBackground does not run on the UI thread, so the Snackbar is posted through
         * runOnUiThread.
         */
        private void showDateError() {
            runOnUiThread(() -> Snackbar.make(startDate, "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show());
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;
            showProgress(false);

            if (success) {
                // finish followed by startActivity with the same intent reloads the screen with
                // its original extras, so the menu is rebuilt from server data.
                finish();

                startActivity(getIntent());
            } else {
                if (result != null) {
                    Toast.makeText(BaseActivity.this, result,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseActivity.this, "Bir hata oluştu.",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mOperationsTask = null;
            showProgress(false);
        }
    }

    /**
     * Refreshes the shared mWo from the server in the background; the boolean result is not used
     * beyond clearing mTask.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {
        GetIssueDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(BaseActivity.this);
            mWo = wsh.getWorkorderDetail(workordercode);
            if (mWo != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mTask = null;
        }

        @Override
        protected void onCancelled() {
            mTask = null;
        }
    }

    /**
     * Returns the default display's size in pixels as {height, width}; a 1080x2340 portrait screen
     * gives {2340, 1080}.
     */
    public int[] getScreenSize() {
        int[] arr = new int[2];
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        arr[0] = height;
        arr[1] = width;
        return arr;
    }

    /**
     * Non-cancelable message dialog; the OK button is fetched and recoloured after show, since it
     * does not exist before.
     */
    private void warningPopup(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);


        final AlertDialog dialog = builder.create();
        dialog.show();
        Button BtnOK = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        BtnOK.setTextColor(getApplication().getResources()
                .getColor(R.color.colorPrimary));
        BtnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }
    /**
     * The created dialog is kept in nDialog so that cancelProgressDialog can close it later.
     */
    public void showProgressDialog(String title, Activity activity) {
        nDialog = new ProgressDialog(activity);
        nDialog.setMessage(title);
        nDialog.show();
    }

    public void cancelProgressDialog() {
        // Does nothing when no progress dialog has been shown yet.
        if (nDialog != null) {
            nDialog.cancel();
        }
    }
}
