/*
 * Lets the user build and save a warehouse transfer slip. The first tab holds the slip number,
 * date, note, customer and the source and target branch and warehouse spinners; the second holds a
 * swipeable row list. Rows live in thirteen index-aligned lists, filled by loadFis for a saved
 * slip, by barcode or stock-card lookups, or by production orders. Each query goes through
 * SocketClient, and its JSON reply goes to a parse method. Child screens started with request code
 * 0 answer through a keyName extra, with their data carried in PrintSettings. saveFis replaces the
 * slip stored under the session token in one SQL batch.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import app.adapter.SocketClient;
import app.adapter.SocketClient.SocketCallback;
import app.adapter.StockItemAdapter;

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
 * All slip state lives in this activity's fields. PrintSettings supplies database names, modes,
 * permissions and the session token that names the saved slip being edited. An empty token means a
 * new slip, and loadFis then loads nothing.
 */
public class depotransferkayit extends AppCompatActivity {

    public EditText fisNoText;
    public Spinner sourceWarehouseSpinner;
    public Spinner sourceBranchSpinner;
    public Spinner targetWarehouseSpinner;
    public Spinner targetBranchSpinner;
    /**
     * The tag of customerCodeText holds the customer reference. It starts as '0' for no customer,
     * is set from CARIREF by parseFisData or from PrintSettings by applyCustomerFromSession, and
     * is written into the header insert by saveFis alongside the code and name texts.
     */
    public TextView customerCodeText;
    public TextView customerNameText;
    public EditText ackText;
    public EditText barcodeText;
    public SwipeMenuListView rowList;
    /**
     * The adapter is built again by every parse method and by row deletion. It is given eleven of
     * the row lists; unitRefs, unitSetRefs and serialLots are never passed to it and are only read
     * by saveFis and openSerialLots.
     */
    public StockItemAdapter rowAdapter;
    public ProgressDialog progressDialog;
    public Button tarihButton;

