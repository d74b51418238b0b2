/*
 * Builds the app's main menu. onCreate locks portrait, keeps the screen on, copies the package's
 * versionName into the PrintSettings device id and shows it as the action bar subtitle. It then
 * gives each button a listener that starts one screen. No Intent extras are attached: any value
 * meant for the next screen goes into the PrintSettings singleton first, so each setter call must
 * stay before its startActivity. The other lifecycle overrides only call the superclass.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.adapter.PrintSettings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu screen. Some buttons store a value in the PrintSettings singleton before starting
 * their screen. The two buttons that open depotransfer differ only in the value they give
 * setTransferMode.
 */
public class anaform extends AppCompatActivity {
    Integer job=0;
    Integer bitti=0;

    /**
     * The home item is the up arrow enabled in onCreate, and it acts like the back key; every
     * other item goes to the superclass.
     */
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

@SuppressLint("SourceLockedOrientationActivity")
@Override
public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, because findViewById returns null
        // when no content view exists.
        setContentView(R.layout.activity_anaform);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ProgressDialog progressDialog = new ProgressDialog(anaform.this);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        // If getPackageInfo throws NameNotFoundException, setDeviceId is skipped, and the subtitle
        // shows whatever device id PrintSettings already held.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 1);
            PrintSettings.getInstance().setDeviceId(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These calls need a theme that supplies an action bar, since getSupportActionBar returns
        // null without one.
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle(PrintSettings.getInstance().getDeviceId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Button theButton = (Button) findViewById(R.id.depotranferbutton);
        theButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The mode is stored before startActivity so it is already set when depotransfer
                // starts. The singleton keeps only one value, so whichever of these two buttons
                // was pressed last decides it.
                PrintSettings.getInstance().setTransferMode("1");
                Intent depotransferEkran = new Intent(anaform.this, depotransfer.class);
                startActivity(depotransferEkran);
            }
        });
        final Button theButton2 = (Button) findViewById(R.id.onaylistebutton);
        theButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintSettings.getInstance().setTransferMode("2");
                Intent depotransferEkran = new Intent(anaform.this, depotransfer.class);
                startActivity(depotransferEkran);
            }
        });

        final Button theButton3 = (Button) findViewById(R.id.malgirisbutton);
        theButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This button and the malcikis, sevkiyat and talep_fis buttons store nothing in
                // PrintSettings, so those screens start with whatever values earlier buttons left
                // there.
                Intent malgirisEkran = new Intent(anaform.this, malgiris.class);
                startActivity(malgirisEkran);
            }
        });

        final Button theButton4 = (Button)findViewById(R.id.malcikisbutton);
        theButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent malcikisEkran = new Intent(anaform.this, malcikis.class);
                startActivity(malcikisEkran);
            }
        });
        final Button theButton5 = (Button)findViewById(R.id.sevkbuton);
        theButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sevkEkran = new Intent(anaform.this, sevkiyat.class);
                startActivity(sevkEkran);
            }
        });

        final Button theButton6 = (Button)findViewById(R.id.sayimbutton);
        theButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both this button and the stokkartlar button store "1" through setEtkHeight
                // before starting their screen.
                PrintSettings.getInstance().setEtkHeight("1");
                Intent sayimfisEkran = new Intent(anaform.this, sayimfis.class);
                startActivity(sayimfisEkran);
            }
        });
        final Button theButton7 = (Button)findViewById(R.id.stoketiketbutton);
        theButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintSettings.getInstance().setEtkHeight("1");
                Intent stokkartlarEkran = new Intent(anaform.this, stokkartlar.class);
                startActivity(stokkartlarEkran);
            }
        });
        final Button theButton8 = (Button)findViewById(R.id.barkodreaderbutton);
        theButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This flag is set true only from this button. barcodereader shows each scan in a
                // dialog while it is true, and sets it back to false when it closes.
                PrintSettings.dirtyFlag = true;
                // The screen is started with startActivity rather than for a result, and with
                // dirtyFlag set it stays in dialog mode instead of finishing after a scan.
                Intent barkodreaderEkran = new Intent(anaform.this, barcodereader.class);
                startActivity(barkodreaderEkran);
            }
        });
        final Button theButton9 = (Button)findViewById(R.id.talepbutton);
        theButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent talepEkran = new Intent(anaform.this, talep_fis.class);
                startActivity(talepEkran);
            }
        });


    }

}
