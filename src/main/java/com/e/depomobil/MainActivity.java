/*
 * Startup screen that records the app version and a device identifier, and makes sure a settings
 * folder and INI file exist. It then opens MainActivity2 after one second. onCreate configures the
 * window and views, then either requests permissions or calls setupConfig directly. When request
 * code 1 comes back with its first result granted, setupConfig runs from
 * onRequestPermissionsResult. setupConfig writes default connection and setting keys only when the
 * RdysMobil folder is missing, then shows the identifier and starts the timer.
 */
package com.e.depomobil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.PrintSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    public PermissionChecker permissions;
    public TextView deviceLabel ;
    public String deviceId = "";
    public String deviceKey = "";
    Integer counter1=0;




    public MainActivity() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * On API 29 and later this reads the Secure ANDROID_ID. Earlier versions ask TelephonyManager
     * for the device ID, which needs the phone-state permission. Any exception, such as a missing
     * permission, returns an empty string instead.
     */
    public String readDeviceId(Context context) {
        try {
            String idTelefono;
            if (Build.VERSION.SDK_INT >= 29) {
                idTelefono = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager mTelephony = ((TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE));
                idTelefono=mTelephony.getDeviceId();
            }
            return idTelefono;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Checks only the write-storage permission; onCreate uses the answer to decide whether to
     * request the full permission set.
     */
    public class PermissionChecker {
        public Activity activity;

        public PermissionChecker(Activity activity) {
            this.activity = activity;

        }

        public boolean hasStoragePermission() {
            int write_storage_permission_result = activity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return write_storage_permission_result == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, sent by onCreate, is handled. Only grantResults[0] is checked, which is
        // READ_PHONE_STATE in that request. It alone decides between running setupConfig and
        // showing the toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupConfig();
                } else {
                    Toast.makeText(this, "Yetkiler Verilmezse Uygulama Çalışmaz.", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity", "MissingPermission", "HardwareIds", "WrongConstant", "ResourceAsColor"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        try {
            // The installed version name is stored in PrintSettings through setDeviceId. If the
            // lookup fails, the trace is printed and nothing is stored.
            packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            PrintSettings.getInstance().setDeviceId(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PrintSettings.selectedCodes="37";
        // Read here, before permissions are requested; setupConfig reads it again before showing
        // and storing it.
        deviceId = readDeviceId(this);
            File appDirectory = getExternalFilesDir(null);
            String appPath = appDirectory.getAbsolutePath();
            this.getSupportActionBar().hide();
            final TextView gnclabel;
            final TextView gnclabel2;
            gnclabel = (TextView) findViewById(R.id.gnclabel);
            gnclabel2 = (TextView) findViewById(R.id.gnclabel2);
            deviceLabel = (TextView) findViewById(R.id.cihazaditex);
            permissions = new PermissionChecker(this);
            // If write-storage is not granted, all three permissions are requested with code 1 and
            // setupConfig waits for the answer. Otherwise setupConfig runs now.
            if (!permissions.hasStoragePermission()) {
                requestPermissions(new String[]{
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA},
                        1);
            } else{
                setupConfig();
            }
        }

    public void setupConfig() {
            File folder;
            // Defaults are written only when this folder is absent. An existing RdysMobil folder
            // leaves Ayar.ini untouched, even if the file itself is missing.
            folder = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil");
            if (!folder.exists()) {
                try {
                    folder.mkdir();
                } catch (Exception ex) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "CreateDir: " + ex.getMessage(), Snackbar.LENGTH_LONG);
                }
                // dosyaları oluşturma
                try {
                    // An empty Ayar.ini is created first so the Wini constructor below, which
                    // loads the file, has something to read.
                    File f = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                    FileWriter fw = new FileWriter(f);
                    fw.append("");
                    fw.flush();
                    fw.close();
                } catch (IOException ex) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "Createini: " + ex.getMessage(), Snackbar.LENGTH_LONG);
                }
                try {
                    // Defaults are an empty server address, port 7788, an empty password and an
                    // empty cihazadi. store writes them back to Ayar.ini.
                    Wini ayarini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ayarini.put("connection", "Serverip", "");
                    ayarini.put("connection", "ServerPort", "7788");
                    ayarini.put("setting", "password", "");
                    ayarini.put("setting", "cihazadi", "");
                    ayarini.store();
                } catch (IOException ex) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content),ex.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        deviceId = readDeviceId(this);
        // The same identifier fills deviceKey, the on-screen label and the value passed to
        // ignoreValue1.
        String s = deviceKey = deviceId;
            deviceLabel.setText(s);
            PrintSettings.getInstance().ignoreValue1(deviceKey);
            // One-shot one-second timer: onTick does nothing. onFinish opens MainActivity2 and
            // finishes this activity, so Back does not return here.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
            }

                @Override
                public void onFinish() {
                    Intent MainActivity2Ekran = new Intent(MainActivity.this, MainActivity2.class);
                    startActivity(MainActivity2Ekran);
                    finish();
                }
            }.start();
        }



}
