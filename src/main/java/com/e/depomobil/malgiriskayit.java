/*
 * Drives a goods-receipt entry screen made of a header (document number, date, note, customer,
 * branch, warehouse) and a grid of lines held as parallel lists that share one row index. Lines
 * come from a saved document (loadDocument, then parseDocumentLines), from a scanned or typed
 * barcode (searchBarcode), from a picked stock card (searchStockCard) or from chosen order lines
 * (loadOrders, then parseOrders). Each of these builds SQL text, sends it through SocketClient and
 * reads the JSON reply under DATA.Table, DATA.Table1 and DATA.Table2. Child screens are all
 * started with request code 0 and answer with a keyName extra that onActivityResult dispatches,
 * while their inputs and outputs travel through the PrintSettings singleton and its static fields.
 * saveDocument checks the header and lines, deletes the stored rows for PrintSettings.receiptId,
 * inserts header, lines and serial/lot rows in one batch, then returns kayitok to its caller.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.baoyz.swipemenulistview.SwipeMenuItem;

import app.adapter.PrintSettings;
import app.adapter.ShipmentLineAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is locked to portrait in onCreate, and every field below is either bound there or
 * filled by the loaders. Until saveDocument runs, the row lists are the only record of lines
 * added, changed or deleted on the device; deleting a row here touches no database row.
 */
public class malgiriskayit extends AppCompatActivity {

    /**
     * Bound only in parseDocumentLines; onCreate and saveDocument look the same date button up
     * into local variables instead, so this field stays null for a new document.
     */
    public Button dateButton;
    /**
     * dateEdit is bound to the view with id TTARIH_, but the code uses it as the note field:
     * parseDocumentLines writes the header ACK column into it and saveDocument reads it back as
     * that column.
     */
    public EditText documentNoEdit, dateEdit;
    /**
     * Both spinners show entries of the form "NNN, name" with a zero-padded number. Several
     * methods parse the number before the comma, while saveDocument stores the full text and
     * parseDocumentLines matches that full text back against the entries.
     */
    public Spinner branchSpinner, warehouseSpinner;
    public EditText barcodeEdit;
    /**
     * customerCodeView carries the customer reference in its tag and the customer code as text;
     * saveDocument writes both, plus the title text, into the header row, and refuses to save
     * while either text is empty.
     */
    public TextView customerCodeView, customerTitleView;
    public ProgressDialog progressDialog;
    /**
     * Swipe rows get a single delete action from setupSwipeMenu, except in detail-only mode where
     * no action is added.
     */
    public SwipeMenuListView listView;
    /**
     * Rebuilt over the same list objects by most loaders; after changing the lists the code calls
     * listView.setAdapter again to redraw the grid.
     */
    public ShipmentLineAdapter adapter;

    /**
     * Row lists: index i in every list below describes the same grid row, and readers such as
     * saveDocument, openSerilotScreen and confirmDeleteRow index all of them by one position. Code
     * that adds or removes a row therefore has to do it in each list at the same index. A transIds
     * value of "0" marks a row created on the device; loaded rows carry their stored line ID.
     */
    public List<String> transIds = new ArrayList<String>(); //Fiş Satır ID
    public List<String> itemRefs = new ArrayList<String>(); //Stok Ref
    public List<String> barcodes = new ArrayList<String>(); //Stok Barkod
    public List<String> codes = new ArrayList<String>(); //Stok Kodu
    public List<String> names = new ArrayList<String>(); //Stok Adı
    public List<String> units = new ArrayList<String>(); //Stok Birim
    /**
     * Replaced, together with units, factor1s and factor2s, when the user picks another unit
     * through showUnitDialog and handleUnitResult.
     */
    public List<String> unitRefs = new ArrayList<String>(); //Seçili Birim Kodu
    public List<String> unitSetRefs = new ArrayList<String>(); //Birim Set Kodu
    /**
     * Unit conversion factors of the row's unit; handleStockResult treats a stored "0" as 1 when
     * it merges a new quantity into an existing row.
     */
    public List<String> factor1s = new ArrayList<String>(); //Birim Faktör1
    public List<String> factor2s = new ArrayList<String>(); //Birim Faktör2
    public List<String> vatRates = new ArrayList<String>(); //Kdv Oranı
    /**
     * Remaining order quantity, computed as order amount minus shipped amount; "0" for rows not
     * taken from an order. handleUnitResult rescales it whenever the row's unit changes.
     */
    public List<String> orderQtys = new ArrayList<String>(); //Sipariş Miktarı
    /**
     * saveDocument multiplies price by amount for both the line total and the header tax totals;
     * rows added by scans or the quantity dialog start at "0".
     */
    public List<String> prices = new ArrayList<String>(); //Fiyat
    public List<String> totals = new ArrayList<String>(); //Tutar
    /**
     * Kept as text with a dot as decimal separator because saveDocument parses each value with
     * Double.valueOf and writes it into SQL; a value that does not parse stops the save with a
     * warning.
     */
    public List<String> amounts = new ArrayList<String>(); //Miktar
    /**
     * Rows whose value is "1" or "2" open the serial/lot screen when added and count toward the
     * serial/lot total check in saveDocument.
     */
    public List<String> trackTypes = new ArrayList<String>(); //İzleme Tipi
    /**
     * Sum of the row's serial/lot quantities as text; set by parseDocumentLines and
     * loadSerilotResult, "0" for a new row.
     */
    public List<String> serilotTotals =new ArrayList<String>(); //Seri/Lot Miktar Toplamı
    /**
     * Order line reference, "0" for rows not from an order; parseOrders looks values up here so
     * the same order line is never appended twice.
     */
    public List<String> orderRefs = new ArrayList<String>(); //Sipariş Satır Ref
    public List<String> orderNos = new ArrayList<String>(); //Sipariş No
    /**
     * null until serial/lot data exists for the row. Each element is an array of objects with keys
     * SLTRANSREF, DTRANSREF, SLREF, ITEMREF, TMIKTAR, SERILOTNOCODE, TIP and EXPDATE, which
     * saveDocument turns into serial/lot rows.
     */
    public List<JSONArray> serilots =new ArrayList<JSONArray>(); //seçili serial lot
    /**
     * Holds the full "NNN, name" text of the row's warehouse; openSerilotScreen parses the number
     * before the comma, and the warehouse spinner listener overwrites every row with the header
     * warehouse.
     */
    public List<String> warehouseCodes = new ArrayList<String>(); //Depo
    public List<String> deductCodes =new ArrayList<String>(); //Tevkifat Kodu
    /**
     * Default to "2" and "3" when the source value is null, both when loading a saved document and
     * when reading order or stock data.
     */
    public List<String> deductPart1s =new ArrayList<String>(); //Tevkifat Oranı 1
    public List<String> deductPart2s =new ArrayList<String>(); //Tevkifat Oranı 2
    /**
     * Every row points at the shared warehouse adapter kept by PrintSettings.getItemAdapter();
     * loadWarehouses swaps each entry for the newly built adapter after the branch changes.
     */
    public List<ArrayAdapter> itemAdapters =new ArrayList<ArrayAdapter>(); //Satır Ambar Listesi

