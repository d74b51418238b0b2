package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.LineAdapter;
import app.adapter.PrintSettings;
import app.adapter.SocketClient;
import app.adapter.UnitChangeCancelListener;
import app.adapter.UnitChangeConfirmListener;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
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
 * Every list field holds one string per row, and index i in every list describes the same row. Any
 * code that adds, removes or reorders rows must touch every list the same way, and ids.size()
 * serves as the row count throughout. Numbers are kept as text and parsed with Double.valueOf or
 * Integer.valueOf only when needed.
 */
public class sayimkayit extends AppCompatActivity {
    /**
     * Swipe-enabled list on the detail tab; it is given the adapter again with setAdapter after
     * each load, add, delete or recalculation.
     */
    public SwipeMenuListView lineListView;
    /**
     * Rebuilt over the same list fields by loadReceiptData, addStockItems and confirmDelete, and
     * refreshed by the edit handlers.
     */
    public LineAdapter lineAdapter;
    /**
     * Replaced later in onCreate by a configured non-cancelable spinner dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Scan or type field; queryBarcode reads its text while building the query, and the field is
     * cleared afterwards.
     */
    public EditText barcodeEdit;
    /**
     * Free-text note; saved with single quotes doubled and filled from ACK when a receipt loads.
     */
    public EditText ackEdit;
    /**
     * Shows the receipt date as dd.MM.yyyy text, and that text, not a date object, is what gets
     * saved.
     */
    public Button dateButton;
    /**
     * Prefilled with a generated number in onCreate and overwritten by FISNO when an existing
     * receipt loads.
     */
    public EditText receiptNoEdit;
    /**
     * Entries read "NNN, NAME"; the number before the comma is parsed wherever a branch number is
     * needed, and saveReceipt stores the full text.
     */
    public Spinner branchSpinner;
    /**
     * Filled by loadWarehouses with only the warehouses of the selected branch, in the same "NNN,
     * NAME" form.
     */
    public Spinner warehouseSpinner;
    /**
     * Row index of the pending unit change, set by updateUnit and read by applyUnitUpdate when the
     * server reply arrives.
     */
    public int selectedPosition;

    /**
     * "0" for rows added on the device; loaded rows keep the server ID. Elsewhere only its size is
     * used, as the row count.
     */
    public List<String> ids = new ArrayList<String>();
    /**
     * lastMessage for rows added here, FISREF for loaded rows; saveReceipt does not send it.
     */
    public List<String> receiptRefs = new ArrayList<String>();
    /**
     * Group number shared by a main row and its lot rows. addStockItems picks an unused value, and
     * confirmDelete, markParentLines, onCountChanged and the unit change all group rows by parsing
     * it as an integer.
     */
    public List<String> parentLines = new ArrayList<String>();
    /**
     * "0" marks the main row of a group; lot rows are numbered from "1" upward in the order they
     * were added.
     */
    public List<String> lineNumbers = new ArrayList<String>();
    public List<String> itemRefs = new ArrayList<String>();
    public List<String> codes = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();
    public List<String> units = new ArrayList<String>();
    public List<String> unitRefs = new ArrayList<String>();
    public List<String> unitSetRefs = new ArrayList<String>();
    /**
     * On-hand amount for the row; applyUnitUpdate recalculates it in the chosen unit for the whole
     * group.
     */
    public List<String> stockQuantities = new ArrayList<String>();
    /**
     * Entered count; onCountChanged stores it with any comma turned into a dot.
     */
    public List<String> countQuantities = new ArrayList<String>();
    public List<String> lotTransRefs = new ArrayList<String>();
    public List<String> slRefs = new ArrayList<String>();
    public List<String> lotNos = new ArrayList<String>();
    public List<String> lotNames = new ArrayList<String>();
    /**
     * Lot remaining amount (KMIKTAR); lot rows compare the count against it instead of against the
     * stock amount.
     */
    public List<String> remainingQuantities = new ArrayList<String>();
    /**
     * Over- and under-count results as two-decimal strings. On a main row with lots they hold the
     * sums of its lot rows.
     */
    public List<String> excessQuantities = new ArrayList<String>();
    public List<String> shortageQuantities = new ArrayList<String>();
    public List<String> trackTypes = new ArrayList<String>();
    public List<String> prices = new ArrayList<String>();
    public List<String> amounts = new ArrayList<String>();
    public List<String> vatRates = new ArrayList<String>();
    /**
     * Conversion factors of the row's current unit, "1" when none is known; applyUnitUpdate
     * overwrites both for the whole group.
     */
    public List<String> factors1 = new ArrayList<String>();
    public List<String> factors2 = new ArrayList<String>();
    /**
     * Full warehouse spinner text at the time the row was added or loaded; openLotEntry takes the
     * part before the first comma.
     */
    public List<String> warehouses = new ArrayList<String>();
    public List<String> vatAmounts = new ArrayList<String>();
    public List<String> taxBases = new ArrayList<String>();
    public List<String> netAmounts = new ArrayList<String>();
    public List<String> totalDiscounts = new ArrayList<String>();
    /**
     * Written by applyLotEntry from the lot screen's result; openLotEntry passes gfhValues back
     * out when the row has a shortage.
     */
    public List<String> gfhValues = new ArrayList<String>();
    public List<String> gfhTotals = new ArrayList<String>();
    /**
     * "1" on a main row that has lot rows, set by markParentLines; every loader first adds "".
     */
    public List<String> parentFlags = new ArrayList<String>();

    /**
     * Unit name and reference chosen in updateUnit, held until applyUnitUpdate writes them to the
     * group after the server replies.
     */
    public String pendingDescription = "";
    public String pendingValue = "";

