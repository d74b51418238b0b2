/*
 * Reads the connection and barcode options from the ini file into static fields of PrintSettings
 * each time the screen resumes. The typed user name and password go to the server as one string
 * under the command RdysMobil_Giris. The reply text in result[1] is shown as an alert when it
 * contains "Error:". Otherwise its JSON DATA object supplies a session row and the Table1 settings
 * array. Both are stored on PrintSettings before ready is set and the main menu opens, so later
 * screens can read them from there.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.PrintSettings;
import app.adapter.SocketClient;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Login screen: loads the server and barcode options from RdysMobil/Ayar.ini, logs the user in on
 * the server and keeps the session values it answers in PrintSettings, then opens the main menu.
 * It stays below the main menu, so Back from there returns here.
 */
public class MainActivity2 extends AppCompatActivity {
    public EditText userText;
    public EditText passwordText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.girismenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_ayarlar) {
            startActivity(new Intent(MainActivity2.this, ayarform.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reading here rather than in onCreate picks the file up again whenever the screen returns
        // to the front, such as after the settings screen opened from the menu.
        super.onResume();
        loadSettings();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Portrait is fixed and the screen kept on; ADJUST_PAN pans the window so the focused
        // field stays above the soft keyboard instead of resizing the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle(PrintSettings.getInstance().getDeviceId());

        userText = (EditText) findViewById(R.id.kullanicitex);
        passwordText = (EditText) findViewById(R.id.sifretex);
        final Button loginButton = (Button) findViewById(R.id.girisyapbutton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
    }

    public void loadSettings() {
        // Only the Wini constructor reads the file, so when it fails none of the four fields below
        // changes.
        try {
            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            // String.valueOf turns a missing key's null into "null", which replace turns into "";
            // e.g. no Serverip key gives serverHost "".
            PrintSettings.serverHost = String.valueOf(ini.get("connection", "Serverip")).replace("null", "");
            PrintSettings.serverPort = String.valueOf(ini.get("connection", "ServerPort")).replace("null", "");
            // The two option flags fall back to "false" the same way.
            PrintSettings.connectionUser = String.valueOf(ini.get("setting", "barsecenekizeleme_cex")).replace("null", "false");
            PrintSettings.connectionToken = String.valueOf(ini.get("setting", "barsecenekserilot_cex")).replace("null", "false");
        } catch (IOException e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
        }
    }

    public void login() {
        // A blank or spaces-only user name stops here without contacting the server; an empty
        // password is allowed.
        if (userText.getText().toString().trim().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Kullanıcı Adı Giriniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        // The user name is trimmed but the password is sent exactly as typed, each followed by #;
        // e.g. user "ali" and password "12" give "ali#12#".
        String loginData = userText.getText().toString().trim() + "#" + passwordText.getText().toString() + "#";
        SocketClient socketClient = new SocketClient();
        socketClient.connect(this, "RdysMobil_Giris", loginData, new SocketClient.SocketCallback() {
            @Override public void onError(String[] result) {
            }

            @Override public void onSuccess(String[] result) {
                // Any reply containing "Error:" is shown as it is, and nothing is stored.
                if (result[1].contains("Error:")) {
                    PrintSettings.showAlert(MainActivity2.this, "Hata", result[1], false);
                    return;
                }
                try {
                    JSONObject data = new JSONObject(result[1]).getJSONObject("DATA");
                    // Only the first row of DATA.Table is read as the session.
                    JSONObject session = data.getJSONArray("Table").getJSONObject(0);
                    PrintSettings settings = PrintSettings.getInstance();
                    settings.setErpDb(session.getString("ERPDB"));
                    settings.setAppDb(session.getString("APPDB"));
                    settings.setProductionDb(session.getString("URETIMDB"));
                    settings.setFirmPrefix(session.getString("FIRMPREFIX"));
                    settings.setFirmNumber(session.getString("FIRMNR"));
                    settings.setPeriodPrefix(session.getString("PERIODPREFIX"));
                    settings.setStockPrefix(session.getString("STOCKPREFIX"));
                    settings.setUserCode(session.getString("USERREF"));
                    settings.setUserName(session.getString("USERNAME"));
                    settings.setPermissions(session.getString("YETKI"));
                    settings.setApprovalPermissions(session.getString("ONAYYETKI"));
                    settings.setDefaultSource(session.getString("KAYNAK"));
                    settings.setDefaultTarget(session.getString("HEDEF"));
                    PrintSettings.settingsArray = data.getJSONArray("Table1");
                    // ready is set only after every key was read. A missing key throws
                    // JSONException before this line, so ready keeps its earlier value, though
                    // setters already called keep their new values.
                    settings.ready = true;
                    startActivity(new Intent(MainActivity2.this, anaform.class));
                } catch (JSONException e) {
                    PrintSettings.showAlert(MainActivity2.this, "Hata", "Giriş " + e.getMessage(), false);
                }
            }
        });
    }
}
