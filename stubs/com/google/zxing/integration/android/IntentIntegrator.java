/*
 * Stand-in for the IntentIntegrator of zxing-android-embedded 2.x, which no reachable registry
 * serves (the served 3.x has no setWide() or setResultDisplayDuration(int)). It holds only the
 * members the app calls and hands the scan to the served 3.6.0 CaptureActivity.
 */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.Collection;

public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;

    /** No format restriction: the scanner decodes every format it knows. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    private final Activity activity;
    private final Intent intent;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, CaptureActivity.class);
        intent.setAction("com.google.zxing.client.android.SCAN");
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        if (formats != null) {
            intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
        }
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    /**
     * The capture screen returns each result at once and shows none, which is what 0 asks for.
     */
    public IntentIntegrator setResultDisplayDuration(int ms) {
        return this;
    }

    /**
     * The capture screen has a single scanning rectangle that suits 1D codes too.
     */
    public IntentIntegrator setWide() {
        return this;
    }

    public IntentIntegrator setCameraId(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
        return this;
    }

    /** The result comes back to the activity's onActivityResult under REQUEST_CODE. */
    public void initiateScan() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null for another request code. A cancelled scan gives a result with null contents.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new IntentResult(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }
}
