/*
 * Shows the lines of one order, chosen by PrintSettings.defaultIndex, and lets the user tick which
 * lines stay in the shared selection. onCreate calls loadOrderLines, which builds an SQL query and
 * sends it through SocketClient. The success callback passes the JSON reply to parseOrderLines,
 * which fills eight parallel lists that OrderDetailAdapter reads by row position. Ticks start from
 * PrintSettings.selectedLabels and change through the list click listener or the select-all menu
 * item. confirmSelection writes them back to selectedLabels and selectedValues and returns
 * "secimok". When the screen is opened with a "keyName" extra, that tick is applied to every line
 * and confirmed without waiting for the user.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.OrderDetailAdapter;
import app.adapter.PrintSettings;
import app.adapter.SocketClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class siparisdetay extends AppCompatActivity {

    public ProgressDialog progressDialog;

    public ListView detailList;
    public OrderDetailAdapter adapter;
    /**
     * Parallel lists: index i in each one describes the same order line, so every add, clear or
     * set must keep them the same length. The adapter gets these same list objects and reads them
     * by position.
     */
    public List<String> orderRefs = new ArrayList<>();
    public List<String> lineRefs = new ArrayList<>();
    /**
     * Tick state per line, stored as the string "1" for ticked or "0"; confirmSelection tests for
     * "1" only.
     */
    public List<String> checked = new ArrayList<>();
    public List<String> itemCodes = new ArrayList<>();
    public List<String> barcodes = new ArrayList<>();
    public List<String> itemNames = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    /**
     * Amount still to ship per line, AMOUNT minus SHIPPEDAMOUNT, kept as the text of a double such
     * as "6.0".
     */
    public List<String> remainingAmounts = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.siparisdetaymenu, menu);
        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back key closes the screen without setting a result, and confirmSelection is not called,
     * so the selection in PrintSettings stays as it was.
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
     * The up arrow leaves like the back key. The confirm item writes the ticks back and closes the
     * screen, and the select-all item flips every tick.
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
        if (id == R.id.siparisdetaytamambutton) {
            confirmSelection();
        }
        if (id == R.id.siparisdetaytumsecbutton) {
            toggleSelectAll(item);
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
                    if (returnString.equals("readerok")) {
                    }
                    if (returnString.equals("stokkartok")) {
                    }
                    if (returnString.equals("carikartok")) {
                    }
                    if (returnString.equals("serilottok")) {
                    }
                    if (returnString.equals("siparisok")) {
                    }
                }
                break;
        }
    }

    /**
     * Each pause resets the shared PrintSettings.documentDate to empty, including the pause caused
     * by confirmSelection finishing the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        PrintSettings.documentDate = "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The query is sent at the end of onCreate, so the list fills only when the socket
        // callback arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siparisdetay);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new ProgressDialog(this);
        getSupportActionBar().setSubtitle("Sipariş Detayları");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        detailList = findViewById(R.id.siparisdetaylist);
        // The id argument is the adapter's row id for the clicked position. Only 1 and 0 change
        // the tick; any other id leaves it as it was. No notify is issued here.
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long id_ = view.getId();
                if (id == 1) {
                    checked.set(position, "1");
                } else if (id == 0) {
                    checked.set(position, "0");
                }
            }
        });
        progressDialog = new ProgressDialog(siparisdetay.this);
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor" + "\n" + "Lütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        loadOrderLines();
    }

    /**
     * If PrintSettings.defaultIndex is empty, nothing is sent and the list stays empty. Otherwise
     * the query selects the ORFLINE rows of that order. Each ITEM_* column comes from a subquery
     * on the item, unit or barcode table and falls back to '' when no row matches.
     */
    public void loadOrderLines() {

        if (PrintSettings.defaultIndex.equals("")) {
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

        // These column aliases must match the keys parseOrderLines reads, such as ORFLINE_AMOUNT
        // and ORFLINE_SHIPPEDAMOUNT. A renamed alias makes getString throw on the first row.
        SqlQuery += "SELECT ";
        SqlQuery += "ORFLINE.LOGICALREF AS ORFLINE_LOGICALREF, ";
        SqlQuery += "ORFLINE.STOCKREF AS ORFLINE_STOCKREF, ";
        SqlQuery += "ORFLINE.LINETYPE AS ORFLINE_LINETYPE, ";
        SqlQuery += "ORFLINE.LINENO_ AS ORFLINE_LINENO_, ";
        SqlQuery += "ORFLINE.GLOBTRANS AS ORFLINE_GLOBTRANS, ";
        SqlQuery += "ORFLINE.AMOUNT AS ORFLINE_AMOUNT, ";
        SqlQuery += "ORFLINE.SHIPPEDAMOUNT AS ORFLINE_SHIPPEDAMOUNT, ";
        SqlQuery += "ORFLINE.PRICE AS ORFLINE_PRICE, ";
        SqlQuery += "ORFLINE.TOTAL AS ORFLINE_TOTAL, ";
        SqlQuery += "ORFLINE.VAT AS ORFLINE_VAT, ";
        SqlQuery += "ORFLINE.VATAMNT AS ORFLINE_VATAMNT, ";
        SqlQuery += "ORFLINE.VATMATRAH AS ORFLINE_VATMATRAH, ";
        SqlQuery += "ORFLINE.UOMREF AS ORFLINE_UOMREF, ";
        SqlQuery += "ORFLINE.USREF AS ORFLINE_USREF, ";
        SqlQuery += "ORFLINE.UINFO1 AS ORFLINE_UINFO1, ";
        SqlQuery += "ORFLINE.UINFO2 AS ORFLINE_UINFO2, ";
        SqlQuery += "ORFLINE.VATINC AS ORFLINE_VATINC, ";
        SqlQuery += "ORFLINE.SOURCEINDEX AS ORFLINE_SOURCEINDEX, ";
        SqlQuery += "ORFLINE.BRANCH AS ORFLINE_BRANCH, ";
        SqlQuery += "ORFLINE.LINENET AS ORFLINE_LINENET, ";
        SqlQuery += "ORFLINE.PARENTLNREF AS ORFLINE_PARENTLNREF, ";

        //item bul : code
        SqlQuery += "ITEM_CODE = ISNULL((SELECT CODE FROM " +
                PrintSettings.getInstance().getErpDb() +
                ".." +
                PrintSettings.getInstance().getFirmPrefix() +
                "_ITEMS" +
                " WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        //item bul : name
        SqlQuery += "ITEM_NAME = ISNULL((SELECT NAME FROM " +
                PrintSettings.getInstance().getErpDb() +
                ".." +
                PrintSettings.getInstance().getFirmPrefix() +
                "_ITEMS" +
                " WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        //item bul : tracktype
        SqlQuery += "ITEM_TRACKTYPE = ISNULL((SELECT TRACKTYPE FROM " +
                PrintSettings.getInstance().getErpDb() +
                ".." +
                PrintSettings.getInstance().getFirmPrefix() +
                "_ITEMS" +
                " WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        //item birim bul : unit code
        SqlQuery += "ITEM_BIRIM=ISNULL((SELECT TOP 1 CODE FROM " +
                PrintSettings.getInstance().getErpDb() +
                ".." +
                PrintSettings.getInstance().getFirmPrefix() +
                "_UNITSETL" +
                " WHERE LOGICALREF=ORFLINE.UOMREF),''), ";
        //item bul : barcode
        SqlQuery += "ITEM_BARCODE=ISNULL((SELECT TOP 1 BARCODE FROM " +
                PrintSettings.getInstance().getErpDb() +
                ".." +
                PrintSettings.getInstance().getFirmPrefix() +
                "_UNITBARCODE" +
                " WHERE ITEMREF=ORFLINE.STOCKREF AND LINENR=1),'') ";
        // Tables are named as database..prefix_TABLE, here the ERP database with the period
        // prefix. WITH(NOLOCK) lets SQL Server read the rows without taking shared locks.
        SqlQuery += "FROM ";
        SqlQuery += PrintSettings.getInstance().getErpDb();
        SqlQuery += "..";
        SqlQuery += PrintSettings.getInstance().getPeriodPrefix();
        // Single quotes in the order reference are doubled so the value stays one SQL string
        // literal; for example O'1 is sent as 'O''1'.
        SqlQuery += "_ORFLINE ORFLINE WITH(NOLOCK) WHERE ORFLINE.ORDFICHEREF='" + PrintSettings.defaultIndex.replace("'", "''") + "'";
        SocketClient socketClient = new SocketClient();
        // onError shows the server text when result[0] is "error". onSuccess also treats a reply
        // whose second element contains "Error:" as a failure and passes any other reply to
        // parseOrderLines.
        socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(siparisdetay.this);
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
                        AlertDialog.Builder builder = new AlertDialog.Builder(siparisdetay.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert11 = builder.show();
                        TextView textView1 = (TextView) alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                        textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        parseOrderLines(result[1]);
                    }
                }
            }
        });
    }

    /**
     * The adapter is built over the field lists before they are cleared, so it sees the rows added
     * below without any copy. A reply that is not JSON, or that has no DATA object, leaves all
     * eight lists empty and returns.
     */
    public void parseOrderLines(String dataStr) {
        adapter = new OrderDetailAdapter(this, orderRefs, lineRefs, checked, itemCodes, barcodes, itemNames, units, remainingAmounts);
        orderRefs.clear();
        lineRefs.clear();
        checked.clear();
        itemCodes.clear();
        barcodes.clear();
        itemNames.clear();
        units.clear();
        remainingAmounts.clear();


        try {
            JSONObject jObjectcont_ = new JSONObject(dataStr);
            JSONObject jObjectcontent = jObjectcont_.getJSONObject("DATA");
        } catch (Exception ex) {
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            JSONObject jObject = new JSONObject(dataStr).getJSONObject("DATA");
            JSONArray jArray = jObject.getJSONArray("Table");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);

                    //tanım
                    String LOGICALREF_str = object.getString("ORFLINE_LOGICALREF").replace("null", "");
                    // Replacing "null" turns a JSON null, which getString returns as the text
                    // "null", into an empty string. It also removes those four letters anywhere
                    // inside a value.
                    String ITEM_CODE_str = object.getString("ITEM_CODE").replace("null", "");
                    String ITEM_NAME_str = object.getString("ITEM_NAME").replace("null", "");
                    String ITEM_BARCODE_str = object.getString("ITEM_BARCODE").replace("null", "");
                    String ITEM_BIRIM_str = object.getString("ITEM_BIRIM").replace("null", "");
                    String ORFLINE_AMOUNT_str = object.getString("ORFLINE_AMOUNT").replace("null", "");
                    String ORFLINE_SHIPPEDAMOUNT_str = object.getString("ORFLINE_SHIPPEDAMOUNT").replace("null", "");

                    //tabloya ekle
                    orderRefs.add(PrintSettings.defaultIndex);
                    lineRefs.add(LOGICALREF_str);
                    checked.add("0");
                    // A line starts ticked when its LOGICALREF is already in
                    // PrintSettings.selectedLabels, so reopening an order restores the earlier
                    // choice. indexOf gives -1 when the reference is absent.
                    int refListindex = PrintSettings.selectedLabels.indexOf(LOGICALREF_str);
                    if (refListindex > -1) {
                        checked.set(checked.size() - 1, "1");
                    } else {
                        checked.set(checked.size() - 1, "0");
                    }
                    itemCodes.add(ITEM_CODE_str);
                    barcodes.add(ITEM_BARCODE_str);
                    itemNames.add(ITEM_NAME_str);
                    units.add(ITEM_BIRIM_str);
                    // For AMOUNT 10 and SHIPPEDAMOUNT 4 this stores "6.0". An empty amount, which
                    // comes from a null, makes Double.valueOf throw. That stops the loop before
                    // setAdapter and shows the SiparişYukleme dialog.
                    remainingAmounts.add(String.valueOf(Double.valueOf(ORFLINE_AMOUNT_str) - Double.valueOf(ORFLINE_SHIPPEDAMOUNT_str)));
                }
            }
            detailList.setAdapter(adapter);
            // opened by a ticked or cleared order header: every line takes the header's tick
            if (getIntent().hasExtra("keyName")) {
                Collections.fill(checked, getIntent().getStringExtra("keyName"));
                // confirmSelection finishes the screen right after the list is set.
                confirmSelection();
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(siparisdetay.this);
            builder.setTitle("Dikkat");
            // The message holds the exception text, the line number of its first stack frame and
            // its cause.
            builder.setMessage("SiparişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert11 = builder.show();
            TextView textView = (TextView) alert11.getButton(AlertDialog.BUTTON_POSITIVE);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * The menu item's own checked state records whether everything is selected. Each press flips
     * it and writes "1" or "0" to every line.
     */
    public void toggleSelectAll(MenuItem item) {
        if (item.isChecked()) {
            item.setChecked(false);
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, "0");
            }
        } else {
            item.setChecked(true);
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, "1");
            }
        }
        // adapter is null until a reply has been parsed, so a press before the data arrives only
        // changes the menu item.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Each line's reference is first removed from selectedLabels and added back only when the line
     * is ticked, so unticked lines drop out and confirming again adds no second copy. The order
     * reference ends up in selectedValues only when at least one line is ticked. For example, line
     * A ticked and line B unticked leave A in selectedLabels, B out, and the order in
     * selectedValues.
     */
    public void confirmSelection() {
        boolean secmeflag = false;
        for (int i = 0; i < checked.size(); i++) {
            PrintSettings.selectedLabels.remove(lineRefs.get(i));
            if (checked.get(i).equals("1")) {
                secmeflag = true;
                PrintSettings.selectedLabels.add(lineRefs.get(i));
            }
        }
        PrintSettings.selectedValues.remove(PrintSettings.defaultIndex);
        if (secmeflag == true) {
            PrintSettings.selectedValues.add(PrintSettings.defaultIndex);
        }
        Intent intent = new Intent();
        intent.putExtra("keyName", "secimok");
        setResult(RESULT_OK, intent);
        finish();
    }
}
