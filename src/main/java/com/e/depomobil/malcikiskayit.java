/*
 * Builds, edits and saves a shipment slip: header fields plus lines kept in index-aligned parallel
 * lists that ShipmentLineAdapter shows. Lines come from a stored slip (loadSlip, then
 * loadSlipDetails), from picked order lines (loadOrderLines, then onOrderLinesLoaded), or from a
 * scan or stock card pick (barcodeLookup or stockCardLookup, then onItemLoaded). Each server call
 * sends an SQL batch through SocketClient and reads result sets found under DATA in the JSON
 * reply. Child screens exchange values through PrintSettings and report back with a keyName extra
 * handled in onActivityResult. saveSlip validates, totals and rewrites the whole slip in one
 * batch.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.PrintSettings;
import app.adapter.ShipmentLineAdapter;
import app.adapter.SocketClient;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class malcikiskayit extends AppCompatActivity
{
    /**
     * Rebuilt over the same parallel lists after most changes and attached to itemListView again;
     * only some of the lists below are passed to it, the others (factors, order references, line
     * types, serial lists, order numbers) are kept only in this class.
     */
    public ShipmentLineAdapter itemAdapter;
    public SwipeMenuListView itemListView;
    public EditText fisNoEdit;
    public EditText ackDateEdit;
    public TextView customerCodeView;
    public TextView customerNameView;
    public EditText barcodeEdit;
    public Button dateButton;
    public ProgressDialog progressDialog;
    public CheckBox singleItemCheck;
    public ImageView eirImage;
    public ImageView vatImage;
    public EditText srcTcNoEdit;
    public EditText srcNameEdit;
    public EditText srcSurnameEdit;
    public EditText srcPlateEdit;
    public EditText srcTrailerEdit;
    public Spinner branchSpinner;
    public Spinner warehouseSpinner;
    public Spinner carrierSpinner;
    /**
     * transIds through unitAdapters are parallel: index i of every list describes slip line i, so
     * any add or remove must touch all of them, as confirmDeleteRow, onItemLoaded, loadSlipDetails
     * and onOrderLinesLoaded do. transIds holds "0" for lines added on this screen and the stored
     * ID for lines loaded from a slip; quantities, prices and vatRates are kept as text and parsed
     * with Double.valueOf only when saving.
     */
    public List<String> transIds = new ArrayList<String>();
    public List<String> itemRefs = new ArrayList<String>();
    public List<String> barcodes = new ArrayList<String>();
    public List<String> codes = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();
    public List<String> units = new ArrayList<String>();
    public List<String> unitRefs = new ArrayList<String>();
    public List<String> unitSetRefs = new ArrayList<String>();
    /**
     * Conversion factors of each line's unit, as text; onItemLoaded treats a stored "0" as 1 when
     * it merges a scan into a line, and onUnitUpdated replaces both when the unit changes.
     */
    public List<String> factor1s = new ArrayList<String>();
    public List<String> factor2s = new ArrayList<String>();
    public List<String> vatRates = new ArrayList<String>();
    /**
     * Remaining order quantity per line (ordered minus shipped), "0" for lines not taken from an
     * order; saveSlip compares quantities against it whenever the line's order reference is above
     * zero.
     */
    public List<String> pendingQuantities = new ArrayList<String>();
    public List<String> quantities = new ArrayList<String>();
    /**
     * Track type per line; "1" and "2" mark lines whose serial or lot rows must add up to the line
     * quantity before saveSlip sends anything, and both open the serial/lot screen when a line is
     * added or merged.
     */
    public List<String> trackTypes = new ArrayList<String>();
    /**
     * Sum of the line's serial or lot quantities as text, set by loadSlipDetails from stored rows
     * and by applySerialLots after the serial/lot screen returns.
     */
    public List<String> serialTotals = new ArrayList<String>();
    /**
     * Order line reference per line, "0" for lines not taken from an order; onOrderLinesLoaded
     * looks values up here to skip order lines already on the slip.
     */
    public List<String> orderRefs = new ArrayList<String>();
    public List<String> prices = new ArrayList<String>();
    public List<String> lineTotals = new ArrayList<String>();
    public List<String> lineTypes = new ArrayList<String>();
    /**
     * Serial or lot rows per line, null until some are chosen; each entry is an array of objects
     * with SLTRANSREF, DTRANSREF, SLREF, ITEMREF, TMIKTAR, SERILOTNOCODE, TIP and EXPDATE, the
     * same keys saveSlip reads back when writing DEPOSERILOT rows.
     */
    public List<JSONArray>serialLotLists = new ArrayList<JSONArray>();
    /**
     * Warehouse spinner text per line in the "NNN, name" form; openSerialLotScreen parses the
     * number before the comma and saveSlip stores the whole text.
     */
    public List<String> warehouseNames = new ArrayList<String>();
    public List<String> orderNumbers = new ArrayList<String>();
    /**
     * Spinner adapter per line; each entry is set to the shared adapter that fillWarehouses keeps
     * in PrintSettings.
     */
    public List<ArrayAdapter>unitAdapters = new ArrayList<ArrayAdapter>();


    Integer mPosition = 0;
    public EditText orderNoEdit;
    public TextView shipCustomerLabel;
    /**
     * Shows the ship-to customer name; its tag holds the ship-to code, while shipCustomerLabel's
     * tag holds the ship-to reference, and saveSlip writes all three into the header.
     */
    public EditText shipCustomerEdit;
    /**
     * Hold the two DEDUCTIONPART values as text, default "2" and "3", which saveSlip writes into
     * the header unchanged.
     */
    public TextView deduction1Label;
    public TextView deduction2Label;
    /**
     * Appended to the client info string that saveSlip assembles.
     */
    public String extraInfo = "";
    /**
     * SuppressLint covers MenuBuilder.setOptionalIconsVisible, a restricted AppCompat call that
     * lets the overflow menu show item icons.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
if(PrintSettings.getInstance().getEtkTop().equals("1")){
    return super.onCreateOptionsMenu(menu);
}
        // The menu resource holds the save item malcikiskaydetmenu, which onOptionsItemSelected
        // routes to saveSlip.
        getMenuInflater().inflate(R.menu.malcikiskayitmenu, menu);
 if(menu instanceof MenuBuilder) {
     MenuBuilder m = (MenuBuilder) menu;
     m.setOptionalIconsVisible(true);
    // Inspect mode keeps the menu but hides the save item, matching the disabled inputs that
    // onCreate sets up for the same mode.
    if(PrintSettings.getInstance().getInspectMode().equals("1")){
        MenuItem malcikiskaydetText =menu.findItem(R.id.malcikiskaydetmenu);
        if(malcikiskaydetText !=null){
            malcikiskaydetText.setVisible(false);
        }
    }
         }




        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Clearing EtkTop before leaving resets the order-detail flag in PrintSettings, so it does
        // not stay set after this screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            PrintSettings.getInstance().setEtkTop("");
            finish();
            super.onBackPressed();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.



        int id = item.getItemId();

        // The Up button leaves exactly like the back key, including the EtkTop reset.
        if (id == android.R.id.home){
            PrintSettings.getInstance().setEtkTop("");
            finish();
            super.onBackPressed();

            return true;
        }

        // saveSlip parses quantities, prices, VAT rates and serial quantities with Double.valueOf;
        // empty or non-numeric text throws NumberFormatException, which lands here as the "Miktar
        // Giriniz!" snackbar and ends the save before anything is sent.
        if (id == R.id.malcikiskaydetmenu) {
            try {
                saveSlip()
                ;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Miktar Giriniz!", Snackbar.LENGTH_LONG);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every child screen is started with request code 0, so replies are told apart only by the
        // keyName string extra each screen puts into its result intent.
        if(requestCode == 0)
        {
            if(resultCode == RESULT_OK)
            {
                String returnString = data.getStringExtra("keyName");
                // After a camera scan the read value is taken from PrintSettings.getFontName into
                // the barcode field and looked up at once, the same path as typing it and pressing
                // Enter.
                if (returnString.equals("readerok")) {
                    barcodeEdit = (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText(PrintSettings.getInstance().getFontName());
                    try {
                        barcodeLookup();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A stock card pick clears the barcode field; stockCardLookup reads the chosen
                // item reference from PrintSettings.getLabelSize instead of the field.
                if (returnString.equals("stokkartok")) {
                    barcodeEdit = (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText("");
                    try {
                        stockCardLookup();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A customer pick copies the chosen customer into the header fields and tags.
                if (returnString.equals("carikartok")) {

                    fillCustomerFromCard();
                }
                // The serial/lot screen left its rows and the line index in PrintSettings;
                // applySerialLots stores them on that line and updates its quantity.
                if (returnString.equals("serilottok")) {
                    barcodeEdit = (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText("");
                    applySerialLots();
                }
                // Order lines picked on the order screen are appended to the lines already
                // present, not swapped in for them.
                if (returnString.equals("siparisok")) {
                    try {
                        loadOrderLines();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A saved-slip reply reloads the slip from the server, which clears and refills
                // every line list.
                if (returnString.equals("kayitok")) {
                    try {
                        loadSlip();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views are bound and listeners attached before fillBranches,
        // fillWarehouses and fillCarriers run, and the spinners are filled before any lines load,
        // because loadSlipDetails and onOrderLinesLoaded pick branch, warehouse and carrier
        // entries that must already be in the spinners.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_malcikiskayit);
        // Portrait is forced and the screen kept on; SOFT_INPUT_ADJUST_PAN pans the window instead
        // of resizing it when the keyboard opens.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new ProgressDialog(this);
        //not:Baslik
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Mal Çıkış Kayıt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // not: TABHOST
        final TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        // TabHost.setup() must run before addTab when the TabHost comes from a layout rather than
        // a TabActivity.
        tabHost.setup();

        TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1");
        TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2");

        Resources res = getResources();
        tab1.setIndicator("Fiş", res.getDrawable(R.drawable.edit1_32));
        tab1.setContent(R.id.tab1);
        tab2.setIndicator("Detay", res.getDrawable(R.drawable.stok4_32));
        tab2.setContent(R.id.tab2);
        barcodeEdit = (EditText) findViewById(R.id.barkodtex);

        itemListView = (SwipeMenuListView) findViewById(R.id.depolist);
        singleItemCheck = (CheckBox) findViewById(R.id.tekartircek);
        // The single-item checkbox state is saved to Ayar.ini under the app's external files
        // directory, with section and key both "tekartircek_" and value "1" or "0"; a failed write
        // is ignored and the setting is then simply not kept.
        singleItemCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    Wini filedata = new Wini(new File(malcikiskayit.this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        filedata.put("tekartircek_", "tekartircek_", "1");
                    }else{
                        filedata.put("tekartircek_", "tekartircek_", "0");
                    }
                    filedata.store();

                } catch (IOException e1) {
                }
            }
        });

        // Reads the saved single-item setting back into the checkbox; an unreadable file only
        // prints its message and leaves the box as the layout set it.
        try {
            Wini filedata = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            // ini4j returns null for a missing key; String.valueOf turns that into the text "null"
            // and replace strips it to "", so a missing setting leaves the box unchecked.
            String tekartir = String.valueOf(filedata.get("tekartircek_", "tekartircek_")).replace("null", "");

            if (tekartir.equals("1")) {
                singleItemCheck.setChecked(true);
            } else {
                singleItemCheck.setChecked(false);
            }
        } catch (IOException e1) {
            System.out.println(e1.getMessage());
        }
        // Order-detail mode adds only the second tab, zeroes the list margins and hides the
        // barcode field, scan button and stock card button, so lines can't be added by scanning or
        // by stock card pick there.
        if(PrintSettings.getInstance().getEtkTop().equals("1")){
            tabHost.addTab(tab2);
            getSupportActionBar().setTitle("Sipariş Detay");
            View divider4_bttn = (View) findViewById(R.id.divider4);
            divider4_bttn.setVisibility(View.INVISIBLE);

            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) itemListView.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            itemListView.requestLayout();

            barcodeEdit.setVisibility(View.INVISIBLE);
            Button barokubutton_bttn = (Button) findViewById(R.id.barokubutton);
            barokubutton_bttn.setVisibility(View.INVISIBLE);
            Button stkkartbutton_bttn = (Button) findViewById(R.id.stkkartbutton);
            stkkartbutton_bttn.setVisibility(View.INVISIBLE);
        }else {
            tabHost.addTab(tab1);
            tabHost.addTab(tab2);
        }
        fisNoEdit = (EditText) findViewById(R.id.fisnotex);

        ackDateEdit = (EditText) findViewById(R.id.TTARIH_);
        customerCodeView = (TextView) findViewById(R.id.crkod);
        customerNameView = (TextView) findViewById(R.id.unvan);
        // Tag conventions used when saving: customerCodeView's tag is the customer reference ("0"
        // until one is chosen) and customerNameView's tag carries the customer's ACCEPTEINV and
        // ACCEPTEDESP flags concatenated, which saveSlip writes into the header.
        customerCodeView.setTag("0");
        customerCodeView.setText("");
        customerNameView.setText("");
        customerNameView.setTag("0");
        eirImage = (ImageView) findViewById(R.id.eirspic);
        vatImage = (ImageView) findViewById(R.id.afatpic2);
        shipCustomerEdit = (EditText) findViewById(R.id.sevkcarikod);
        // shipCustomerEdit's tag is the ship-to customer code and shipCustomerLabel's tag its
        // reference; they start empty and "0" and are filled from a loaded slip or a single-order
        // pick.
        shipCustomerEdit.setTag("");
        shipCustomerEdit.setText("");
        shipCustomerLabel = (TextView) findViewById(R.id.sevkcarikodlabel);
        shipCustomerLabel.setTag("0");
        deduction1Label = (TextView) findViewById(R.id.DEDUCTIONPART1label);
        deduction2Label = (TextView) findViewById(R.id.DEDUCTIONPART2label);
        // These defaults match the ISNULL defaults in the loadOrderLines query and the null
        // fallbacks used in loadSlipDetails.
        deduction1Label.setText("2");
        deduction2Label.setText("3");
        // Both flag icons stay hidden until a customer whose flag is "1" is loaded or picked.
        eirImage.setVisibility(View.INVISIBLE);
        vatImage.setVisibility(View.INVISIBLE);
        orderNoEdit = (EditText) findViewById(R.id.malcikismussipno);
        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        final int month = mcurrentTime.get(Calendar.MONTH);
        final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        final int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int dakika = mcurrentTime.get(Calendar.MINUTE);
        final int saniye = mcurrentTime.get(Calendar.SECOND);
        final String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // New slip number: "KMC", the last two digits of the year, then month, day, hour, minute
        // and second as two digits each, then the last digit of the millisecond, 16 characters in
        // all. Calendar.MONTH is zero-based, hence month + 1; at 09:05:03 and 457 ms the time part
        // reads "0905037".
        String fisno = "KMC" + year.substring(year.length() - 2) + String.format("%1$02d", (month + 1)) + String.format("%1$02d", day)+ String.format("%1$02d", saat)+ String.format("%1$02d", dakika)+ String.format("%1$02d", saniye)+ salise.substring(salise.length() - 1);
        fisNoEdit.setText(fisno);

        // With FIRMAIRSFLAG "1" the customer name tag is forced to "1", replacing the flag pair,
        // and saveSlip then also insists on a carrier.
        if (PrintSettings.getInstance().getSettingValue("FIRMAIRSFLAG").equals("1"))//FIRMA IRSALIYE KESILEBILSIN FLAG VERILIYOR
        {
            customerNameView.setTag("1");
        }



        // Driver and vehicle fields, saved as typed into the header with quotes doubled.
        srcTcNoEdit = (EditText) findViewById(R.id.SRCTCNO_);
        srcNameEdit = (EditText) findViewById(R.id.SRCADI_);
        srcSurnameEdit = (EditText) findViewById(R.id.SRCSOYADI_);
        srcPlateEdit = (EditText) findViewById(R.id.SRCPLK_);
        srcTrailerEdit = (EditText) findViewById(R.id.SRCDORSE_);
        final Button tarihbutton_bttn = (Button) findViewById(R.id.tarihbutton);
        // The button shows dd.MM.yyyy and its text is exactly what saveSlip stores as the slip
        // date, with the current HH:mm appended.
        tarihbutton_bttn.setText(String.format("%1$02d", day) + "." + String.format("%1$02d", (month + 1)) + "." + year);
        tarihbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date currently shown on the button.
                final Calendar mcurrentTime = Calendar.getInstance();
                final int year = mcurrentTime.get(Calendar.YEAR);
                final int month = mcurrentTime.get(Calendar.MONTH);
                final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

                // onDateSet also gets a zero-based month, hence month + 1 when the button text is
                // rebuilt.
                DatePickerDialog datePicker = new DatePickerDialog(malcikiskayit.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view,int year,int month,int dayOfMonth) {
                        tarihbutton_bttn.setText(String.format("%1$02d", dayOfMonth) + "." + String.format("%1$02d", (month + 1)) + "." + year);
                    }
                },
                        year, month, day);
                datePicker.setTitle("Tarih Seçiniz");
                // DatePickerDialog is its own click listener, so only the button labels change and
                // the positive button still delivers onDateSet.
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", datePicker);
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal", datePicker);
                datePicker.show();

            }
        });
        Button stkkartbutton_bttn = (Button) findViewById(R.id.stkkartbutton);
        stkkartbutton_bttn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Spinner entries read "NNN, name", so the text before the comma parses to the
                // number, e.g. "007, X" gives 7. The warehouse and branch numbers reach the stock
                // card screen through setHeaderText and setFooterText, and EtkHeight is cleared
                // before it starts.
                int ambarno = Integer.valueOf(warehouseSpinner.getSelectedItem().toString().split(",")[0]);
                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                String[] isyeritexvalue = branchSpinner.getSelectedItem().toString().split(",");
                int isyerino = Integer.valueOf(isyeritexvalue[0]);
                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                PrintSettings.getInstance().setEtkHeight("");
                Intent stokkartlarEkran = new Intent(malcikiskayit.this, stokkartlar.class);
                // Request code 0 like every child screen; its "stokkartok" reply runs
                // stockCardLookup.
                startActivityForResult(stokkartlarEkran, 0);


            }
        });
        Button barokubutton_bttn = (Button) findViewById(R.id.barokubutton);
        barokubutton_bttn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v1) {


                // The reader screen replies "readerok" and leaves the scanned value in
                // PrintSettings for onActivityResult to pick up.
                Intent barcodereaderEkran = new Intent(malcikiskayit.this, barcodereader.class);
                startActivityForResult(barcodereaderEkran, 0);

            }
        });
        // Opens the customer list; its "carikartok" reply is applied by fillCustomerFromCard.
        ImageButton caributton_bttn = (ImageButton) findViewById(R.id.caributton);
        caributton_bttn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v1) {
                Intent stokkartlarEkran = new Intent(malcikiskayit.this, carikartlar.class);
                startActivityForResult(stokkartlarEkran, 0);

            }
        });

        Button siparisbutton_bttn = (Button) findViewById(R.id.siparisbutton);
        siparisbutton_bttn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The order screen gets documentNo "1" and the current customer code in
                // documentDate; its "siparisok" reply triggers loadOrderLines.
                PrintSettings.documentNo = "1";
                PrintSettings.documentDate = customerCodeView.getText().toString();
                Intent satissiparisEkran = new Intent(malcikiskayit.this, satissiparis.class);
                startActivityForResult(satissiparisEkran, 0);

            }
        });

        itemListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });



        // The swipe menu has one item, index 0, the delete button, which setupSwipeMenu adds only
        // outside order-detail mode.
        itemListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String quest = itemAdapter.getItem(position);
                String transID = transIds.get(position);
                switch (index) {
                    case 0:
                        confirmDeleteRow(position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });


        // Dispatches on the id of the view handed in: ids serilotbutton, satirambar, miktartex and
        // mcbirimbutton run openSerialLotScreen, updateWarehouse, updateQuantity and
        // showUnitDialog for that row, and an id argument of 100 also marks the row selected in
        // the adapter.
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch((int) view.getId())

                {

                    case R.id.serilotbutton:
                        openSerialLotScreen(position);
                        break;
                    case R.id.satirambar:
                        updateWarehouse(view, position);
                        break;
                    case R.id.miktartex:
                        updateQuantity(view, position);
                        break;

                    case R.id.mcbirimbutton:


                            showUnitDialog(position);
                    break;
                    default:

                        break;
                }
                if (id == 100) {
                    itemAdapter.setSelectedPosition(position);
                }

            }

        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        branchSpinner = (Spinner) findViewById(R.id.isyeritex);
        warehouseSpinner = (Spinner) findViewById(R.id.ambartex);
        carrierSpinner = (Spinner) findViewById(R.id.tasiyicitex);
        // A branch change reloads the warehouses; fillWarehouses stores the branch it loaded for
        // in the spinner's tag, so a repeated callback for the same entry, such as the one that
        // follows setAdapter, does nothing.
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {


                if (!adapterView.getSelectedItem().equals(adapterView.getTag())) fillWarehouses();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Same tag guard; a real change copies the new header warehouse onto every line
                // and rebuilds the adapter, so warehouses chosen per line are overwritten.
                if (adapterView.getSelectedItem().equals(adapterView.getTag())) return;
                adapterView.setTag(adapterView.getSelectedItem());
                for (int u = 0; u < warehouseNames.size(); u++) {
                    warehouseNames.set(u,warehouseSpinner.getSelectedItem().toString());
                }
                itemAdapter = new ShipmentLineAdapter(malcikiskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, pendingQuantities, quantities, trackTypes, serialTotals, warehouseNames, prices, lineTotals, unitAdapters);

                itemListView.setAdapter(itemAdapter);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // These flags also switch on the matching lookups in barcodeLookup: connectionUser for the
        // IZLEKOD tracking table and connectionToken for serial/lot codes.
        if (PrintSettings.connectionUser.equals("true")) {
            String barkodtext = barcodeEdit.getHint().toString();
            barcodeEdit.setHint(barkodtext + "/İzleme Barkodu");
        }
        if (PrintSettings.connectionToken.equals("true")) {
            String barkodtext = barcodeEdit.getHint().toString();
            barcodeEdit.setHint(barkodtext + "/SerilotNo");
        }
        // On finger release the whole text is selected and the keyboard forced open; returning
        // true consumes the touch so the usual cursor placement does not undo the selection.
        barcodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event){
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    barcodeEdit.clearFocus();
                    barcodeEdit.requestFocus();
                    barcodeEdit.setSelectAllOnFocus(true);
                    barcodeEdit.selectAll();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;
                }
                return false;
            }
        });
        // Lets the field take focus from touch, which the touch listener's requestFocus relies on.
        barcodeEdit.setFocusableInTouchMode(true);
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter with text runs the lookup; barcodeLookup builds its query text before it
                // returns, so clearing the field right after does not change what is sent, and the
                // key-up Enter that follows finds the field empty. Returning true in both cases
                // keeps Enter from reaching the field.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if((barcodeEdit.getText().toString())
                            .equals(""))

                    {
                        return true;
                    }else{
                        try {
                            barcodeLookup();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        barcodeEdit.setText("");
                        return true;
                    }

                }
                return false;
            }
        });
        barcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's Done action takes the same path as the Enter key.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    if((barcodeEdit.getText().toString())
                            .equals(""))

                    {
                        return true;
                    }else {
                        try {
                            barcodeLookup();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        barcodeEdit.setText("");
                        return true;
                    }

                }
                return false;
            }

        });

        // Inspect mode makes the slip read-only: date, slip number, pickers, spinners and barcode
        // entry are all disabled.
        if (PrintSettings.getInstance().getInspectMode().equals("1")) {
            ackDateEdit.setEnabled(false);
            fisNoEdit.setEnabled(false);
            siparisbutton_bttn.setEnabled(false);
            tarihbutton_bttn.setEnabled(false);
            stkkartbutton_bttn.setEnabled(false);
            barokubutton_bttn.setEnabled(false);
            caributton_bttn.setEnabled(false);
            branchSpinner.setEnabled(false);
            warehouseSpinner.setEnabled(false);
            carrierSpinner.setEnabled(false);
            barcodeEdit.setEnabled(false);
        }

        // Branches must be filled before warehouses, which are filtered by the selected branch,
        // and carriers before any slip is loaded so its carrier can be matched.
        fillBranches();
        fillWarehouses();
        fillCarriers();
        // Order-detail mode starts from the picked order lines; otherwise loadSlip loads a stored
        // slip, or returns at once for a new one.
        if(PrintSettings.getInstance().getEtkTop().equals("1")){
            try {
                loadOrderLines();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            try {
                loadSlip();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }






    /**
     * Fills the branch spinner from PrintSettings.getBranchRows as "NNN, name" entries with NR
     * zero-padded to three digits (NR 5 becomes "005, ..."), then selects the entry equal to the
     * part of getDefaultSource before "_". With no rows the spinner is left untouched.
     */
    public void fillBranches() {
        List<String> isyeritex_arrayList = new ArrayList<>();
        final ArrayAdapter<String> isyeritex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, isyeritex_arrayList);
        isyeritex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            if (PrintSettings.getInstance().getBranchRows() == null) {

            } else {
                String NR_str = "";
                String NAME_str = "";

                for (int i = 0; i < PrintSettings.getInstance().getBranchRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getBranchRows().getJSONObject(i);
                        // getString returns the text "null" for a JSON null; replace turns it into
                        // "" here, or into a default value elsewhere in this class.
                        NR_str = Objectget.getString("NR").replace("null", "");
                        NAME_str = Objectget.getString("NAME").replace("null", "");
                        // Integer.valueOf throws NumberFormatException for an empty NR; that is
                        // not a JSONException, so it ends the whole fill in the outer catch and
                        // shows the alert.
                        int NR = Integer.valueOf(NR_str);
                        isyeritex_arrayList.add(String.format("%1$03d", NR) + ", " + NAME_str);
                    } catch (JSONException e) {

                    }
                }

                branchSpinner.setAdapter(isyeritex_arrayAdapter);
                branchSpinner.setSelection(0);
                // The default source is split on "_" into a branch part and a warehouse part that
                // are compared with whole entry text, so each part must read exactly like an entry
                // such as "001, name".
                for (int i = 0; i < branchSpinner.getCount(); i++) {
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                    if (branchSpinner.getItemAtPosition(i).equals(isyrambartexvalue[0])) {
                        branchSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }  catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            // The alert shows the message, the line number of the first stack frame and the cause.
            stoksecdialogbuilder.setMessage("İşyeriYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            // The icon is set after show() because getButton returns the button only once the
            // dialog has been created.
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Rebuilds the warehouse list for the selected branch, points every line's spinner at it and
     * attaches a new line adapter.
     */
    public void fillWarehouses() {
        // Records the branch loaded for; the branch listener compares against this tag to skip
        // repeat loads.
        branchSpinner.setTag(branchSpinner.getSelectedItem());
        List<String> ambartex_arrayList = new ArrayList<>();
        final ArrayAdapter<String> ambartex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ambartex_arrayList);
        ambartex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // If the branch text can't be parsed the number stays 0, so only warehouses with DIVISNR
        // "0" are listed.
        int isyericodeint2 = 0;
        try {
            String[] branchdata = branchSpinner.getSelectedItem().toString().split(",");
            isyericodeint2 = Integer.valueOf(branchdata[0]);
        } catch (Exception e) {

        }
        try {
            if (PrintSettings.getInstance().getWarehouseRows() == null) {

            } else {
                String NR_str = "";
                String NAME_str = "";
                String DIVISNR_str = "";

                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        NR_str = Objectget.getString("NR").replace("null", "");
                        NAME_str = Objectget.getString("NAME").replace("null", "");
                        DIVISNR_str = Objectget.getString("DIVISNR").replace("null", "");
                        int NR = Integer.valueOf(NR_str);
                        // DIVISNR is compared as plain digits, so branch "003, ..." parses to 3
                        // and matches DIVISNR "3".
                        if (DIVISNR_str.equals(String.valueOf(isyericodeint2))) {
                            ambartex_arrayList.add(String.format("%1$03d", NR) + ", " + NAME_str);
                        }
                    } catch (JSONException e) {

                    }
                }
                // The adapter is kept in PrintSettings and shared: the header spinner and every
                // line's spinner use that one object. With no warehouse rows the adapter stored
                // earlier is used again.
                PrintSettings.getInstance().setItemAdapter(ambartex_arrayAdapter);
            }

            warehouseSpinner.setAdapter(PrintSettings.getInstance().getItemAdapter());
            warehouseSpinner.setSelection(0);
            // Prefers the default warehouse: the part of getDefaultSource after "_" must equal an
            // entry's full text.
            for (int i = 0; i < warehouseSpinner.getCount(); i++) {
                String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                if (warehouseSpinner.getItemAtPosition(i).equals(isyrambartexvalue[1])) {
                    warehouseSpinner.setSelection(i);
                    break;
                }
            }
            // Every existing line is pointed at the new shared adapter so the row spinners list
            // the new branch's warehouses.
            for (int u = 0; u < unitAdapters.size(); u++) {
                unitAdapters.set(u,PrintSettings.getInstance().getItemAdapter());
            }
            // setSelection above can still reach the warehouse listener afterwards, which copies
            // the header warehouse onto every line whenever the selection differs from that
            // spinner's tag.
            itemAdapter = new ShipmentLineAdapter(malcikiskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, pendingQuantities, quantities, trackTypes, serialTotals, warehouseNames, prices, lineTotals, unitAdapters);

            itemListView.setAdapter(itemAdapter);

        }  catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("AmbarYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Fills the carrier spinner with an empty first entry followed by each CODE from
     * PrintSettings.printRows, and selects the empty entry.
     */
    public void fillCarriers() {
        List<String> tasiyicitex_arrayList = new ArrayList<>();
        final ArrayAdapter<String> tasiyicitex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tasiyicitex_arrayList);
        tasiyicitex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tasiyicitex_arrayList.add(""); // no carrier: the issue may go without one unless FIRMAIRSFLAG asks for it
        try {
            if (PrintSettings.printRows == null) {

            } else {
                String AD_str = "";
                String NO_str = "";
                for (int i = 0; i < PrintSettings.printRows.length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.printRows.getJSONObject(i);
                        AD_str = Objectget.getString("TITLE").replace("null", "");
                        NO_str = Objectget.getString("CODE").replace("null", "");
                        // Only CODE is listed; it is also what saveSlip stores and what
                        // loadSlipDetails matches when restoring a slip.
                        tasiyicitex_arrayList.add(NO_str);
                    } catch (JSONException e) {

                    }
                }
            }
            carrierSpinner.setAdapter(tasiyicitex_arrayAdapter);
            carrierSpinner.setSelection(0);

        }  catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("tasiyiciYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Asks the server for the stored slip identified by getBarValueType; an empty id means a new
     * slip and nothing is requested.
     */
    public void loadSlip() throws InterruptedException
    {
        if (PrintSettings.getInstance().getBarValueType().equals("")) {
            return;
        }

        PrintSettings.getInstance().getBlankLabel();
        String windows_share = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String clientInfo = "<#><#>" + windows_share + "<#><#><#>";

        String SqlQuery = "";
        // Three SELECTs go in one batch: the header row with the customer's ACCEPTEINV and
        // ACCEPTEDESP flags, the lines with SIPMIKTAR as the order line's AMOUNT minus
        // SHIPPEDAMOUNT or '0' when no order line matches SIPREF, and the serial/lot rows stored
        // with PLACE '3'. loadSlipDetails reads them as DATA.Table, Table1 and Table2.
        SqlQuery = SqlQuery + "SELECT "
                + "FIS.*, "
                + "ACCEPTEINV=(SELECT ISNULL(ACCEPTEINV,'0') AS ACCEPTEINV FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=FIS.CARIREF), "
                + "ACCEPTEDESP=(SELECT ISNULL(ACCEPTEDESP,'0') AS ACCEPTEDESP FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=FIS.CARIREF) "
                + "FROM " + PrintSettings.getInstance().getAppDb() + "..KMCFIS FIS WHERE FIS.ID='" + PrintSettings.getInstance().getBarValueType() + "'; ";
        SqlQuery = SqlQuery + "SELECT TRANS.*, "
                + "SIPMIKTAR=ISNULL((SELECT ISNULL((AMOUNT - SHIPPEDAMOUNT),'0') AS SIPMIKTAR FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE LOGICALREF = TRANS.SIPREF),'0') "
                + "FROM " + PrintSettings.getInstance().getAppDb() + "..KMCTRANS TRANS WHERE TRANS.FISREF='" + PrintSettings.getInstance().getBarValueType() + "'; ";
        SqlQuery = SqlQuery + "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='3' AND FISREF='" + PrintSettings.getInstance().getBarValueType() + "'; ";
        SocketClient socketClient = new SocketClient();
        // The reply arrives in the callback, not on return; transport failures come through
        // onError with result[0] equal to "error".
        socketClient.connect(malcikiskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                    stoksecdialogbuilder.setTitle("Hata");
                    stoksecdialogbuilder.setMessage(result[1]);
                    stoksecdialogbuilder.setCancelable(false);
                    stoksecdialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                    Button NegativeButton = stoksecdialogbuildershow.getButton(

                            AlertDialog.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                // An "ok" reply whose text contains "Error:" is a failed query and is shown in a
                // dialog instead of being parsed.
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                        stoksecdialogbuilder.setTitle("Hata");
                        stoksecdialogbuilder.setMessage(result[1]);
                        stoksecdialogbuilder.setCancelable(false);
                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                        Button NegativeButton = stoksecdialogbuildershow.getButton(
                                AlertDialog.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        // Parsing and list filling happen in loadSlipDetails on this callback.
                        loadSlipDetails(result[1]);
                    }

                }

            }
        });
    }

    /**
     * Installs a swipe menu creator that builds a delete item 150 wide titled "Sil"; in
     * order-detail mode the menu gets no item, so rows can't be deleted there. It is called again
     * on every line load, replacing the previous creator.
     */
    public void setupSwipeMenu(){
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {


                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(R.drawable.fat_swipe_button);
                    // set item width
                    deleteItem.setWidth(150);
                    // set title
                    deleteItem.setTitle("Sil");
                    // set title size
                    deleteItem.setTitleSize(14);
                    // set title color
                    deleteItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                    // set delete icon
                    deleteItem.setIcon(R.drawable.sil1_32);
                    // add to menu
                    if(PrintSettings.getInstance().getEtkTop().equals("1")){
                    }else{
                        menu.addMenuItem(deleteItem);
                    }

                }
            };
            itemListView.setMenuCreator(creator);
        }  catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    /**
     * Clears every line list and refills header and lines from the loadSlip reply.
     */
    public void loadSlipDetails(String response) {
        setupSwipeMenu();
        Double toplamTutar = 0d;

        fisNoEdit = (EditText) findViewById(R.id.fisnotex);
        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        final int month = mcurrentTime.get(Calendar.MONTH);
        final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        final int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int dakika = mcurrentTime.get(Calendar.MINUTE);
        final int saniye = mcurrentTime.get(Calendar.SECOND);
        final String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // A fresh slip number is set first; a header row in the reply then overwrites it with the
        // stored FISNO.
        String fisno = "KMC" + year.substring(year.length() - 2) + String.format("%1$02d", (month + 1)) + String.format("%1$02d", day)+ String.format("%1$02d", saat)+ String.format("%1$02d", dakika)+ String.format("%1$02d", saniye)+ salise.substring(salise.length() - 1);
        fisNoEdit.setText(fisno);
        dateButton = (Button) findViewById(R.id.tarihbutton);
        ackDateEdit = (EditText) findViewById(R.id.TTARIH_);

        try {
            itemAdapter = new ShipmentLineAdapter(malcikiskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, pendingQuantities, quantities, trackTypes, serialTotals, warehouseNames, prices, lineTotals, unitAdapters);
            // All parallel lists are cleared together, including those the adapter doesn't
            // receive, so their indexes stay aligned.
            transIds.clear();
            itemRefs.clear();
            barcodes.clear();
            codes.clear();
            names.clear();
            units.clear();
            unitRefs.clear();
            unitSetRefs.clear();
            factor1s.clear();
            factor2s.clear();
            vatRates.clear();
            quantities.clear();
            pendingQuantities.clear();
            trackTypes.clear();
            serialTotals.clear();
            orderRefs.clear();
            lineTypes.clear();
            serialLotLists.clear();
            warehouseNames.clear();
            prices.clear();
            lineTotals.clear();
            orderNumbers.clear();
            unitAdapters.clear();

            // A reply that is not JSON or has no DATA object leaves the slip with no lines.
            JSONObject jObjectcont = null;
            try {
                jObjectcont = new JSONObject(response);
                JSONObject contDATA = jObjectcont.getJSONObject(("DATA"));

            } catch (Exception e) {
                itemAdapter.notifyDataSetChanged();
                return;
            }

            JSONObject jObject = new JSONObject(response);

            if (jObject.has("DATA")) {
                JSONObject jObject1 = jObject.getJSONObject("DATA");
                if (jObject1.has("Table")) {
                    JSONArray jArray = jObject1.getJSONArray("Table");
                    if (jArray != null) {
                        String ACK_str = "";
                        String DRM_str = "";
                        // Each header row overwrites the same views, so with several rows the last
                        // one wins.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);
                            String ID_str = Objectget.getString("ID").replace("null","");
                            String TARIH_str = Objectget.getString("TARIH").replace("null","");
                            String FISNO_str = Objectget.getString("FISNO").replace("null","");
                            String CARIREF_str = Objectget.getString("CARIREF").replace("null","");
                            String CRKOD_str = Objectget.getString("CARIKODU").replace("null","");
                            String CARI_str = Objectget.getString("UNVAN").replace("null","");
                            String ISYERI_str = Objectget.getString("ISYERI").replace("null","");
                            String AMBAR_str = Objectget.getString("AMBAR").replace("null","");
                            ACK_str = Objectget.getString("ACK").replace("null","");
                            DRM_str = Objectget.getString("DRM").replace("null","");
                            String TASIYICI_str = Objectget.getString("TASIYICI").replace("null","");
                            // Missing flags become "0", so the name tag holds two characters such
                            // as "10"; FIRMAIRSFLAG "1" then replaces it with "1".
                            String ACCEPTEINV_str = Objectget.getString("ACCEPTEINV").replace("null","0");
                            String ACCEPTEDESP_str = Objectget.getString("ACCEPTEDESP").replace("null","0");
                            String CUSTORDNO_str = Objectget.getString("CUSTORDNO").replace("null","0");
                            String SRCTCNO_str = Objectget.getString("SRCTCNO").replace("null","0");
                            String SRCADI_str = Objectget.getString("SRCADI").replace("null","0");
                            String SRCSOYADI_str = Objectget.getString("SRCSOYADI").replace("null","0");
                            String SRCPLK_str = Objectget.getString("SRCPLK").replace("null","0");
                            String SRCDORSE_str = Objectget.getString("SRCDORSE").replace("null","0");
                            String DEDUCTIONPART1_str = Objectget.getString("DEDUCTIONPART1").replace("null","2");
                            String DEDUCTIONPART2_str = Objectget.getString("DEDUCTIONPART2").replace("null","3");
                            String SEVKCARIREF_str = Objectget.getString("SEVKCARIREF").replace("null","0");
                            String SEVKCARIKOD_str = Objectget.getString("SEVKCARIKOD").replace("null","");
                            String SEVKCARIUNVAN_str = Objectget.getString("SEVKCARIUNVAN").replace("null","");

                            fisNoEdit.setText(FISNO_str);
                            dateButton.setText(PrintSettings.getInstance().toDotDate(TARIH_str));
                            ackDateEdit.setText(ACK_str);
                            customerCodeView.setTag(CARIREF_str);
                            customerCodeView.setText(CRKOD_str);
                            customerNameView.setText(CARI_str);
                            customerNameView.setTag(ACCEPTEINV_str + ACCEPTEDESP_str);
                            orderNoEdit.setText(CUSTORDNO_str);
                            deduction1Label.setText(DEDUCTIONPART1_str);
                            deduction2Label.setText(DEDUCTIONPART2_str);
                            shipCustomerLabel.setTag(SEVKCARIREF_str);
                            shipCustomerEdit.setTag(SEVKCARIKOD_str);
                            shipCustomerEdit.setText(SEVKCARIUNVAN_str);

                            if (PrintSettings.getInstance().getSettingValue("FIRMAIRSFLAG").equals("1"))//FIRMA IRSALIYE KESILEBILSIN FLAG VERILIYOR
                            {
                                customerNameView.setTag("1");
                                fisNoEdit.setText(FISNO_str);
                            }
                            srcTcNoEdit.setText(SRCTCNO_str);
                            srcNameEdit.setText(SRCADI_str);
                            srcSurnameEdit.setText(SRCSOYADI_str);
                            srcPlateEdit.setText(SRCPLK_str);
                            srcTrailerEdit.setText(SRCDORSE_str);

                            // Both icons are hidden first so icons from an earlier customer don't
                            // stay visible.
                            vatImage.setVisibility(View.INVISIBLE);
                            eirImage.setVisibility(View.INVISIBLE);
                            if (ACCEPTEINV_str.equals("1"))
                            {
                                vatImage.setVisibility(View.VISIBLE);
                            }
                            if (ACCEPTEDESP_str.equals("1"))
                            {
                                eirImage.setVisibility(View.VISIBLE);
                            }
                            // Branch and warehouse are matched by full entry text, the same text
                            // saveSlip stored; fillWarehouses runs in between so the warehouse
                            // list belongs to the slip's branch.
                            for (int j = 0; j < branchSpinner.getCount(); j++) {
                                if (branchSpinner.getItemAtPosition(j).equals(ISYERI_str)) {
                                    branchSpinner.setSelection(j);
                                    break;
                                }
                            }
                            fillWarehouses();

                            for (int j = 0; j < warehouseSpinner.getCount(); j++) {
                                if (warehouseSpinner.getItemAtPosition(j).equals(AMBAR_str)) {
                                    warehouseSpinner.setSelection(j);

                                    break;
                                }
                            }
                            // Setting the tag to the current selection makes the warehouse
                            // listener's guard return early, so the per-line warehouses loaded
                            // below are not overwritten with the header warehouse.
                            warehouseSpinner.setTag(warehouseSpinner.getSelectedItem());

                            // An unmatched carrier code leaves the current selection in place.
                            for (int j = 0; j < carrierSpinner.getCount(); j++) {
                                if (carrierSpinner.getItemAtPosition(j).equals(TASIYICI_str)) {
                                    carrierSpinner.setSelection(j);
                                    break;
                                }
                            }

                        }

                    }
                }



                if (jObject1.has("Table1")) {
                    JSONArray jArray = jObject1.getJSONArray("Table1");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject Objectget = jArray.getJSONObject(i);
                            String TRANSID_str = Objectget.getString("ID").replace("null", "");
                            String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "");
                            String BARCODE_str = Objectget.getString("BARCODE").replace("null", "");
                            String CODE_str = Objectget.getString("CODE").replace("null", "");
                            String NAME_str = Objectget.getString("NAME").replace("null", "");
                            String BIRIM_str = Objectget.getString("BIRIM").replace("null", "");
                            String BIRIMREF_str = Objectget.getString("BIRIMREF").replace("null", "");
                            String BSETREF_str = Objectget.getString("BSETREF").replace("null", "");
                            // Missing conversion factors default to "1".
                            String FACT1_str = Objectget.getString("FACT1").replace("null", "1");
                            String FACT2_str = Objectget.getString("FACT2").replace("null", "1");
                            String KDV_str = Objectget.getString("KDV").replace("null", "0");
                            String MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "");
                            String SIPMIKTAR_str = Objectget.getString("SIPMIKTAR").replace("null", "");
                            String FIYAT_str = Objectget.getString("FIYAT").replace("null", "0");
                            String TUTAR_str = Objectget.getString("TUTAR").replace("null", "0");
                            String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "");
                            String FISREF_str = Objectget.getString("FISREF").replace("null", "");
                            String SIPREF_str = Objectget.getString("SIPREF").replace("null", "");
                            String AMBAR_str = Objectget.getString("AMBAR").replace("null", "");
                            String LINETYPE_str = Objectget.getString("LINETYPE").replace("null", "");
                            String SIPNO_str = Objectget.getString("SIPNO").replace("null", "0");


                            // Each Table1 row appends one value to every parallel list, keeping
                            // them aligned; loaded lines keep their stored ID in transIds.
                            transIds.add(TRANSID_str);
                            itemRefs.add(ITEMREF_str);
                            barcodes.add(BARCODE_str);
                            codes.add(CODE_str);
                            names.add(NAME_str);
                            units.add(BIRIM_str);
                            unitRefs.add(BIRIMREF_str);
                            unitSetRefs.add(BSETREF_str);
                            if (FACT1_str == "") {
                                factor1s.add("1");
                            } else {
                                factor1s.add(FACT1_str);
                            }
                            if (FACT2_str == "") {
                                factor2s.add("1");
                            } else {
                                factor2s.add(FACT2_str);
                            }
                            vatRates.add(KDV_str);
                            quantities.add(MIKTAR_str);
                            pendingQuantities.add(SIPMIKTAR_str);
                            trackTypes.add(TRACKTYPE_str);
                            // Serial totals start at "0" and serial lists at null, then are filled
                            // from Table2 below when it is present.
                            serialTotals.add("0");
                            orderRefs.add(SIPREF_str);
                            lineTypes.add(LINETYPE_str);
                            serialLotLists.add(null);
                            warehouseNames.add(AMBAR_str);
                            prices.add(FIYAT_str);
                            lineTotals.add(TUTAR_str);
                            orderNumbers.add(SIPNO_str);
                            unitAdapters.add(PrintSettings.getInstance().getItemAdapter());

                            // A line that came from an order disables the stock card button for
                            // this slip.
                            if(Integer.valueOf(SIPREF_str)>0){
                                final Button stkkartbutton_bttn = (Button) findViewById(R.id.stkkartbutton);
                                stkkartbutton_bttn.setEnabled(false);
                            }
                            // For each line every Table2 row is scanned for a DTRANSREF equal to
                            // the line ID; matches form the line's serial list and their MIKTAR
                            // sum becomes its serial total, e.g. rows of 2 and 3 give "5.0". A
                            // line with no match gets an empty array and "0.0".
                            if (jObject1.has("Table2")) {

                                Double serilotmiktartoplam = 0d;
                                JSONArray jArray1 = jObject1.getJSONArray("Table2");
                                JSONArray sljArray = new JSONArray();
                                for (int j = 0; j < jArray1.length(); j++) {
                                    JSONObject Objectget1 = jArray1.getJSONObject(j);

                                    if (Objectget1.getString("DTRANSREF").equals(TRANSID_str)) {
                                        String SLTRANSREF_str = Objectget1.getString("SLTRANSREF").replace("null", "");
                                        String DTRANSREF_str = Objectget1.getString("DTRANSREF").replace("null", "");
                                        String SLREF_str = Objectget1.getString("SLREF").replace("null", "");
                                        String SLITEMREF_str = Objectget1.getString("ITEMREF").replace("null", "");
                                        String TMIKTAR_str = Objectget1.getString("MIKTAR").replace("null", "");
                                        String SERILOTNOCODE_str = Objectget1.getString("SERILOT").replace("null", "");
                                        String TIP_str = Objectget1.getString("TIP").replace("null", "");
                                        String EXPDATE_str = Objectget1.getString("EXPDATE").replace("null", "");
                                        String NEW_str = Objectget1.getString("NEW").replace("null", "");
                                        String FISSLREF_str = Objectget1.getString("FISREF").replace("null", "");
                                        JSONObject jGroup = new JSONObject();
                                        jGroup.put("SLTRANSREF", SLTRANSREF_str);
                                        jGroup.put("DTRANSREF", DTRANSREF_str);
                                        jGroup.put("SLREF", SLREF_str);
                                        jGroup.put("ITEMREF", SLITEMREF_str);
                                        jGroup.put("TMIKTAR", TMIKTAR_str);
                                        jGroup.put("SERILOTNOCODE", SERILOTNOCODE_str);
                                        jGroup.put("TIP", TIP_str);
                                        jGroup.put("EXPDATE", PrintSettings.getInstance().toDotDate(EXPDATE_str));

                                        sljArray.put(jGroup);
                                        // TMIKTAR is parsed with Double.valueOf; an empty value
                                        // throws and sends the whole load to the alert below.
                                        serilotmiktartoplam += Double.valueOf(TMIKTAR_str);

                                    }
                                }
                                // The line just added is the last element, so the list's last
                                // index is its index.
                                serialLotLists.set(serialLotLists.size()-1,sljArray);
                                serialTotals.set(serialTotals.size()-1,String.valueOf(serilotmiktartoplam));
                            }
                        }
                    }
                }
                itemListView.setAdapter(itemAdapter);
            }
        }  catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("FişSatırYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Validates the slip, builds one SQL batch that replaces the stored slip, its lines and its
     * serial/lot rows, and sends it; on success it returns "kayitok" to the calling screen and
     * finishes.
     */
    public void saveSlip() throws InterruptedException {
        // not: fisler kaydediliyor
        EditText fisnotex_tex = (EditText) findViewById(R.id.fisnotex);
        EditText acktex_tex = (EditText) findViewById(R.id.TTARIH_);
        final Button tarihbutton_bttn = (Button) findViewById(R.id.tarihbutton);

        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        final int month = mcurrentTime.get(Calendar.MONTH);
        final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        final int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int dakika = mcurrentTime.get(Calendar.MINUTE);
        final int saniye = mcurrentTime.get(Calendar.SECOND);
        final String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // Current time as HH:mm, appended to the chosen date in the header.
        String saatvalue = String.format("%1$02d", saat) + ":" + String.format("%1$02d", dakika);

        // Checks run in this order and each stops the save with a snackbar: customer code and
        // name, branch, warehouse, carrier (only with FIRMAIRSFLAG "1") and at least one line.
        if (customerCodeView.getText().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Cari Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if (customerNameView.getText().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Cari Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if (branchSpinner.getSelectedItem().toString().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "İşyeri Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if (warehouseSpinner.getSelectedItem().toString().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ambar Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
    // Any exception here, such as a carrier spinner with no selected item, skips the carrier check
    // instead of blocking the save.
    try{
        if (carrierSpinner.getSelectedItem().toString().equals("") && PrintSettings.getInstance().getSettingValue("FIRMAIRSFLAG").equals("1")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Taşıyıcı Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }

    } catch (Exception e) {

    }

        if (transIds.size() <= 0) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Fiş Satırı Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }
        // The carrier code is read on its own; on failure it stays empty and an empty carrier is
        // stored.
        String tasiyicitexstr = "";
        try {
            tasiyicitexstr = carrierSpinner.getSelectedItem().toString();
        } catch (Exception e) {

        }

        PrintSettings.getInstance().getBlankLabel();
        String windows_share = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String clientInfo = "<#><#>" + windows_share + "<#><#><#>" + extraInfo + "<#>";


        Double KDVTUTAR_ = 0d;


        Double MATRAH_ = 0d;
        Double MATRAH_TOPLAM = 0d;
        Double NETTUTAR_TOPLAM = 0d;
        Double NETTUTAR_ = 0d;
        Double KDVTOPLAM_ = 0d;
        String KDVDAHILMI_ = "0";
        String KDVAYAR_ = "1.18";
        Double SATIR_MIKTAR_ = 0d;
        Double SATIR_TUTAR_ = 0d;
        DecimalFormat k = new DecimalFormat("00");
        // Header totals: each line's amount is price times quantity, tax is rate times amount /
        // 100 and net is amount plus tax. With price 12.5, quantity 4 and rate 18: amount 50, tax
        // 9, net 59, each added to its running total.
        for (int u = 0; u < transIds.size(); u++) {

            Double BRFIYAT_ = Double.valueOf(prices.get(u));
            Double MIKTAR_ = Double.valueOf(quantities.get(u));
            Double KDV_ = Double.valueOf(vatRates.get(u));
            // Per-line values are reset at the top of each pass so nothing carries over from the
            // previous line.
            KDVDAHILMI_ = "0";
            KDVTUTAR_ = 0d;
            MATRAH_ = 0d;
            NETTUTAR_ = 0d;

            // KDVAYAR_ turns a one- or two-digit rate into a multiplier string: "8" gives "1.08"
            // and "18" gives "1.18"; a rate of any other length keeps the previous value.
            if (vatRates.get(u).length() == 1) {
                KDVAYAR_ = "1.0" + String.valueOf(vatRates.get(u));
            }
            if (vatRates.get(u).length() == 2) {
                KDVAYAR_ = "1." + String.valueOf(vatRates.get(u));
            }
            Double TUTAR_ = BRFIYAT_ * MIKTAR_;
            // KDVDAHILMI_ is set to "0" for every line, so the amount is treated as the pre-tax
            // base.
            if (KDVDAHILMI_ == "0") {//KDVDAHILMI YOKSA
                MATRAH_ = TUTAR_;
                KDVTUTAR_ = Double.valueOf(vatRates.get(u)) * TUTAR_ / 100;
                NETTUTAR_ = MATRAH_ + KDVTUTAR_;
            } else if (KDVDAHILMI_ == "0") {//KDVDAHIL ISE SATIR TUTARI VE SATIR TUTARINDAN KDV HESAPLAYACAGIZ
                MATRAH_ = TUTAR_ / Double.valueOf(KDVAYAR_);
                KDVTUTAR_ = TUTAR_ / Double.valueOf(KDVAYAR_) * Double.valueOf(vatRates.get(u)) / 100;

                NETTUTAR_ = MATRAH_ + KDVTUTAR_;
            }

            // Totals accumulate as Double and are written with String.valueOf, e.g. "59.0".
            MATRAH_TOPLAM = MATRAH_TOPLAM + MATRAH_;
            KDVTOPLAM_ = KDVTOPLAM_ + KDVTUTAR_;
            NETTUTAR_TOPLAM = NETTUTAR_TOPLAM + NETTUTAR_;


        }
        // The slip is rewritten rather than updated: the header, lines and PLACE '3' serial rows
        // with this id are deleted and then inserted again. All statements travel as one batch so
        // the @FISID and @TRANSID variables can link the new rows.
        String SqlQuery = "";
        SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..KMCFIS WHERE ID='" + PrintSettings.getInstance().getBarValueType() + "'; ";
        SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..KMCTRANS WHERE FISREF='" + PrintSettings.getInstance().getBarValueType() + "'; ";
        SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='3' AND FISREF='" + PrintSettings.getInstance().getBarValueType() + "'; ";
        SqlQuery = SqlQuery + "DECLARE @FISID int ";
        SqlQuery = SqlQuery + "DECLARE @TRANSID int ";

        // VALUES has no column list, so the order of values must follow the KMCFIS column order
        // exactly; single quotes in typed text are doubled. The date goes in as "dd.MM.yyyy HH:mm"
        // and @FISID is read back with SCOPE_IDENTITY and returned as FISID.
        SqlQuery = SqlQuery + "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..KMCFIS "
                + "VALUES("
                + "'0',"
                + "'" + fisnotex_tex.getText().toString().replace("'", "''") + "',"
                + "'" + fisnotex_tex.getText().toString().replace("'", "''") + "',"
                + "'" + tarihbutton_bttn.getText() + " " + saatvalue + "',"
                + "'" + customerCodeView.getTag() + "',"
                + "'" + customerCodeView.getText().toString().replace("'", "''") + "',"
                + "'" + customerNameView.getText().toString().replace("'", "''") + "',"
                + "'" + branchSpinner.getSelectedItem().toString().replace("'", "''") + "',"
                + "'" + warehouseSpinner.getSelectedItem().toString().replace("'", "''") + "',"
                + "'" + acktex_tex.getText().toString().replace("'", "''") + "',"
                + "'0',"
                + "'0',"
                + "'" + PrintSettings.getInstance().getUserCode() + "',"
                + "'247',"
                + "'0',"//DRM
                + "'" + customerNameView.getTag() + "',"//ACCEPTEINV
                + "'0',"
                + "'0',"
                + "'0',"
                + "'0',"
                + "'0',"
                + "'0',"
                + "'0',"
                + "'0',"
                + "'0',"
                + "'" + String.valueOf(KDVTOPLAM_).replace(",", ".") + "',"
                + "'" + String.valueOf(MATRAH_TOPLAM).replace(",", ".") + "',"
                + "'" + String.valueOf(NETTUTAR_TOPLAM).replace(",", ".") + "',"

                + "'0',"
                + "'',"
                + "'',"
                + "'1',"
                + "'',"
                + "'" + srcTcNoEdit.getText().toString().replace("'", "''") + "',"
                + "'" + srcNameEdit.getText().toString().replace("'", "''") + "',"
                + "'" + srcSurnameEdit.getText().toString().replace("'", "''") + "',"
                + "'" + srcPlateEdit.getText().toString().replace("'", "''") + "',"
                + "'" + srcTrailerEdit.getText().toString().replace("'", "''") + "',"
                + "'" + tasiyicitexstr + "',"
                + "'" + orderNoEdit.getText().toString().replace("'", "''") + "',"
                + "'" + deduction1Label.getText() + "',"
                + "'" + deduction2Label.getText() + "',"
                + "'" + shipCustomerLabel.getTag() + "',"
                + "'" + shipCustomerEdit.getTag() + "',"
                + "'" + shipCustomerEdit.getText().toString().replace("'", "''") + "'"
                + "); "
                + "SET @FISID =(SELECT SCOPE_IDENTITY()); "
                + "SELECT FISID= @FISID;";

        // Second pass: order checks, line inserts and the serial/lot cross-check. A return in this
        // loop drops the batch built so far, so nothing is sent.
        Double miktartoplam = 0d;
        Double serilottoplam = 0d;
        for (int u = 0; u < transIds.size(); u++) {
            // Only lines with track type "1" or "2" count toward the quantity that serial/lot rows
            // must cover.
            if (trackTypes.get(u).equals("1") || trackTypes.get(u).equals("2")) {
                miktartoplam = miktartoplam + Double.valueOf(quantities.get(u));
            }
            // For order lines: with SIPFAZLASEVK "0" a quantity above the remaining order quantity
            // is refused (pending 10, quantity 12), and with SIPKISMISEVK "0" one below it is
            // refused (pending 10, quantity 6).
            if (Integer.valueOf(orderRefs.get(u)) > 0) {
                if ((Double.valueOf(quantities.get(u))) > (Double.valueOf(pendingQuantities.get(u))) && PrintSettings.getInstance().getSettingValue("SIPFAZLASEVK").equals("0")) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "Siparişten Fazla Miktarda Sevk Yapılamaz.!", Snackbar.LENGTH_LONG);
                    return;
                }
                if (Double.valueOf(quantities.get(u)) < Double.valueOf(pendingQuantities.get(u)) && PrintSettings.getInstance().getSettingValue("SIPKISMISEVK").equals("0")) {

                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "Kısmi Sevk Yapılamaz.!", Snackbar.LENGTH_LONG);

                    return;
                }
            }


            SATIR_MIKTAR_ = (Double.valueOf(quantities.get(u)));
            SATIR_TUTAR_ = (Double.valueOf(prices.get(u))) * SATIR_MIKTAR_;

            // Line values are positional like the header; @FISID ties the line to the header just
            // inserted, and SCOPE_IDENTITY puts the new line's id into @TRANSID for its serial
            // rows. The line amount is price times quantity again, e.g. 2.5 × 4 gives "10.0".
            SqlQuery = SqlQuery + "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..KMCTRANS "
                    + "VALUES("
                    + "'" + itemRefs.get(u) + "',"
                    + "'" + codes.get(u).replace("'", "''") + "',"
                    + "'" + names.get(u).replace("'", "''") + "',"
                    + "'" + units.get(u).replace("'", "''") + "',"
                    + "'" + unitRefs.get(u) + "',"
                    + "'" + unitSetRefs.get(u) + "',"
                    + "'" + quantities.get(u) + "',"
                    + "'" + prices.get(u) + "',"
                    + "'" + String.valueOf(SATIR_TUTAR_).replace(",", ".") + "',"
                    + "'" + vatRates.get(u) + "',"
                    + "@" + "FISID" + ","
                    + "'" + trackTypes.get(u) + "',"
                    + "'" + barcodes.get(u).replace("'", "''") + "',"
                    + "'" + PrintSettings.getInstance().getUserCode() + "',"
                    + "'" + "" + "',"//WBARKOD
                    + "'" + factor1s.get(u) + "',"
                    + "'" + factor2s.get(u) + "',"
                    + "'" + warehouseNames.get(u).replace("'", "''") + "',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'0',"
                    + "'" + orderRefs.get(u) + "',"
                    + "'" + customerCodeView.getTag() + "',"
                    + "'" + "" + "',"//izleme
                    + "'" + lineTypes.get(u) + "',"
                    + "'" + orderNumbers.get(u) + "'"
                    + "); "
                    + "SET @" + "TRANSID" + " =(SELECT SCOPE_IDENTITY()); ";
                //kac serilotsa o kadar deposerilota satir atar
                try {
                    // One DEPOSERILOT row per serial/lot entry with a quantity above zero, marked
                    // PLACE '3' and linked to @TRANSID and @FISID; those quantities add to the
                    // serial total checked below.
                    JSONArray jArray1 = serialLotLists.get(u);
                    if (jArray1 != null) {
                        String SLTRANSREF_str = "";
                        String SLREF_str = "";
                        String SLITEMREF_str = "";
                        String TMIKTAR_str = "";
                        String SERILOTNOCODE_str = "";
                        String TIP_str = "";
                        String EXPDATE_str = "";
                        Double satirserilottoplam = 0d;
                        for (int i1 = 0; i1 < jArray1.length(); i1++) {
                            JSONObject Objectget1 = jArray1.getJSONObject(i1);
                            SLTRANSREF_str = Objectget1.getString("SLTRANSREF").replace("null", "");
                            EXPDATE_str = Objectget1.getString("EXPDATE").replace("null", "");
                            SERILOTNOCODE_str = Objectget1.getString("SERILOTNOCODE").replace("null", "");
                            TIP_str = Objectget1.getString("TIP").replace("null", "");
                            TMIKTAR_str = Objectget1.getString("TMIKTAR").replace("null", "");
                            SLREF_str = Objectget1.getString("SLREF").replace("null", "");
                            SLITEMREF_str = Objectget1.getString("ITEMREF").replace("null", "");
                            if (Double.valueOf(TMIKTAR_str) > 0) {
                                SqlQuery = SqlQuery + "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT VALUES('" + SLTRANSREF_str + "',@TRANSID,'" + SLREF_str + "','" + SLITEMREF_str + "','" + TMIKTAR_str + "','" + SERILOTNOCODE_str.replace("'", "''") + "','" + TIP_str + "','0','0','3','" + EXPDATE_str + "','0',@" + "FISID" + ")";
                                satirserilottoplam = satirserilottoplam + Double.valueOf(TMIKTAR_str);
                            }
                        }
                        serilottoplam = serilottoplam + satirserilottoplam;
                    }
                } catch (JSONException e) {

                    // A malformed entry shows a snackbar but the save goes on with the rows read
                    // so far.
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "fisgonder: \n" + e.getMessage(), Snackbar.LENGTH_LONG);

                }

            }
        // Both sums are Double values compared with equals, so the tracked line quantities must
        // match the serial/lot quantities exactly, e.g. a quantity of 5 against lots of 2 and 3.
        if (!miktartoplam.equals(serilottoplam)) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Seri/Lot Numaralarında Hata Var.!", Snackbar.LENGTH_LONG);
            return;
        }
        SocketClient socketClient = new SocketClient();
        // The batch reaches the server only after every check above has passed.
        socketClient.connect(malcikiskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                    stoksecdialogbuilder.setTitle("Hata");
                    stoksecdialogbuilder.setMessage(result[1]);
                    stoksecdialogbuilder.setCancelable(false);
                    stoksecdialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                    Button NegativeButton = stoksecdialogbuildershow.getButton(
                            AlertDialog.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                        stoksecdialogbuilder.setTitle("Hata");
                        stoksecdialogbuilder.setMessage(result[1]);
                        stoksecdialogbuilder.setCancelable(false);
                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                        Button NegativeButton = stoksecdialogbuildershow.getButton(
                                AlertDialog.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        // Success hands "kayitok" back to the caller and closes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("keyName", "kayitok");
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }
            }
        });
    }


    /**
     * Resolves the text in the barcode field to one item row and hands the reply to onItemLoaded.
     */
    public void barcodeLookup() throws InterruptedException {
        // connectionTimeout is where onItemLoaded puts a serial code before opening the stock card
        // screen; it is cleared at the start of every lookup.
        PrintSettings.connectionTimeout = "";
        PrintSettings.getInstance().getBlankLabel();
        String windows_share = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String clientInfo = "<#><#>" + windows_share + "<#><#><#>";

        String SqlQuery = "";



        // Variables start at 0 or '' so the CASE chains below can test them with > 0 and != ''.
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


        // The item is resolved in priority order: a tracking code in IZLEKOD (only when
        // connectionUser is "true"), then a unit barcode, then a serial/lot code (only when
        // connectionToken is "true"); each step falls back to 0 through ISNULL.
        SqlQuery = SqlQuery + "SET @IZLEKOD_ID = ISNULL((SELECT TOP 1 ID FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE IZLEKOD='" + barcodeEdit.getText().toString().replace("'", "''") + "'),0) ";
        if (PrintSettings.connectionUser.equals("true")) {
            SqlQuery = SqlQuery + "SET @IZLEKOD_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        }
        SqlQuery = SqlQuery + "SET @BARCODE_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='" + barcodeEdit.getText().toString().replace("'", "''") + "'),0) ";
        if (PrintSettings.connectionToken.equals("true")) {
            SqlQuery = SqlQuery + "SET @SERILOT_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE CODE='" + barcodeEdit.getText().toString().replace("'", "''") + "' ORDER BY LOGICALREF DESC),0) ";
        }
        SqlQuery = SqlQuery + "SET @BARCODE_BIRIMREF= ISNULL((SELECT TOP 1 UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='" + barcodeEdit.getText().toString().replace("'", "''") + "'),0) ";

        // Barcode, quantity, unit and unit reference stored with the tracking code are read from
        // the matched IZLEKOD row; with no match they stay '' or 0.
        SqlQuery = SqlQuery + "SET @IZLEKOD_BARCODE = ISNULL((SELECT TOP 1 BARKOD FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_MIKTAR = ISNULL((SELECT TOP 1 MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BIRIM = ISNULL((SELECT TOP 1 BIRIM FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BIRIMREF = ISNULL((SELECT TOP 1 BIRIMREF FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";


        SqlQuery = SqlQuery + "SELECT ";
        SqlQuery = SqlQuery + "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery = SqlQuery + "ITEM.CODE AS CODE, ";
        SqlQuery = SqlQuery + "ITEM.NAME AS NAME, ";
        SqlQuery = SqlQuery + "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery = SqlQuery + "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery = SqlQuery + "ITEM.VAT AS KDV, ";
        SqlQuery = SqlQuery + "WBARCODESHIFT=0, ";
        SqlQuery = SqlQuery + "BIRIMLIBARKOD=0, ";
        // IZLEKODFLAG tells onItemLoaded the quantity came with the scan; SERILOTFLAGITEMSCOUNT
        // counts serial/lot rows with this code, and STOKKARTISERILOTNO echoes the scanned text so
        // it can be passed on.
        SqlQuery = SqlQuery + "IZLEKODFLAG= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN 1 ELSE 0 END, ";
        SqlQuery = SqlQuery + "SERILOTFLAGITEMSCOUNT= ISNULL((SELECT COUNT(ITEMREF) AS ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE CODE='" + barcodeEdit.getText().toString().replace("'", "''") + "'),0), ";
        SqlQuery = SqlQuery + "STOKKARTISERILOTNO= '" + barcodeEdit.getText().toString().replace("'", "''") + "' , ";

        // Conversion factors come from the item's own unit row in ITMUNITA, else the unit set
        // line, else 1, for the unit taken from the tracking code or the barcode.
        SqlQuery = SqlQuery + "ITMUCONVFACT1 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery = SqlQuery + "ITMUCONVFACT2 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";

        // The returned barcode prefers the tracking code's stored barcode, else the unit barcode
        // equal to the scanned text, else ''.
        SqlQuery = SqlQuery + "BARCODE = ISNULL(CASE WHEN @IZLEKOD_BARCODE !='' THEN @IZLEKOD_BARCODE ELSE (SELECT TOP 1 BARCODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='" + barcodeEdit.getText().toString().replace("'", "''") + "') END,''), ";

        // Quantity is the tracking code's stored quantity, otherwise 1; the unit comes from the
        // tracking code, the barcode's unit line, or the main unit of the item's unit set for a
        // serial/lot match.
        SqlQuery = SqlQuery + "MIKTAR = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_MIKTAR ELSE 1 END, ";

        SqlQuery = SqlQuery + "BIRIM = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIM WHEN @BARCODE_ITEMREF > 0 THEN (SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE LOGICALREF = @BARCODE_BIRIMREF) WHEN @SERILOT_ITEMREF > 0 THEN (SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ELSE '' END, ";
        SqlQuery = SqlQuery + "BIRIMREF = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF WHEN @SERILOT_ITEMREF > 0 THEN (SELECT TOP 1 LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ELSE 0 END ";

        // With no match the WHERE compares against 0 and the reply holds no rows.
        SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM WHERE ITEM.LOGICALREF =  CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF WHEN @SERILOT_ITEMREF > 0 THEN @SERILOT_ITEMREF ELSE 0 END; ";
        // 27, 28 and 29 prefixed barcodes carry the quantity inside the barcode
        if ((barcodeEdit.getText().toString() + "++++").substring(0, 2).equals("27") || (barcodeEdit.getText().toString() + "++++").substring(0, 2).equals("28") || (barcodeEdit.getText().toString() + "++++").substring(0, 2).equals("29")) {

            // Appending "++++" keeps substring(0, 2) from throwing on text shorter than two
            // characters ("5" becomes "5+"); for these prefixes the general query is thrown away
            // and replaced.
            SqlQuery = "";

            // Only exactly 13 digits are accepted; anything else ends with "Barkod Hatalı" and
            // sends no query.
            if (barcodeEdit.getText().toString().matches("[0-9]{13}")) {

                String eklenecekmiktar = "";
                // The first seven digits select the unit barcode (LEFT(BARCODE,7)); the quantity
                // digits are the five before the last: for 2712345001500 the last six are "001500"
                // and the quantity "00150", which SQL reads as 150.
                String barkodnoQuery = (barcodeEdit.getText().toString() + "0000000").substring(0, 7).replace("'", "''");
                try {
                    String eklenecekmiktar_str = barcodeEdit.getText().toString().substring(barcodeEdit.getText().toString().length() - 6);

                    eklenecekmiktar = eklenecekmiktar_str.substring(0, 5);
                } catch (Exception e) {

                }


                SqlQuery = SqlQuery + "Select ";
                SqlQuery = SqlQuery + "ITEM.LOGICALREF AS ITEMREF, ";
                SqlQuery = SqlQuery + "ITEM.CODE AS CODE, ";
                SqlQuery = SqlQuery + "ITEM.NAME AS NAME, ";
                SqlQuery = SqlQuery + "ITEM.TRACKTYPE AS TRACKTYPE, ";
                SqlQuery = SqlQuery + "ITEM.UNITSETREF AS BSETREF, ";
                SqlQuery = SqlQuery + "ITEM.VAT AS KDV, ";
                SqlQuery = SqlQuery + "IZLEKODFLAG= 0, ";
                SqlQuery = SqlQuery + "SERILOTFLAGITEMSCOUNT= 0, ";
                SqlQuery = SqlQuery + "STOKKARTISERILOTNO='' , ";
                // Unit and unit reference come from the unit barcode row whose first seven digits
                // match, limited to this item.
                SqlQuery = SqlQuery + "BIRIM=ISNULL((SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE LOGICALREF=(SELECT UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF)),''), ";
                SqlQuery = SqlQuery + "BIRIMREF=(SELECT TOP 1 UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF), ";
                // BIRIMLIBARKOD 1 and the barcode's WBARCODESHIFT tell onItemLoaded where to put
                // the decimal point in MIKTAR.
                SqlQuery = SqlQuery + "BIRIMLIBARKOD=1, ";
                SqlQuery = SqlQuery + "WBARCODESHIFT=(SELECT TOP 1 WBARCODESHIFT FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF), ";
                SqlQuery = SqlQuery + "MIKTAR=" + eklenecekmiktar + ", ";
                // Factors come from ITMUNITA for that unit line, default '1'.
                SqlQuery = SqlQuery + "ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF)),'1'), ";
                SqlQuery = SqlQuery + "ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='" + barkodnoQuery + "' AND ITEMREF=ITEM.LOGICALREF)),'1'), ";
                // The barcode is spliced in unquoted; the 13-digit check keeps it numeric, so it
                // comes back as a number.
                SqlQuery = SqlQuery + "BARCODE=" + barcodeEdit.getText().toString() + " ";
                SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM ";
                // Only items whose ACTIVE column is 0 and whose reference is positive can match.
                SqlQuery = SqlQuery + "WHERE ITEM.ACTIVE=0 AND ITEM.LOGICALREF>0 AND ITEM.LOGICALREF=(SELECT ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE Where LEFT(BARCODE,7)='" + barkodnoQuery + "')";

            } else {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Barkod Hatalı", Snackbar.LENGTH_LONG);
                return;
            }
        }
        SocketClient socketClient = new SocketClient();
        socketClient.connect(malcikiskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                    stoksecdialogbuilder.setTitle("Hata");
                    stoksecdialogbuilder.setMessage(result[1]);
                    stoksecdialogbuilder.setCancelable(false);
                    stoksecdialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                    Button NegativeButton = stoksecdialogbuildershow.getButton(
                            AlertDialog.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                        stoksecdialogbuilder.setTitle("Hata");
                        stoksecdialogbuilder.setMessage(result[1]);
                        stoksecdialogbuilder.setCancelable(false);
                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                        Button NegativeButton = stoksecdialogbuildershow.getButton(
                                AlertDialog.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        onItemLoaded(result[1]);
                    }
                }
                // The field is cleared after every reply that reaches onSuccess, parsed or not,
                // but not after onError.
                barcodeEdit.setText("");
            }
        });

    }
    /**
     * Loads the item picked on the stock card screen (reference from PrintSettings.getLabelSize)
     * in the same column shape barcodeLookup returns, so onItemLoaded handles both.
     */
    public void stockCardLookup() throws InterruptedException {
        PrintSettings.connectionTimeout = "";
        PrintSettings.getInstance().getBlankLabel();
        String windows_share = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String clientInfo = "<#><#>" + windows_share + "<#><#><#>";

        String SqlQuery = "";

        SqlQuery = SqlQuery + "SELECT ";
        SqlQuery = SqlQuery + "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery = SqlQuery + "ITEM.CODE AS CODE, ";
        SqlQuery = SqlQuery + "ITEM.NAME AS NAME, ";
        SqlQuery = SqlQuery + "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery = SqlQuery + "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery = SqlQuery + "ITEM.VAT AS KDV, ";
        SqlQuery = SqlQuery + "WBARCODESHIFT=0, ";
        SqlQuery = SqlQuery + "BIRIMLIBARKOD=0, ";
        SqlQuery = SqlQuery + "IZLEKODFLAG= 0, ";
        SqlQuery = SqlQuery + "SERILOTFLAGITEMSCOUNT= 0, ";
        // Fixed flags mark a plain pick: no tracking code, no serial match, no weighed barcode and
        // quantity '0'.
        SqlQuery = SqlQuery + "STOKKARTISERILOTNO= '0', ";

        // Factors come from the item's unit row for the main unit of its unit set, defaulting to
        // '1'; the barcode is the item's LINENR 1 barcode.
        SqlQuery = SqlQuery + "ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ";
        SqlQuery = SqlQuery + "ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ";

        SqlQuery = SqlQuery + "BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), ";

        SqlQuery = SqlQuery + "MIKTAR = '0', ";
        // Unit and unit reference are the main unit (MAINUNIT '1') of the item's unit set.
        SqlQuery = SqlQuery + "BIRIM = ISNULL((SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), ";
        SqlQuery = SqlQuery + "BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0') ";

        SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM WHERE ITEM.LOGICALREF ='" + PrintSettings.getInstance().getLabelSize() + "'";
        SocketClient socketClient = new SocketClient();
        socketClient.connect(malcikiskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                    stoksecdialogbuilder.setTitle("Hata");
                    stoksecdialogbuilder.setMessage(result[1]);
                    stoksecdialogbuilder.setCancelable(false);
                    stoksecdialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                    Button NegativeButton = stoksecdialogbuildershow.getButton(
                            AlertDialog.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                        stoksecdialogbuilder.setTitle("Hata");
                        stoksecdialogbuilder.setMessage(result[1]);
                        stoksecdialogbuilder.setCancelable(false);
                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                        Button NegativeButton = stoksecdialogbuildershow.getButton(
                                AlertDialog.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        onItemLoaded(result[1]);
                    }
                }
                barcodeEdit.setText("");
            }
        });
    }
    /**
     * Copies the customer chosen on the customer screen into the header when
     * PrintSettings.getPrinterPort is non-empty: getCustomerRef into customerCodeView's tag,
     * getPrinterPort into its text and getPrinterModel into the name.
     */
    public void fillCustomerFromCard() {
        if (!PrintSettings.getInstance().getPrinterPort().equals("")) {
            customerCodeView.setTag(PrintSettings.getInstance().getCustomerRef());
            customerCodeView.setText(PrintSettings.getInstance().getPrinterPort());
            customerNameView.setText(PrintSettings.getInstance().getPrinterModel());

            // The name tag becomes serverPath + protocolName, the same two-flag shape
            // loadSlipDetails builds, e.g. "1" and "0" give "10"; each "1" shows its icon.
            customerNameView.setTag(PrintSettings.serverPath + PrintSettings.protocolName);
            vatImage.setVisibility(View.INVISIBLE);
            eirImage.setVisibility(View.INVISIBLE);
            if (PrintSettings.serverPath.equals("1"))
            {
                vatImage.setVisibility(View.VISIBLE);
            }
            if (PrintSettings.protocolName.equals("1"))
            {
                eirImage.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Turns one item reply into a new line or a quantity added to an existing one, possibly
     * through the quantity dialog or the serial/lot screen.
     */
    public void onItemLoaded(String response) {
        Integer satirvarmiindex = -1;
        // One-element arrays let the quantity dialog's listeners change these values.
        final Double[] satirimiktar = { 0d };
        final Double[] girilennmiktar = { 1d };
        DecimalFormat k = new DecimalFormat("0.00##");
        setupSwipeMenu();

        // A new adapter is built over the current lists before parsing starts.
        itemAdapter = new ShipmentLineAdapter(malcikiskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, pendingQuantities, quantities, trackTypes, serialTotals, warehouseNames, prices, lineTotals, unitAdapters);
        try {
            // A reply without a DATA object is reported as "Stok Bulunamadı".
            JSONObject jObjectcont = new JSONObject(response);
            JSONObject contDATA = jObjectcont.getJSONObject(("DATA"));
        } catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", Snackbar.LENGTH_LONG);
            itemAdapter.notifyDataSetChanged();
            return;
        }

        try {

            JSONObject jObject = new JSONObject(response);

            if (jObject.has("DATA")) {
                JSONObject jObject1 = jObject.getJSONObject("DATA");
                if (jObject1.has("Table")) {
                    JSONArray jArray = jObject1.getJSONArray("Table");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);
                            String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "");
                            String BARCODE_str = Objectget.getString("BARCODE").replace("null", "");
                            String CODE_str = Objectget.getString("CODE").replace("null", "");
                            String NAME_str = Objectget.getString("NAME").replace("null", "");
                            String BIRIM_str = Objectget.getString("BIRIM").replace("null", "");
                            String BIRIMREF_str = Objectget.getString("BIRIMREF").replace("null", "");
                            String BSETREF_str = Objectget.getString("BSETREF").replace("null", "");

                            String ITMUCONVFACT1_str = Objectget.getString("ITMUCONVFACT1").replace("null", "1");
                            String ITMUCONVFACT2_str = Objectget.getString("ITMUCONVFACT2").replace("null", "1");

                            String MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "");
                            String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "0");
                            String KDV_str = Objectget.getString("KDV").replace("null", "0");
                            String IZLEKODFLAG_str = Objectget.getString("IZLEKODFLAG").replace("null", "0");
                            String SERILOTFLAGITEMSCOUNT_str = Objectget.getString("SERILOTFLAGITEMSCOUNT").replace("null", "0");
                            String STOKKARTISERILOTNO_str = Objectget.getString("STOKKARTISERILOTNO").replace("null", "0");

                            String BIRIMLIBARKOD_str = Objectget.getString("BIRIMLIBARKOD").replace("null", "0");
                            String WBARCODESHIFT_str = Objectget.getString("WBARCODESHIFT").replace("null", "0");
                            // Weighed-unit barcodes: the digits get a decimal point WBARCODESHIFT
                            // places from the right, after left-padding with zeros. With shift 3,
                            // "150" becomes "0150", then "0.150", i.e. 0.15; shift 0 leaves the
                            // value whole, "150." reading as 150.0.
                            if (BIRIMLIBARKOD_str.equals("1")) {
                                while (MIKTAR_str.length() <= Integer.valueOf(WBARCODESHIFT_str)) {
                                    MIKTAR_str = "0" + MIKTAR_str;
                                }
                                MIKTAR_str = String.valueOf(Double.valueOf((MIKTAR_str.substring(0, MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str)) + "." + MIKTAR_str.substring(MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str)))));
                            }
                            // More than one serial/lot row shares the scanned code: the stock card
                            // screen opens with the warehouse and branch numbers and the code in
                            // connectionTimeout, and nothing is added here.
                            if (Integer.valueOf(SERILOTFLAGITEMSCOUNT_str) > 1) {
                                int ambarno = Integer.valueOf(warehouseSpinner.getSelectedItem().toString().split(",")[0]);
                                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                                int isyerino = Integer.valueOf(branchSpinner.getSelectedItem().toString().split(",")[0]);
                                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                                PrintSettings.getInstance().setEtkHeight("");
                                PrintSettings.connectionTimeout = STOKKARTISERILOTNO_str;

                                Intent stokkartlarEkran = new Intent(malcikiskayit.this, stokkartlar.class);
                                startActivityForResult(stokkartlarEkran, 0);


                                return;
                            }
                            // Finds an existing line with the same item code; the loop has no
                            // break, so the last match wins, and -1 means none.
                            for (int u = 0; u < codes.size(); u++) {
                                if (codes.get(u).equals(String.valueOf(CODE_str))) {
                                    satirvarmiindex = u;
                                }
                            }
                            // Final copy used inside the quantity dialog's listener.
                            final Integer finalSatirvarmiindex = satirvarmiindex;


                            // tracking code or weighed-unit barcode: the quantity comes with the scan
                            if (IZLEKODFLAG_str.equals("1") || BIRIMLIBARKOD_str.equals("1")) {
                                // Single-item mode replaces the scanned quantity with 1.
                                if (singleItemCheck.isChecked()) {
                                    girilennmiktar[0] = 1d;
                                } else {
                                    girilennmiktar[0] = Double.valueOf(MIKTAR_str);
                                }
                                // With AYNIMALZEMEBIRLESTIR "1" the quantity joins the existing
                                // line: divided by the scanned unit's factor 1 and multiplied by
                                // its factor 2, then multiplied by the line's factor 1 and divided
                                // by its factor 2, a stored "0" counting as 1. Scanning 2 in a
                                // unit with factors 1 and 12 onto a line with factors 1 and 1 adds
                                // 24.
                                if (satirvarmiindex > -1 && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1") ) {
                                    satirimiktar[0] = Double.valueOf(quantities.get(satirvarmiindex));

                                    girilennmiktar[0] = (girilennmiktar[0] / Double.valueOf(ITMUCONVFACT1_str) * Double.valueOf(ITMUCONVFACT2_str));

                                    Float FACT1get = 1f;
                                    Float FACT2get  = 1f;
                                    if(!factor1s.get(satirvarmiindex).equals("0")){
                                        FACT1get = Float.valueOf(factor1s.get(satirvarmiindex));
                                    }
                                    if(!factor2s.get(satirvarmiindex).equals("0")){
                                        FACT2get =  Float.valueOf(factor2s.get(satirvarmiindex));
                                    }
                                    girilennmiktar[0] = (girilennmiktar[0] * FACT1get / FACT2get);

                                    quantities.set(satirvarmiindex, (String.valueOf(satirimiktar[0] + girilennmiktar[0]).replace(",", ".")));
                                    itemListView.setAdapter(itemAdapter);
                                    // A tracked line reopens the serial/lot screen so its rows can
                                    // cover the new quantity.
                                    if (trackTypes.get(satirvarmiindex).equals("1")) {
                                        openSerialLotScreen(satirvarmiindex);
                                    }
                                    if (trackTypes.get(satirvarmiindex).equals("2")) {
                                        openSerialLotScreen(satirvarmiindex);
                                    }



                                } else {
                                    try {

                                        // Otherwise a new line is appended to every parallel list:
                                        // id "0", zero price, total, pending quantity and order
                                        // reference, an empty order number, the header warehouse
                                        // and the shared spinner adapter.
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
                                        // Quantity is stored as text with "." as decimal
                                        // separator.
                                        quantities.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                                        prices.add("0");
                                        lineTotals.add("0");
                                        pendingQuantities.add("0");
                                        trackTypes.add(TRACKTYPE_str);
                                        serialTotals.add("0");
                                        orderRefs.add("0");
                                        lineTypes.add("0");
                                        orderNumbers.add("");
                                        serialLotLists.add(null);
                                        warehouseNames.add(warehouseSpinner.getSelectedItem().toString());
                                        unitAdapters.add(PrintSettings.getInstance().getItemAdapter());

                                        itemListView.setAdapter(itemAdapter);

                                        // The new line is the last one, index size - 1; tracked
                                        // items go straight to the serial/lot screen.
                                        Integer satirno = itemRefs.size();

                                        if (trackTypes.get(satirno - 1).equals("1")) {
                                            openSerialLotScreen(satirno - 1);
                                        }
                                        if (trackTypes.get(satirno - 1).equals("2")) {
                                            openSerialLotScreen(satirno - 1);
                                        }



                                    } catch (Exception e) {
                                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
                                        stoksecdialogbuilder.setTitle("Add1");
                                        stoksecdialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace() + "\n" + e.getCause());
                                        stoksecdialogbuilder.setCancelable(false);
                                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                                        AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
                                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                    }
                                }

                                // Every path ends the method inside the loop, so only the first
                                // row of the reply is ever used.
                                return;
                            }
                            // Single-item mode without a scanned quantity: quantity 1, merged or
                            // appended as in the scan path.
                            if (singleItemCheck.isChecked()) {
                                girilennmiktar[0] = 1d;
                                if (satirvarmiindex > -1 && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1") ) {
                                    satirimiktar[0] = Double.valueOf(quantities.get(satirvarmiindex));

                                    girilennmiktar[0] = (girilennmiktar[0] / Double.valueOf(ITMUCONVFACT1_str)   * Double.valueOf(ITMUCONVFACT2_str));

                                    Float FACT1get = 1f;
                                    Float FACT2get  = 1f;
                                    if(!factor1s.get(satirvarmiindex).equals("0")){
                                        FACT1get = Float.valueOf(factor1s.get(satirvarmiindex));
                                    }
                                    if(!factor2s.get(satirvarmiindex).equals("0")){
                                        FACT2get =  Float.valueOf(factor2s.get(satirvarmiindex));
                                    }
                                    girilennmiktar[0] = (girilennmiktar[0] * FACT1get / FACT2get);

                                    quantities.set(satirvarmiindex, (String.valueOf(satirimiktar[0] + girilennmiktar[0]).replace(",", ".")));
                                    itemListView.setAdapter(itemAdapter);
                                    if (trackTypes.get(satirvarmiindex).equals("1")) {
                                        openSerialLotScreen(satirvarmiindex);
                                    }
                                    if (trackTypes.get(satirvarmiindex).equals("2")) {
                                        openSerialLotScreen(satirvarmiindex);
                                    }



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
                                        quantities.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                                        prices.add("0");
                                        lineTotals.add("0");
                                        pendingQuantities.add("0");
                                        trackTypes.add(TRACKTYPE_str);
                                        serialTotals.add("0");
                                        orderRefs.add("0");
                                        lineTypes.add("0");
                                        orderNumbers.add("");
                                        serialLotLists.add(null);
                                        warehouseNames.add(warehouseSpinner.getSelectedItem().toString());
                                        unitAdapters.add(PrintSettings.getInstance().getItemAdapter());

                                        itemListView.setAdapter(itemAdapter);
                                        Integer satirno = itemRefs.size();
                                        if (trackTypes.get(satirno - 1).equals("1")) {
                                            openSerialLotScreen(satirno - 1);
                                        }
                                        if (trackTypes.get(satirno - 1).equals("2")) {
                                            openSerialLotScreen(satirno - 1);

                                        }
                                    } catch (Exception e) {
                                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
                                        stoksecdialogbuilder.setTitle("Add2");
                                        stoksecdialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace() + "\n" + e.getCause());
                                        stoksecdialogbuilder.setCancelable(false);
                                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                                        AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
                                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                    }
                                }
                                return;
                            }
                            // Tracked items are appended with quantity 1 and never merged; for
                            // track types "1" and "2" applySerialLots later replaces the quantity
                            // with the serial/lot sum.
                            if ((Integer.valueOf(TRACKTYPE_str) > 0)) {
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
                                    quantities.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                                    prices.add("0");
                                    lineTotals.add("0");
                                    pendingQuantities.add("0");
                                    trackTypes.add(TRACKTYPE_str);
                                    serialTotals.add("0");
                                    orderRefs.add("0");
                                    lineTypes.add("0");
                                    orderNumbers.add("");
                                    serialLotLists.add(null);
                                    warehouseNames.add(warehouseSpinner.getSelectedItem().toString());
                                    unitAdapters.add(PrintSettings.getInstance().getItemAdapter());

                                    itemListView.setAdapter(itemAdapter);
                                    Integer satirno = itemRefs.size();
                                    if (trackTypes.get(satirno - 1).equals("1")) {
                                        openSerialLotScreen(satirno - 1);
                                    }
                                    if (trackTypes.get(satirno - 1).equals("2")) {
                                        openSerialLotScreen(satirno - 1);
                                    }
                                } catch (Exception e) {
                                    AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
                                    stoksecdialogbuilder.setTitle("Add3");
                                    stoksecdialogbuilder.setMessage(e.getMessage() + "\n" + e.getLocalizedMessage() + "\n" + e.getCause());
                                    stoksecdialogbuilder.setCancelable(false);
                                    stoksecdialogbuilder.setPositiveButton("Tamam", null);
                                    AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
                                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                }
                                return;
                            } else {
                                // Untracked items ask for a quantity in a dialog; the line is
                                // added only when Done is pressed with a value above zero.
                                LayoutInflater inflater = getLayoutInflater();
                                final View dialogView = inflater.inflate(R.layout.miktardialog, null);
                                ((TextView) dialogView.findViewById(R.id.miktar_birimlabel)).setText(BIRIM_str);
                                ((TextView) dialogView.findViewById(R.id.miktar_kodutex)).setText(CODE_str);
                                ((TextView) dialogView.findViewById(R.id.miktar_cinsitex)).setText(NAME_str);
                                final EditText miktar_miktargiristex_Text = ((EditText) dialogView.findViewById(R.id.miktar_miktargiristex));
                                final AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setTitle("Miktar Girişi")
                                        .setView(dialogView)
                                        .create();
                                // SOFT_INPUT_STATE_VISIBLE opens the keyboard together with the
                                // dialog.
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                dialog.show();
                                miktar_miktargiristex_Text.requestFocus();
                                miktar_miktargiristex_Text.selectAll();
                                // Final copies read by the Done listener below.
                                final String finalCODE_str         = CODE_str;

                                final String finalBarcode_str         = BARCODE_str;
                                final String finalITEMREF_str         = ITEMREF_str;
                                final String finalBIRIMREF_str         = BIRIMREF_str;
                                final String finalBIRIM_str         = BIRIM_str;
                                final String finalITMUCONVFACT2_str         = ITMUCONVFACT2_str;
                                final String finalBSETREF_str         = BSETREF_str;
                                final String finalNAME_str         = NAME_str;


                                miktar_miktargiristex_Text.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // Clearing the field puts "0" back, selected, so the next
                                        // digit replaces it; that setText fires this watcher again
                                        // with non-empty text.
                                        if (miktar_miktargiristex_Text.getText().toString().length() == 0) {
                                            miktar_miktargiristex_Text.setError("Miktar Giriniz!");
                                            miktar_miktargiristex_Text.setText("0");
                                            miktar_miktargiristex_Text.selectAll();
                                        }
                                    }
                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });




                                miktar_miktargiristex_Text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        boolean handled = false;
                                        // Empty or zero input keeps the dialog open with an error;
                                        // a negative value does nothing.
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            if (miktar_miktargiristex_Text.getText().toString().length() == 0) {
                                                miktar_miktargiristex_Text.setError("Miktar Giriniz!");
                                                miktar_miktargiristex_Text.setText("0");
                                                miktar_miktargiristex_Text.requestFocus();
                                                miktar_miktargiristex_Text.selectAll();
                                            } else if (Double.valueOf(miktar_miktargiristex_Text.getText().toString()) == 0) {
                                                miktar_miktargiristex_Text.setError("Miktar Giriniz!");
                                                miktar_miktargiristex_Text.requestFocus();
                                                miktar_miktargiristex_Text.selectAll();
                                            } else if (Double.valueOf(miktar_miktargiristex_Text.getText().toString()) > 0) {
                                                girilennmiktar[0] = Double.valueOf(miktar_miktargiristex_Text.getText().toString());
                                                // Merging uses the same factor conversion as the
                                                // scan path; otherwise a new line is appended and
                                                // tracked items open the serial/lot screen.
                                                if ((finalSatirvarmiindex > -1) && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1") ) {
                                                    satirimiktar[0] = Double.valueOf(quantities.get(finalSatirvarmiindex));

                                                    girilennmiktar[0] = (girilennmiktar[0] / Double.valueOf(ITMUCONVFACT1_str) * Double.valueOf(finalITMUCONVFACT2_str));

                                                    Float FACT1get = 1f;
                                                    Float FACT2get  = 1f;
                                                    if(!factor1s.get(finalSatirvarmiindex).equals("0")){
                                                        FACT1get = Float.valueOf(factor1s.get(finalSatirvarmiindex));
                                                    }
                                                    if(!factor2s.get(finalSatirvarmiindex).equals("0")){
                                                        FACT2get =  Float.valueOf(factor2s.get(finalSatirvarmiindex));
                                                    }
                                                    girilennmiktar[0] = (girilennmiktar[0] * FACT1get / FACT2get);

                                                    quantities.set(finalSatirvarmiindex, (String.valueOf(satirimiktar[0] + girilennmiktar[0]).replace(",", ".")));
                                                    itemListView.setAdapter(itemAdapter);

                                                    // The dialog closes only after a line has been
                                                    // merged or added.
                                                    dialog.dismiss();



                                                } else {

                                                    try {

                                                        transIds.add("0");
                                                        itemRefs.add(finalITEMREF_str);
                                                        barcodes.add(finalBarcode_str);
                                                        codes.add(finalCODE_str);
                                                        names.add(finalNAME_str);
                                                        units.add(finalBIRIM_str);
                                                        unitRefs.add(finalBIRIMREF_str);
                                                        unitSetRefs.add(finalBSETREF_str);
                                                        factor1s.add(ITMUCONVFACT1_str);
                                                        factor2s.add(finalITMUCONVFACT2_str);
                                                        vatRates.add(KDV_str);
                                                        quantities.add(String.valueOf(girilennmiktar[0]).replace(",", "."));
                                                        prices.add("0");
                                                        lineTotals.add("0");
                                                        pendingQuantities.add("0");
                                                        trackTypes.add(TRACKTYPE_str);
                                                        serialTotals.add("0");
                                                        orderRefs.add("0");
                                                        lineTypes.add("0");
                                                        orderNumbers.add("");
                                                        serialLotLists.add(null);
                                                        warehouseNames.add(warehouseSpinner.getSelectedItem().toString());
                                                        unitAdapters.add(PrintSettings.getInstance().getItemAdapter());

                                                        itemListView.setAdapter(itemAdapter);
                                                        dialog.dismiss();
                                                        Integer satirno = itemRefs.size();
                                                        if (trackTypes.get(satirno - 1).equals("1")) {
                                                            openSerialLotScreen(satirno - 1);
                                                        }
                                                        if (trackTypes.get(satirno - 1).equals("2")) {
                                                            openSerialLotScreen(satirno - 1);
                                                        }



                                                    } catch (Exception e) {
                                                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                                                        stoksecdialogbuilder.setTitle("Add4");
                                                        stoksecdialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace() + "\n" + e.getCause());
                                                        stoksecdialogbuilder.setCancelable(false);
                                                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                                                        AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
                                                        Button NegativeButton = stoksecDialogbuildershow.getButton(
                                                                AlertDialog.BUTTON_POSITIVE);
                                                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                                    }
                                                }

                                            }
                                            miktar_miktargiristex_Text.requestFocus();
                                            miktar_miktargiristex_Text.selectAll();
                                            // Returning false lets the default Done handling run
                                            // as well.
                                            handled = false;
                                        }
                                        return handled;
                                    }
                                });
                                // The method returns while the dialog is still open; the line is
                                // added later from the listener.
                                return;
                            }


                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or index error ends in this alert; the adapter is still attached again
            // below.
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("FişStokYukleme1");
            stoksecdialogbuilder.setMessage(e.getMessage() + "\n" + e.getStackTrace() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
        // Reached only when no path returned early, such as an empty Table or an error.
        itemListView.setAdapter(itemAdapter);
    }
    /**
     * Asks for confirmation, then removes the row at position from every parallel list in one go;
     * a list added to this class must be removed here too or the indexes drift apart.
     */
    public void confirmDeleteRow(int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Onay");
        dialog.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        dialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {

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
                quantities.remove(position);
                prices.remove(position);
                lineTotals.remove(position);
                pendingQuantities.remove(position);
                trackTypes.remove(position);
                serialTotals.remove(position);
                orderRefs.remove(position);
                lineTypes.remove(position);
                orderNumbers.remove(position);
                serialLotLists.remove(position);
                warehouseNames.remove(position);
                unitAdapters.remove(position);
                // A new adapter is built over the shortened lists and attached.
                itemAdapter = new ShipmentLineAdapter(malcikiskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, pendingQuantities, quantities, trackTypes, serialTotals, warehouseNames, prices, lineTotals, unitAdapters);

                itemListView.setAdapter(itemAdapter);
            }
        });
        dialog.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {
            }
        });
        // The icons are set after show() because getButton returns the buttons only once the
        // dialog has been created.
        final AlertDialog stoksecDialogbuildershow = dialog.show();

        Button NegativeButton = stoksecDialogbuildershow.getButton(
                AlertDialog.BUTTON_NEGATIVE);
        Button PositiveButton = stoksecDialogbuildershow.getButton(
                AlertDialog.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }
    /**
     * Hands one line to the serial/lot screen through PrintSettings: line id via setTopMargin,
     * track type via setPriceLabel, item reference via setPageWidth, unit reference via
     * setCopyCount, unit name via setPaperType, warehouse number via setLeftMargin and row index
     * via setLinePosition, plus its current serial list, place "3" and quantity.
     */
    public void openSerialLotScreen(int position) {
        // The line's warehouse text "NNN, name" gives the number, e.g. "002, ..." gives 2.
        int ambarno = Integer.valueOf(warehouseNames.get(position).split(",")[0]);
        PrintSettings.getInstance().setTopMargin(transIds.get(position));
        PrintSettings.getInstance().setPriceLabel(trackTypes.get(position));
        PrintSettings.getInstance().setPageWidth(itemRefs.get(position));
        PrintSettings.getInstance().setCopyCount(unitRefs.get(position));
        PrintSettings.getInstance().setPaperType(units.get(position));
        PrintSettings.getInstance().setLeftMargin(String.valueOf(ambarno));
        // The row index comes back through getLinePosition in applySerialLots, so the line must
        // still sit at that index when the screen returns.
        PrintSettings.getInstance().setLinePosition(String.valueOf(position));

        PrintSettings.getInstance().setLineSerialLots(serialLotLists.get(position));
        PrintSettings.getInstance().setSerialLotPlace("3");
        // lineQuantity is a static field that receives the quantity already parsed as a number.
        PrintSettings.lineQuantity = Double.valueOf(quantities.get(position));
        Intent deposerilotEkran = new Intent(malcikiskayit.this, deposerilot.class);
        startActivityForResult(deposerilotEkran, 0);
    }
    /**
     * Stores the returned rows on the line whose index is in getLinePosition and sums their
     * TMIKTAR.
     */
    public void applySerialLots() {
        Double miktartoplami = 0d;

        serialLotLists.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()),PrintSettings.getInstance().getLineSerialLots());

        try {
            JSONArray jArray1 = PrintSettings.getInstance().getLineSerialLots();
            if (jArray1 == null) {

            } else {
                for (int i1 = 0; i1 < jArray1.length(); i1++) {
                    JSONObject Objectget1 = jArray1.getJSONObject(i1);
                    String TMIKTAR_str = Objectget1.getString("TMIKTAR").replace("null", "");
                    miktartoplami = miktartoplami + Double.valueOf(TMIKTAR_str);
                }
            }
        } catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "serilotyukle: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
        }
        // Track type "1" takes the sum as a decimal ("3.5" from 1.5 and 2), track type "2" its
        // integer part ("3"); other types keep their quantity, and a parse error above still lets
        // these updates run with the partial sum.
        if (trackTypes.get(Integer.valueOf(PrintSettings.getInstance().getLinePosition())).toString().equals("1")) {
            quantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
            serialTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
        }
        if (trackTypes.get(Integer.valueOf(PrintSettings.getInstance().getLinePosition())).toString().equals("2")) {
            quantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
            serialTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
        }
        // notifyDataSetChanged followed by setAdapter redraws the rows with the new quantity and
        // serial total.
        itemAdapter.notifyDataSetChanged();
        itemListView.setAdapter(itemAdapter);

    }
    /**
     * Copies the row's quantity text into quantities unchanged; it is parsed only when saving,
     * where bad text stops the save with "Miktar Giriniz!".
     */
    public void updateQuantity(View view, int position) {

        EditText miktartex_tex = (EditText) view.findViewById(R.id.miktartex);
        //update in selected position
        quantities.set(position, String.valueOf(miktartex_tex.getText().toString()));
        itemAdapter.notifyDataSetChanged();
        itemListView.setAdapter(itemAdapter);
    }
    /**
     * Stores the row spinner's selected text as that line's warehouse; a later header warehouse
     * change overwrites it.
     */
    public void updateWarehouse(View view, int position) {
        Spinner ambartex_tex = (Spinner) view.findViewById(R.id.satirambar);
        warehouseNames.set(position, ambartex_tex.getSelectedItem().toString());
    }
    /**
     * Lists the units from PrintSettings.printRowsSecondary whose UNITSETREF equals the line's
     * unit set; with no rows no dialog is shown.
     */
    public void showUnitDialog(int position_) {
        List<String> birimler_Name = new ArrayList<>();
        List<String> birimler_Logicalref = new ArrayList<>();
        String NR_str = "";
        String NAME_str = "";
        String UNITSETREF_str = "";
        if (PrintSettings.printRowsSecondary == null) {

        } else {
            for (int i1 = 0; i1 < PrintSettings.printRowsSecondary.length(); i1++) {
                try {
                    JSONObject Objectget1 = PrintSettings.printRowsSecondary.getJSONObject(i1);
                    NR_str = Objectget1.getString("LOGICALREF").replace("null", "");
                    NAME_str = Objectget1.getString("CODE").replace("null", "");
                    UNITSETREF_str = Objectget1.getString("UNITSETREF").replace("null", "");
                    if (UNITSETREF_str.equals(unitSetRefs.get(position_))) {
                        birimler_Name.add(NAME_str);
                        birimler_Logicalref.add(NR_str);
                    }
                } catch (JSONException e) {

                }
            }
            // The dialog is created after its click listener, so the listener reaches it through a
            // one-element array.
            final AlertDialog[] dialog1 = { null };
            final AlertDialog.Builder birimdata_builder = new AlertDialog.Builder(malcikiskayit.this);
            Integer unitCheck = 0;

            // Preselects the entry whose code equals the line's current unit, otherwise the first.
            for (int u = 0; u < birimler_Name.size(); u++) {
                if (birimler_Name.get(u).equals(units.get(position_))) {
                    unitCheck = u;
                }
            }
            birimdata_builder.setSingleChoiceItems(birimler_Name.toArray(new String[0]), unitCheck, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog1[0].dismiss();
                    // Picking a unit closes the dialog and asks the server for the conversion
                    // factors.
                    updateUnit(position_, birimler_Name.get(which), birimler_Logicalref.get(which));
                }
            });
            dialog1[0] = birimdata_builder.create();
            dialog1[0].show();
        }
    }
    /**
     * Fetches conversion factors for the line's current unit (FACT1, FACT2) and for the new one
     * (ITMUCONVFACT1, ITMUCONVFACT2), each from the item's unit row, else the unit set line, else
     * 1.
     */
    public void updateUnit(int position, String birimName, String birimRef) {
        try {

            // The header warehouse number is parsed first; a failure here shows the
            // "birimguncelleEvet" snackbar and sends nothing.
            String[] cambartexvalue = warehouseSpinner.getSelectedItem().toString().split(",");
            Integer cambarkod_text = Integer.valueOf(cambartexvalue[0]);
            PrintSettings.getInstance().getBlankLabel();
            String windows_share = PrintSettings.getInstance().getAppDb();
            PrintSettings.getInstance().getBlankSuffix();
            PrintSettings.getInstance().getBlankPrefix();
            String clientInfo = "<#><#>" + windows_share + "<#><#><#>";

            String SqlQuery = "";



            SqlQuery = SqlQuery + "" +
                    "DECLARE @FACT1 float ";
            SqlQuery = SqlQuery + "DECLARE @FACT2 float ";
            SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT1 float ";
            SqlQuery = SqlQuery + "DECLARE @ITMUCONVFACT2 float ";

            SqlQuery = SqlQuery + "SET @FACT1 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + itemRefs.get(position) + "') WHERE UNIT.LOGICALREF='" + unitRefs.get(position) + "')  ";
            SqlQuery = SqlQuery + "SET @FACT2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + itemRefs.get(position) + "') WHERE UNIT.LOGICALREF='" + unitRefs.get(position) + "')  ";

            SqlQuery = SqlQuery + "SET @ITMUCONVFACT1 =  (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + itemRefs.get(position) + "') WHERE UNIT.LOGICALREF='" + birimRef + "')  ";
            SqlQuery = SqlQuery + "SET @ITMUCONVFACT2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + itemRefs.get(position) + "') WHERE UNIT.LOGICALREF='" + birimRef + "')  ";

            // ISNULL turns a missing unit row into factor 1.
            SqlQuery = SqlQuery + "SELECT " +
                    "ISNULL(@FACT1 ,1) AS FACT1, ISNULL(@FACT2, 1) AS FACT2, ISNULL(@ITMUCONVFACT1 ,1) AS ITMUCONVFACT1, ISNULL(@ITMUCONVFACT2, 1) AS ITMUCONVFACT2, ";
            // Row index, unit name and unit reference are echoed in the reply so onUnitUpdated
            // knows which line to change.
            SqlQuery = SqlQuery + "POSITION=" + position + ",birimName='" + birimName + "', birimRef='" + birimRef + "'";


            SocketClient socketClient = new SocketClient();
            socketClient.connect(malcikiskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

                @Override
                public void onError(String[] result) {
                    if (result[0].equals("error")) {
                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                        stoksecdialogbuilder.setTitle("Hata");
                        stoksecdialogbuilder.setMessage(result[1]);
                        stoksecdialogbuilder.setCancelable(false);
                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                        Button NegativeButton = stoksecdialogbuildershow.getButton(
                                AlertDialog.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }

                @Override
                public void onSuccess(String[] result) {
                    if (result[0].equals("ok")) {
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                            stoksecdialogbuilder.setTitle("Hata");
                            stoksecdialogbuilder.setMessage(result[1]);
                            stoksecdialogbuilder.setCancelable(false);
                            stoksecdialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                            Button NegativeButton = stoksecdialogbuildershow.getButton(
                                    AlertDialog.BUTTON_POSITIVE);
                            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            // The reply goes to onUnitUpdated; the barcode field is cleared either
                            // way.
                            onUnitUpdated(result[1]);
                        }

                    }
                    barcodeEdit.setText("");


                }
            });


        } catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "birimguncelleEvet: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(e.getMessage());
            System.out.println(e.getStackTrace());
        }

    }
    /**
     * Applies a unit change: converts the line's pending order quantity to the new unit and stores
     * the new unit, reference and factors; the entered quantity is left as it was.
     */
    public void onUnitUpdated(String response) {
        Double ITMUCONVFACT1 = 1d;
        Double ITMUCONVFACT2 = 1d;
        Double FACT1_ = 1d;
        Double FACT2_ = 1d;
        Integer position = -1;
        Double MIKTAR_ = 1d;
        String birimName = "";
        Integer birimRef = 0;
        DecimalFormat k = new DecimalFormat("0.00##");
        try {

            JSONObject jObject = new JSONObject(response);
            if (jObject.has("DATA")) {
                JSONObject jObject1 = jObject.getJSONObject("DATA");
                if (jObject1.has("Table")) {
                    JSONArray jArray = jObject1.getJSONArray("Table");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {


                            JSONObject Objectget = jArray.getJSONObject(i);

                            // Null factors read as 1.0.
                            FACT1_ = Double.valueOf(Objectget.getString("FACT1").replace("null", "1.0").replace(" ", "1.0"));
                            FACT2_ = Double.valueOf(Objectget.getString("FACT2").replace("null", "1.0").replace(" ", "1.0"));
                            ITMUCONVFACT1 = Double.valueOf(Objectget.getString("ITMUCONVFACT1").replace("null", "1.0").replace(" ", "1.0"));
                            ITMUCONVFACT2 = Double.valueOf(Objectget.getString("ITMUCONVFACT2").replace("null", "1.0").replace(" ", "1.0"));

                            // The echoed position, name and reference are read back from the reply
                            // row.
                            position = Integer.valueOf(Objectget.getString("POSITION").replace("null", "0").replace(" ", "0"));
                            birimName = String.valueOf(Objectget.getString("birimName").replace("null", ""));
                            birimRef = Integer.valueOf(Objectget.getString("birimRef").replace("null", "0").replace(" ", "0"));
                        }

                    }
                    // position stays -1 when the reply has no row, and then nothing changes.
                    if (position > -1) {
                        // convert the pending order quantity from the old unit to the new one
                        Double SIPMIKTAR_ = Double.valueOf(pendingQuantities.get(position));
                        // The pending quantity goes to the base through the old factors, then into
                        // the new unit: 24 with old factors 1 and 1 and new factors 1 and 12 gives
                        // 2, stored as "2.00".
                        SIPMIKTAR_ = SIPMIKTAR_ / FACT1_ * FACT2_;
                        SIPMIKTAR_ = SIPMIKTAR_ * ITMUCONVFACT1 / ITMUCONVFACT2;

                        // DecimalFormat "0.00##" keeps two to four decimals and follows the
                        // default locale, so a comma separator is turned into "." before storing.
                        pendingQuantities.set(position, (String.valueOf(k.format((SIPMIKTAR_))).replace(",", ".")));
                        units.set(position, birimName);
                        unitRefs.set(position, String.valueOf(birimRef));

                        factor1s.set(position, String.valueOf(ITMUCONVFACT1).replace(",", "."));
                        factor2s.set(position, String.valueOf(ITMUCONVFACT2).replace(",", "."));
                    }

                }

            }
            itemAdapter.setNotifyOnChange(true);
            itemListView.setAdapter(itemAdapter);


        } catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("birimguncelleEvetok " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    /**
     * Loads the order lines whose references are in PrintSettings.selectedLabels; nothing happens
     * when the list is empty.
     */
    public void loadOrderLines() throws InterruptedException
    {
        if (PrintSettings.selectedLabels.size() == 0) {
            return;
        }
        String FISNO_str = "";
        String SqlLogıcalrefQuery = "";
        // References are joined with commas for the IN clause, e.g. 101 and 205 give "101,205".
        for (int i = 0; i < PrintSettings.selectedLabels.size(); i++) {
            if (!SqlLogıcalrefQuery.equals("")) {
                SqlLogıcalrefQuery = SqlLogıcalrefQuery + ",";

            }
            SqlLogıcalrefQuery = SqlLogıcalrefQuery + PrintSettings.selectedLabels.get(i);
        }
        PrintSettings.getInstance().getBlankLabel();
        String windows_share = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String clientInfo = "<#><#>" + windows_share + "<#><#><#>";

        String SqlQuery = "";
        SqlQuery = SqlQuery + "SELECT ";
        // FISNO is always '' here, so lines taken from orders get an empty order number.
        SqlQuery = SqlQuery + "FISNO='" + FISNO_str + "', ";
        SqlQuery = SqlQuery + "ORFLINE.LOGICALREF AS ORFLINE_LOGICALREF, ";
        SqlQuery = SqlQuery + "ORFLINE.STOCKREF AS ORFLINE_STOCKREF, ";
        SqlQuery = SqlQuery + "ORFLINE.LINETYPE AS ORFLINE_LINETYPE, ";
        SqlQuery = SqlQuery + "ORFLINE.LINENO_ AS ORFLINE_LINENO_, ";
        SqlQuery = SqlQuery + "ORFLINE.GLOBTRANS AS ORFLINE_GLOBTRANS, ";
        SqlQuery = SqlQuery + "ORFLINE.AMOUNT AS ORFLINE_AMOUNT, ";
        SqlQuery = SqlQuery + "ORFLINE.SHIPPEDAMOUNT AS ORFLINE_SHIPPEDAMOUNT, ";
        SqlQuery = SqlQuery + "ORFLINE.PRICE AS ORFLINE_PRICE, ";
        SqlQuery = SqlQuery + "ORFLINE.TOTAL AS ORFLINE_TOTAL, ";
        SqlQuery = SqlQuery + "ORFLINE.VAT AS ORFLINE_VAT, ";
        SqlQuery = SqlQuery + "ORFLINE.VATAMNT AS ORFLINE_VATAMNT, ";
        SqlQuery = SqlQuery + "ORFLINE.VATMATRAH AS ORFLINE_VATMATRAH, ";
        SqlQuery = SqlQuery + "ORFLINE.UOMREF AS ORFLINE_UOMREF, ";
        SqlQuery = SqlQuery + "ORFLINE.USREF AS ORFLINE_USREF, ";
        SqlQuery = SqlQuery + "ORFLINE.UINFO1 AS ORFLINE_UINFO1, ";
        SqlQuery = SqlQuery + "ORFLINE.UINFO2 AS ORFLINE_UINFO2, ";
        SqlQuery = SqlQuery + "ORFLINE.VATINC AS ORFLINE_VATINC, ";
        SqlQuery = SqlQuery + "ORFLINE.SOURCEINDEX AS ORFLINE_SOURCEINDEX, ";
        SqlQuery = SqlQuery + "ORFLINE.BRANCH AS ORFLINE_BRANCH, ";
        SqlQuery = SqlQuery + "ORFLINE.LINENET AS ORFLINE_LINENET, ";
        SqlQuery = SqlQuery + "ORFLINE.PARENTLNREF AS ORFLINE_PARENTLNREF, ";
        SqlQuery = SqlQuery + "ORFLINE.ORDFICHEREF AS ORFLINE_ORDFICHEREF, ";
        SqlQuery = SqlQuery + "ORFLINE.CLIENTREF AS FIS_CARI_LOGICALREF, ";
        // Besides the line itself, each row repeats customer, order header and item data: customer
        // code, name and flags, the order's source index, branch, RECVREF and deduction parts,
        // ship-to code and name, and item code, name, track type, unit code and first barcode.
        SqlQuery = SqlQuery + "FIS_CARI_CODE=(SELECT TOP 1 ISNULL(CODE,'') AS CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery = SqlQuery + "FIS_CARI_DEFINITION_=(SELECT TOP 1 ISNULL(DEFINITION_,'') AS DEFINITION_ FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery = SqlQuery + "FIS_CARI_PROFILEID=(SELECT TOP 1 ISNULL(PROFILEID,'') AS PROFILEID FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery = SqlQuery + "FIS_CARI_ACCEPTEINV=(SELECT TOP 1 ISNULL(ACCEPTEINV,'') AS ACCEPTEINV FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery = SqlQuery + "FIS_CARI_ACCEPTEDESP=(SELECT TOP 1 ISNULL(ACCEPTEDESP,'') AS ACCEPTEDESP FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=ORFLINE.CLIENTREF), ";
        SqlQuery = SqlQuery + "FIS_SOURCEINDEX=(SELECT TOP 1 ISNULL(SOURCEINDEX,'') AS SOURCEINDEX FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";
        SqlQuery = SqlQuery + "FIS_BRANCH=(SELECT TOP 1 ISNULL(BRANCH,'') AS BRANCH FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";
        SqlQuery = SqlQuery + "FIS_RECVREF=(SELECT TOP 1 ISNULL(RECVREF,'0') AS BRANCH FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";

        SqlQuery = SqlQuery + "FIS_DEDUCTIONPART1=(SELECT TOP 1 ISNULL(DEDUCTIONPART1,'2') AS DEDUCTIONPART1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";
        SqlQuery = SqlQuery + "FIS_DEDUCTIONPART2=(SELECT TOP 1 ISNULL(DEDUCTIONPART2,'3') AS DEDUCTIONPART2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF), ";
        SqlQuery = SqlQuery + "FIS_SEVKCARIKOD=ISNULL((SELECT TOP 1 CODE AS CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=(SELECT TOP 1 RECVREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF)),''), ";
        SqlQuery = SqlQuery + "FIS_SEVKCARIUNVAN=ISNULL((SELECT TOP 1 DEFINITION_ AS DEFINITION_ FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_CLCARD WHERE LOGICALREF=(SELECT TOP 1 RECVREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFICHE WHERE LOGICALREF=ORFLINE.ORDFICHEREF)),''), ";
        SqlQuery = SqlQuery + "ITEM_CODE = ISNULL((SELECT CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        SqlQuery = SqlQuery + "ITEM_NAME = ISNULL((SELECT NAME FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        SqlQuery = SqlQuery + "ITEM_TRACKTYPE = ISNULL((SELECT TRACKTYPE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS WHERE LOGICALREF=ORFLINE.STOCKREF),''), ";
        SqlQuery = SqlQuery + "ITEM_BIRIM=ISNULL((SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE LOGICALREF=ORFLINE.UOMREF),''), ";

        SqlQuery = SqlQuery + "ITEM_BARCODE=ISNULL((SELECT TOP 1 BARCODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE ITEMREF=ORFLINE.STOCKREF AND LINENR=1),'') ";

        // WITH(NOLOCK) reads the order lines without waiting on locks held by other sessions.
        SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE ORFLINE WITH(NOLOCK) WHERE ORFLINE.LOGICALREF IN(" + SqlLogıcalrefQuery + ")";
        SocketClient socketClient = new SocketClient();
        socketClient.connect(malcikiskayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {

            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                    stoksecdialogbuilder.setTitle("Hata");
                    stoksecdialogbuilder.setMessage(result[1]);
                    stoksecdialogbuilder.setCancelable(false);
                    stoksecdialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                    Button NegativeButton = stoksecdialogbuildershow.getButton(
                            AlertDialog.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(malcikiskayit.this);
                        stoksecdialogbuilder.setTitle("Hata");
                        stoksecdialogbuilder.setMessage(result[1]);
                        stoksecdialogbuilder.setCancelable(false);
                        stoksecdialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecdialogbuildershow = stoksecdialogbuilder.show();
                        Button NegativeButton = stoksecdialogbuildershow.getButton(
                                AlertDialog.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        onOrderLinesLoaded(result[1]);
                    }

                }

            }
        });
    }
    /**
     * Appends the returned order lines to the current ones and, when they all come from one order,
     * fills the header from that order.
     */
    public void onOrderLinesLoaded(String response) {
        setupSwipeMenu();

        itemAdapter = new ShipmentLineAdapter(malcikiskayit.this, transIds, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, vatRates, pendingQuantities, quantities, trackTypes, serialTotals, warehouseNames,prices, lineTotals, unitAdapters);

        // not: fis satirlari yuklendi
        String FIS_CARI_LOGICALREF ="";
        String FIS_CARI_CODE ="";
        String FIS_CARI_DEFINITION_ ="";

        String FIS_CARI_ACCEPTEINV ="";
        String FIS_CARI_ACCEPTEDESP ="";
        String FIS_SOURCEINDEX = "";
        String FIS_BRANCH = "";
        String FIS_DEDUCTIONPART1 = "2";
        String FIS_DEDUCTIONPART2 = "3";
        String FIS_RECVREF = "0";
        String FIS_SEVKCARIKOD = "";
        String FIS_SEVKCARIUNVAN = "";

        List<String> ORDFICHEREF = new ArrayList<String>();

        // A reply without DATA leaves the lines unchanged.
        try {
            JSONObject jObjectcont = new JSONObject(response);
            JSONObject contDATA = jObjectcont.getJSONObject(("DATA"));


        } catch (Exception e) {
            itemAdapter.notifyDataSetChanged();
            return;
        }
        // mPosition is reset to -1 on every order load.
        mPosition = -1;
        Double siptutartoplami_ = 0d;
        Double siptutarsatir_ = 0d;

        try {
            JSONObject jObject = new JSONObject(response);
            JSONObject jObject1 = jObject.getJSONObject("DATA");
            JSONArray jArray = jObject1.getJSONArray("Table");
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject Objectget = jArray.getJSONObject(i);


                    String ORFLINE_LOGICALREF_str = Objectget.getString("ORFLINE_LOGICALREF").replace("null", "");
                    String ITEMREF_str = Objectget.getString("ORFLINE_STOCKREF").replace("null", "");
                    String BARCODE_str = Objectget.getString("ITEM_BARCODE").replace("null", "");
                    String CODE_str = Objectget.getString("ITEM_CODE").replace("null", "");
                    String NAME_str = Objectget.getString("ITEM_NAME").replace("null", "");
                    String BIRIM_str = Objectget.getString("ITEM_BIRIM").replace("null", "");
                    String BIRIMREF_str = Objectget.getString("ORFLINE_UOMREF").replace("null", "");
                    String BSETREF_str = Objectget.getString("ORFLINE_USREF").replace("null", "");
                    String FACT1_str = Objectget.getString("ORFLINE_UINFO1").replace("null", "1");
                    String FACT2_str = Objectget.getString("ORFLINE_UINFO2").replace("null", "1");
                    String ORFLINE_AMOUNT_str = Objectget.getString("ORFLINE_AMOUNT").replace("null", "");
                    String ORFLINE_SHIPPEDAMOUNT_str = Objectget.getString("ORFLINE_SHIPPEDAMOUNT").replace("null", "");
                    String TRACKTYPE_str = Objectget.getString("ITEM_TRACKTYPE").replace("null", "");

                    String VAT_str = Objectget.getString("ORFLINE_VAT").replace("null", "0");
                    String LINETYPE_str = Objectget.getString("ORFLINE_LINETYPE").replace("null", "0");
                    String FISNO_str = Objectget.getString("FISNO").replace("null", "0");
                    String ORFLINE_PRICE_str = Objectget.getString("ORFLINE_PRICE").replace("null", "0");
                    String ORFLINE_TOTAL_str = Objectget.getString("ORFLINE_TOTAL").replace("null", "0");

                    String ORFLINE_ORDFICHEREF_str = Objectget.getString("ORFLINE_ORDFICHEREF").replace("null", "");
                    // Header values are overwritten per row, so the last row's order supplies
                    // them.
                    FIS_CARI_LOGICALREF = Objectget.getString("FIS_CARI_LOGICALREF").replace("null", "0");
                    FIS_CARI_CODE = Objectget.getString("FIS_CARI_CODE").replace("null", "0");
                    FIS_CARI_DEFINITION_ = Objectget.getString("FIS_CARI_DEFINITION_").replace("null", "0");
                    String FIS_CARI_PROFILEID = Objectget.getString("FIS_CARI_PROFILEID").replace("null", "0");
                    FIS_CARI_ACCEPTEINV = Objectget.getString("FIS_CARI_ACCEPTEINV").replace("null", "0");
                    FIS_CARI_ACCEPTEDESP = Objectget.getString("FIS_CARI_ACCEPTEDESP").replace("null", "0");
                    FIS_SOURCEINDEX = Objectget.getString("FIS_SOURCEINDEX").replace("null", "0");
                    FIS_BRANCH = Objectget.getString("FIS_BRANCH").replace("null", "0");

                    FIS_DEDUCTIONPART1 = Objectget.getString("FIS_DEDUCTIONPART1").replace("null", "0");
                    FIS_DEDUCTIONPART2 = Objectget.getString("FIS_DEDUCTIONPART2").replace("null", "0");
                    FIS_RECVREF = Objectget.getString("FIS_RECVREF").replace("null", "0");
                    FIS_SEVKCARIKOD = Objectget.getString("FIS_SEVKCARIKOD").replace("null", "");
                    FIS_SEVKCARIUNVAN = Objectget.getString("FIS_SEVKCARIUNVAN").replace("null", "");

                    // Every returned row counts toward the set of orders, including rows skipped
                    // below.
                    if (!ORDFICHEREF.contains(ORFLINE_ORDFICHEREF_str)) {//eklenmemiş ise ekle
                        ORDFICHEREF.add(ORFLINE_ORDFICHEREF_str);
                    }

                    // only order lines with a remaining quantity that are not yet on the slip
                    Double SIPMIKTAR_Hesaplama = Double.valueOf(ORFLINE_AMOUNT_str) - Double.valueOf(ORFLINE_SHIPPEDAMOUNT_str);
                    // Remaining quantity is AMOUNT minus SHIPPEDAMOUNT, e.g. 10 - 4 gives 6.0,
                    // used as both pending and initial quantity; order lines already in orderRefs
                    // and lines with nothing left are skipped.
                    if (SIPMIKTAR_Hesaplama > 0 && orderRefs.indexOf(ORFLINE_LOGICALREF_str) == -1) {
                        transIds.add("0");
                        itemRefs.add(ITEMREF_str);
                        barcodes.add(BARCODE_str);
                        codes.add(CODE_str);
                        names.add(NAME_str);
                        units.add(BIRIM_str);
                        unitRefs.add(BIRIMREF_str);
                        unitSetRefs.add(BSETREF_str);
                        factor1s.add(FACT1_str);
                        factor2s.add(FACT2_str);
                        vatRates.add(VAT_str);
                        pendingQuantities.add(String.valueOf(Double.valueOf(ORFLINE_AMOUNT_str) - Double.valueOf(ORFLINE_SHIPPEDAMOUNT_str)));
                        quantities.add(String.valueOf(Double.valueOf(ORFLINE_AMOUNT_str) - Double.valueOf(ORFLINE_SHIPPEDAMOUNT_str)));
                        prices.add(ORFLINE_PRICE_str);
                        lineTotals.add(ORFLINE_TOTAL_str);
                        trackTypes.add(TRACKTYPE_str);
                        serialTotals.add("0");
                        orderRefs.add(ORFLINE_LOGICALREF_str);
                        lineTypes.add(LINETYPE_str);
                        orderNumbers.add(FISNO_str);
                        serialLotLists.add(null);
                        // Each new line takes the header warehouse and the shared spinner adapter.
                        warehouseNames.add(warehouseSpinner.getSelectedItem().toString());
                        unitAdapters.add(PrintSettings.getInstance().getItemAdapter());
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error shows a snackbar and still goes on to the header step and the adapter;
            // any other error stops after the alert.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "SiparişYuklemeError: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(e.getMessage());
        } catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("SiparişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        try {
            // Header fields change only when exactly one order is involved; lines from several
            // orders keep the current customer, branch and warehouse.
            if (ORDFICHEREF.size() == 1) {
                customerCodeView.setTag(FIS_CARI_LOGICALREF);
                customerCodeView.setText(FIS_CARI_CODE);
                customerNameView.setText(FIS_CARI_DEFINITION_);
                customerNameView.setTag(FIS_CARI_ACCEPTEINV + FIS_CARI_ACCEPTEDESP);
                vatImage.setVisibility(View.INVISIBLE);
                eirImage.setVisibility(View.INVISIBLE);
                // Deduction values fall back to "0" when null here, while the query already
                // substitutes '2' and '3'.
                deduction1Label.setText(FIS_DEDUCTIONPART1);
                deduction2Label.setText(FIS_DEDUCTIONPART2);

                shipCustomerLabel.setTag(FIS_RECVREF);
                shipCustomerEdit.setTag(FIS_SEVKCARIKOD);
                shipCustomerEdit.setText(FIS_SEVKCARIUNVAN);
                if (FIS_CARI_ACCEPTEINV.equals("1"))
                {
                    vatImage.setVisibility(View.VISIBLE);
                }
                if (FIS_CARI_ACCEPTEDESP.equals("1"))
                {
                    eirImage.setVisibility(View.VISIBLE);
                }
                try {
                    // Branch and warehouse are matched by the number parsed from "NNN, name"
                    // against FIS_BRANCH and FIS_SOURCEINDEX; fillWarehouses runs between them so
                    // the warehouse list fits the new branch, and parse failures just leave the
                    // current selection.
                    for (int i = 0; i < branchSpinner.getCount(); i++) {
                        String s = (String) branchSpinner.getItemAtPosition(i).toString();
                        String[] branchdata = s.split(",");
                        int isyerino = Integer.valueOf(branchdata[0]);
                        if (isyerino == Integer.valueOf(FIS_BRANCH)) {
                            branchSpinner.setSelection(i);
                            break;
                        }
                    }
                    fillWarehouses();
                } catch (Exception e) {

                }
                try {

                    for (int i = 0; i < warehouseSpinner.getCount(); i++) {
                        String s = (String) warehouseSpinner.getItemAtPosition(i).toString();
                        String[] ambardata = s.split(",");
                        int ambarno = Integer.valueOf(ambardata[0]);
                        if (ambarno == Integer.valueOf(FIS_SOURCEINDEX)) {
                            warehouseSpinner.setSelection(i);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
            // The adapter is attached again whether or not the header changed.
            itemListView.setAdapter(itemAdapter);
        } catch (Exception e) {
            AlertDialog.Builder stoksecdialogbuilder = new AlertDialog.Builder(this);
            stoksecdialogbuilder.setTitle("Dikkat");
            stoksecdialogbuilder.setMessage("SiparişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecdialogbuilder.setCancelable(false);
            stoksecdialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecdialogbuilder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

        }

    }
}
