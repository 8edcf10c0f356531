/*
 * Shows one issue's details and lets the user act on it. onCreate reads the issue code from the
 * launching intent and starts GetIssueDetailTask, which loads the issue, its activities and
 * attachments, the allowed operation labels and a status table; on success setupViews builds the
 * floating action menu, the SLA bars and three fragment pages from mIssue. Each floating button
 * opens a dialog whose confirm step starts an IssueOperationsTask: onPreExecute copies the
 * dialog's text on the UI thread, doInBackground calls WebServiceHelper, and onPostExecute either
 * restarts the activity after a success dialog or reports the error. The add-activity dialog is
 * filled by a chain of IssueOperationsGetTask runs (activity types, then assignment groups, then
 * users), each hiding the dialog while loading and showing it again afterwards. The shared fields
 * mIssue, base64image, the selection indexes and whichBtn carry state between dialogs, camera or
 * scanner results and the tasks.
 */
package com.lanlarix.windeskmobiletkd;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Relies on members it inherits from BaseActivity rather than declaring them: prefs, showProgress,
 * onCreateDrawer, startCamera, cameraPhotoPath, getCapturedAndScaledImage, encodeImage and the
 * REQUEST_FROM_GALLERY and REQUEST_TAKE_PHOTO codes.
 */
public class IssueDetailActivity extends BaseActivity {

  /**
   * Bound by ButterKnife in onCreate; the layout holds SLA bars for work orders as well, and this
   * screen hides them and shows the issue bars instead.
   */
  @BindView(R.id.workOrderDetailSlaBars)
  LinearLayout workorderDetailLL;
  View mSlaBars;
  TextView mSlaY, mSlaD;
  FloatingActionMenu menu;
  FloatingActionButton mTakeoverIssue, mAddAttachments, mRandevuEkle, mRandevuIptal, mYedekParca, mAddActivity, mChangeCmdb;
  AlertDialog addAttachmentDialog, addActivityDialog, randevuEkleDialog, changeCmdbDialog;
  private AlertDialog dialogTakeOver;
  SharedPreferences.Editor prefEditor;
  EditText randevuEkleDate, randevuEkleTime, randevuEkleDesc;
  TextView addActivityAlert, randevuEkleError;
  Spinner addActivityActivity, addActivityAsgGroup;
  /**
   * Static, so every instance shares them; setupAddActivityModal replaces them each time it builds
   * the dialog, and onActivityResult writes scanned text into them.
   */
  public static EditText addActivityLoc, addActivityCfg;
  AutoCompleteTextView addActivityAssignee;
  EditText addActivityDesc, addAttachmentDesc, addAdditionalTime;
  View addActivityLocLayout, addActivityCfgLayout;
  ImageButton btnLocBarcodeScan, btnCfgBarcodeScan, btnBarcodeChangeCmdb;
  TextView addActivityError;
  /**
   * base64image holds the encoded photo from the camera or gallery; the attachment and activity
   * tasks send it, and the attachment dialog's cancel button and the preview's close icon set it
   * back to null.
   */
  String base64image, baseImage;

  MenuItem prevMenuItem;
  BottomNavigationView bottomNavigationView;
  IssueSummaryFragment summaryFragment;
  IssueActivitiesFragment activitiesFragment;
  IssueDocumentsFragment documentsFragment;

  Button takePicBtn;
  RelativeLayout picRL;
  ImageView image;
  ImageButton closeIcon;

  LinearLayout btnLL;
  RelativeLayout imageRL;
  ImageView randImage;
  ImageButton randCloseBtn;
  Button randFromGallery;
  Button randTakePic;

  /**
   * Key for every service call in the three task classes; it comes from the "issueCode" extra,
   * while the related code only sets the title.
   */
  public String mIssueCode;
  public String mIssueRelatedCode;
  /**
   * Initial values for the date and time pickers; setupRandevuEkleModal sets them to now, and
   * checkRandevuModal overwrites them with now again on every check, so pickers opened after a
   * failed check also start at the current moment.
   */
  private int mHour, mMinute, mDay, mMonth, mYear;
  /**
   * Spinner positions; 0 means the placeholder or no choice. currentActTypeIndex is one ahead of
   * mActTypes, and for groups and users position 0 makes the task send an empty code.
   */
  int currentActTypeIndex = 0, currentAsgGroupIndex = 0, currentAssigneeIndex = 0;
  public static EditText changeCmdbText;
  /**
   * Set only when a real activity type is picked; choosing the placeholder again leaves the
   * previous type here while currentActTypeIndex returns to 0.
   */
  ActivityType actType;
  List<ActivityType> mActTypes;
  /**
   * Row 0 holds codes and row 1 display names, with the same index in both rows; the spinner or
   * suggestion list shows row 1 and the tasks send row 0 at the chosen index.
   */
  String[][] mLiveSelectAsgGroups = null;
  String[][] mLiveSelectAsgUsers = null;
  Issue mIssue;
  GetIssueDetailTask mAsyncTask;
  private ViewPager viewPager;
  /**
   * Operation labels the server allows for this issue; setupFloatingActionMenu shows a button only
   * when its label text is in this array, and null hides the whole menu.
   */
  String[] issueOperations;
  /**
   * Holds "Loc", "Cfg" or "changeCmdb"; it is set before a scan so onActivityResult knows which
   * field receives the result, and it is also the preference key for the remembered scanner
   * choice.
   */
  private String whichBtn;
  IssueOperationsTask mOperationsTask;
  IssueOperationsGetTask mOperationsGetTask;
  /**
   * True when the camera was opened from the floating attach button, so the captured photo opens
   * the attachment dialog; false when it was opened from the add-activity dialog, where the photo
   * only fills the preview.
   */
  private boolean fromAttachment = false;
  /**
   * Row 0 holds status codes and row 2 a label per code at the same index; canBeAttachmentAdded
   * matches the issue's status code in row 0 and reads its label from row 2.
   */
  private String[][] issueStatuses;
  private boolean isFixed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The content view must be set before the drawer is created and before ButterKnife binds
    // workorderDetailLL, since both look up views in this layout.
    super.setContentView(R.layout.list_row_detail_activity);

    super.onCreateDrawer(savedInstanceState);
    ButterKnife.bind(this);

    // The editor is kept so the scanner chooser can store the user's QR or barcode choice per
    // field.
    prefEditor=prefs.edit();

    mIssueCode = getIntent().getStringExtra("issueCode");
    mIssueRelatedCode = getIntent().getStringExtra("issueRelatedCode");
    setTitle(mIssueRelatedCode);

    mSlaBars = findViewById(R.id.issueDetailSlaBars);
    workorderDetailLL.setVisibility(View.GONE);
    mSlaBars.setVisibility(View.VISIBLE);

    mSlaY = (TextView) findViewById(R.id.issueDetailSlaY);
    mSlaD = (TextView) findViewById(R.id.issueDetailSlaD);

    // Listeners are attached before the data loads; which buttons are visible is decided later in
    // setupFloatingActionMenu once issueOperations is known.
    setupOperationButtons();


