/*
 * Lists open sales or purchase orders, chosen by the shared PrintSettings.documentNo ("1" or "2"),
 * and lets the user tick them before returning to the caller. loadOrders builds an SQL text from
 * the search box and an optional customer code and sends it through SocketClient. On success,
 * fillOrders parses the DATA.Table JSON rows into fourteen parallel string lists, one index per
 * order, that are handed to OrderListAdapter. Ticks are not kept locally between screens:
 * refreshSelection rebuilds the selected list from PrintSettings.selectedValues, so it runs after
 * every load and whenever siparisdetay returns "secimok". confirmSelection ends the screen with
 * "siparisok" only when PrintSettings.selectedLabels is non-empty.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.OrderListAdapter;
import app.adapter.PrintSettings;
import app.adapter.SocketClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every child screen started here uses request code 0, so onActivityResult tells results apart
 * only by their keyName extra.
 */
public class satissiparis extends AppCompatActivity {

    public EditText searchBox;
    public ListView orderList;
    public OrderListAdapter adapter;

    /**
     * Tick state per row, "1" for ticked and "0" for not; refreshSelection resets it from
     * PrintSettings.selectedValues instead of keeping it across reloads.
     */
    public List<String> selected = new ArrayList<>();
    /**
     * The lists from here to customerOrderNos are parallel: index i in each describes the same
     * order, and fillOrders appends to all of them once per JSON row, so their sizes must stay
     * equal.
     */
    public List<String> logicalRefs = new ArrayList<>();
    public List<String> statuses = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    public List<String> docNumbers = new ArrayList<>();
    public List<String> docCodes = new ArrayList<>();
    public List<String> customerRefs = new ArrayList<>();
    public List<String> customerCodes = new ArrayList<>();
    public List<String> customerTitles = new ArrayList<>();
    public List<String> netTotals = new ArrayList<>();
    public List<String> branchNames = new ArrayList<>();
    public List<String> warehouseNames = new ArrayList<>();
    /**
     * Holds "0" when the order's KALANMIKTAR came back as -1, meaning no line has any shipped
     * amount, and "1" otherwise.
     */
    public List<String> remainingFlags = new ArrayList<>();
    public List<String> customerOrderNos = new ArrayList<>();

