/*
 * Shows the lines of one shipment document, loaded from a remote SQL server through SocketClient,
 * and lets the user raise each line's shipped quantity by scanning a barcode, editing the quantity
 * cell, or choosing serial/lot entries in the deposerilot screen. Each row's columns are kept in
 * many parallel lists that share one index. fillLines fills them, and ShipmentAdapter reads them
 * to draw the list. Every change writes MIKTAR, SEVKAGIRLIK and SEVKHACIM for one index back with
 * an UPDATE, and updateTotals recomputes the weight and volume summary. The usual order is
 * onCreate, then loadShipments, then fillLines; a scan runs queryBarcode and then
 * applyStockResult, which either adds to a line directly or calls openSerialLotScreen. The lot
 * screen returns through onActivityResult to applySerialLots, with row data passed both ways
 * through the PrintSettings singleton.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.PrintSettings;
import app.adapter.ShipmentAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding one shipment document. The invariant to keep is that every List field below has
 * one entry per shipment line, in the same order. fillLines appends to all of them in step, so
 * index y means the same line everywhere. Any code that adds or removes a row must do it in every
 * list, or the adapter and the UPDATE statements will read another row's values.
 */
public class sevkiyatkayit extends AppCompatActivity {

    //region Var
    public EditText barcodeInput;
    public ProgressDialog progressDialog;
    /**
     * Swipe list that displays the rows. Its adapter is reattached after most changes so the
     * visible rows and the selection are redrawn.
     */
    public SwipeMenuListView sevkListView;
    /**
     * Stays null until fillLines runs. applyStockResult, applySerialLots and updateQuantity
     * dereference it, so they depend on a completed load.
     */
    public ShipmentAdapter sevkAdapter;
    
    //ArrayListler
    public List<String> rowNoList = new ArrayList<>();
    /**
     * Holds the line's ID column. It is the key in every UPDATE ... WHERE ID, the DTRANSREF used
     * to match serial/lot rows in fillLines, and the DTRANSREF written when lot rows are replaced.
     */
    public List<String> transIdList = new ArrayList<>();
    public List<String> fisRefList = new ArrayList<>();
    public List<String> itemRefList = new ArrayList<>();
    public List<String> codeList = new ArrayList<>();
    public List<String> nameList = new ArrayList<>();
    public List<String> unitList = new ArrayList<>();
    public List<String> unitRefList = new ArrayList<>();
    public List<String> unitSetRefList = new ArrayList<>();
    /**
     * Holds SIPMIKTAR, which the load query computes as the order line's AMOUNT minus
     * SHIPPEDAMOUNT, or 0 when the line has no order. It is the cap checked in updateQuantity and
     * the "line is full" test in applyStockResult.
     */
    public List<String> orderAmountList = new ArrayList<>();
    /**
     * Holds the shipped quantity of each line as text with '.' as the decimal separator. Every
     * path that changes it rewrites it as text before sending it in the UPDATE.
     */
    public List<String> amountList = new ArrayList<>();
    public List<String> priceList = new ArrayList<>();
    public List<String> totalList = new ArrayList<>();
    public List<String> vatList = new ArrayList<>();
    /**
     * Holds the item's tracking type. applyStockResult treats any value above 0 as lot or serial
     * tracked and opens the lot screen instead of adding. applySerialLots formats the total as a
     * decimal for "1" and as an integer for "2".
     */
    public List<String> trackTypeList = new ArrayList<>();
    public List<String> barcodeList = new ArrayList<>();
    public List<String> fact1List = new ArrayList<>();
    public List<String> fact2List = new ArrayList<>();
    /**
     * Holds the warehouse value. openSerialLotScreen takes the part before the first comma and
     * parses it as an int, so it must start with a number.
     */
    public List<String> workplaceList = new ArrayList<>();
    public List<String> warehouseList = new ArrayList<>();
    public List<String> vatDeductedList = new ArrayList<>();
    public List<String> vatAmountList = new ArrayList<>();
    public List<String> taxBaseList = new ArrayList<>();
    public List<String> netAmountList = new ArrayList<>();
    public List<String> totalIndexList = new ArrayList<>();
    public List<String> orderRefList = new ArrayList<>();
    public List<String> customerRefList = new ArrayList<>();
    public List<String> customerCodeList = new ArrayList<>();
    public List<String> customerList = new ArrayList<>();
    public List<String> shipCodeList = new ArrayList<>();
    public List<String> shipDescList = new ArrayList<>();
    public List<String> shipDateList = new ArrayList<>();
    public List<String> plateList = new ArrayList<>();
    public List<String> driverFirstNameList = new ArrayList<>();
    public List<String> driverLastNameList = new ArrayList<>();
    public List<String> driverIdList = new ArrayList<>();
    public List<String> shipAddressRefList = new ArrayList<>();
    public List<String> shipAddressList = new ArrayList<>();
    public List<String> districtList = new ArrayList<>();
    public List<String> cityList = new ArrayList<>();
    public List<String> postCodeList = new ArrayList<>();
    public List<String> shipStateList = new ArrayList<>();
    public List<String> lineFisRefList = new ArrayList<>();
    /**
     * Holds the vehicle capacity, repeated on each row. updateTotals shows the value of the last
     * row it visits.
     */
    public List<String> vehicleTonList = new ArrayList<>();
    public List<String> vehicleVolumeList = new ArrayList<>();
    public List<String> planAmountList = new ArrayList<>();
    public List<String> stockWeightUnitList = new ArrayList<>();
    public List<String> stockWeightFact1List = new ArrayList<>();
    public List<String> stockWeightFact2List = new ArrayList<>();
    public List<String> stockVolumeUnitList = new ArrayList<>();
    public List<String> stockVolumeFact1List = new ArrayList<>();
    public List<String> stockVolumeFact2List = new ArrayList<>();
    public List<String> planStockWeightList = new ArrayList<>();
    public List<String> planWeightList = new ArrayList<>();
    public List<String> planStockVolumeList = new ArrayList<>();
    public List<String> planVolumeList = new ArrayList<>();
    /**
     * Holds the weight per unit of stock. Multiplying it by the line quantity gives
     * shipWeightList. shipStockVolumeList works the same way for shipVolumeList.
     */
    public List<String> shipStockWeightList = new ArrayList<>();
    public List<String> shipWeightList = new ArrayList<>();
    public List<String> shipStockVolumeList = new ArrayList<>();
    public List<String> shipVolumeList = new ArrayList<>();
    /**
     * One entry per row. It is null when the reply has no Table1. Otherwise it is a JSONArray of
     * objects with keys SLTRANSREF, DTRANSREF, SLREF, ITEMREF, TMIKTAR, SERILOTNOCODE, TIP and
     * EXPDATE. applySerialLots replaces a row's entry with the array returned by the lot screen.
     */
    public List<JSONArray> serialLotsList = new ArrayList<>();
    /**
     * Holds the sum of TMIKTAR over a row's lot entries, as text. It starts at "0" per row and is
     * not passed to the adapter.
     */
    public List<String> serialLotTotalList = new ArrayList<>();

    /**
     * Index of the row chosen in the multi-line dialog of applyStockResult. It is reset to the
     * first matching row before the dialog opens, which matches the pre-checked first choice.
     */
    public Integer selectedIndex = -1;
    //endregion

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the screen's own menu. Only the item handled in onOptionsItemSelected does
        // something here.
        getMenuInflater().inflate(R.menu.sevkiyatkayitmenu, menu);
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The exit item closes the activity. The result is consumed, so the default handling does
        // not run.
        if (id == R.id.sevkiyatcikis) {
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the barcode reader and the deposerilot screen. The "keyName"
        // extra tells them apart: "serilottok" from the lot screen, "readerok" from the reader.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String returnString = data.getStringExtra("keyName");
                //region SeriLot Token
                if (returnString.equals("serilottok")) {
                    // The lot screen has stored the chosen row position and its lot array in
                    // PrintSettings. applySerialLots reads them back and saves them.
                    applySerialLots();
                }
                //endregion

                //region Barcode token
                if (returnString.equals("readerok")) {
                    barcodeInput = findViewById(R.id.sevkbarkodtext);
                    // The reader's value is read from PrintSettings getFontName and put into the
                    // input. queryBarcode then reads it from the field, exactly as for a typed
                    // code.
                    barcodeInput.setText(PrintSettings.getInstance().getFontName());
                    queryBarcode();
                }
                //endregion
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevkiyatkayit);
        // Fixes portrait orientation and keeps the screen on while scanning. Adjust-pan moves the
        // layout up instead of resizing it when the keyboard appears.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new ProgressDialog(this);

        //region toolbar init
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Sevkiyat Kayıt");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //endregion

