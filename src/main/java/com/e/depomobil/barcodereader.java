package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import app.adapter.PrintSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen scanner with two modes chosen by PrintSettings.dirtyFlag. It either shows each scan
 * in a dialog, or returns the first non-empty scan to the caller.
 */
public class barcodereader extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    public ZXingScannerView scannerView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

@SuppressLint("SourceLockedOrientationActivity")
@Override
public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Barkod Okuyucu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler must be set before startCamera() so that scans reach handleResult. onPause undoes these
        // steps in reverse order, turning the flash off before stopCamera().
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        scannerView.setFlash(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.setFlash(false);
        scannerView.stopCamera();
        // Closing the screen switches back to return mode for the next caller; a pause alone keeps the mode.
        if (isFinishing()) PrintSettings.dirtyFlag=false;
    }

    // Called by the scanner view with each decoded barcode
    @Override public void handleResult(Result result) {
        // In dialog mode, resumeCameraPreview(this) is called and the activity stays open, so scanning continues
        // after each result.
        if(PrintSettings.dirtyFlag) {
            scannerView.resumeCameraPreview(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Barkod= " + result.getText() + "\nFormat = " + result.getBarcodeFormat().toString()).show();
        }else{
            // A non-empty scan is stored with setFontName and returned as RESULT_OK with
            // keyName=readerok. An empty one only calls resumeCameraPreview(this) and keeps the screen open.
            if(!result.getText().equals("")){
                PrintSettings.getInstance().setFontName(result.getText());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("keyName","readerok");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }else{
                scannerView.resumeCameraPreview(this);
            }
        }
    }
}
