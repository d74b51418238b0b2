/*
 * Lists production work orders from the URETIM table of the production database and lets the user
 * tick some of them to hand back to the calling screen. onCreate calls loadWorkOrders, which sends
 * the query through SocketClient. Its success callback passes the JSON reply to parseWorkOrders,
 * which fills thirteen parallel lists that ProductionOrderAdapter reads. A row's tick is stored as
 * "true" or "false" when its checkbox view is clicked, and confirmSelection appends the ids of
 * ticked rows to PrintSettings.pendingCommands. onResume empties pendingCommands, so that list
 * starts empty each time this screen is shown.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.PrintSettings;
import app.adapter.ProductionOrderAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class uretimisemirleri extends AppCompatActivity {

    public SwipeMenuListView workOrderList;
    public ProductionOrderAdapter adapter;
    /**
     * Per-row tick, "" until the row's checkbox is clicked and then "true" or "false";
     * confirmSelection accepts only "true".
     */
    public List<String> checked = new ArrayList<>();
    /**
     * Parallel to checked: index i in every list is the same work order, and the adapter holds
     * these same list objects.
     */
    public List<String> ids = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    public List<String> orderNos = new ArrayList<>();
    public List<String> ackCodes = new ArrayList<>();
    public List<String> targetDates = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> racks = new ArrayList<>();
    public List<String> plants = new ArrayList<>();
    public List<String> sipNos = new ArrayList<>();
    public List<String> customerCodes = new ArrayList<>();
    public List<String> customerTitles = new ArrayList<>();
    public List<String> warehouses = new ArrayList<>();

    /**
     * setOptionalIconsVisible makes menu icons appear in the overflow menu. It is a restricted
     * MenuBuilder method, so its lint warning is suppressed.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.uretimisemrimenu, menu);
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back key closes the screen without a result, so this visit adds nothing to
     * pendingCommands.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                super.onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The up arrow leaves like the back key, and the tamam item confirms the ticked rows and
     * closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                super.onBackPressed();
                return true;
        }
        if (id == R.id.tamam) {
            confirmSelection();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    String returnString = data.getStringExtra("keyName");
                }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This runs on every return to the screen, so ids added to pendingCommands earlier are dropped
     * before a new selection is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        PrintSettings.pendingCommands.clear();
    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uretimisemirleri);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Üretim İş Emirleri");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        workOrderList = findViewById(R.id.isemrilist);
        // Only clicks whose view id is the SEC_ checkbox record a tick. toggleCheck reads the
        // box's current state instead of inverting the stored value.
        workOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int id_ = view.getId();
                if (id_ == R.id.SEC_) {
                    toggleCheck(view, position);
                }
            }
        });
        loadWorkOrders();
    }

    /**
     * Without a production database name, the user is told a connection is needed and no query is
     * sent.
     */
    public void loadWorkOrders() {
        JSONArray settingsArray = PrintSettings.settingsArray;
        if (PrintSettings.getInstance().getProductionDb().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(uretimisemirleri.this);
            builder.setTitle("Dikkat");
            builder.setMessage("Üretim Veritabanı Bağlantısı Gerekiyor.");
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert11 = builder.show();
            TextView textView = (TextView) alert11.getButton(AlertDialog.BUTTON_POSITIVE);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }

        PrintSettings.getInstance().getBlankLabel();
        String framePrefix = "";
        String SqlQuery = framePrefix;
        String prefixValue = PrintSettings.getInstance().getAppDb();

        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        framePrefix += "<#><#>";
        framePrefix += prefixValue;
        framePrefix += "<#><#><#>";
        // These aliases must match the keys parseWorkOrders reads. A renamed column makes
        // getString throw and shows the FişSatırYukleme dialog.
        SqlQuery += "SELECT URT.ID AS ID,URT.TARIH AS TARIH,URT.UNO AS UNO,URT.UACK AS UACK, ";
        SqlQuery += "URT.TTARIH AS TTARIH,URT.RKOD AS RKOD,URT.RACK AS RACK,URT.ISYERI AS ISYERI, ";
        SqlQuery += "URT.SIPNO AS SIPNO,URT.CRKOD AS CRKOD,URT.UNVAN AS UNVAN  ";
        SqlQuery += "FROM " + PrintSettings.getInstance().getProductionDb() + "..URETIM URT ";
        // Filters by the firm number from getFirmNumber() and keeps orders whose DRM is not '2' or
        // whose LFIS is '0'. Only orders with a TUR '1' detail row in the warehouse named by
        // printLayoutName are kept.
        SqlQuery += "WHERE URT.FIRMNR = '" + PrintSettings.getInstance().getFirmNumber() + "' AND (URT.DRM<>'2' OR URT.LFIS='0') ";
        SqlQuery += "AND ID IN(SELECT URREF FROM " + PrintSettings.getInstance().getProductionDb() + "..URETIMDETAY WHERE AMBAR = '" + PrintSettings.printLayoutName + "' AND TUR='1') ";
        SocketClient socketClient = new SocketClient();
        // onError shows the server text when result[0] is "error". onSuccess treats a reply
        // containing "Error:" as a failure too and parses any other reply.
        socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(uretimisemirleri.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog alert11 = builder.show();
                    TextView textView1 = (TextView) alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                    textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

                }
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(uretimisemirleri.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert11 = builder.show();
                        TextView textView1 = (TextView) alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                        textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        parseWorkOrders(result[1]);
                    }
                }
            }
        });

    }

    public void parseWorkOrders(String dataStr) {
        // The adapter gets the field lists before they are cleared, so rows added below appear in
        // it without a copy. A reply without a DATA object returns early. A DATA object without
        // Table still sets the adapter, which shows no new rows.
        adapter = new ProductionOrderAdapter(this, checked, ids, dates, orderNos, ackCodes, targetDates, codes, racks, plants, sipNos, customerCodes, customerTitles, warehouses);
        try {
            checked.clear();
            ids.clear();
            dates.clear();
            orderNos.clear();
            ackCodes.clear();
            targetDates.clear();
            codes.clear();
            racks.clear();
            plants.clear();
            sipNos.clear();
            customerCodes.clear();
            warehouses.clear();


            try {
                JSONObject jObjectcont_ = new JSONObject(dataStr);
                JSONObject jObjectcontent = jObjectcont_.getJSONObject("DATA");
            } catch (Exception ex) {
                adapter.notifyDataSetChanged();
                return;
            }
            JSONObject jObject = new JSONObject(dataStr);
            if (jObject.has("DATA")) {
                JSONObject jObjectcont_ = jObject.getJSONObject("DATA");
                if (jObjectcont_.has("Table")) {
                    JSONArray jArray = jObjectcont_.getJSONArray("Table");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);

                        //tanim
                        String ID_str = object.getString("ID").replace("null", "");
                        // A JSON null comes back from getString as "null" and becomes an empty
                        // string. The same four letters are also removed anywhere inside a value.
                        String TARIH_str = object.getString("TARIH").replace("null", "");
                        String UNO_str = object.getString("UNO").replace("null", "");
                        String UACK_str = object.getString("UACK").replace("null", "");
                        String TTARIH_str = object.getString("TTARIH").replace("null", "");
                        String RKOD_str = object.getString("RKOD").replace("null", "");
                        String RACK_str = object.getString("RACK").replace("null", "");
                        String SIPNO_str = object.getString("SIPNO").replace("null", "");
                        String ISYERI_str = object.getString("ISYERI").replace("null", "");
                        String CRKOD_str = object.getString("CRKOD").replace("null", "");
                        String UNVAN_str = object.getString("UNVAN").replace("null", "");

                        //tablo
                        checked.add("");
                        ids.add(ID_str);
                        dates.add(PrintSettings.getInstance().toDotDate(TARIH_str));
                        orderNos.add(UNO_str);
                        ackCodes.add(UACK_str);
                        targetDates.add(TTARIH_str);
                        codes.add(RKOD_str);
                        racks.add(RACK_str);
                        plants.add(ISYERI_str);
                        sipNos.add(SIPNO_str);
                        customerCodes.add(CRKOD_str);
                        customerTitles.add(UNVAN_str);
                        // Every row gets the warehouse name used in the query filter, not a value
                        // taken from the reply.
                        warehouses.add(PrintSettings.printLayoutName);

                    }
                }
                workOrderList.setAdapter(adapter);
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(uretimisemirleri.this);
            builder.setTitle("Dikkat");
            // The message holds the exception text, the line number of its first stack frame and
            // its cause.
            builder.setMessage("FişSatırYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert11 = builder.show();
            TextView textView = (TextView) alert11.getButton(AlertDialog.BUTTON_POSITIVE);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * position indexes checked directly, and the stored value is the box state as text, "true" or
     * "false".
     */
    public void toggleCheck(View view, int position) {
        CheckBox SEC_ = (CheckBox) view.findViewById(R.id.SEC_);
        checked.set(position, String.valueOf(SEC_.isChecked()));
    }

    /**
     * Only ids whose tick is exactly "true" are appended, in list order; untouched rows keep ""
     * and are skipped. For example, ticks ["true", "", "false"] add only ids.get(0). The caller
     * then receives "isemritamam" under "keyName" with RESULT_OK.
     */
    public void confirmSelection() {
        for (int i = 0; i < ids.size(); i++) {
            if (checked.get(i).equals("true")) {
                PrintSettings.pendingCommands.add(ids.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("keyName", "isemritamam");
        setResult(RESULT_OK, intent);
        finish();
    }
}