    viewPager = (ViewPager) findViewById(R.id.viewpager);
    bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
    bottomNavigationView.setVisibility(View.VISIBLE);
    // Each tab closes the floating menu if open and moves the pager. Returning false stops the
    // navigation view from checking the tapped item itself, so the checked state is set only in
    // onPageSelected, which also covers swipes.
    bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.action_summary) {
          actionsControl();
          viewPager.setCurrentItem(0);
        } else if (itemId == R.id.action_activities) {
          actionsControl();
          viewPager.setCurrentItem(1);
        } else if (itemId == R.id.action_documents) {
          actionsControl();
          viewPager.setCurrentItem(2);
        }

        return false;
      }
    });
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

        // Before any page change prevMenuItem is null, so item 0, which the menu starts with
        // checked, is cleared instead. Menu item positions are used as page indexes, so the menu
        // order must match the pager order of summary, activities and documents.
        if (prevMenuItem != null) {
          prevMenuItem.setChecked(false);
        } else {
          bottomNavigationView.getMenu().getItem(0).setChecked(false);
        }

        Log.d("page", "onPageSelected: " + position);
        bottomNavigationView.getMenu().getItem(position).setChecked(true);
        prevMenuItem = bottomNavigationView.getMenu().getItem(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // Load the issue detail in the background
    super.showProgress(true);
    // The task fills mIssue and the operation and status arrays; setupViews runs from its
    // onPostExecute, so nothing that reads mIssue may run before it completes.
    mAsyncTask = new GetIssueDetailTask();
    mAsyncTask.execute((Void) null);

  }

  /**
   * The menu is GONE when the issue has no operations, so closing is attempted only when it is
   * shown; the argument animates the close.
   */
  private void actionsControl() {

      if (menu.getVisibility() == View.VISIBLE) {
          menu.close(true);
      }
  }

  /**
   * Shows a warning dialog with one OK button that only dismisses it. The button colour and the
   * icon are set in the show listener because getButton returns null until the dialog has been
   * shown.
   */
  public void alert(String message) {

         final AlertDialog.Builder builder;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
         } else {
             builder = new AlertDialog.Builder(IssueDetailActivity.this);
         }
            builder.setTitle("Uyarı")
                    .setMessage(message)

                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });


        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);

            }
        });

        dialog.show();
  }

  /**
   * Asks for confirmation; yes starts the "yedekParca" operation with the progress indicator
   * shown, and no only closes the dialog.
   */
  public void setupYedekParcaModal() {
         final AlertDialog.Builder builder;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
         } else {
             builder = new AlertDialog.Builder(IssueDetailActivity.this);
         }
        
        builder.setTitle("Yedek Parça Talebi")
                .setMessage("İşleme devam etmek istediğinize emin misiniz?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mOperationsTask = new IssueOperationsTask("yedekParca");
                        showProgress(true);
                        mOperationsTask.execute((Void) null);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                dialog.setIcon(android.R.drawable.ic_dialog_alert);

            }
        });
        dialog.show();
  }

  /**
   * Looks up the floating menu and its buttons and wires each to its dialog. The confirm-only
   * actions build their dialog inline, while the others call a setup method that inflates a fresh
   * layout on every tap.
   */
  public void setupOperationButtons() {

    menu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
    mAddAttachments = (FloatingActionButton) findViewById(R.id.floating_action_menu_addattachment);
    mRandevuEkle = (FloatingActionButton) findViewById(R.id.floating_action_menu_randevuekle);
    mRandevuIptal = (FloatingActionButton) findViewById(R.id.floating_action_menu_randevuiptal);
    mYedekParca = (FloatingActionButton) findViewById(R.id.floating_action_menu_yedekparca);
    mAddActivity = (FloatingActionButton) findViewById(R.id.floating_action_menu_addactivity);
    mTakeoverIssue = (FloatingActionButton) findViewById(R.id.floating_action_menu_takeoverissue);
    mChangeCmdb = (FloatingActionButton) findViewById(R.id.floating_action_menu_changecmdb);

    mChangeCmdb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setupChangeCmdbModal();
      }
    });

    // Confirmation dialog for the "takeoverissue" operation; on success IssueOperationsTask
    // restarts the activity, which reloads the menu from the server.
    mTakeoverIssue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         final AlertDialog.Builder builder;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
         } else {
             builder = new AlertDialog.Builder(IssueDetailActivity.this);
         }
                builder.setTitle("Üzerine Al")
                        .setMessage("Bu talebi üzerinize almak istiyor musunuz?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mOperationsTask = new IssueOperationsTask("takeoverissue");
                                showProgress(true);
                                mOperationsTask.execute((Void) null);

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });


            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);

                }
            });

            dialog.show();
      }
    });
    mAddAttachments.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
          // The && stops at the first check that fails, so when storage access is missing the
          // camera permission is not requested on the same tap; each check only asks for
          // permission and returns false, so the user has to tap again after granting.
          if (isReadPermissionGranted() && isCameraPermissionGranted()) {
              fromAttachment = true;
              startCameraFromIssue();
          }
      }
    });

    mAddActivity.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setupAddActivityModal();
      }
    });

    mYedekParca.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setupYedekParcaModal();
      }
    });

    mRandevuEkle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setupRandevuEkleModal();
      }
    });

    // Confirmation dialog for the "cancelPlanned" operation; it uses the same colour and icon
    // setup as the other confirmations.
    mRandevuIptal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         final AlertDialog.Builder builder;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
         } else {
             builder = new AlertDialog.Builder(IssueDetailActivity.this);
         }
                builder.setTitle("Randevu İptal")
                        .setMessage("Bu talebin randevusunu iptal etmek istediğinize emin misiniz?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mOperationsTask = new IssueOperationsTask("cancelPlanned");
                                showProgress(true);
                                mOperationsTask.execute((Void) null);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);

                }
            });
            dialog.show();
      }
    });

  }

/**
 * Builds the asset-change dialog with a text field and a scan button. The yes button starts the
 * "changeCmdb" operation, whose onPreExecute reads changeCmdbText, and a scan writes into the same
 * static field through onActivityResult.
 */
