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

import b.b.b.c_2;

import c.c.b.n;

import e.a.a.b.a_2;

/**
 * Full-screen scanner with two modes chosen by PrintSettings.dirtyFlag. It either shows each scan
 * in a dialog, or returns the first non-empty scan to the caller.
 */
public class barcodereader extends c_2 implements a_2.b_2 {
    public a_2 scannerView;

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
        w();
        w().t("RDYS");
        w().s("Barkod Okuyucu");
        w().n(true);
        w().o(true);

        scannerView = new a_2(this);
        setContentView(scannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler must be set before f() so that scans reach F. onPause undoes these
        // steps in reverse order, turning the flash off before h().
        scannerView.setResultHandler(this);
        scannerView.f();
        scannerView.setFlash(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.setFlash(false);
        scannerView.h();
        // Any pause, even a brief one, switches the screen to return mode when it resumes.
        PrintSettings.dirtyFlag=false;
    }

    // Called by the scanner view with each decoded barcode
    @Override public void F(n result) {
        // In dialog mode, n(this) is called and the activity stays open, so scanning continues
        // after each result.
        if(PrintSettings.dirtyFlag) {
            scannerView.n(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Barkod= " + result.f() + "\nFormat = " + result.b().toString()).show();
        }else{
            // A non-empty scan is stored with setFontName and returned as RESULT_OK with
            // keyName=readerok. An empty one only calls n(this) and keeps the screen open.
            if(!result.f().equals("")){
                PrintSettings.getInstance().setFontName(result.f());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("keyName","readerok");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }else{
                scannerView.n(this);
            }
        }
    }
}