        //region Init
        barcodeInput = findViewById(R.id.sevkbarkodtext);
        sevkListView = findViewById(R.id.sevkkayitlist);
        progressDialog = new ProgressDialog(this);
        // Sets up a spinner dialog the user cannot cancel. Only its title, message and style are
        // configured in this method.
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        //endregion

        sevkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch ((int) view.getId())
                {
                    case R.id.MIKTAR_:
                        updateQuantity(view, position);
                        break;
                    case R.id.sevk_serilotbutton:
                        openSerialLotScreen(position);
                        break;
                }
                if (id == 100)
                {
                    sevkAdapter.setSelectedPosition(position);
                }
            }
        });
        
        //region Barkod Event
        barcodeInput.setOnTouchListener(new View.OnTouchListener()  {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On finger-up the field is refocused and all its text selected, so the next scan
                // or typed code replaces the old one. The keyboard is then forced open. Returning
                // true consumes the touch so normal cursor placement does not undo the selection.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    barcodeInput.clearFocus();
                    barcodeInput.requestFocus();
                    barcodeInput.setSelectAllOnFocus(true);
                    barcodeInput.selectAll();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;
                }
                return false;
            }
        });
        barcodeInput.setFocusableInTouchMode(true);
        barcodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter comes from a hardware scanner or keyboard for both key-down and key-up. In
                // the normal path queryBarcode empties the field before returning, so the second
                // event finds it empty and is swallowed by the check below. Empty input never
                // triggers a query.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (barcodeInput.getText().toString().equals("")){
                        return true;
                    }
                    queryBarcode();
                    return true;
                }
                return false;
            }
        });
        barcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's Done action runs the same lookup as Enter. An empty field is
                // ignored, but the action is still consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (barcodeInput.getText().toString().equals("")){
                        return true;
                    }
                    queryBarcode();
                    return true;
                }
                return false;
            }
        });
        //endregion


        //region Button Events
        final Button sevkbarokubutton_bttn = findViewById(R.id.sevkbarokubutton);
        sevkbarokubutton_bttn.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // Opens the camera barcode reader with request code 0. Its result comes back to
                // onActivityResult as "readerok".
                Intent barcodereaderEkran = new Intent(sevkiyatkayit.this,barcodereader.class);
                startActivityForResult(barcodereaderEkran, 0);
            }
        });
        //endregion

        //Sevkiyat Satırı Yükle
        loadShipments();
    }

    /**
     * Sends two SELECT statements in one batch for the current document and passes the reply to
     * fillLines. The document reference is read from PrintSettings getEtkLeft.
     */
    public void loadShipments() {
        // With no document reference nothing is requested. The lists stay empty and sevkAdapter
        // stays null.
        if (PrintSettings.getInstance().getEtkLeft().equals(""))
        {
            return;
        }
        //region Init
        String alternateLabel = PrintSettings.getInstance().getBlankLabel();
        String database = PrintSettings.getInstance().getAppDb();
        String alternatePrice = PrintSettings.getInstance().getBlankSuffix();
        String stockValue = PrintSettings.getInstance().getBlankPrefix();
        String SqlBaslik = "<#><#>" + database + "<#><#><#>";
        String SqlQuery = "";
        //endregion

        //region Sql
        SqlQuery = SqlQuery + "SELECT SVK.*, SIPMIKTAR=ISNULL((SELECT ISNULL(AMOUNT - SHIPPEDAMOUNT,0) AS SIPMIKTAR FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE LOGICALREF = SVK.SIPREF),0)  FROM " + PrintSettings.getInstance().getAppDb() + "..SEVKIYAT SVK WHERE SVK.FISREF='" + PrintSettings.getInstance().getEtkLeft() + "'; ";
        // The first statement returns "Table": every SEVKIYAT row of the document, plus SIPMIKTAR
        // taken from the ERP order line referenced by SIPREF. This second statement returns
        // "Table1": the DEPOSERILOT rows with PLACE '4' for the same document, which fillLines
        // groups by line.
        SqlQuery = SqlQuery + "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='4' AND FISREF='" + PrintSettings.getInstance().getEtkLeft() + "'; ";
        //endregion

        // Bağlantı Kur ve Sorguyu Gönder
        SocketClient socketClient = new SocketClient();
        // results[0] carries the status ("ok" or "error") and results[1] carries the payload or
        // the error text. On an "ok" reply the payload can still be an error report, so it is
        // checked for "Error:" before parsing.
        socketClient.connect(this, "Sqlquery" , SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] results) {
                if (results[0].equals("error"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(results[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog alert = builder.show();
                    Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] results) {

                if (results[0].equals("ok")) //SUCCESS
                {
                    String gelenmesaj = results[1];
                    // An error raised on the server arrives inside a successful reply, and
                    // "Error:" anywhere in the text is taken as that. The lists are then left as
                    // they were.
                    if (gelenmesaj.contains("Error:"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(results[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert = builder.show();
                        Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    else {
                        fillLines(results[1]);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every row list from a reply shaped as {"DATA":{"Table":[...],"Table1":[...]}} and
     * attaches a new adapter. Any exception while reading rows shows an alert and skips
     * updateTotals.
     */
    public void fillLines(String gelenmesaj)
    {
        Double PLANDAGIRLIK=0.00,PLANDHACIM=0.00,SEVKAGIRLIK=0.00,SEVKHACIM=0.00;

        try
        {
            // The adapter is given these same list objects before they are cleared and refilled.
            // That is why the lists are cleared in place rather than replaced with new ones: the
            // adapter keeps seeing the current contents.
            sevkAdapter = new ShipmentAdapter(this, rowNoList,transIdList,fisRefList,codeList,nameList,unitList,unitRefList,unitSetRefList,orderAmountList,amountList,priceList,totalList,vatList,trackTypeList,barcodeList,fact1List,fact2List,workplaceList,warehouseList,vatDeductedList,vatAmountList,taxBaseList,netAmountList,totalIndexList,orderRefList,customerRefList,customerCodeList,customerList,shipCodeList,shipDescList,shipDateList,plateList,driverFirstNameList,driverLastNameList,driverIdList,shipAddressRefList,shipAddressList,districtList,cityList,postCodeList,shipStateList,lineFisRefList,vehicleTonList,vehicleVolumeList,planAmountList,stockWeightUnitList,stockWeightFact1List,stockWeightFact2List,stockVolumeUnitList,stockVolumeFact1List,stockVolumeFact2List,planStockWeightList,planWeightList,planStockVolumeList,planVolumeList,shipStockWeightList,shipWeightList,shipStockVolumeList,shipVolumeList,serialLotsList);
            // Every list is emptied, including itemRefList and serialLotTotalList, which the
            // adapter does not take. This keeps all indexes aligned from zero.
            rowNoList.clear();
            transIdList.clear();
            fisRefList.clear();
            itemRefList.clear();
            codeList.clear();
            nameList.clear();
            unitList.clear();
            unitRefList.clear();
            unitSetRefList.clear();
            orderAmountList.clear();
            amountList.clear();
            priceList.clear();
            totalList.clear();
            vatList.clear();
            trackTypeList.clear();
            barcodeList.clear();
            fact1List.clear();
            fact2List.clear();
            workplaceList.clear();
            warehouseList.clear();
            vatDeductedList.clear();
            vatAmountList.clear();
            taxBaseList.clear();
            netAmountList.clear();
            totalIndexList.clear();
            orderRefList.clear();
            customerRefList.clear();
            customerCodeList.clear();
            customerList.clear();
            shipCodeList.clear();
            shipDescList.clear();
            shipDateList.clear();
            plateList.clear();
            driverFirstNameList.clear();
            driverLastNameList.clear();
            driverIdList.clear();
            shipAddressRefList.clear();
            shipAddressList.clear();
            districtList.clear();
            cityList.clear();
            postCodeList.clear();
            shipStateList.clear();
            lineFisRefList.clear();
            vehicleTonList.clear();
            vehicleVolumeList.clear();
            planAmountList.clear();
            stockWeightUnitList.clear();
            stockWeightFact1List.clear();
            stockWeightFact2List.clear();
            stockVolumeUnitList.clear();
            stockVolumeFact1List.clear();
            stockVolumeFact2List.clear();
            planStockWeightList.clear();
            planWeightList.clear();
            planStockVolumeList.clear();
            planVolumeList.clear();
            shipStockWeightList.clear();
            shipWeightList.clear();
            shipStockVolumeList.clear();
            shipVolumeList.clear();
            serialLotTotalList.clear();
            serialLotsList.clear();

            JSONObject Objectcont = null, Objectcont_=null;
            try
            {
                // A reply that is not JSON or has no DATA object leaves the screen empty. The
                // adapter is notified and the method returns without touching the totals.
                Objectcont_ = new JSONObject(gelenmesaj);
                Objectcont = Objectcont_.getJSONObject("DATA");
            }
            catch (Exception e)
            {
                sevkAdapter.notifyDataSetChanged();
                return;
            }

            JSONObject jObject = new JSONObject(gelenmesaj);
            if(jObject.has("DATA")) {
                JSONObject jObjectcont = jObject.getJSONObject("DATA");
                if(jObjectcont.has("Table")) {
                    JSONArray jArray = jObjectcont.getJSONArray("Table");

                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);
                            // getString returns the text "null" for a JSON null, and replace
                            // removes every occurrence of that text, so missing values become "".
                            // The same removal applies wherever "null" appears inside a longer
                            // value.
                            String TRANSID_str = Objectget.getString("ID").replace("null", "");
                            // Row numbers are 1-based display numbers, so the first line shows
                            // "1". applyStockResult also uses them in its dialog entries.
                            rowNoList.add(String.valueOf((i+1)));

                            transIdList.add(Objectget.getString("ID").replace("null", ""));
                            fisRefList.add(Objectget.getString("FISREF").replace("null", ""));
                            itemRefList.add(Objectget.getString("ITEMREF").replace("null", ""));
                            codeList.add(Objectget.getString("CODE").replace("null", ""));
                            nameList.add(Objectget.getString("NAME").replace("null", ""));
                            unitList.add(Objectget.getString("BIRIM").replace("null", ""));
                            unitRefList.add(Objectget.getString("BIRIMREF").replace("null", ""));
                            unitSetRefList.add(Objectget.getString("BSETREF").replace("null", ""));
                            orderAmountList.add(Objectget.getString("SIPMIKTAR").replace("null", ""));
                            amountList.add(Objectget.getString("MIKTAR").replace("null", ""));
                            priceList.add(Objectget.getString("FIYAT").replace("null", ""));
                            totalList.add(Objectget.getString("TUTAR").replace("null", ""));
                            vatList.add(Objectget.getString("KDV").replace("null", ""));
                            trackTypeList.add(Objectget.getString("TRACKTYPE").replace("null", ""));
                            barcodeList.add(Objectget.getString("BARCODE").replace("null", ""));
                            fact1List.add(Objectget.getString("FACT1").replace("null", ""));
                            fact2List.add(Objectget.getString("FACT2").replace("null", ""));
                            workplaceList.add(Objectget.getString("ISYERI").replace("null", ""));
                            warehouseList.add(Objectget.getString("AMBAR").replace("null", ""));
                            vatDeductedList.add(Objectget.getString("KDVDHL").replace("null", ""));
                            vatAmountList.add(Objectget.getString("KDVTUTAR").replace("null", ""));
                            taxBaseList.add(Objectget.getString("MATRAH").replace("null", ""));
                            netAmountList.add(Objectget.getString("NETTUTAR").replace("null", ""));
                            totalIndexList.add(Objectget.getString("TOPIND").replace("null", ""));

                            //Sipariş-Sevkiyat Bilgileri
                            orderRefList.add(Objectget.getString("SIPREF").replace("null", ""));
                            customerRefList.add(Objectget.getString("CARIREF").replace("null", ""));
                            customerCodeList.add(Objectget.getString("CARIKOD").replace("null", ""));
                            customerList.add(Objectget.getString("CARI").replace("null", ""));
                            shipCodeList.add(Objectget.getString("SEVKKOD").replace("null", ""));
                            shipDescList.add(Objectget.getString("SEVKACK").replace("null", ""));
                            shipDateList.add(Objectget.getString("SEVKTARIH").replace("null", ""));
                            plateList.add(Objectget.getString("SEVKARACPLAKA").replace("null", ""));
                            driverFirstNameList.add(Objectget.getString("SEVKSOFORADI").replace("null", ""));
                            driverLastNameList.add(Objectget.getString("SEVKSOFORSOYADI").replace("null", ""));
                            driverIdList.add(Objectget.getString("SEVKSOFORTCKNO").replace("null", ""));
                            shipAddressRefList.add(Objectget.getString("SEVKADRESREF").replace("null", ""));
                            shipAddressList.add(Objectget.getString("SEVKADRES").replace("null", ""));
                            districtList.add(Objectget.getString("SEVKILCE").replace("null", ""));
                            cityList.add(Objectget.getString("SEVKIL").replace("null", ""));
                            postCodeList.add(Objectget.getString("SEVKPOSTAKOD").replace("null", ""));
                            shipStateList.add(Objectget.getString("SEVKDRM").replace("null", ""));
                            lineFisRefList.add(Objectget.getString("LFISREF").replace("null", ""));
                            vehicleTonList.add(Objectget.getString("ARACTON").replace("null", ""));
                            vehicleVolumeList.add(Objectget.getString("ARACMETREKUP").replace("null", ""));
                            planAmountList.add(Objectget.getString("PLANMIKTAR").replace("null", ""));
                            stockWeightUnitList.add(Objectget.getString("STOKAGIRLIKBIRIM").replace("null", ""));
                            stockWeightFact1List.add(Objectget.getString("STOKAGIRLIKFACT1").replace("null", ""));
                            stockWeightFact2List.add(Objectget.getString("STOKAGIRLIKFACT2").replace("null", ""));
                            stockVolumeUnitList.add(Objectget.getString("STOKHACIMBIRIM").replace("null", ""));
                            stockVolumeFact1List.add(Objectget.getString("STOKHACIMFACT1").replace("null", ""));
                            stockVolumeFact2List.add(Objectget.getString("STOKHACIMFACT2").replace("null", ""));
                            planStockWeightList.add(Objectget.getString("PLANSTOKAGIRLIK").replace("null", ""));
                            planWeightList.add(Objectget.getString("PLANAGIRLIK").replace("null", ""));
                            planStockVolumeList.add(Objectget.getString("PLANSTOKHACIM").replace("null", ""));
                            planVolumeList.add(Objectget.getString("PLANHACIM").replace("null", ""));
                            shipStockWeightList.add(Objectget.getString("SEVKSTOKAGIRLIK").replace("null", ""));
                            shipWeightList.add(Objectget.getString("SEVKAGIRLIK").replace("null", ""));
                            shipStockVolumeList.add(Objectget.getString("SEVKSTOKHACIM").replace("null", ""));
                            shipVolumeList.add(Objectget.getString("SEVKHACIM").replace("null", ""));
                            // These placeholders are appended before the lot scan, so
                            // serialLotsList and serialLotTotalList stay the same length as the
                            // other lists even when Table1 is absent.
                            serialLotsList.add(null);
                            serialLotTotalList.add("0");

                            // The whole Table1 is scanned again for every line, and only rows
                            // whose raw DTRANSREF equals this line's ID are taken. For example,
                            // line ID 57 with two Table1 rows for DTRANSREF 57, TMIKTAR 3 and 2,
                            // gets an array of two objects and a total of "5.0".
                            if(jObjectcont.has("Table1")) {
                                Double serilotmiktartoplam = 0.00;
                                JSONArray jArray2 = jObjectcont.getJSONArray("Table1");
                                JSONArray serilotobj = new JSONArray();
                                for (int i1 = 0; i1 < jArray2.length(); i1++) {
                                    JSONObject Objectget2 = jArray2.getJSONObject(i1);
                                    String DTRANSREF_lot = Objectget2.getString("DTRANSREF");
                                    if (DTRANSREF_lot.equals(TRANSID_str)) {
                                        String lot_SLTRANSREF = Objectget2.getString("SLTRANSREF").replace("null", "");
                                        String lot_DTRANSREF = Objectget2.getString("DTRANSREF").replace("null", "");
                                        String lot_SLREF = Objectget2.getString("SLREF").replace("null", "");
                                        String lot_ITEMREF = Objectget2.getString("ITEMREF").replace("null", "");
                                        String lot_TMIKTAR = Objectget2.getString("MIKTAR").replace("null", "");
                                        String lot_SERILOTCODE = Objectget2.getString("SERILOT").replace("null", "");
                                        String lot_TIP = Objectget2.getString("TIP").replace("null", "");
                                        String lot_EXPDATE = Objectget2.getString("EXPDATE").replace("null", "");
                                        String lot_NEW = Objectget2.getString("NEW").replace("null", "");
                                        String lot_FISREF = Objectget2.getString("FISREF").replace("null", "");

                                        JSONObject srlt_obj = new JSONObject();
                                        srlt_obj.put("SLTRANSREF", lot_SLTRANSREF);
                                        srlt_obj.put("DTRANSREF", lot_DTRANSREF);
                                        srlt_obj.put("SLREF", lot_SLREF);
                                        srlt_obj.put("ITEMREF", lot_ITEMREF);
                                        srlt_obj.put("TMIKTAR", lot_TMIKTAR);
                                        srlt_obj.put("SERILOTNOCODE", lot_SERILOTCODE);
                                        srlt_obj.put("TIP", lot_TIP);
                                        srlt_obj.put("EXPDATE", PrintSettings.getInstance().toDotDate(lot_EXPDATE));
                                        serilotobj.put(srlt_obj);
                                        // An empty TMIKTAR makes Double.valueOf throw. That
                                        // exception reaches the outer catch, which shows the alert
                                        // and stops the load part-way.
                                        serilotmiktartoplam = serilotmiktartoplam + Double.valueOf(lot_TMIKTAR);
                                    }
                                }
                                // The last index is the row appended in this iteration, so its
                                // placeholders are replaced with the collected array and its
                                // total.
                                serialLotsList.set((serialLotsList.size()-1), serilotobj);
                                serialLotTotalList.set(serialLotTotalList.size()-1, String.valueOf(serilotmiktartoplam));
                            }
                        }
                    }
                }

                // The adapter is attached only when DATA was present. The early return above is
                // the only other exit.
                sevkListView.setAdapter(sevkAdapter);
            }
        }
        catch (Exception e)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
            builder.setTitle("Dikkat");
            // The message joins the exception text, the line number of its first stack frame, and
            // its cause, which helps trace which column failed to parse.
            builder.setMessage("FişSatırYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert = builder.show();
            Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        // Reached only after a full load without exceptions. Plan and shipped totals are then
        // computed from the refilled lists.
        updateTotals();
    }

    /**
     * Builds a T-SQL batch that resolves the scanned text to one stock item, its unit, its
     * quantity and its conversion factors, then passes the reply to applyStockResult. The query
     * text is built from the field before the field is cleared.
     */
    public void queryBarcode()
    {
        //region Init
        String alternateLabel = PrintSettings.getInstance().getBlankLabel();
        String database = PrintSettings.getInstance().getAppDb();
        String alternatePrice = PrintSettings.getInstance().getBlankSuffix();
        String stockValue = PrintSettings.getInstance().getBlankPrefix();
        String SqlBaslik = "<#><#>" + database + "<#><#><#>";
        String SqlQuery = "";
        // Tırnak işaretleri SQL için kaçırılıyor
        String barcodeText = barcodeInput.getText().toString().replace("'", "''");
        //endregion

        //region Sql
        SqlQuery = SqlQuery + "DECLARE @IZLEKOD_ID int =0 ";
        SqlQuery = SqlQuery + "DECLARE @IZLEKOD_ITEMREF int =0 ";
        SqlQuery = SqlQuery + "DECLARE @BARCODE_ITEMREF int =0 ";
        SqlQuery = SqlQuery + "DECLARE @SERILOT_ITEMREF int =0 ";
        SqlQuery = SqlQuery + "DECLARE @IZLEKOD_BARCODE varchar(50) ='' ";
        SqlQuery = SqlQuery + "DECLARE @IZLEKOD_MIKTAR float =0 ";
        SqlQuery = SqlQuery + "DECLARE @IZLEKOD_BIRIM varchar(50) ='' ";
        SqlQuery = SqlQuery + "DECLARE @IZLEKOD_BIRIMREF int =0 ";
        SqlQuery = SqlQuery + "DECLARE @BARCODE_BIRIMREF int =0 ";
        SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT1 float ";
        SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT2 float ";
        // The scanned text is looked up in priority order: a tracking code in the application's
        // IZLEKOD table, then an ERP unit barcode, then an ERP serial/lot code. Each lookup stores
        // 0 or '' when nothing matches, so later CASE expressions can test for a value greater
        // than 0.
        SqlQuery = SqlQuery + "SET @IZLEKOD_ID = ISNULL((SELECT TOP 1 ID FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE IZLEKOD='" + barcodeText + "'),0) ";
        // IZLEKOD item lookup only happens when PrintSettings.connectionUser is "true". Otherwise
        // @IZLEKOD_ITEMREF stays 0 and no IZLEKOD branch can win, even though the other IZLEKOD
        // fields are still read.
        if (PrintSettings.connectionUser.equals("true"))
        {
            SqlQuery = SqlQuery + "SET @IZLEKOD_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        }
        SqlQuery = SqlQuery + "SET @BARCODE_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='" + barcodeText  + "'),0) ";
        // Serial/lot lookup only happens when connectionToken is "true". When several serial/lot
        // records share the code, the one with the highest LOGICALREF is used.
        if (PrintSettings.connectionToken.equals("true"))
        {
            SqlQuery = SqlQuery + "SET @SERILOT_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE CODE='" + barcodeText  + "' ORDER BY LOGICALREF DESC),0) ";
        }
        SqlQuery = SqlQuery + "SET @BARCODE_BIRIMREF= ISNULL((SELECT TOP 1 UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='" + barcodeText + "'),0) ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BARCODE = ISNULL((SELECT TOP 1 BARKOD FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_MIKTAR = ISNULL((SELECT TOP 1 MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BIRIM = ISNULL((SELECT TOP 1 BIRIM FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BIRIMREF = ISNULL((SELECT TOP 1 BIRIMREF FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        // The final SELECT returns at most the one item chosen by the CASE priority. When nothing
        // matched, the item ref resolves to 0 and no row comes back.
        SqlQuery = SqlQuery + "SELECT ";
        SqlQuery = SqlQuery + "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery = SqlQuery + "ITEM.CODE AS CODE, ";
        SqlQuery = SqlQuery + "ITEM.NAME AS NAME, ";
        SqlQuery = SqlQuery + "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery = SqlQuery + "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery = SqlQuery + "ITEM.VAT AS KDV, ";
        SqlQuery = SqlQuery + "WBARCODESHIFT=0, ";
        SqlQuery = SqlQuery + "BIRIMLIBARKOD=0, ";
        // IZLEKODFLAG is 1 when a tracking code matched. SERILOTFLAGITEMSCOUNT counts the
        // serial/lot records that carry this code.
        SqlQuery = SqlQuery + "IZLEKODFLAG= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN 1 ELSE 0 END, ";
        SqlQuery = SqlQuery + "SERILOTFLAGITEMSCOUNT= ISNULL((SELECT COUNT(ITEMREF) AS ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE CODE='" + barcodeText + "'),0), ";
        SqlQuery = SqlQuery + "STOKKARTISERILOTNO= '" + barcodeText + "' , ";
        // The conversion factor comes from the item-specific ITMUNITA row when one exists, else
        // from the unit set line, else 1. The unit line is the IZLEKOD unit or the barcode's unit,
        // and with no match the result is 1.
        SqlQuery = SqlQuery + "ITMUCONVFACT1 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery = SqlQuery + "ITMUCONVFACT2 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery = SqlQuery + "BARCODE = ISNULL(CASE WHEN @IZLEKOD_BARCODE !='' THEN @IZLEKOD_BARCODE ELSE (SELECT TOP 1 BARCODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='" + barcodeText + "') END,''), ";
        // A tracking code brings its stored quantity. Any other match counts as 1 per scan.
        SqlQuery = SqlQuery + "MIKTAR = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_MIKTAR ELSE 1 END, ";
        // The unit comes from the tracking code, else from the barcode's unit line, else, for a
        // serial/lot code, from the main unit (MAINUNIT '1') of the item's unit set.
        SqlQuery = SqlQuery + "BIRIM = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIM WHEN @BARCODE_ITEMREF > 0 THEN (SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE LOGICALREF = @BARCODE_BIRIMREF) WHEN @SERILOT_ITEMREF > 0 THEN (SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ELSE '' END, ";
        SqlQuery = SqlQuery + "BIRIMREF = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF WHEN @SERILOT_ITEMREF > 0 THEN (SELECT TOP 1 LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ELSE 0 END ";
        SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM WHERE ITEM.LOGICALREF =  CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF WHEN @SERILOT_ITEMREF > 0 THEN @SERILOT_ITEMREF ELSE 0 END; ";

        // Barcodes starting with 27, 28 or 29 take a separate weighed-item query that replaces the
        // one built above. Appending "++++" lets substring(0,2) run safely on input shorter than
        // two characters.
        if((barcodeInput.getText().toString() + "++++").substring(0,2).equals("27") || (barcodeInput.getText().toString() + "++++").substring(0,2).equals("28") || (barcodeInput.getText().toString() + "++++").substring(0,2).equals("29"))
        { 
            SqlQuery = "";
            // A weighed barcode must be exactly 13 digits. Otherwise a snackbar is shown and
            // nothing is sent; this path returns before the field is cleared.
            if(barcodeInput.getText().toString().length() != 13 || !barcodeInput.getText().toString().matches("[0-9]+"))
            {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Barkod Hatalı"  , Snackbar.LENGTH_LONG);
                return;
            }
            String eklenecekmiktar_str ="";
            // Items are matched on the first 7 characters of the barcode against LEFT(BARCODE,7)
            // of ERP unit barcodes. The remaining digits carry the quantity.
            String barkodnoQuery = (barcodeInput.getText().toString()+"0000000").substring(0,7); //Barkodun ilk 7 hanesine göre aratıyor
            try
            {
                // Takes the last six characters and keeps the first five of them, which drops the
                // final check digit. For example, "2812345012507" gives "012507" and then "01250".
                // That text goes into the SQL as MIKTAR=01250, a numeric literal.
                eklenecekmiktar_str=barcodeInput.getText().toString().substring(barcodeInput.getText().toString().length()-6);
                eklenecekmiktar_str = eklenecekmiktar_str.substring(0,5);
            }
            catch (Exception E)
            {

            }
            // This query returns the same column names as the general query, so applyStockResult
            // handles both. BIRIMLIBARKOD=1 marks the weighed case, and WBARCODESHIFT from the
            // barcode record tells applyStockResult how many digits are decimals. Only items with
            // ACTIVE=0 are matched.
            SqlQuery = SqlQuery + "Select ITEM.LOGICALREF AS ITEMREF, ITEM.CODE AS CODE, ITEM.NAME AS NAME, ITEM.TRACKTYPE AS TRACKTYPE, ITEM.UNITSETREF AS BSETREF, ITEM.VAT AS KDV, IZLEKODFLAG= 0, SERILOTFLAGITEMSCOUNT= 0, STOKKARTISERILOTNO='' , BIRIM=ISNULL((SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE LOGICALREF=(SELECT UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+ barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF)),''), BIRIMREF=(SELECT TOP 1 UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF), BIRIMLIBARKOD=1, WBARCODESHIFT=(SELECT TOP 1 WBARCODESHIFT FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF), MIKTAR=" + eklenecekmiktar_str + ", ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF)),'1'), ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF)),'1'), BARCODE=" + barcodeInput.getText().toString() + " FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM WHERE ITEM.ACTIVE=0 AND ITEM.LOGICALREF>0 AND ITEM.LOGICALREF=(SELECT ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE Where LEFT(BARCODE,7)='" + barkodnoQuery + "')";
        }

        //endregion

        // Bağlantı Kur ve Sorguyu Gönder
        SocketClient socketClient = new SocketClient();
        // The reply is handled only when it is "ok" without "Error:". In that case
        // applyStockResult adds the quantity or opens the lot screen.
        socketClient.connect(this, "Sqlquery" , SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] results) {
                if (results[0].equals("error"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(results[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog alert = builder.show();
                    Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] results) {

                if (results[0].equals("ok")) //SUCCESS
                {
                    String gelenmesaj = results[1];
                    if (gelenmesaj.contains("Error:"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(results[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert = builder.show();
                        Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    else {
                        applyStockResult(results[1]);
                    }
                }
                // Clears the field again when the reply arrives, so text typed while waiting is
                // discarded.
                barcodeInput.setText("");
            }
        });
        // Clears the field as soon as the request is sent. The query already holds the text, and
        // the empty field lets a repeated Enter event pass as a no-op.
        barcodeInput.setText("");
    }

    /**
     * Applies one looked-up item to the shipment lines that share its CODE. A tracked item opens
     * the lot screen. An untracked item adds the quantity to the first line still below its order
     * amount, or, when all matching lines are full and there is more than one, asks which line
     * gets the extra.
     */
    public void applyStockResult(String gelenmesaj)
    {
        // A one-element array so the dialog's OK handler, an anonymous class, can read and write
        // the value.
        Double [] gelenmiktar = { 0.00 };
        Integer satirvarmiindex = -1;
        List<String> satirlistindex_ = new ArrayList<String>();
        List<String> satirlist_ = new ArrayList<String>();
        // "0.00##" gives at least two and at most four decimals, for example 3 becomes "3.00" and
        // 1.23456 becomes "1.2346". Locales that use a comma are turned back to '.' with replace
        // before the value is stored.
        DecimalFormat DoubleFormat = new DecimalFormat("0.00##");

        JSONObject Objectcont = null, Objectcont_=null;
        try
        {
            Objectcont_ = new JSONObject(gelenmesaj);
            Objectcont = Objectcont_.getJSONObject("DATA");
        }
        catch (Exception e)
        {
            // A reply without DATA is shown as "stock not found" and nothing changes.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı"  , Snackbar.LENGTH_LONG);

            sevkAdapter.notifyDataSetChanged();
            return;
        }

        try
        {
            JSONObject jObject = new JSONObject(gelenmesaj);
            JSONObject jObjectcont = jObject.getJSONObject("DATA");
            JSONArray jArray = jObjectcont.getJSONArray("Table");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject Objectget = jArray.getJSONObject(i);
                    // Missing numbers default to "0", and conversion factors default to "1", so
                    // the parses below do not fail on a JSON null.
                    String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "0");
                    String BARCODE_str = Objectget.getString("BARCODE").replace("null", "");
                    String CODE_str = Objectget.getString("CODE").replace("null", "");
                    String NAME_str = Objectget.getString("NAME").replace("null", "");
                    String BIRIM_str = Objectget.getString("BIRIM").replace("null", "");
                    String BIRIMREF_str = Objectget.getString("BIRIMREF").replace("null", "0");
                    String BSETREF_str = Objectget.getString("BSETREF").replace("null", "0");
                    String MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "0");
                    String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "0");
                    String KDV_str = Objectget.getString("KDV").replace("null", "0");
                    String ITMUCONVFACT1_str = Objectget.getString("ITMUCONVFACT1").replace("null", "1");
                    String ITMUCONVFACT2_str = Objectget.getString("ITMUCONVFACT2").replace("null", "1");
                    String BIRIMLIBARKOD_str = Objectget.getString("BIRIMLIBARKOD").replace("null", "0");
                    String WBARCODESHIFT_str = Objectget.getString("WBARCODESHIFT").replace("null", "0");
                    String STOKKARTISERILOTNO_str = Objectget.getString("STOKKARTISERILOTNO").replace("null", "0");
                    // For weighed barcodes the integer quantity is turned into a decimal by moving
                    // the point WBARCODESHIFT digits from the right. For example, "1250" with
                    // shift 3 becomes "1" + "." + "250", which gives 1.25.
                    if (BIRIMLIBARKOD_str.equals("1")) {
                        // Left-pads with zeros until there is at least one digit before the point.
                        // For example, "25" with shift 3 becomes "0025", then "0.025", which gives
                        // 0.025.
                        while (MIKTAR_str.length() <= Integer.valueOf(WBARCODESHIFT_str)) {
                            MIKTAR_str = "0" + MIKTAR_str;
                        }
                        MIKTAR_str = String.valueOf(Double.valueOf(MIKTAR_str.substring(0, MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str)) + "." + MIKTAR_str.substring(MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str))));
                    }

                    // Every line with the same item CODE is collected. Each one still below its
                    // order amount is marked selected, so the last such line ends up selected.
                    // satirvarmiindex also ends as the last matching index.
                    for (int y = 0; y < codeList.size(); y++) {
                        if (codeList.get(y).equals(String.valueOf(CODE_str))) {
                            satirvarmiindex = y;

                            //Siparişteki Miktar Kadar Sevk yapılmışsa tekrar ekleme yaptırtma
                            Double satir_Miktar = Double.valueOf(amountList.get(y));
                            Double satir_siparis_Miktar = Double.valueOf(orderAmountList.get(y));

                            satirlistindex_.add(String.valueOf(y));
                            satirlist_.add(rowNoList.get(y) + "- " + customerList.get(y));
                            if (satir_Miktar < satir_siparis_Miktar) {
                                sevkAdapter.setSelectedPosition(y);
                            }
                        }
                    }
                    // When the item is not on this shipment, an alert is shown and the method
                    // stops. Any further rows in Table are not processed.
                    if(satirvarmiindex == -1)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Dikkat");
                        builder.setMessage("Sevkiyatta Böyle Bir Ürün Yok.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert = builder.show();
                        Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        return;
                    }
                    if (satirvarmiindex > -1) {
                        gelenmiktar[0] = Double.valueOf(amountList.get(satirvarmiindex)); //Satırdaki Miktar

                        // Tracked items are not summed here. The scanned text is stored in
                        // PrintSettings.cardSerialLotNo and the lot screen opens for the last
                        // matching line. The quantity is set later by applySerialLots.
                        if (Integer.valueOf(TRACKTYPE_str) > 0) //Lotlu Ürün
                        {
                            //Serilot İşlemleri Yapılacak
                            PrintSettings.cardSerialLotNo = STOKKARTISERILOTNO_str;
                            openSerialLotScreen(satirvarmiindex);
                            return;
                        } else //Lotsuz Ürünler İçin Toplama İşlemi Yapılacak
                        {
                            // Goes through the matching lines in list order. The first line whose
                            // amount is still below its order amount takes the scanned quantity,
                            // without a dialog. For example, lines at 5/5 and 2/4 with a scan of 1
                            // put the second line at "3.00".
                            for (int y = 0; y < satirlistindex_.size(); y++) {
                                Integer satirindex = Integer.valueOf(satirlistindex_.get(y));

                                Double satir_Miktar = Double.valueOf(amountList.get(satirindex));
                                Double satir_siparis_Miktar = Double.valueOf(orderAmountList.get(satirindex));
                                if (satir_Miktar < satir_siparis_Miktar) {
                                    // Sipariş miktarı dolmamış ilk satıra ekleyip popup yapmadan güncelleme yapacak
                                    gelenmiktar[0] = Double.valueOf(amountList.get(satirindex));
                                    amountList.set(satirindex, String.valueOf(DoubleFormat.format(gelenmiktar[0] + Double.valueOf(MIKTAR_str))).replace(",", "."));

                                    Double SEVKAGIRLIK_Hesapla= 0.00,SEVKHACIM_Hesapla= 0.00, PLANAGIRLIK_Hesapla= 0.00,PLANDHACIM_Hesapla= 0.00,SEVKAGIRLIK= 0.00,SEVKHACIM= 0.00, PLANDAGIRLIK=0.00,PLANDHACIM=0.00;
                                    Double Miktar = Double.valueOf(amountList.get(satirindex));
                                    // Shipped weight and volume are the per-unit stock values
                                    // times the new quantity. For example, 0.5 per unit with
                                    // quantity 3 gives 1.5.
                                    SEVKAGIRLIK_Hesapla = Double.valueOf(shipStockWeightList.get(satirindex)) * Miktar;
                                    SEVKHACIM_Hesapla = Double.valueOf(shipStockVolumeList.get(satirindex)) * Miktar;
                                    shipWeightList.set(satirindex, SEVKAGIRLIK_Hesapla.toString());
                                    shipVolumeList.set(satirindex, SEVKHACIM_Hesapla.toString());
                                    sevkAdapter.notifyDataSetChanged();
                                    sevkAdapter.setSelectedPosition(satirindex);
                                    // Reattaching the adapter and calling setSelection scrolls the
                                    // list to the changed line.
                                    sevkListView.setAdapter(sevkAdapter);
                                    sevkListView.setSelection(satirindex);

                                    //region Init
                                    String alternateLabel = PrintSettings.getInstance().getBlankLabel();
                                    String database = PrintSettings.getInstance().getAppDb();
                                    String alternatePrice = PrintSettings.getInstance().getBlankSuffix();
                                    String stockValue = PrintSettings.getInstance().getBlankPrefix();
                                    String SqlBaslik = "<#><#>" + database + "<#><#><#>";
                                    String SqlQuery = "";
                                    //endregion

                                    //region Sql
                                    SqlQuery = SqlQuery + "UPDATE " + PrintSettings.getInstance().getAppDb() + "..SEVKIYAT SET MIKTAR='" + sqlText(amountList.get(satirindex).replace(",",".")) + "', SEVKAGIRLIK='" + sqlText(shipWeightList.get(satirindex).replace(",",".")) + "', SEVKHACIM='" + sqlText(shipVolumeList.get(satirindex).replace(",",".")) + "' WHERE ID='" + sqlText(transIdList.get(satirindex)) + "'; ";
                                    //endregion

                                    // Bağlantı Kur ve Sorguyu Gönder
                                    SocketClient socketClient = new SocketClient();
                                    // Writes the line's new quantity, weight and volume to
                                    // SEVKIYAT by ID. sqlText doubles any single quote so each
                                    // value stays inside its quoted literal.
                                    socketClient.connect(this, "Sqlquery" , SqlQuery, new SocketClient.SocketCallback() {
                                        @Override
                                        public void onError(String[] results) {
                                            if (results[0].equals("error"))
                                            {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                                                builder.setTitle("Hata");
                                                builder.setMessage(results[1]);
                                                builder.setCancelable(false);
                                                builder.setPositiveButton("Tamam", null);
                                                AlertDialog alert = builder.show();
                                                Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String[] results) {
                                            if (results[0].equals("ok")) //SUCCESS
                                            {
                                                String gelenmesaj = results[1];
                                                if (gelenmesaj.contains("Error:"))
                                                {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                                                    builder.setTitle("Hata");
                                                    builder.setMessage(results[1]);
                                                    builder.setCancelable(false);
                                                    builder.setPositiveButton("Tamam", null);
                                                    AlertDialog alert = builder.show();
                                                    Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                                }
                                            }
                                        }
                                    });
                                    // Totals are refreshed at once from the local lists, without
                                    // waiting for the server reply. The return stops after the
                                    // first line that accepted the quantity.
                                    updateTotals();
                                    return;
                                }
                            }

                            // Reached when every matching line is already at or above its order
                            // amount. The default choice is the first matching line.
                            selectedIndex = Integer.valueOf(satirlistindex_.get(0));
                            // The dialog appears only when there are several candidate lines. With
                            // a single full line nothing is added and the method just reattaches
                            // the adapter.
                            if (satirlistindex_.size() > 1) {
                                //Popup Penceresini Göster
                                Double[] finalGelenmiktar = gelenmiktar;
                                String finalMIKTAR_str = MIKTAR_str;
                                DecimalFormat finalDoubleFormat = DoubleFormat;

                                AlertDialog.Builder satirlist_builder = new AlertDialog.Builder(this);
                                TextView title = new TextView(this);
                                title.setText(nameList.get(satirvarmiindex) + " Adlı Ürün Birden Fazla Satırda Bulunuyor. Fazla Miktarın Hangi Satıra Ekleneceğini Seçiniz.");
                                title.setPadding(10, 10, 10, 10);
                                title.setGravity(Gravity.CENTER);
                                title.setTextColor(Color.BLUE);
                                title.setTextSize(16);
                                satirlist_builder.setCustomTitle(title);
                                satirlist_builder.setCancelable(false);
                                // Choice 0 is pre-checked, which agrees with selectedIndex set
                                // just above. Each tap moves selectedIndex to the chosen line.
                                satirlist_builder.setSingleChoiceItems(satirlist_.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = Integer.valueOf(satirlistindex_.get(which));

                                    }
                                });
                                satirlist_builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The scanned quantity is added to the chosen line beyond
                                        // its order amount. Weights are recomputed the same way as
                                        // in the first-free-line path.
                                        finalGelenmiktar[0] = Double.valueOf(amountList.get(selectedIndex));
                                        amountList.set(selectedIndex, String.valueOf(finalDoubleFormat.format(finalGelenmiktar[0] + Double.valueOf(finalMIKTAR_str))).replace(",", "."));
                                        Double SEVKAGIRLIK_Hesapla= 0.00,SEVKHACIM_Hesapla= 0.00, PLANAGIRLIK_Hesapla= 0.00,PLANDHACIM_Hesapla= 0.00,SEVKAGIRLIK= 0.00,SEVKHACIM= 0.00, PLANDAGIRLIK=0.00,PLANDHACIM=0.00;
                                        Double Miktar = Double.valueOf(amountList.get(selectedIndex));
                                        SEVKAGIRLIK_Hesapla = Double.valueOf(shipStockWeightList.get(selectedIndex)) * Miktar;
                                        SEVKHACIM_Hesapla = Double.valueOf(shipStockVolumeList.get(selectedIndex)) * Miktar;
                                        shipWeightList.set(selectedIndex, SEVKAGIRLIK_Hesapla.toString());
                                        shipVolumeList.set(selectedIndex, SEVKHACIM_Hesapla.toString());
                                        sevkAdapter.notifyDataSetChanged();
                                        sevkAdapter.setSelectedPosition(selectedIndex);
                                        sevkListView.setAdapter(sevkAdapter);
                                        sevkListView.setSelection(selectedIndex);

                                        //region Init
                                        String alternateLabel = PrintSettings.getInstance().getBlankLabel();
                                        String database = PrintSettings.getInstance().getAppDb();
                                        String alternatePrice = PrintSettings.getInstance().getBlankSuffix();
                                        String stockValue = PrintSettings.getInstance().getBlankPrefix();
                                        String SqlBaslik = "<#><#>" + database + "<#><#><#>";
                                        String SqlQuery = "";
                                        //endregion

                                        //region Sql
                                        SqlQuery = SqlQuery + "UPDATE " + PrintSettings.getInstance().getAppDb() + "..SEVKIYAT SET MIKTAR='" + sqlText(amountList.get(selectedIndex).replace(",", ".")) + "', SEVKAGIRLIK='" + sqlText(shipWeightList.get(selectedIndex).replace(",", ".")) + "', SEVKHACIM='" + sqlText(shipVolumeList.get(selectedIndex).replace(",", ".")) + "' WHERE ID='" + sqlText(transIdList.get(selectedIndex)) + "'; ";
                                        //endregion

                                        // Bağlantı Kur ve Sorguyu Gönder
                                        SocketClient socketClient = new SocketClient();
                                        // Same UPDATE as the first-free-line path, but totals are
                                        // refreshed only after a successful reply.
                                        socketClient.connect(sevkiyatkayit.this, "Sqlquery" , SqlQuery, new SocketClient.SocketCallback() {
                                            @Override
                                            public void onError(String[] results) {
                                                if (results[0].equals("error"))
                                                {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                                                    builder.setTitle("Hata");
                                                    builder.setMessage(results[1]);
                                                    builder.setCancelable(false);
                                                    builder.setPositiveButton("Tamam", null);
                                                    AlertDialog alert = builder.show();
                                                    Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(String[] results) {
                                                if (results[0].equals("ok")) //SUCCESS
                                                {
                                                    String gelenmesaj = results[1];
                                                    if (gelenmesaj.contains("Error:"))
                                                    {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                                                        builder.setTitle("Hata");
                                                        builder.setMessage(results[1]);
                                                        builder.setCancelable(false);
                                                        builder.setPositiveButton("Tamam", null);
                                                        AlertDialog alert = builder.show();
                                                        Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                                    }
                                                }
                                                updateTotals();
                                            }
                                        });
                                    }
                                });
                                // Cancel closes the dialog with no change to any line.
                                satirlist_builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                                AlertDialog alert = satirlist_builder.show();
                                Button satirlist_builderNegativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                                Button satirlist_builderPositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                satirlist_builderPositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                satirlist_builderNegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // JSON read errors are shown briefly as a snackbar. Lines changed before the error
            // keep their new values.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "MobilSQLToGetDataKaydetError: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(e.getMessage());
        }
        catch (Exception e)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            // Other failures, such as a number that does not parse, show an alert with the first
            // stack frame's line number. The method then returns without reattaching the adapter.
            builder.setMessage("FişStokYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert = builder.show();
            Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        try
        {
            // Redraws the list after processing. It is not reached after the early returns above.
            sevkListView.setAdapter(sevkAdapter);
        }
        catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("FişStokYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog alert = builder.show();
            Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Saves a quantity typed into a row's MIKTAR_ field. v is the clicked row's view. The method
     * recomputes that row's shipped weight and volume and writes all three values to SEVKIYAT.
     */
    public void updateQuantity(View v, int position)
    {
        EditText miktartex_tex = (EditText) v.findViewById(R.id.MIKTAR_);
        Double SEVKAGIRLIK_Hesapla= 0.00,SEVKHACIM_Hesapla= 0.00, PLANAGIRLIK_Hesapla= 0.00,PLANDHACIM_Hesapla= 0.00,SEVKAGIRLIK= 0.00,SEVKHACIM= 0.00, PLANDAGIRLIK=0.00,PLANDHACIM=0.00,Miktar = 0.00;
        try
        {
            // Text that does not parse as a number is rejected with a snackbar, and the row keeps
            // its old value.
            Miktar = Double.valueOf(miktartex_tex.getText().toString());
        }
        catch (Exception C)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Miktar Hatalı", Snackbar.LENGTH_LONG);
            return;
        }
        //Siparişten Fazla Miktar Sevk Yapılamaz Ayarı
        if (!PrintSettings.getInstance().getSettingValue("SIPFAZLASEVK").equals("1"))
        {
            // Unless the SIPFAZLASEVK setting is "1", the typed quantity may not exceed the order
            // remainder. For example, with an order of 10, typing 12 shows an alert and changes
            // nothing.
            Double toplama_Miktar = Miktar;
            Double siparis_Miktar= Double.valueOf(orderAmountList.get(position));
            if (toplama_Miktar > siparis_Miktar)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Dikkat");
                builder.setMessage("Siparişten Fazla Miktarda Sevk Yapılamaz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog alert = builder.show();
                Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }
        }
        // The typed text is stored as it is. It has already parsed as a Double above, so it is
        // valid for the UPDATE.
        amountList.set(position,miktartex_tex.getText().toString());
        // Weight and volume follow the new quantity. For example, 0.2 per unit with 12 units gives
        // 2.4.
        SEVKAGIRLIK_Hesapla = Double.valueOf(shipStockWeightList.get(position)) * Miktar;
        SEVKHACIM_Hesapla = Double.valueOf(shipStockVolumeList.get(position)) * Miktar;
        shipWeightList.set(position, SEVKAGIRLIK_Hesapla.toString());
        shipVolumeList.set(position, SEVKHACIM_Hesapla.toString());
        sevkAdapter.notifyDataSetChanged();
        sevkListView.setAdapter(sevkAdapter);

        //region Init
        String alternateLabel = PrintSettings.getInstance().getBlankLabel();
        String database = PrintSettings.getInstance().getAppDb();
        String alternatePrice = PrintSettings.getInstance().getBlankSuffix();
        String stockValue = PrintSettings.getInstance().getBlankPrefix();
        String SqlBaslik = "<#><#>" + database + "<#><#><#>";
        String SqlQuery = "";
        //endregion

        //region Sql
        SqlQuery = SqlQuery + "UPDATE " + PrintSettings.getInstance().getAppDb() + "..SEVKIYAT SET MIKTAR='" + sqlText(amountList.get(position).replace(",",".")) + "', SEVKAGIRLIK='" + sqlText(shipWeightList.get(position).replace(",", ".")) + "', SEVKHACIM='" + sqlText(shipVolumeList.get(position).replace(",", ".")) + "' WHERE ID='" + sqlText(transIdList.get(position)) + "'; ";
        //endregion

        // Bağlantı Kur ve Sorguyu Gönder
        SocketClient socketClient = new SocketClient();
        // Totals refresh only once the server replies with a success status, whether or not the
        // text contains "Error:". On onError they are not refreshed.
        socketClient.connect(this, "Sqlquery" , SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] results) {
                if (results[0].equals("error"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(results[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog alert = builder.show();
                    Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] results) {
                if (results[0].equals("ok")) //SUCCESS
                {
                    String gelenmesaj = results[1];
                    if (gelenmesaj.contains("Error:"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(results[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert = builder.show();
                        Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }
                updateTotals();
            }
        });
    }

    /**
     * Sums plan and shipped weight and volume over every row and writes them into the summary
     * TextViews with "0.####", for example 3.5 becomes "3.5" and 2.0 becomes "2". Vehicle capacity
     * is copied from each row in turn, so the last row's value remains. With no rows the TextViews
     * are left untouched.
     */
    public void updateTotals()
    {
        //Araç
        Double
                PLANAGIRLIK_Hesapla = 0.00,
                PLANHACIM_Hesapla = 0.00,
                SEVKAGIRLIK_Hesapla = 0.00,
                SEVKHACIM_Hesapla = 0.00,
                SEVKAGIRLIK = 0.00,
                SEVKHACIM = 0.00,
                PLANAGIRLIK = 0.00,
                PLANHACIM = 0.00;
        TextView aracton_tex = (TextView) findViewById(R.id.aracton_);
        TextView arahacim_tex = (TextView) findViewById(R.id.arahacim_);

        //Plan
        TextView planton_tex = (TextView) findViewById(R.id.planton_);
        TextView planhacim_tex = (TextView) findViewById(R.id.planhacim_);

        //Sevk
        TextView sevkton_tex = (TextView) findViewById(R.id.sevkton_);
        TextView sevkhacim_tex = (TextView) findViewById(R.id.sevkhacim_);

        try
        {
            // The TextViews are written inside the loop. If a value fails to parse, the snackbar
            // shows the error and the fields keep the partial sums up to the previous row.
            for (int i = 0; i < transIdList.size(); i++)
            {
                //region Araç
                aracton_tex.setText(vehicleTonList.get(i));
                arahacim_tex.setText(vehicleVolumeList.get(i));
                //endregion

                //region Plan
                PLANAGIRLIK = PLANAGIRLIK + Double.valueOf(planWeightList.get(i).replace(",","."));
                PLANHACIM = PLANHACIM + Double.valueOf(planVolumeList.get(i).replace(",","."));
                planton_tex.setText((new DecimalFormat("0.####")).format(PLANAGIRLIK));
                planhacim_tex.setText((new DecimalFormat("0.####")).format(PLANHACIM));
                //endregion

                //region Sevk
                SEVKAGIRLIK = SEVKAGIRLIK + Double.valueOf(shipWeightList.get(i).replace(",","."));
                SEVKHACIM = SEVKHACIM + Double.valueOf(shipVolumeList.get(i).replace(",","."));
                sevkton_tex.setText((new DecimalFormat("0.####")).format(SEVKAGIRLIK));
                sevkhacim_tex.setText((new DecimalFormat("0.####")).format(SEVKHACIM));
                //endregion
            }
        }
        catch (Exception e)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage()  , Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Doubles single quotes so a value can be placed inside a '...' SQL literal. String.valueOf
     * turns a null argument into the text "null" instead of throwing.
     */
    private static String sqlText(String value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    public void openSerialLotScreen(int position)
    {
        //region Remain
        int ambarno = Integer.valueOf(warehouseList.get(position).split(",")[0]);
        //endregion

        PrintSettings.getInstance().setTopMargin(transIdList.get(position));
        PrintSettings.getInstance().setPriceLabel(trackTypeList.get(position));
        PrintSettings.getInstance().setPageWidth(itemRefList.get(position));
        PrintSettings.getInstance().setCopyCount(unitRefList.get(position));
        PrintSettings.getInstance().setPaperType(unitList.get(position));
        PrintSettings.getInstance().setLeftMargin(String.valueOf(ambarno));
        // Stores the row position so applySerialLots can find the row when the lot screen returns.
        PrintSettings.getInstance().setLinePosition(String.valueOf(position));
        PrintSettings.getInstance().setLineSerialLots(serialLotsList.get(position));
        // Place "4" is the same PLACE value that loadShipments filters DEPOSERILOT on and that
        // applySerialLots writes.
        PrintSettings.getInstance().setSerialLotPlace("4");
        // The row's plan amount is given to the lot screen as the line quantity.
        PrintSettings.lineQuantity = Double.valueOf(planAmountList.get(position));
        Intent deposerilotEkran = new Intent(sevkiyatkayit.this, deposerilot.class);
        // Request code 0 again. The lot screen's result returns to onActivityResult with
        // "serilottok".
        startActivityForResult(deposerilotEkran, 0);
    }

    /**
     * Takes the lot array chosen in the lot screen for the row saved in PrintSettings. It sets the
     * row's quantity to the sum of TMIKTAR, recomputes weight and volume, and replaces the row's
     * DEPOSERILOT records in one batch together with the SEVKIYAT update.
     */
    public void applySerialLots()
    {
        Double SEVKAGIRLIK_Hesapla= 0.00,SEVKHACIM_Hesapla= 0.00, PLANAGIRLIK_Hesapla= 0.00,PLANDHACIM_Hesapla= 0.00,SEVKAGIRLIK= 0.00,SEVKHACIM= 0.00, PLANDAGIRLIK=0.00,PLANDHACIM=0.00,Miktar = 0.00;
        // The position read here is the one openSerialLotScreen stored, so this method relies on
        // that call having come first.
        int position = Integer.valueOf(PrintSettings.getInstance().getLinePosition());
        Double miktartoplami = 0.00;
        // The returned array replaces the row's lot list before the sum is taken. The INSERT loop
        // below reads it from this list.
        serialLotsList.set(position, PrintSettings.getInstance().getLineSerialLots());
        try {
            JSONArray jArray1 = PrintSettings.getInstance().getLineSerialLots();
            if (jArray1 != null) {
                for (int i1 = 0; i1 < jArray1.length(); i1++) {
                    JSONObject Objectget1 = jArray1.getJSONObject(i1);
                    String TMIKTAR_str = Objectget1.getString("TMIKTAR").replace("null", "");
                    // An empty or non-numeric TMIKTAR throws. The snackbar then shows it, and the
                    // sum stays at what was added before that entry.
                    miktartoplami = miktartoplami + Double.valueOf(TMIKTAR_str);
                }
            }
        }
        catch (Exception e)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "serilotyukle: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
        }
        // Type "1" keeps the decimal total. Type "2" truncates to an integer, for example 3.7
        // becomes "3". amountList is set again below with miktartoplami.toString(), for example
        // "3.0", so only serialLotTotalList keeps the integer form.
        if (trackTypeList.get(position).toString().equals("1"))
        {
            amountList.set(position, String.valueOf(miktartoplami));
            serialLotTotalList.set(position, String.valueOf(miktartoplami));
        }
        if (trackTypeList.get(position).toString().equals("2"))
        {
            amountList.set(position, String.valueOf(miktartoplami.intValue()));
            serialLotTotalList.set(position, String.valueOf(miktartoplami.intValue()));
        }

        Miktar = miktartoplami;
        amountList.set(position, miktartoplami.toString());
        // Weight and volume are per-unit values times the lot total. For example, 2 lots of 1.5
        // units each at 0.4 per unit give 3.0 × 0.4 = 1.2.
        SEVKAGIRLIK_Hesapla = Double.valueOf(shipStockWeightList.get(position)) * Miktar;
        SEVKHACIM_Hesapla = Double.valueOf(shipStockVolumeList.get(position)) * Miktar;
        shipWeightList.set(position,SEVKAGIRLIK_Hesapla.toString());
        shipVolumeList.set(position,SEVKHACIM_Hesapla.toString());
        sevkAdapter.notifyDataSetChanged();
        sevkListView.setAdapter(sevkAdapter);
        // Totals are refreshed from the local lists before the batch is sent.
        updateTotals();

        //region Init
        String alternateLabel = PrintSettings.getInstance().getBlankLabel();
        String database = PrintSettings.getInstance().getAppDb();
        String alternatePrice = PrintSettings.getInstance().getBlankSuffix();
        String stockValue = PrintSettings.getInstance().getBlankPrefix();
        String SqlBaslik = "<#><#>" + database + "<#><#><#>";
        String SqlQuery = "";
        //endregion

        //region Sql
        SqlQuery = SqlQuery + "UPDATE " + PrintSettings.getInstance().getAppDb() + "..SEVKIYAT SET MIKTAR='" + sqlText(amountList.get(position).replace(",",".")) + "', SEVKAGIRLIK='" + sqlText(shipWeightList.get(position).replace(",",".")) + "', SEVKHACIM='" + sqlText(shipVolumeList.get(position).replace(",",".")) + "' WHERE ID='" + sqlText(transIdList.get(position)) + "'; ";
        // Every PLACE '4' lot record of this line is deleted before the current entries are
        // inserted. The UPDATE, the DELETE and the INSERTs go to the server as one SQL text.
        SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='4' AND DTRANSREF='" + sqlText(transIdList.get(position)) + "'; ";
        String SLTRANSREF_str = "", SLREF_str = "", ITEMREF_str = "", TMIKTAR_str = "", SERILOTNOCODE_str = "", TIP_str = "0",
               EXPDATE_str = "0";
        //region Loop
        try {
            JSONArray jArray1 = serialLotsList.get(position);
            if (jArray1 != null) {
                for (int i1 = 0; i1 < jArray1.length(); i1++) {
                    JSONObject Objectget = jArray1.getJSONObject(i1);
                    SLTRANSREF_str = Objectget.getString("SLTRANSREF").replace("null", "");
                    EXPDATE_str = Objectget.getString("EXPDATE").replace("null", "");
                    SERILOTNOCODE_str = Objectget.getString("SERILOTNOCODE").replace("null", "");
                    TIP_str = Objectget.getString("TIP").replace("null", "");
                    TMIKTAR_str = Objectget.getString("TMIKTAR").replace("null", "");
                    SLREF_str = Objectget.getString("SLREF").replace("null", "");
                    ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "");

                    // Entries with a quantity of 0 or less are not written. A non-numeric TMIKTAR
                    // makes Double.valueOf throw, and that is not a JSONException.
                    if(Double.valueOf(TMIKTAR_str) > 0) {
                        // VALUES lists 13 columns by position, so their order must match the
                        // DEPOSERILOT table. The literal "4" and the document reference from
                        // getEtkLeft are what loadShipments filters on as PLACE and FISREF when it
                        // reads these rows back.
                        SqlQuery = SqlQuery + "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT VALUES('" +
                                sqlText(SLTRANSREF_str) + "','" +
                                sqlText(transIdList.get(position)) + "','" +
                                sqlText(SLREF_str) + "','" +
                                sqlText(ITEMREF_str) + "','" +
                                sqlText(TMIKTAR_str) + "','" +
                                sqlText(SERILOTNOCODE_str) + "','" +
                                sqlText(TIP_str) + "','" +
                                "0" + "','" +
                                "0" + "','" +
                                "4" + "','" +
                                sqlText(EXPDATE_str) + "','" +
                                "0" + "','" +
                                sqlText(PrintSettings.getInstance().getEtkLeft()) + "'" +
                                ")";
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops adding INSERTs, but the batch built so far, including the DELETE,
            // is still sent below.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "SerilotKayıt: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
        }
        //endregion

        //endregion

        // Bağlantı Kur ve Sorguyu Gönder
        SocketClient socketClient = new SocketClient();
        // Sends the combined batch. On success nothing is reloaded, because the local lists
        // already hold the new values.
        socketClient.connect(this, "Sqlquery" , SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] results) {
                if (results[0].equals("error"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(results[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog alert = builder.show();
                    Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] results) {
                if (results[0].equals("ok")) //SUCCESS
                {
                    String gelenmesaj = results[1];
                    if (gelenmesaj.contains("Error:"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sevkiyatkayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(results[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog alert = builder.show();
                        Button PositiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }
            }
        });
    }
}