    /**
     * The back key finishes the screen without setting a result, so the caller gets
     * RESULT_CANCELED unless confirmSelection ran first; returning true stops the default key
     * handling.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onKeyDown(int KeyCode, KeyEvent event) {

        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }

    /**
     * The action bar's up arrow behaves exactly like the back key above.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is shared by the siparisdetay and malcikiskayit launches; only a
        // RESULT_OK whose keyName contains "secimok" re-syncs the ticks from the shared selection.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("keyName").contains("secimok")) {
                    refreshSelection();

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The customer code filter kept in PrintSettings.documentDate is cleared only when this
        // screen is really closing, so a pause for a child screen keeps the filter for the next
        // loadOrders.
        if (isFinishing()) PrintSettings.documentDate = "";

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satissiparis);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ProgressDialog progDailog = new ProgressDialog(this);

        // The subtitle follows the same documentNo value that picks the query in loadOrders; any
        // value other than "1" or "2" leaves the default title and makes loadOrders send an empty
        // query string.
        if (PrintSettings.documentNo.equals("1")) {
            getSupportActionBar().setTitle("RDYS");
            getSupportActionBar().setSubtitle("Satış Siparişleri");
        }
        if (PrintSettings.documentNo.equals("2")) {
            getSupportActionBar().setTitle("RDYS");
            getSupportActionBar().setSubtitle("Satınalma Siparişleri");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        orderList = (ListView) findViewById(R.id.siplist);
        searchBox = (EditText) findViewById(R.id.siparamatex);

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Done on the keyboard reruns the query with the current search text;
                // other editor actions are returned as unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager keyboard = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state, which here hides the keyboard
                    // that is open while typing.
                    keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    loadOrders();
                    handled = true;
                }
                return handled;
            }
        });

        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                switch ((int) view.getId()) {
                }
                // The id argument carries an action code, not a row id: -1000 ticks the row, -2000
                // clears it, and -3000 opens its lines without changing the tick.
                if (id == -1000) {
                    selected.set(position, "1");
                } else if (id == -2000) {
                    selected.set(position, "0");
                } else if (id == -3000) {
                    openLineDetail(position);
                }
                // a header tick ticks (or clears) all its lines: siparisdetay takes the tick and confirms at once
                if (id == -1000 || id == -2000) {
                    // The order's LOGICALREF goes to siparisdetay through the shared
                    // PrintSettings.defaultIndex, and the new tick ("1" or "0") goes as the
                    // keyName extra.
                    PrintSettings.defaultIndex = logicalRefs.get(position);
                    startActivityForResult(new Intent(satissiparis.this, siparisdetay.class).putExtra("keyName", selected.get(position)), 0);
                }
            }
        });
        Button siparissectamambutton_bttn = (Button) findViewById(R.id.siparissectamambutton);
        // The confirm button returns to the caller only if some order lines were chosen; see
        // confirmSelection.
        siparissectamambutton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmSelection();
            }
        });

        PrintSettings.getInstance().ignoreValue3("");
        // The first load runs as soon as the views and listeners are ready, with whatever search
        // text and customer filter are present.
        loadOrders();
    }


    /**
     * Builds one SQL text for the mode in PrintSettings.documentNo and sends it as a "Sqlquery"
     * request. Results arrive later in the callback, which either shows an error dialog or passes
     * the JSON text to fillOrders.
     */
    public void loadOrders() {

        PrintSettings.getInstance().getBlankLabel();
        String fntUnderline = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String jparameter = "<#><#>" + fntUnderline + "<#><#><#>";
        String filterstr = "";
        // Search text that is empty once "null" is removed adds no filter; otherwise the fiche
        // number must contain the typed text anywhere, e.g. "123" matches "SF0001234".
        if (!((String) searchBox.getText().toString().replace("null", "")).toString().equals("")) {
            // quotes are doubled so the typed text stays inside the SQL literal
            filterstr = filterstr + " AND (ORFIS.FICHENO LIKE '%" + searchBox.getText().toString().replace("'", "''") + "%')";
        }
        // A non-empty PrintSettings.documentDate is used as a customer code: the subquery turns it
        // into that customer's LOGICALREF, so only that customer's orders are listed.
        if (!PrintSettings.documentDate.equals("")) {
            filterstr = filterstr + " AND (ORFIS.CLIENTREF=(SELECT LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE CODE='" + PrintSettings.documentDate.replace("'", "''") + "'))";
        }
        String SqlQuery = "";
        // Both branches build the same query and differ only in the TRCODE value, which matches
        // documentNo "1" or "2".
        if (PrintSettings.documentNo.equals("1")) {
            SqlQuery += "SELECT ORFIS.LOGICALREF AS LOGICALREF, ORFIS.DATE_ AS TARIH, ORFIS.FICHENO AS FISNO, ORFIS.DOCODE AS BELGENO,ORFIS.SOURCEINDEX AS AMBAR, ORFIS.BRANCH AS ISYERI, ORFIS.STATUS AS STATUS, ISNULL(ORFIS.CUSTORDNO,'') AS CUSTORDNO,";
            SqlQuery += "ORFIS.CLIENTREF AS CARIREF, ORFIS.NETTOTAL AS NETTOPLAM,CARIKARD.DEFINITION_ AS UNVAN, CARIKARD.CODE AS CARIKODU, ";
            // KALANMIKTAR is the order's total remaining amount once anything has shipped, else
            // -1. For example, lines of 10 and 5 with 3 shipped give 15 - 3 = 12, while nothing
            // shipped gives -1 even though 15 remain.
            SqlQuery += "KALANMIKTAR=(SELECT CASE WHEN SUM(SHIPPEDAMOUNT)>0 THEN (SUM(AMOUNT) - SUM(SHIPPEDAMOUNT)) ELSE -1 END FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE ORDFICHEREF=ORFIS.LOGICALREF) ";
            SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE ORFIS WITH(NOLOCK) ";
            SqlQuery += "LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD CARIKARD WITH(NOLOCK) ON (ORFIS.CLIENTREF = CARIKARD.LOGICALREF) ";
            // A NULL CARDTYPE fails the <> test, so an order with no matching customer card is not
            // listed. The IN subquery keeps only orders with at least one line not fully shipped,
            // and the newest LOGICALREF comes first.
            SqlQuery += "WHERE CARIKARD.CARDTYPE <> '22' AND ORFIS.TRCODE='1' AND ORFIS.STATUS='4' " + filterstr + " AND  ORFIS.LOGICALREF IN (SELECT ORDFICHEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE AMOUNT > SHIPPEDAMOUNT) ORDER BY ORFIS.LOGICALREF DESC";
        }
        if (PrintSettings.documentNo.equals("2")) {
            SqlQuery += "SELECT ORFIS.LOGICALREF AS LOGICALREF, ORFIS.DATE_ AS TARIH, ORFIS.FICHENO AS FISNO, ORFIS.DOCODE AS BELGENO,ORFIS.SOURCEINDEX AS AMBAR, ORFIS.BRANCH AS ISYERI, ORFIS.STATUS AS STATUS, ISNULL(ORFIS.CUSTORDNO,'') AS CUSTORDNO,";
            SqlQuery += "ORFIS.CLIENTREF AS CARIREF, ORFIS.NETTOTAL AS NETTOPLAM,CARIKARD.DEFINITION_ AS UNVAN, CARIKARD.CODE AS CARIKODU, ";
            SqlQuery += "KALANMIKTAR=(SELECT CASE WHEN SUM(SHIPPEDAMOUNT)>0 THEN (SUM(AMOUNT) - SUM(SHIPPEDAMOUNT)) ELSE -1 END FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE ORDFICHEREF=ORFIS.LOGICALREF) ";
            SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE ORFIS WITH(NOLOCK) ";
            SqlQuery += "LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD CARIKARD WITH(NOLOCK) ON (ORFIS.CLIENTREF = CARIKARD.LOGICALREF) ";
            SqlQuery += "WHERE CARIKARD.CARDTYPE <> '22' AND ORFIS.TRCODE='2' AND ORFIS.STATUS='4' " + filterstr + " AND  ORFIS.LOGICALREF IN (SELECT ORDFICHEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE AMOUNT > SHIPPEDAMOUNT)  ORDER BY ORFIS.LOGICALREF DESC";
        }

        SocketClient socketClient = new SocketClient();
        socketClient.connect(satissiparis.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                // Transport failures show result[1] as the message in a non-cancelable dialog with
                // a single OK button.
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(satissiparis.this);
                 builder.setTitle("Hata");
                 builder.setMessage(result[1]);
                 builder.setCancelable(false);
                 builder.setPositiveButton("Tamam", null);
                 AlertDialog alert = builder.show();
                 Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                 positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

                }
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    // The server can answer "ok" yet carry an error text; any reply containing
                    // "Error:" is shown instead of being parsed.
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(satissiparis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert = builder.show();
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

                    } else {
                        // This is the only path to fillOrders, and it passes the raw JSON text.
                        fillOrders(result[1]);

                    }
                }
            }
        });

    }

    /**
     * Replaces the list contents with the rows of the JSON reply and rebinds the ListView.
     */
    public void fillOrders(final String JsonRespondString) {
        // The adapter receives these list references before they are cleared and refilled below.
        adapter = new OrderListAdapter(this, selected, logicalRefs, dates, docNumbers, docCodes, customerRefs, customerCodes, customerTitles, netTotals, branchNames, warehouseNames, statuses, remainingFlags, customerOrderNos);
        selected.clear();
        logicalRefs.clear();
        dates.clear();
        docNumbers.clear();
        docCodes.clear();
        customerRefs.clear();
        customerCodes.clear();
        customerTitles.clear();
        netTotals.clear();
        branchNames.clear();
        warehouseNames.clear();
        statuses.clear();
        remainingFlags.clear();
        customerOrderNos.clear();
        // A reply without a DATA object counts as no results: the cleared lists are bound and the
        // screen shows an empty list with no dialog.
        try {
            JSONObject jObjectcont = new JSONObject(JsonRespondString);
            JSONObject jObjectcont1 = jObjectcont.getJSONObject("DATA");

        } catch (Exception ign) {
            orderList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }
        try {

            JSONObject jObject = new JSONObject(JsonRespondString);
            JSONObject jObject1 = jObject.getJSONObject("DATA");
            // A DATA object without a Table array throws here and ends in the dialog at the end of
            // the method.
            JSONArray jArray = jObject1.getJSONArray("Table");

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject Objectget = jArray.getJSONObject(i);
                    // getString returns a JSON null as the text "null", and the replace turns it
                    // into an empty string; the replace applies anywhere in the value.
                    String LOGICALREF_str = Objectget.getString("LOGICALREF").replace("null", "");
                    String TARIH_str = Objectget.getString("TARIH").replace("null", "");
                    String FISNO_str = Objectget.getString("FISNO").replace("null", "");
                    String BELGENO_str = Objectget.getString("BELGENO").replace("null", "");
                    String CARIREF_str = Objectget.getString("CARIREF").replace("null", "");
                    String CARIKODU_str = Objectget.getString("CARIKODU").replace("null", "");
                    String UNVAN_str = Objectget.getString("UNVAN").replace("null", "");
                    String NETTOPLAM_str = Objectget.getString("NETTOPLAM").replace("null", "");
                    String ISYERI_str = Objectget.getString("ISYERI").replace("null", "");
                    String AMBAR_str = Objectget.getString("AMBAR").replace("null", "");
                    String STATUS_str = Objectget.getString("STATUS").replace("null", "");
                    String KALANMIKTAR_str = Objectget.getString("KALANMIKTAR").replace("null", "");
                    String CUSTORDNO_str = Objectget.getString("CUSTORDNO").replace("null", "");

                    // Every row starts unticked; refreshSelection below marks the ones already in
                    // PrintSettings.selectedValues.
                    selected.add("0");
                    logicalRefs.add(LOGICALREF_str);
                    dates.add(PrintSettings.getInstance().toDotDate((String) TARIH_str));
                    docNumbers.add(FISNO_str);
                    docCodes.add(BELGENO_str);
                    customerRefs.add(CARIREF_str);
                    customerCodes.add(CARIKODU_str);
                    customerTitles.add(UNVAN_str);
                    netTotals.add(NETTOPLAM_str);
                    statuses.add(STATUS_str);
                    customerOrderNos.add(CUSTORDNO_str);
                    // Branch and warehouse names start empty and are filled by the lookups below
                    // only when a matching NR is found.
                    branchNames.add("");
                    warehouseNames.add("");
                    // A value that does not parse as a number throws and aborts the whole load
                    // into the dialog at the end.
                    if (Double.valueOf(KALANMIKTAR_str) == -1) {
                        remainingFlags.add("0");
                    } else {
                        remainingFlags.add("1");
                    }
                    try {
                        // Matches the row's ISYERI number against the NR of each cached branch
                        // row; any failure inside is swallowed, so the name stays empty.
                        if (PrintSettings.getInstance().getBranchRows() != null) {
                            for (int y = 0; y < PrintSettings.getInstance().getBranchRows().length(); y++) {
                                JSONObject obj = PrintSettings.getInstance().getBranchRows().getJSONObject(y);
                                String NR_str = obj.getString("NR").replace("null", "");
                                String NAME_str = obj.getString("NAME").replace("null", "");
                                if (NR_str.equals(ISYERI_str)) {
                                    int x = Integer.valueOf(NR_str);
                                    // The number is zero-padded to three digits, so NR "7" with
                                    // NAME "Main" becomes "007, Main". The last slot is written
                                    // because this row was the last one appended.
                                    branchNames.set((branchNames.size() - 1), String.format("%1$03d", x) + ", " + NAME_str);


                                }
                            }
                        }
                    } catch (Exception d) {


                    }
                    try {
                        if (PrintSettings.getInstance().getWarehouseRows() != null) {
                            for (int y = 0; y < PrintSettings.getInstance().getWarehouseRows().length(); y++) {
                                JSONObject obj = PrintSettings.getInstance().getWarehouseRows().getJSONObject(y);
                                String NR_str = obj.getString("NR").replace("null", "");
                                String NAME_str = obj.getString("NAME").replace("null", "");
                                if (NR_str.equals(AMBAR_str)) {
                                    int x = Integer.valueOf(NR_str);
                                    // branchNames.size() - 1 is this row's index here too, since
                                    // both lists received one entry per row.
                                    warehouseNames.set((branchNames.size() - 1), String.format("%1$03d", x) + ", " + NAME_str);
                                }
                            }
                        }
                    } catch (Exception d) {


                    }

                }
            }
            // Binding before refreshSelection lets its notifyDataSetChanged redraw the newly
            // ticked rows.
            orderList.setAdapter(adapter);
            refreshSelection();
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            // The message shows the exception text, the line number of its top stack frame, and
            // its cause.
            builder.setMessage("SiparişYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert = builder.show();
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Finishes with RESULT_OK and keyName "siparisok" when PrintSettings.selectedLabels holds
     * anything; the check reads that shared list, not this screen's selected flags.
     */
    public void confirmSelection() {
        try {
            if (PrintSettings.selectedLabels.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Dikkat");
                builder.setMessage("Sipariş Satırlarından Seçim Yapmalısınız.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog alert = builder.show();
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("keyName", "siparisok");
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception ex) {
            // Any failure is shown as its message, and the screen stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage(ex.getMessage().toString());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert = builder.show();
        }

    }

    /**
     * Called with a button whose tag holds a row position as text. That position indexes the
     * parallel lists to copy one order into a JSON object; any exception, such as a tag that is
     * not a number, leaves the screen unchanged with no message.
     */
    public void siparisdetayac(View view) {
        JSONArray jArray = new JSONArray();
        try {

            Button bt = (Button) view;
            JSONObject jGroup = new JSONObject();
            jGroup.put("LOGICALREF", logicalRefs.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("TARIH", dates.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("FISNO", docNumbers.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("BELGENO", docCodes.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("CARIREF", customerRefs.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("CARIKODU", customerCodes.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("UNVAN", customerTitles.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("NETTOPLAM", netTotals.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("ISYERI", branchNames.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("AMBAR", warehouseNames.get(Integer.valueOf(bt.getTag().toString())));
            jGroup.put("CUSTORDNO", customerOrderNos.get(Integer.valueOf(bt.getTag().toString())));
            jArray.put(jGroup);
            // Sets the shared EtkTop setting to "1" before opening malcikiskayit under request
            // code 0.
            PrintSettings.getInstance().setEtkTop("1");
            JSONArray ltsk = PrintSettings.settingsArray;
            Intent malcikikayitEkran = null;
            malcikikayitEkran = new Intent(this, malcikiskayit.class);

            startActivityForResult(malcikikayitEkran, 0);

        } catch (Exception ex) {
        }
    }

    /**
     * Hands the order over only through PrintSettings.defaultIndex, since the intent has no extra;
     * the result returns through onActivityResult with request code 0.
     */
    public void openLineDetail(int position) {
        PrintSettings.defaultIndex = logicalRefs.get(position);
        Intent siparisdetayEkran = new Intent(this, siparisdetay.class);
        startActivityForResult(siparisdetayEkran, 0);
    }

    /**
     * Recomputes every tick from PrintSettings.selectedValues by LOGICALREF, so ticks follow the
     * shared selection after reloads and after child screens change it.
     */
    public void refreshSelection() {
        try {
            for (int i = 0; i < logicalRefs.size(); i++) {
                // Resetting first clears the ticks of orders that were removed from the shared
                // selection.
                selected.set(i, "0");
                if (PrintSettings.selectedValues.indexOf(logicalRefs.get(i)) > -1) {
                    selected.set(i, "1");
                }
            }
            // One notify after the loop redraws all changed rows.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage(ex.getMessage().toString());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert = builder.show();
        }
    }
}
