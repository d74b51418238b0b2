/*
 * Shows the lot transactions open for a stock count, lets the user enter a counted amount for each
 * lot, and hands the result back through PrintSettings once the total matches the expected
 * shortage. onCreate sets up the screen and calls loadData, which sends a two-part SQL batch
 * through SocketClient; its success callback passes the JSON reply to populateLots. populateLots
 * fills sixteen parallel lists row by row, rescales each remaining amount by unit conversion
 * factors, overlays counted amounts read from the XML in PrintSettings.terminalId, and binds the
 * SayimLotAdapter. Row clicks write edits into countedAmounts, and the menu's submit item runs
 * submitCount, which checks the sum, fills the NewDataSet.txt asset template and finishes.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.PrintSettings;
import app.adapter.SayimLotAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sayimlot extends AppCompatActivity {

    /**
     * The sixteen lists below are parallel: index i of each one describes the same lot row, so
     * they must always be cleared, added to and read together; populateLots fills them in query
     * column order and submitCount writes them out by the same index.
     */
    public List<String> slTransRefs = new ArrayList<String>();
    public List<String> expDates = new ArrayList<String>();
    public List<String> dates = new ArrayList<String>();
    public List<String> serialLotCodes = new ArrayList<String>();
    /**
     * Holds the remaining amount after populateLots rescales it by the unit factors and formats it
     * with two decimals.
     */
    public List<String> remainAmounts = new ArrayList<String>();
    public List<String> types = new ArrayList<String>();
    /**
     * Starts as the query's fixed '0', may be replaced by an amount read from the terminalId XML,
     * and is then overwritten by updateCountedAmount when the user edits a row.
     */
    public List<String> countedAmounts = new ArrayList<String>();
    public List<String> slRefs = new ArrayList<String>();
    public List<String> dTransRefs = new ArrayList<String>();
    public List<String> newFlags = new ArrayList<String>();
    public List<String> itemRefs = new ArrayList<String>();
    public List<String> uomRefs = new ArrayList<String>();
    public List<String> unitNames = new ArrayList<String>();
    public List<String> unitRefs = new ArrayList<String>();
    public List<String> targetUnitNames = new ArrayList<String>();
    public List<String> targetUnitRefs = new ArrayList<String>();

    /**
     * Built fresh on each populateLots call over the lists above, and refreshed by
     * updateCountedAmount after an edit.
     */
    public SayimLotAdapter adapter;

    public ProgressDialog loadingDialog;
    /**
     * Dismissed by populateLots once the list is bound.
     */
    public ProgressDialog processDialog;

    public SwipeMenuListView itemListView;

    /**
     * MenuBuilder is an internal appcompat class, so the lint warning for restricted API use is
     * suppressed here.
     */
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.sayimlotmenu, menu);
        // Only the appcompat MenuBuilder supports setOptionalIconsVisible, which shows the icons
        // of items placed in the overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder)menu;
            m.setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The hardware back key closes the screen without submitting; other keys get the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                super.onBackPressed();
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId())  {
            case android.R.id.home:
                finish();
                super.onBackPressed();
                return true;
            // The submit item runs the count check; unlike the home case it does not return, so
            // control falls through to the superclass handler.
            case R.id.sayimlottamam:
                this.submitCount();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0)
        {
            if(resultCode == RESULT_OK){
                String result=data.getStringExtra("keyName");
            }
        }
    }//onActivityResult

    @Override
    public void onDestroy() {
        super.onDestroy();
    }//onDestroy

    @Override
    public void onPause() {
        super.onPause();
    }//onPause

    @Override
    public void onResume() {
        super.onResume();
    }//onResume

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sayimlot);

        // The screen is locked to portrait and kept awake while counting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        loadingDialog = new ProgressDialog(sayimlot.this);

        getSupportActionBar().setTitle("RDYS");

        getSupportActionBar().setSubtitle("Sayım Lot Giriş Haraketleri");
        // This call replaces the subtitle set just above, so the device id from PrintSettings is
        // what shows.
        getSupportActionBar().setSubtitle(PrintSettings.getInstance().getDeviceId());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        itemListView = (SwipeMenuListView) findViewById(R.id.malcikislistesi);

        // Only acts when the clicked item's view has the id TMIKTAR_; updateCountedAmount then
        // reads the EditText inside that view.
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (view.getId()) {
                    case R.id.TMIKTAR_:
                        updateCountedAmount(view, position);
                        break;
                }
            }
        });

        // Replaces the dialog created earlier in this method, so only this configured,
        // non-cancelable instance is kept.
        loadingDialog = new ProgressDialog(sayimlot.this);
        loadingDialog.setTitle("Kontrol Server Bağlantısı");
        loadingDialog.setMessage("Bağlantı Yapılıyor\n" + "Lütfen Bekleyiniz...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);

        processDialog = new ProgressDialog(sayimlot.this);
        processDialog.setTitle("İşlem Yapılıyor");
        processDialog.setMessage("Lütfen Bekleyiniz...");
        processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // loadData only starts the request; the list is filled later, when the SocketClient
        // callback delivers the reply.
        try{
            loadData();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one SQL batch with two result sets and sends it as a "Sqlquery" request: the first
     * lists lot transactions, the second returns four unit conversion factors; populateLots reads
     * them as the Table and Table1 arrays under DATA.
     */
    public void loadData() throws InterruptedException
    {
        PrintSettings.getInstance().getBlankLabel();
        String DOCODE = String.valueOf("");
        String TabDel = String.valueOf(PrintSettings.getInstance().getAppDb());
        PrintSettings.getInstance().getBlankSuffix();
        String Lang = String.valueOf("");
        PrintSettings.getInstance().getBlankPrefix();
        String LOGOP = String.valueOf("");
        String Gline = "<#>" + DOCODE + "<#>" + TabDel + "<#>" + Lang + "<#>" + LOGOP + "<#>";

        String SqlQuery = "";

        // The four factor variables are declared first so the SET statements after the first
        // SELECT can fill them.
        SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT1_2 float ";
        SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT2_2 float ";
        SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT1_3 float ";
        SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT2_3 float ";

        // Dates are formatted on the server as dd.MM.yyyy, so the app only stores and shows them
        // as text.
        SqlQuery = SqlQuery + "SELECT TRANS.LOGICALREF AS SLTRANSREF, ";
        SqlQuery = SqlQuery + "FORMAT(TRANS.EXPDATE,'dd.MM.yyyy') AS EXPDATE, ";
        SqlQuery = SqlQuery + "FORMAT(TRANS.DATE_,'dd.MM.yyyy') AS DATE_, ";
        SqlQuery = SqlQuery + "SERILOTNOCODE=(Select CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE LOGICALREF=TRANS.SLREF), ";
        SqlQuery = SqlQuery + "ISNULL(TRANS.REMAMOUNT,0) AS KMIKTAR, ";
        // TIP, TMIKTAR, DTRANSREF and NEW are constant columns, so every row starts with type 1, a
        // zero counted amount and zero flags.
        SqlQuery = SqlQuery + "TIP='" + 1 + "', ";
        SqlQuery = SqlQuery + "TMIKTAR='0', ";
        SqlQuery = SqlQuery + "TRANS.SLREF AS SLREF, ";
        SqlQuery = SqlQuery + "DTRANSREF='0', ";
        SqlQuery = SqlQuery + "NEW='0', ";
        SqlQuery = SqlQuery + "TRANS.ITEMREF AS ITEMREF, ";
        SqlQuery = SqlQuery + "TRANS.UOMREF AS UOMREF, ";
        // BIRIM, BIRIMREF, TBIRIM and TBIRIMREF are filled from PrintSettings values passed
        // through sqlText, so the same unit values repeat on every row.
        SqlQuery = SqlQuery + "BIRIM='" + sqlText(PrintSettings.loginPassword) + "', ";
        SqlQuery = SqlQuery + "BIRIMREF='" + sqlText(PrintSettings.loginUser) + "', ";
        SqlQuery = SqlQuery + "TBIRIM='" + sqlText(PrintSettings.loginPassword) + "', ";
        SqlQuery = SqlQuery + "TBIRIMREF='" + sqlText(PrintSettings.loginUser) + "' ";

        // Table names are made from the ERP database name and the period prefix taken from
        // PrintSettings.
        SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS TRANS With(NOLOCK) ";

        // Keeps only rows of the given SLREF with SLTYPE 1 that are not cancelled, have status 0
        // and LPRODSTAT 0, match the INVENNO value, have an allowed EXIMFCTYPE and IOCODE, and a
        // date on or before the limit; each filter value is taken from a PrintSettings field
        // through sqlText.
        SqlQuery = SqlQuery + "WHERE (TRANS.SLREF = '" + sqlText(PrintSettings.cashierCode) + "') AND (TRANS.SLTYPE = 1) AND (TRANS.CANCELLED = 0) AND (TRANS.LPRODSTAT = 0) AND (TRANS.INVENNO = '" + sqlText(PrintSettings.sessionId) + "') AND (TRANS.EXIMFCTYPE IN ( 0 , 4 , 7 )) AND (TRANS.STATUS = 0) AND (TRANS.DATE_ <= '" + sqlText(PrintSettings.companyCode) + "') AND (TRANS.IOCODE IN (1,2)); ";

        // Each factor falls back from the item-specific unit row to the unit set line and then to
        // 1, so a missing match yields 1 rather than NULL.
        SqlQuery = SqlQuery + "SET @ITMUCONVFACT1_2 =  (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  ";
        SqlQuery = SqlQuery + "LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + sqlText(PrintSettings.lastResponse) + "') WHERE UNIT.LOGICALREF='" + sqlText(PrintSettings.loginUser) + "') ";

        SqlQuery = SqlQuery + "SET @ITMUCONVFACT2_2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  ";
        SqlQuery = SqlQuery + "LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + sqlText(PrintSettings.lastResponse) + "') WHERE UNIT.LOGICALREF='" + sqlText(PrintSettings.loginUser) + "') ";

        // The _3 factors are fixed at 1, so the rescaling in populateLots depends only on the _2
        // pair.
        SqlQuery = SqlQuery + "SET @ITMUCONVFACT1_3 = 1 ";
        SqlQuery = SqlQuery + "SET @ITMUCONVFACT2_3 = 1 ";

        // The second SELECT returns one row; populateLots reads it as Table1.
        SqlQuery = SqlQuery + "SELECT ISNULL(@ITMUCONVFACT1_2 ,1) AS ITMUCONVFACT1_2, ";
        SqlQuery = SqlQuery + "ISNULL(@ITMUCONVFACT2_2,1) AS ITMUCONVFACT2_2, ";
        SqlQuery = SqlQuery + "ISNULL(@ITMUCONVFACT1_3,1) AS ITMUCONVFACT1_3, ";
        SqlQuery = SqlQuery + "ISNULL(@ITMUCONVFACT2_3,1) AS ITMUCONVFACT2_3 ";

        SocketClient socketClient = new SocketClient();
        socketClient.connect(sayimlot.this,"Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

            @Override
            public void onError(String[] resultget) {
                // Only a reply whose first element is "error" opens the alert; any other error
                // reply is ignored.
                if(resultget[0].equals("error")) {
                    AlertDialog.Builder builderLogin = new AlertDialog.Builder(sayimlot.this);
                    builderLogin.setTitle("Hata");
                    builderLogin.setMessage(resultget[1]);
                    builderLogin.setCancelable(false);
                    builderLogin.setPositiveButton("Tamam", null);
                    Button messagePositive = builderLogin.show().getButton(AlertDialog.BUTTON_POSITIVE);
                    messagePositive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] resultget) {
                // A reply can be "ok" and still carry a server error text, so the body is checked
                // for "Error:" before it is parsed.
                if(resultget[0].equals("ok")) {
                    if (resultget[1].contains("Error:")) {
                        AlertDialog.Builder builderLogin = new AlertDialog.Builder(sayimlot.this);
                        builderLogin.setTitle("Hata");
                        builderLogin.setMessage(resultget[1]);
                        builderLogin.setCancelable(false);
                        builderLogin.setPositiveButton("Tamam", null);
                        Button messagePositive = builderLogin.show().getButton(AlertDialog.BUTTON_POSITIVE);
                        messagePositive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        populateLots(resultget[1]);
                    }
                }
            }
        });

    }

    /**
     * Doubles each single quote so a value ends up inside a SQL string literal as one literal; for
     * example O'Neil becomes O''Neil, and String.valueOf turns a null into the text null.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Parses the JSON reply into the parallel lists, rescales the remaining amounts, applies
     * counted amounts read from PrintSettings.terminalId and binds the adapter; any exception
     * after the DATA check shows a single alert with the message, the first stack line number and
     * the cause.
     */
    public void populateLots(String albumsJSON){

        // The adapter is handed the list objects before they are cleared and refilled below.
        adapter = new SayimLotAdapter(this,
                slTransRefs,
                expDates,
                dates,
                serialLotCodes,
                remainAmounts,
                types,
                countedAmounts,
                slRefs,
                dTransRefs,
                newFlags,
                itemRefs,
                uomRefs,
                unitNames,
                unitRefs,
                targetUnitNames,
                targetUnitRefs);

        // Clearing every list here keeps them in step when the reply is loaded again.
        slTransRefs.clear();
        expDates.clear();
        dates.clear();
        serialLotCodes.clear();
        remainAmounts.clear();
        types.clear();
        countedAmounts.clear();
        slRefs.clear();
        dTransRefs.clear();
        newFlags.clear();
        itemRefs.clear();
        uomRefs.clear();
        unitNames.clear();
        unitRefs.clear();
        targetUnitNames.clear();
        targetUnitRefs.clear();

        String cont = "";
        Double kalanmiktar_toplam = 0.0;

        Double ITMUCONVFACT1_3 = 1.0;
        Double ITMUCONVFACT2_3 = 1.0;

        Double ITMUCONVFACT1_2 = 1.0;
        Double ITMUCONVFACT2_2 = 1.0;

        //DATA Kontrolu
        try{
            // Replies without a DATA object end here: the lists are already empty, the adapter is
            // told so, and the list view is neither bound nor the process dialog dismissed.
            JSONObject jObjectcont = new JSONObject(albumsJSON);
            jObjectcont.getJSONObject("DATA");
        }
        catch(Exception e)
        {
            adapter.notifyDataSetChanged();

            return;
        }

        try {
            JSONObject jObject = new JSONObject(albumsJSON);

            if (jObject.has("DATA")) {
                JSONObject jObject1 = jObject.getJSONObject("DATA");
                {
                    if (jObject1.has("Table")){
                        JSONArray jArray = jObject1.getJSONArray("Table");

                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++){
                                JSONObject oneObject = null;
                                try{
                                    oneObject = jArray.getJSONObject(i);
                                }
                                catch (JSONException e) {
                                    // A Table entry that is not a JSON object is skipped, so no
                                    // list gets an element for it.
                                    continue;
                                }
                                try {
                                    // Each value has every occurrence of the text "null" and every
                                    // space removed, so a JSON null arrives as an empty string.
                                    slTransRefs.add(String.valueOf(oneObject.getString("SLTRANSREF").replace("null", "").replace(" ", "")));
                                    expDates.add(String.valueOf(oneObject.getString("EXPDATE").replace("null", "").replace(" ", "")));
                                    dates.add(String.valueOf(oneObject.getString("DATE_").replace("null", "").replace(" ", "")));
                                    serialLotCodes.add(String.valueOf(oneObject.getString("SERILOTNOCODE").replace("null", "").replace(" ", "")));
                                    remainAmounts.add(String.valueOf(oneObject.getString("KMIKTAR").replace("null", "").replace(" ", "")));
                                    types.add(String.valueOf(oneObject.getString("TIP").replace("null", "").replace(" ", "")));
                                    countedAmounts.add(String.valueOf(oneObject.getString("TMIKTAR").replace("null", "").replace(" ", "")));
                                    slRefs.add(String.valueOf(oneObject.getString("SLREF").replace("null", "").replace(" ", "")));
                                    dTransRefs.add(String.valueOf(oneObject.getString("DTRANSREF").replace("null", "").replace(" ", "")));
                                    newFlags.add(String.valueOf(oneObject.getString("NEW").replace("null", "").replace(" ", "")));
                                    itemRefs.add(String.valueOf(oneObject.getString("ITEMREF").replace("null", "").replace(" ", "")));
                                    uomRefs.add(String.valueOf(oneObject.getString("UOMREF").replace("null", "").replace(" ", "")));
                                    unitNames.add(String.valueOf(oneObject.getString("BIRIM").replace("null", "").replace(" ", "")));
                                    unitRefs.add(String.valueOf(oneObject.getString("BIRIMREF").replace("null", "").replace(" ", "")));
                                    targetUnitNames.add(String.valueOf(oneObject.getString("TBIRIM").replace("null", "").replace(" ", "")));
                                    targetUnitRefs.add(String.valueOf(oneObject.getString("TBIRIMREF").replace("null", "").replace(" ", "")));
                                } catch (JSONException e) {}
                            }
                        }
                    }

                    // getJSONArray throws when Table1 is missing or is not an array, which sends
                    // control to the alert in the outer catch.
                    JSONArray jArray = jObject1.getJSONArray("Table1");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);
                            // A "null" factor is read as 1.0; when Table1 has several rows the
                            // last one wins, and when it has none the 1.0 defaults stay.
                            ITMUCONVFACT1_3 = Double.valueOf(Objectget.getString("ITMUCONVFACT1_3").replace("null", "1.0").replace(" ", "1.0"));
                            ITMUCONVFACT2_3 = Double.valueOf(Objectget.getString("ITMUCONVFACT2_3").replace("null", "1.0").replace(" ", "1.0"));
                            ITMUCONVFACT1_2 = Double.valueOf(Objectget.getString("ITMUCONVFACT1_2").replace("null", "1.0").replace(" ", "1.0"));
                            ITMUCONVFACT2_2 = Double.valueOf(Objectget.getString("ITMUCONVFACT2_2").replace("null", "1.0").replace(" ", "1.0"));
                        }
                    }

                }}

            kalanmiktar_toplam = 0.0;
            // Each remaining amount becomes amount / F1_3 * F2_3 * F1_2 / F2_2; for example 10
            // with F1_2 = 1 and F2_2 = 12 gives 0.8333, stored as "0.83".
            for (int i = 0; i < remainAmounts.size(); i++) {
                kalanmiktar_toplam = Double.valueOf(remainAmounts.get(i));
                // String.format uses the default locale, so the stored text may use a comma as
                // decimal mark; submitCount turns commas back into dots when it writes the XML.
                remainAmounts.set(i, String.format("%.2f", kalanmiktar_toplam.doubleValue() / ITMUCONVFACT1_3.doubleValue() * ITMUCONVFACT2_3.doubleValue() * ITMUCONVFACT1_2.doubleValue() / ITMUCONVFACT2_2.doubleValue()));
            }

            // Daha once girilmis lot miktarlari
            XmlToJson fileXml = new XmlToJson.Builder(PrintSettings.terminalId).build();
            fileXml.toJson();
            cont = fileXml.toString();
            fileXml.toFormattedString();
            JSONObject jObject_GFH = new JSONObject(cont);

            if (jObject_GFH.has("NewDataSet")) {
                JSONObject jObject1_GFH = jObject_GFH.getJSONObject("NewDataSet");
                {
                    if (jObject1_GFH.has("LOT")){
                        JSONArray jArray_GFH = jObject1_GFH.optJSONArray("LOT");
                        // A single LOT element converts to an object rather than an array, so it
                        // is wrapped into a one-element array to share the same loop.
                        if (jArray_GFH == null) jArray_GFH = new JSONArray().put(jObject1_GFH.getJSONObject("LOT"));
                        if (jArray_GFH != null) {

                            for (int i = 0; i < jArray_GFH.length(); i++){
                                JSONObject oneObject_GFH = jArray_GFH.getJSONObject(i);
                                // Rows are matched by SLTRANSREF; every row with an equal
                                // reference takes that LOT's TMIKTAR, and a "null" value becomes
                                // "0".
                                for (int j = 0; j < slTransRefs.size(); j++){
                                    //SLTRANSREF

                                    if(slTransRefs.get(j).equals(String.valueOf(oneObject_GFH.getString("SLTRANSREF").replace("null", "").replace(" ", "")))){
                                        countedAmounts.set(j, String.valueOf(oneObject_GFH.getString("TMIKTAR").replace("null", "0").replace(" ", "0")));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The list view is bound only after the rescaling and the restored amounts are
            // applied, so the first display already shows them.
            itemListView.setAdapter(adapter);
            processDialog.dismiss();
        }catch (Exception e){

            AlertDialog.Builder builderLogin5 = new AlertDialog.Builder(sayimlot.this);
            builderLogin5.setTitle("Dikkat");
            builderLogin5.setMessage("FişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderLogin5.setCancelable(false);

            builderLogin5.setPositiveButton("Tamam", null);
            Button messagePositive5 = builderLogin5.show().getButton(AlertDialog.BUTTON_POSITIVE);
            messagePositive5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

        }

    }

    /**
     * Takes the text of the TMIKTAR_ EditText in the clicked view, stores it unparsed as the
     * counted amount of that position, and rebinds the adapter to redraw the list.
     */
    public void updateCountedAmount(View v, int pos){
        EditText miktartex_tex = ((EditText)v.findViewById(R.id.TMIKTAR_));
        String miktarInput = miktartex_tex.getText().toString();

        countedAmounts.set(pos, miktarInput);
        adapter.notifyDataSetChanged();
        itemListView.setAdapter(adapter);
    }

    /**
     * Sums the counted amounts, refuses to continue unless the sum equals
     * PrintSettings.shortageQuantity, then builds the LOT XML from all rows, passes it and the
     * total to PrintSettings.changeListener, and closes the screen.
     */
    public void submitCount(){
        Double toplam = 0.0;
        BigDecimal toplamExact = BigDecimal.ZERO;
        for (int i = 0; i < countedAmounts.size(); i++){
            // A comma is read as the decimal mark and an empty entry counts as zero, so "2,5",
            // "1.5" and "" add up to 4.0.
            String amount = countedAmounts.get(i).replace(",", ".").trim();
            Double value = amount.isEmpty() ? 0.0 : Double.valueOf(amount);
            toplam = toplam + value;
            // The exact sum is kept alongside the double one because BigDecimal.valueOf uses each
            // value's shortest decimal text; 0.1 and 0.2 sum to 0.3 here, while the double sum is
            // 0.30000000000000004.
            toplamExact = toplamExact.add(BigDecimal.valueOf(value));
        }

        String MesajValue = "";
        MesajValue = MesajValue + "Sayım Eksiği Miktarı: " + PrintSettings.shortageQuantity + "\n";
        MesajValue = MesajValue + "Lot Çıkış Miktarı : " + toplam + "\n";
        MesajValue = MesajValue + "Lot Çıkış Miktarı ile Sayım Eksiği Miktarı Uyumsuz";

        // compareTo ignores scale, so a shortage of 4 and a sum of 4.00 count as equal; on any
        // difference the alert shows the expected amount and the double sum, and nothing is sent.
        if(BigDecimal.valueOf(Double.valueOf(PrintSettings.shortageQuantity)).compareTo(toplamExact) != 0) {
            AlertDialog.Builder builderLogin2 = new AlertDialog.Builder(sayimlot.this);
            builderLogin2.setTitle("Dikkat");
            builderLogin2.setMessage(MesajValue);
            builderLogin2.setCancelable(false);

            builderLogin2.setPositiveButton("Tamam", null);
            Button messagePositive2 = builderLogin2.show().getButton(AlertDialog.BUTTON_POSITIVE);
            messagePositive2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }

        String NewDataSet_getstr = "";
        try{
            // The NewDataSet.txt asset is the XML template; each line is read with a newline put
            // in front of it, and on any read error the template stays empty.
            InputStream inputStream = getAssets().open("NewDataSet.txt");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append("\n").append(receiveString);
                }
                inputStream.close();
                NewDataSet_getstr = stringBuilder.toString();
            }
        }
        catch (Exception ignored) {

        }

        String NewDataSet_setstr = "";

        // Builds one LOT element per row from the parallel lists; amounts have commas turned into
        // dots, and BIRIM and TBIRIM are written from the unit ref lists.
        for (int i = 0; i < slTransRefs.size(); i++){
            NewDataSet_setstr = NewDataSet_setstr + "  <LOT>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <SLTRANSREF>" + slTransRefs.get(i) + "</SLTRANSREF>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <EXPDATE>" + expDates.get(i) + "</EXPDATE>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <DATE_>" + dates.get(i) + "</DATE_>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <SERILOTNOCODE>" + serialLotCodes.get(i) + "</SERILOTNOCODE>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <KMIKTAR>" + remainAmounts.get(i).replace(",", ".") + "</KMIKTAR>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <TIP>" + types.get(i) + "</TIP>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <TMIKTAR>" + countedAmounts.get(i).replace(",", ".") + "</TMIKTAR>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <SLREF>" + slRefs.get(i) + "</SLREF>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <DTRANSREF>" + dTransRefs.get(i) + "</DTRANSREF>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <NEW>" + newFlags.get(i) + "</NEW>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <ITEMREF>" + itemRefs.get(i) + "</ITEMREF>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <UOMREF>" + uomRefs.get(i) + "</UOMREF>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <BIRIM>" + unitRefs.get(i) + "</BIRIM>\n";
            NewDataSet_setstr = NewDataSet_setstr + "    <TBIRIM>" + targetUnitRefs.get(i) + "</TBIRIM>\n";
            NewDataSet_setstr = NewDataSet_setstr + "  </LOT>\n";
        }

        // The -TRANS- marker in the template is replaced by all LOT elements; with an empty
        // template the result is empty as well.
        String NewDataSet_getstr_son = NewDataSet_getstr.replace("-TRANS-", NewDataSet_setstr);

        // The key names this result for the listener, which also gets the double total as text;
        // finish follows right after.
        PrintSettings.changeListener.onSettingChanged("sayimlotgirisharakettamam", 0, NewDataSet_getstr_son, toplam.toString());

        finish();
    }

}