public void setupChangeCmdbModal() {
   LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
   View layout = layoutInflater.inflate(R.layout.changecmdb_layout, null);

   btnBarcodeChangeCmdb = (ImageButton) layout.findViewById(R.id.btnBarcodeChangeCmdb);
   changeCmdbText = (EditText) layout.findViewById(R.id.changeCmdbText);

   AlertDialog.Builder builder = new AlertDialog.Builder(this);
   builder.setView(layout);
   builder.setTitle("Varlık Değiştir");
   builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
         mOperationsTask = new IssueOperationsTask("changeCmdb");
         showProgress(true);
         mOperationsTask.execute((Void) null);
      }
   });
   builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
   changeCmdbDialog = builder.create();

    // Scanning needs the camera permission; whichBtn is set first so the scan result is routed to
    // changeCmdbText.
    btnBarcodeChangeCmdb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          if (isCameraPermissionGranted()) {
              whichBtn = "changeCmdb";
              qrandBarcode(whichBtn);
          }
      }
    });

    changeCmdbDialog.show();
}

  /**
   * Builds the dialog for the "randevuEkle" operation, with a date and a time field filled only
   * through pickers and a free-text description.
   */
  public void setupRandevuEkleModal() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.randevuekle_layout, null);

    randevuEkleDate = (EditText) layout.findViewById(R.id.randevuDate);
    randevuEkleTime = (EditText) layout.findViewById(R.id.randevuTime);
    randevuEkleDesc = (EditText) layout.findViewById(R.id.randevuDesc);
    randevuEkleError = (TextView) layout.findViewById(R.id.randevuEkleError);

    final Calendar c = Calendar.getInstance();
    mHour = c.get(Calendar.HOUR_OF_DAY);
    mMinute = c.get(Calendar.MINUTE);
    final Calendar cDate = Calendar.getInstance();
    mYear = cDate.get(Calendar.YEAR);
    mMonth = cDate.get(Calendar.MONTH);
    mDay = cDate.get(Calendar.DAY_OF_MONTH);

    // A touch makes the field focusable again and returns false so normal touch handling gives it
    // focus; that focus change opens the picker, which clears focusability again so the next tap
    // repeats the cycle.
    randevuEkleDate.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return false;
      }
    });

    randevuEkleTime.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return false;
      }
    });

    randevuEkleDesc.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return false;
      }
    });

    // The picker appears when the field gains focus. Turning focusability off right after showing
    // it drops the focus, so tapping again produces a new focus change and a new picker.
    randevuEkleDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          DatePickerDialog datePickerDialog = new DatePickerDialog(IssueDetailActivity.this, R.style.picker,
              new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                  // The date is written as day/month/year with each part passed through
                  // padding_str; monthOfYear starts at zero, hence the +1. checkRandevuModal later
                  // splits this text on "/" and requires the joined parts to be 12 characters.
                  randevuEkleDate.setText(IssueSearchActivity.padding_str(dayOfMonth) + "/" + IssueSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                }
              }, mYear, mMonth, mDay);
          datePickerDialog.show();
          randevuEkleDate.setFocusable(false);
          randevuEkleDate.setFocusableInTouchMode(false);
        }
      }
    });

    randevuEkleTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          TimePickerDialog timePickerDialog = new TimePickerDialog(IssueDetailActivity.this, R.style.picker,
              new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // hourOfDay is 0 to 23 even though the picker is shown in 12-hour mode, so the
                  // stored text is hour:minute and checkRandevuModal can compare it with
                  // HOUR_OF_DAY.
                  randevuEkleTime.setText(IssueSearchActivity.padding_str(hourOfDay) + ":" + IssueSearchActivity.padding_str(minute));
                }
              }, mHour, mMinute, false);
          timePickerDialog.show();
          randevuEkleTime.setFocusable(false);
          randevuEkleTime.setFocusableInTouchMode(false);
        }
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(layout);
    builder.setTitle("Randevu Gir");
    // Null listeners here, because a builder button always dismisses the dialog; the real positive
    // handler is attached in the show listener so invalid input leaves the dialog open.
    builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null);
    builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
    randevuEkleDialog = builder.create();
    randevuEkleDialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(final DialogInterface dialog) {

        AlertDialog dialogg = (AlertDialog) dialog;
        Button positive = dialogg.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialogg.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        positive.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        positive.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Dismiss only once the input is valid
            if (!checkRandevuModal()) {
              return;
            }

            mOperationsTask = new IssueOperationsTask("randevuEkle");
            showProgress(true);
            // The dialog is dismissed before execute, but its views stay referenced, so
            // onPreExecute can still read the date, time and description fields.
            randevuEkleDialog.dismiss();
            mOperationsTask.execute((Void) null);

          }
        });
        negative.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        negative.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }
    });
    randevuEkleDialog.show();
  }

  /**
   * Returns true when both fields hold a date and time that is not in the past, and otherwise
   * shows a message in randevuEkleError and returns false.
   */
  public boolean checkRandevuModal() {

    boolean isError = false;

    final Calendar c = Calendar.getInstance();
    mYear = c.get(Calendar.YEAR);
    mMonth = c.get(Calendar.MONTH);
    mDay = c.get(Calendar.DAY_OF_MONTH);
    mHour = c.get(Calendar.HOUR_OF_DAY);
    mMinute = c.get(Calendar.MINUTE);

    // Both sides are brought to a year-month-day-hour-minute string of fixed width, so comparing
    // strings gives chronological order. Example: field "07/04/2025" and "09:30" give
    // "202504070930"; at 10:15 that day the current string is "202504071015", compareTo is
    // negative, and the past-date warning is shown.
    String currentDateTime = IssueSearchActivity.padding_str(mYear) + IssueSearchActivity.padding_str(mMonth + 1) + IssueSearchActivity.padding_str(mDay) + IssueSearchActivity.padding_str(mHour) + IssueSearchActivity.padding_str(mMinute);

    String date = randevuEkleDate.getText().toString();
    String time = randevuEkleTime.getText().toString();

    if (date.equals("") || time.equals("")) {
      isError = true;
    } else {
      String[] arrayofDate = date.split("/");
      String[] arrayofTime = time.split(":");

      if (arrayofDate.length == 3 && arrayofTime.length == 2) {
        date = arrayofDate[2] + arrayofDate[1] + arrayofDate[0] + arrayofTime[0] + arrayofTime[1];
        // A length other than 12 means some part was not two digits (or four for the year) and
        // counts as a format error; a value equal to the current minute passes because only a
        // negative comparison is rejected.
        if (date.length() == 12) {
          int comparator;
          comparator = date.compareTo(currentDateTime);
          if (comparator < 0) {
            randevuEkleError.setText(getApplication().getResources().getString(R.string.warning_postdate));
            randevuEkleError.setVisibility(View.VISIBLE);
            // The past-date case returns straight away with its own message, skipping the
            // format-warning handling below.
            return false;
          }
        } else {
          isError = true;
        }
      } else {
        isError = true;
      }
    }

    if (isError) {
      randevuEkleError.setText(getApplication().getResources().getString(R.string.warning_date_format));
      randevuEkleError.setVisibility(View.VISIBLE);
    } else {
      randevuEkleError.setVisibility(View.GONE);
    }
    return !isError;
  }

  /**
   * Resolves the gallery URI to a file path through the media DATA column, scales and encodes that
   * file into base64image, and opens the attachment dialog. Any Throwable, such as a null cursor
   * or path, ends in a short toast and the photo is not kept.
   */
  private void onTakePhotoFromGalleryResult(Uri uri) {
    try {
      String path;
      String[] projection = {MediaStore.Images.Media.DATA};

      //Query
      Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
      try {
        cursor.moveToFirst();

        //Path
        path = cursor.getString(cursor.getColumnIndex(projection[0]));
      } finally {
        cursor.close();
      }

      Bitmap SourceBitmapScaledFromGallery = getCapturedAndScaledImage(path);
      base64image = encodeImage(SourceBitmapScaledFromGallery);
      // The bitmap is released once encoded; only the base64 string is needed afterwards.
      SourceBitmapScaledFromGallery.recycle();

      setupAddAttachmentModal();
      addAttachmentDialog.show();
      if (btnLL != null && btnLL.getVisibility() == View.VISIBLE) {

        imageRL.setVisibility(View.VISIBLE);
        btnLL.setVisibility(View.GONE);
      }
    } catch (Throwable e) {
      Toast.makeText(IssueDetailActivity.this, "Dosya Bulunamadı", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }
  }

  /**
   * Only RESULT_OK results are handled, so a cancelled camera, gallery or scan leaves the fields
   * and base64image unchanged. The request code picks between the gallery, the zxing scanner and
   * the camera.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.v("rCode", "Req code " + requestCode + " - resultcode " + resultCode);
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_FROM_GALLERY) {
        onTakePhotoFromGalleryResult(data.getData());
      } else if (requestCode == IntentIntegrator.REQUEST_CODE) {

        // parseActivityResult gives null when the result is not a scan; otherwise the scanned text
        // goes to the field named by whichBtn, which the scan buttons set before launching.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

          String contents = result.getContents();
          String format = result.getFormatName(); // format name

          if (whichBtn.equals("Loc")) {

            addActivityLoc.setText(contents);
          } else if (whichBtn.equals("Cfg")) {

            addActivityCfg.setText(contents);
          } else if (whichBtn.equals("changeCmdb")) {
            changeCmdbText.setText(contents);
          }

        }
      } else if (requestCode == REQUEST_TAKE_PHOTO) {

        // The photo is read from the file the camera wrote to, and fromAttachment decides whether
        // it opens the attachment dialog or fills the activity preview.
        onCaptureImageResult(fromAttachment);

      }
    }
  }

  /**
   * Builds and immediately shows the attachment dialog for the photo already in base64image. Send
   * starts the "addAttachment" operation, which reads addAttachmentDesc in onPreExecute and fails
   * without calling the service when base64image is null.
   */
  public void setupAddAttachmentModal() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.addattachment_layout, null);

    addAttachmentDesc = (EditText) layout.findViewById(R.id.addAttachmentDesc);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(layout);
    builder.setTitle(getApplication().getResources().getString(R.string.add_photo));

    builder.setPositiveButton(getApplication().getResources().getString(R.string.send), new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int whichButton) {

        mOperationsTask = new IssueOperationsTask("addAttachment");
        showProgress(true);
        addAttachmentDialog.dismiss();
        mOperationsTask.execute((Void) null);
      }
    });

    builder.setNegativeButton("Vazgeç", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // Clearing the photo here keeps a cancelled attachment from being sent later with an
        // activity.
        base64image = null;
      }
    });
    final AlertDialog dialog1 = builder.create();
    dialog1.show();
    // The button exists only after show, so the colour is set after the call.
    dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

    addAttachmentDialog = dialog1;

  }


  /**
   * Inflates the add-activity form and creates its dialog without showing it; the
   * "getActivityTypes" fetch fills the activity spinner and shows the dialog from its
   * onPostExecute.
   */
  public void setupAddActivityModal() {


    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.addactivity_layout, null);

    addActivityActivity = (Spinner) layout.findViewById(R.id.addActivityActivity);
    addActivityAsgGroup = (Spinner) layout.findViewById(R.id.addActivityAsgGroup);
    addActivityAssignee = (AutoCompleteTextView) layout.findViewById(R.id.addActivityAssignee);
    addActivityDesc = (EditText) layout.findViewById(R.id.addActivityDesc);
    addAdditionalTime = (EditText) layout.findViewById(R.id.addAdditionalTime);
    addActivityLoc = (EditText) layout.findViewById(R.id.addActivityLoc);
    addActivityCfg = (EditText) layout.findViewById(R.id.addActivityCfg);
    addActivityLocLayout = (View) layout.findViewById(R.id.addActivityLocLayout);
    addActivityCfgLayout = (View) layout.findViewById(R.id.addActivityCfgLayout);
    btnLocBarcodeScan = (ImageButton) layout.findViewById(R.id.btnLocBarcodeScan);
    btnCfgBarcodeScan = (ImageButton) layout.findViewById(R.id.btnCfgBarcodeScan);
    addActivityAlert = (TextView) layout.findViewById(R.id.addActivityAlert);
    addActivityError = (TextView) layout.findViewById(R.id.addActivityError);
    takePicBtn = (Button) layout.findViewById(R.id.takePhoto);
    picRL = (RelativeLayout) layout.findViewById(R.id.picRL);
    image = (ImageView) picRL.findViewById(R.id.image);
    closeIcon = (ImageButton) picRL.findViewById(R.id.closeIB);

    // The task is started before addActivityDialog is assigned below, which works because
    // onPostExecute runs on the UI thread only after this method has returned.
    mOperationsGetTask = new IssueOperationsGetTask("getActivityTypes");
    showProgress(true);
    mOperationsGetTask.execute((Void) null);


    btnLocBarcodeScan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          if (isCameraPermissionGranted()) {
              whichBtn = "Loc";
              qrandBarcode(whichBtn);
          }
      }
    });

    btnCfgBarcodeScan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          if (isCameraPermissionGranted()) {
              whichBtn = "Cfg";
              qrandBarcode(whichBtn);
          }
      }
    });

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(layout);
    builder.setTitle("Aktivite Gir");
    builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null);
    builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
    addActivityDialog = builder.create();
    addActivityDialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(final DialogInterface dialog) {

        AlertDialog dialogg = (AlertDialog) dialog;
        Button positive = dialogg.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialogg.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        positive.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        // Replaces the default positive handler so the dialog stays open while the selected type's
        // requirements are unmet. Errors are gathered into errorStr: a required photo, a required
        // location barcode, a minimum description length and a required extra time, and a null
        // flag on the type adds its own message.
        positive.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Collect the requirements of the selected activity type before sending
            String errorStr = "";
            if (actType != null) {

              if (actType.mobilephoto == null) {
                errorStr += "Fotoğraf eklemeniz gereken bir aktivite girmeye çalışıyorsunuz. Fotoğraf eklemeyi göremiyorsanız lütfen uygulamayı tekrar başlatın.\n\n";
              } else if (actType.mobilephoto.trim().equals("Y")) {
                if(base64image==null){
                  errorStr += "Lütfen, Fotoğraf Ekleyin\n";
                }
              }

              if (actType.barcodespace == null) {
                errorStr += "Mahal barkodu okutmanız gereken bir aktivite girmeye çalışıyorsunuz. Barkod okutmayı göremiyorsanız lütfen uygulamayı tekrar başlatın.\n\n";
              } else if (actType.barcodespace.trim().equals("Y")) {
                if (addActivityLoc.getText().toString().trim().length() == 0) {
                  errorStr += "Lütfen, Mahal Barkodunu Okutun\n";
                }
              }

              if (actType.mindesclength != null) {
                if (!actType.mindesclength.trim().equals("")) {
                  if (!actType.mindesclength.trim().equals("0")) {
                    if (!actType.mindesclength.trim().equals((Integer) 0)) {
                      // Example: mindesclength " 10 " trims to "10"; a 7-character description
                      // adds the length error, while 10 or more characters pass.
                      if (addActivityDesc.getText().toString().length() < Integer.parseInt(actType.mindesclength.trim())) {
                        errorStr += "Aktivite Açıklaması minimum " + actType.mindesclength.trim() + " karakter uzunluğunda olmalı!";
                      }
                    }
                  }
                }
              }

              if((actType.additionaltime_input!=null&&actType.additionaltime_input.equals("Y"))){
                if(addAdditionalTime.getText().toString().length()==0){
                  errorStr += "Lütfen Ek Süre Girin";
                }
              }

              // The warning is not cancellable and has to be closed with its button; the form
              // underneath stays open with its input.
              if (!errorStr.trim().isEmpty()) {

                AlertDialog.Builder wBuilder = new AlertDialog.Builder(IssueDetailActivity.this);
                wBuilder.setTitle("UYARI").setMessage(errorStr)
                    .setCancelable(false)
                    .setPositiveButton(getApplication().getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                      public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                      }
                    });

                AlertDialog wDialog = wBuilder.create();
                wDialog.show();
                wDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));

              }
            }

            // With no errors the operation is submitted; if the placeholder is selected, actType
            // is null and nothing is checked, and the task itself returns false because
            // currentActTypeIndex is 0.
            if (errorStr.trim().isEmpty()) {

              Log.d("DEBUG", "Aktivite Ekleniyor: " + actType);
              mOperationsTask = new IssueOperationsTask("addActivity");
              showProgress(true);
              addActivityDialog.dismiss();
              mOperationsTask.execute((Void) null);
            }

          }

        });
        negative.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        negative.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }
    });

    // fromAttachment is cleared so the captured photo fills this form's preview instead of opening
    // the attachment dialog.
    takePicBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

          if (isReadPermissionGranted() && isCameraPermissionGranted()) {
              fromAttachment = false;
              startCameraFromIssue();
          }
      }
    });

    // Removing the preview also drops the encoded photo, so a required-photo type will report it
    // missing again.
    closeIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        base64image = null;
        image.setImageResource(android.R.color.transparent);
        picRL.setVisibility(View.GONE);
        takePicBtn.setVisibility(View.VISIBLE);
      }
    });

  }

  /**
   * Starts a scan for the given field. The preference stored under that field's name selects
   * ScanCodeActivity for "qr" or the zxing scanner for "barkod"; with nothing stored, a chooser
   * dialog is shown, and any other stored value does nothing.
   */
  private void qrandBarcode(String function){

	if(prefs.getString(function, "").isEmpty()){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(getTakeOverConfirmView(function));
		dialogTakeOver = builder.create();
		dialogTakeOver.show();
	} else if(prefs.getString(function, "").equals("qr")){
		// ScanCodeActivity is started with startActivity rather than for a result, so its outcome
		// never reaches onActivityResult.
		Intent returnIntent = new Intent(this, ScanCodeActivity.class);
		returnIntent.putExtra("function", function);
		startActivity(returnIntent);
	} else if(prefs.getString(function, "").equals("barkod")){
      // The zxing integrator accepts all code types on camera 0 and returns through
      // onActivityResult with IntentIntegrator.REQUEST_CODE.
      IntentIntegrator integrator = new IntentIntegrator(this);
      integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
      integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
      integrator.setResultDisplayDuration(0);
      integrator.setWide();
      integrator.setCameraId(0);
      integrator.initiateScan();
	}
  }


  /**
   * Builds the chooser shown when no scanner is remembered for a field; ticking the checkbox
   * stores the choice under that field's key, so later scans skip the chooser. dialogTakeOver is
   * assigned after this view is built but before any click, so the handlers can dismiss it.
   */
  private View getTakeOverConfirmView(String function) {
	  View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_barcode_nfc, null);
	  Button alertQR = (Button) dialogView.findViewById(R.id.alert_qr);
	  Button alertBarkod = (Button) dialogView.findViewById(R.id.alert_barkod);
	  final CheckBox alertCheckbox = (CheckBox) dialogView.findViewById(R.id.alert_checkbox);
	  alertQR.setOnClickListener(view -> {
		  if (alertCheckbox.isChecked()) {
			  prefEditor.putString(function, "qr");
			  prefEditor.apply();
		  }
		  Intent returnIntent = new Intent(this, ScanCodeActivity.class);
		  // whichBtn is passed rather than the function argument; the callers set both to the same
		  // value before calling qrandBarcode.
		  returnIntent.putExtra("function", whichBtn);
		  startActivity(returnIntent);
		  dialogTakeOver.dismiss();
	  });
	  alertBarkod.setOnClickListener(view -> {
		  if (alertCheckbox.isChecked()) {
			  prefEditor.putString(function, "barkod");
			  prefEditor.apply();
		  }
		  IntentIntegrator integrator = new IntentIntegrator(this);
		  integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
		  integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
		  integrator.setResultDisplayDuration(0);
		  integrator.setWide();
		  integrator.setCameraId(0);
		  integrator.initiateScan();
		  dialogTakeOver.dismiss();
	  });
	  return dialogView;
  }

  /**
   * Opens the camera only when the issue's status is not the closed one; otherwise shows an error
   * dialog.
   */
  private void startCameraFromIssue() {

    if (canBeAttachmentAdded()) {
      startCamera();
    } else {
      showAlert("HATA", "Kapalı durumdaki bir vakaya dosya eklenemez!");
    }
  }

  /**
   * Returns false only when the issue's status code equals an entry in row 0 whose label in row 2
   * is "kapalı". Example: statuscode "S3" matching issueStatuses[0][2] with issueStatuses[2][2]
   * equal to "kapalı" gives false; when issueStatuses is null, or the scan throws before any such
   * match, the result is true.
   */
  private boolean canBeAttachmentAdded() {

    try {

      if (issueStatuses != null && issueStatuses[0] != null) {
        for (int i = 0; i <= issueStatuses[0].length; i++) {
          if (mIssue.statuscode != null && mIssue.statuscode.equals(issueStatuses[0][i])) {
            if ("kapalı".equals(issueStatuses[2][i])) {
              return false;
            }
          }
        }
      }

    } catch (Throwable e) {
      // incomplete status data allows the attachment
    }

    return true;
  }

  /**
   * Shows a title and message without buttons; the user closes it with back or by tapping outside,
   * since the dialog is cancelable by default.
   */
  private void showAlert(String title, String message) {

    final AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
    } else {
      builder = new AlertDialog.Builder(IssueDetailActivity.this);
    }
    builder.setTitle(title)
        .setMessage(message);

    final AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void onCaptureImageResultOLD(Intent data, boolean isFromAttachment) {

    Bitmap SourceBitmapScaled = (Bitmap) data.getExtras().get("data");
    base64image = encodeImage(SourceBitmapScaled);

    if (isFromAttachment) {
      setupAddAttachmentModal();
    }

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    SourceBitmapScaled.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
    File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

    FileOutputStream fo;
    try {
      destination.createNewFile();
      fo = new FileOutputStream(destination);
      fo.write(bytes.toByteArray());
      fo.close();

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (takePicBtn != null && takePicBtn.getVisibility() == View.VISIBLE) {

      image.setImageBitmap(SourceBitmapScaled);
      picRL.setVisibility(View.VISIBLE);
      takePicBtn.setVisibility(View.GONE);
    }
    if (btnLL != null && btnLL.getVisibility() == View.VISIBLE) {

      randImage.setImageBitmap(SourceBitmapScaled);
      imageRL.setVisibility(View.VISIBLE);
      btnLL.setVisibility(View.GONE);
    }
  }

  /**
   * Reads and scales the photo saved at cameraPhotoPath and stores it as base64image. When the
   * attach button started the camera, it opens the attachment dialog; when the activity form's
   * photo button is visible, the photo is shown there and the button hidden. A null bitmap leaves
   * base64image unchanged.
   */
  private void onCaptureImageResult(boolean isFromAttachment) {
    Bitmap SourceBitmapScaled = getCapturedAndScaledImage(cameraPhotoPath);
    if (SourceBitmapScaled != null) {
      base64image = encodeImage(SourceBitmapScaled);

      if (isFromAttachment) {
        setupAddAttachmentModal();
      }
      if (takePicBtn != null && takePicBtn.getVisibility() == View.VISIBLE) {
        image.setImageBitmap(SourceBitmapScaled);
        picRL.setVisibility(View.VISIBLE);
        takePicBtn.setVisibility(View.GONE);
      }
      if (btnLL != null && btnLL.getVisibility() == View.VISIBLE) {
        randImage.setImageBitmap(SourceBitmapScaled);
        imageRL.setVisibility(View.VISIBLE);
        btnLL.setVisibility(View.GONE);
      }
    } else {
      System.out.println("Bitmap is null");
    }
  }

  /**
   * From API 23 the permission is checked at run time; when it is missing, a request is started
   * with code 1 and false is returned at once, so the caller's action does not happen on this tap.
   * Earlier versions grant permissions at install, so true is returned.
   */
  @Override
  public boolean isCameraPermissionGranted() {
    if (android.os.Build.VERSION.SDK_INT >= 23) {
      if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
          return true;
      } else {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
          return false;
      }
    }
    else {
        return true;
    }
  }

    /**
     * Same pattern as the camera check, for reading external storage, with the same request code
     * 1.
     */
    @Override
    public boolean isReadPermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        } else {
            return true;
        }
    }

 /**
  * Returns true when the add-activity form fails one of its checks: no activity chosen, a missing
  * group or assignee for LIVESELECT types, or missing extra time for the listed additionaltime
  * states. Each failure writes addActivityError, so when several fail only the last message
  * remains visible.
  */
 public boolean hasAddActivityError(boolean checkFixedDescription) {
    boolean isError = false;

    if (currentActTypeIndex == 0) {
      addActivityError.setText("Aktivite seçmelisiniz!");
      isError = true;
    } else if (actType != null && actType.assigneecc_type != null && actType.assigneecc_type.equals("LIVESELECT")) {
      if (currentAsgGroupIndex == 0 || currentAssigneeIndex == 0) {
        addActivityError.setText("Lütfen Atama Gurubu ve Atanan Kişi seçiniz!");
        isError = true;
      }
    }

    if (actType != null && actType.additionaltime != null) {
      if (actType.additionaltime.equals("Requested")||actType.additionaltime.equals("EditAndSendToApprove")||actType.additionaltime.equals("EditAndApproved")) {
        if (addAdditionalTime.getText().toString().length() == 0) {
          addActivityError.setText("Lütfen ek süre giriniz!");
          isError = true;
        }
      }
    }

    if (checkFixedDescription && actType != null && actType.status.trim().equals("Fixed")) {
      if (addActivityDesc.getText().toString().length() < 0) {
        picRL.setVisibility(View.VISIBLE);
        addActivityError.setText(R.string.characterCountError);
        isError = true;
      }
    }

    if (isError) {
      addActivityError.setVisibility(View.VISIBLE);
    } else {
      addActivityError.setVisibility(View.GONE);
    }
    return isError;
  }

  /**
   * Fills the assignee suggestions with the user names in row 1 and keeps currentAssigneeIndex in
   * step with the chosen name; position 0 is treated as no choice, and the task then sends an
   * empty user code.
   */
  public void setupLiveSelectUsersSpinner() {

    if (mLiveSelectAsgUsers != null) {

      ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, mLiveSelectAsgUsers[1]);

      addActivityAssignee.setAdapter(spinnerArrayAdapter);

      // Touching the field opens the whole list without typing; returning false keeps normal text
      // handling.
      addActivityAssignee.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          addActivityAssignee.showDropDown();
          return false;
        }
      });

      addActivityAssignee.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Any text change zeroes the index, so typed text that does not come from a chosen
          // suggestion is sent as no assignee.
          currentAssigneeIndex = 0;
          Log.d("degistii", "evet");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      addActivityAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          String selection = (String) parent.getItemAtPosition(position);
          // The name is matched against row 1 to recover its row index; with duplicate names the
          // first match wins.
          for (int i = 0; i < mLiveSelectAsgUsers[1].length; i++) {

            if (mLiveSelectAsgUsers[1][i].equals(selection)) {

              currentAssigneeIndex = i;
              break;
            }
          }
        }
      });

      // Selection events look the chosen name up in row 1 in the same way.
      addActivityAssignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
          // indexOf gives -1 when the name is not in row 1.
          currentAssigneeIndex = Arrays.asList(mLiveSelectAsgUsers[1]).indexOf(parent.getItemAtPosition(pos));
        }

        public void onNothingSelected(AdapterView<?> parent) {

          Snackbar.make(addActivityAsgGroup, "Nothing Selected", Snackbar.LENGTH_LONG)
              .setAction("Action", null).show();
        }
      });
    }
  }

  /**
   * Fills the group spinner with the names in row 1. Choosing any position other than 0 hides the
   * dialog and fetches that group's users, whose onPostExecute fills the assignee list and shows
   * the dialog again; position 0 hides the assignee field.
   */
  public void setupLiveAsgGroupSpinner() {

    if (mLiveSelectAsgGroups != null) {

      ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
          this, android.R.layout.simple_spinner_item, mLiveSelectAsgGroups[1]); //selected item will look like a spinner set from XML
      spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      addActivityAsgGroup.setAdapter(spinnerArrayAdapter);
      addActivityAsgGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

          // The spinner also reports its initial selection after the adapter is set, which lands
          // here with position 0 and keeps the assignee hidden.
          currentAsgGroupIndex = pos;
          if (pos != 0) { // not select

            mOperationsGetTask = new IssueOperationsGetTask("getLiveSelectUsers");
            showProgress(true);
            addActivityDialog.hide();
            mOperationsGetTask.execute((Void) null);

            addActivityAssignee.setVisibility(View.VISIBLE);
            currentAssigneeIndex = 0;
          } else {
            addActivityAssignee.setVisibility(View.GONE);
            currentAssigneeIndex = 0;

          }
        }

        public void onNothingSelected(AdapterView<?> parent) {

          Snackbar.make(addActivityAsgGroup, "Nothing Selected", Snackbar.LENGTH_LONG)
              .setAction("Action", null).show();
        }
      });
    }
  }

  /**
   * Puts a placeholder at position 0 followed by the type names, so position p maps to
   * mActTypes.get(p - 1). Example: three types give four entries, and position 2 selects
   * mActTypes.get(1).
   */
  public void setActivitySpinner() {

    if (mActTypes != null) {

      String[] data = new String[mActTypes.size() + 1];

      data[0] = "Aktivite (Seçiniz)";

      for (int i = 0; i < mActTypes.size(); i++) {
        data[i + 1] = mActTypes.get(i).name;
      }

      ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
          this, android.R.layout.simple_spinner_item, data); //selected item will look like a spinner set from XML
      spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      addActivityActivity.setAdapter(spinnerArrayAdapter);

      addActivityActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

          // Each change clears the location and extra time and hides the type-specific fields.
          // The flags of the new type below then decide what is shown again.
          currentActTypeIndex = pos;
          addActivityLoc.setText("");
          addAdditionalTime.setText("");
          addAdditionalTime.setVisibility(View.GONE);
          addActivityLocLayout.setVisibility(View.GONE);
          addActivityCfgLayout.setVisibility(View.GONE);
          addActivityAlert.setVisibility(View.GONE);
          takePicBtn.setVisibility(View.GONE);


          // first item is select alert
          if (pos != 0) {
            // Each flag of the chosen type shows its own field: statusname shows the status-change
            // notice, barcodespace "Y" the location barcode row, mobilephoto "Y" the photo button,
            // and additionaltime_input "Y" the extra-time field.
            actType = mActTypes.get(pos - 1);
            if (actType.statusname != null) {
              addActivityAlert.setText(
                  "Bu aktivitenin girilmesi talebin durumunu \"" + actType.statusname + "\" olarak değiştirecektir.");
              addActivityAlert.setVisibility(View.VISIBLE);
            }

            if (actType.barcodespace != null) {
              if (actType.barcodespace.trim().equals("Y")) {
                addActivityLocLayout.setVisibility(View.VISIBLE);
              }
            }

            if (actType.mobilephoto != null) {
              if (actType.mobilephoto.trim().equals("Y")) {
                takePicBtn.setVisibility(View.VISIBLE);
              }
            }

              if (actType.additionaltime_input != null && actType.additionaltime_input.trim().equals("Y")) {
                addAdditionalTime.setVisibility(View.VISIBLE);
              }

            // Group and assignee choices are cleared on every type change so codes from an earlier
            // type are not sent. LIVESELECT types hide the dialog and fetch their groups; other
            // types hide both pickers.
            addActivityAsgGroup.setSelection(0);
            currentAsgGroupIndex = 0;
            addActivityAssignee.setSelection(0);
            currentAssigneeIndex = 0;
            if (actType.assigneecc_type != null && actType.assigneecc_type.equals("LIVESELECT")) {
              mOperationsGetTask = new IssueOperationsGetTask("getLiveSelectAsgGroups");
              showProgress(true);
              addActivityDialog.hide();
              mOperationsGetTask.execute((Void) null);

              addActivityAsgGroup.setVisibility(View.VISIBLE);
            } else {
              addActivityAsgGroup.setVisibility(View.GONE);
              addActivityAssignee.setVisibility(View.GONE);
            }
          }
        }

        public void onNothingSelected(AdapterView<?> parent) {
          Snackbar.make(addActivityActivity, "Nothing Selected", Snackbar.LENGTH_LONG)
              .setAction("Action", null).show();
        }
      });
    }
  }

  /**
   * Runs only after a successful detail load, since all three steps read mIssue or
   * issueOperations.
   */
  public void setupViews() {
    setupFloatingActionMenu();
    setupSlaBars();
    setupViewPager(viewPager);
  }

  /**
   * Shows each floating button only when its label, taken from the string resources or for the
   * asset change the literal text, is one of issueOperations.
   */
  public void setupFloatingActionMenu() {

    if (issueOperations != null) {
      menu.setVisibility(View.VISIBLE);

      String username = prefs.getString("username", "NONE");

      // Takeover also needs the issue to be assigned to someone other than the stored username;
      // with no username saved the default "NONE" is compared.
      if (!mIssue.assigneecontactcode.equals(username) && Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.takeovering))) {
        mTakeoverIssue.setVisibility(View.VISIBLE);
      } else {
        mTakeoverIssue.setVisibility(View.GONE);
      }

      if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.add_photo))) {
        mAddAttachments.setVisibility(View.VISIBLE);
      } else {
        mAddAttachments.setVisibility(View.GONE);
      }

      if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.enter_activity))) {
        mAddActivity.setVisibility(View.VISIBLE);
      } else {
        mAddActivity.setVisibility(View.GONE);
      }

      if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.add_appointment))) {
        mRandevuEkle.setVisibility(View.VISIBLE);
      } else {
        mRandevuEkle.setVisibility(View.GONE);
      }

      if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.cancel_appointment))) {
        mRandevuIptal.setVisibility(View.VISIBLE);
      } else {
        mRandevuIptal.setVisibility(View.GONE);
      }

      if (Arrays.asList(issueOperations).contains(getApplication().getResources().getString(R.string.additional_part_needed))) {
        mYedekParca.setVisibility(View.VISIBLE);
      } else {
        mYedekParca.setVisibility(View.GONE);
      }

      if (Arrays.asList(issueOperations).contains("Varlık Değiştir")) {
        mChangeCmdb.setVisibility(View.VISIBLE);
      } else {
        mChangeCmdb.setVisibility(View.GONE);
      }

    } else {
      menu.setVisibility(View.GONE);
    }
  }

  /**
   * Of the issue's SLAs, only those with these two names are used: each sets the text and
   * background of its bar, and any other name is ignored.
   */
  public void setupSlaBars() {

    if (mIssue.slas.size() > 0) {
      for (int i = 0; i < mIssue.slas.size(); i++) {
        Sla sla = mIssue.slas.get(i);
        if (sla.name.equals("Yanıtlama Süresi")) {
          mSlaY.setText(" Yanıtlama Süresi • " + sla.secToStringFormatFull());
          mSlaY.setBackground(this.getDrawableFromClassName(sla.classname));
        } else if (sla.name.equals("Düzeltme Süresi")) {
          mSlaD.setText(" Düzeltme Süresi • " + sla.secToStringFormatFull());
          mSlaD.setBackground(this.getDrawableFromClassName(sla.classname));
        }
      }
    }
  }

  /**
   * Maps the SLA class name to one of five bar drawables; setBackground with the null result
   * removes the bar's background.
   */
  private Drawable getDrawableFromClassName(String className) {

    switch (className) {

      case "sla-success":
        return getResources().getDrawable(R.drawable.sla_bar_success);

      case "sla-info":
        return getResources().getDrawable(R.drawable.sla_bar_info);

      case "sla-warning":
        return getResources().getDrawable(R.drawable.sla_bar_warning);

      case "sla-danger":
        return getResources().getDrawable(R.drawable.sla_bar_danger);

      case "sla-paused":
        return getResources().getDrawable(R.drawable.sla_bar_paused);

    }

    // Return null if class name is undefined
    return null;
  }


  /**
   * Serializes mIssue to JSON with Gson and gives the same Bundle to all three fragments. Pages
   * are added as summary, activities and documents, matching indexes 0, 1 and 2 used by the bottom
   * navigation.
   */
  private void setupViewPager(ViewPager viewPager) {

    Bundle issueBundle = new Bundle();
    String issue = new Gson().toJson(mIssue);
    issueBundle.putString("issue", issue);

    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

    summaryFragment = new IssueSummaryFragment();
    summaryFragment.setArguments(issueBundle);

    activitiesFragment = new IssueActivitiesFragment();
    activitiesFragment.setArguments(issueBundle);

    documentsFragment = new IssueDocumentsFragment();
    documentsFragment.setArguments(issueBundle);


    adapter.addFragment(summaryFragment);
    adapter.addFragment(activitiesFragment);
    adapter.addFragment(documentsFragment);
    viewPager.setAdapter(adapter);
  }

  /**
   * Returns null until GetIssueDetailTask has stored the loaded issue.
   */
  public Issue getIssue() {
    return mIssue;
  }


  /**
   * Loads everything the screen needs in one background pass and writes it straight into the
   * activity's fields. Only a null issue counts as failure: null activities or attachments keep
   * what the detail call returned, and null operations or statuses still count as success.
   */
  public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

    GetIssueDetailTask() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      WebServiceHelper serviceHelper = new WebServiceHelper(IssueDetailActivity.this);
      mIssue = serviceHelper.getIssueDetail(mIssueCode);

      if (mIssue == null) {
        return false;
      }

      List<IssueActivity> activities = serviceHelper.getIssueActivities(mIssueCode);
      if (activities != null) {
        mIssue.activities = activities;
      }

      List<IssueAttachment> attachments = serviceHelper.getIssueAttachments(mIssueCode);
      if (attachments != null) {
        mIssue.attachments = attachments;
      }

      issueOperations = serviceHelper.getIssueOperations(mIssueCode);
      Log.v("operationsss", Arrays.toString(issueOperations));
      issueStatuses = serviceHelper.getStatuses();
      // The length is logged only when the table is not null, to avoid indexing a null array.
      Log.d("STATUS_SERVICERESULT", "L " + (issueStatuses == null ? null : issueStatuses[0].length));
      return true;
    }

    /**
     * Clears the task reference and hides the progress indicator before building the views or
     * showing the error snackbar.
     */
    @Override
    protected void onPostExecute(Boolean success) {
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

  /**
   * Fetches one kind of list for the add-activity dialog, selected by mOp, and stores it in the
   * matching activity field; onPostExecute fills the matching spinner and shows the dialog again.
   */
  public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {

    public String result;
    public String mOp;

    IssueOperationsGetTask(String op) {
      mOp = op;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      WebServiceHelper serviceHelper = new WebServiceHelper(IssueDetailActivity.this);

      switch (mOp) {
        case "getActivityTypes":

          mActTypes = serviceHelper.getAvailableActivities(mIssueCode, "issue");
          break;

        case "getLiveSelectAsgGroups":
          mLiveSelectAsgGroups = serviceHelper.getLiveSelectAsgGroups(mIssueCode);
          break;

        case "getLiveSelectUsers":
          // The group code comes from row 0 at the current group index, so this depends on the
          // group spinner having set currentAsgGroupIndex before the task starts.
          mLiveSelectAsgUsers = serviceHelper.getLiveSelectUsers(mLiveSelectAsgGroups[0][currentAsgGroupIndex]);
          break;
      }

      return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {

      mOperationsGetTask = null;
      showProgress(false);
      if (success) {
        if (mOp.equals("getActivityTypes")) {
          setActivitySpinner();
          addActivityDialog.show();
        } else if (mOp.equals("getLiveSelectAsgGroups")) {
          setupLiveAsgGroupSpinner();
          addActivityDialog.show();

        } else if (mOp.equals("getLiveSelectUsers")) {
          setupLiveSelectUsersSpinner();
          addActivityDialog.show();

        }
      } else {
        Snackbar.make(viewPager, (result == null) ? "Bir Hata oluştu" : result, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
      }
    }

    @Override
    protected void onCancelled() {
      mOperationsGetTask = null;
      showProgress(false);
    }
  }

  /**
   * Runs one server-side operation named by mOp. Every field it needs is copied on the UI thread
   * first, string results count as success only when they equal "success", and array results use
   * element 0 ("true" or not) with element 1 as the message.
   */
  public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {

    public String result;
    public String mOp;
    public String atcDesc;
    public String errorInfo;
    public String randevuDate;
    public String randevuDesc;
    public String actDesc;
    public String actLoc;
    public String additionalTime = "";
    String cmdbCode;
    String[] res;

    IssueOperationsTask(String op) {
      mOp = op;
    }

    /**
     * Runs on the UI thread before doInBackground, so the view text is read here and the
     * background thread only uses the copied fields.
     */
    @Override
    protected void onPreExecute() {

      if (mOp.equals("addActivity")) {
        actDesc = addActivityDesc.getText().toString();
        actLoc = addActivityLoc.getText().toString();
        additionalTime = addAdditionalTime.getText().toString();
      } else if (mOp.equals("addAttachment")) {
        atcDesc = addAttachmentDesc.getText().toString();
      } else if (mOp.equals("randevuEkle")) {
        randevuDesc = randevuEkleDesc.getText().toString().trim();
        // Example: "07/04/2025" and "09:30" become "07/04/2025 09:30:00", the date-time text sent
        // with the description.
        randevuDate = randevuEkleDate.getText().toString().trim() + " " + randevuEkleTime.getText().toString().trim() + ":00";
      } else if (mOp.equals("changeCmdb")) {
          cmdbCode = changeCmdbText.getText().toString().trim();
      }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      WebServiceHelper serviceHelper = new WebServiceHelper(IssueDetailActivity.this);

      switch (mOp) {

        case "takeoverissue":

          result = serviceHelper.takeOverIssue(mIssueCode);
          return result.equals("success");

        case "randevuEkle":

          result = serviceHelper.randevuEkle(mIssueCode, randevuDate, randevuDesc);
          return result.equals("success");

        case "cancelPlanned":

          result = serviceHelper.cancelPlanned(mIssueCode);
          return result.equals("success");

        case "addAttachment":

          // Without a photo the service is not called, and the failure shows the generic snackbar
          // since result stays null.
          if (base64image != null) {
            result = serviceHelper.addAttachment("issue", mIssueCode, atcDesc, base64image);
            return result.equals("success");
          }
          return false;

        case "yedekParca":
          result = serviceHelper.createSparepartIssue(mIssueCode);
          Log.v("resultt", result);
          return result.equals("success");

        case "addActivity":

          try {
            if (currentActTypeIndex > 0) {

              // Index 0 sends an empty group or user code; otherwise the code from row 0 at the
              // chosen index is sent, and the type code comes from mActTypes one position before
              // the spinner index.
              String asgGroupCode = currentAsgGroupIndex == 0 ? "" : mLiveSelectAsgGroups[0][currentAsgGroupIndex];
              String asgUserCode = currentAssigneeIndex == 0 ? "" : mLiveSelectAsgUsers[0][currentAssigneeIndex];
              res = serviceHelper.addActivity(mIssueCode, mActTypes.get(currentActTypeIndex - 1).code,
                  actDesc, actLoc, asgGroupCode, asgUserCode, additionalTime, "issue", base64image);
              if (res != null && !res[0].isEmpty()) {
                if (res[0].equals("true")) {
                  errorInfo = res[1];
                  result = "success";
                  return true;
                } else {
                  errorInfo = res[1];
                  return false;
                }
              }
            }
            break;
          } catch (Throwable e1) {
            StringWriter errors = new StringWriter();
            e1.printStackTrace(new PrintWriter(errors));
            errorInfo = errors.toString();
            return false;
          }

        case "changeCmdb":
          res = serviceHelper.changeCfg(cmdbCode, mIssueCode);
          Log.v("res1", Arrays.toString(res));
          // On failure the server message is copied into result as well as errorInfo.
          if (res != null && !res[0].isEmpty()) {
            if (res[0].equals("true")) {
              errorInfo = res[1];
              result = "success";
              return true;
            } else {
              errorInfo = res[1];
              result = errorInfo;
              return false;
            }
          }
          break;

      }

      return false;
    }

    /**
     * Runs on the UI thread after any operation. On success a dialog shows errorInfo as its
     * message; the string-result operations never set it, so their dialog shows only the title. OK
     * ends this screen and starts the same intent again, which reloads the issue.
     */
    @Override
    protected void onPostExecute(Boolean success) {

      mOperationsTask = null;
      showProgress(false);
      if (success) {
        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          builder = new AlertDialog.Builder(IssueDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
          builder = new AlertDialog.Builder(IssueDetailActivity.this);
        }
        builder.setTitle("Başarılı")
            .setMessage(errorInfo)

            .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // reload the screen
                finish();
                startActivity(getIntent());
                return;
              }
            });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

          @Override
          public void onShow(DialogInterface arg0) {
          dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
          dialog.setIcon(android.R.drawable.ic_dialog_info);
        }
      });

      dialog.show();
      } else {
        // For a failed activity, three server codes get fixed warning texts and any other message
        // is shown as is; a snackbar with errorInfo follows, and the generic snackbar in the else
        // branch below also runs for this operation.
        if(mOp.equals("addActivity")){
    			if(errorInfo != null && !errorInfo.isEmpty() && errorInfo.equals("DOCUMENT_MUST_BE_ADDED")){
                    alert("Düzeltildi aktivitesi girebilmek için fotoğraf eklemelisiniz!");

    			}
          else if(errorInfo != null && !errorInfo.isEmpty() && errorInfo.equals("DOCUMENT_MUST_BE_ADDED_NOACTION")){
                    alert("Düzeltildi aktivitesi girebilmek için fotoğraf eklemelisiniz!");

      			}
          else if(errorInfo != null && !errorInfo.isEmpty() && errorInfo.equals("TARGETFIXEDDATE_EXCEED")){
            alert("Hedef Düzeltme tarihi geçildiğinden bu aktivite girilemez");
          }
    			else if(errorInfo != null && !errorInfo.isEmpty()){
    				alert(errorInfo);
    			}
    			Snackbar.make(viewPager, errorInfo, Snackbar.LENGTH_LONG)
    			.setAction("Action", null).show();

    		}

        // A failed asset change shows the server message in a dialog; every other operation shows
        // result or a fallback text in a snackbar.
        if(mOp.equals("changeCmdb")){
          alert(errorInfo);
        }
		else{
          Snackbar.make(viewPager, (result == null) ? "Bir Hata oluştu" : result, Snackbar.LENGTH_LONG)
              .setAction("Action", null).show();
        }
      }
    }

    /**
     * A cancelled task clears its reference and hides the progress indicator, the same as after a
     * normal finish.
     */
    @Override
    protected void onCancelled() {
      mOperationsTask = null;
      showProgress(false);
    }


  }
}
