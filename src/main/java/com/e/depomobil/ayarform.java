/*
 * Keeps app settings in the INI file RdysMobil/Ayar.ini under the app's external files directory,
 * reading and writing it with ini4j's Wini. The settings panel starts hidden behind a password
 * panel, and the login button rereads the stored password and swaps the panels when it matches.
 * onCreate fills the fields and two checkboxes from the file, then attaches listeners that reopen
 * the file and store each change at once, so nothing else saves. The connection test copies host
 * and port into PrintSettings and sends a one-row query through SocketClient, showing the outcome
 * in an alert.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.PrintSettings;
import app.adapter.SocketClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;

public class ayarform extends AppCompatActivity {
    /**
     * Holds the password read from the file at each login click; a missing key leaves it empty.
     */
    public String passw="";
    public ProgressDialog progressDialog;
    /**
     * Settings panel, shown only after a matching password.
     */
    public ConstraintLayout ayarlaröl;
    /**
     * Password entry panel, hidden once the password matches.
     */
    public ConstraintLayout ayargirisar;
    public EditText ayargirisparolar;
    public EditText serveripar;
    /**
     * Server address and port fields. Their text is saved to the file and is also used by the
     * connection test.
     */
    public EditText serverportar;

    /**
     * Text typed here becomes the stored password that later logins compare against.
     */
    public EditText ayaryswesifre;

    public EditText ayarttermno;
    public EditText ayaronceliktex;
    public EditText ayarsiralamatex;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds menu_tamam. Since the up arrow is turned off in onCreate,
        // this item and the back key are the only ways to leave.
        getMenuInflater().inflate(R.menu.tamammenu, menu);
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }else if(id==R.id.menu_tamam){
            // After starting MainActivity and finishing, this branch does not return, so the call
            // below still reaches the superclass.
            Intent ayarformEkran = new Intent(ayarform.this, MainActivity.class);
            startActivity(ayarformEkran);
            finish();
        }

        return super.onOptionsItemSelected(item);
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
        setContentView(R.layout.activity_ayarform);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Ayarlar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        progressDialog = new ProgressDialog(ayarform.this);

    // versionName is written into the PrintSettings device id here too, although this screen's
    // subtitle is fixed. If the lookup throws, the previous id stays.
    PackageManager manager = this.getPackageManager();
    PackageInfo info = null;
    try {
        info = manager.getPackageInfo(this.getPackageName(), 1);
        PrintSettings.getInstance().setDeviceId(info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }

    ayarlaröl = (ConstraintLayout) findViewById(R.id.ayarpanel);
    ayargirisar = (ConstraintLayout) findViewById(R.id.ayargirispanel);


    // INVISIBLE hides the settings panel but keeps its layout space; only the login button
    // switches it to VISIBLE.
    ayarlaröl.setVisibility(View.INVISIBLE);
    ayargirisar.setVisibility(View.VISIBLE);
    ayargirisparolar=(EditText)findViewById(R.id.girisparolatex);
    Button ayargirisbttn=(Button)findViewById(R.id.girisbutton);

    ayargirisparolar=(EditText)findViewById(R.id.girisparolatex);
    Button girisbuttoner=(Button)findViewById(R.id.girisbutton);

    ayaronceliktex=(EditText)findViewById(R.id.onceliktex);
    ayarsiralamatex=(EditText)findViewById(R.id.siralamatex);

    final CheckBox barsecenekizeleme_cex=  (CheckBox)findViewById(R.id.barsecenekizeleme);
    final CheckBox barsecenekserilot_cex=  (CheckBox)findViewById(R.id.barsecenekserilot);

    final Button theButton12 = (Button) findViewById(R.id.girisbutton);
    theButton12.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            try{
                // The file is reloaded on each click, so a password changed through ayaryswesifre
                // takes effect on the next attempt.
                File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                // Wini loads the file when it is constructed, and ini.get returns null for a
                // missing section or key.
                Wini ini = new Wini(IniFile);
                // A missing value is read as an empty password.
                passw = ini.get("setting","password") == null ? "" : ini.get("setting","password");
            }catch (IOException e){
                // Any IOException from loading the file is shown as a long snackbar.
                PrintSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(), Snackbar.LENGTH_LONG);
            }
            // Unlock the settings panel when the entered password matches the stored one
            if(ayargirisparolar.getText().toString().equals(passw)){
                ayarlaröl.setVisibility(View.VISIBLE);
                ayargirisar.setVisibility(View.INVISIBLE);
            }
        }
    });
    final Button theButton13 = (Button) findViewById(R.id.etikettasarimbutton);
    theButton13.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            Intent printtasarimEkran = new Intent(ayarform.this, printtasarim.class);
            startActivity(printtasarimEkran);
        }
    });

    // The dialog is built non-cancelable, so only the connection callbacks dismiss it. The test
    // click sets its title and message again before showing it.
    progressDialog = new ProgressDialog(ayarform.this);
    progressDialog.setTitle("Servis Bağlantısı");
    progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(false);

    serveripar=(EditText)findViewById(R.id.serveriptex);

    serverportar=(EditText)findViewById(R.id.serverporttexx);
    final ProgressBar kontrolservertestar = (ProgressBar) findViewById(R.id.kontrolserverprogress);

        ayarttermno=(EditText)findViewById(R.id.termnotex);

        try{
            // This load runs once per onCreate; the file path here must match the one each
            // listener writes to.
            File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
            Wini ini = new Wini(IniFile);
            // String.valueOf turns a missing key (null) into the text "null", which replace then
            // removes, so an absent server address shows as an empty field.
            String s = String.valueOf(ini.get("connection","Serverip")).replace("null","");
            serveripar.setText(s);
            s= String.valueOf(ini.get("connection","ServerPort")).replace("null","");
            serverportar.setText(s);
            // Each setting key has its own try, so an exception on one leaves only that field
            // empty while the others still load.
            try {
                s = String.valueOf(ini.get("setting", "stokfiyatoncelik")).replace("null", "");
                ayaronceliktex.setText(s);
            } catch (Exception E) {
                ayaronceliktex.setText("");
            }
            try {
                s = String.valueOf(ini.get("setting", "stokfiyatsiralama")).replace("null", "");
                ayarsiralamatex.setText(s);
            } catch (Exception E) {
                ayarsiralamatex.setText("");
            }
            try {
                s = String.valueOf(ini.get("setting", "termno")).replace("null", "");
                ayarttermno.setText(s);
            } catch (Exception E) {
                ayarttermno.setText("");
            }
            try {
                // A missing key is read as "false". Boolean.valueOf yields true only for "true" in
                // any letter case, so a stored "yes" or "1" leaves the box unchecked.
                s = String.valueOf(ini.get("setting", "barsecenekizeleme_cex")).replace("null", "false");
                barsecenekizeleme_cex.setChecked(Boolean.valueOf(s));
            } catch (Exception E) {}
            try {
                s = String.valueOf(ini.get("setting", "barsecenekserilot_cex")).replace("null", "false");
                barsecenekserilot_cex.setChecked(Boolean.valueOf(s));
            } catch (Exception E) {}

        }catch (IOException E) {
            // If the file cannot be loaded, every field keeps its layout text and the message goes
            // only to standard output.
            System.out.println(E.getMessage());
        }

        // The text watchers are attached after the fields are filled above, so loading the stored
        // values does not write them back.
        serveripar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            // onTextChanged fires on every edit, and each time the whole file is reloaded and
            // stored. For example, typing 10.1 into an empty field writes 1, 10, 10. and 10.1 in
            // turn.
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                try{
                    File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                    Wini ini = new Wini(IniFile);
                    ini.put("connection","Serverip",serveripar.getText().toString());
                    ini.store();
                }catch (IOException E) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        });
    // Stored under connection/ServerPort, the key that is read back when the screen opens.
    serverportar.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
        public void onTextChanged(CharSequence s, int start,int before, int count) {
            try{
                File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                Wini ini = new Wini(IniFile);
                ini.put("connection","ServerPort",serverportar.getText().toString());
                ini.store();
            }catch (IOException E) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
            }
        }
    });
        // Writes straight to setting/password, the key the login button compares against, so
        // clearing this field stores an empty password.
        ayaryswesifre= (EditText) findViewById(R.id.ayargirisparolatex);
        ayaryswesifre.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                try{
                    File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                    Wini ini = new Wini(IniFile);
                    ini.put("setting","password",ayaryswesifre.getText().toString());
                    ini.store();
                }catch (IOException E) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        });

        // Stored as setting/termno, the same key the loader reads into this field.
        ayarttermno.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                try{
                    File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                    Wini ini = new Wini(IniFile);
                    ini.put("setting","termno",ayarttermno.getText().toString());
                    ini.store();
                }catch (IOException E) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        });

    // The two stock price fields save to stokfiyatoncelik and stokfiyatsiralama in the setting
    // section.
    ayaronceliktex.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
        public void onTextChanged(CharSequence s, int start,int before, int count) {
            try{
                File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                Wini ini = new Wini(IniFile);
                ini.put("setting","stokfiyatoncelik",ayaronceliktex.getText().toString());
                ini.store();
            }catch (IOException E) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
            }
        }
    });
    ayarsiralamatex.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
        public void onTextChanged(CharSequence s, int start,int before, int count) {
            try{
                File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                Wini ini = new Wini(IniFile);
                ini.put("setting","stokfiyatsiralama",ayarsiralamatex.getText().toString());
                ini.store();
            }catch (IOException E) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
            }
        }
    });
    // A click listener, unlike a checked-change listener, is not run by setChecked during loading,
    // so only a user click saves. PrintSettings.connectionUser gets "true" or "false" here; this
    // screen does not set it when it loads the stored value.
    barsecenekizeleme_cex.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            try{
                File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                Wini ini = new Wini(IniFile);
                ini.put("setting","barsecenekizeleme_cex",String.valueOf(barsecenekizeleme_cex.isChecked()));
                ini.store();
                PrintSettings.connectionUser=String.valueOf(barsecenekizeleme_cex.isChecked());
            }catch (IOException E) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
            }
        }
    });

    // Same pattern as above, mirroring the saved state into PrintSettings.connectionToken.
    barsecenekserilot_cex.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            try{
                File IniFile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                Wini ini = new Wini(IniFile);
                ini.put("setting","barsecenekserilot_cex",String.valueOf(barsecenekserilot_cex.isChecked()));
                ini.store();
                PrintSettings.connectionToken=String.valueOf(barsecenekserilot_cex.isChecked());
            }catch (IOException E) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),E.getMessage(), Snackbar.LENGTH_LONG);
            }
        }
    });
    final Button baglantikontrol = (Button) findViewById(R.id.kontrolservertestbutton);
    baglantikontrol.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            progressDialog.setTitle("Servis Bağlantısı");
            progressDialog.setMessage("Kontrol Server Bağlantısı Yapılıyor\nLütfen Bekleyiniz...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // The test uses the current field text, which the watchers have already written to the
            // file, and copies it into PrintSettings before connect is called.
            PrintSettings.serverHost = serveripar.getText().toString();
            PrintSettings.serverPort = serverportar.getText().toString();
            // connect is given this activity, a command name and a one-row query; onSuccess reads
            // only result[1].
            new SocketClient().connect(ayarform.this, "Sqlquery", "SELECT 1 AS KONTROL", new SocketClient.SocketCallback() {
                @Override public void onSuccess(String[] result) {
                    progressDialog.dismiss();
                    // The alert shows result[1] itself when it contains "Error:", for example
                    // "Error: timeout", and the fixed success text otherwise.
                    PrintSettings.showAlert(ayarform.this, "Servis Bağlantısı", result[1].contains("Error:") ? result[1] : "Bağlantı Başarılı", false);
                }
                @Override public void onError(String[] result) {
                    // onError only closes the spinner and shows no alert.
                    progressDialog.dismiss();
                }
            });
        }
    });

    }

}