    /**
     * In detail-only mode (getEtkTop is "1") no menu is inflated, so there is no save action.
     * Otherwise the menu is inflated, icons are forced visible and, in inspect mode, the save item
     * is hidden so an inspected document cannot be rewritten.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PrintSettings.getInstance().getEtkTop().equals("1")){
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.depotransferkayitmenu, menu);

        // setOptionalIconsVisible belongs to the restricted MenuBuilder API, which is the reason
        // for the lint suppression; with any other Menu implementation both the icon step and the
        // inspect-mode hiding are skipped.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder)menu).setOptionalIconsVisible(true);

            if (PrintSettings.getInstance().getInspectMode().equals("1")){
                MenuItem kaydetItem =menu.findItem(R.id.kaydetbutton);
                if (kaydetItem !=null){
                    kaydetItem.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back resets the EtkTop flag to an empty string before closing, so the next instance of this
     * screen, which reads the flag in onCreate and onCreateOptionsMenu, opens with both tabs and
     * the menu instead of detail-only mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PrintSettings.getInstance().setEtkTop("");
                finish();
                super.onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * The up button behaves like Back, including the EtkTop reset. The save item starts
     * saveDocument, which reports problems itself through snackbars or alerts; control then falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            PrintSettings.getInstance().setEtkTop("");
            finish();
            super.onBackPressed();
            return true;
        }
        if (id == R.id.kaydetbutton) {
            try {
                saveDocument();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Every child screen is started with request code 0, so the reply is told apart only by the
     * keyName string. readerok puts the scanned text (kept by the reader in
     * PrintSettings.getFontName()) into the barcode field and searches it; stokkartok clears the
     * field and loads the picked stock card; carikartok fills the customer; siparisok loads the
     * chosen order lines; serilottok stores the edited serial/lot list for the row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==0){
            if (resultCode == Activity.RESULT_OK) {
                String returnString = data.getStringExtra("keyName");

                // The scanner hands its text back through PrintSettings rather than through the
                // Intent, so the field is filled from there before searchBarcode reads it.
                if (returnString.equals("readerok")){
                    barcodeEdit =(EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText(PrintSettings.getInstance().getFontName());
                    try {
                        searchBarcode();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The barcode field is cleared first because searchStockCard takes the item
                // reference from PrintSettings.getLabelSize(), not from the typed text.
                if (returnString.equals("stokkartok")){
                    barcodeEdit =  (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText("");
                    try {
                        searchStockCard();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (returnString.equals("carikartok")){
                    fillCustomer();
                }

                if (returnString.equals("siparisok")){
                    try {
                        loadOrders();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Clears the field left from a scan that opened the serial/lot screen, then
                // applies the returned list to the row stored in getLinePosition().
                if (returnString.equals("serilottok")){

                    barcodeEdit =  (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText("");
                    loadSerilotResult();
                }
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
        setContentView(R.layout.activity_malgiriskayit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog=new ProgressDialog(this);
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Mal Giriş Kayıt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Two tabs: tab1 holds the header fields and tab2 the line grid. TabHost.setup() has to
        // run before any tab is added.
        TabHost TbH = (TabHost) findViewById(R.id.tabhost);
        TbH.setup();
        TabHost.TabSpec spec1 = TbH.newTabSpec("tab1");
        TabHost.TabSpec spec2 = TbH.newTabSpec("tab2");

        Resources res = getResources(); // Resource objesi
        spec1.setIndicator("Fiş", res.getDrawable(R.drawable.edit1_32)); // resimli sekme
        spec1.setContent(R.id.tab1);
        spec2.setIndicator("Detay", res.getDrawable(R.drawable.stok4_32));
        spec2.setContent(R.id.tab2);
        barcodeEdit = (EditText) findViewById(R.id.barkodtex);
        listView = findViewById(R.id.depolist);

        // Detail-only mode shows just the line tab, hides the divider and removes the list
        // margins; together with setupSwipeMenu and onCreateOptionsMenu this leaves a view that
        // cannot delete rows or save.
        if (PrintSettings.getInstance().getEtkTop().equals("1")){
            TbH.addTab(spec2);
            getSupportActionBar().setTitle("Sipariş Detay");
            findViewById(R.id.divider4).setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)listView.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            listView.requestLayout();
        }else{

            TbH.addTab(spec1);
            TbH.addTab(spec2);

        }

        // Default document number for a new document; parseDocumentLines overwrites it when an
        // existing document is loaded.
        documentNoEdit = (EditText) findViewById(R.id.fisnotex);
        String yil, ay, gun, saat, dakika, saniye, salise;
        Calendar mcurrentTime = Calendar.getInstance();
        yil = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so the value stays zero-based here and 1 is added wherever
        // it is formatted for display; the zero-based form is what DatePickerDialog expects.
        ay = String.valueOf(mcurrentTime.get(Calendar.MONTH) + 0);
        gun = String.valueOf(mcurrentTime.get(Calendar.DAY_OF_MONTH));
        saat = String.valueOf(mcurrentTime.get(Calendar.HOUR_OF_DAY));
        dakika = String.valueOf(mcurrentTime.get(Calendar.MINUTE));
        saniye = String.valueOf(mcurrentTime.get(Calendar.SECOND));
        salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // Builds a 13-character number: last two year digits, then two-digit month, day, hour,
        // minute and second, then the last digit of the milliseconds. At 09:05:03.127 the time
        // part reads 090503 followed by 7; a millisecond value of 5 is the one-character text "5"
        // and still yields 5.
        documentNoEdit.setText(String.valueOf(yil.substring(yil.length() - 2) + String.format("%1$02d", Integer.valueOf(ay) + 1)
                + String.format("%1$02d", Integer.valueOf(gun)) + String.format("%1$02d", Integer.valueOf(saat)) + String.format("%1$02d", Integer.valueOf(dakika)) +
                String.format("%1$02d", Integer.valueOf(saniye)) + salise.substring(salise.length() - 1)));
        dateEdit = (EditText) findViewById(R.id.TTARIH_);

        customerCodeView = (TextView) findViewById(R.id.crkod);
        customerTitleView = (TextView) findViewById(R.id.unvan);
        // Tag "0" means no customer is chosen yet; fillCustomer or a loaded document later
        // replaces tag and texts.
        customerCodeView.setTag("0");
        customerCodeView.setText("");
        customerTitleView.setText("");

        Button tarihbutton_bttn = findViewById(R.id.tarihbutton);
        // The button shows the date as dd.MM.yyyy, and saveDocument sends this exact text with the
        // current HH:mm appended as the header date.
        tarihbutton_bttn.setText(String.format("%1$02d", Integer.valueOf(gun)) + "." + String.format("%1$02d", Integer.valueOf(ay) + 1) + "." + yil);
        tarihbutton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String yil, ay, gun;

                Calendar mcurrentTime = Calendar.getInstance();
                yil = String.valueOf(mcurrentTime.get(Calendar.YEAR));
                ay = String.valueOf(mcurrentTime.get(Calendar.MONTH) + 0);
                gun = String.valueOf(mcurrentTime.get(Calendar.DAY_OF_MONTH));
                // The picker always opens at today rather than at the date on the button; the
                // chosen month arrives zero-based and is shifted by one before formatting.
                DatePickerDialog datePicker = new DatePickerDialog(malgiriskayit.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tarihbutton_bttn.setText(String.format("%1$02d", Integer.valueOf(dayOfMonth)) + "." + String.format("%1$02d", Integer.valueOf(monthOfYear) + 1) + "." + year);
                    }
                }, Integer.valueOf(yil), Integer.valueOf(ay), Integer.valueOf(gun));
                datePicker.setTitle("Tarih Seçiniz");
                // DatePickerDialog is itself the click listener for its buttons, so the positive
                // button delivers the picked date to onDateSet and the negative button dismisses
                // the dialog without a change.
                datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, "Tamam", datePicker);
                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", datePicker);
                datePicker.show();
            }
        });

        // Passes the warehouse number through setHeaderText and the branch number through
        // setFooterText, each parsed from the "NNN, name" text: "003, Depot" gives 3. It clears
        // EtkHeight and opens the stock card list, whose stokkartok reply leads to
        // searchStockCard.
        Button stkkartbutton_bttn = findViewById(R.id.stkkartbutton);
        stkkartbutton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Throws if the warehouse spinner is empty, since getSelectedItem() then returns
                // null.
                int ambarno=Integer.valueOf(warehouseSpinner.getSelectedItem().toString().split(",")[0]);
                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                String[] isyeritexvalue = branchSpinner.getSelectedItem().toString().split(",");
                int isyerino = Integer.valueOf(isyeritexvalue[0]);
                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                PrintSettings.getInstance().setEtkHeight("");
                Intent hareketlerEkran = new Intent(malgiriskayit.this, stokkartlar.class);
                startActivityForResult(hareketlerEkran, 0);

            }
        });
        Button barokubutton_bttn = findViewById(R.id.barokubutton);
        barokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent barcodereaderEkran = new Intent(malgiriskayit.this, barcodereader.class);
                startActivityForResult(barcodereaderEkran, 0);
            }
        });
        ImageButton caributton_bttn = (ImageButton) findViewById(R.id.caributton);
        caributton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent hareketlerEkran = new Intent(malgiriskayit.this, carikartlar.class);
                startActivityForResult(hareketlerEkran, 0);
            }
        });

        // Sets the static documentNo to "2" and documentDate to the current customer code before
        // opening the order list; its siparisok reply runs loadOrders with the lines chosen there.
        Button siparisbutton_bttn = findViewById(R.id.siparisbutton);
        siparisbutton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintSettings.documentNo = "2" ;
                PrintSettings.documentDate = customerCodeView.getText().toString();
                Intent hareketlerEkran = new Intent(malgiriskayit.this, satissiparis.class);
                startActivityForResult(hareketlerEkran, 0);
            }
        });

            listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {

                }

                @Override
                public void onSwipeEnd(int position) {

                }
            });
        // Index 0 is the delete action, the only one setupSwipeMenu creates, and it only asks for
        // confirmation; returning false lets the menu close after the click.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String item = adapter.getItem(position);
                String transId = transIds.get(position);
                switch (index) {
                    case 0:
                        confirmDeleteRow(position);
                        break;
                }
                return false;
            }
        });
        // Dispatches on the id of the clicked view, so one listener serves the row's serial/lot
        // button, warehouse spinner, amount field and unit button; an item id of 100 marks the row
        // as selected in the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ((long) view.getId() == R.id.serilotbutton) {
                    openSerilotScreen(position);
                    }

                if ((long) view.getId() == R.id.satirambar) {
                    onWarehouseChanged(view, position);
                }
                if ((long) view.getId() == R.id.miktartex) {
                    onAmountChanged(view, position);
                }
                if ((long) view.getId() == R.id.mcbirimbutton) {
                    showUnitDialog(position );
                }

                if (id == 100) {
                    adapter.setSelectedPosition(position);
                }
            }
        });

        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // These two flags also decide, in searchBarcode, whether tracking codes and serial/lot
        // numbers are searched, so the hint lists the extra kinds of code the field accepts.
        if (PrintSettings.connectionUser.equals("true")) {
            String barkodtex_tex_Hint = barcodeEdit.getHint().toString();
            barcodeEdit.setHint(barkodtex_tex_Hint+"/İzleme Barkodu");
        }
        if (PrintSettings.connectionToken.equals("true")) {
            String barkodtex_tex_Hint = barcodeEdit.getHint().toString();
            barcodeEdit.setHint(barkodtex_tex_Hint+"/SerilotNo");
        }


        branchSpinner = (Spinner) findViewById(R.id.isyeritex);
        warehouseSpinner = (Spinner) findViewById(R.id.ambartex);
        // The spinner tag holds the branch entry for which warehouses were last loaded;
        // loadWarehouses writes it, so repeated selection events for the same branch do not
        // rebuild the warehouse list.
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (!parentView.getSelectedItem().equals(parentView.getTag())) loadWarehouses();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // A new header warehouse is copied into every row's warehouse, and the adapter is rebuilt
        // to show it. The tag check skips events for the entry already applied, including the one
        // parseDocumentLines sets after restoring a saved document's warehouse.
        warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (parentView.getSelectedItem().equals(parentView.getTag())) return;
                parentView.setTag(parentView.getSelectedItem());
                for (int i = 0; i < warehouseCodes.size(); i++) {
                    warehouseCodes.set(i, warehouseSpinner.getSelectedItem().toString());
                }
                adapter = new ShipmentLineAdapter(malgiriskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, orderQtys, amounts, trackTypes, serilotTotals, warehouseCodes, new ArrayList<String>(), new ArrayList<String>(), itemAdapters);
                listView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // On finger up the whole text is selected and the keyboard is forced open, so the next
        // scan or typed code replaces the old one; returning true consumes the touch.
        barcodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    barcodeEdit.clearFocus();
                    barcodeEdit.requestFocus();
                    barcodeEdit.setSelectAllOnFocus(true);
                    barcodeEdit.selectAll();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;
                }
                return false;
            }
        });
        barcodeEdit.setFocusableInTouchMode(true);
        // Enter fires the search only on key-down with a non-empty field, so one press gives one
        // search. Every Enter event returns true so the key never reaches the field as a new line.
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (barcodeEdit.getText().toString().equals("") || event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    else {
                        try {
                            searchBarcode();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The Done key toggles the soft keyboard and then searches the same way as Enter, ignoring
        // an empty field.
        barcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (barcodeEdit.getText().toString().equals("")) {
                        return true;
                    }
                    else {
                        try {
                            searchBarcode();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        // Inspect mode leaves the screen read-only: every header input and adding button is
        // disabled, and onCreateOptionsMenu hides the save item.
        if (PrintSettings.getInstance().getInspectMode().equals("1")){
            dateEdit.setEnabled(false);
            documentNoEdit.setEnabled(false);
            siparisbutton_bttn.setEnabled(false);
            tarihbutton_bttn.setEnabled(false);
            stkkartbutton_bttn.setEnabled(false);
            barokubutton_bttn.setEnabled(false);
            caributton_bttn.setEnabled(false);
            branchSpinner.setEnabled(false);
            warehouseSpinner.setEnabled(false);
            barcodeEdit.setEnabled(false);
        }

        // Runs after the listeners are attached, so the spinner listeners also see the selections
        // made during loading.
        loadBranches();
        loadWarehouses();

        try {
            loadDocument();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the branch spinner from PrintSettings.getBranchRows() as "NNN, NAME" entries, for
     * example NR 1 with NAME Central becomes "001, Central". With no rows the method returns
     * before any adapter is set. A row lacking NR or NAME is skipped; a non-numeric NR throws
     * NumberFormatException, which the outer catch reports in an alert.
     */
    public void loadBranches() {
        final ArrayList<String> isyeritex_arrayList = new ArrayList<String>();
        final ArrayAdapter<String> isyeritex_arrayAdapter = new ArrayAdapter<String>(malgiriskayit.this, android.R.layout.simple_spinner_item, isyeritex_arrayList);
        isyeritex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            if (PrintSettings.getInstance().getBranchRows() == null)
                return;
            for (int i = 0; i < PrintSettings.getInstance().getBranchRows().length(); i++) {
                try {
                    JSONObject Objectget = PrintSettings.getInstance().getBranchRows().getJSONObject(i);
                    String NR_str = String.valueOf(Objectget.getString("NR").replace("null", ""));
                    String NAME_str = String.valueOf(Objectget.getString("NAME").replace("null", ""));
                    int NR = Integer.valueOf(NR_str);
                    isyeritex_arrayList.add(String.format("%1$03d", Integer.valueOf(NR)) + ", " + NAME_str);
                } catch (JSONException e) {
                    continue;
                }
            }
            branchSpinner.setAdapter(isyeritex_arrayAdapter);
            branchSpinner.setSelection(0);
            // Picks the entry equal to the text before the first "_" in getDefaultSource(); the
            // comparison is against the whole entry text, so the default must contain the full
            // "NNN, name" form. Without a match the first entry stays selected.
            for (int i = 0; i < branchSpinner.getCount(); i++) { //bu kod isyernini değiştirir.
                String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                if (branchSpinner.getItemAtPosition(i).equals((String) isyrambartexvalue[0])) {
                    branchSpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            // The alert shows the message, the source line of the first stack frame and the cause,
            // so field reports can be traced.
            stoksecDialogbuilder.setMessage("İşyeriYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        return;
    }

    /**
     * Rebuilds the warehouse spinner for the selected branch. Warehouse rows are kept only when
     * their DIVISNR equals the branch number written without padding: branch "001, Central" yields
     * 1, which matches DIVISNR "1". The new adapter is stored in PrintSettings so row warehouse
     * spinners share it, the default warehouse is selected, and every row's adapter and the grid
     * adapter are replaced.
     */
    public void loadWarehouses() {
        // Recording the branch before anything else lets the branch listener ignore the selection
        // event this load causes.
        branchSpinner.setTag(branchSpinner.getSelectedItem());
        String[] isyeritexvalue;
        final ArrayList<String> ambartex_arrayList = new ArrayList<String>();
        final ArrayAdapter<String> ambartex_arrayAdapter = new ArrayAdapter<String>(malgiriskayit.this, android.R.layout.simple_spinner_item, ambartex_arrayList);
        ambartex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Stays 0 when no branch is selected or its text has no number, which then matches only
        // warehouses whose DIVISNR is "0".
        Integer isyerino = 0;
        try {
            isyeritexvalue = branchSpinner.getSelectedItem().toString().split(",");
            isyerino = Integer.valueOf(isyeritexvalue[0]);
        } catch (Exception e) {
        }

        try {
            if (PrintSettings.getInstance().getWarehouseRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        String NR_str = String.valueOf(Objectget.getString("NR").replace("null", ""));
                        String NAME_str = String.valueOf(Objectget.getString("NAME").replace("null", ""));
                        String DIVISNR_str = String.valueOf(Objectget.getString("DIVISNR").replace("null", ""));
                        int NR = Integer.valueOf(NR_str);
                        if (DIVISNR_str.equals(String.valueOf(isyerino)))
                            ambartex_arrayList.add(String.format("%1$03d", Integer.valueOf(NR)) + ", " + NAME_str);
                    } catch (JSONException e) {

                        continue;
                    }
                }
                PrintSettings.getInstance().setItemAdapter(ambartex_arrayAdapter);
            }
            // When getWarehouseRows() is null no new adapter is built, and the spinner gets
            // whatever adapter PrintSettings already held.
            warehouseSpinner.setAdapter(PrintSettings.getInstance().getItemAdapter());
            warehouseSpinner.setSelection(0);

            // Uses the text after the first "_" of getDefaultSource(); if that text has no "_" the
            // index 1 access throws and the catch reports AmbarYukleme.
            for (int i = 0; i < warehouseSpinner.getCount(); i++) { //bu kod ambarı değiştirir.
                String[] isyrambartexvalue1 = PrintSettings.getInstance().getDefaultSource().split("_");
                if (warehouseSpinner.getItemAtPosition(i).equals((String) isyrambartexvalue1[1])) {
                    warehouseSpinner.setSelection(i);
                    break;
                }
            }
            for (int i = 0; i < itemAdapters.size(); i++) {
                itemAdapters.set(i,PrintSettings.getInstance().getItemAdapter());
            }
            adapter = new ShipmentLineAdapter(malgiriskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, orderQtys, amounts, trackTypes, serilotTotals, warehouseCodes, new ArrayList<String>(), new ArrayList<String>(), itemAdapters);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("AmbarYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        return;
    }

    /**
     * Loads a stored document into the screen; an empty PrintSettings.receiptId means a new
     * document and leaves everything as onCreate set it. One batch of three SELECTs returns
     * header, lines and serial/lot rows, which arrive in the reply as Table, Table1 and Table2 and
     * are handed to parseDocumentLines.
     */
    public void loadDocument() throws InterruptedException {
        if (PrintSettings.receiptId.equals("")){
            return;
        }

        PrintSettings.getInstance().getBlankLabel();
        String dbName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String connectionPrefix = "<#><#>" + dbName + "<#><#><#>";


        String SqlQuery = ""; ;
        SqlQuery += "SELECT * FROM "+PrintSettings.getInstance().getAppDb()+"..KMKFIS WHERE ID='"+PrintSettings.receiptId+"'; ";
        // SIPMIKTAR is the order line's amount minus its shipped amount, read live from the period
        // order-line table; a line with no order reference gets '0'.
        SqlQuery += "SELECT TRANS.*, SIPMIKTAR=ISNULL((SELECT ISNULL((AMOUNT - SHIPPEDAMOUNT),'0') AS SIPMIKTAR FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_ORFLINE WHERE LOGICALREF = TRANS.SIPREF),'0') FROM "+PrintSettings.getInstance().getAppDb()+"..KMKTRANS TRANS WHERE TRANS.FISREF='"+PrintSettings.receiptId+"'; ";
        // PLACE '2' is the same value openSerilotScreen passes to the serial/lot screen and
        // saveDocument writes, so only this screen's serial/lot rows are read back.
        SqlQuery += "SELECT * FROM "+PrintSettings.getInstance().getAppDb()+"..DEPOSERILOT WHERE PLACE='2' AND FISREF='"+PrintSettings.receiptId+"'; ";

        SocketClient socketClient = new SocketClient();
        // onError shows a message only when the first element is "error"; onSuccess treats a reply
        // whose text contains "Error:" as a failure and shows it instead of parsing.
        socketClient.connect(this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {

                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                    stoksecDialogbuilder.setTitle("Hata");
                    stoksecDialogbuilder.setMessage(result[1]);
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
                return;
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        return;
                    } else {
                        parseDocumentLines(result[1]);
                    }
                }
            }
        });

    }

