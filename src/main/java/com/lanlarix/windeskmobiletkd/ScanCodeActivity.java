/*
 * Full-screen barcode scanner that passes one scanned text to another screen and then closes. The
 * camera runs only between onResume and onPause. handleResult reads the "function" extra to pick
 * the target, writes the text through a static field of EntitySearchActivity, IssueDetailActivity
 * or WorkOrderSearchActivity, and then leaves via onBackPressed.
 */
package com.lanlarix.windeskmobiletkd;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView ScannerView;
    String function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScannerView = new ZXingScannerView(this);
        setContentView(ScannerView);
    }


    @Override
    public void handleResult(Result result) {
        Intent i = getIntent();
        // A missing or unknown function value writes nothing, but the screen still closes.
        function = i.getStringExtra("function");
        WebServiceHelper service = new WebServiceHelper(this);
        if(function!=null){
            if(function.equals("entityCode")){
                // entityCode and kunyeNo go through setter methods that also get a
                // WebServiceHelper. The other keys just set text on a view, so the static target
                // must already be assigned by its screen.
                EntitySearchActivity.live.setEntityCode(result.getText(), service);
            }else if(function.equals("kunyeNo")){
                EntitySearchActivity.live.setKunyeNo(result.getText(),service);}
            else if(function.equals("Loc")){
                IssueDetailActivity.addActivityLoc.setText(result.getText());
            }
            else if(function.equals("Cfg")){
                IssueDetailActivity.addActivityCfg.setText(result.getText());
            }
            else if(function.equals("changeCmdb")){
                IssueDetailActivity.changeCmdbText.setText(result.getText());
            }else if(function.equals("cfgBarcode")){
                WorkOrderSearchActivity.device.setText(result.getText());
            }
        }
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts so the first decode has a receiver. onPause
        // stops the camera so it is released while this screen is hidden.
        ScannerView.setResultHandler(this);
        ScannerView.startCamera();
    }
}