    /**
     * Row i of the slip is the i-th entry of every one of these thirteen lists, so any add or
     * remove must touch all of them; confirmDeleteRow and the parse methods do. transIds holds the
     * DEPOTRANS ID for rows read back by parseFisData and '0' for rows added from lookups or
     * production orders; saveFis uses only its size.
     */
    public List<String> transIds = new ArrayList<>();
    public List<String> itemRefs = new ArrayList<>();
    public List<String> barcodes = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    public List<String> unitRefs = new ArrayList<>();
    public List<String> unitSetRefs = new ArrayList<>();
    /**
     * Both quantity lists hold text, parsed with Double.valueOf only when saving. In transfer mode
     * '1' saveFis requires each transQuantities entry above zero; in mode '2' it requires each
     * quantities entry above zero. Each DEPOTRANS insert writes quantities (or transQuantities in
     * mode '1' with approval) as the eighth value and transQuantities as the last.
     */
    public List<String> quantities = new ArrayList<>();
    public List<String> transQuantities = new ArrayList<>();
    /**
     * Track types '1' and '2' mark rows whose quantity must equal the sum of their serial-lot
     * entries when saving. applySerialLotTotals keeps fractional totals for '1' and truncates to
     * whole numbers for '2'.
     */
    public List<String> trackTypes = new ArrayList<>();
    public List<String> serialTotals = new ArrayList<>();
    /**
     * An entry stays null until the row has serial-lot data. parseFisData stores an array,
     * possibly empty, whenever the reply has Table2, and applySerialLotTotals stores whatever
     * array PrintSettings holds on return from the serial-lot screen. saveFis reads the keys
     * SLTRANSREF, SLREF, ITEMREF, TMIKTAR, SERILOTNOCODE, TIP and EXPDATE from each element.
     */
    public List<JSONArray> serialLots = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.depotransferkayitmenu, menu);

        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
            if (PrintSettings.getInstance().getInspectMode().equals("1")) {
                MenuItem kaydetbutton = menu.findItem(R.id.kaydetbutton);
                if (kaydetbutton != null) {
                    kaydetbutton.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back key closes the screen without setting a result, so the caller receives
     * RESULT_CANCELED. Returning true stops any further handling of the key.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                super.onBackPressed();
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * The save item runs saveFis. A NumberFormatException from a row quantity that is not a number
     * lands here and becomes a snackbar, while JSON and interrupt errors are only printed. Apart
     * from the home case, every path ends in the superclass call.
     */
    public boolean onOptionsItemSelected(MenuItem aItem) {
        int aMenuId = aItem.getItemId();
        switch (aMenuId) {
            case android.R.id.home:
                finish();
                super.onBackPressed();
                return true;
            case R.id.kaydetbutton:
                try {
                    saveFis();
                } catch (InterruptedException | JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "Miktar Hatalı Satırlar Var.!", Snackbar.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(aItem);
    }

    /**
     * Every child screen is started with request code 0, so the keyName extra picks the action.
     * 'readerok' looks up a scanned code, 'stokkartok' adds the chosen stock card and 'carikartok'
     * sets the customer. 'serilottok' applies serial-lot totals and 'isemritamam' loads production
     * order rows. Results other than RESULT_OK are ignored.
     */
    public void onActivityResult(int aRequestCode, int aResultCode,
                                 Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);

        switch (aRequestCode) {
            case 0:
                if (aResultCode == RESULT_OK) {
                    String keyValue = aData.getStringExtra("keyName");
                    // The scanned text is taken from PrintSettings' font-name value and copied
                    // into the barcode box, because lookupBarcode reads the box rather than
                    // PrintSettings.
                    if (keyValue.equals("readerok")) {
                        barcodeText = (EditText) findViewById(R.id.barkodtex);
                        barcodeText.setText(PrintSettings.getInstance().getFontName());
                        try {
                            lookupBarcode();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (keyValue.equals("stokkartok")) {
                        // The box is cleared because lookupStockCard takes its item reference from
                        // PrintSettings' label-size value, not from the typed text.
                        barcodeText = (EditText) findViewById(R.id.barkodtex);
                        barcodeText.setText("");
                        try {
                            lookupStockCard();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (keyValue.equals("carikartok")) {
                        applyCustomerFromSession();
                    }
                    if (keyValue.equals("serilottok")) {
                        // After clearing the box, the row index stored by openSerialLots receives
                        // the returned serial-lot array, and its quantities are recomputed from
                        // it.
                        barcodeText = (EditText) findViewById(R.id.barkodtex);
                        barcodeText.setText("");
                        applySerialLotTotals();
                    }
                    // loadProductionRows turns PrintSettings.pendingCommands into an SQL IN list,
                    // and parseProductionRows then replaces every row currently on the slip with
                    // the reply.
                    if (keyValue.equals("isemritamam")) {
                        try {
                            loadProductionRows();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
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

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast","ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depotransferkayit);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Adjust-pan moves the window up for the keyboard instead of resizing it, so the tabbed
        // layout keeps its size while the barcode field is edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        progressDialog = new ProgressDialog(this);

        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Depo Transfer Kayıt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TabHost TbH = findViewById(R.id.tabhost);
        // A TabHost found by id rather than hosted in a TabActivity needs setup() before any tab
        // is added; the two specs bind the existing tab1 and tab2 views as tab contents.
        TbH.setup();
        TabHost.TabSpec firsttab = TbH.newTabSpec("tab1");
        TabHost.TabSpec secondtab = TbH.newTabSpec("tab2");
        Resources res = getResources();
        firsttab.setIndicator("Fiş", res.getDrawable(R.drawable.edit1_32));
        firsttab.setContent(R.id.tab1);
        secondtab.setIndicator("Detay", res.getDrawable(R.drawable.stok4_32));
        secondtab.setContent(R.id.tab2);
        TbH.addTab(firsttab);
        TbH.addTab(secondtab);

        // FISNO is built from the current date and time
        fisNoText = (EditText) findViewById(R.id.fisnotex);
        final Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int dakika = mcurrentTime.get(Calendar.MINUTE);
        int saniye = mcurrentTime.get(Calendar.SECOND);
        String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // The number is the two-digit year, then month, day, hour, minute and second, each padded
        // to two digits, then the last digit of the milliseconds, giving 13 characters. For
        // example, month index 0 becomes '01', and 123 milliseconds contributes '3'. parseFisData
        // overwrites it with the stored FISNO when a saved slip is opened.
        fisNoText.setText(String.valueOf(year.substring(year.length() - 2) + String.format("%1$02d", month + 1) + String.format("%1$02d", day) + String.format("%1$02d", saat)
                + String.format("%1$02d", dakika) + String.format("%1$02d", saniye)+ salise.substring(salise.length()-1)));

        sourceBranchSpinner = findViewById(R.id.talep_isyeritex);
        sourceWarehouseSpinner = findViewById(R.id.talep_ambartex);
        targetBranchSpinner = findViewById(R.id.gisyeritex);
        targetWarehouseSpinner = findViewById(R.id.gambartex);

        ackText = findViewById(R.id.TTARIH_);
        customerCodeText = findViewById(R.id.crkod2);
        customerNameText = findViewById(R.id.unvan2);
        customerCodeText.setTag("0");
        customerCodeText.setText("");
        customerNameText.setText("");

        final Button tarihbutton_bttn = (Button) findViewById(R.id.tarihbutton);
        tarihbutton_bttn.setText(String.format("%1$02d", day) + "." + String.format("%1$02d", month + 1) + "." + year);
        tarihbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date currently shown on the
                // button.
                Calendar mcurrentTime = Calendar.getInstance();
                int year = mcurrentTime.get(Calendar.YEAR);
                int month = mcurrentTime.get(Calendar.MONTH);
                int day = mcurrentTime.get(Calendar.DATE);
                DatePickerDialog datePicker = new DatePickerDialog(depotransferkayit.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        tarihbutton_bttn.setText(String.format("%1$02d", selectedday) + "." + String.format("%1$02d", selectedmonth + 1) + "." + selectedyear);
                    }
                }, year, month, day);
                datePicker.setTitle("Tarih Seçiniz");
                // DatePickerDialog is itself a DialogInterface.OnClickListener, so passing it as
                // the listener keeps its own behaviour: the positive button delivers the picked
                // date to onDateSet, and the negative one only closes the dialog.
                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", datePicker);
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal", datePicker);
                datePicker.show();
            }
        });

        Button uretimbutton_bttn = (Button) findViewById(R.id.uretimbutton);
        uretimbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected target warehouse text, for example '002, B', is left in
                // PrintSettings.printLayoutName for the production order screen. That screen's
                // 'isemritamam' reply is handled in onActivityResult.
                PrintSettings.printLayoutName = targetWarehouseSpinner.getSelectedItem().toString();
                Intent stokkartlarEkran = new Intent(depotransferkayit.this, uretimisemirleri.class);
                startActivityForResult(stokkartlarEkran, 0);
            }
        });

        Button stkkartbutton_bttn = (Button) findViewById(R.id.stkkartbutton);
        stkkartbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner texts have the form 'NNN, NAME', so splitting on the comma and parsing
                // the first part turns '007, B' into 7. The source warehouse number goes to the
                // header text and the branch number to the footer text, and setEtkHeight is given
                // an empty string before the stock card screen opens. An empty spinner makes
                // getSelectedItem null, and this line then throws.
                String txt = sourceWarehouseSpinner.getSelectedItem().toString();
                String[] isyrambartexvalue = txt.split(",");
                int ambarno = Integer.valueOf(isyrambartexvalue[0]);
                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                String isyeritex = sourceBranchSpinner.getSelectedItem().toString();
                String[] isyeritexvalue = isyeritex.split(",");
                int isyerino = Integer.valueOf(isyeritexvalue[0]);
                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                PrintSettings.getInstance().setEtkHeight("");
                Intent stokkartlarEkran = new Intent(depotransferkayit.this, stokkartlar.class);
                startActivityForResult(stokkartlarEkran, 0);
            }
        });
        Button barokubutton_bttn = (Button) findViewById(R.id.barokubutton);
        barokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader screen answers with 'readerok', and the scanned text is picked up in
                // onActivityResult.
                Intent barcodereaderEkran = new Intent(depotransferkayit.this, barcodereader.class);
                startActivityForResult(barcodereaderEkran, 0);
            }
        });

        ImageButton caributton_bttn = (ImageButton) findViewById(R.id.caributton2);
        caributton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer screen answers with 'carikartok', which applyCustomerFromSession
                // turns into the code, name and reference shown here.
                Intent stokkartlarEkran = new Intent(depotransferkayit.this, carikartlar.class);
                startActivityForResult(stokkartlarEkran, 0);
            }
        });

        rowList = findViewById(R.id.depolist);
        rowList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeEnd(int position) {

            }

            @Override
            public void onSwipeStart(int position) {

            }
        });
        // Index 0 is the only item, the delete entry built by setupSwipeMenu. It opens
        // confirmDeleteRow, which asks before removing the row from every list.
        rowList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String itemname = rowAdapter.getItem(position);
                String transId = transIds.get(position);
                switch (index) {
                    case 0:
                        confirmDeleteRow(position);
                        break;
                }
                return false;
            }
        });
        rowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getId() == R.id.serilotbutton) {
                    openSerialLots(position);
                    return;
                }
                if (view.getId() == R.id.miktartex) {
                    updateQuantity(view, position);
                    return;
                }
                if (view.getId() == R.id.tmiktartex) {
                    updateTransferQuantity(view, position);
                    return;
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        // The dialog is made non-cancelable, so once shown it cannot be dismissed with back or an
        // outside touch.
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        barcodeText = (EditText) findViewById(R.id.barkodtex);

        // With connectionUser 'true', lookupBarcode also resolves IZLEKOD tracking codes. With
        // connectionToken 'true', it also resolves serial-lot codes. The hint is extended to name
        // each extra kind of code the field accepts.
        if(PrintSettings.connectionUser.equals("true")) {
            String barkodtex_tex_Hint = String.valueOf(barcodeText.getHint().toString());
            barcodeText.setHint(barkodtex_tex_Hint + "/İzleme Barkodu");
        }
        if(PrintSettings.connectionToken.equals("true")) {
            String barkodtex_tex_Hint = barcodeText.getHint().toString();
            barcodeText.setHint(barkodtex_tex_Hint + "/SerilotNo");
        }

        sourceBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The branch tag holds the branch text the warehouse list was last built for;
                // loadSourceWarehouses sets it first. Selection events that repeat the current
                // branch, such as the one fired after the spinner is filled, therefore do not
                // rebuild the list and reset the warehouse choice. Only a real change of branch
                // reloads.
                if (!adapterView.getSelectedItem().equals(adapterView.getTag())) loadSourceWarehouses();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sourceWarehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        targetBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The same tag check as for the source branch, driving loadTargetWarehouses, so
                // only a change to a different target branch rebuilds the target warehouse list.
                if (!adapterView.getSelectedItem().equals(adapterView.getTag())) loadTargetWarehouses();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        targetWarehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        barcodeText = (EditText) findViewById(R.id.barkodtex);
        barcodeText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On finger release the field is refocused with its whole text selected and the
                // keyboard forced open, so a new scan or typed code replaces the old text.
                // Returning true consumes the touch, so the default cursor placement does not undo
                // the selection.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    barcodeText.clearFocus();
                    barcodeText.requestFocus();
                    barcodeText.setSelectAllOnFocus(true);
                    barcodeText.selectAll();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;
                }
                return false;
            }
        });

        barcodeText.setFocusableInTouchMode(true);
        barcodeText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener does not check the key action, so Enter arrives twice, as down and
                // as up. The first event runs the lookup and clears the box, and the second finds
                // the box empty and returns early, so each press looks up only once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (barcodeText.getText().toString().equals("")) {
                        return true;
                    } else {
                        try {
                            lookupBarcode();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    barcodeText.setText("");
                    return true;
                } else {
                    return false;
                }
            }
        });

        barcodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done on the soft keyboard hides it and then follows the same empty-check,
                    // lookup and clear sequence as the Enter key.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        if (barcodeText.getText().toString().equals("")){
                            return true;
                        } else {
                            try {
                                lookupBarcode();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        barcodeText.setText("");
                        return true;
                    }
                    return false;
                }
        });

        // Inspect mode '1' makes the slip read-only. Every input control is disabled here, and
        // onCreateOptionsMenu hides the save item.
        if (PrintSettings.getInstance().getInspectMode().equals("1")) {
            ackText.setEnabled(false);
            fisNoText.setEnabled(false);
            tarihbutton_bttn.setEnabled(false);
            stkkartbutton_bttn.setEnabled(false);
            barokubutton_bttn.setEnabled(false);
            caributton_bttn.setEnabled(false);
            sourceBranchSpinner.setEnabled(false);
            sourceWarehouseSpinner.setEnabled(false);
            targetBranchSpinner.setEnabled(false);
            targetWarehouseSpinner.setEnabled(false);
            barcodeText.setEnabled(false);
        }
        // In transfer mode '2' the branches, warehouses and customer are locked unless the
        // ONAYAMBARCARIDEGISTIR setting is '1'; the rows and quantities stay editable.
        if(PrintSettings.getInstance().getTransferMode().equals("2") && !PrintSettings.getInstance().getSettingValue("ONAYAMBARCARIDEGISTIR").equals("1")) {
            sourceBranchSpinner.setEnabled(false);
            sourceWarehouseSpinner.setEnabled(false);
            targetBranchSpinner.setEnabled(false);
            targetWarehouseSpinner.setEnabled(false);
            caributton_bttn.setEnabled(false);
        }

        // The warehouse lists are filtered by the selected branch, so the branches must be filled
        // first. loadFis sends its query last, and its reply reselects all four spinners for a
        // saved slip.
        loadSourceBranches();
        loadSourceWarehouses();
        loadTargetWarehouses();
        loadFis();
    }

    /**
     * Fills both branch spinners from the same PrintSettings branch rows, through separate lists
     * and adapters, so each spinner keeps its own selection. Each item reads 'NNN, NAME' with the
     * number padded to three digits; for example, NR 5 with NAME 'A' gives '005, A'. After
     * filling, the default source and target branches are selected when they match an item.
     */
    public void loadSourceBranches() {
        final ArrayList<String> list = new ArrayList<String>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final ArrayList<String> ctglist = new ArrayList<String>();
        final ArrayAdapter<String> ctgadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ctglist);
        ctgadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            int NR;
            if (PrintSettings.getInstance().getBranchRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getBranchRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getBranchRows().getJSONObject(i);
                        String NR_str = Objectget.getString("NR").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        // Only JSONException is caught per row. A NR that parses as no number, for
                        // example one emptied by the null replacement, throws
                        // NumberFormatException, which ends the whole load in the alert below.
                        NR = Integer.valueOf(NR_str);
                        list.add(String.format("%1$03d", NR) + ", " + NAME_str);
                        ctglist.add(String.format("%1$03d", NR) + ", " + NAME_str);
                    } catch (JSONException ignored) {
                    }
                }
                sourceBranchSpinner.setAdapter(adapter);
                targetBranchSpinner.setAdapter(ctgadapter);
                sourceBranchSpinner.setSelection(0);
                targetBranchSpinner.setSelection(0);
                for (int idx = 0; idx < sourceBranchSpinner.getCount(); idx++) {
                    // The default source is stored as 'branch text_warehouse text'. The first part
                    // must equal a whole spinner item, for example '001, A' from '001, A_002, B',
                    // or the selection stays at position 0.
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                    if (sourceBranchSpinner.getItemAtPosition(idx).equals(isyrambartexvalue[0])) {
                        sourceBranchSpinner.setSelection(idx);
                        break;
                    }
                }
                for (int idx = 0; idx < targetBranchSpinner.getCount(); idx++) {
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultTarget().split("_");
                    if (targetBranchSpinner.getItemAtPosition(idx).equals(isyrambartexvalue[0])) {
                        targetBranchSpinner.setSelection(idx);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a NumberFormatException from a branch number, is reported in
            // an alert. The alert shows the message, the line of the first stack frame and the
            // cause.
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("İşyeriYukleme "+ e.getMessage() + "\n"+ e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    public void loadSourceWarehouses() {
        // The tag is set before anything else, so the selection event that follows sees an
        // unchanged branch and does not call this method again.
        sourceBranchSpinner.setTag(sourceBranchSpinner.getSelectedItem());
        final ArrayList<String> list = new ArrayList<String>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            int NR;
            int isyerino = 0;
            try {
                String isyeritex = sourceBranchSpinner.getSelectedItem().toString();
                String[] isyeritexvalue = isyeritex.split(",");
                // If the branch cannot be read or parsed, the number stays 0, and only warehouses
                // whose DIVISNR is '0' are listed.
                isyerino = Integer.valueOf(isyeritexvalue[0]);
            } catch (Exception ignored) {
            }
            if (PrintSettings.getInstance().getWarehouseRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        String NR_str = Objectget.getString("NR").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        String DIVISNR_str = Objectget.getString("DIVISNR").replace("null", "");
                        NR = Integer.valueOf(NR_str);
                        // DIVISNR is compared as text with the parsed branch number. Branch '001,
                        // A' gives 1, so a warehouse must carry DIVISNR '1', not '001', to be
                        // listed.
                        if (DIVISNR_str.equals(String.valueOf(isyerino))) {
                            list.add(String.format("%1$03d", NR) + ", " + NAME_str);
                        }
                    } catch (JSONException ignored) {
                    }
                }
                sourceWarehouseSpinner.setAdapter(adapter);
                sourceWarehouseSpinner.setSelection(0);
                for (int idx = 0; idx < sourceWarehouseSpinner.getCount(); idx++) {
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                    // The second part of the default source names the warehouse. A default without
                    // an underscore makes index 1 throw here, which ends in the alert below.
                    if (sourceWarehouseSpinner.getItemAtPosition(idx).equals(isyrambartexvalue[1])) {
                        sourceWarehouseSpinner.setSelection(idx);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("ÇıkışAmbarYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    public void loadTargetWarehouses() {
        // Mirrors loadSourceWarehouses for the target side: it tags the target branch, lists the
        // warehouses whose DIVISNR equals the selected target branch number, then selects the
        // default target warehouse named after the underscore.
        targetBranchSpinner.setTag(targetBranchSpinner.getSelectedItem());
        final ArrayList<String> list = new ArrayList<String>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            int NR;

            int isyerino = 0;
            try {
                String isyeritex = targetBranchSpinner.getSelectedItem().toString();
                String[] isyeritexvalue = isyeritex.split(",");
                isyerino = Integer.valueOf(isyeritexvalue[0]);
            } catch (Exception ignored) {
            }

            if (PrintSettings.getInstance().getWarehouseRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        String NR_str = Objectget.getString("NR").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        String DIVISNR_str = Objectget.getString("DIVISNR").replace("null", "");
                        NR = Integer.valueOf(NR_str);
                        if (DIVISNR_str.equals(String.valueOf(isyerino))) {
                            list.add(String.format("%1$03d", NR) + ", " + NAME_str);
                        }
                    } catch (JSONException ignored) {
                    }
                }
                targetWarehouseSpinner.setAdapter(adapter);
                targetWarehouseSpinner.setSelection(0);
                for (int idx = 0; idx < targetWarehouseSpinner.getCount(); idx++) {
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultTarget().split("_");
                    if (targetWarehouseSpinner.getItemAtPosition(idx).equals(isyrambartexvalue[1])) {
                        targetWarehouseSpinner.setSelection(idx);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("AmbarYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    public void loadFis() {
        // With no session token there is no saved slip to read, and the screen keeps its generated
        // number and defaults.
        if (PrintSettings.getInstance().getSessionToken().equals("")) return;
        String Pname = PrintSettings.getInstance().getBlankLabel();
        String Dbase = PrintSettings.getInstance().getAppDb();
        String Custcode = PrintSettings.getInstance().getBlankSuffix();
        String Custaddr = PrintSettings.getInstance().getBlankPrefix();
        String prefix = "<#><#>" + Dbase + "<#><#><#>";
        String SqlQuery = "";
        // The three statements run as one batch: the header by ID, its rows by FISREF, and their
        // serial-lot entries. parseFisData expects their result sets as Table, Table1 and Table2
        // in that order.
        SqlQuery = SqlQuery + "SELECT * FROM " +PrintSettings.getInstance().getAppDb() +"..DEPOTRANSFIS WHERE ID='"+PrintSettings.getInstance().getSessionToken() +"'; ";
        SqlQuery = SqlQuery + "SELECT * FROM " +PrintSettings.getInstance().getAppDb() +"..DEPOTRANS WHERE FISREF='"+PrintSettings.getInstance().getSessionToken() +"'; ";
        // Only PLACE '1' entries are read, the same place value that openSerialLots hands to the
        // serial-lot screen.
        SqlQuery = SqlQuery + "SELECT * FROM " +PrintSettings.getInstance().getAppDb() +"..DEPOSERILOT WHERE PLACE='1' AND FISREF='"+PrintSettings.getInstance().getSessionToken() +"'; ";
        SocketClient socketClient = new SocketClient();
        socketClient.connect(this,"Sqlquery",SqlQuery, new SocketCallback() {
            public void onSuccess(String[] value) {
                String Operations = value[0];
                String Values = value[1];
                // A reply is parsed only when its status is 'ok' and its text has no 'Error:'. A
                // text containing 'Error:' is shown as is, and any other status is ignored.
                if (Operations.equals("ok")) {
                    if (Values.contains("Error:")) {
                        AlertDialog.Builder builderInner2 = new AlertDialog.Builder(depotransferkayit.this);
                        builderInner2.setTitle("Hata");
                        builderInner2.setMessage(Values);
                        builderInner2.setCancelable(false);
                        builderInner2.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow2 = builderInner2.show();
                        Button NegativeButton = stoksecDialogbuildershow2.getButton(DialogInterface.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else
                        parseFisData(Values);
                }
            }

            public void onError(String[] result) {
                // Only an 'error' status shows its message; other failure statuses produce no
                // feedback.
                if (result[0].equals("error")) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(depotransferkayit.this);
                    builderInner.setTitle("Hata");
                    builderInner.setMessage(result[1]);
                    builderInner.setCancelable(false);
                    builderInner.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builderInner.show();
                    Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Builds the one swipe action, the delete entry at index 0 that the menu click handler tests
     * for. Each parse method calls this again, replacing the creator with an identical one.
     */
    public void setupSwipeMenu() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                    openItem.setBackground(R.drawable.fat_swipe_button);
                    openItem.setWidth(150);
                    openItem.setTitle("Sil");
                    openItem.setTitleSize(14);
                    openItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                    openItem.setIcon(R.drawable.sil1_32);
                    menu.addMenuItem(openItem);
                }
            };
            rowList.setMenuCreator(creator);
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Replaces every row with the saved slip's contents and restores the header fields and the
     * four spinner selections from it.
     */
    public void parseFisData(String fsonuc) {
        setupSwipeMenu();
        Double dd = 0.0;
        fisNoText = (EditText)findViewById(R.id.fisnotex);
        tarihButton = (Button)findViewById(R.id.tarihbutton);
        ackText = findViewById(R.id.TTARIH_);
        customerCodeText = findViewById(R.id.crkod2);
        customerNameText = findViewById(R.id.unvan2);

        // The adapter is built over the shared lists before they are emptied. All thirteen are
        // cleared together so they stay aligned even if parsing stops early.
        rowAdapter = new StockItemAdapter(this, transIds, itemRefs, barcodes, codes, names, units, quantities, transQuantities, trackTypes, serialTotals);
        try {
            transIds.clear();
            itemRefs.clear();
            barcodes.clear();
            codes.clear();
            names.clear();
            units.clear();
            unitRefs.clear();
            unitSetRefs.clear();
            quantities.clear();
            transQuantities.clear();
            trackTypes.clear();
            serialTotals.clear();
            serialLots.clear();
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("Fisyukle-->FişSatırYukleme "+ e.getMessage() + "\n"+ e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        try{
            // A reply without a DATA object leaves the slip with no rows; only the adapter is
            // notified.
            JSONObject jObjectcont = new JSONObject(fsonuc);
            JSONObject dataObj = jObjectcont.getJSONObject("DATA");
        }catch (Exception e) {
            try {
                rowAdapter.notifyDataSetChanged();
            } catch (Exception e2) {
                AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
                builderInner.setTitle("Dikkat");
                builderInner.setMessage("Fisyukle-->FişSatırYukleme "+ e2.getMessage() + "\n"+ e2.getStackTrace()[0].getLineNumber() + "\n" + e2.getCause());
                builderInner.setCancelable(false);
                builderInner.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = builderInner.show();
                Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            }
            return;
        }
        try {
            JSONObject jObject = new JSONObject(fsonuc);
            if (jObject.has("DATA")) {
                JSONObject jObject1 = jObject.getJSONObject("DATA");
                if (jObject1.has("Table")) {
                    JSONArray jArray = jObject1.getJSONArray("Table");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject Objectget = jArray.getJSONObject(i);
                            String ID_str = Objectget.getString("ID").replace("null", "");
                            String TARIH_str = Objectget.getString("TARIH").replace("null", "");
                            String FISNO_str = Objectget.getString("FISNO").replace("null", "");
                            String CARIREF_str = Objectget.getString("CARIREF").replace("null", "");
                            String CRKOD_str = Objectget.getString("CRKOD").replace("null", "");
                            String CARI_str = Objectget.getString("CARI").replace("null", "");
                            String GISYERI_str = Objectget.getString("GISYERI").replace("null", "");
                            String GAMBAR_str = Objectget.getString("GAMBAR").replace("null", "");
                            String CISYERI_str = Objectget.getString("CISYERI").replace("null", "");
                            String CAMBAR_str = Objectget.getString("CAMBAR").replace("null", "");
                            String ACK_str = Objectget.getString("ACK").replace("null", "");
                            String ONAY_str = Objectget.getString("ONAY").replace("null", "");


                            // Header values are written straight into the views. The customer
                            // reference goes into the code view's tag, where saveFis reads it
                            // back.
                            fisNoText.setText(FISNO_str);
                            tarihButton.setText(PrintSettings.getInstance().toDotDate(TARIH_str));
                            ackText.setText(ACK_str);
                            customerCodeText.setTag(CARIREF_str);
                            customerCodeText.setText(CRKOD_str);
                            customerNameText.setText(CARI_str);
                            // The order matters: the branch is selected first, then its warehouse
                            // list is rebuilt, and only then is the stored warehouse looked up.
                            // Otherwise the list would still belong to the previous branch.
                            // Because the rebuild tags the new branch, the later selection event
                            // does not reload and wipe the chosen warehouse.
                            for (int idx = 0; idx < targetBranchSpinner.getCount(); idx++) {
                                // The stored values match spinner items exactly because saveFis
                                // writes the selected 'NNN, NAME' text of each spinner.
                                if (targetBranchSpinner.getItemAtPosition(idx).equals(GISYERI_str)) {
                                    targetBranchSpinner.setSelection(idx);
                                    break;
                                }
                            }
                            loadTargetWarehouses();
                            for (int idx = 0; idx < targetWarehouseSpinner.getCount(); idx++) {
                                if (targetWarehouseSpinner.getItemAtPosition(idx).equals(GAMBAR_str)) {
                                    targetWarehouseSpinner.setSelection(idx);
                                    break;
                                }
                            }
                            for (int idx = 0; idx < sourceBranchSpinner.getCount(); idx++) {
                                if (sourceBranchSpinner.getItemAtPosition(idx).equals(CISYERI_str)) {
                                    sourceBranchSpinner.setSelection(idx);
                                    break;
                                }
                            }
                            loadSourceWarehouses();
                            for (int idx = 0; idx < sourceWarehouseSpinner.getCount(); idx++) {
                                if (sourceWarehouseSpinner.getItemAtPosition(idx).equals(CAMBAR_str)) {
                                    sourceWarehouseSpinner.setSelection(idx);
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
                            // A null quantity becomes '0' here, where the text fields become
                            // empty, so the Double.valueOf below always has a number to parse.
                            String MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "0");
                            String TMIKTAR_str = Objectget.getString("TMIKTAR").replace("null", "0");
                            String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "");
                            String FISREF_str = Objectget.getString("FISREF").replace("null", "");


                            transIds.add(TRANSID_str);
                            itemRefs.add(ITEMREF_str);
                            barcodes.add(BARCODE_str);
                            codes.add(CODE_str);
                            names.add(NAME_str);
                            units.add(BIRIM_str);
                            unitRefs.add(BIRIMREF_str);
                            unitSetRefs.add(BSETREF_str);
                            quantities.add("0");
                            transQuantities.add(TMIKTAR_str);
                            // A stored MIKTAR of zero means no transfer quantity was entered, so
                            // the row shows TMIKTAR instead. For example, MIKTAR '0' with TMIKTAR
                            // '5' shows 5, while MIKTAR '3' shows 3.
                            if(Double.valueOf(MIKTAR_str) == 0) {
                                quantities.set(quantities.size() - 1, TMIKTAR_str);
                            } else {
                                quantities.set(quantities.size() - 1, MIKTAR_str);
                            }

                            trackTypes.add(TRACKTYPE_str);
                            serialTotals.add("0");
                            serialLots.add(null);

                            // Whenever Table2 is present, the row's serialLots entry becomes an
                            // array, empty if no entry matches, and its total becomes a Double
                            // string such as '0.0'. Without Table2 the entry stays null and the
                            // total '0'.
                            if (jObject1.has("Table2")) {
                                Double serilotmiktartoplam = 0.0;
                                JSONArray jArray2 = jObject1.getJSONArray("Table2");
                                JSONArray sljArray = new JSONArray();
                                for (int idx = 0; idx < jArray2.length(); idx++) {
                                    JSONObject Objectget2 = jArray2.getJSONObject(idx);
                                    // Entries are matched to this row by DTRANSREF equal to the
                                    // row's DEPOTRANS ID. MIKTAR is renamed TMIKTAR and SERILOT
                                    // becomes SERILOTNOCODE, the keys saveFis and
                                    // applySerialLotTotals read.
                                    if (Objectget2.getString("DTRANSREF").equals(TRANSID_str)) {
                                        String SLTRANSREF_str = Objectget2.getString("SLTRANSREF").replace("null", "");
                                        String DTRANSREF_str = Objectget2.getString("DTRANSREF").replace("null", "");
                                        String SLREF_str = Objectget2.getString("SLREF").replace("null", "");
                                        String SLITEMREF_str = Objectget2.getString("ITEMREF").replace("null", "");
                                        String STMIKTAR_str = Objectget2.getString("MIKTAR").replace("null", "");
                                        String SERILOTNOCODE_str = Objectget2.getString("SERILOT").replace("null", "");
                                        String TIP_str = Objectget2.getString("TIP").replace("null", "");
                                        String EXPDATE_str = Objectget2.getString("EXPDATE").replace("null", "");
                                        // These two values are discarded. getString still throws
                                        // JSONException if either key is absent, which stops the
                                        // parse and shows the alert.
                                        Objectget2.getString("NEW").replace("null", "");
                                        Objectget2.getString("FISREF").replace("null", "");

                                        JSONObject jGroup = new JSONObject();
                                        jGroup.put("SLTRANSREF", SLTRANSREF_str);
                                        jGroup.put("DTRANSREF", DTRANSREF_str);
                                        jGroup.put("SLREF", SLREF_str);
                                        jGroup.put("ITEMREF", SLITEMREF_str);
                                        jGroup.put("TMIKTAR", STMIKTAR_str);
                                        jGroup.put("SERILOTNOCODE", SERILOTNOCODE_str);
                                        jGroup.put("TIP", TIP_str);
                                        jGroup.put("EXPDATE", PrintSettings.getInstance().toDotDate(EXPDATE_str));
                                        sljArray.put(jGroup);

                                        // For example, two entries of 2 and 3 give a serialTotals
                                        // value of '5.0'. An empty MIKTAR makes Double.valueOf
                                        // throw, which ends in the alert.
                                        serilotmiktartoplam = serilotmiktartoplam + Double.valueOf(STMIKTAR_str);
                                    }
                                }
                                serialLots.set(serialLots.size() - 1, sljArray);
                                serialTotals.set(serialTotals.size() - 1, String.valueOf(serilotmiktartoplam));
                            }
                        }
                    }
                }
                // The adapter is attached only when the reply has a DATA object, after all rows
                // are in the lists.
                rowList.setAdapter(rowAdapter);
            }
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("Fisyukle-->FişSatırYukleme "+ e.getMessage() + "\n"+ e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Validates the rows and builds a single SQL batch. The batch removes the slip stored under
     * the session token, then inserts the header, each row and each serial-lot entry, tying them
     * together with SCOPE_IDENTITY variables. It is sent only if every check passes. Unparseable
     * quantity text throws NumberFormatException to onOptionsItemSelected.
     */
    public void saveFis() throws InterruptedException, JSONException {
        EditText fisnotex_tex = (EditText) findViewById(R.id.fisnotex);
        EditText acktex_tex = (EditText) findViewById(R.id.TTARIH_);
        Button tarihbutton_bttn = (Button) findViewById(R.id.tarihbutton);
        Spinner cisyeritex = (Spinner) findViewById(R.id.talep_isyeritex);
        Spinner cambartex = (Spinner) findViewById(R.id.talep_ambartex);
        Spinner gisyeritex = (Spinner) findViewById(R.id.gisyeritex);
        Spinner gambartex = (Spinner) findViewById(R.id.gambartex);
        String logoisleme = "0";
        String Onayvalue = "3";
        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int dakika = mcurrentTime.get(Calendar.MINUTE);
        int saniye = mcurrentTime.get(Calendar.SECOND);
        String saatvalue = String.format("%1$02d", saat) + ":" + String.format("%1$02d", dakika);
        String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // An approval permission string containing '_1_' sets the value placed in the batch prefix
        // to '1' and the header's Onayvalue to '4'; otherwise they are '0' and '3'.
        if(PrintSettings.getInstance().getApprovalPermissions().toString().contains("_1_")) {
            logoisleme = "1";
            Onayvalue = "4";
        }
        // A slip with no rows is never sent.
        if (transIds.size() <= 0) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Fiş Satırı Bulunamadı.", Snackbar.LENGTH_LONG);
            return;
        }

        String Pname = PrintSettings.getInstance().getBlankLabel();
        String Pport = PrintSettings.getInstance().getAppDb();
        String Custcode = PrintSettings.getInstance().getBlankSuffix();
        String Custaddr = PrintSettings.getInstance().getBlankPrefix();
        String prefix = "<#><#>" + Pport + "<#><#><#>" + logoisleme + "<#>";
        String SqlQuery = "";
        // Deleting by the session token first makes saving an existing slip a full replacement:
        // its header, rows and PLACE '1' serial-lot entries are rewritten from what the screen
        // holds.
        SqlQuery = SqlQuery + "DELETE FROM " +PrintSettings.getInstance().getAppDb() +"..DEPOTRANSFIS WHERE ID='"+PrintSettings.getInstance().getSessionToken() +"'; ";
        SqlQuery = SqlQuery + "DELETE FROM " +PrintSettings.getInstance().getAppDb() +"..DEPOTRANS WHERE FISREF='"+PrintSettings.getInstance().getSessionToken() +"'; ";
        SqlQuery = SqlQuery + "DELETE FROM " +PrintSettings.getInstance().getAppDb() +"..DEPOSERILOT WHERE PLACE='1' AND FISREF='"+PrintSettings.getInstance().getSessionToken() +"'; ";
        SqlQuery = SqlQuery + "DECLARE @FISID int ";
        SqlQuery = SqlQuery + "DECLARE @TRANSID int ";
        // Quotes in text values are doubled so they stay inside the SQL literals
        SqlQuery = SqlQuery + "INSERT INTO " +PrintSettings.getInstance().getAppDb() +"..DEPOTRANSFIS VALUES('"+fisnotex_tex.getText().toString().replace("'","''")+"','"+
                gisyeritex.getSelectedItem().toString().replace("'","''")+"','"+
                gambartex.getSelectedItem().toString().replace("'","''") +"','"+
                cisyeritex.getSelectedItem().toString().replace("'","''")+"','"+
                cambartex.getSelectedItem().toString().replace("'","''") +"','"+
                "0"+"','"+
                String.valueOf(PrintSettings.getInstance().getUserName()).replace("'","''")+"','"+
                String.valueOf(tarihbutton_bttn.getText()).replace("'","''")+" "+saatvalue+"','"+
                customerCodeText.getText().toString().replace("'","''") +"','"+
                customerNameText.getText().toString().replace("'","''") +"','"+
                String.valueOf(customerCodeText.getTag()).replace("'","''") +"','"+
                String.valueOf(PrintSettings.getInstance().getUserName()).replace("'","''") +"','"+
                ""+"','"+
                String.valueOf(PrintSettings.getInstance().getUserCode()).replace("'","''") +"','"+Onayvalue+"','"+
                acktex_tex.getText().toString().replace("'","''")+"','"+
                "0"+"','"+
                "1"+"','"+""+"'); ";
        // The new header's identity is kept in @FISID and returned by the SELECT. Every row insert
        // below references it, so it must run before them.
        SqlQuery = SqlQuery + "SET @FISID =(SELECT SCOPE_IDENTITY()); ";
        SqlQuery = SqlQuery + "SELECT FISID= @FISID;";
        // These two sums feed the check after the loop: the quantity of tracked rows against the
        // total of their positive serial-lot entries.
        Double miktartoplam = 0.0,serilottoplam = 0.0;
        for (int i = 0; i < transIds.size(); i++) {
            // In mode '1' the requested quantity is what must be positive. The first failing row
            // shows a snackbar and returns, so nothing is sent.
            if(PrintSettings.getInstance().getTransferMode().equals("1")) {
                if (Double.valueOf(transQuantities.get(i)) <= 0) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "Talep Miktarı Hatalı Satırlar Var.!", Snackbar.LENGTH_LONG);
                    return;
                }
            }
            // In mode '2' the transfer quantity must be positive. Rows with track type '1' or '2'
            // add it to the total that their serial lots must match.
            if(PrintSettings.getInstance().getTransferMode().equals("2")) {
                if (Double.valueOf(quantities.get(i)) <= 0) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), "Transfer Miktarı Hatalı Satırlar Var.!", Snackbar.LENGTH_LONG);
                    return;
                }
                if (trackTypes.get(i).equals("1") || trackTypes.get(i).equals("2")) {
                    miktartoplam = miktartoplam + Double.valueOf(quantities.get(i));
                }
            }
            // Mode '1' with approval writes and sums the requested quantity instead of the
            // transfer quantity. The value is concatenated as a Double string, for example '5.0'.
            Double miktarvalue = Double.valueOf(quantities.get(i));
            if (PrintSettings.getInstance().getTransferMode().equals("1") && PrintSettings.getInstance().getApprovalPermissions().toString().contains("_1_")) {
                miktarvalue = Double.valueOf(transQuantities.get(i));
                if (trackTypes.get(i).equals("1") || trackTypes.get(i).equals("2")) {
                    miktartoplam = miktartoplam + miktarvalue;
                }
            }
            // Values are positional, so their order must follow the DEPOTRANS column order. @FISID
            // links the row to the header just inserted.
            SqlQuery = SqlQuery + "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..DEPOTRANS VALUES('" +
                    String.valueOf(PrintSettings.getInstance().getUserCode()).replace("'","''") + "','" +
                    String.valueOf(itemRefs.get(i)).replace("'","''") + "','" +
                    String.valueOf(codes.get(i)).replace("'","''") + "','" +
                    names.get(i).replace("'","''") + "','" +
                    String.valueOf(units.get(i)).replace("'","''") + "','" +
                    String.valueOf(unitRefs.get(i)).replace("'","''") + "','" +
                    String.valueOf(unitSetRefs.get(i)).replace("'","''") + "','" +
                    miktarvalue + "','" +
                    "0" + "','" +
                    "0" + "','" +
                    String.valueOf(PrintSettings.getInstance().getUserName()).replace("'","''") +"',@FISID,'" +
                    String.valueOf(trackTypes.get(i)).replace("'","''") +"','" +
                    String.valueOf(barcodes.get(i)).replace("'","''") + "','" +
                    String.valueOf(transQuantities.get(i)).replace("'","''") + "'); ";
            // @TRANSID takes the identity of the row just inserted, so each serial-lot insert that
            // follows is tied to its own row.
            SqlQuery = SqlQuery + "SET @TRANSID =(SELECT SCOPE_IDENTITY()); ";
            try {
                JSONArray jArray1 = serialLots.get(i);
                if (jArray1 != null) {
                    Double satirserilottoplam = 0.0;
                    for (int idx = 0; idx < jArray1.length(); idx++) {
                        JSONObject Objectget = jArray1.getJSONObject(idx);
                        String SLTRANSREF_str = Objectget.getString("SLTRANSREF").replace("null", "");
                        String EXPDATE_str = Objectget.getString("EXPDATE").replace("null", "");
                        String SERILOTNOCODE_str = Objectget.getString("SERILOTNOCODE").replace("null", "");
                        String TIP_str = Objectget.getString("TIP").replace("null", "");
                        String TMIKTAR_str = Objectget.getString("TMIKTAR").replace("null", "");
                        String SLREF_str = Objectget.getString("SLREF").replace("null", "");
                        String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "");
                        // Entries with zero or negative amounts are neither inserted nor counted.
                        // An empty TMIKTAR makes Double.valueOf throw NumberFormatException.
                        if (Double.valueOf(TMIKTAR_str) > 0) {
                            SqlQuery = SqlQuery + "INSERT INTO " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT VALUES('" +
                                    SLTRANSREF_str.replace("'","''") + "',@TRANSID,'" +
                                    SLREF_str.replace("'","''") + "','" +
                                    ITEMREF_str.replace("'","''") + "','" +
                                    TMIKTAR_str.replace("'","''") + "','" +
                                    SERILOTNOCODE_str.replace("'","''") + "','" +
                                    TIP_str.replace("'","''") + "','" +
                                    "0" + "','" +
                                    "0" + "','" +
                                    "1" + "','" +
                                    EXPDATE_str.replace("'","''") + "','" +
                                    "0" + "'," +
                                    "@FISID)";
                            satirserilottoplam = satirserilottoplam + Double.valueOf(TMIKTAR_str);
                        }
                    }
                    serilottoplam = serilottoplam + satirserilottoplam;
                }
            } catch (JSONException e) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "fisgonder: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
            }
        }
        if(PrintSettings.getInstance().getTransferMode().equals("2")) {
            // The two Double sums must be exactly equal. For example, a track-type '1' row with
            // quantity 5 and lots of 2 and 3 gives 5.0 against 5.0, and the slip is sent. Lots of
            // only 2 stop it here with nothing sent.
            if (!miktartoplam.equals(serilottoplam)) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "1-Seri/Lot Numaralarında Hata Var.!", Snackbar.LENGTH_LONG);
                return;
            }
        }
        if(PrintSettings.getInstance().getTransferMode().equals("1") && PrintSettings.getInstance().getApprovalPermissions().toString().contains("_1_")) {
            // The same check for mode '1' with approval, where the sums were built from the
            // requested quantities.
            if (!miktartoplam.equals(serilottoplam)) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "2-Seri/Lot Numaralarında Hata Var.!", Snackbar.LENGTH_LONG);
                return;
            }
        }

        // The batch is sent in one call. The 'ok' path without 'Error:' is the only one that ends
        // the screen.
        SocketClient socketClient = new SocketClient();
        socketClient.connect(this,"Sqlquery",SqlQuery, new SocketCallback() {
            public void onSuccess(String[] value) {
                String Operations = value[0];
                String Values = value[1];
                if (Operations.equals("ok")) {
                    if (Values.contains("Error:")) {
                        AlertDialog.Builder builderInner2 = new AlertDialog.Builder(depotransferkayit.this);
                        builderInner2.setTitle("Hata");
                        builderInner2.setMessage(Values);
                        builderInner2.setCancelable(false);
                        builderInner2.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow2 = builderInner2.show();
                        Button NegativeButton = stoksecDialogbuildershow2.getButton(DialogInterface.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        // The caller receives RESULT_OK with keyName 'kayitok' and can tell a
                        // saved slip from a cancelled one.
                        Intent intent = new Intent();
                        intent.putExtra("keyName", "kayitok");
                        setResult(depotransferkayit.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(depotransferkayit.this);
                    builderInner.setTitle("Hata");
                    builderInner.setMessage(result[1]);
                    builderInner.setCancelable(false);
                    builderInner.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builderInner.show();
                    Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Resolves the text in the barcode box to one item row and passes the reply to parseStockData,
     * which appends or merges the row. Codes starting with 27, 28 or 29 use a separate query
     * instead.
     */
    public void lookupBarcode() throws InterruptedException {
        String Custcode = PrintSettings.getInstance().getBlankLabel();
        String Dbase = PrintSettings.getInstance().getAppDb();
        String Custaddr = PrintSettings.getInstance().getBlankSuffix();
        String Pport = PrintSettings.getInstance().getBlankPrefix();
        String prefix = "<#><#>" + Dbase + "<#><#><#>";
        // Quotes in the scanned text are doubled so it stays inside the SQL literals
        String barkod = barcodeText.getText().toString().replace("'", "''");
        String SqlQuery = "";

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

        // The IZLEKOD ID is always looked up, but its item reference is only filled when tracking
        // codes are enabled. With it left at 0, none of the IZLEKOD values take part in the choice
        // below.
        SqlQuery = SqlQuery + "SET @IZLEKOD_ID = ISNULL((SELECT TOP 1 ID FROM " +PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE IZLEKOD='"+barkod+"'),0) ";
        if(PrintSettings.connectionUser.equals("true")) {
            SqlQuery = SqlQuery + "SET @IZLEKOD_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getAppDb() + "..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        }
        // A match in the ERP unit barcode table gives both the item and the unit line the barcode
        // belongs to.
        SqlQuery = SqlQuery + "SET @BARCODE_ITEMREF = ISNULL((SELECT ITEMREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barkod+"'),0) ";
        if(PrintSettings.connectionToken.equals("true")) {
            // A serial-lot code match is used only when connectionToken is 'true'. TOP 1 picks one
            // item even if several share the code; SERILOTFLAGITEMSCOUNT reports how many there
            // are.
            SqlQuery = SqlQuery + "SET @SERILOT_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix()  + "_SERILOTN WHERE CODE='" + barkod + "'),0) ";
        }
        SqlQuery = SqlQuery + "SET @BARCODE_BIRIMREF= ISNULL((SELECT UNITLINEREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barkod+"'),0) ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BARCODE = ISNULL((SELECT BARKOD FROM " +PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_MIKTAR = ISNULL((SELECT MIKTAR FROM " +PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BIRIM = ISNULL((SELECT BIRIM FROM " +PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery = SqlQuery + "SET @IZLEKOD_BIRIMREF = ISNULL((SELECT BIRIMREF FROM " +PrintSettings.getInstance().getAppDb() +"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";

        SqlQuery = SqlQuery + "SELECT ";
        SqlQuery = SqlQuery + "ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery = SqlQuery + "ITEM.CODE AS CODE, ";
        SqlQuery = SqlQuery + "ITEM.NAME AS NAME, ";
        SqlQuery = SqlQuery + "ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery = SqlQuery + "ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery = SqlQuery + "ITEM.VAT AS KDV, ";
        SqlQuery = SqlQuery + "WBARCODESHIFT=0, ";
        SqlQuery = SqlQuery + "BIRIMLIBARKOD=0, ";
        // The flags tell parseStockData how to treat the row. WBARCODESHIFT and BIRIMLIBARKOD are
        // 0 here, so no quantity shifting happens for ordinary codes.
        SqlQuery = SqlQuery + "IZLEKODFLAG= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN 1 ELSE 0 END, ";
        // This count of serial-lot rows carrying the code is returned even without
        // connectionToken. parseStockData opens the stock card screen instead of adding a row when
        // it is above 1.
        SqlQuery = SqlQuery + "SERILOTFLAGITEMSCOUNT= ISNULL((SELECT COUNT(ITEMREF) AS ITEMREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getPeriodPrefix() +"_SERILOTN WHERE CODE='"+barkod+"'),0), ";
        SqlQuery = SqlQuery + "STOKKARTISERILOTNO= '"+barkod+"' , ";
        // The two conversion factors come from the item's own unit row when one exists, then from
        // the unit set line, and default to 1.
        SqlQuery = SqlQuery + "ITMUCONVFACT1 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery = SqlQuery + "ITMUCONVFACT2 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery = SqlQuery + "BARCODE = ISNULL(CASE WHEN @IZLEKOD_BARCODE !='' THEN @IZLEKOD_BARCODE ELSE (SELECT TOP 1 BARCODE FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barkod+"') END,''), ";
        // A tracking code brings its stored quantity; any other match counts as one unit.
        SqlQuery = SqlQuery + "MIKTAR = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_MIKTAR ELSE 1 END, ";
        // The unit follows the same priority as the item: the tracking code's unit, then the
        // barcode's unit line, then the main unit of the item's unit set for a serial-lot match.
        SqlQuery = SqlQuery + "BIRIM = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIM WHEN @BARCODE_ITEMREF > 0 THEN (SELECT TOP 1 CODE FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE LOGICALREF = @BARCODE_BIRIMREF) WHEN @SERILOT_ITEMREF > 0 THEN (SELECT TOP 1 CODE FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ELSE '' END, ";
        SqlQuery = SqlQuery + "BIRIMREF = CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF WHEN @SERILOT_ITEMREF > 0 THEN (SELECT TOP 1 LOGICALREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ELSE 0 END ";

        // The item is chosen by tracking code first, then unit barcode, then serial-lot code. Text
        // matching none of them selects LOGICALREF 0, so the reply carries no item row.
        SqlQuery = SqlQuery + "FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITEMS ITEM WHERE ITEM.LOGICALREF =  CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF WHEN @SERILOT_ITEMREF > 0 THEN @SERILOT_ITEMREF ELSE 0 END; ";
        // Barcodes starting with 27, 28 or 29 carry the quantity inside the barcode
        if ((barcodeText.getText().toString()+"++++").substring(0,2).equals("27") || (barcodeText.getText().toString()+"++++").substring(0,2).equals("28") || (barcodeText.getText().toString()+"++++").substring(0,2).equals("29")) {
            SqlQuery = "";
            // Only 13-digit numeric codes are accepted; anything else shows a snackbar and sends
            // nothing.
            if (barcodeText.getText().toString().length() != 13 || !barcodeText.getText().toString().matches("[0-9]+")) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Barkod Hatalı", Snackbar.LENGTH_LONG);
                return;
            }
            String barkodnoQuery= "";
            String eklenecekmiktar= "";
            // The first seven characters identify the item by the first seven characters of a
            // stored unit barcode.
            barkodnoQuery = (barcodeText.getText().toString()+"0000000").substring(0,7);
            try {
                // The quantity digits are the five characters before the final check digit. For
                // example, '2812345001502' keeps '001502' and then '00150', which becomes MIKTAR
                // 150 in the query.
                eklenecekmiktar = barcodeText.getText().toString().substring(barcodeText.getText().toString().length()-6);
                eklenecekmiktar = eklenecekmiktar.substring(0,5);
            }catch (Exception e) {}
            // BIRIMLIBARKOD 1 and the stored WBARCODESHIFT tell parseStockData how many of the
            // quantity digits are decimals.
            SqlQuery = SqlQuery + "Select ITEM.LOGICALREF AS ITEMREF, ITEM.CODE AS CODE, ITEM.NAME AS NAME, ITEM.TRACKTYPE AS TRACKTYPE, ITEM.UNITSETREF AS BSETREF, ITEM.VAT AS KDV, BIRIM=ISNULL((SELECT TOP 1 CODE FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE LOGICALREF=(SELECT UNITLINEREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),''), BIRIMREF=(SELECT UNITLINEREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF), BIRIMLIBARKOD=1, IZLEKODFLAG=0, SERILOTFLAGITEMSCOUNT= ISNULL((SELECT COUNT(ITEMREF) AS ITEMREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getPeriodPrefix() +"_SERILOTN WHERE CODE='"+barkod+"'),0), STOKKARTISERILOTNO= '"+barkod+"' , WBARCODESHIFT=(SELECT WBARCODESHIFT FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF), MIKTAR="+eklenecekmiktar+", ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),'1'), ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),'1'), BARCODE="+barcodeText.getText().toString()+" FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITEMS ITEM WHERE ITEM.ACTIVE=0 AND ITEM.LOGICALREF>0 AND ITEM.LOGICALREF=(SELECT ITEMREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE Where LEFT(BARCODE,7)='"+barkodnoQuery+"')";
        }

        SocketClient socketClient = new SocketClient();
        socketClient.connect(this,"Sqlquery",SqlQuery, new SocketCallback() {

            public void onSuccess(String[] value) {
                String Operations = value[0];
                String Values = value[1];
                if (Operations.equals("ok")) {
                    if (Values.contains("Error:")) {
                        AlertDialog.Builder builderInner2 = new AlertDialog.Builder(depotransferkayit.this);
                        builderInner2.setTitle("Hata");
                        builderInner2.setMessage(Values);
                        builderInner2.setCancelable(false);
                        builderInner2.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow2 = builderInner2.show();
                        Button NegativeButton = stoksecDialogbuildershow2.getButton(DialogInterface.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else
                        parseStockData(Values);
                }
            }

            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(depotransferkayit.this);
                    builderInner.setTitle("Hata");
                    builderInner.setMessage(result[1]);
                    builderInner.setCancelable(false);
                    builderInner.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builderInner.show();
                    Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });
        // The box is cleared after the query is handed to SocketClient; the text was already
        // copied into the query.
        barcodeText.setText("");
    }

    public void lookupStockCard() throws InterruptedException {
        String Custcode = PrintSettings.getInstance().getBlankLabel();
        String Dbase = PrintSettings.getInstance().getAppDb();
        String Custaddr = PrintSettings.getInstance().getBlankSuffix();
        String Pport = PrintSettings.getInstance().getBlankPrefix();
        String prefix = "<#><#>" + Dbase + "<#><#><#>";
        String SqlQuery = "";

        SqlQuery = SqlQuery + "SELECT ITEM.LOGICALREF AS ITEMREF, ITEM.CODE AS CODE, ITEM.NAME AS NAME, ITEM.TRACKTYPE AS TRACKTYPE, ITEM.UNITSETREF AS BSETREF, ITEM.VAT AS KDV, WBARCODESHIFT=0, BIRIMLIBARKOD=0, IZLEKODFLAG= 0, SERILOTFLAGITEMSCOUNT= 0, STOKKARTISERILOTNO= '', ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), MIKTAR = '0', BIRIM = ISNULL((SELECT TOP 1 CODE FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0') ";
        // The item reference is read from PrintSettings' label-size value, with quotes doubled so
        // it stays one SQL literal.
        SqlQuery = SqlQuery + "FROM " +PrintSettings.getInstance().getErpDb() +".." +PrintSettings.getInstance().getFirmPrefix() +"_ITEMS ITEM WHERE ITEM.LOGICALREF ='"+String.valueOf(PrintSettings.getInstance().getLabelSize()).replace("'","''")+"'";

        SocketClient socketClient = new SocketClient();
        socketClient.connect(this,"Sqlquery",SqlQuery, new SocketCallback() {

            public void onSuccess(String[] value) {
                String Operations = value[0];
                String Values = value[1];
                if (Operations.equals("ok")) {
                    if (Values.contains("Error:")) {
                        AlertDialog.Builder builderInner2 = new AlertDialog.Builder(depotransferkayit.this);
                        builderInner2.setTitle("Hata");
                        builderInner2.setMessage(Values);
                        builderInner2.setCancelable(false);
                        builderInner2.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow2 = builderInner2.show();
                        Button NegativeButton = stoksecDialogbuildershow2.getButton(DialogInterface.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else
                        parseStockData(Values);
                }
                // The box is cleared whether the reply was parsed or reported as an error.
                barcodeText.setText("");
            }

            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(depotransferkayit.this);
                    builderInner.setTitle("Hata");
                    builderInner.setMessage(result[1]);
                    builderInner.setCancelable(false);
                    builderInner.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builderInner.show();
                    Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Appends lookup results to the existing rows. It never clears the lists, unlike parseFisData
     * and parseProductionRows.
     */
    public void parseStockData(String fsonuc) {
        DecimalFormat DoubleFormat = new DecimalFormat("0.00##");
        setupSwipeMenu();

        Integer satirvarmiindex = -1;
        Double dd = 0.0;

        rowAdapter = new StockItemAdapter(this, transIds, itemRefs, barcodes, codes, names, units, quantities, transQuantities, trackTypes, serialTotals);
        try{
            // A reply without a DATA object is reported as no stock found, and the rows stay as
            // they were.
            JSONObject jObjectcont = new JSONObject(fsonuc);
            JSONObject dataObj = jObjectcont.getJSONObject("DATA");
        }catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Stok Bulunamadı", Snackbar.LENGTH_LONG);
            rowAdapter.notifyDataSetChanged();
            return;
        }
        try {
            JSONObject jObject = new JSONObject(fsonuc);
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
                            String IZLEKOD_MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "0");
                            String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "");
                            String KDV_str = Objectget.getString("KDV").replace("null", "0");
                            String IZLEKODFLAG_str = Objectget.getString("IZLEKODFLAG").replace("null", "0");
                            String SERILOTFLAGITEMSCOUNT_str = Objectget.getString("SERILOTFLAGITEMSCOUNT").replace("null", "0");
                            String STOKKARTISERILOTNO_str = Objectget.getString("STOKKARTISERILOTNO").replace("null", "0");
                            String BIRIMLIBARKOD_str = Objectget.getString("BIRIMLIBARKOD").replace("null", "0");
                            String WBARCODESHIFT_str = Objectget.getString("WBARCODESHIFT").replace("null", "0");
                            if(BIRIMLIBARKOD_str.equals("1")) {
                                // With BIRIMLIBARKOD '1', the last WBARCODESHIFT digits of MIKTAR
                                // are decimals. For example, '150' with shift 3 is padded to
                                // '0150' and read as '0.150', giving 0.15. The loop pads with
                                // zeros until there is at least one digit before the point.
                                while (IZLEKOD_MIKTAR_str.length() <= Integer.valueOf(WBARCODESHIFT_str)) {
                                    IZLEKOD_MIKTAR_str = "0" + IZLEKOD_MIKTAR_str;
                                }
                                IZLEKOD_MIKTAR_str = String.valueOf(Double.valueOf( (IZLEKOD_MIKTAR_str).substring(0, IZLEKOD_MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str)) + "." + IZLEKOD_MIKTAR_str.substring(IZLEKOD_MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str))));
                            }
                            // More than one item sharing the serial-lot code sends the user to the
                            // stock card screen to choose one. The source warehouse and branch
                            // numbers and the code are left in PrintSettings for that screen, and
                            // no row is added now.
                            if(Integer.valueOf(SERILOTFLAGITEMSCOUNT_str)>1) {
                                String txt = sourceWarehouseSpinner.getSelectedItem().toString();
                                String[] isyrambartexvalue = txt.split(",");
                                int ambarno = Integer.valueOf(isyrambartexvalue[0]);
                                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                                String isyeritex = sourceBranchSpinner.getSelectedItem().toString();
                                String[] isyeritexvalue = isyeritex.split(",");
                                int isyerino = Integer.valueOf(isyeritexvalue[0]);
                                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                                PrintSettings.getInstance().setEtkHeight("");
                                PrintSettings.connectionTimeout = STOKKARTISERILOTNO_str;
                                Intent stokkartlarEkran = new Intent(depotransferkayit.this, stokkartlar.class);
                                startActivityForResult(stokkartlarEkran, 0);
                                return;
                            }
                            // The search keeps the last row whose CODE equals the new item's code.
                            for (int idx = 0; idx < codes.size(); idx++) {
                                if (codes.get(idx).equals(String.valueOf(CODE_str))) {
                                    satirvarmiindex = idx;
                                }
                            }
                            // With AYNIMALZEMEBIRLESTIR '1', a repeated item raises the existing
                            // row's transfer quantity instead of adding a row. For example, '2.00'
                            // plus 1 becomes '3.00'. DecimalFormat '0.00##' keeps two to four
                            // decimals, and the comma replacement undoes a locale that writes the
                            // decimal separator as a comma.
                            if (satirvarmiindex > -1 && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1")) {
                                Double gelenmiktar = Double.valueOf(transQuantities.get(satirvarmiindex));
                                transQuantities.set(satirvarmiindex, String.valueOf(DoubleFormat.format(gelenmiktar + Double.valueOf(IZLEKOD_MIKTAR_str))).replace(",","."));
                            } else {
                                // A new row gets transId '0', a transfer quantity from the lookup
                                // and a transfer-mode quantity of '0'. In mode '2' saveFis rejects
                                // it until the quantity is edited or set from serial lots.
                                transIds.add("0");
                                itemRefs.add(ITEMREF_str);
                                barcodes.add(BARCODE_str);
                                codes.add(CODE_str);
                                names.add(NAME_str);
                                units.add(BIRIM_str);
                                unitRefs.add(BIRIMREF_str);
                                unitSetRefs.add(BSETREF_str);
                                quantities.add("0");
                                transQuantities.add(DoubleFormat.format(Double.valueOf(IZLEKOD_MIKTAR_str)).replace(",","."));
                                trackTypes.add(TRACKTYPE_str);
                                serialTotals.add("0");
                                serialLots.add(null);
                            }
                        }
                    }
                }
            }
            // The list is reattached after every parse, including when the reply had no rows.
            rowList.setAdapter(rowAdapter);
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("FişStokYukleme "+ e.getMessage() + "\n"+ e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Asks before removing a row, then removes the same index from all thirteen lists and rebinds
     * a fresh adapter so the list redraws.
     */
    public void confirmDeleteRow(final int position) {
        AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
        builderInner.setTitle("Onay");
        builderInner.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        builderInner.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // position is an int, so List.remove(int) deletes by index rather than searching
                // for an equal element.
                transIds.remove(position);
                itemRefs.remove(position);
                barcodes.remove(position);
                codes.remove(position);
                names.remove(position);
                units.remove(position);
                unitRefs.remove(position);
                unitSetRefs.remove(position);
                quantities.remove(position);
                transQuantities.remove(position);
                trackTypes.remove(position);
                serialTotals.remove(position);
                serialLots.remove(position);

                rowAdapter = new StockItemAdapter(depotransferkayit.this, transIds, itemRefs, barcodes, codes, names, units, quantities, transQuantities, trackTypes, serialTotals);
                rowList.setAdapter(rowAdapter);
            }
        });
        builderInner.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog stoksecDialogbuildershow = builderInner.show();
        Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button PositiveButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Hands one row to the serial-lot screen through PrintSettings. Its values go into these
     * slots: transId to top margin, track type to price label, item ref to page width and unit ref
     * to copy count. The unit goes to paper type, the source warehouse number to left margin and
     * the row index to line position, plus the row's serial-lot array and place '1'. The screen
     * answers with 'serilottok'.
     */
    public void openSerialLots(final int position) {
        String txt = sourceWarehouseSpinner.getSelectedItem().toString();
        String[] isyrambartexvalue = txt.split(",");
        int ambarno = Integer.valueOf(isyrambartexvalue[0]);
        PrintSettings.getInstance().setTopMargin(transIds.get(position));
        PrintSettings.getInstance().setPriceLabel(trackTypes.get(position));
        PrintSettings.getInstance().setPageWidth(itemRefs.get(position));
        PrintSettings.getInstance().setCopyCount(unitRefs.get(position));
        PrintSettings.getInstance().setPaperType(units.get(position));
        PrintSettings.getInstance().setLeftMargin(String.valueOf(ambarno));
        PrintSettings.getInstance().setLinePosition(String.valueOf(position));
        PrintSettings.getInstance().setLineSerialLots(serialLots.get(position));
        PrintSettings.getInstance().setSerialLotPlace("1");
        // The row's transfer-mode quantity is parsed here, so a non-numeric value throws before
        // the screen opens.
        PrintSettings.lineQuantity =  Double.valueOf(quantities.get(position));
        Intent deposerilotEkran = new Intent(depotransferkayit.this, deposerilot.class);
        startActivityForResult(deposerilotEkran, 0);
    }

    /**
     * Stores the serial-lot array returned for the row saved in line position, sums its TMIKTAR
     * values, and sets the row's quantities and serial total from that sum according to track type
     * and approval.
     */
    public void applySerialLotTotals() {
        Double miktartoplami= 0.0;
        // The row index comes back as text from PrintSettings. It must still point at the same
        // row, so rows should not be removed while the serial-lot screen is open.
        serialLots.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), PrintSettings.getInstance().getLineSerialLots());
        try {
            JSONArray jArray1 = PrintSettings.getInstance().getLineSerialLots();
            if (jArray1 != null) {
                for (int idx = 0; idx < jArray1.length(); idx++) {
                    JSONObject Objectget = jArray1.getJSONObject(idx);
                    String TMIKTAR_str = Objectget.getString("TMIKTAR").replace("null", "");
                    // A failing entry ends the sum early with a snackbar, and the partial sum is
                    // still applied below. A null array gives 0.0.
                    miktartoplami = miktartoplami + Double.valueOf(TMIKTAR_str);
                }
            }
        } catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "serilotyukle: \n" + e.getMessage(), Snackbar.LENGTH_LONG);
        }
        // Track type '1' keeps the fractional sum, for example '2.5'. Track type '2' keeps only
        // the whole part, for example 2.5 becomes '2'.
        if(trackTypes.get(Integer.valueOf(PrintSettings.getInstance().getLinePosition())).toString().equals("1")) {
            quantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
            transQuantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
            serialTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami));
        }
        if(trackTypes.get(Integer.valueOf(PrintSettings.getInstance().getLinePosition())).toString().equals("2")) {
            quantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
            transQuantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
            serialTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
        }
        // With approval permission '_1_', the whole-number value is written last and overrides the
        // track-type result. For example, a track-type '1' sum of 2.5 ends as '2'.
        if(PrintSettings.getInstance().getApprovalPermissions().toString().contains("_1_")) {
            quantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
            transQuantities.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
            serialTotals.set(Integer.valueOf(PrintSettings.getInstance().getLinePosition()), String.valueOf(miktartoplami.intValue()));
        }
        rowAdapter.notifyDataSetChanged();
        rowList.setAdapter(rowAdapter);
    }

    /**
     * Copies the edited field text into quantities without checking it. A non-numeric value is
     * caught only when saving, as the NumberFormatException snackbar. Resetting the adapter
     * redraws the list.
     */
    public void updateQuantity(View view, int position) {
        EditText miktartex_tex = (EditText) view.findViewById(R.id.miktartex);
        quantities.set(position, miktartex_tex.getText().toString());
        rowAdapter.notifyDataSetChanged();
        rowList.setAdapter(rowAdapter);
    }

    /**
     * The same as updateQuantity for the requested-quantity field, writing into transQuantities.
     */
    public void updateTransferQuantity(View view, int position) {
        EditText miktartex_tex = (EditText) view.findViewById(R.id.tmiktartex);
        transQuantities.set(position, miktartex_tex.getText().toString());
        rowAdapter.notifyDataSetChanged();
        rowList.setAdapter(rowAdapter);
    }

    public void applyCustomerFromSession() {
        // The customer screen's selection is read from PrintSettings: code from the printer-port
        // value, name from printer-model and reference from customerRef. An empty code leaves the
        // current customer unchanged.
        if (PrintSettings.getInstance().getPrinterPort().equals("")) {
            return;
        } else {
            customerCodeText.setTag(PrintSettings.getInstance().getCustomerRef());
            customerCodeText.setText(PrintSettings.getInstance().getPrinterPort());
            customerNameText.setText(PrintSettings.getInstance().getPrinterModel());
        }
    }

    public void loadProductionRows() throws InterruptedException {
        String logicalrefinstr = "";
        // The references are joined with commas for the IN clause; for example, 12 and 15 give
        // '12,15'.
        for (int i = 0; i < PrintSettings.pendingCommands.size(); i++) {
            if(logicalrefinstr.equals("")) {
                logicalrefinstr = logicalrefinstr + PrintSettings.pendingCommands.get(i);
            }else {
                logicalrefinstr = logicalrefinstr + "," + PrintSettings.pendingCommands.get(i);
            }
        }
        String Pname = PrintSettings.getInstance().getBlankLabel();
        String Pport = PrintSettings.getInstance().getAppDb();
        String Custcode = PrintSettings.getInstance().getBlankSuffix();
        String Custaddr = PrintSettings.getInstance().getBlankPrefix();
        String prefix = "<#><#>" + Pport + "<#><#><#>";
        String SqlQuery = "";

        SqlQuery = SqlQuery + "SELECT URT.ID AS ID,URT.REF AS ITEMREF,URT.KOD AS CODE,URT.ACK AS NAME, ";
        SqlQuery = SqlQuery + "URT.BIRIM AS BIRIM,URT.BREF AS BIRIMREF,URT.UREF AS BSETREF,URT.MIKTAR AS MIKTAR, ";
        SqlQuery = SqlQuery + "URT.IZLEME AS TRACKTYPE  ";
        JSONArray array = PrintSettings.settingsArray;
        // Rows are read from the production database's URETIMDETAY, with the columns aliased to
        // the names parseProductionRows reads.
        SqlQuery = SqlQuery + "FROM " + PrintSettings.getInstance().getProductionDb() + "..URETIMDETAY URT ";
        SqlQuery = SqlQuery + "WHERE URT.URREF IN ("+logicalrefinstr+") ";

        SocketClient socketClient = new SocketClient();
        socketClient.connect(this,"Sqlquery",SqlQuery, new SocketCallback() {
            public void onSuccess(String[] value) {
                String Operations = value[0];
                String Values = value[1];
                if (Operations.equals("ok")) {
                    if (Values.contains("Error:")) {
                        AlertDialog.Builder builderInner = new AlertDialog.Builder(depotransferkayit.this);
                        builderInner.setTitle("Hata");
                        builderInner.setMessage(Values);
                        builderInner.setCancelable(false);
                        builderInner.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = builderInner.show();
                        Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else
                        parseProductionRows(Values);
                }
                barcodeText.setText("");
            }

            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(depotransferkayit.this);
                    builderInner.setTitle("Hata");
                    builderInner.setMessage(result[1]);
                    builderInner.setCancelable(false);
                    builderInner.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builderInner.show();
                    Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Replaces every row on the slip with the production order details. Each detail's MIKTAR is
     * used as both quantities and transQuantities, and rows get an empty barcode and transId '0'.
     */
    public void parseProductionRows(String fsonuc) {
        setupSwipeMenu();
        Double dd = 0.0;
        Integer satirvarmiindex = -1;

        // The lists are cleared before the reply is checked, so a reply without DATA leaves the
        // slip empty.
        rowAdapter = new StockItemAdapter(this, transIds, itemRefs, barcodes, codes, names, units, quantities, transQuantities, trackTypes, serialTotals);
        transIds.clear();
        itemRefs.clear();
        barcodes.clear();
        codes.clear();
        names.clear();
        units.clear();
        unitRefs.clear();
        unitSetRefs.clear();
        quantities.clear();
        transQuantities.clear();
        trackTypes.clear();
        serialTotals.clear();
        serialLots.clear();
        try{
            JSONObject jObjectcont = new JSONObject(fsonuc);
            JSONObject dataObj = jObjectcont.getJSONObject("DATA");
        }catch (Exception e) {
            rowAdapter.notifyDataSetChanged();
            return;
        }
        setupSwipeMenu();
        satirvarmiindex = -1;
        dd = 0.0;
        try {
            JSONObject jObject = new JSONObject(fsonuc);
                JSONObject dataObj = jObject.getJSONObject("DATA");
                // Table is read without a has check, so a reply lacking it throws and ends in the
                // alert below.
                JSONArray jArray = dataObj.getJSONArray("Table");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject Objectget = jArray.getJSONObject(i);
                        String ID_str = Objectget.getString("ID").replace("null", "");
                        String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "");
                        String CODE_str = Objectget.getString("CODE").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        String BIRIM_str = Objectget.getString("BIRIM").replace("null", "");
                        String BIRIMREF_str = Objectget.getString("BIRIMREF").replace("null", "");
                        String BSETREF_str = Objectget.getString("BSETREF").replace("null", "");
                        String IZLEKOD_MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "");
                        String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "");
                        // The match index is reset for each reply row, so a row is merged only
                        // into an existing row with the same CODE.
                        satirvarmiindex = -1;
                        for (int idx = 0; idx < codes.size(); idx++) {
                            if (codes.get(idx).equals(String.valueOf(CODE_str))) {
                                satirvarmiindex = idx;
                            }
                         }
                        if (satirvarmiindex > -1 && PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1")) {
                            Double gelenmiktar = Double.valueOf(quantities.get(satirvarmiindex));
                            // With AYNIMALZEMEBIRLESTIR '1', details of the same item merge into
                            // one row by adding to quantities only. For example, '3' plus 2 gives
                            // '5.0', while transQuantities keeps the first detail's value.
                            quantities.set(satirvarmiindex, String.valueOf(gelenmiktar+Double.valueOf(IZLEKOD_MIKTAR_str)));
                        } else {
                            transIds.add("0");
                            itemRefs.add(ITEMREF_str);
                            barcodes.add("");
                            codes.add(CODE_str);
                            names.add(NAME_str);
                            units.add(BIRIM_str);
                            unitRefs.add(BIRIMREF_str);
                            unitSetRefs.add(BSETREF_str);
                            // The same MIKTAR text fills both quantities, so the row passes either
                            // mode's positive-quantity check when the detail quantity is above
                            // zero.
                            quantities.add(IZLEKOD_MIKTAR_str);
                            transQuantities.add(IZLEKOD_MIKTAR_str);
                            trackTypes.add(TRACKTYPE_str);
                            serialTotals.add("0");
                            serialLots.add(null);
                        }
                    }
                }
            rowList.setAdapter(rowAdapter);
        } catch (Exception e) {
            AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
            builderInner.setTitle("Dikkat");
            builderInner.setMessage("FişSatırYukleme "+ e.getMessage() + "\n"+ e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builderInner.setCancelable(false);
            builderInner.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow = builderInner.show();
            Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
}