    /**
     * Registers a menu creator for the list; in detail-only mode the creator adds no item, so rows
     * show no swipe action and cannot be deleted.
     */
    public void setupSwipeMenu() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(R.drawable.fat_swipe_button);
                    deleteItem.setWidth(150);
                    deleteItem.setTitle("Sil");
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                    deleteItem.setIcon(R.drawable.sil1_32);
                    if (PrintSettings.getInstance().getEtkTop().equals("1")){

                    }else{
                        menu.addMenuItem(deleteItem);
                    }

                }
            };

            listView.setMenuCreator(creator);
        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        return;
    }

    /**
     * Empties every row list, then refills the header from Table, the rows from Table1 and each
     * row's serial/lot array from Table2. A reply without a DATA object returns early with the
     * lists already cleared.
     */
    public void parseDocumentLines(String dataStr) {
        setupSwipeMenu();
        Double satirmiktar = 0.0;
        JSONObject jObject;

        documentNoEdit = (EditText) findViewById(R.id.fisnotex);
        dateButton = findViewById(R.id.tarihbutton);
        dateEdit = (EditText) findViewById(R.id.TTARIH_);

        try {

            // The adapter is created over the same list objects before they are cleared and
            // refilled, and it is attached to the list only once parsing ends.
            adapter = new ShipmentLineAdapter(malgiriskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, orderQtys, amounts, trackTypes, serilotTotals, warehouseCodes, new ArrayList<String>(), new ArrayList<String>(), itemAdapters);
            transIds.clear();
            itemRefs.clear();
            barcodes.clear();
            codes.clear();
            names.clear();
            units.clear();
            unitSetRefs.clear();
            factor1s.clear();
            factor2s.clear();
            amounts.clear();
            orderQtys.clear();
            serilotTotals.clear();
            orderRefs.clear();
            orderNos.clear();
            vatRates.clear();
            prices.clear();
            totals.clear();
            trackTypes.clear();
            deductCodes.clear();
            deductPart1s.clear();
            deductPart2s.clear();
            serilots.clear();
            warehouseCodes.clear();
            itemAdapters.clear();


            // This first parse only probes whether DATA exists; the real parse follows, so any
            // failure here ends the load with empty rows instead of an alert.
            try {
                jObject = new JSONObject(String.valueOf(dataStr));
                JSONObject jObjectget = jObject.getJSONObject("DATA");
            } catch (Exception e) {
                adapter.notifyDataSetChanged();
                return;
            }

            jObject = new JSONObject(String.valueOf(dataStr));

            if (jObject.has("DATA")) {
                JSONObject jObjectget = jObject.getJSONObject("DATA");

                if (jObjectget.has("Table")) {
                    JSONArray jArray = jObjectget.getJSONArray("Table");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);

                            String ID_str = String.valueOf(Objectget.getString("ID").replace("null", ""));
                            String TARIH_str = String.valueOf(Objectget.getString("TARIH").replace("null", ""));
                            String FISNO_str = String.valueOf(Objectget.getString("FISNO").replace("null", ""));
                            String CARIREF_str = String.valueOf(Objectget.getString("CARIREF").replace("null", ""));
                            String CRKOD_str = String.valueOf(Objectget.getString("CARIKODU").replace("null", ""));
                            String CARI_str = String.valueOf(Objectget.getString("UNVAN").replace("null", ""));
                            String ISYERI_str = String.valueOf(Objectget.getString("ISYERI").replace("null", ""));
                            String AMBAR_str = String.valueOf(Objectget.getString("AMBAR").replace("null", ""));
                            String ACK_str = String.valueOf(Objectget.getString("ACK").replace("null", ""));
                            String DRM_str = String.valueOf(Objectget.getString("DRM").replace("null", ""));

                            documentNoEdit.setText(FISNO_str);
                            dateButton.setText(PrintSettings.getInstance().toDotDate(TARIH_str));
                            dateEdit.setText(ACK_str);
                            customerCodeView.setTag(CARIREF_str);
                            customerCodeView.setText(CRKOD_str);
                            customerTitleView.setText(CARI_str);
                            // The branch is restored by exact text match with the stored ISYERI
                            // value, which saveDocument wrote as the full spinner text.
                            for (int i1 = 0; i1 < branchSpinner.getCount(); i1++) {
                                if (branchSpinner.getItemAtPosition(i1).equals(ISYERI_str)) {
                                    branchSpinner.setSelection(i1);
                                    break;
                                }
                            }
                            // Warehouses depend on the branch, so they are reloaded before the
                            // stored AMBAR text is looked up in the warehouse spinner.
                            loadWarehouses();

                            for (int i2 = 0; i2 < warehouseSpinner.getCount(); i2++) {
                                if (warehouseSpinner.getItemAtPosition(i2).equals(AMBAR_str)) {
                                    warehouseSpinner.setSelection(i2);
                                    break;
                                }
                            }
                            // Setting the tag to the restored warehouse keeps the warehouse
                            // listener from overwriting every row's warehouse with the header
                            // value.
                            warehouseSpinner.setTag(warehouseSpinner.getSelectedItem());

                        }
                    }
                }


                if (jObjectget.has("Table1")) {
                    JSONArray jArray = jObjectget.getJSONArray("Table1");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);

                            String TRANSID_str = String.valueOf(Objectget.getString("ID").replace("null", ""));
                            String ITEMREF_str = String.valueOf(Objectget.getString("ITEMREF").replace("null", ""));
                            String BARCODE_str = String.valueOf(Objectget.getString("BARCODE").replace("null", ""));
                            String CODE_str = String.valueOf(Objectget.getString("CODE").replace("null", ""));
                            String NAME_str = String.valueOf(Objectget.getString("NAME").replace("null", ""));
                            String BIRIM_str = String.valueOf(Objectget.getString("BIRIM").replace("null", ""));
                            String BIRIMREF_str = String.valueOf(Objectget.getString("BIRIMREF").replace("null", ""));
                            String BSETREF_str = String.valueOf(Objectget.getString("BSETREF").replace("null", ""));
                            String FACT1_str = String.valueOf(Objectget.getString("FACT1").replace("null", ""));
                            String FACT2_str = String.valueOf(Objectget.getString("FACT2").replace("null", ""));
                            // A null VAT becomes "0" rather than empty, since saveDocument parses
                            // this value as a number.
                            String KDV_str = String.valueOf(Objectget.getString("KDV").replace("null", "0"));
                            String MIKTAR_str = String.valueOf(Objectget.getString("MIKTAR").replace("null", ""));
                            String SIPMIKTAR_str = String.valueOf(Objectget.getString("SIPMIKTAR").replace("null", ""));
                            String FIYAT_str = String.valueOf(Objectget.getString("FIYAT").replace("null", ""));
                            String TUTAR_str = String.valueOf(Objectget.getString("TUTAR").replace("null", ""));
                            String TRACKTYPE_str = String.valueOf(Objectget.getString("TRACKTYPE").replace("null", ""));
                            String FISREF_str = String.valueOf(Objectget.getString("FISREF").replace("null", ""));
                            String SIPREF_str = String.valueOf(Objectget.getString("SIPREF").replace("null", ""));
                            String AMBAR_str = String.valueOf(Objectget.getString("AMBAR").replace("null", ""));
                            String SIPNO_str = String.valueOf(Objectget.getString("SIPNO").replace("null", ""));
                            String DED_str = String.valueOf(Objectget.getString("DEDUCTCODE").replace("null", ""));
                            String DEDP1_str =String.valueOf(Objectget.getString("DEDUCTIONPART1").replace("null", "2"));
                            String DEDP2_str =String.valueOf(Objectget.getString("DEDUCTIONPART2").replace("null", "3"));


                            transIds.add(TRANSID_str);
                            itemRefs.add(ITEMREF_str);
                            barcodes.add(BARCODE_str);
                            codes.add(CODE_str);
                            names.add(NAME_str);
                            units.add(BIRIM_str);
                            unitRefs.add(String.valueOf(BIRIMREF_str));
                            unitSetRefs.add(String.valueOf(BSETREF_str));
                            factor1s.add(FACT1_str);
                            factor2s.add(FACT2_str);
                            vatRates.add(KDV_str);
                            amounts.add(MIKTAR_str);
                            orderQtys.add(SIPMIKTAR_str);
                            trackTypes.add(TRACKTYPE_str);
                            // Starts at "0" and a null serial/lot array; both are replaced below
                            // when Table2 has rows for this line.
                            serilotTotals.add("0");
                            orderRefs.add(SIPREF_str);
                            orderNos.add(SIPNO_str);
                            serilots.add(null);
                            warehouseCodes.add(AMBAR_str);
                            prices.add(FIYAT_str);
                            totals.add(TUTAR_str);
                            deductCodes.add(DED_str);
                            deductPart1s.add(DEDP1_str);
                            deductPart2s.add(DEDP2_str);
                            itemAdapters.add(PrintSettings.getInstance().getItemAdapter());

                            // For each line the whole Table2 is scanned for rows whose DTRANSREF
                            // equals the line ID, and their TMIKTAR values are summed: two rows of
                            // 2 and 3 give serilotTotals "5.0". The last-index set calls work
                            // because this line's own placeholders were just appended.
                            if (jObjectget.has("Table2")) {
                                Double serilotmiktartoplam = 0.0;
                                JSONArray jArray1 = jObjectget.getJSONArray("Table2");
                                JSONArray sljArray = new JSONArray();
                                for (int i1 = 0; i1 < jArray1.length(); i1++) {
                                    JSONObject Objectget1 = jArray1.getJSONObject(i1);

                                    if (Objectget1.getString("DTRANSREF").equals(TRANSID_str)) {
                                        String SLTRANSREF_str = String.valueOf(Objectget1.getString("SLTRANSREF").replace("null", ""));
                                        String DTRANSREF_str = String.valueOf(Objectget1.getString("DTRANSREF").replace("null", ""));
                                        String SLREF_str = String.valueOf(Objectget1.getString("SLREF").replace("null", ""));
                                        String ITEMREF_str1 = String.valueOf(Objectget1.getString("ITEMREF").replace("null", ""));
                                        String TMIKTAR_str = String.valueOf(Objectget1.getString("MIKTAR").replace("null", ""));
                                        String SERILOTNOCODE_str = String.valueOf(Objectget1.getString("SERILOT").replace("null", ""));
                                        String TIP_str = String.valueOf(Objectget1.getString("TIP").replace("null", ""));
                                        String EXPDATE_str = String.valueOf(Objectget1.getString("EXPDATE").replace("null", ""));
                                        String NEW_str = String.valueOf(Objectget1.getString("NEW").replace("null", ""));
                                        String FISREF_str1 = String.valueOf(Objectget1.getString("FISREF").replace("null", ""));


                                        JSONObject jGroup = new JSONObject();
                                        jGroup.put("SLTRANSREF", SLTRANSREF_str);
                                        jGroup.put("DTRANSREF", DTRANSREF_str);
                                        jGroup.put("SLREF", SLREF_str);
                                        jGroup.put("ITEMREF", ITEMREF_str1);
                                        jGroup.put("TMIKTAR", TMIKTAR_str);
                                        jGroup.put("SERILOTNOCODE", SERILOTNOCODE_str);
                                        jGroup.put("TIP", TIP_str);
                                        jGroup.put("EXPDATE", PrintSettings.getInstance().toDotDate(EXPDATE_str));
                                        sljArray.put(jGroup);
                                        serilotmiktartoplam +=Double.valueOf(TMIKTAR_str);

                                    }
                                }

                                serilots.set(serilots.size() - 1,sljArray);
                                serilotTotals.set(serilotTotals.size() - 1, String.valueOf(serilotmiktartoplam));
                            }

                        }
                    }
                }
                listView.setAdapter(adapter);
                // onDataChanged is an empty hook; it runs after loading and after deleting a row.
                onDataChanged();
            }

        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("FişSatırYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        return;
    }
    /**
     * Validates, computes header totals, then sends one batch that deletes the stored document and
     * inserts it again, so edits and deleted rows are applied by full replacement. Each failed
     * check shows a snackbar and stops before anything is sent: customer code, customer title,
     * branch, warehouse, at least one row, parsable amounts, and matching serial/lot totals.
     */
    public void saveDocument() throws InterruptedException {
        EditText fisnotex_tex = (EditText) findViewById(R.id.fisnotex);
        EditText belgenotex_tex = (EditText) findViewById(R.id.belgenotex);
        EditText acktex_tex = (EditText) findViewById(R.id.TTARIH_);
        Button tarihbutton_bttn = findViewById(R.id.tarihbutton);


        String yil, ay, gun, saat, dakika, saniye, salise, saatvalue;
        Calendar mcurrentTime = Calendar.getInstance();
        yil = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        ay = String.valueOf(mcurrentTime.get(Calendar.MONTH) + 0);
        gun = String.valueOf(mcurrentTime.get(Calendar.DAY_OF_MONTH));
        saat = String.valueOf(mcurrentTime.get(Calendar.HOUR_OF_DAY));
        dakika = String.valueOf(mcurrentTime.get(Calendar.MINUTE));
        saniye = String.valueOf(mcurrentTime.get(Calendar.SECOND));
        salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // Only the current hour and minute are used; they are appended to the date button text, so
        // a date chosen at 14:07 is sent as that date followed by " 14:07".
        saatvalue = String.format("%1$02d", Integer.valueOf(saat)) + ':' + String.format("%1$02d", Integer.valueOf(dakika));

        if (customerCodeView.getText().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Cari Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }

        if (customerTitleView.getText().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Cari Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if (branchSpinner.getSelectedItem()==null || branchSpinner.getSelectedItem().toString().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "İşyeri Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if (warehouseSpinner.getSelectedItem()==null || warehouseSpinner.getSelectedItem().toString().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ambar Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if (transIds.size() <=0) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Fiş Satırı Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }

        PrintSettings.getInstance().getBlankLabel();
        String dbName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String connectionPrefix = "<#><#>" + dbName + "<#><#><#>";

        String KDVAYAR="1.18", KDVDHL="0";
        Double KDVTUTAR_=0.00, MATRAH_=0.00,NETTUTAR_=0.00 ,
                KDVTOPLAM_=0.00, MATRAH_TOPLAM=0.00, NETTUTAR_TOPLAM=0.00 ,
                TUTAR_=0.00, MIKTAR_=0.00, BRFIYAT_=0.00;

        DecimalFormat dfYY = new DecimalFormat("00");
        // Accumulates header totals. KDVDHL is "0", so the first branch runs: base is price times
        // amount, VAT is base times rate over 100, net is their sum. Price 10, amount 3, rate 18
        // give base 30, VAT 5.4 and net 35.4. KDVAYAR turns a one-digit rate 8 into "1.08" and a
        // two-digit rate 18 into "1.18".
        for (int i = 0; i < transIds.size(); i++) {
            BRFIYAT_=BRFIYAT_.valueOf(prices.get(i));
            try {
                // An amount that does not parse, such as text typed with a comma, stops the save
                // with the "Miktar Hatalı" snackbar.
                MIKTAR_=MIKTAR_.valueOf(amounts.get(i));
            } catch (NumberFormatException e) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Miktar Hatalı.!", Snackbar.LENGTH_LONG);
                return;
            }
            BRFIYAT_=BRFIYAT_.valueOf(prices.get(i));
            if (vatRates.get(i).length() == 1) {KDVAYAR="1.0"+String.valueOf(vatRates.get(i));}
            if (vatRates.get(i).length() == 2) {KDVAYAR="1."+String.valueOf(vatRates.get(i));}

            TUTAR_ = BRFIYAT_*MIKTAR_;
            MATRAH_=0.00;KDVTUTAR_=0.00;NETTUTAR_=0.00;
            if (KDVDHL=="0") {
                MATRAH_=TUTAR_;
                KDVTUTAR_=(TUTAR_ * Double.valueOf(vatRates.get(i)))/100;
                NETTUTAR_=MATRAH_+KDVTUTAR_;
            } else if (KDVDHL=="0") {
                MATRAH_=TUTAR_/Double.valueOf(KDVAYAR);
                KDVTUTAR_=((TUTAR_/Double.valueOf(KDVAYAR)) * Double.valueOf(vatRates.get(i)))/100;
                NETTUTAR_=MATRAH_+KDVTUTAR_;
            }
            MATRAH_TOPLAM+=MATRAH_;
            KDVTOPLAM_+=KDVTUTAR_;
            NETTUTAR_TOPLAM += NETTUTAR_;
        }

        String SqlQuery = ""; ;
        // For a new document receiptId is empty, so these deletes target ID '' and FISREF ''; for
        // an existing one they drop the header, all lines and this screen's serial/lot rows before
        // everything is inserted again.
        SqlQuery += "DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..KMKFIS WHERE ID='"+PrintSettings.receiptId+"'; ";
        SqlQuery += "DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..KMKTRANS WHERE FISREF='"+PrintSettings.receiptId+"'; ";
        SqlQuery += "DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..DEPOSERILOT WHERE PLACE='2' AND FISREF='"+PrintSettings.receiptId+"'; ";

        // @FISID takes the new header's identity and @TRANSID each line's identity; line rows
        // refer to @FISID and serial/lot rows refer to both, which is why every line insert is
        // followed by its own serial/lot inserts.
        SqlQuery += "DECLARE @FISID int ";
        SqlQuery += "DECLARE @TRANSID int ";

        //Fiş Başlığı
        SqlQuery += "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..KMKFIS VALUES(" +
                                    "'0',"+
                                    "'"+fisnotex_tex.getText().toString().replace("'", "''") + "',"+
                                    "'"+belgenotex_tex.getText().toString().replace("'", "''")+ "',"+
                                    "'" + sqlText(tarihbutton_bttn.getText()) + " " + saatvalue + "',"+
                                    "'"+sqlText(customerCodeView.getTag())+"',"+
                                    "'"+sqlText(customerCodeView.getText()) + "',"+
                                    "'"+customerTitleView.getText().toString().replace("'", "''") + "',"+
                                    "'"+ sqlText(branchSpinner.getSelectedItem().toString())+"',"+
                                    "'"+ sqlText(warehouseSpinner.getSelectedItem().toString())+"',"+
                                    "'" + acktex_tex.getText().toString().replace("'", "''") + "',"+
                                    "'0',"+
                                    "'0',"+
                                    "'" + sqlText(PrintSettings.getInstance().getUserCode()) + "',"+
                                    "'247',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'0',"+
                                    "'"+String.valueOf(KDVTOPLAM_).replace(",", ".")+"',"+ //KDVTOPLAM
                                    "'"+String.valueOf(MATRAH_TOPLAM).replace(",", ".") +"',"+ //MATRAHTOPLAM
                                    "'"+ String.valueOf(NETTUTAR_TOPLAM).replace(",", ".") +"',"+ //NETTOPLAM
                                    "'0',"+
                                    "'',"+
                                    "'',"+
                                    "'1',"+
                                    "'1',"+
                                    "'1'"+
                                    "); ";
        // SCOPE_IDENTITY returns the identity value just generated by the header insert, and the
        // SELECT returns it with the reply.
        SqlQuery += "SET @FISID =(SELECT SCOPE_IDENTITY()); ";
        SqlQuery += "SELECT FISID= @FISID;";


        // miktartoplam sums the amounts of tracked rows (types 1 and 2) and serilottoplam sums
        // their serial/lot quantities; the check after the loop compares the two.
        Double miktartoplam = 0.0;
        Double serilottoplam = 0.0;

        for (int i = 0; i < transIds.size(); i++) {
            if (Double.valueOf(amounts.get(i)) <= 0) {}
            if (trackTypes.get(i).equals("1") || trackTypes.get(i).equals("2")) {miktartoplam += Double.valueOf(amounts.get(i));}

            //Satırlar
            double SATIR_MIKTAR_ = Double.valueOf(amounts.get(i));
            double SATIR_TUTAR_ = Double.valueOf(prices.get(i)) * SATIR_MIKTAR_;
            SqlQuery += "INSERT INTO " +PrintSettings.getInstance().getAppDb() + "..KMKTRANS VALUES(" +
                               "'" + sqlText(itemRefs.get(i)) + "'," +
                               "'" + sqlText(codes.get(i)) + "'," +
                               "'" + names.get(i).replace("'", "''") + "'," +
                               "'" + sqlText(units.get(i)) + "'," +
                               "'" + sqlText(unitRefs.get(i)) + "',"  +
                               "'" + sqlText(unitSetRefs.get(i)) + "',"  +
                               "'" + sqlText(amounts.get(i)) + "'," +
                               "'" + sqlText(prices.get(i)) + "'," +
                               "'" + String.valueOf(SATIR_TUTAR_).replace(",", ".")  + "',"  +
                               "'" + sqlText(vatRates.get(i)) + "'," +
                               "@FISID," +
                               "'" + sqlText(trackTypes.get(i)) + "'," +
                               "'" + sqlText(barcodes.get(i)) + "'," +
                               "'" + sqlText(PrintSettings.getInstance().getUserCode()) + "',"+
                               "'',"+
                               "'" + sqlText(factor1s.get(i)) + "',"+
                               "'" + sqlText(factor2s.get(i)) + "',"+
                               "'" + sqlText(warehouseCodes.get(i)) + "',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'0',"+
                               "'"+ sqlText(orderRefs.get(i)) +"',"+
                               "'"+ sqlText(orderNos.get(i)) +"',"+
                               "'"+ sqlText(deductCodes.get(i)) +"',"+
                               "'"+ sqlText(deductPart1s.get(i)) +"',"+
                               "'"+ sqlText(deductPart2s.get(i)) +"'); ";
            // Captured right after the line insert so that each serial/lot row below points at its
            // own line, not at the header or an earlier line.
            SqlQuery += "SET @TRANSID =(SELECT SCOPE_IDENTITY()); ";

            // A JSON error in one row's serial/lot array shows a snackbar and continues with the
            // next row; the line insert already added stays in the batch.
            try {
                //SeriSatırlar
                JSONArray jSLArray = serilots.get(i);
                if (jSLArray != null) {
                    Double satirserilottoplam = 0.0;
                    for (int i1 = 0; i1 < jSLArray.length(); i1++) {
                        JSONObject jSLGroup = jSLArray.getJSONObject(i1);
                        String SLTRANSREF_str = String.valueOf(jSLGroup.getString("SLTRANSREF").replace("null", ""));
                        String EXPDATE_str = String.valueOf(jSLGroup.getString("EXPDATE").replace("null", ""));
                        String SERILOTNOCODE_str = String.valueOf(jSLGroup.getString("SERILOTNOCODE").replace("null", ""));
                        String TIP_str = String.valueOf(jSLGroup.getString("TIP").replace("null", ""));
                        String TMIKTAR_str = String.valueOf(jSLGroup.getString("TMIKTAR").replace("null", ""));
                        String SLREF_str = String.valueOf(jSLGroup.getString("SLREF").replace("null", ""));
                        String SLITEMREF_str = String.valueOf(jSLGroup.getString("ITEMREF").replace("null", ""));

                        // Entries with zero or negative quantity are neither inserted nor counted
                        // toward the total.
                        if (Double.valueOf(TMIKTAR_str) <= 0) {continue;}
                        SqlQuery += "INSERT INTO " +PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT VALUES(" +
                                "'" + sqlText(SLTRANSREF_str) + "'," +
                                "@TRANSID," +
                                "'" + sqlText(SLREF_str) + "'," +
                                "'" + sqlText(SLITEMREF_str) + "'," +
                                "'" + sqlText(TMIKTAR_str) + "'," +
                                "'" + sqlText(SERILOTNOCODE_str) + "'," +
                                "'" + sqlText(TIP_str) + "'," +
                                "'0',"+
                                "'0'," +
                                "'2',"+
                                "'" + sqlText(EXPDATE_str) + "'," +
                                "'0'," +
                                "@FISID)";

                        satirserilottoplam += Double.valueOf(TMIKTAR_str);
                    }
                    serilottoplam += satirserilottoplam;
                }
            } catch (JSONException e) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "fisgonder: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
                continue;
            }
        }

        // The check runs over the whole document, not per line, and compares the two Doubles
        // exactly. Tracked rows of 5 and 2 with serial/lot sums of 5 and 2 pass (7 equals 7); sums
        // of 6 and 1 also pass, while a total of 6.5 against 7 fails and nothing is sent.
        if (!miktartoplam.equals(serilottoplam)) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Seri/Lot Numaralarında Hata Var.!", Snackbar.LENGTH_LONG);
            return ;
        }

        // On success the caller gets RESULT_OK with keyName "kayitok" and the screen finishes; a
        // reply containing "Error:" keeps the screen open with the message shown.
        SocketClient socketClient = new SocketClient();
        socketClient.connect(this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {

                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                    stoksecDialogbuilder.setTitle("Hata");
                    stoksecDialogbuilder.setMessage(result[1]);
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
                return;
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        return;
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("keyName", "kayitok");
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Converts any value to text with String.valueOf and doubles every apostrophe, so a''b is what
     * a'b becomes inside a quoted SQL literal; a null argument becomes the text null.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    /**
     * Resolves the barcode field to one stock item and hands the single-row reply to
     * handleStockResult. The general query checks, in order of priority, the tracking code table
     * (only when connectionUser is "true"), the ERP unit barcodes, then serial/lot codes (only
     * when connectionToken is "true"). Codes starting with 27, 28 or 29 replace that query with a
     * weighed-barcode lookup.
     */
    public void searchBarcode() throws InterruptedException {
        PrintSettings.getInstance().getBlankLabel();
        String dbName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String connectionPrefix = "<#><#>" + dbName + "<#><#><#>";

        // barcode text with apostrophes doubled for use inside SQL literals
        String barkod_str = barcodeEdit.getText().toString().replace("'", "''");

        // Each lookup variable defaults to 0 or an empty string, so a source that finds nothing
        // drops out of the CASE chains below and the final WHERE falls back to LOGICALREF 0.
        String SqlQuery = "";
        SqlQuery += "DECLARE @IZLEKOD_ID int =0 ";
        SqlQuery += "DECLARE @IZLEKOD_ITEMREF int =0 ";
        SqlQuery += "DECLARE @BARCODE_ITEMREF int =0 ";
        SqlQuery += "DECLARE @SERILOT_ITEMREF int =0 ";
        SqlQuery += "DECLARE @IZLEKOD_BARCODE varchar(50) ='' ";
        SqlQuery += "DECLARE @IZLEKOD_MIKTAR float =0 ";
        SqlQuery += "DECLARE @IZLEKOD_BIRIM varchar(50) ='' ";
        SqlQuery += "DECLARE @IZLEKOD_BIRIMREF int =0 ";
        SqlQuery += "DECLARE @BARCODE_BIRIMREF int =0 ";
        SqlQuery += "DECLARE @ITMUCONVFACT1 float ";
        SqlQuery += "DECLARE @ITMUCONVFACT2 float ";
        // The tracking code row ID is looked up even when connectionUser is off; its barcode,
        // quantity and unit columns are then still used, but IZLEKODFLAG stays 0 because the item
        // reference is never set.
        SqlQuery += "SET @IZLEKOD_ID = ISNULL((SELECT TOP 1 ID FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE IZLEKOD='" + barkod_str + "'),0) ";
        if (PrintSettings.connectionUser.equals("true")) {
            SqlQuery += "SET @IZLEKOD_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        }
        SqlQuery += "SET @BARCODE_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='" + barkod_str + "'),0) ";
        if (PrintSettings.connectionToken.equals("true")) {
            SqlQuery += "SET @SERILOT_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SERILOTN WHERE CODE='" + barkod_str + "' ORDER BY LOGICALREF DESC),0) ";
        }
        SqlQuery += "SET @BARCODE_BIRIMREF= ISNULL((SELECT TOP 1 UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='" + barkod_str + "'),0) ";
        SqlQuery += "SET @IZLEKOD_BARCODE = ISNULL((SELECT  TOP 1 BARKOD FROM "+PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery += "SET @IZLEKOD_MIKTAR = ISNULL((SELECT  TOP 1 MIKTAR FROM "+PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        SqlQuery += "SET @IZLEKOD_BIRIM = ISNULL((SELECT  TOP 1 BIRIM FROM "+PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery += "SET @IZLEKOD_BIRIMREF = ISNULL((SELECT  TOP 1 BIRIMREF FROM "+PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery += "SELECT ";
        SqlQuery += "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery += "ITEM.CODE AS CODE, ";
        SqlQuery += "ITEM.NAME AS NAME, ";
        SqlQuery += "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery += "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery += "ITEM.VAT AS KDV, ";
        SqlQuery += "ITEM.DEDUCTCODE AS DEDUCTCODE, ";
        SqlQuery += "ITEM.PURCDEDUCTPART1 AS PURCDEDUCTPART1, ";
        SqlQuery += "ITEM.PURCDEDUCTPART2 AS PURCDEDUCTPART2, ";
        SqlQuery += "WBARCODESHIFT=0, ";
        SqlQuery += "BIRIMLIBARKOD=0, ";
        SqlQuery += "IZLEKODFLAG= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN 1 ELSE 0 END, ";
        // Counts how many serial/lot records use the typed code; handleStockResult opens the stock
        // card list when the count exceeds 1 instead of guessing the item.
        SqlQuery += "SERILOTFLAGITEMSCOUNT= ISNULL((SELECT COUNT(ITEMREF) AS ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SERILOTN WHERE CODE='" + barkod_str + "'),0), ";
        SqlQuery += "STOKKARTISERILOTNO= '" + barkod_str + "' , ";

        // Conversion factors come from the item's own unit row when it exists, else from the unit
        // set line, else 1; the unit line is the tracking code's unit when a tracking item was
        // found, otherwise the scanned barcode's unit.
        SqlQuery += "ITMUCONVFACT1 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery += "ITMUCONVFACT2 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";

        SqlQuery += "BARCODE = CASE WHEN @IZLEKOD_BARCODE!='' THEN @IZLEKOD_BARCODE ELSE (SELECT TOP 1 BARCODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='" + barkod_str + "') END, ";
        // A tracking code carries its own quantity; any other match starts at 1.
        SqlQuery += "MIKTAR = CASE WHEN @IZLEKOD_MIKTAR>0 THEN @IZLEKOD_MIKTAR ELSE 1 END, ";
        SqlQuery += "BIRIM = CASE WHEN @IZLEKOD_BIRIM!='' THEN @IZLEKOD_BIRIM ELSE (SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) END, ";
        SqlQuery += "BIRIMREF = CASE WHEN @IZLEKOD_BIRIMREF>0 THEN @IZLEKOD_BIRIMREF ELSE (SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) END ";
        SqlQuery += "FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM WHERE ITEM.LOGICALREF =  CASE WHEN @IZLEKOD_ITEMREF>0 THEN \t@IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF>0 THEN @BARCODE_ITEMREF WHEN @SERILOT_ITEMREF > 0 THEN @SERILOT_ITEMREF ELSE 0 END ";

        // Weighed barcodes start with 27, 28 or 29. Padding with "++++" lets substring(0, 2) work
        // on short input: "2" becomes "2+" and matches nothing. Such a barcode must have exactly
        // 13 characters.
        if ((barcodeEdit.getText().toString()+"++++").substring(0,2).equals("27")
                || (barcodeEdit.getText().toString()+"++++").substring(0,2).equals("28")
                || (barcodeEdit.getText().toString()+"++++").substring(0,2).equals("29")){
            SqlQuery = "";
            if (barcodeEdit.getText().toString().length()!=13){
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Barkod Hatalı", Snackbar.LENGTH_LONG);
                return;
            }
            String eklenecekmiktar_="";
            // The first seven characters identify the item by matching the first seven characters
            // of its unit barcodes.
            String barkodnoQuery = (barcodeEdit.getText().toString()+"0000000").substring(0,7).replace("'", "''");
            try {
                // The quantity is the five characters before the last one: for 2712345001503 the
                // last six are 001503, whose first five, 00150, become MIKTAR. Only digits are
                // allowed, since the value goes into the SQL text unquoted.
                String eklenecekmiktar_str =barcodeEdit.getText().toString().substring(barcodeEdit.getText().toString().length() - 6) ;
                eklenecekmiktar_ = eklenecekmiktar_str.substring(0, 5) ;
            } catch (Exception e) {
            }
            if (!eklenecekmiktar_.matches("[0-9]+")) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Barkod Hatalı", Snackbar.LENGTH_LONG);
                return;
            }
            SqlQuery += "Select ITEM.LOGICALREF AS ITEMREF, ITEM.CODE AS CODE, ITEM.NAME AS NAME, ITEM.TRACKTYPE AS TRACKTYPE, ITEM.UNITSETREF AS BSETREF, ITEM.DEDUCTCODE AS DEDUCTCODE, ITEM.PURCDEDUCTPART1 AS PURCDEDUCTPART1, ITEM.PURCDEDUCTPART2 AS PURCDEDUCTPART2, IZLEKODFLAG= 0, SERILOTFLAGITEMSCOUNT= 0, STOKKARTISERILOTNO='' , BIRIM=ISNULL((SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE LOGICALREF=(SELECT  TOP 1 UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),''), ";
            SqlQuery += "ITEM.VAT AS KDV, ";
            SqlQuery += "BIRIMREF=(SELECT TOP 1 UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF), ";
            SqlQuery += "BIRIMLIBARKOD=1, ";
            SqlQuery += "WBARCODESHIFT=(SELECT TOP 1 WBARCODESHIFT FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF), ";
            SqlQuery += "MIKTAR="+ eklenecekmiktar_+", ";
            SqlQuery += "ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT  TOP 1 UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),'1'), ";
            SqlQuery += "ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT  TOP 1 UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),'1'), ";
            SqlQuery += "BARCODE='"+barkod_str+"' ";
            SqlQuery += "FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM ";
            // Only items with ACTIVE 0 are returned, and WBARCODESHIFT from the matching unit
            // barcode tells handleStockResult where to put the decimal point.
            SqlQuery += "WHERE ITEM.ACTIVE=0 AND ITEM.LOGICALREF>0 AND ITEM.LOGICALREF=(SELECT  TOP 1 ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE Where LEFT(BARCODE,7)='"+barkodnoQuery+"')";
        }

        SocketClient socketClient = new SocketClient();
        socketClient.connect(this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {

                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                    stoksecDialogbuilder.setTitle("Hata");
                    stoksecDialogbuilder.setMessage(result[1]);
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
                return;
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        handleStockResult(result[1]);
                    }
                }
                // Runs for every success callback, including replies with an error message, so the
                // field is ready for the next scan.
                barcodeEdit.setText("");
            }
        });
    }
    /**
     * Loads the stock card picked on the stock card screen, whose item reference is read from
     * PrintSettings.getLabelSize(). MIKTAR is '0' and both tracking flags are 0, so
     * handleStockResult either adds a tracked row with quantity 1 or opens the quantity dialog;
     * the barcode is the item's first unit barcode and the unit is the set's main unit.
     */
    public void searchStockCard() throws InterruptedException {
        PrintSettings.getInstance().getBlankLabel();
        String dbName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String connectionPrefix = "<#><#>" + dbName + "<#><#><#>";

        String SqlQuery = "";
        SqlQuery += "SELECT ";
        SqlQuery += "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery += "ITEM.CODE AS CODE, ";
        SqlQuery += "ITEM.NAME AS NAME, ";
        SqlQuery += "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery += "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery += "ITEM.VAT AS KDV, ";
        SqlQuery += "ITEM.DEDUCTCODE AS DEDUCTCODE, ";
        SqlQuery += "ITEM.PURCDEDUCTPART1 AS PURCDEDUCTPART1, ";
        SqlQuery += "ITEM.PURCDEDUCTPART2 AS PURCDEDUCTPART2, ";
        SqlQuery += "WBARCODESHIFT=0, ";
        SqlQuery += "BIRIMLIBARKOD=0, ";
        SqlQuery += "IZLEKODFLAG= 0, ";
        SqlQuery += "SERILOTFLAGITEMSCOUNT= 0, ";
        SqlQuery += "STOKKARTISERILOTNO= '', ";
        SqlQuery += "ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ";
        SqlQuery += "ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ";
        SqlQuery += "BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), ";
        SqlQuery += "MIKTAR = '0', ";
        SqlQuery += "BIRIM = ISNULL((SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), ";
        SqlQuery += "BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0') ";
        SqlQuery += "FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM WHERE ITEM.LOGICALREF ='"+PrintSettings.getInstance().getLabelSize()+"'" ;

        SocketClient socketClient = new SocketClient();
        socketClient.connect(this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {

                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                    stoksecDialogbuilder.setTitle("Hata");
                    stoksecDialogbuilder.setMessage(result[1]);
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
                return;
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        handleStockResult(result[1]);
                    }
                }
                barcodeEdit.setText("");
            }
        });
    }
    /**
     * The customer picker leaves its choice in PrintSettings: getCustomerRef() becomes the tag,
     * getPrinterPort() the code text and getPrinterModel() the title. An empty getPrinterPort()
     * means nothing was chosen and the current customer stays.
     */
    public void fillCustomer() {
        if (!(PrintSettings.getInstance().getPrinterPort().equals(""))){
            customerCodeView.setTag(PrintSettings.getInstance().getCustomerRef());
            customerCodeView.setText(PrintSettings.getInstance().getPrinterPort());
            customerTitleView.setText(PrintSettings.getInstance().getPrinterModel());
        }
    }
    /**
     * Turns the first row of a stock lookup into a grid row. A serial/lot code shared by several
     * items reopens the stock card list. Tracking codes and weighed barcodes take their quantity
     * from the code and either merge into an existing row with the same code (when setting
     * AYNIMALZEMEBIRLESTIR is "1") or append. Tracked items append with quantity 1, and anything
     * else asks for the quantity in a dialog.
     */
    public void handleStockResult(String dataStr) {

        DecimalFormat DoubleFormat = new DecimalFormat("0.00##");
        setupSwipeMenu();
        Integer satirvarmiindex = -1;
        final Double[] satirimiktar = new Double[1];
        satirimiktar[0] = 0.0;
        final Double[] girilennmiktar = new Double[1];
        // Starts at 1, the quantity used for tracked items added without a dialog; the one-element
        // arrays let the dialog's listeners change the values.
        girilennmiktar[0] = 1.0;

        ShipmentLineAdapter adapter = new ShipmentLineAdapter(malgiriskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, orderQtys, amounts, trackTypes, serilotTotals, warehouseCodes, new ArrayList<String>(), new ArrayList<String>(), itemAdapters);
        this.adapter=adapter;
        JSONObject jObject, jObjectget, Objectget;
        try {
            jObject = new JSONObject(String.valueOf(dataStr));
            jObjectget = jObject.getJSONObject("DATA");

        } catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", Snackbar.LENGTH_LONG);
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            jObject = new JSONObject(String.valueOf(dataStr));
            JSONArray jArray = null;
            if (jObject.has("DATA")) {
                jObjectget = jObject.getJSONObject("DATA");
                if (jObjectget.has("Table")) {
                    jArray = jObjectget.getJSONArray("Table");
                }
            }
            // A reply with no rows redraws the grid and returns without any message.
            if (jArray == null || jArray.length() == 0) {
                this.listView.setAdapter(this.adapter);
                return;
            }

            // only the first row of the result is processed
            String ITEMREF_str, BARCODE_str, CODE_str, NAME_str, BIRIM_str, BIRIMREF_str, BSETREF_str,
                    ITMUCONVFACT1_str, ITMUCONVFACT2_str, IZLEKOD_MIKTAR_str, TRACKTYPE_str, KDV_str,
                    IZLEKODFLAG_str, SERILOTFLAGITEMSCOUNT_str, STOKKARTISERILOTNO_str, BIRIMLIBARKOD_str,
                    DEDUCTCODE_str, PURCDEDUCTPART1_str, PURCDEDUCTPART2_str;
            // BARCODE_str is fixed to an empty string, so rows added here always carry an empty
            // barcode, whatever the query returned.
            try {
                Objectget = jArray.getJSONObject(0);

                ITEMREF_str = String.valueOf(Objectget.getString("ITEMREF")).replace("null", "");
                BARCODE_str = "";
                CODE_str = String.valueOf(Objectget.getString("CODE")).replace("null", "");
                NAME_str = String.valueOf(Objectget.getString("NAME")).replace("null", "");
                BIRIM_str = String.valueOf(Objectget.getString("BIRIM")).replace("null", "");
                BIRIMREF_str = String.valueOf(Objectget.getString("BIRIMREF")).replace("null", "");
                BSETREF_str = String.valueOf(Objectget.getString("BSETREF")).replace("null", "");
                ITMUCONVFACT1_str = String.valueOf(Objectget.getString("ITMUCONVFACT1")).replace("null", "1");
                ITMUCONVFACT2_str = String.valueOf(Objectget.getString("ITMUCONVFACT2")).replace("null", "1");
                IZLEKOD_MIKTAR_str = String.valueOf(Objectget.getString("MIKTAR")).replace("null", "");
                TRACKTYPE_str = String.valueOf(Objectget.getString("TRACKTYPE")).replace("null", "0");
                KDV_str = String.valueOf(Objectget.getString("KDV")).replace("null", "0");
                IZLEKODFLAG_str = String.valueOf(Objectget.getString("IZLEKODFLAG")).replace("null", "0");
                SERILOTFLAGITEMSCOUNT_str = String.valueOf(Objectget.getString("SERILOTFLAGITEMSCOUNT")).replace("null", "0");
                STOKKARTISERILOTNO_str = String.valueOf(Objectget.getString("STOKKARTISERILOTNO")).replace("null", "0");
                BIRIMLIBARKOD_str = String.valueOf(Objectget.getString("BIRIMLIBARKOD")).replace("null", "0");
                String WBARCODESHIFT_str = String.valueOf(Objectget.getString("WBARCODESHIFT")).replace("null", "0");
                DEDUCTCODE_str = String.valueOf(Objectget.getString("DEDUCTCODE")).replace("null", "");
                PURCDEDUCTPART1_str =String.valueOf(Objectget.getString("PURCDEDUCTPART1")).replace("null", "2");
                PURCDEDUCTPART2_str =String.valueOf(Objectget.getString("PURCDEDUCTPART2")).replace("null", "3");

                // Weighed barcodes give an integer quantity that is left-padded with zeros until
                // it is longer than WBARCODESHIFT, then split so the last WBARCODESHIFT digits are
                // decimals. "150" with shift 3 becomes "0150" and then 0.15; with shift 2 it
                // becomes 1.5; with shift 0 it stays 150.0.
                if (BIRIMLIBARKOD_str.equals("1")) {
                    while (IZLEKOD_MIKTAR_str.length() <= Integer.valueOf(WBARCODESHIFT_str)) {
                        IZLEKOD_MIKTAR_str = "0" + IZLEKOD_MIKTAR_str;
                    }
                    IZLEKOD_MIKTAR_str = String.valueOf(Double.valueOf(IZLEKOD_MIKTAR_str.substring(0, IZLEKOD_MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str)) + "." + IZLEKOD_MIKTAR_str.substring(IZLEKOD_MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str))));
                }
            } catch (Exception e) {
                AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("FişStokYuklemeSon");
                stoksecDialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
                stoksecDialogbuilder.setCancelable(false);
                stoksecDialogbuilder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }

            // Several items share this serial/lot code, so the stock card list is opened with
            // warehouse and branch numbers as for the stock card button, plus the code in
            // connectionTimeout; its stokkartok reply leads to searchStockCard.
            if (Integer.valueOf(SERILOTFLAGITEMSCOUNT_str) > 1) {
                int ambarno=Integer.valueOf(warehouseSpinner.getSelectedItem().toString().split(",")[0]);
                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                int isyerino =Integer.valueOf(branchSpinner.getSelectedItem().toString().split(",")[0]);
                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                PrintSettings.getInstance().setEtkHeight("");
                PrintSettings.connectionTimeout = STOKKARTISERILOTNO_str;
                Intent hareketlerEkran = new Intent(malgiriskayit.this, stokkartlar.class);
                startActivityForResult(hareketlerEkran, 0);
                return;
            }

            // The loop does not stop at the first match, so the last row with the same stock code
            // is the one merged into.
            for (int ii = 0; ii < codes.size(); ii++) {
                if (codes.get(ii).equals(String.valueOf(CODE_str))) {
                    satirvarmiindex = ii;
                }
            }

            if (IZLEKODFLAG_str.equals("1") || BIRIMLIBARKOD_str.equals("1")) {
                // Merging converts the scanned quantity to the main unit (divide by its CONVFACT1,
                // multiply by CONVFACT2), then into the row's unit (multiply by the row's factor1,
                // divide by factor2, treating "0" as 1). Scanning 2 with factors 1 and 12 into a
                // row with factors 1 and 1 holding 6 gives 24, and the row becomes 30.0.
                girilennmiktar[0] = Double.valueOf(IZLEKOD_MIKTAR_str);

                //Aynı malzeme satırı varsa miktarı birleştir
                if (satirvarmiindex > -1 && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1")) {
                    satirimiktar[0] = Double.valueOf(amounts.get(satirvarmiindex));
                    girilennmiktar[0] = (girilennmiktar[0] / Double.valueOf(ITMUCONVFACT1_str)) * Double.valueOf(ITMUCONVFACT2_str);

                    Float FACT1get = (float) 1.0;
                    Float FACT2get = (float) 1.0;
                    if (!factor1s.get(satirvarmiindex).equals("0")) {
                        FACT1get = Float.valueOf(factor1s.get(satirvarmiindex));
                    }
                    if (!factor2s.get(satirvarmiindex).equals("0")) {
                        FACT2get = Float.valueOf(factor2s.get(satirvarmiindex));
                    }

                    girilennmiktar[0] = (girilennmiktar[0] * FACT1get) / FACT2get;

                    amounts.set(satirvarmiindex, String.valueOf(((double) satirimiktar[0] + (double) girilennmiktar[0])).replace(",", "."));
                    this.listView.setAdapter(this.adapter);
                    // A merged tracked row reopens the serial/lot screen so the serial/lot list
                    // can be brought up to the new amount.
                    if (trackTypes.get(satirvarmiindex).equals("1") || trackTypes.get(satirvarmiindex).equals("2")){
                        openSerilotScreen(satirvarmiindex);
                    }

                    return;
                }

                try {
                    // Appends the new row to every row list with transIds "0", price and total
                    // "0", no order reference, no serial/lot data and the header warehouse.
                    transIds.add("0");
                    this.itemRefs.add(ITEMREF_str);
                    this.barcodes.add(BARCODE_str);
                    this.codes.add(CODE_str);
                    this.names.add(NAME_str);
                    this.units.add(BIRIM_str);
                    this.unitRefs.add(BIRIMREF_str);
                    this.unitSetRefs.add(BSETREF_str);
                    this.factor1s.add(ITMUCONVFACT1_str);
                    this.factor2s.add(ITMUCONVFACT2_str);
                    this.vatRates.add(KDV_str);
                    this.amounts.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                    this.prices.add("0");
                    this.totals.add("0");
                    this.orderQtys.add("0");
                    this.trackTypes.add(TRACKTYPE_str);
                    this.serilotTotals.add("0");
                    this.orderRefs.add("0");
                    this.orderNos.add("");
                    this.deductCodes.add(DEDUCTCODE_str);
                    this.deductPart1s.add(PURCDEDUCTPART1_str);
                    this.deductPart2s.add(PURCDEDUCTPART2_str);
                    this.serilots.add(null);
                    this.warehouseCodes.add(this.warehouseSpinner.getSelectedItem().toString());
                    this.itemAdapters.add(PrintSettings.getInstance().getItemAdapter());
                    this.listView.setAdapter(this.adapter);
                    Integer satirno = this.itemRefs.size();

                    // The new row is the last one, so its index is the list size minus one;
                    // tracked rows of type 1 or 2 open the serial/lot screen right away.
                    if (trackTypes.get(satirno-1).equals("1") || trackTypes.get(satirno-1).equals("2")){
                        openSerilotScreen(satirno-1);
                    }
                    return;

                } catch (Exception e) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                    stoksecDialogbuilder.setTitle("FişStokYukleme1");
                    stoksecDialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    return;
                }
            }

            // Tracked items found by plain barcode or stock card always get a new row with
            // quantity 1, without merging or the quantity dialog; only types 1 and 2 then open the
            // serial/lot screen.
            if (Integer.valueOf(TRACKTYPE_str) > 0) {
                try {
                    transIds.add("0");
                    this.itemRefs.add(ITEMREF_str);
                    this.barcodes.add(BARCODE_str);
                    this.codes.add(CODE_str);
                    this.names.add(NAME_str);
                    this.units.add(BIRIM_str);
                    this.unitRefs.add(BIRIMREF_str);
                    this.unitSetRefs.add(BSETREF_str);
                    this.factor1s.add(ITMUCONVFACT1_str);
                    this.factor2s.add(ITMUCONVFACT2_str);
                    this.vatRates.add(KDV_str);
                    this.amounts.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                    this.prices.add("0");
                    this.totals.add("0");
                    this.orderQtys.add("0");
                    this.trackTypes.add(TRACKTYPE_str);
                    this.serilotTotals.add("0");
                    this.orderRefs.add("0");
                    this.orderNos.add("");
                    this.deductCodes.add(DEDUCTCODE_str);
                    this.deductPart1s.add(PURCDEDUCTPART1_str);
                    this.deductPart2s.add(PURCDEDUCTPART2_str);
                    this.serilots.add(null);
                    this.warehouseCodes.add(this.warehouseSpinner.getSelectedItem().toString());
                    this.itemAdapters.add(PrintSettings.getInstance().getItemAdapter());
                    this.listView.setAdapter(this.adapter);
                    Integer satirno = this.itemRefs.size();
                    if (trackTypes.get(satirno-1).equals("1") || trackTypes.get(satirno-1).equals("2")){
                        openSerilotScreen(satirno-1);
                    }
                    return;
                } catch (Exception e) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                    stoksecDialogbuilder.setTitle("FişStokYukleme2");
                    stoksecDialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    return;
                }
            }

            //Miktar girişi
            View dialogView = getLayoutInflater().inflate(R.layout.miktardialog, null);
            ((TextView) dialogView.findViewById(R.id.miktar_birimlabel)).setText(BIRIM_str);
            ((TextView) dialogView.findViewById(R.id.miktar_kodutex)).setText(CODE_str);
            ((TextView) dialogView.findViewById(R.id.miktar_cinsitex)).setText(NAME_str);
            // The dialog shows the item's unit, code and name and opens with the keyboard visible
            // and the quantity field selected.
            final EditText miktar_miktargiristex_Text = (EditText) dialogView.findViewById(R.id.miktar_miktargiristex);
            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Miktar Girişi").setView(dialogView).create();
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            miktar_miktargiristex_Text.requestFocus();
            miktar_miktargiristex_Text.selectAll();
            // Emptying the field writes "0" back and selects it, so the field never stays empty
            // while the dialog is open.
            miktar_miktargiristex_Text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (miktar_miktargiristex_Text.getText().toString().length() == 0) {
                        miktar_miktargiristex_Text.setError("Miktar Giriniz!");
                        miktar_miktargiristex_Text.setText("0");
                        miktar_miktargiristex_Text.selectAll();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            final Integer finalSatirvarmiindex = satirvarmiindex;
            // On Done an empty field is reset to "0", a zero keeps the dialog open with an error,
            // and a positive number merges into the matching row or appends a new one before the
            // dialog closes. A negative number changes nothing. Returning false lets the keyboard
            // handle the action as well.
            miktar_miktargiristex_Text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (miktar_miktargiristex_Text.getText().toString().length() == 0) {
                            miktar_miktargiristex_Text.setError("Miktar Giriniz!");
                            miktar_miktargiristex_Text.setText("0");
                            miktar_miktargiristex_Text.requestFocus();
                            miktar_miktargiristex_Text.selectAll();
                        } else if (Double.valueOf(miktar_miktargiristex_Text.getText().toString()) == 0.0) {
                            miktar_miktargiristex_Text.setError("Miktar Giriniz!");
                            miktar_miktargiristex_Text.requestFocus();
                            miktar_miktargiristex_Text.selectAll();
                        } else if (Double.valueOf(miktar_miktargiristex_Text.getText().toString()) > 0.0) {
                            girilennmiktar[0] = Double.valueOf(miktar_miktargiristex_Text.getText().toString());
                            if (finalSatirvarmiindex > -1 && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1")) {
                                satirimiktar[0] = Double.valueOf(amounts.get(finalSatirvarmiindex));
                                // Same conversion as for scanned quantities: with item factors 1
                                // and 12 and a row in factors 1 and 1, typing 2 adds 24 to the
                                // row.
                                girilennmiktar[0] = (girilennmiktar[0] / Double.valueOf(ITMUCONVFACT1_str)) * Double.valueOf(ITMUCONVFACT2_str);

                                Float FACT1get = (float) 1.0;
                                Float FACT2get = (float) 1.0;
                                if (!factor1s.get(finalSatirvarmiindex).equals("0")) {
                                    FACT1get = Float.valueOf(factor1s.get(finalSatirvarmiindex));
                                }
                                if (!factor2s.get(finalSatirvarmiindex).equals("0")) {
                                    FACT2get = Float.valueOf(factor2s.get(finalSatirvarmiindex));
                                }

                                girilennmiktar[0] = (girilennmiktar[0] * FACT1get) / FACT2get;

                                amounts.set(finalSatirvarmiindex, String.valueOf(((double) satirimiktar[0] + (double) girilennmiktar[0])).replace(",", "."));
                                listView.setAdapter(malgiriskayit.this.adapter);
                                dialog.dismiss();
                            } else {
                                try {
                                    transIds.add("0");
                                    itemRefs.add(ITEMREF_str);
                                    barcodes.add(BARCODE_str);
                                    codes.add(CODE_str);
                                    names.add(NAME_str);
                                    units.add(BIRIM_str);
                                    unitRefs.add(BIRIMREF_str);
                                    unitSetRefs.add(BSETREF_str);
                                    factor1s.add(ITMUCONVFACT1_str);
                                    factor2s.add(ITMUCONVFACT2_str);
                                    vatRates.add(KDV_str);
                                    amounts.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                                    prices.add("0");
                                    totals.add("0");
                                    orderQtys.add("0");
                                    trackTypes.add(TRACKTYPE_str);
                                    serilotTotals.add("0");
                                    orderRefs.add("0");
                                    deductCodes.add(DEDUCTCODE_str);
                                    deductPart1s.add(PURCDEDUCTPART1_str);
                                    deductPart2s.add(PURCDEDUCTPART2_str);
                                    orderNos.add("");
                                    serilots.add(null);
                                    warehouseCodes.add(warehouseSpinner.getSelectedItem().toString());
                                    itemAdapters.add(PrintSettings.getInstance().getItemAdapter());
                                    listView.setAdapter(malgiriskayit.this.adapter);
                                    dialog.dismiss();
                                    Integer satirno1 = itemRefs.size();
                                    if (trackTypes.get(satirno1 - 1).equals("1") || trackTypes.get(satirno1 - 1).equals("2")) {
                                        openSerilotScreen(satirno1 - 1);
                                    }
                                } catch (Exception e) {
                                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                                    stoksecDialogbuilder.setTitle("FişStokYukleme3");
                                    stoksecDialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
                                    stoksecDialogbuilder.setCancelable(false);
                                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                }
                            }
                        }
                        miktar_miktargiristex_Text.requestFocus();
                        miktar_miktargiristex_Text.selectAll();
                        handled = false;
                    }
                    return handled;
                }
            });
            return;
        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("FişStokYuklemeFinish");
            stoksecDialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
    }

    /**
     * Asks for confirmation, then removes the row at that position from every row list and
     * rebuilds the adapter. Nothing is deleted in the database here; the row disappears there only
     * when saveDocument rewrites the whole document.
     */
    public void confirmDeleteRow(final int position) {
        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
        stoksecDialogbuilder.setTitle("Onay");
        stoksecDialogbuilder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        stoksecDialogbuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                transIds.remove(position);
                itemRefs.remove(position);
                barcodes.remove(position);
                codes.remove(position);
                names.remove(position);
                units.remove(position);
                unitRefs.remove(position);
                unitSetRefs.remove(position);
                factor1s.remove(position);
                factor2s.remove(position);
                vatRates.remove(position);
                amounts.remove(position);
                orderQtys.remove(position);
                trackTypes.remove(position);
                serilotTotals.remove(position);
                orderRefs.remove(position);
                orderNos.remove(position);
                serilots.remove(position);
                warehouseCodes.remove(position);
                prices.remove(position);
                totals.remove(position);
                deductCodes.remove(position);
                deductPart1s.remove(position);
                deductPart2s.remove(position);
                itemAdapters.remove(position);
                adapter = new ShipmentLineAdapter(malgiriskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, orderQtys, amounts, trackTypes, serilotTotals, warehouseCodes, new ArrayList<String>(), new ArrayList<String>(), itemAdapters);
                listView.setAdapter(adapter);
                onDataChanged();
            }
        });
        stoksecDialogbuilder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
        Button NegativeButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }
    /**
     * Passes the row to the serial/lot screen through PrintSettings setters: line ID, track type,
     * item reference, unit reference, unit, warehouse number, row index, current serial/lot array
     * and place "2", with the amount in lineQuantity. The index stored through setLinePosition is
     * what loadSerilotResult later uses to find the row.
     */
    public void openSerilotScreen(int position){
        // The warehouse number is the part of the row's warehouse text before the comma: "003,
        // Depot" gives 3.
        Integer ambarno=Integer.valueOf(warehouseCodes.get(position).split(",")[0]);
        PrintSettings.getInstance().setTopMargin(transIds.get(position));
        PrintSettings.getInstance().setPriceLabel(trackTypes.get(position));
        PrintSettings.getInstance().setPageWidth(itemRefs.get(position));
        PrintSettings.getInstance().setCopyCount(unitRefs.get(position));
        PrintSettings.getInstance().setPaperType(units.get(position));
        PrintSettings.getInstance().setLeftMargin(String.valueOf(ambarno));
        PrintSettings.getInstance().setLinePosition(String.valueOf(position));
        PrintSettings.getInstance().setLineSerialLots(serilots.get(position));
        PrintSettings.getInstance().setSerialLotPlace("2");
        PrintSettings.lineQuantity =Double.valueOf(amounts.get(position));
        String code = codes.get(position);
        JSONArray settings = PrintSettings.settingsArray;
        String unit = units.get(position);
        String amount = amounts.get(position);
        documentNoEdit.getText().toString();
        Intent hareketlerEkran = new Intent(malgiriskayit.this, deposerilot.class);
        startActivityForResult(hareketlerEkran, 0);
    }
    /**
     * Stores the serial/lot array returned for the row recorded by openSerilotScreen and sums its
     * TMIKTAR values. Type 1 rows take the sum as amount and serial/lot total (2.5 gives "2.5");
     * type 2 rows take only its integer part (2.9 gives "2"). Other track types keep their amount.
     */
    public void loadSerilotResult(){
        JSONArray jSerilotArray;
        Double miktartoplami =0.0;


        this.serilots.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), PrintSettings.getInstance().getLineSerialLots());
        // If one entry fails to parse, a snackbar is shown and the sum of the entries read so far
        // is still applied to the row.
        try {
            jSerilotArray = PrintSettings.getInstance().getLineSerialLots();
            if(jSerilotArray!=null) {
                for(int i1=0;i1<jSerilotArray.length();i1++){
                    JSONObject jSLGroup = jSerilotArray.getJSONObject(i1);
                    String TMIKTAR_str = String.valueOf(jSLGroup.getString("TMIKTAR").replace("null", ""));
                    miktartoplami +=Double.valueOf(TMIKTAR_str);
                }
            }
        }catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "serilotyukle: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
        }

        if (this.trackTypes.get(Integer.valueOf(PrintSettings.getInstance().getLinePosition())).toString().equals("1")) {
            this.amounts.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
            this.serilotTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
        }
        if (this.trackTypes.get(Integer.valueOf(PrintSettings.getInstance().getLinePosition())).toString().equals("2")) {
            this.amounts.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
            this.serilotTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
        }

        this.adapter.notifyDataSetChanged();
        this.listView.setAdapter(this.adapter);
    }
    /**
     * Copies the typed text into amounts without checking it; saveDocument parses every amount and
     * refuses to save when one is not a number.
     */
    public void onAmountChanged(View v,int position) {
        EditText miktartex_tex = (v.findViewById(R.id.miktartex));
            amounts.set(position, miktartex_tex.getText().toString());

        this.adapter.notifyDataSetChanged();
        this.listView.setAdapter(this.adapter);
    }
    /**
     * Stores the full "NNN, name" text of the row's own warehouse choice, the form
     * openSerilotScreen and saveDocument expect.
     */
    public void onWarehouseChanged(View v,int position) {
        Spinner ambartex_tex = (v.findViewById(R.id.satirambar));
        warehouseCodes.set(position, ambartex_tex.getSelectedItem().toString());
    }
    public void onDataChanged() {
    }
    /**
     * Lists the units from printRowsSecondary whose UNITSETREF equals the row's unit set,
     * preselects the row's current unit (else the first), and passes the chosen name and reference
     * to updateUnit. When printRowsSecondary is null no dialog opens.
     */
    public void showUnitDialog(final int position_) {
        final List<String> birimler_Name = new ArrayList<String>();
        final List<String> birimler_Logicalref =new ArrayList<String>();
        if (PrintSettings.printRowsSecondary != null) {
            for (int i1 = 0; i1 < PrintSettings.printRowsSecondary.length(); i1++) {
                try {
                    JSONObject Objectget1 = PrintSettings.printRowsSecondary.getJSONObject(i1);
                    String NR_str = String.valueOf(Objectget1.getString("LOGICALREF").replace("null", ""));
                    String NAME_str = String.valueOf(Objectget1.getString("CODE").replace("null", ""));
                    String UNITSETREF_str = String.valueOf(Objectget1.getString("UNITSETREF").replace("null", ""));

                    if (UNITSETREF_str.equals(unitSetRefs.get(position_) )) {
                        birimler_Name.add(NAME_str);
                        birimler_Logicalref.add(NR_str);
                    }
                } catch (JSONException e1) {
                    continue;
                }
            }

            // The one-element array lets the click listener reach the dialog, which is created
            // only after the listener has been built.
            final AlertDialog [] dialog1 = {null};
            AlertDialog.Builder birimdata_builder = new AlertDialog.Builder(this);
            int checkedItem = 0;
            for (int i=0;i<birimler_Name.size();i++) {
                if (birimler_Name.get(i).equals(units.get(position_) )) {
                    checkedItem =i;
                }
            }
            birimdata_builder.setSingleChoiceItems(birimler_Name.toArray(new String[0]), checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog1[0].dismiss();//dialogu durdur
                    updateUnit(position_,birimler_Name.get(which),birimler_Logicalref.get(which));
                }
            });

            dialog1[0] = birimdata_builder.create();
            dialog1[0].show();
        }
    }
    /**
     * Asks the server for the conversion factors of the row's current unit (FACT1, FACT2) and of
     * the chosen unit (ITMUCONVFACT1, ITMUCONVFACT2), each from the item's own unit row, else the
     * unit set line, else 1. Position, unit name and unit reference are echoed back as columns so
     * handleUnitResult can apply them from the reply alone.
     */
    public void updateUnit(int position,String birimName, String birimRef) {
        try {
            String[] cambartexvalue = warehouseSpinner.getSelectedItem().toString().split(",");
            final Integer ambarno = Integer.valueOf(cambartexvalue[0]);

            PrintSettings.getInstance().getBlankLabel();
            String dbName = PrintSettings.getInstance().getAppDb();
            PrintSettings.getInstance().getBlankSuffix();
            PrintSettings.getInstance().getBlankPrefix();
            String connectionPrefix = "<#><#>" + dbName + "<#><#><#>";

            String SqlQuery = "" + "DECLARE @FACT1 float ";
            SqlQuery += "DECLARE @FACT2 float ";
            SqlQuery += "DECLARE @ITMUCONVFACT1 float ";
            SqlQuery += "DECLARE @ITMUCONVFACT2 float ";
            SqlQuery += "SET @FACT1 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='" +unitRefs.get(position)+"')  ";
            SqlQuery += "SET @FACT2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='" +unitRefs.get(position)+"')  ";
            SqlQuery += "SET @ITMUCONVFACT1 =  (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='" +birimRef+"')  ";
            SqlQuery += "SET @ITMUCONVFACT2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='" +birimRef+"')  ";
            SqlQuery += "SELECT ISNULL(@FACT1 ,1) AS FACT1, ISNULL(@FACT2, 1) AS FACT2, ISNULL(@ITMUCONVFACT1 ,1) AS ITMUCONVFACT1, ISNULL(@ITMUCONVFACT2, 1) AS ITMUCONVFACT2, ";
            SqlQuery += "POSITION="+position+",birimName='"+birimName+"', birimRef='"+birimRef+"'";

            SocketClient socketClient = new SocketClient();
            socketClient.connect(malgiriskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {

                    if (result[0].equals("error")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    return;
                }

                @Override
                public void onSuccess(String[] result) {
                    if (result[0].equals("ok")) {
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                            stoksecDialogbuilder.setTitle("Hata");
                            stoksecDialogbuilder.setMessage(result[1]);
                            stoksecDialogbuilder.setCancelable(false);
                            stoksecDialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            // Replies go to handleUnitResult, which rescales the row's order
                            // quantity and records the new unit.
                            handleUnitResult(result[1]);
                        }
                    }
                    barcodeEdit.setText("");
                }
            });

        }catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "birimguncelleEvet: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(e.getMessage());
            System.out.println(e.getStackTrace());
        }
    }
    /**
     * Applies a unit change from the echoed reply; with several rows the last one wins, and with
     * none position stays -1 and only the grid is redrawn. Only the order quantity is rescaled:
     * amounts keep their number in the new unit.
     */
    public void handleUnitResult(String dataStr) {
        JSONObject jObject, jObjectget;
        Integer i;
        Double FACT1_=1.0,FACT2_=1.0,ITMUCONVFACT1=1.0,ITMUCONVFACT2=1.0;
        Integer position =-1;Double FiyatDoluses=1.0;
        String birimName="";
        Integer birimRef=0;
        DecimalFormat DoubleFormat = new DecimalFormat("0.00##");
        try {
            jObject = new JSONObject(String.valueOf(dataStr));
            jObjectget = jObject.getJSONObject("DATA");
            JSONArray jArray = jObjectget.getJSONArray("Table");
            if (jArray != null) {
                for (i = 0; i < jArray.length(); i++) {
                     jObjectget = jArray.getJSONObject(i);
                    FACT1_=Double.valueOf(String.valueOf(jObjectget.getString("FACT1")).replace("null", "1.0").replace(" ", "1.0"));
                    FACT2_=Double.valueOf(String.valueOf(jObjectget.getString("FACT2")).replace("null", "1.0").replace(" ", "1.0"));
                    ITMUCONVFACT1=Double.valueOf(String.valueOf(jObjectget.getString("ITMUCONVFACT1")).replace("null", "1.0").replace(" ", "1.0"));
                    ITMUCONVFACT2=Double.valueOf(String.valueOf(jObjectget.getString("ITMUCONVFACT2")).replace("null", "1.0").replace(" ", "1.0"));
                    position=Integer.valueOf(String.valueOf(jObjectget.getString("POSITION")).replace("null", "0").replace(" ", "0"));
                    birimName=String.valueOf(jObjectget.getString("birimName")).replace("null", "");
                    birimRef=Integer.valueOf(String.valueOf(jObjectget.getString("birimRef")).replace("null", "0").replace(" ", "0"));
                }
            }

            // The remaining order quantity is first converted from the old unit to the main unit
            // and then into the new unit. With 24 remaining in a unit with factors 1 and 1,
            // switching to a unit with factors 1 and 12 gives 24 and then 2, stored as "2.00".
            if (position > -1) {
                //eski birimden ana birime döndürmek için gerekli
                Double SIPMIKTAR_ = Double.valueOf(orderQtys.get(position));
                SIPMIKTAR_ = (SIPMIKTAR_ / FACT1_) * FACT2_;
                //miktarı yeni birime döndürmek için gerekli
                SIPMIKTAR_ = (SIPMIKTAR_ * ITMUCONVFACT1) / ITMUCONVFACT2;
                // DecimalFormat follows the device locale, so a comma decimal separator is turned
                // back into a dot before the text is stored.
                orderQtys.set(position, String.valueOf(DoubleFormat.format(SIPMIKTAR_)).replace(",", "."));
                units.set(position, birimName);
                unitRefs.set(position,String.valueOf(birimRef));
                factor1s.set(position,String.valueOf(ITMUCONVFACT1).replace(",", "."));
                factor2s.set(position,String.valueOf(ITMUCONVFACT2).replace(",", "."));
            }
            adapter.setNotifyOnChange(true);
            this.listView.setAdapter(this.adapter);
        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("birimguncelleEvetok " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
    }

    /**
     * Fetches the order lines chosen on the order screen, whose references are in
     * PrintSettings.selectedLabels; an empty selection does nothing. The references are joined
     * with commas into an IN list, so 101 and 102 become IN(101,102), and the reply goes to
     * parseOrders.
     */
    public void loadOrders() throws InterruptedException {
        if (PrintSettings.selectedLabels.size() == 0) {
            return;
        }
        Integer i;
        String sqlLogicalRefQuery = "";
        String FISNO_str="";

        for (i = 0; i < PrintSettings.selectedLabels.size(); i++) {
            if (!sqlLogicalRefQuery.equals("")) {sqlLogicalRefQuery += ",";}
            sqlLogicalRefQuery += PrintSettings.selectedLabels.get(i);
        }

        PrintSettings.getInstance().getBlankLabel();
        String dbName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String connectionPrefix = "<#><#>" + dbName + "<#><#><#>";

        String SqlQuery = "";
        SqlQuery += "SELECT ";

        // FISNO_str is always empty here, so every returned row, and every row parseOrders
        // appends, gets an empty order number.
        SqlQuery += "FISNO='"+FISNO_str+"', ";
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
        SqlQuery += "ORFLINE.ORDFICHEREF AS ORFLINE_ORDFICHEREF, ";
        SqlQuery += "ORFLINE.DEDUCTCODE AS ORFLINE_DEDUCTCODE, ";
        SqlQuery += "ORFLINE.DEDUCTIONPART1 AS ORFLINE_DEDUCTIONPART1, ";
        SqlQuery += "ORFLINE.DEDUCTIONPART2 AS ORFLINE_DEDUCTIONPART2, ";
        // Besides line data the query returns the customer of each line, its code, title and
        // e-document flags, and the source index and branch of the order header; parseOrders uses
        // these to fill the screen header.
        SqlQuery += "ORFLINE.CLIENTREF AS FIS_CARI_LOGICALREF, ";
        SqlQuery += "FIS_CARI_CODE=(SELECT TOP 1 ISNULL(CODE,'') AS CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery += "FIS_CARI_DEFINITION_=(SELECT TOP 1 ISNULL(DEFINITION_,'') AS DEFINITION_ FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery += "FIS_CARI_PROFILEID=(SELECT TOP 1 ISNULL(PROFILEID,'') AS PROFILEID FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery += "FIS_CARI_ACCEPTEINV=(SELECT TOP 1 ISNULL(ACCEPTEINV,'') AS ACCEPTEINV FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery += "FIS_CARI_ACCEPTEDESP=(SELECT TOP 1 ISNULL(ACCEPTEDESP,'') AS ACCEPTEDESP FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery += "FIS_SOURCEINDEX=(SELECT TOP 1 ISNULL(SOURCEINDEX,'') AS SOURCEINDEX FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";
        SqlQuery += "FIS_BRANCH=(SELECT TOP 1 ISNULL(BRANCH,'') AS BRANCH FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";

        SqlQuery += "ITEM_CODE = ISNULL((SELECT CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        SqlQuery += "ITEM_NAME = ISNULL((SELECT NAME FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        SqlQuery += "ITEM_TRACKTYPE = ISNULL((SELECT TRACKTYPE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        SqlQuery += "ITEM_BIRIM=ISNULL((SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE LOGICALREF=ORFLINE.UOMREF),''), ";
        SqlQuery += "ITEM_BARCODE=ISNULL((SELECT TOP 1 BARCODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE ITEMREF=ORFLINE.STOCKREF AND LINENR=1),'') ";
        SqlQuery += "FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_ORFLINE ORFLINE WITH(NOLOCK) ";
        SqlQuery += "WHERE ORFLINE.LOGICALREF IN("+sqlLogicalRefQuery+")";

        SocketClient socketClient = new SocketClient();
        socketClient.connect(malgiriskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {

                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                    stoksecDialogbuilder.setTitle("Hata");
                    stoksecDialogbuilder.setMessage(result[1]);
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
                return;
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(malgiriskayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        return;
                    } else {
                        parseOrders(result[1]);
                    }
                }
            }
        });
    }
    /**
     * Appends one row for each order line that still has quantity left and is not already in
     * orderRefs, with both order quantity and amount set to the remainder. Customer, branch and
     * warehouse come from the last row read and are applied only when all lines belong to a single
     * order header.
     */
    public void parseOrders(String dataStr) {
        setupSwipeMenu();
        JSONObject jObject, jObjectget;

        ShipmentLineAdapter adapter = new ShipmentLineAdapter(malgiriskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, orderQtys, amounts, trackTypes, serilotTotals, warehouseCodes, new ArrayList<String>(), new ArrayList<String>(), itemAdapters);
        this.adapter=adapter;

        String CARIREF_F_str = "";
        String CRKOD_F_str = "";
        String CARI_F_str = "";
        String ACKEINV_F_str = "";
        String ACKEDESP_F_str = "";
        String FIS_SOURCEINDEX_F_str = "";
        String FIS_BRANCH_F_str = "";
        List<String> ORDFICHEREF_arrayList =new ArrayList<String>();
        try {
            jObject = new JSONObject(String.valueOf(dataStr));
            jObjectget = jObject.getJSONObject("DATA");
        }catch(Exception e) {
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            try {
                // A JSON error inside the loop shows a snackbar; rows appended before it stay, and
                // the header update below still runs.
                JSONArray jArray = new JSONObject(String.valueOf(dataStr)).getJSONObject("DATA").getJSONArray("Table");

                if (jArray != null) {
                    for (int i1 = 0; i1 < jArray.length(); i1++) {
                        JSONObject Objectget = jArray.getJSONObject(i1);

                        String ORFLINE_LOGICALREF_str1 = String.valueOf(Objectget.getString("ORFLINE_LOGICALREF").replace("null", ""));
                        String ITEMREF_str1 = String.valueOf(Objectget.getString("ORFLINE_STOCKREF").replace("null", ""));
                        String BARCODE_str1 = String.valueOf(Objectget.getString("ITEM_BARCODE").replace("null", ""));
                        String CODE_str1 = String.valueOf(Objectget.getString("ITEM_CODE").replace("null", ""));
                        String NAME_str1 = String.valueOf(Objectget.getString("ITEM_NAME").replace("null", ""));
                        String BIRIM_str1 = String.valueOf(Objectget.getString("ITEM_BIRIM").replace("null", ""));
                        String BIRIMREF_str1 = String.valueOf(Objectget.getString("ORFLINE_UOMREF").replace("null", ""));
                        String BSETREF_str1 = String.valueOf(Objectget.getString("ORFLINE_USREF").replace("null", ""));
                        String FACT1_str1 = String.valueOf(Objectget.getString("ORFLINE_UINFO1").replace("null", "1"));
                        String FACT2_str1 = String.valueOf(Objectget.getString("ORFLINE_UINFO2").replace("null", "1"));
                        String MIKTAR_str1 = String.valueOf(Objectget.getString("ORFLINE_AMOUNT").replace("null", ""));
                        String REZMIKTAR_str1 = String.valueOf(Objectget.getString("ORFLINE_SHIPPEDAMOUNT").replace("null", ""));
                        String TRACKTYPE_str1 = String.valueOf(Objectget.getString("ITEM_TRACKTYPE").replace("null", ""));
                        String KDV_str1 = String.valueOf(Objectget.getString("ORFLINE_VAT").replace("null", "0"));
                        String FISNO_str1 = String.valueOf(Objectget.getString("FISNO").replace("null", "0"));
                        String FIYAT_str1 = String.valueOf(Objectget.getString("ORFLINE_PRICE").replace("null", "0"));
                        String TUTAR_str1 = String.valueOf(Objectget.getString("ORFLINE_TOTAL").replace("null", "0"));
                        String DeductCode_str1 = String.valueOf(Objectget.getString("ORFLINE_DEDUCTCODE").replace("null", ""));
                        String DeductionPart1_str1 =String.valueOf(Objectget.getString("ORFLINE_DEDUCTIONPART1").replace("null", "2"));
                        String DeductionPart2_str1 =String.valueOf(Objectget.getString("ORFLINE_DEDUCTIONPART2").replace("null", "3"));
                        String ORDFICHEREF_str1 = String.valueOf(Objectget.getString("ORFLINE_ORDFICHEREF").replace("null", ""));
                        CARIREF_F_str = String.valueOf(Objectget.getString("FIS_CARI_LOGICALREF").replace("null", "0"));
                        CRKOD_F_str = String.valueOf(Objectget.getString("FIS_CARI_CODE").replace("null", "0"));
                        CARI_F_str = String.valueOf(Objectget.getString("FIS_CARI_DEFINITION_").replace("null", "0"));
                        String CARIPROFILID_F_str = String.valueOf(Objectget.getString("FIS_CARI_PROFILEID").replace("null", "0"));
                        ACKEINV_F_str = String.valueOf(Objectget.getString("FIS_CARI_ACCEPTEINV").replace("null", "0"));
                        ACKEDESP_F_str = String.valueOf(Objectget.getString("FIS_CARI_ACCEPTEDESP").replace("null", "0"));
                        FIS_SOURCEINDEX_F_str = String.valueOf(Objectget.getString("FIS_SOURCEINDEX").replace("null", "0"));
                        FIS_BRANCH_F_str = String.valueOf(Objectget.getString("FIS_BRANCH").replace("null", "0"));

                        if (!ORDFICHEREF_arrayList.contains(ORDFICHEREF_str1)){
                            ORDFICHEREF_arrayList.add(ORDFICHEREF_str1);
                        }

                        // The remainder is the order amount minus the shipped amount: 10 ordered
                        // and 4 shipped give "6.0" for both order quantity and amount, while fully
                        // shipped lines are skipped.
                        Double SIPMIKTAR_ = Double.valueOf(MIKTAR_str1) - Double.valueOf(REZMIKTAR_str1);
                        // kalan miktarı olan ve henüz eklenmemiş sipariş satırları
                        if (SIPMIKTAR_ > 0 && orderRefs.indexOf(ORFLINE_LOGICALREF_str1) == -1){
                            transIds.add("0");
                            this.itemRefs.add(ITEMREF_str1);
                            this.barcodes.add(BARCODE_str1);
                            this.codes.add(CODE_str1);
                            this.names.add(NAME_str1);
                            this.units.add(BIRIM_str1);
                            this.unitRefs.add(BIRIMREF_str1);
                            this.unitSetRefs.add(BSETREF_str1);
                            this.factor1s.add(FACT1_str1);
                            this.factor2s.add(FACT2_str1);
                            this.vatRates.add(KDV_str1);
                            this.orderQtys.add(String.valueOf(Double.valueOf(MIKTAR_str1) - Double.valueOf(REZMIKTAR_str1)));
                            this.amounts.add(String.valueOf(Double.valueOf(MIKTAR_str1) - Double.valueOf(REZMIKTAR_str1)));
                            this.prices.add(FIYAT_str1);
                            this.totals.add(TUTAR_str1);
                            this.trackTypes.add(TRACKTYPE_str1);
                            this.serilotTotals.add("0");
                            this.orderRefs.add(ORFLINE_LOGICALREF_str1);
                            this.orderNos.add(FISNO_str1);
                            this.deductCodes.add(DeductCode_str1);
                            this.deductPart1s.add(DeductionPart1_str1);
                            this.deductPart2s.add(DeductionPart2_str1);
                            this.serilots.add(null);
                            this.warehouseCodes.add(warehouseSpinner.getSelectedItem().toString());
                            this.itemAdapters.add(PrintSettings.getInstance().getItemAdapter());
                        }
                    }
                }
            } catch (JSONException e) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "SiparişYuklemeError: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
                System.out.println(e.getMessage());
            }

            if (itemRefs.size() > 0) {
                JSONArray array = PrintSettings.settingsArray;
            }

            // With lines from more than one order header the current customer, branch and
            // warehouse are kept, since there is no single source to take them from.
            if (ORDFICHEREF_arrayList.size()==1){
                customerCodeView.setTag(CARIREF_F_str);
                customerCodeView.setText(CRKOD_F_str);
                customerTitleView.setText(CARI_F_str);
                // The title view's tag receives the two customer flag columns joined into one
                // text.
                customerTitleView.setTag(ACKEINV_F_str + ACKEDESP_F_str);

                // The branch is found by comparing its number with FIS_BRANCH; the loop stops at
                // the first entry whose text cannot be parsed, leaving the selection unchanged.
                for (int i1 = 0; i1 < branchSpinner.getCount(); i1++) {
                    try {
                        String[] isyeritexvalue=branchSpinner.getItemAtPosition(i1).toString().split(",");
                        int isyerino = Integer.valueOf(isyeritexvalue[0]);
                        if (isyerino==Integer.valueOf(FIS_BRANCH_F_str)) {
                            branchSpinner.setSelection(i1);
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
                // Warehouses are reloaded for the chosen branch before the order's source index is
                // looked up among them.
                loadWarehouses();


                // The warehouse is matched by number against FIS_SOURCEINDEX and stops at the
                // first unparsable entry, just like the branch loop.
                for (int i2 = 0; i2 < warehouseSpinner.getCount(); i2++) {
                    try {
                        String[] cambartexvalue =warehouseSpinner.getItemAtPosition(i2).toString().split(",");
                        int ambarno = Integer.valueOf(cambartexvalue[0]);
                        if (ambarno==Integer.valueOf(FIS_SOURCEINDEX_F_str)) {
                            warehouseSpinner.setSelection(i2);
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }


            }

            this.listView.setAdapter(this.adapter);

        }catch(Exception e){
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("SiparişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
    }
}