    /**
     * Inflates no menu while the shared EtkTop value is "1". Otherwise it shows the menu with
     * icons, and in inspect mode "1" it hides the save item so the receipt cannot be saved from
     * here.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        String etksettop_onCreateOptionsMenu = PrintSettings.getInstance().getEtkTop();
        if (etksettop_onCreateOptionsMenu.equals("1")) {
            return super.onCreateOptionsMenu(menu);
        }
        // The save item's ID is kaydetbutton, handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.depotransferkayitmenu, menu);
        // setOptionalIconsVisible exists only on the appcompat MenuBuilder class, which is
        // restricted API, hence the type check and the RestrictedApi suppression.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
            if (PrintSettings.getInstance().getInspectMode().equals("1")) {
                MenuItem saveItem = menu.findItem(R.id.kaydetbutton);
                if (saveItem != null) saveItem.setVisible(false);

            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back leaves the screen after clearing the shared EtkTop value, so a later screen that reads
     * it sees "" rather than the value used here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrintSettings.getInstance().setEtkTop("");
            finish();
            super.onBackPressed();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar up arrow behaves like back. The save item runs saveReceipt, whose server call
     * completes later and closes the activity on success.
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
                saveReceipt();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both child screens are started with request code 0, so the "keyName" extra is what tells
     * their results apart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String returnString = data.getStringExtra("keyName");
                // After a reader result, the text PrintSettings holds under getFontName is placed
                // in the barcode field, because queryBarcode reads the field, not a parameter.
                if (returnString.equals("readerok")) {
                    barcodeEdit = (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText(PrintSettings.getInstance().getFontName());
                    try {
                        queryBarcode();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After a stock-card result the field is emptied; queryStockCard identifies the
                // item by the getLabelSize value instead of the field.
                if (returnString.equals("stokkartok")) {
                    barcodeEdit = (EditText) findViewById(R.id.barkodtex);
                    barcodeEdit.setText("");
                    try {
                        queryStockCard();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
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

    /**
     * Builds the two tabs, proposes a new receipt number and today's date, and wires the buttons,
     * text field and swipe menu. It then registers the row-event listener and fills branches,
     * warehouses and finally any existing receipt. The last three must run in that order:
     * loadWarehouses filters by the branch loadBranches selected, and loadReceipt's reply selects
     * entries that must already be in both spinners.
     */
    @Override
    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayimkayit);
        // Portrait only, the screen is kept on during counting, and the layout pans rather than
        // resizes when the keyboard opens.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        progressDialog = new ProgressDialog(this);
        getSupportActionBar().setSubtitle("RDYS");
        getSupportActionBar().setTitle("Sayım Kayıt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Tab "tab1" hosts the header fields and "tab2" the row list; setup() must run before tabs
        // are added.
        final TabHost TbH = (TabHost) findViewById(R.id.tabhost);
        TbH.setup();
        TabHost.TabSpec tab1;
        TabHost.TabSpec tab2;
        tab1 = TbH.newTabSpec("tab1");
        tab2 = TbH.newTabSpec("tab2");
        Resources res = getResources();
        tab1.setIndicator("Fiş", res.getDrawable(R.drawable.edit1_32));
        tab1.setContent(R.id.tab1);
        tab2.setIndicator("Detay", res.getDrawable(R.drawable.stok4_32));
        tab2.setContent(R.id.tab2);
        TbH.addTab(tab1);
        TbH.addTab(tab2);

        barcodeEdit=(EditText)findViewById(R.id.barkodtex);
        lineListView = (SwipeMenuListView)findViewById(R.id.depolist);

        receiptNoEdit=(EditText)findViewById(R.id.fisnotex);
        // One snapshot of the current time is used for both the receipt number and the default
        // date.
        Calendar mcurrentTime = Calendar.getInstance();
        final String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        final int month = mcurrentTime.get(Calendar.MONTH);
        final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        int second = mcurrentTime.get(Calendar.SECOND);
        String mls= String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // The receipt number is "KMC", the last two year digits, then month, day, hour, minute and
        // second, each zero-padded to two digits, then the last digit of the milliseconds: 16
        // characters in all. Month is offset by one because Calendar.MONTH counts from 0. A
        // millisecond value of 345 contributes "5", while 7 contributes "7".
        receiptNoEdit.setText("KMC"+year.substring(year.length() - 2)+String.format("%1$02d",month + 1)+String.format("%1$02d",day)+String.format("%1$02d",hour)+String.format("%1$02d",minute)+String.format("%1$02d",second)+mls.substring(mls.length() - 1));

        ackEdit=(EditText)findViewById(R.id.TTARIH_);
        final Button tarihbutton_bttn=(Button)findViewById(R.id.tarihbutton);
        dateButton = tarihbutton_bttn;
        tarihbutton_bttn.setText(String.format("%1$02d",day)+"."+String.format("%1$02d",month + 1)+"."+year);
        tarihbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens at today, not at the date already shown on the button.
                Calendar mcurrentTime = Calendar.getInstance();
                int year  = mcurrentTime.get(Calendar.YEAR);
                int month = mcurrentTime.get(Calendar.MONTH);
                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePicker;
                datePicker = new DatePickerDialog(sayimkayit.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are also zero-based, hence month + 1; the text keeps
                        // the same dd.MM.yyyy form as the default.
                        tarihbutton_bttn.setText(String.format("%1$02d",day) + "." + String.format("%1$02d",month + 1) + "." + year);
                    }
                }, year, month, day);
                datePicker.setTitle("Tarih Seçiniz");
                // DatePickerDialog is itself a DialogInterface.OnClickListener, so passing it
                // keeps the standard behaviour: the positive button reports the date to onDateSet,
                // and the negative one closes the dialog.
                datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE,"Tamam", datePicker);
                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE,"İptal",datePicker);
                datePicker.show();
            }
        });

        // Opens the stock-card list, handing over the selected warehouse and branch numbers
        // through the PrintSettings header and footer text.
        final Button stkkartbutton_bttn=(Button)findViewById(R.id.stkkartbutton);
        stkkartbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ambartexvalue = warehouseSpinner.getSelectedItem().toString().split(",");
                // Parsing the part before the comma drops padding: "005, X" becomes 5 and is
                // passed on as "5".
                Integer ambarno = Integer.valueOf(ambartexvalue[0].toString());
                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                String[] isyeritexvalue = branchSpinner.getSelectedItem().toString().split(",");
                Integer isyerino = Integer.valueOf(isyeritexvalue[0].toString());
                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                // EtkHeight is cleared before the list opens; the result comes back to
                // onActivityResult with request code 0.
                PrintSettings.getInstance().setEtkHeight("");
                Intent stokkartlarEkran = new Intent(sayimkayit.this,stokkartlar.class);
                sayimkayit.this.startActivityForResult(stokkartlarEkran,0);
            }
        });
        final Button barokubutton_bttn=(Button)findViewById(R.id.barokubutton);
        barokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader's result also returns to onActivityResult with request code 0,
                // recognised there by keyName "readerok".
                Intent barcodereaderEkran = new Intent(sayimkayit.this,barcodereader.class);
                sayimkayit.this.startActivityForResult(barcodereaderEkran,0);
            }
        });

        //kaydırartak sil
        lineListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int pos) {
            }
            @Override
            public void onSwipeEnd(int pos) {
            }
        });
        lineListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                String item= (String)lineAdapter.getItem(position);
                String item1= (String)ids.get(position);
                // Index 0 is the only item setupSwipeMenu creates, the delete entry. Returning
                // false lets the swipe list close the open menu.
                switch (index) {
                    case 0:
                        confirmDelete(position);
                        break;
                    case 1:
                        break;
                }
                return false;
            }
        });
        // Row events from the list arrive here as a type string, a row index and two values; each
        // type string maps to one handler below.
        PrintSettings.setChangeListener(new PrintSettings.SettingsListener() {
            @Override
            public void onSettingChanged(String tip, int adapter_id, String Description, String Value) {
                // Unit change: Description carries the unit name, and a confirmation dialog runs
                // before anything is recalculated.
                if (tip.equals("sayimbirim")) {
                    confirmUnitChange(adapter_id, Description);
                }
                // Count edit: Value is the typed count for row adapter_id.
                if (tip.equals("sayimmiktar")) {
                    onCountChanged(adapter_id, Value);
                }
                // Lot entry request for row adapter_id opens the lot screen.
                if (tip.equals("sayimlotgirisharaket")) {
                    openLotEntry(adapter_id);
                }
                // Lot entry result: the row index comes not from adapter_id but from
                // PrintSettings.requestCounter, saved by openLotEntry.
                if (tip.equals("sayimlotgirisharakettamam")) {
                    applyLotEntry(Description, Value);
                }
            }
        });
        // Non-cancelable spinner dialog: the back key and outside taps do not close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        branchSpinner = findViewById(R.id.isyeritex);
        warehouseSpinner = findViewById(R.id.ambartex);
        // Rebuilds warehouses only when the branch actually changes. loadWarehouses stores the
        // selection it used in the spinner tag. So the selection event fired after the initial
        // layout, or reselecting the same branch, finds the tag equal and does nothing.
        branchSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                if (!parent.getSelectedItem().equals(parent.getTag())) loadWarehouses();

            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // On finger lift the field is refocused with all text selected, so the next scan or typing
        // replaces the previous code, and the keyboard is forced open.
        barcodeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    barcodeEdit.clearFocus();
                    // Clearing and requesting focus again makes select-all apply even when the
                    // field already had focus.
                    barcodeEdit.requestFocus();
                    barcodeEdit.setSelectAllOnFocus(true);
                    barcodeEdit.selectAll();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // Consuming the release stops the default cursor placement, which would undo
                    // the selection.
                    return true; // Consume the event
                }
                return false;
            }
        });

        barcodeEdit.setFocusableInTouchMode(true);
        // Hardware Enter triggers the lookup. An empty field is ignored, but the key is still
        // consumed so no newline is inserted.
        barcodeEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (barcodeEdit.getText().toString().equals("")) {
                        return true;
                    } else {
                        try {
                            // queryBarcode builds its SQL from the field text before returning, so
                            // clearing the field right after does not change the query; the reply
                            // callback clears it again.
                            queryBarcode();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        barcodeEdit.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        // Keyboard Done follows the same path as Enter; Done with an empty field is consumed and
        // does nothing.
        barcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if (barcodeEdit.getText().toString().equals("")) {
                        return true;
                    } else {
                        try {
                            queryBarcode();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        barcodeEdit.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        // These flags also decide whether queryBarcode consults the IZLEKOD table (connectionUser)
        // and the SERILOTN table (connectionToken), so the hint lists the extra code kinds the
        // field accepts.
        if (PrintSettings.connectionUser.equals("true")) {
            String barkodtex_tex_Hint = barcodeEdit.getHint().toString();
            barcodeEdit.setHint(barkodtex_tex_Hint + "/İzleme Barkodu");
        }
        if (PrintSettings.connectionToken.equals("true")) {
            String barkodtex_tex_Hint = barcodeEdit.getHint().toString();
            barcodeEdit.setHint(barkodtex_tex_Hint + "/SerilotNo");
        }

        // Inspect mode "1" disables every header input and the scan field; together with the
        // hidden save item, the loaded header cannot be changed or saved.
        if (PrintSettings.getInstance().getInspectMode().equals("1")) {
            ackEdit.setEnabled(false);
            receiptNoEdit.setEnabled(false);
            tarihbutton_bttn.setEnabled(false);
            stkkartbutton_bttn.setEnabled(false);
            barokubutton_bttn.setEnabled(false);
            branchSpinner.setEnabled(false);
            warehouseSpinner.setEnabled(false);
            barcodeEdit.setEnabled(false);
        }
        loadBranches();
        loadWarehouses();
        // An InterruptedException is only printed; server errors surface as dialogs from the
        // callbacks instead.
        try {
            loadReceipt();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the branch spinner from PrintSettings.getBranchRows as "NNN, NAME" strings and selects
     * the default branch. If the rows are null the spinner keeps its current adapter. Any
     * exception in a row other than a JSONException, such as a non-numeric NR, ends the whole load
     * in the outer catch. That catch shows the exception in a dialog with the first stack line
     * number.
     */
    public void loadBranches() {
        ArrayList<String> isyeritex_arrayList = new ArrayList<String>();
        ArrayAdapter<String> isyeritex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, isyeritex_arrayList);
        isyeritex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            if (PrintSettings.getInstance().getBranchRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getBranchRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getBranchRows().getJSONObject(i);
                        String NR = Objectget.getString("NR");
                        // replace removes the text "null" anywhere in the value, so a JSON null
                        // becomes "" here, and an NR of "" then fails Integer.valueOf.
                        NR = NR.replace("null", "");
                        String NAME = Objectget.getString("NAME");
                        NAME = NAME.replace("null", "");
                        Integer NR_toInt = Integer.valueOf(NR);
                        // NR is zero-padded to three digits: NR "7" with NAME "A" gives "007, A".
                        isyeritex_arrayList.add(String.format("%1$03d", NR_toInt) + ", " + NAME);
                    } catch (JSONException e) {
                        String err = e.getMessage();
                    }
                }
                branchSpinner.setAdapter(isyeritex_arrayAdapter);
                // Position 0 is the fallback when no entry matches the default.
                branchSpinner.setSelection(0);
                for (int i = 0; i < branchSpinner.getCount(); i++) {
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                    // The part of getDefaultSource before the first "_" must equal the whole
                    // spinner text, padding and name included, to be selected.
                    if (branchSpinner.getItemAtPosition(i).equals(isyrambartexvalue[0])) {
                        branchSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("İşyeriYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Rebuilds the warehouse spinner for the branch currently selected, keeping only warehouses
     * whose DIVISNR matches the branch number, then selects the default warehouse.
     */
    public void loadWarehouses() {
        // Remembering the branch used here lets the branch listener skip rebuilds for the same
        // branch.
        branchSpinner.setTag(branchSpinner.getSelectedItem());
        ArrayList<String> ambartex_arrayList = new ArrayList<String>();
        ArrayAdapter<String> ambartex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ambartex_arrayList);
        ambartex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Stays 0 if no branch is selected or its text does not start with a number.
        Integer isyerino=0;
        try {
            String[] isyeritexvalue = branchSpinner.getSelectedItem().toString().split(",");
            isyerino = Integer.valueOf(isyeritexvalue[0].toString());
        }catch(Exception ex) {

        }
        try {
            if (PrintSettings.getInstance().getWarehouseRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        String NR = Objectget.getString("NR");
                        NR = NR.replace("null", "");
                        String NAME = Objectget.getString("NAME");
                        NAME = NAME.replace("null", "");
                        String DIVISNR = Objectget.getString("DIVISNR");
                        DIVISNR = DIVISNR.replace("null", "");
                        Integer NR_toInt = Integer.valueOf(NR);
                        // The comparison is on text, so the unpadded branch number must equal
                        // DIVISNR exactly: branch "001, X" gives 1 and matches DIVISNR "1".
                        if (DIVISNR.equals(String.valueOf(isyerino))) {
                            ambartex_arrayList.add(String.format("%1$03d", NR_toInt) + ", " + NAME);
                        }
                    } catch (JSONException e) {
                        String err = e.getMessage();
                    }
                }
                // The new adapter is stored in PrintSettings and read back on the next line. When
                // getWarehouseRows is null, the spinner gets whatever adapter PrintSettings
                // already holds.
                PrintSettings.getInstance().setItemAdapter(ambartex_arrayAdapter);
            }
            warehouseSpinner.setAdapter(PrintSettings.getInstance().getItemAdapter());
            warehouseSpinner.setSelection(0);
            for (int i = 0; i < warehouseSpinner.getCount(); i++) {
                String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                // The part of getDefaultSource after the first "_" must equal the whole warehouse
                // text. A default without "_" throws here once the spinner has entries, and the
                // catch shows it in a dialog.
                if (warehouseSpinner.getItemAtPosition(i).equals(isyrambartexvalue[1])) {
                    warehouseSpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception ex) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("AmbarYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Loads an existing receipt whose ID is PrintSettings.lastMessage; for an empty value it
     * returns at once and the screen stays a new receipt. The header and its rows are fetched in
     * one batch, which comes back as DATA.Table and DATA.Table1 for loadReceiptData.
     */
    public void loadReceipt() throws InterruptedException  {
        if(PrintSettings.lastMessage.equals("")) {
            return;
        }
        String tab_sql = PrintSettings.getInstance().getBlankLabel();
        String tab_sql_dbname = PrintSettings.getInstance().getAppDb();
        String tab_sql_masterdbname = PrintSettings.getInstance().getBlankSuffix();
        String tab_sql_schema = PrintSettings.getInstance().getBlankPrefix();
        String tab = "<#><#>" + tab_sql_dbname + "<#><#><#>";
        String SqlQuery="";
        // The ID is embedded as a quoted literal escaped by sqlText.
        SqlQuery += "SELECT * FROM "+tab_sql_dbname+"..SAYIMFIS WHERE ID='"+sqlText(PrintSettings.lastMessage)+"'; ";
        SqlQuery += "SELECT * FROM "+tab_sql_dbname+"..SAYIMTRANS WHERE FISREF='"+sqlText(PrintSettings.lastMessage)+"'; ";
        SocketClient socketClient = new SocketClient();
                    // The call returns immediately; the callbacks below run when the server
                    // answers, and only they touch the row lists.
                    socketClient.connect(sayimkayit.this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                       // onError only reacts to a result tagged "error"; other tags are ignored.
                       if(result[0].equals("error")) {
                           AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                           stoksecDialogbuilder.setTitle("Hata");
                           stoksecDialogbuilder.setMessage(result[1]);
                           stoksecDialogbuilder.setCancelable(false);
                           stoksecDialogbuilder.setPositiveButton("Tamam", null);
                           AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                           stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                   .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        }
                }
                @Override
                public void onSuccess(String[] result) {
                    if(result[0].equals("ok")) {
                        // A reply tagged "ok" can still carry a server error text. It is detected
                        // by the "Error:" marker and shown instead of being parsed.
                        if(result[1].contains("Error:")) {
                            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                            stoksecDialogbuilder.setTitle("Hata");
                            stoksecDialogbuilder.setMessage(result[1]);
                            stoksecDialogbuilder.setCancelable(false);
                            stoksecDialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        }else {
                            String dataStr=result[1];
                            loadReceiptData(dataStr);
                        }
                   }
                }
            });
            }

    /**
     * Installs the swipe menu creator. The delete item is added only while EtkTop is not "1";
     * otherwise rows get no swipe item, and confirmDelete cannot be reached by swiping.
     */
    public void setupSwipeMenu(){
        try {
            SwipeMenuCreator lineCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(R.drawable.fat_swipe_button);
                    // Width is in pixels, not dp.
                    deleteItem.setWidth(150);
                    deleteItem.setTitle("Sil");
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                    deleteItem.setIcon(R.drawable.sil1_32);
                    String etksettop_lineCreator = PrintSettings.getInstance().getEtkTop();
                    if (!etksettop_lineCreator.equals("1")) {
                        menu.addMenuItem(deleteItem);
                    }
                }
            };
			lineListView.setMenuCreator(lineCreator);
			} catch (Exception ex) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("SwipeMenuCreator " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
		}
    }
     /**
      * Replaces all rows with those in a loadReceipt reply and fills the header fields. The lists
      * are cleared first, so a reply that is not valid JSON or lacks DATA leaves an empty list and
      * returns after notifying the adapter. Numeric nulls become "0", text nulls "", factor nulls
      * "1". markParentLines runs before the list is shown.
      */
     public void loadReceiptData(String dataStr) {
         // The menu creator must be set before setAdapter for the rows to get their swipe item.
         setupSwipeMenu();
        Double y=0.00;
        receiptNoEdit = (EditText)findViewById(R.id.fisnotex);
        dateButton = (Button)findViewById(R.id.tarihbutton);
        ackEdit = (EditText)findViewById(R.id.TTARIH_);
        try {
            lineAdapter = new LineAdapter(this, ids, receiptRefs,parentLines,lineNumbers,itemRefs,codes,names,units,unitRefs,unitSetRefs,stockQuantities,countQuantities,lotTransRefs,slRefs,lotNos,lotNames,remainingQuantities,excessQuantities,shortageQuantities,trackTypes,prices,amounts,vatRates,factors1,factors2,warehouses,vatAmounts,taxBases,netAmounts,totalDiscounts,gfhValues,gfhTotals,parentFlags );
            // Clearing every list keeps them the same length and makes a reload replace rows
            // rather than append.
            ids.clear();receiptRefs.clear();parentLines.clear();lineNumbers.clear();itemRefs.clear();codes.clear();names.clear();units.clear();unitRefs.clear();unitSetRefs.clear();stockQuantities.clear();countQuantities.clear();lotTransRefs.clear();slRefs.clear();lotNos.clear();lotNames.clear();remainingQuantities.clear();excessQuantities.clear();shortageQuantities.clear();trackTypes.clear();prices.clear();amounts.clear();vatRates.clear();factors1.clear();factors2.clear();warehouses.clear();vatAmounts.clear();taxBases.clear();netAmounts.clear();totalDiscounts.clear();gfhValues.clear();gfhTotals.clear();parentFlags.clear();
        }catch(Exception ex) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("FişSatırYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
         }
        try {
            // A parse probe only: failure means the reply is unusable, and the lists stay empty.
            JSONObject jObject = new JSONObject(dataStr);
            JSONObject jObjectcont = jObject.getJSONObject("DATA");
        } catch (Exception ex) {
            try {
                lineAdapter.notifyDataSetChanged();
            } catch (Exception ex1) {
                AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("Dikkat");
                stoksecDialogbuilder.setMessage("FişSatırYukleme " + ex1.getMessage() + "\n" + ex1.getStackTrace()[0].getLineNumber() + "\n" + ex1.getCause());
                stoksecDialogbuilder.setCancelable(false);
                stoksecDialogbuilder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            }
            return;
        }
        try {
            JSONObject jObject = new JSONObject(dataStr);
                if (jObject.has("DATA")) {
                    JSONObject jObjectcont = jObject.getJSONObject("DATA");
                    if (jObjectcont.has("Table")) {
                        JSONArray jArray = jObjectcont.getJSONArray("Table");
                        // Each header row overwrites the header fields; if several rows came back,
                        // the last one wins.
                        for (int i2 = 0; i2 < jArray.length(); i2++) {
                            JSONObject Objectget = jArray.getJSONObject(i2);
                            String TARIH = Objectget.getString("TARIH");
                            TARIH = TARIH.replace("null", "");
                            dateButton.setText(PrintSettings.getInstance().toDotDate(TARIH));
                            String FISNO = Objectget.getString("FISNO");
                            FISNO = FISNO.replace("null", "");
                            receiptNoEdit.setText(FISNO);
                            String ISYERI = Objectget.getString("ISYERI");
                            ISYERI = ISYERI.replace("null", "");
                            String AMBAR = Objectget.getString("AMBAR");
                            AMBAR = AMBAR.replace("null", "");
                            String ACK = Objectget.getString("ACK");
                            ACK = ACK.replace("null", "");
                            ackEdit.setText(ACK);
                            // ISYERI must equal the full spinner text, which is what saveReceipt
                            // stores, for the branch to be reselected.
                            for (int i1 = 0; i1 < branchSpinner.getCount(); i1++) {
                                if (branchSpinner.getItemAtPosition(i1).equals(ISYERI)) {
                                    branchSpinner.setSelection(i1);
                                    break;
                                }
                            }
                            // The branch listener does not run inside setSelection, so the
                            // warehouse list is rebuilt here for the new branch before AMBAR is
                            // matched against it. Rebuilding also updates the tag, so the later
                            // listener call skips.
                            loadWarehouses();
                            for (int i1 = 0; i1 < warehouseSpinner.getCount(); i1++) {
                                if (warehouseSpinner.getItemAtPosition(i1).equals(AMBAR)) {
                                    warehouseSpinner.setSelection(i1);
                                    break;
                                }
                            }
                        }
                    }
                    // Each Table1 row becomes one entry per field, appended in the same order to
                    // every list.
                    if (jObjectcont.has("Table1")) {
                        JSONArray jArray = jObjectcont.getJSONArray("Table1");
                        if (jArray != null) {
                            for (int i1 = 0; i1 < jArray.length(); i1++) {
                                JSONObject Objectget = jArray.getJSONObject(i1);
                                String ID = Objectget.getString("ID");
                                ID = ID.replace("null", "0");
                                ids.add(ID);
                                String FISREF = Objectget.getString("FISREF");
                                FISREF = FISREF.replace("null", "0");
                                receiptRefs.add(FISREF);
                                String PARENT_LINE = Objectget.getString("PARENT_LINE");
                                PARENT_LINE = PARENT_LINE.replace("null", "0");
                                // Spaces are removed from PARENT_LINE and LINE so the later
                                // Integer.valueOf calls can parse them; a null LINE becomes "" and
                                // makes those calls throw.
                                PARENT_LINE = PARENT_LINE.replace(" ", "");
                                parentLines.add(PARENT_LINE);
                                String LINE = Objectget.getString("LINE");
                                LINE = LINE.replace("null", "");
                                LINE = LINE.replace(" ", "");
                                lineNumbers.add(LINE);
                                String ITEMREF = Objectget.getString("ITEMREF");
                                ITEMREF = ITEMREF.replace("null", "0");
                                itemRefs.add(ITEMREF);
                                String CODE = Objectget.getString("CODE");
                                CODE = CODE.replace("null", "");
                                codes.add(CODE);
                                String NAME = Objectget.getString("NAME");
                                NAME = NAME.replace("null", "");
                                names.add(NAME);
                                String BIRIM = Objectget.getString("BIRIM");
                                BIRIM = BIRIM.replace("null", "");
                                units.add(BIRIM);
                                String BIRIMREF = Objectget.getString("BIRIMREF");
                                BIRIMREF = BIRIMREF.replace("null", "0");
                                unitRefs.add(BIRIMREF);
                                String BSETREF = Objectget.getString("BSETREF");
                                BSETREF = BSETREF.replace("null", "0");
                                unitSetRefs.add(BSETREF);
                                String STOKMIKTAR = Objectget.getString("STOKMIKTAR");
                                STOKMIKTAR = STOKMIKTAR.replace("null", "0");
                                stockQuantities.add(STOKMIKTAR);
                                String SAYIMMIKTAR = Objectget.getString("SAYIMMIKTAR");
                                SAYIMMIKTAR = SAYIMMIKTAR.replace("null", "0");
                                countQuantities.add(SAYIMMIKTAR);
                                String LOTTRANSREF = Objectget.getString("LOTTRANSREF");
                                LOTTRANSREF = LOTTRANSREF.replace("null", "0");
                                lotTransRefs.add(LOTTRANSREF);
                                String SLREF = Objectget.getString("SLREF");
                                SLREF = SLREF.replace("null", "");
                                slRefs.add(SLREF);
                                String LOTNO = Objectget.getString("LOTNO");
                                LOTNO = LOTNO.replace("null", "");
                                lotNos.add(LOTNO);
                                String LOTACK = Objectget.getString("LOTACK");
                                LOTACK = LOTACK.replace("null", "");
                                lotNames.add(LOTACK);
                                String KMIKTAR = Objectget.getString("KMIKTAR");
                                KMIKTAR = KMIKTAR.replace("null", "0");
                                remainingQuantities.add(KMIKTAR);
                                String FMIKTAR = Objectget.getString("FMIKTAR");
                                FMIKTAR = FMIKTAR.replace("null", "0");
                                excessQuantities.add(FMIKTAR);
                                String EMIKTAR = Objectget.getString("EMIKTAR");
                                EMIKTAR = EMIKTAR.replace("null", "0");
                                shortageQuantities.add(EMIKTAR);
                                String TRACKTYPE = Objectget.getString("TRACKTYPE");
                                TRACKTYPE = TRACKTYPE.replace("null", "0");
                                trackTypes.add(TRACKTYPE);
                                String FIYAT = Objectget.getString("FIYAT");
                                FIYAT = FIYAT.replace("null", "0");
                                prices.add(FIYAT);
                                String TUTAR = Objectget.getString("TUTAR");
                                TUTAR = TUTAR.replace("null", "0");
                                amounts.add(TUTAR);
                                String KDV = Objectget.getString("KDV");
                                KDV = KDV.replace("null", "0");
                                vatRates.add(KDV);
                                String FACT1 = Objectget.getString("FACT1");
                                // Missing factors default to 1 so unit conversions stay neutral.
                                FACT1 = FACT1.replace("null", "1");
                                factors1.add(FACT1);
                                String FACT2 = Objectget.getString("FACT2");
                                FACT2 = FACT2.replace("null", "1");
                                factors2.add(FACT2);
                                String AMBAR = Objectget.getString("AMBAR");
                                AMBAR = AMBAR.replace("null", "");
                                warehouses.add(AMBAR);
                                String KDVTUTAR = Objectget.getString("KDVTUTAR");
                                KDVTUTAR = KDVTUTAR.replace("null", "0");
                                vatAmounts.add(KDVTUTAR);
                                String MATRAH = Objectget.getString("MATRAH");
                                MATRAH = MATRAH.replace("null", "0");
                                taxBases.add(MATRAH);
                                String NETTUTAR = Objectget.getString("NETTUTAR");
                                NETTUTAR = NETTUTAR.replace("null", "0");
                                netAmounts.add(NETTUTAR);
                                String TOPIND = Objectget.getString("TOPIND");
                                TOPIND = TOPIND.replace("null", "0");
                                totalDiscounts.add(TOPIND);
                                String GFH = Objectget.getString("GFH");
                                GFH = GFH.replace("null", "");
                                gfhValues.add(GFH);
                                String GFHTOPLAM = Objectget.getString("GFHTOPLAM");
                                GFHTOPLAM = GFHTOPLAM.replace("null", "");
                                gfhTotals.add(GFHTOPLAM);
                                // The flag is not read from the server; markParentLines sets it
                                // after loading.
                                String MCAT_1 = "";
                                parentFlags.add(MCAT_1);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("Dikkat");
                stoksecDialogbuilder.setMessage("FişSatırYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
                stoksecDialogbuilder.setCancelable(false);
                stoksecDialogbuilder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }
        // Flags are computed once all rows are in place; then the list shows the adapter built
        // above.
        markParentLines();
        lineListView.setAdapter(lineAdapter);
    }

    /**
     * Validates the header and rows, then sends one batch. The batch deletes the receipt with ID
     * lastMessage together with its rows, then inserts the header and every row anew, linking rows
     * to the new header through SCOPE_IDENTITY. On an "ok" reply without "Error:" the activity
     * returns keyName "kayitok" with RESULT_OK and closes; otherwise the error is shown and the
     * screen stays open.
     */
    public void saveReceipt() throws InterruptedException {
        final EditText fisnotex_tex=(EditText)findViewById(R.id.fisnotex);
        final EditText acktex_tex=(EditText)findViewById(R.id.TTARIH_);
        final Button tarihbutton_bttn=(Button)findViewById(R.id.tarihbutton);
        Calendar mcurrentTime = Calendar.getInstance();
        final String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        final int month = mcurrentTime.get(Calendar.MONTH);
        final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        final int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int dakika = mcurrentTime.get(Calendar.MINUTE);
        final int saniye = mcurrentTime.get(Calendar.SECOND);
        final String mls= String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // Only the current time is added to the date on the button, giving text in the form
        // "dd.MM.yyyy HH:mm" for the header date column.
        String saatvalue = String.format("%1$02d",saat)+":"+String.format("%1$02d",dakika);
        // Each guard shows a snackbar and returns before any SQL is built.
        if(branchSpinner.getSelectedItem()==null || branchSpinner.getSelectedItem().toString().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "İşyeri Seçiniz.!", Snackbar.LENGTH_LONG);
           return;
        }
        if(warehouseSpinner.getSelectedItem()==null || warehouseSpinner.getSelectedItem().toString().equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ambar Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if(ids.size()<=0) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Fiş Satırı Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }
        String tab_sql = PrintSettings.getInstance().getBlankLabel();
        String tab_sql_dbname = PrintSettings.getInstance().getAppDb();
        String tab_sql_masterdbname = PrintSettings.getInstance().getBlankSuffix();
        String tab_sql_schema = PrintSettings.getInstance().getBlankPrefix();
        String tab = "<#><#>" + tab_sql_dbname + "<#><#><#>";
        String SqlQuery="";
        // Deleting first turns a save into a replace: the receipt gets a new identity value rather
        // than keeping its old ID.
        SqlQuery += "DELETE FROM "+tab_sql_dbname+"..SAYIMFIS WHERE ID='"+sqlText(PrintSettings.lastMessage)+"'; ";
        SqlQuery += "DELETE FROM "+tab_sql_dbname+"..SAYIMTRANS WHERE FISREF='"+sqlText(PrintSettings.lastMessage)+"'; ";
        SqlQuery += "DECLARE @FISID int ";
        SqlQuery += "DECLARE @TRANSID int ";
        // VALUES has no column list, so the values below must follow the table's column order
        // exactly; adding or moving a column there means changing this list.
        SqlQuery += "INSERT INTO "+tab_sql_dbname+"..SAYIMFIS ";
        SqlQuery += "VALUES(";
        // Fixed values are sent as written for the columns this screen does not edit.
        SqlQuery += "'0'";
        // Text typed by the user is embedded as a quoted literal with each single quote doubled,
        // the same rule sqlText applies.
        SqlQuery += ",'"+fisnotex_tex.getText().toString().replace("'","''")+"'";
        SqlQuery += ",'"+sqlText(tarihbutton_bttn.getText().toString())+" "+saatvalue+"'";
        // The full "NNN, NAME" spinner texts are stored, which is what loadReceiptData compares
        // when reselecting them.
        SqlQuery += ",'"+sqlText(branchSpinner.getSelectedItem().toString())+"'";
        SqlQuery += ",'"+sqlText(warehouseSpinner.getSelectedItem().toString())+"'";
        SqlQuery += ",'"+acktex_tex.getText().toString().replace("'","''")+"'";
        SqlQuery += ",'0','0','247'";
        SqlQuery += ",'0','0','0','0','0','0','0','0','0','0','0','0','0'";
        SqlQuery += "); ";
        // SCOPE_IDENTITY returns the identity value generated by the insert just above in this
        // batch, so every row below points at the new header.
        SqlQuery += "SET @FISID =(SELECT SCOPE_IDENTITY()); ";
        SqlQuery += "SELECT FISID= @FISID;";
        Double ORDFICHEREFE_=0.00;
        Double SLREF_=0.00;
        // Each row inserts the new header ID followed by thirty list values in the table's column
        // order; ids, receiptRefs and parentFlags are not sent.
        for(int i=0; i<ids.size(); i++) {
            SqlQuery += "INSERT INTO "+tab_sql_dbname+"..SAYIMTRANS ";
            SqlQuery += "VALUES(";
            SqlQuery += "@FISID";
            SqlQuery += ",'"+sqlText(parentLines.get(i))+"'";
            SqlQuery += ",'"+sqlText(lineNumbers.get(i))+"'";
            SqlQuery += ",'"+sqlText(itemRefs.get(i))+"'";
            SqlQuery += ",'"+sqlText(codes.get(i))+"'";
            // Names go through the same quote doubling as sqlText.
            SqlQuery += ",'"+names.get(i).replace("'","''")+"'";
            SqlQuery += ",'"+sqlText(units.get(i))+"'";
            SqlQuery += ",'"+sqlText(unitRefs.get(i))+"'";
            SqlQuery += ",'"+sqlText(unitSetRefs.get(i))+"'";
            SqlQuery += ",'"+sqlText(stockQuantities.get(i))+"'";
            SqlQuery += ",'"+sqlText(countQuantities.get(i))+"'";
            SqlQuery += ",'"+sqlText(lotTransRefs.get(i))+"'";
            SqlQuery += ",'"+sqlText(slRefs.get(i))+"'";
            SqlQuery += ",'"+sqlText(lotNos.get(i))+"'";
            SqlQuery += ",'"+sqlText(lotNames.get(i))+"'";
            SqlQuery += ",'"+sqlText(remainingQuantities.get(i))+"'";
            SqlQuery += ",'"+sqlText(excessQuantities.get(i))+"'";
            SqlQuery += ",'"+sqlText(shortageQuantities.get(i))+"'";
            SqlQuery += ",'"+sqlText(trackTypes.get(i))+"'";
            SqlQuery += ",'"+sqlText(prices.get(i))+"'";
            SqlQuery += ",'"+sqlText(amounts.get(i))+"'";
            SqlQuery += ",'"+sqlText(vatRates.get(i))+"'";
            SqlQuery += ",'"+sqlText(factors1.get(i))+"'";
            SqlQuery += ",'"+sqlText(factors2.get(i))+"'";
            SqlQuery += ",'"+sqlText(warehouses.get(i))+"'";
            SqlQuery += ",'"+sqlText(vatAmounts.get(i))+"'";
            SqlQuery += ",'"+sqlText(taxBases.get(i))+"'";
            SqlQuery += ",'"+sqlText(netAmounts.get(i))+"'";
            SqlQuery += ",'"+sqlText(totalDiscounts.get(i))+"'";
            SqlQuery += ",'"+sqlText(gfhValues.get(i))+"'";
            SqlQuery += ",'"+sqlText(gfhTotals.get(i))+"'";
            SqlQuery += "); ";
            SqlQuery += "SET @TRANSID =(SELECT SCOPE_IDENTITY()); ";
        }
        SocketClient socketClient = new SocketClient();
                    socketClient.connect(sayimkayit.this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                    if(result[0].equals("error")) {
                           AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                           stoksecDialogbuilder.setTitle("Hata");
                           stoksecDialogbuilder.setMessage(result[1]);
                           stoksecDialogbuilder.setCancelable(false);
                           stoksecDialogbuilder.setPositiveButton("Tamam", null);
                           AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                           stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                   .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }
                @Override
                public void onSuccess(String[] result) {
                    if(result[0].equals("ok")) {
                        if(result[1].contains("Error:")) {
                            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                            stoksecDialogbuilder.setTitle("Hata");
                            stoksecDialogbuilder.setMessage(result[1]);
                            stoksecDialogbuilder.setCancelable(false);
                            stoksecDialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        }else {
                              // Reports success to the caller through the keyName extra before
                              // closing.
                              Intent getBackIntent = new Intent();
                              getBackIntent.putExtra("keyName", "kayitok");
                              setResult(RESULT_OK, getBackIntent);
                              finish();
                        }
                    }
                }
            });
        }

    /**
     * Looks up the code in the barcode field and, on success, hands the reply to addStockItems.
     * One batch resolves the code to an item through IZLEKOD when connectionUser is "true", or
     * through the ERP unit barcode table; an IZLEKOD match takes precedence. The first result set
     * is the item with unit, quantity, factor and stock columns. The second lists its lots (SLTYPE
     * '1') with remaining amounts and stock.
     */
    public void queryBarcode() throws InterruptedException  {
        // Stock is read for the warehouse selected now; its number is the part of the spinner text
        // before the comma.
        String[] ambartexvalue = warehouseSpinner.getSelectedItem().toString().split(",");
        Integer ambarno = Integer.valueOf(ambartexvalue[0].toString());
        String tab_sql = PrintSettings.getInstance().getBlankLabel();
        String tab_sql_dbname = PrintSettings.getInstance().getAppDb();
        String tab_sql_masterdbname = PrintSettings.getInstance().getBlankSuffix();
        String tab_sql_schema = PrintSettings.getInstance().getBlankPrefix();
        String tab = "<#><#>" + tab_sql_dbname + "<#><#><#>";
        String SqlQuery="";
        // The T-SQL variables start at 0 or '', so every later CASE falls through to its
        // alternative when nothing matched.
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
        // ISNULL with 0 turns "no matching code" into ID 0, and every IZLEKOD lookup below by that
        // ID then yields its default.
        SqlQuery += "SET @IZLEKOD_ID = ISNULL((SELECT TOP 1 ID FROM "+tab_sql_dbname+"..IZLEKOD WHERE IZLEKOD='"+barcodeEdit.getText().toString().replace("'","''") +"'),0) ";
        // Without this line @IZLEKOD_ITEMREF stays 0, so IZLEKOD codes never decide the item even
        // if they exist.
        if (PrintSettings.connectionUser.equals("true")) {
              SqlQuery += "SET @IZLEKOD_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM "+tab_sql_dbname+"..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        }
        SqlQuery += "SET @BARCODE_ITEMREF = ISNULL((SELECT ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barcodeEdit.getText().toString().replace("'","''")+"'),0) ";
        if (PrintSettings.connectionToken.equals("true")) {
            SqlQuery += "SET @SERILOT_ITEMREF = ISNULL((SELECT ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SERILOTN WHERE CODE='"+barcodeEdit.getText().toString().replace("'","''")+"'),0) ";
        }
        SqlQuery += "SET @BARCODE_BIRIMREF= ISNULL((SELECT UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barcodeEdit.getText().toString().replace("'","''")+"'),0) ";
        SqlQuery += "SET @IZLEKOD_BARCODE = ISNULL((SELECT BARKOD FROM "+tab_sql_dbname+"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery += "SET @IZLEKOD_MIKTAR = ISNULL((SELECT MIKTAR FROM "+tab_sql_dbname+"..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        SqlQuery += "SET @IZLEKOD_BIRIM = ISNULL((SELECT BIRIM FROM "+tab_sql_dbname+"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery += "SET @IZLEKOD_BIRIMREF = ISNULL((SELECT BIRIMREF FROM "+tab_sql_dbname+"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery += "SELECT ";
        SqlQuery += "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery += "ITEM.CODE AS CODE, ";
        SqlQuery += "ITEM.NAME AS NAME, ";
        SqlQuery += "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery += "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery += "ITEM.VAT AS KDV, ";
        SqlQuery += "IZLEKODFLAG= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN 1 ELSE 0 END, ";
        // The factor comes from the unit line chosen by IZLEKOD (its BIRIMREF) or by the barcode
        // (its UNITLINEREF). An item-specific ITMUNITA factor wins over the UNITSETL one, and 1 is
        // used when neither exists.
        SqlQuery += "ITMUCONVFACT1 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery += "ITMUCONVFACT2 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery += "BARCODE = CASE WHEN @IZLEKOD_BARCODE!='' THEN @IZLEKOD_BARCODE ELSE (SELECT TOP 1 BARCODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barcodeEdit.getText().toString().replace("'","''") +"') END, ";
        // An IZLEKOD entry may carry a quantity; otherwise the quantity is 1.
        SqlQuery += "MIKTAR = CASE WHEN @IZLEKOD_MIKTAR>0 THEN @IZLEKOD_MIKTAR ELSE 1 END, ";
        // Without an IZLEKOD unit, the main unit (MAINUNIT='1') of the item's unit set is used.
        SqlQuery += "BIRIM = CASE WHEN @IZLEKOD_BIRIM!='' THEN @IZLEKOD_BIRIM ELSE (SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) END, ";
        SqlQuery += "BIRIMREF = CASE WHEN @IZLEKOD_BIRIMREF>0 THEN @IZLEKOD_BIRIMREF ELSE (SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) END, ";
        // On-hand amount of this item in the selected warehouse, or 0 when there is no total row.
        SqlQuery += "STOKMIKTAR = ISNULL((SELECT ONHAND FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getStockPrefix()+"_GNTOTST WHERE INVENNO="+ambarno+" AND STOCKREF=ITEM.LOGICALREF),'0') ";
        SqlQuery += "FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM ";
        SqlQuery += "WHERE ";
        // When neither lookup matched, the condition becomes LOGICALREF = 0.
        SqlQuery += "ITEM.LOGICALREF = " + " CASE WHEN @IZLEKOD_ITEMREF>0 THEN " + "\t@IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF>0 THEN " + "\t@BARCODE_ITEMREF ELSE 0 END; ";
        // Second result set: every lot of the item with the sum of its remaining amounts, the
        // highest SLTRANS reference and the item's stock in the warehouse. addStockItems turns
        // each into a lot row.
        SqlQuery += "SELECT SLN.CODE AS LOTNO,SLN.NAME AS LOTACK,SLN.LOGICALREF AS SLREF, ";
        SqlQuery += "KMIKTAR =ISNULL((SELECT ISNULL(SUM(REMAMOUNT), 0) AS KMIKTAR FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SLTRANS WHERE SLREF = SLN.LOGICALREF),0), ";
        SqlQuery += "SLTRANSREF =ISNULL((SELECT MAX(LOGICALREF) AS LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SLTRANS WHERE SLREF = SLN.LOGICALREF),0), ";
        SqlQuery += "STOKMIKTAR = ISNULL((SELECT ONHAND FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getStockPrefix()+"_GNTOTST WHERE INVENNO="+ambarno+" AND STOCKREF=CASE WHEN @IZLEKOD_ITEMREF>0 THEN "+"\t@IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF>0 THEN "+"\t@BARCODE_ITEMREF ELSE 0 END),'0') ";
        SqlQuery += "FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SERILOTN SLN ";
        SqlQuery += "WHERE ";
        SqlQuery += "SLN.SLTYPE ='1' AND ";
        SqlQuery += "SLN.ITEMREF = " + "CASE WHEN @IZLEKOD_ITEMREF>0 THEN " + "\t@IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF>0 THEN " + "\t@BARCODE_ITEMREF ELSE 0 END; ";
        SocketClient socketClient = new SocketClient();
            socketClient.connect(sayimkayit.this, "Sqlquery",SqlQuery, new SocketClient.SocketCallback() {
              @Override
                public void onError(String[] result) {
                if(result[0].equals("error")) {
                    AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                    stoksecDialogbuilder.setTitle("Hata");
                    stoksecDialogbuilder.setMessage(result[1]);
                    stoksecDialogbuilder.setCancelable(false);
                    stoksecDialogbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                    stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                 }
          }
                  @Override
                public void onSuccess(String[] result) {
                if(result[0].equals("ok")) {
                    if(result[1].contains("Error:")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                   }else {
                        String dataStr=result[1];
                        addStockItems(dataStr);
                   }
                 }
                  // Runs for every reply that reaches onSuccess, whatever its result, so the field
                  // is ready for the next scan.
                  barcodeEdit.setText("");
                }
            });
        }


        public void queryStockCard() throws InterruptedException  {
            String[] ambartexvalue = warehouseSpinner.getSelectedItem().toString().split(",");
            Integer ambarno = Integer.valueOf(ambartexvalue[0].toString());
            String tab_sql = PrintSettings.getInstance().getBlankLabel();
            String tab_sql_dbname = PrintSettings.getInstance().getAppDb();
            String tab_sql_masterdbname = PrintSettings.getInstance().getBlankSuffix();
            String tab_sql_schema = PrintSettings.getInstance().getBlankPrefix();
            String tab = "<#><#>" + tab_sql_dbname + "<#><#><#>";
            String SqlQuery = "";
            SqlQuery += "SELECT ";
            SqlQuery += "ITEM.LOGICALREF AS ITEMREF, ";
            SqlQuery += "ITEM.CODE AS CODE, ";
            SqlQuery += "ITEM.NAME AS NAME, ";
            SqlQuery += "ITEM.TRACKTYPE AS TRACKTYPE, ";
            SqlQuery += "ITEM.UNITSETREF AS BSETREF, ";
            // The item's line-1 barcode, or '' when it has none.
            SqlQuery += "BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), ";
            SqlQuery += "MIKTAR = '1', ";
            SqlQuery += "BIRIM = ISNULL((SELECT TOP 1 CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), ";
            SqlQuery += "BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0'), ";
            SqlQuery += "STOKMIKTAR = ISNULL((SELECT ONHAND FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getStockPrefix() + "_GNTOTST WHERE INVENNO=" + ambarno + " AND STOCKREF=ITEM.LOGICALREF),'0') ";
            SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM ";
            SqlQuery += "WHERE ";
            // The reference is embedded as a quoted literal escaped with sqlText.
            SqlQuery += "ITEM.LOGICALREF ='" + sqlText(PrintSettings.getInstance().getLabelSize()) + "'; ";
            SqlQuery += "SELECT SLN.CODE AS LOTNO,SLN.NAME AS LOTACK,SLN.LOGICALREF AS SLREF, ";
            SqlQuery += "KMIKTAR =ISNULL((SELECT ISNULL(SUM(REMAMOUNT), 0) AS KMIKTAR FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS WHERE SLREF = SLN.LOGICALREF),0), ";
            SqlQuery += "SLTRANSREF =ISNULL((SELECT MAX(LOGICALREF) AS LOGICALREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS WHERE SLREF = SLN.LOGICALREF),0), ";
            SqlQuery += "STOKMIKTAR = ISNULL((SELECT ONHAND FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getStockPrefix() + "_GNTOTST WHERE INVENNO=" + ambarno + " AND STOCKREF= '" + sqlText(PrintSettings.getInstance().getLabelSize()) + "'),'0') ";
            SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN SLN ";
            SqlQuery += "WHERE ";
            SqlQuery += "SLN.SLTYPE ='1' AND ";
            SqlQuery += "SLN.ITEMREF = '" + sqlText(PrintSettings.getInstance().getLabelSize()) + "'; ";
            SocketClient socketClient = new SocketClient();
            socketClient.connect(sayimkayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                    if (result[0].equals("error")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }

                @Override
                public void onSuccess(String[] result) {
                    if (result[0].equals("ok")) {
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                            stoksecDialogbuilder.setTitle("Hata");
                            stoksecDialogbuilder.setMessage(result[1]);
                            stoksecDialogbuilder.setCancelable(false);
                            stoksecDialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            String dataStr = result[1];
                            // Same handler as the barcode path, so both replies must use the same
                            // column names.
                            addStockItems(dataStr);
                        }
                    }
                    // The field is cleared for any reply, as in queryBarcode.
                    barcodeEdit.setText("");
                }
            });
        }

    public void addStockItems(String dataStr) {
        // The menu creator must be set before setAdapter for rows to get their swipe item.
        setupSwipeMenu();
        Integer i=-1;
        Double y=0.00;
        lineAdapter = new LineAdapter(this, ids, receiptRefs,parentLines,lineNumbers,itemRefs,codes,names,units,unitRefs,unitSetRefs,stockQuantities,countQuantities,lotTransRefs,slRefs,lotNos,lotNames,remainingQuantities,excessQuantities,shortageQuantities,trackTypes,prices,amounts,vatRates,factors1,factors2,warehouses,vatAmounts,taxBases,netAmounts,totalDiscounts,gfhValues,gfhTotals,parentFlags );
        // A reply that is not JSON or has no DATA leaves the rows unchanged.
        try {
            JSONObject jObject = new JSONObject(dataStr);
            JSONObject jObjectcont = jObject.getJSONObject("DATA");
        } catch (Exception ex) {
            lineAdapter.notifyDataSetChanged();
            return;
        }
        // Declared outside the loops so the lot rows below reuse the item fields and group number
        // of the last Table row.
        Integer PARENTno=0;
        Integer lineno=0;
        String ITEMREF_ ="";
        String CODE_ ="";
        String NAME_ ="";
        String BIRIM_ ="";
        String BIRIMREF_ ="";
        String BSETREF_ ="";
        String TRACKTYPE_ ="";
        try {
            JSONObject jObject = new JSONObject(dataStr);
            if (jObject.has("DATA")) {
                JSONObject jObjectcont = jObject.getJSONObject("DATA");
                if (jObjectcont.has("Table")) {
                    JSONArray jArray = jObjectcont.getJSONArray("Table");
                    if (jArray != null) {
                        for (int i2 = 0; i2 < jArray.length(); i2++) {
                            JSONObject Objectget = jArray.getJSONObject(i2);
                             ITEMREF_ = Objectget.getString("ITEMREF"); ITEMREF_ = ITEMREF_.replace("null","");
                             CODE_ = Objectget.getString("CODE"); CODE_ = CODE_.replace("null","");
                             NAME_ = Objectget.getString("NAME"); NAME_ = NAME_.replace("null","");
                             BIRIM_ = Objectget.getString("BIRIM"); BIRIM_ = BIRIM_.replace("null","");
                              BIRIMREF_ = Objectget.getString("BIRIMREF"); BIRIMREF_ = BIRIMREF_.replace("null","0");
                              BSETREF_ = Objectget.getString("BSETREF"); BSETREF_ = BSETREF_.replace("null","0");
                              TRACKTYPE_ = Objectget.getString("TRACKTYPE"); TRACKTYPE_ = TRACKTYPE_.replace("null","0");
                            String STOKMIKTAR_ = Objectget.getString("STOKMIKTAR"); STOKMIKTAR_ = STOKMIKTAR_.replace("null","0");
                            // Duplicate check by CODE across all rows, lot rows included;
                            // returning here also skips the reply's lot rows.
                            for (int i1=0; i1<codes.size(); i1++) {
                                if(codes.get(i1).equals(CODE_)) {
                                    PrintSettings.showSnackbar(findViewById(android.R.id.content), CODE_+" Kodlu Stok Zaten Eklenmiş.", Snackbar.LENGTH_LONG);
                                    return;
                                }
                            }
                            // PARENTno starts at the current row count and steps past any value
                            // already in use: with group numbers "0", "1", "3" on three rows it
                            // starts at 3, finds 3 taken and uses 4. One value is then appended to
                            // every list so they stay the same length. lineno is still 0 here,
                            // marking the main row.
                            PARENTno=ids.size(); while (parentLines.contains(String.valueOf(PARENTno))) PARENTno++; ids.add("0"); receiptRefs.add(PrintSettings.lastMessage); parentLines.add(String.valueOf(PARENTno)); lineNumbers.add(String.valueOf(lineno)); itemRefs.add(ITEMREF_); codes.add(CODE_); names.add(NAME_); units.add(BIRIM_); unitRefs.add(BIRIMREF_); unitSetRefs.add(BSETREF_); trackTypes.add(TRACKTYPE_); warehouses.add(warehouseSpinner.getSelectedItem().toString()); stockQuantities.add(STOKMIKTAR_); countQuantities.add("0"); lotTransRefs.add("0"); lotNos.add(""); lotNames.add(""); slRefs.add("0"); remainingQuantities.add("0"); excessQuantities.add("0"); shortageQuantities.add("0"); prices.add("0"); amounts.add("0"); vatRates.add("0"); factors1.add("1"); factors2.add("1"); vatAmounts.add("0"); taxBases.add("0"); netAmounts.add("0"); totalDiscounts.add("0"); gfhValues.add(""); gfhTotals.add("0"); parentFlags.add("");
                        }
                    }
                }
                if (jObjectcont.has("Table1")) {
                    JSONArray jArray = jObjectcont.getJSONArray("Table1");
                    if (jArray != null) {
                        for (int i1 = 0; i1 < jArray.length(); i1++) {
                            // Lot rows are numbered 1, 2, 3 and so on after the main row's 0.
                            lineno++;
                            JSONObject Objectget = jArray.getJSONObject(i1);
                            ids.add("0");
                            receiptRefs.add(PrintSettings.lastMessage);
                            // Lot rows share the main row's group, so grouping, totals and
                            // deletion treat them together.
                            parentLines.add(String.valueOf(PARENTno));
                            lineNumbers.add(String.valueOf(lineno));
                            itemRefs.add(ITEMREF_);
                            codes.add(CODE_);
                            names.add(NAME_);
                            units.add(BIRIM_);
                            unitRefs.add(BIRIMREF_);
                            unitSetRefs.add(BSETREF_);
                            trackTypes.add(TRACKTYPE_);
                            // The current warehouse text is stored per row; openLotEntry reads its
                            // number later.
                            warehouses.add(warehouseSpinner.getSelectedItem().toString());
                            String STOKMIKTAR = Objectget.getString("STOKMIKTAR"); STOKMIKTAR = STOKMIKTAR.replace("null", "0"); stockQuantities.add(STOKMIKTAR);
                            countQuantities.add("0");
                            // Lot references and the remaining amount come from the lot result
                            // set; count, excess and shortage start at 0.
                            String LOTTRANSREF = Objectget.getString("SLTRANSREF"); LOTTRANSREF = LOTTRANSREF.replace("null", "0"); lotTransRefs.add(LOTTRANSREF);
                            String LOTNO = Objectget.getString("LOTNO"); LOTNO = LOTNO.replace("null", ""); lotNos.add(LOTNO);
                            String LOTNAME = Objectget.getString("LOTACK"); LOTNAME = LOTNAME.replace("null", ""); lotNames.add(LOTNAME);
                            String SLREF_ = Objectget.getString("SLREF"); SLREF_ = SLREF_.replace("null", "0"); slRefs.add(SLREF_);
                            String KMIKTAR_ = Objectget.getString("KMIKTAR"); KMIKTAR_ = KMIKTAR_.replace("null", "0"); remainingQuantities.add(KMIKTAR_);
                            excessQuantities.add("0");
                            shortageQuantities.add("0");
                            prices.add("0");
                            amounts.add("0");
                            vatRates.add("0");
                            factors1.add("1");
                            factors2.add("1");
                            vatAmounts.add("0");
                            taxBases.add("0");
                            netAmounts.add("0");
                            totalDiscounts.add("0");
                            gfhValues.add("");
                            gfhTotals.add("0");
                            parentFlags.add("");
                        }
                    }
                }
            }
        } catch (JSONException ex1) {
            // A JSON error shows a snackbar and then falls through to markParentLines with
            // whatever rows were already appended. If even the snackbar fails, a dialog is shown
            // and the method returns.
            try {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "MobilSQLTostokyukleError: \n" + ex1.getMessage(), Snackbar.LENGTH_LONG);
                System.out.println(ex1.getMessage());
            } catch (Exception ex3) {
                AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("Dikkat");
                stoksecDialogbuilder.setMessage("FişStokYukleme " + ex3.getMessage() + "\n" + ex3.getStackTrace()[0].getLineNumber() + "\n" + ex3.getCause());
                stoksecDialogbuilder.setCancelable(false);
                stoksecDialogbuilder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }
        } catch (Exception ex2) {
            // Any other failure shows a dialog and returns without reattaching the adapter.
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("FişStokYukleme " + ex2.getMessage() + "\n" + ex2.getStackTrace()[0].getLineNumber() + "\n" + ex2.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        markParentLines();
        lineListView.setAdapter(lineAdapter);
    }

    /**
     * Asks for confirmation, then removes the swiped row, plus its lot rows when the swiped row is
     * a main row. The removal loop relies on addStockItems placing lot rows directly after their
     * main row. The adapter is rebuilt before the dialog and attached again after removal.
     */
    public void confirmDelete(final int position){
        Integer PARENT_LINE_=Integer.valueOf((String)parentLines.get(position));
        List<Integer> silmelistesi = new ArrayList<Integer>();
        try {
            for (int i1 = 0; i1 < ids.size(); i1++) {
                if (Integer.valueOf((String) parentLines.get(i1)).equals(PARENT_LINE_) && Integer.valueOf((String) lineNumbers.get(i1)) > 0 && Integer.valueOf((String) lineNumbers.get(position)) == 0) {
                    silmelistesi.add(i1);
                }
            }
        } catch (Exception ex) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "PARENT_LINE_NO_1_Load: \n" + ex.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(ex.getMessage());
        }
        lineAdapter = new LineAdapter(this, ids, receiptRefs,parentLines,lineNumbers,itemRefs,codes,names,units,unitRefs,unitSetRefs,stockQuantities,countQuantities,lotTransRefs,slRefs,lotNos,lotNames,remainingQuantities,excessQuantities,shortageQuantities,trackTypes,prices,amounts,vatRates,factors1,factors2,warehouses,vatAmounts,taxBases,netAmounts,totalDiscounts,gfhValues,gfhTotals,parentFlags );
        AlertDialog.Builder stoksecDialogbuilder= new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Onay");
            stoksecDialogbuilder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
            stoksecDialogbuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                for (int k = 0; k <= silmelistesi.size(); k++) { // the item row, then its lot rows that follow it
                ids.remove(position);
                receiptRefs.remove(position);
                parentLines.remove(position);
                lineNumbers.remove(position);
                itemRefs.remove(position);
                codes.remove(position);
                names.remove(position);
                units.remove(position);
                unitRefs.remove(position);
                unitSetRefs.remove(position);
                stockQuantities.remove(position);
                countQuantities.remove(position);
                lotTransRefs.remove(position);
                slRefs.remove(position);
                lotNos.remove(position);
                lotNames.remove(position);
                remainingQuantities.remove(position);
                excessQuantities.remove(position);
                shortageQuantities.remove(position);
                trackTypes.remove(position);
                prices.remove(position);
                amounts.remove(position);
                vatRates.remove(position);
                factors1.remove(position);
                factors2.remove(position);
                warehouses.remove(position);
                vatAmounts.remove(position);
                taxBases.remove(position);
                netAmounts.remove(position);
                totalDiscounts.remove(position);
                gfhValues.remove(position);
                gfhTotals.remove(position);
                parentFlags.remove(position);
                }
                for (int i=0; i<silmelistesi.size(); i++)  {
                    ids.remove(silmelistesi.get(i));
                    receiptRefs.remove(silmelistesi.get(i));
                    parentLines.remove(silmelistesi.get(i));
                    lineNumbers.remove(silmelistesi.get(i));
                    itemRefs.remove(silmelistesi.get(i));
                    codes.remove(silmelistesi.get(i));
                    names.remove(silmelistesi.get(i));
                    units.remove(silmelistesi.get(i));
                    unitRefs.remove(silmelistesi.get(i));
                    unitSetRefs.remove(silmelistesi.get(i));
                    stockQuantities.remove(silmelistesi.get(i));
                    countQuantities.remove(silmelistesi.get(i));
                    lotTransRefs.remove(silmelistesi.get(i));
                    slRefs.remove(silmelistesi.get(i));
                    lotNos.remove(silmelistesi.get(i));
                    lotNames.remove(silmelistesi.get(i));
                    remainingQuantities.remove(silmelistesi.get(i));
                    excessQuantities.remove(silmelistesi.get(i));
                    shortageQuantities.remove(silmelistesi.get(i));
                    trackTypes.remove(silmelistesi.get(i));
                    prices.remove(silmelistesi.get(i));
                    amounts.remove(silmelistesi.get(i));
                    vatRates.remove(silmelistesi.get(i));
                    factors1.remove(silmelistesi.get(i));
                    factors2.remove(silmelistesi.get(i));
                    warehouses.remove(silmelistesi.get(i));
                    vatAmounts.remove(silmelistesi.get(i));
                    taxBases.remove(silmelistesi.get(i));
                    netAmounts.remove(silmelistesi.get(i));
                    totalDiscounts.remove(silmelistesi.get(i));
                    gfhValues.remove(silmelistesi.get(i));
                    gfhTotals.remove(silmelistesi.get(i));
                    parentFlags.remove(silmelistesi.get(i));
                 }
                lineListView.setAdapter(lineAdapter);
            }
        });
        // Hayır only closes the dialog.
        stoksecDialogbuilder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // AlertDialog buttons exist only after show(), so their icons are set afterwards.
        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
        Button NegativeButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
        stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                     .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    public void markParentLines() {
        List<String> PARENT_LINE_NO = new ArrayList<String>();
        try {
          // The first pass collects the group numbers that have lots. Groups are compared as text,
          // so "1" and "01" differ.
          for (int i1 = 0; i1 < ids.size(); i1++) {
            if( Integer.valueOf(lineNumbers.get(i1)) > 0 ) {
                 boolean ans = PARENT_LINE_NO.contains(parentLines.get(i1));
                 if(!ans) {
                      PARENT_LINE_NO.add(parentLines.get(i1));
                 }
           }
         }
        } catch (Exception ex) {
          // A row with an unparsable LINE stops this pass; the snackbar reports it and the second
          // pass still runs with what was collected.
          PrintSettings.showSnackbar(findViewById(android.R.id.content), "PARENT_LINE_NO_1_Load: \n" + ex.getMessage(), Snackbar.LENGTH_LONG);
          System.out.println(ex.getMessage());
        }
        // The second pass flags only main rows of the collected groups.
        try {
            for (int i1 = 0; i1 < ids.size(); i1++) {
                if (PARENT_LINE_NO.contains(parentLines.get(i1)) && Integer.valueOf(lineNumbers.get(i1)) == 0) {
                    parentFlags.set(i1,"1");
                }
            }
        } catch (Exception ex) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "PARENT_LINE_NO_2_Load: \n" + ex.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(ex.getMessage());
        }
    }

    public void onCountChanged(int position, String Value) {
        try {
            // The count is stored before it is parsed, so text that fails Double.valueOf stays in
            // the list while the catch shows the error.
            countQuantities.set(position,Value.replace(",","."));
            Double FMIKTAR_TOPLAM = 0.00;
            Double EMIKTAR_TOPLAM = 0.00;
            // Commas become dots because Double.valueOf only accepts a dot.
            Double SAYIMMIKTAR_= Double.valueOf(Value.replace(",","."));
            Double STOKMIKTAR_=Double.valueOf(stockQuantities.get(position).replace(",","."));
            Double KMIKTAR_=Double.valueOf(remainingQuantities.get(position).replace(",","."));
            Integer PARENT_LINE_=Integer.valueOf(parentLines.get(position));
            Integer LINE_=Integer.valueOf(lineNumbers.get(position));
            //Fazla - Eksik Miktarları Hesapla ve Sete Dönüştür
            excessQuantities.set(position,"0");
            shortageQuantities.set(position,"0");
            // Both results were just reset to "0", so an exact count leaves them at zero.
            if( LINE_ > 0 ) {
                if( SAYIMMIKTAR_ > KMIKTAR_ ) {
                    // Example: remaining 10 and count 12.5 give excess "2.50" and shortage "0".
                    // String.format uses the default locale, which may write a comma, hence the
                    // replace.
                    excessQuantities.set(position,String.format("%.2f",SAYIMMIKTAR_ - KMIKTAR_).replace(",","."));
                    shortageQuantities.set(position,"0");
                }
                if( SAYIMMIKTAR_ < KMIKTAR_ ) {
                    excessQuantities.set(position,"0");
                    shortageQuantities.set(position,String.format("%.2f",KMIKTAR_ - SAYIMMIKTAR_).replace(",","."));
                }
                // The group totals include the row just updated, because its new values were
                // stored above.
                for (int i = 0; i < ids.size(); i++) {
                    if (Integer.valueOf(parentLines.get(i)).equals(PARENT_LINE_) && Integer.valueOf(lineNumbers.get(i)) > 0) {
                        FMIKTAR_TOPLAM += Double.valueOf((String)excessQuantities.get(i).replace(",","."));
                        EMIKTAR_TOPLAM += Double.valueOf((String)shortageQuantities.get(i).replace(",","."));
                    }
                }
                // Example: lots with excess 2.50 and 0 and shortage 0 and 3.00 give the main row
                // excess "2.50" and shortage "3.00".
                for (int i = 0; i < ids.size(); i++) {
                  if (Integer.valueOf(parentLines.get(i)).equals(PARENT_LINE_) && Integer.valueOf(lineNumbers.get(i)) == 0) {
                    excessQuantities.set(i,String.format("%.2f", FMIKTAR_TOPLAM).replace(",","."));
                    shortageQuantities.set(i,String.format("%.2f", EMIKTAR_TOPLAM).replace(",","."));
                  }
                }
            }
            //Line_=0 için
            if( LINE_ == 0 ) {
                // A main row is compared with the on-hand amount: stock 8 and count 5 give
                // shortage "3.00".
                if( SAYIMMIKTAR_ > STOKMIKTAR_ ) {
                    excessQuantities.set(position,String.format("%.2f",SAYIMMIKTAR_ - STOKMIKTAR_).replace(",","."));
                    shortageQuantities.set(position,"0");
                }
                if( SAYIMMIKTAR_ < STOKMIKTAR_ ) {
                    excessQuantities.set(position,"0");
                    shortageQuantities.set(position,String.format("%.2f",STOKMIKTAR_ - SAYIMMIKTAR_).replace(",","."));
                }
            }
            lineAdapter.notifyDataSetChanged();
            lineListView.setAdapter(lineAdapter);
        } catch (Exception ex) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Hata");
            stoksecDialogbuilder.setMessage(ex.getMessage());
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            System.out.println(ex.getMessage());
            System.out.println(ex.getStackTrace());
        }
    }

    /**
     * Offers the units of the row's unit set after a warning that counts will be reset. Candidate
     * names and references come from the PrintSettings.printRowsSecondary rows whose UNITSETREF
     * equals the row's unitSetRefs value, kept in two lists at matching indices. When
     * printRowsSecondary is null nothing is shown.
     */
    public void confirmUnitChange(final int position, final String Description){
        List<String> birimler_Name = new ArrayList<String>();
        List<String> birimler_Logicalref= new ArrayList<String>();
        if(PrintSettings.printRowsSecondary != null) {
            for (int i1 = 0; i1 < PrintSettings.printRowsSecondary.length(); i1++) {
                try {
                    JSONObject Objectget1 = PrintSettings.printRowsSecondary.getJSONObject(i1);
                    String NR = Objectget1.getString("LOGICALREF");
                    NR = NR.replace("null", "");
                    String NAME_ = Objectget1.getString("CODE");
                    NAME_ = NAME_.replace("null", "");
                    String UNITSETREF_ = Objectget1.getString("UNITSETREF");
                    UNITSETREF_ = UNITSETREF_.replace("null", "");
                    if (UNITSETREF_.equals(unitSetRefs.get(position))) {
                        birimler_Name.add(NAME_);
                        birimler_Logicalref.add(NR);
                    }
                } catch (JSONException e) {
                    String err = e.getMessage();
                }
            }
            // One-element holder, starting null, handed to UnitChangeConfirmListener together with
            // the candidates, the requested name and the row index.
            AlertDialog[] dialog = new AlertDialog[1];
                dialog[0] = null;
                AlertDialog.Builder stoksecDialogbuilder= new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("Onay");
                stoksecDialogbuilder.setMessage("Tüm Sayım Miktarları Silinecek Devam Etmek İstiyormusunuz.?");
                stoksecDialogbuilder.setPositiveButton("Evet",new UnitChangeConfirmListener(sayimkayit.this, birimler_Name,Description, dialog, position,birimler_Logicalref));
            // UnitChangeCancelListener handles cancellation and receives this activity.
            stoksecDialogbuilder.setNegativeButton("Hayır", new UnitChangeCancelListener(sayimkayit.this));
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            Button NegativeButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                       .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
        }
    }

    /**
     * Starts the unit change for the row's group with unit reference Value; the choice is held in
     * fields because the answer arrives later in applyUnitUpdate. One batch returns three result
     * sets. Table holds the factors of the chosen unit (_2) and of the main unit (_3). Table1
     * holds the item's total on hand in the selected warehouse. Table2, present only when the
     * group has lots, holds their SLTRANS remaining amounts.
     */
    public void updateUnit(int position, String Description, String Value) {
        pendingDescription = Description;
        pendingValue = Value;
        selectedPosition = position;
        try {
            // The warehouse comes from the spinner now, not from the row's stored warehouse text.
            String[] cambartexvalue = warehouseSpinner.getSelectedItem().toString().split(",");
            final Integer ambarno = Integer.valueOf(cambartexvalue[0].toString());
            final String tab_sql = PrintSettings.getInstance().getBlankLabel();
            final String tab_sql_dbname = PrintSettings.getInstance().getAppDb();
            final String tab_sql_masterdbname = PrintSettings.getInstance().getBlankSuffix();
            final String tab_sql_schema = PrintSettings.getInstance().getBlankPrefix();
            final String tab = "<#><#>" + tab_sql_dbname + "<#><#><#>";
            String SqlQuery = "";
            SqlQuery += "DECLARE @ITMUCONVFACT1_2 float ";
            SqlQuery += "DECLARE @ITMUCONVFACT2_2 float ";
            SqlQuery += "DECLARE @ITMUCONVFACT1_3 float ";
            SqlQuery += "DECLARE @ITMUCONVFACT2_3 float ";
            // Same factor rule as in queryBarcode: the item-specific ITMUNITA factor, else the
            // unit line's own, else 1.
            SqlQuery += "SET @ITMUCONVFACT1_2 =  (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + sqlText(itemRefs.get(position)) + "') ";
            SqlQuery += "WHERE UNIT.LOGICALREF='" + sqlText(Value) + "')  ";
            SqlQuery += "SET @ITMUCONVFACT2_2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + sqlText(itemRefs.get(position)) + "') ";
            SqlQuery += "WHERE UNIT.LOGICALREF='" + sqlText(Value) + "')  ";
            SqlQuery += "SET @ITMUCONVFACT1_3 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + sqlText(itemRefs.get(position)) + "') ";
            SqlQuery += "WHERE MAINUNIT=1 AND UNIT.UNITSETREF='" + sqlText(unitSetRefs.get(position)) + "') ";
            SqlQuery += "SET @ITMUCONVFACT2_3 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='" + sqlText(itemRefs.get(position)) + "') ";
            SqlQuery += "WHERE MAINUNIT=1 AND UNIT.UNITSETREF='" + sqlText(unitSetRefs.get(position)) + "') ";
            // ISNULL keeps each factor at 1 when its SELECT found no unit line, so applyUnitUpdate
            // always gets a number for each factor.
            SqlQuery += "SELECT ISNULL(@ITMUCONVFACT1_2 ,1) AS ITMUCONVFACT1_2, ";
            SqlQuery += "ISNULL(@ITMUCONVFACT2_2,1) AS ITMUCONVFACT2_2, ";
            SqlQuery += "ISNULL(@ITMUCONVFACT1_3,1) AS ITMUCONVFACT1_3, ";
            SqlQuery += "ISNULL(@ITMUCONVFACT2_3,1) AS ITMUCONVFACT2_3; ";
            // STINVTOT rows are summed for the warehouse, giving 0 when none exist.
            SqlQuery += "SELECT ISNULL(SUM(STITOTS.ONHAND),0) AS TOPLAM FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getStockPrefix() + "_STINVTOT STITOTS WITH(NOLOCK) WHERE (STITOTS.INVENNO='" + ambarno + "') AND (STITOTS.STOCKREF = '" + sqlText(itemRefs.get(position)) + "'); ";
            // Comma-separated lot references of the group, skipping zeros: slRefs "0", "12", "15"
            // give "12,15". Passing each through Integer.valueOf puts only digits into the IN
            // list; an empty slRefs entry throws, and the catch shows a snackbar.
            String SLREF_IN = "";
            for (int i = 0; i < ids.size(); i++) {
                if (Integer.valueOf(parentLines.get(i)).equals(Integer.valueOf(parentLines.get(selectedPosition))) && Integer.valueOf(slRefs.get(i)) > 0) {
                    if (SLREF_IN.equals("")) {
                        SLREF_IN += Integer.valueOf(slRefs.get(i));
                    } else if (SLREF_IN.equals("") == false) {
                        SLREF_IN += "," + Integer.valueOf(slRefs.get(i));
                    }
                }
            }
            // Without lots the third SELECT is left out, so the reply has no Table2.
            if (SLREF_IN.equals("") == false) {
                SqlQuery += "SELECT SLREF,REMAMOUNT AS KMIKTAR FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS WHERE SLREF IN(" + SLREF_IN + "); ";
            }
            SocketClient socketClient = new SocketClient();
            socketClient.connect(sayimkayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                    if (result[0].equals("error")) {
                        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                        stoksecDialogbuilder.setTitle("Hata");
                        stoksecDialogbuilder.setMessage(result[1]);
                        stoksecDialogbuilder.setCancelable(false);
                        stoksecDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                        stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }

                @Override
                public void onSuccess(String[] result) {
                    if (result[0].equals("ok")) {
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sayimkayit.this);
                            stoksecDialogbuilder.setTitle("Hata");
                            stoksecDialogbuilder.setMessage(result[1]);
                            stoksecDialogbuilder.setCancelable(false);
                            stoksecDialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            String dataStr = result[1];
                            applyUnitUpdate(dataStr);
                        }
                    }
                    // Clears the scan field after any reply.
                    barcodeEdit.setText("");
                }
            });
        } catch (Exception ex) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "birimguncelleEvet: \n" + ex.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(ex.getMessage());
            System.out.println(ex.getStackTrace());
        }
    }

    /**
     * Applies the unit change reply to every row of the group at selectedPosition. Amounts are
     * converted as amount / F1_3 * F2_3 * F1_2 / F2_2: with main factors 1 and 1 and new factors 1
     * and 12, an on-hand amount of 24 becomes "2.00". Count, excess and shortage are reset to "0",
     * and unit, unit reference and factors are set for the group.
     */
    public void applyUnitUpdate(String dataStr) {
        Double ITMUCONVFACT1_3 = 1.00;
        Double ITMUCONVFACT2_3 = 1.00;
        Double ITMUCONVFACT1_2 = 1.00;
        Double ITMUCONVFACT2_2 = 1.00;
        Double ambarmiktari=0.00;
        Double kalanmiktar_toplam=0.00;
        Integer SLREF_=0;
        Double kalanmiktar=0.00;
        DecimalFormat twoDecPlaces = new DecimalFormat("0.00");
        try {
            JSONObject jObject = new JSONObject(dataStr);
            if (jObject.has("DATA")) {
                JSONObject jObjectcont = jObject.getJSONObject("DATA");
                if (jObjectcont.has("Table")) {
                    JSONArray jArray = jObjectcont.getJSONArray("Table");
                    if(jArray != null) {
                        for (int i2=0; i2<jArray.length(); i2++) {
                            JSONObject Objectget = jArray.getJSONObject(i2);
                            String ITMUCONVFACT1_3_str = Objectget.getString("ITMUCONVFACT1_3");
                            // A null factor becomes 1.0 so the conversion below stays neutral.
                            ITMUCONVFACT1_3_str = ITMUCONVFACT1_3_str.replace("null","1.0");
                            ITMUCONVFACT1_3_str = ITMUCONVFACT1_3_str.replace(" ","1.0");
                            ITMUCONVFACT1_3 = Double.valueOf(ITMUCONVFACT1_3_str);
                            String ITMUCONVFACT2_3_str = Objectget.getString("ITMUCONVFACT2_3");
                            ITMUCONVFACT2_3_str = ITMUCONVFACT2_3_str.replace("null","1.0");
                            ITMUCONVFACT2_3_str = ITMUCONVFACT2_3_str.replace(" ","1.0");
                            ITMUCONVFACT2_3 = Double.valueOf(ITMUCONVFACT2_3_str);
                            String ITMUCONVFACT1_2_str = Objectget.getString("ITMUCONVFACT1_2");
                            ITMUCONVFACT1_2_str = ITMUCONVFACT1_2_str.replace("null","1.0");
                            ITMUCONVFACT1_2_str = ITMUCONVFACT1_2_str.replace(" ","1.0");
                            ITMUCONVFACT1_2 = Double.valueOf(ITMUCONVFACT1_2_str);
                            String ITMUCONVFACT2_2_str = Objectget.getString("ITMUCONVFACT2_2");
                            ITMUCONVFACT2_2_str = ITMUCONVFACT2_2_str.replace("null","1.0");
                            ITMUCONVFACT2_2_str = ITMUCONVFACT2_2_str.replace(" ","1.0");
                            ITMUCONVFACT2_2 = Double.valueOf(ITMUCONVFACT2_2_str);
                        }
                    }
                }
                // Table1 is read without a has check. A reply without it throws JSONException,
                // which shows a snackbar and still reattaches the adapter below.
                JSONArray jArray = jObjectcont.getJSONArray("Table1");
                if(jArray != null) {
                    for (int i1=0; i1 < jArray.length(); i1++) {
                        JSONObject Objectget = jArray.getJSONObject(i1);
                        String TOPLAM = Objectget.getString("TOPLAM");
                        TOPLAM = TOPLAM.replace("null","0.0");
                        TOPLAM = TOPLAM.replace(" ","0.0");
                        ambarmiktari = Double.valueOf(TOPLAM);
                    }
                }
                // Remaining amounts of the whole group are zeroed so the Table2 amounts can be
                // summed onto them.
                for(int i1=0; i1<ids.size(); i1++) {
                    if(Integer.valueOf(parentLines.get(i1)).equals(Integer.valueOf(parentLines.get(selectedPosition)))) {
                        remainingQuantities.set(i1,"0.0");
                    }
                }
                if (jObjectcont.has("Table2")) {
                    JSONArray jArray2 = jObjectcont.getJSONArray("Table2");
                    if(jArray2 != null) {
                        for (int i1=0; i1<jArray2.length(); i1++) {
                            JSONObject Objectget = jArray2.getJSONObject(i1);
                            String SLREF_str = Objectget.getString("SLREF");
                            SLREF_str = SLREF_str.replace("null","0");
                            SLREF_str = SLREF_str.replace(" ","0");
                            SLREF_ = Integer.valueOf(SLREF_str);
                            String kalanmiktar_str = Objectget.getString("KMIKTAR");
                            kalanmiktar_str = kalanmiktar_str.replace("null","0.0");
                            kalanmiktar_str = kalanmiktar_str.replace(" ","0.0");
                            kalanmiktar = Double.valueOf(kalanmiktar_str);
                            for(int i=0; i<ids.size(); i++) {
                                // Several Table2 rows can carry the same SLREF, one per SLTRANS
                                // record; each adds its converted amount onto the row in the group
                                // whose slRefs matches.
                                if( Integer.valueOf(parentLines.get(i)).equals(Integer.valueOf(parentLines.get(selectedPosition))) && Integer.valueOf(slRefs.get(i)).equals(SLREF_)) {
                                    kalanmiktar_toplam = Double.valueOf(remainingQuantities.get(i).replace(",","."));
                                    // Written with the default locale, so a comma separator can
                                    // appear; the read above turns it back into a dot.
                                    remainingQuantities.set(i,String.format("%.2f",kalanmiktar_toplam + kalanmiktar / ITMUCONVFACT1_3 * ITMUCONVFACT2_3 * ITMUCONVFACT1_2 / ITMUCONVFACT2_2));
                                }
                           }
                        }
                   }
                }
               // Counts are cleared because they were entered in the previous unit; stock is
               // converted with the same formula.
               for(int i=0; i<ids.size(); i++) {
                if (Integer.valueOf(parentLines.get(i)).equals(Integer.valueOf(parentLines.get(selectedPosition)))) {
                        excessQuantities.set(i, "0");
                        shortageQuantities.set(i, "0");
                        countQuantities.set(i, "0");
                        stockQuantities.set(i,String.format("%.2f",ambarmiktari / ITMUCONVFACT1_3 * ITMUCONVFACT2_3 * ITMUCONVFACT1_2 / ITMUCONVFACT2_2));
                        // Only the new unit's factors are stored, as text such as "12.0".
                        factors1.set(i,String.valueOf(ITMUCONVFACT1_2));
                        factors2.set(i,String.valueOf(ITMUCONVFACT2_2));
                        units.set(i,pendingDescription);
                        unitRefs.set(i,pendingValue);
                   }
                }
           }
       } catch (JSONException ex1) {
            try {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "birimguncelleEvetok: \n" + ex1.getMessage(), Snackbar.LENGTH_LONG);
                System.out.println(ex1.getMessage());
                System.out.println(ex1.getStackTrace());
            } catch (Exception ex) {
                AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("Dikkat");
                stoksecDialogbuilder.setMessage("birimguncelleEvetok " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
                stoksecDialogbuilder.setCancelable(false);
                stoksecDialogbuilder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
                stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }
        } catch (Exception ex) {
             AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
             stoksecDialogbuilder.setTitle("Dikkat");
             stoksecDialogbuilder.setMessage("birimguncelleEvetok " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
             stoksecDialogbuilder.setCancelable(false);
             stoksecDialogbuilder.setPositiveButton("Tamam", null);
             AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
             stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                     .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
             return;
        }
       // Reattaching the adapter shows the recalculated group.
       try{
             lineAdapter.setNotifyOnChange(true);
             lineListView.setAdapter(lineAdapter);
       } catch (Exception ex) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("birimguncelleEvetok " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
            stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Hands the row to the sayimlot screen through static PrintSettings fields and opens it. The
     * row index saved in requestCounter is how applyLotEntry later finds the row. applyLotEntry
     * runs when the listener reports "sayimlotgirisharakettamam"; onActivityResult only acts on
     * "readerok" and "stokkartok".
     */
    public void openLotEntry(int position) {
        PrintSettings.lastResponse = itemRefs.get(position); //STOKREF
        PrintSettings.loginPassword = units.get(position); //BIRIM
        PrintSettings.loginUser = unitRefs.get(position); //BIRIMREF
        // The number before the first comma of the row's warehouse text is kept as written,
        // padding included: "005, X" gives "005".
        String[] Values = warehouses.get(position).toString().split(","); //AMBAR
        final String ambarno = String.valueOf(Values[0].toString());
        PrintSettings.sessionId = ambarno; //AMBARNO
        PrintSettings.companyCode = dateButton.getText().toString(); //TARIH
        PrintSettings.shortageQuantity = shortageQuantities.get(position); //EMIKTAR
        PrintSettings.cashierCode = slRefs.get(position); //SLREF
        PrintSettings.requestCounter = position; //POSITION
        // terminalId is set only when the row has a shortage; otherwise it keeps its previous
        // value. A shortage text that is not a number throws here, before the screen opens.
        if(Double.valueOf(shortageQuantities.get(position)) > 0) {
            PrintSettings.terminalId = gfhValues.get(position);
        }
        Intent sayimkayitformEkran = new Intent(sayimkayit.this, sayimlot.class);
        startActivityForResult(sayimkayitformEkran,0);
    }

    /**
     * Writes a lot screen result into the row saved by openLotEntry: Value becomes both the
     * shortage and gfhTotals, and Description becomes gfhValues. Rows must not be added or removed
     * in between, or the saved index points at another row.
     */
    public void applyLotEntry(String Description, String Value) {
        shortageQuantities.set(PrintSettings.requestCounter, Value);
        gfhTotals.set(PrintSettings.requestCounter, Value);
        gfhValues.set(PrintSettings.requestCounter, Description);
        lineAdapter.notifyDataSetChanged();
        lineListView.setAdapter(lineAdapter);
    }

    /**
     * Prepares a value for a single-quoted SQL literal by doubling each single quote, so a'b
     * becomes a''b. String.valueOf turns a null value into the text "null".
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
