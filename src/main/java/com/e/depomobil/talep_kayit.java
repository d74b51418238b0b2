/*
 * Lets a handheld user build or edit a slip that is stored as one TALEPFIS header row and its
 * TALEPTRANS line rows. The user picks a workplace and a warehouse from JSON lists held in
 * PrintSettings, then adds item lines by scanning or typing a barcode or by choosing an item on
 * the stock-card screen. The whole slip goes back to the server in one SQL batch sent through
 * SocketClient. Item lines live in parallel lists indexed by row position, which ItemEntryAdapter
 * shows in a swipeable list; every add, clear and delete touches all of them together, so an index
 * means the same line in each list. onCreate must load the workplaces, then the warehouses
 * filtered by the chosen workplace, then any existing slip, because loading the slip header
 * selects values in both spinners. Spinner tags remember the last selection already handled, so
 * selections made in code do not rebuild lists or overwrite line warehouses a second time.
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
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import app.adapter.ItemEntryAdapter;
import app.adapter.PrintSettings;
import app.adapter.SocketClient;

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

public class talep_kayit extends AppCompatActivity {
    // Swipe ve ListView ayarlamaları için gereken tanımlamalar
    public ProgressDialog progressDialog;
    /**
     * Each spinner entry is text of the form "NNN, NAME", built in loadIsyeriList and
     * loadAmbarList. The code everywhere recovers the number by splitting on "," and parsing the
     * first part, so "003, X" gives 3. saveFis stores the whole entry text, and showFisRows later
     * matches on that whole text.
     */
    public Spinner isyeriSpinner, ambarSpinner;
    public EditText fisNoText,barkodText;
    public Button dateButton;
    public SwipeMenuListView itemListView;
    public ItemEntryAdapter itemAdapter;
    /**
     * These fifteen lists, together with jsonRows and unitAdapters, are parallel: index i in each
     * one describes line i of the slip. showFisRows, showStockRows and confirmDeleteRow add, clear
     * or remove at the same index in all seventeen lists, and a new list must be handled there
     * too. fact1s and fact2s are not passed to ItemEntryAdapter; only saveFis reads them, and only
     * applyUnitConversion changes them after a line is added. transIds holds the server line id
     * for loaded lines and "0" for lines added here.
     */
    public List<String> // Adapter için gereken listlerin tanımlanması
            transIds=new ArrayList<>(),
            itemRefs=new ArrayList<>(),
            barcodes=new ArrayList<>(),
            itemCodes=new ArrayList<>(),
            itemNames=new ArrayList<>(),
            units=new ArrayList<>(),
            unitRefs=new ArrayList<>(),
            unitSetRefs=new ArrayList<>(),
            fact1s=new ArrayList<>(),
            fact2s=new ArrayList<>(),
            vats=new ArrayList<>(),
            quantities=new ArrayList<>(),
            trackTypes=new ArrayList<>(),
            lineFlags=new ArrayList<>(),
            warehouses=new ArrayList<>();
    /**
     * Only null entries are added to this list in this class. It is kept the same length as the
     * other row lists so that removals by position stay aligned.
     */
    public List<JSONArray> jsonRows=new ArrayList<>();
    /**
     * Every entry is whatever PrintSettings.getItemAdapter() returns at that moment. loadAmbarList
     * sets that to the current warehouse adapter and then replaces every existing entry, so after
     * a workplace change all lines offer the new warehouse list.
     */
    public List<ArrayAdapter> unitAdapters=new ArrayList<ArrayAdapter>();//Satırların ambar seçimi için adapter listesi

    /**
     * When the shared EtkTop value is "1", nothing is inflated, so the toolbar carries no save
     * action. Otherwise the XML menu is inflated, and the cast to MenuBuilder (a restricted API,
     * hence the SuppressLint) makes icons show in the overflow. When inspect mode is "1", the save
     * item is hidden, so saveFis cannot be reached from the menu.
     */
    @SuppressLint("RestrictedApi")
    @Override // Menu Butonları burada belirleniyor
    public boolean onCreateOptionsMenu(Menu menu) {

        if (PrintSettings.getInstance().getEtkTop().equals("1")) {
        }else{
            getMenuInflater().inflate(R.menu.depotransferkayitmenu, menu); //menüyü xml den yüklüyor
            if (menu instanceof MenuBuilder) {((MenuBuilder) menu).setOptionalIconsVisible(true);//Menü ikon görünümü için gerekli
                // Ayara göre Kaydet butonunu gizler
                if (PrintSettings.getInstance().getInspectMode().equals("1")){
                    MenuItem item = menu.findItem(R.id.kaydetbutton);
                    if (item != null) {item.setVisible(false);}
                }
            }
            return super.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Both the back key and the toolbar home arrow clear EtkTop and close the screen without
     * calling setResult. A caller waiting in onActivityResult therefore never receives the
     * "kayitok" extra that only a successful save sets.
     */
    @Override //Geri tuşuna basıldığında activity kapatılır
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrintSettings.getInstance().setEtkTop("");
            finish();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //Üst menudeki seçilen seçenek özelliği için gereken metot
        int id = item.getItemId();//Toolbar üstündeki menüdeki seçimlere göre yapılacak işlemler
        if (id == android.R.id.home) {
            PrintSettings.getInstance().setEtkTop("");
            finish();
            super.onBackPressed();
            return true;
        }else if(id == R.id.kaydetbutton) {
            saveFis(); //Fişi kaydeder
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The barcode reader and the stock-card screen are both started with request code 0, so they
     * are told apart by the "keyName" extra rather than by the request code. Results other than
     * RESULT_OK are ignored.
     */
    @Override // Barkod okuyucu veya stok kartları ekranından dönen sonuç
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String returnString = data.getStringExtra("keyName");
                    // The scanned value comes back through PrintSettings.getFontName(), not
                    // through the intent. It is put into the field and then looked up exactly as
                    // if it had been typed.
                    if (returnString.equals("readerok")) {
                        barkodText = (EditText)findViewById(R.id.barkodtex);
                        barkodText.setText(PrintSettings.getInstance().getFontName());
                        loadStockByCode();
                    }
                    // Here the chosen item is not in the field: loadStockByBarcode reads it from
                    // PrintSettings.getLabelSize(), so the field is just cleared.
                    if (returnString.equals("stokkartok")) {
                        barkodText = (EditText)findViewById(R.id.barkodtex);
                        barkodText.setText("");
                        loadStockByBarcode();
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
    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talep_kayit);
        // Portrait is locked and the screen is kept on during scanning. ADJUST_PAN makes the soft
        // keyboard pan the window instead of resizing the tabbed layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//Ekranın sürekli açık tutulmasını sağlar
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        progressDialog = new ProgressDialog(this);
        // Başlık çubuğu ayarları
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Talep Fişi Kayıt");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //TabHost Tanımlamaları
        TabHost TbH = (TabHost)findViewById(R.id.tabhost) ;
        // setup() must run before addTab when a TabHost is obtained with findViewById rather than
        // hosted by a TabActivity; without it addTab throws.
        TbH.setup();
        TabHost.TabSpec tab1 = TbH.newTabSpec("tab1");
        TabHost.TabSpec tab2 = TbH.newTabSpec("tab2");
        Resources res = getResources();
        tab1.setIndicator("Fiş",res.getDrawable(R.drawable.edit1_32));
        tab1.setContent(R.id.tab1);
        tab2.setIndicator("Detay" ,res.getDrawable(R.drawable.stok4_32));
        tab2.setContent(R.id.tab2);
        barkodText=(EditText) findViewById(R.id.barkodtex);
        itemListView = findViewById(R.id.depolist);
        // Tabları Ekle
        TbH.addTab(tab1);
        TbH.addTab(tab2);
        // Yeni fiş numarası oluşturma
        fisNoText=(EditText) findViewById(R.id.fisnotex);
        // A new slip number is built from the current time: the last two year digits, then
        // two-digit month, day, hour, minute and second, then the last digit of the milliseconds,
        // 13 characters in all. For example, a time of 14:07:09.123 contributes "140709" and then
        // "3". showFisRows overwrites this when an existing slip is loaded.
        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int dakika = mcurrentTime.get(Calendar.MINUTE);
        int saniye = mcurrentTime.get(Calendar.SECOND);
        String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        fisNoText.setText(String.valueOf(year.substring(year.length() - 2)+
                String.format("%1$02d", (month +1))+
                String.format("%1$02d", day)+
                String.format("%1$02d", saat)+
                String.format("%1$02d", dakika)+
                String.format("%1$02d", saniye)+
                salise.substring(salise.length() - 1)
                )
                );
        // İşlemin yapılacağı Tarihin Seçim Butonu Metni Güncelleniyor
        final Button tarihbutton_bttn = (Button)findViewById(R.id.tarihbutton);
        // Calendar.MONTH is zero-based, hence the +1. The dd.MM.yyyy text on this button is the
        // date that saveFis sends, so the button text itself is the stored date value.
        tarihbutton_bttn.setText(
                String.format("%1$02d", day) +
                "." + String.format("%1$02d", (month +1)) +
                "." + year);
        // Tarih butonunun tıklama fonksiyonu
        tarihbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date rather than on the date already shown on
                // the button.
                Calendar mcurrentTime = Calendar.getInstance();
                int year = mcurrentTime.get(Calendar.YEAR);
                int month = mcurrentTime.get(Calendar.MONTH);
                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePicker = new DatePickerDialog(talep_kayit.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month is zero-based here as well. Only the button text changes; no
                        // other field holds the chosen date.
                        tarihbutton_bttn.setText(String.format("%1$02d", dayOfMonth) + "." + String.format("%1$02d", (month +1)) + "." + year);
                    }
                },year,month,day);
                datePicker.setTitle("Tarih Seçiniz");
                // The dialog itself is passed as the button listener so that it keeps its own
                // handling: Tamam commits through onDateSet and İptal just dismisses.
                datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE,"Tamam",datePicker);
                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE,"İptal",datePicker);
                datePicker.show();
            }
        });
        final Button stkkartbutton_bttn = (Button)findViewById(R.id.stkkartbutton);
        stkkartbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Seçilen Ambar PrintSettings.HeaderText e atanıyor
                String[] Espambartexvalue = ambarSpinner.getSelectedItem().toString().split(",");
                int ambarno = Integer.valueOf(Espambartexvalue[0]);
                PrintSettings.getInstance().setHeaderText(String.valueOf(ambarno));
                //Seçilen İşyeri PrintSettings.FooterText e atanıyor
                String[] isyeritexvalue = isyeriSpinner.getSelectedItem().toString().split(",");
                int isyerino = Integer.valueOf(isyeritexvalue[0]);
                PrintSettings.getInstance().setFooterText(String.valueOf(isyerino));
                PrintSettings.getInstance().setEtkHeight("");
                Intent stokkartlarEkran = new Intent(talep_kayit.this, stokkartlar.class);
                talep_kayit.this.startActivityForResult(stokkartlarEkran, 0);
            }
        });
        final Button barokubutton_bttn = (Button)findViewById(R.id.barokubutton);
        barokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader returns "readerok" under request code 0, which onActivityResult turns
                // into a code lookup.
                Intent barcodereaderEkran = new Intent(talep_kayit.this, barcodereader.class);
                talep_kayit.this.startActivityForResult(barcodereaderEkran, 0);
            }
        });
        //Item Satır Silme Fonksiyonu
        itemListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Id 101 is the id given to the "Sil" item in setupSwipeMenu, so only that item
                // reaches the delete confirmation; any other id is ignored.
                switch (menu.getMenuItem(index).getId()) {
                    case 101:
                        confirmDeleteRow(position);
                        break;
                }
                return false;
            }
        });
        // Item listesindeki öğelere tıklama işlemini ele almak için bir dinleyici oluşturma
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The branch is chosen by the id of the clicked view. Which branch runs therefore
                // depends on the views ItemEntryAdapter hands back for each row.
                long viewId = view.getId();
                if (viewId == R.id.satirambar) {
                    updateWarehouse(view, position);
                }else if (viewId == R.id.miktartex) {
                    updateQuantity(view, position);
                }else if (viewId == R.id.mgbirimbutton) {
                    showUnitDialog(position); // Pass the position to show the correct dialog
                }
            }
        });
        // This replaces the dialog created near the top of onCreate. It is configured with a
        // spinner style and cannot be dismissed by the user.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Kontrol Server Bağlantısı");
        progressDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // İzleme barkodu etkinse ipucuna eklenir
        if (PrintSettings.connectionUser.equals("true")) {
            String barkodtex_tex_Hint= barkodText.getHint().toString();
            barkodText.setHint(barkodtex_tex_Hint+"/İzleme Barkodu");
        }
        // Seri lot etkinse ipucuna eklenir
        if (PrintSettings.connectionToken.equals("true")) {
            String barkodtex_tex_Hint=barkodText.getHint().toString();
            barkodText.setHint(barkodtex_tex_Hint+"/SerilotNo");
        }

        isyeriSpinner = findViewById(R.id.isyeritex);
        ambarSpinner = findViewById(R.id.ambartex);

        // loadAmbarList stores the current workplace in this spinner's tag. The warehouse list is
        // rebuilt only when the selection differs, so the callback that follows onCreate's own
        // load, or reselecting the same workplace, does nothing.
        isyeriSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // İşyeri seçildiğinde ambar listesini güncelle
                if (!parentView.getSelectedItem().equals(parentView.getTag())) loadAmbarList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        ambarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The tag guard lets showFisRows mark a selection as already handled so that
                // loaded lines keep their own warehouses.
                if (parentView.getSelectedItem().equals(parentView.getTag())) return;
                parentView.setTag(parentView.getSelectedItem());
                // Choosing a header warehouse moves every existing line to it, which overwrites
                // any per-line choice made through the row spinner. The adapter is then rebuilt so
                // the rows show the change.
                for (int i = 0; i <warehouses.size(); i++) {
                    warehouses.set(i,ambarSpinner.getSelectedItem().toString());
                }
                itemAdapter = new ItemEntryAdapter(talep_kayit.this, transIds, itemRefs, barcodes, itemCodes, itemNames, units, unitRefs, unitSetRefs, vats, quantities, trackTypes, lineFlags, warehouses, unitAdapters);
                itemListView.setAdapter(itemAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        barkodText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On finger-up the field refocuses and selects all its text, so the next scan or
                // typed code replaces the old one. It then forces the keyboard open. Returning
                // true consumes the touch, so the default cursor placement does not undo the
                // selection.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    barkodText.clearFocus();
                    barkodText.requestFocus();
                    barkodText.setSelectAllOnFocus(true);
                    barkodText.selectAll();
                    // klavyeyi göster
                    InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    return true;
                }
                return false;
            }
        }
        );
        barkodText.setFocusableInTouchMode(true);
        barkodText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // onKey is called for both key-down and key-up, and the action is not checked.
                // Key-down runs the lookup and clears the field, so on key-up the text is empty
                // and the early return swallows the event, which stops a second lookup. Clearing
                // right after the call is fine because loadStockByCode reads the text while it
                // builds the query.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    if(barkodText.getText().toString().equals("")){
                        return true;
                    }
                    loadStockByCode();
                    barkodText.setText("");
                    return true;
                }
                return false;
            }
        }
        );
        barkodText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView pV, int pActionID, KeyEvent p_event) {
                boolean handled = false;
                // DONE from the soft keyboard follows the same path as Enter: an empty field is
                // ignored, otherwise the code is looked up and the field cleared. Returning false
                // for other actions leaves them to the default handling.
                if (pActionID == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    if(barkodText.getText().toString().equals("")){
                        return true;
                    }
                    loadStockByCode();
                    barkodText.setText("");
                    handled = true;
                }
                return handled;
            }
        });
        // The order matters. The warehouse list is filtered by the selected workplace, and
        // loadFisHeader selects a saved workplace and warehouse in both spinners, so both lists
        // must already exist.
        loadIsyeriList();
        loadAmbarList();
        loadFisHeader();
    }
    /**
     * When getBranchRows() is null, the spinner is left without an adapter. loadAmbarList then
     * sees no selection and filters warehouses by workplace 0.
     */
    public void loadIsyeriList() {
        // İşyeri listesini ayarlardaki JSON verisinden yükler
        ArrayList<String> isyeritex_arrayList = new ArrayList<>();
        ArrayAdapter<String> isyeritex_arrayAdapter = new ArrayAdapter<>(talep_kayit.this, android.R.layout.simple_spinner_item, isyeritex_arrayList);
        isyeritex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            if (PrintSettings.getInstance().getBranchRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getBranchRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getBranchRows().getJSONObject(i);
                        String NR_str = Objectget.getString("NR").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        // NR is zero-padded to three digits, so NR "7" with name "A" becomes "007,
                        // A". An empty or non-numeric NR throws NumberFormatException, which the
                        // inner catch does not handle. It ends the whole loop and shows the alert
                        // below, and the spinner gets no adapter.
                        int NR = Integer.valueOf(NR_str);
                        isyeritex_arrayList.add(String.format("%1$03d", NR) + ", " + NAME_str);
                    } catch (JSONException e) {
                    }
                }
                isyeriSpinner.setAdapter(isyeritex_arrayAdapter);
                // Selecting position 0 first leaves a valid selection when the default source
                // matches no entry.
                isyeriSpinner.setSelection(0);
                for (int i = 0; i < isyeriSpinner.getCount(); i++) {
                    // The default source holds the workplace entry and the warehouse entry joined
                    // by "_". Part 0 is compared with the whole entry text, so it must match the
                    // "NNN, NAME" form exactly.
                    String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                    if (isyeriSpinner.getItemAtPosition(i).equals(isyrambartexvalue[0])) {
                        isyeriSpinner.setSelection(i);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Each alert in this class shows the exception message, the line number of the first
            // stack frame and the cause. The icon is set after show() because getButton returns
            // null until the dialog has been created.
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Dikkat");
            builder.setMessage("İşyeriYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow =builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    public void loadAmbarList() {
        // Storing the current workplace here before anything else is what makes the workplace
        // listener skip its next callback for the same item, so loading does not repeat.
        isyeriSpinner.setTag(isyeriSpinner.getSelectedItem());
        ArrayList<String> ambartex_arrayList = new ArrayList<>();
        ArrayAdapter<String> ambartex_arrayAdapter = new ArrayAdapter<>(talep_kayit.this, android.R.layout.simple_spinner_item, ambartex_arrayList);
        ambartex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // If there is no workplace selection or it cannot be parsed, isyerino stays 0 and only
        // warehouses whose DIVISNR is "0" are listed.
        int isyerino=0;
        try {
            String[] isyeritexvalue = isyeriSpinner.getSelectedItem().toString().split(",");
            isyerino = Integer.valueOf(isyeritexvalue[0]);
        } catch (Exception ex) {}
        try {
            if (PrintSettings.getInstance().getWarehouseRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        String NR_str = Objectget.getString("NR").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        String DIVISNR_str = Objectget.getString("DIVISNR").replace("null", "");
                        int NR = Integer.valueOf(NR_str);
                        // This is a string comparison against the parsed number, so "001, X"
                        // matches DIVISNR "1" but would not match "01".
                        if (DIVISNR_str.equals(String.valueOf(isyerino))) {// ambar işyeri ref e göre filtreleme
                            ambartex_arrayList.add(String.format("%1$03d", NR) + ", " + NAME_str);
                        }
                    } catch (JSONException e) {
                    }
                }
                // The new adapter is stored in PrintSettings and becomes the shared source for
                // this spinner and for every line's adapter. When getWarehouseRows() is null,
                // nothing is stored and the spinner reuses whatever adapter PrintSettings already
                // held.
                PrintSettings.getInstance().setItemAdapter(ambartex_arrayAdapter);
            }
            ambarSpinner.setAdapter(PrintSettings.getInstance().getItemAdapter());
            ambarSpinner.setSelection(0);
            for (int i = 0; i < ambarSpinner.getCount(); i++) {
                // Part 1 of the default source is the warehouse entry. A default without "_"
                // throws ArrayIndexOutOfBoundsException here whenever the spinner has entries, and
                // the catch below reports it.
                String[] isyrambartexvalue = PrintSettings.getInstance().getDefaultSource().split("_");
                if (ambarSpinner.getItemAtPosition(i).equals(isyrambartexvalue[1])) {
                    ambarSpinner.setSelection(i);
                    break;
                }
            }
            // Existing lines get the rebuilt warehouse adapter so their row spinners offer only
            // the warehouses of the current workplace.
            for (int i = 0; i < unitAdapters.size(); i++) {
                unitAdapters.set(i, PrintSettings.getInstance().getItemAdapter());
            }
            itemAdapter = new ItemEntryAdapter(talep_kayit.this, transIds, itemRefs, barcodes, itemCodes, itemNames, units, unitRefs, unitSetRefs, vats, quantities, trackTypes, lineFlags, warehouses, unitAdapters);
            itemListView.setAdapter(itemAdapter);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Dikkat");
            builder.setMessage("AmbarYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow =builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    public void loadFisHeader() {
        // lastCommand holds the id of the slip being edited. When it is empty this is a new slip
        // and nothing is loaded, so the number generated in onCreate stays.
        if (PrintSettings.lastCommand.equals("")) return;
        PrintSettings.getInstance().getBlankLabel();
        String TableName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String secondQuery = "<#><#>"+TableName+"<#><#><#>";
        String SqlQuery="";
        // Two statements go in one batch. The first, the header with ISNULL defaults, comes back
        // as DATA.Table and the second, the lines, as DATA.Table1; showFisRows reads both.
        SqlQuery+="SELECT ISNULL(ID,'0') AS ID, ISNULL(DRM,'0') AS DRM, ISNULL(FISNO,'') AS FISNO, ISNULL(TARIH,'') AS TARIH, ISNULL(BNO,'') AS BNO, ISNULL(PROJEKOD,'') AS PROJEKOD, ISNULL(PROJEREF,'0') AS PROJEREF, ISNULL(PERKOD,'') AS PERKOD, ISNULL(PERREF,'0') AS PERREF, ISNULL(ISYERI,'') AS ISYERI, ISNULL(AMBAR,'') AS AMBAR, ISNULL(KULREF,'0') AS KULREF, ISNULL(KUL,'') AS KUL, ISNULL(LFREF,'0') AS LFREF, ISNULL(PLACE,'') AS PLACE FROM "+PrintSettings.getInstance().getAppDb()+"..TALEPFIS WHERE ID='"+PrintSettings.lastCommand+"'; ";
        SqlQuery+="SELECT * FROM "+PrintSettings.getInstance().getAppDb()+"..TALEPTRANS WHERE FISREF='"+PrintSettings.lastCommand+"'; ";
        SocketClient socketClient = new SocketClient();
        // Every SocketClient call in this class follows the same contract. onError shows result[1]
        // only when result[0] is "error". onSuccess acts only on "ok" and treats any reply text
        // containing "Error:" as a failed query.
        socketClient.connect(talep_kayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {// Eğer Socket Sunucuyla Bağlantı Problemi Yaşıyorsa.
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                    AlertDialog stoksecDialogbuildershow =builder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {// Eğer Bağlantı Bir Sorun Yaşamıyorsa Alacağın Gerekli Veri
                if (result[0].equals("ok")) {
                    // Sorgu hata döndürdüyse
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow =builder.show();
                        // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    //Datayı Listview üzerinde gösterir.
                    else {showFisRows(result[1]);}
                }
            }
        });
    }
    /**
     * The creator is called for each row to build its swipe menu, and each row gets one "Sil"
     * item. The id 101 is what onMenuItemClick matches to start confirmDeleteRow. This runs every
     * time rows are shown, and each call simply replaces the creator.
     */
    public void setupSwipeMenu () {
        try {
            // Define swipe menu creator with silButton
            SwipeMenuCreator creator = new SwipeMenuCreator() { //Swipe menu tasarlayan yapıcı
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(R.drawable.fat_swipe_button);//Swipe butonun background resmi <selector> etiketleri ile
                    deleteItem.setWidth(150); //Buton genişliği
                    deleteItem.setTitle("Sil"); //Buton Label
                    deleteItem.setTitleSize(14); //Buton yazı boyutu
                    deleteItem.setTitleColor(getResources().getColor(R.color.colorAccent)); //Button yazı rengi
                    deleteItem.setId(101);
                    deleteItem.setIcon(R.drawable.sil1_32);
                    menu.addMenuItem(deleteItem);
                }
            };
            // Menu oluşturucuyu SwipeMenuListView ile ayarlar
            itemListView.setMenuCreator(creator);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Dikkat");
            builder.setMessage("SwipeMenuCreator " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow =builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    public void showFisRows(String datastring) {
        // The views are looked up again instead of reusing the onCreate fields, so this works even
        // if those fields were never set.
        fisNoText = (EditText)findViewById(R.id.fisnotex);
        dateButton = (Button)findViewById(R.id.tarihbutton);
        final EditText TTARIH_ = (EditText)findViewById(R.id.TTARIH_);
        try {
            // The adapter is built over the row lists before they are emptied, and all seventeen
            // parallel lists are cleared together so their sizes stay equal.
            itemAdapter = new ItemEntryAdapter(talep_kayit.this, transIds, itemRefs, barcodes, itemCodes, itemNames, units, unitRefs, unitSetRefs, vats, quantities, trackTypes, lineFlags, warehouses, unitAdapters);
            transIds.clear();
            itemRefs.clear();
            barcodes.clear();
            itemCodes.clear();
            itemNames.clear();
            units.clear();
            unitRefs.clear();
            unitSetRefs.clear();
            fact1s.clear();
            fact2s.clear();
            vats.clear();
            quantities.clear();
            trackTypes.clear();
            lineFlags.clear();
            jsonRows.clear();
            warehouses.clear();
            unitAdapters.clear();
            // This probe turns any unparseable reply or a reply without a DATA object into an
            // empty list: the adapter is notified and the method returns before any row is added.
            try {
                JSONObject jObjectcont = new JSONObject(datastring);
                JSONObject jObject1 = jObjectcont.getJSONObject("DATA");
            } catch (Exception ex) {
                itemAdapter.notifyDataSetChanged();
                return;
            }
            JSONObject jObject = new JSONObject(datastring);
            if(!jObject.has("DATA")) return;
            JSONObject jObject1 = jObject.getJSONObject("DATA");
            //Başlık Görüntüleme
            if (jObject1.has("Table")) {
                JSONArray jArray = jObject1.getJSONArray("Table");
                // Each header row sets the fields in turn, so if more than one came back the last
                // one wins.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject Objectget = jArray.getJSONObject(i);
                    String ID_str = Objectget.getString("ID").replace("null", "");
                    String DRM_str = String.valueOf(Objectget.getString("DRM")).replace("null", "");
                    String FISNO_str = String.valueOf(Objectget.getString("FISNO")).replace("null", "");
                    String TARIH_str = String.valueOf(Objectget.getString("TARIH")).replace("null", "");
                    String BNO_str = String.valueOf(Objectget.getString("BNO")).replace("null", "");
                    String PROJEKOD_str = String.valueOf(Objectget.getString("PROJEKOD")).replace("null", "");
                    String PROJEREF_str = String.valueOf(Objectget.getString("PROJEREF")).replace("null", "");
                    String PERKOD_str = String.valueOf(Objectget.getString("PERKOD")).replace("null", "");
                    String PERREF_str = String.valueOf(Objectget.getString("PERREF")).replace("null", "");
                    String ISYERI_str = String.valueOf(Objectget.getString("ISYERI").toString()).replace("null", "");
                    String AMBAR_str = String.valueOf(Objectget.getString("AMBAR")).replace("null", "");
                    String KULREF_str = String.valueOf(Objectget.getString("KULREF")).replace("null", "");
                    String KUL_str = String.valueOf(Objectget.getString("KUL")).replace("null", "");
                    String LFREF_str = String.valueOf(Objectget.getString("LFREF")).replace("null", "");
                    String PLACE_str = String.valueOf(Objectget.getString("PLACE")).replace("null", "");
                    fisNoText.setText(FISNO_str);
                    dateButton.setText(PrintSettings.getInstance().toDotDate(TARIH_str));
                    // İşyeri listt ayarlama
                    for (int q = 0; q < isyeriSpinner.getCount(); q++) {
                        if (isyeriSpinner.getItemAtPosition(q).equals(ISYERI_str)) {
                            isyeriSpinner.setSelection(q);
                            break;
                        }
                    }
                    // The warehouse list is rebuilt for the loaded workplace before the saved
                    // warehouse is looked up, otherwise AMBAR would be searched in the previous
                    // workplace's list.
                    loadAmbarList();
                    // Depo listt ayarlama
                    for (int q = 0; q  < ambarSpinner.getCount(); q ++) {
                        if (ambarSpinner.getItemAtPosition(q).equals(AMBAR_str)) {
                            ambarSpinner.setSelection(q);
                            break;
                        }
                    }
                    // Marking this selection as handled makes the warehouse listener's guard
                    // return early, so the per-line warehouses loaded below are not overwritten
                    // with the header warehouse.
                    ambarSpinner.setTag(ambarSpinner.getSelectedItem());
                }
            }
            //Grid Görüntüleme
            if (jObject1.has("Table1")) {
                JSONArray jArray = jObject1.getJSONArray("Table1");
                if(jArray != null)
                {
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
                        String FACT1_str = Objectget.getString("FACT1").replace("null", "");
                        String FACT2_str = Objectget.getString("FACT2").replace("null", "");
                        // A null KDV becomes "0", while the other null fields become empty
                        // strings. An empty MIKTAR later counts as quantity 0 in saveFis.
                        String KDV_str = Objectget.getString("KDV").replace("null", "0");
                        String MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "");
                        String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "");
                        String FISREF_str = Objectget.getString("FISREF").replace("null", "");
                        String AMBAR_str = Objectget.getString("AMBAR").replace("null", "");
                        transIds.add(TRANSID_str) ;
                        itemRefs.add(ITEMREF_str) ;
                        barcodes.add(BARCODE_str) ;
                        itemCodes.add(CODE_str) ;
                        itemNames.add(NAME_str) ;
                        units.add(BIRIM_str) ;
                        unitRefs.add(BIRIMREF_str) ;
                        unitSetRefs.add(BSETREF_str) ;
                        fact1s.add(FACT1_str) ;
                        fact2s.add(FACT2_str) ;
                        vats.add(KDV_str) ;
                        quantities.add(MIKTAR_str) ;
                        trackTypes.add(TRACKTYPE_str);
                        // Loaded lines keep their server ID in transIds. lineFlags gets "0" and
                        // jsonRows null, the same as lines added by scanning.
                        lineFlags.add("0");
                        jsonRows.add(null);
                        warehouses.add(AMBAR_str) ;
                        unitAdapters.add(PrintSettings.getInstance().getItemAdapter());
                    }
                }
            }
            // The swipe menu and the adapter are attached only after all lines are in, so the list
            // draws once with the full content.
            setupSwipeMenu();
            itemListView.setAdapter(itemAdapter);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Dikkat");
            builder.setMessage("FişSatırYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow =builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    public void saveFis() {
        final EditText fisnotex_tex = (EditText)findViewById(R.id.fisnotex);
        final EditText TTARIH_ = (EditText)findViewById(R.id.TTARIH_);
        final Button tarihbutton_bttn = (Button)findViewById(R.id.tarihbutton);
        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int saat = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int dakika = mcurrentTime.get(Calendar.MINUTE);
        int saniye = mcurrentTime.get(Calendar.SECOND);
        String salise = String.valueOf(mcurrentTime.get(Calendar.MILLISECOND));
        // Only hour and minute are added to the date button text, for example "... 14:07", so
        // seconds and milliseconds are not stored.
        String saatvalue=
                String.format("%1$02d", saat)+":"+
                        String.format("%1$02d", dakika);
        String miktarhatasi="0";
        // The checks run in order (workplace, warehouse, at least one line) and each one stops
        // with a snackbar before any query is built or sent.
        if(isyeriSpinner.getSelectedItem()==null || isyeriSpinner.getSelectedItem().toString().equals("")){
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "İşyeri Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if(ambarSpinner.getSelectedItem()==null || ambarSpinner.getSelectedItem().toString().equals("")){
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ambar Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }
        if(transIds.size()<=0){
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Fiş Satırı Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }
        PrintSettings.getInstance().getBlankLabel();
        String TableName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String secondQuery = "<#><#>"+TableName+"<#><#><#>";

        String SqlQuery="";
        // The save deletes the existing header and lines for lastCommand and then inserts
        // everything again, so editing a slip replaces it as a whole. The statements go to the
        // server as one batch.
        SqlQuery+="DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..TALEPFIS WHERE ID='"+PrintSettings.lastCommand+"'; ";
        SqlQuery+="DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..TALEPTRANS WHERE FISREF='"+PrintSettings.lastCommand+"'; ";
        SqlQuery+="DECLARE @FISID int ";
        SqlQuery+="DECLARE @TRANSID int ";
        // The values are positional and must follow the table's column order. Read against the
        // SELECT in loadFisHeader, they give DRM 0, FISNO and BNO the slip number, TARIH the date
        // and time, ISYERI and AMBAR the full spinner texts, and PLACE 1. Single quotes are
        // doubled so that a text such as a'b stays inside the SQL literal as a''b. SCOPE_IDENTITY
        // captures the new header id in @FISID for the line inserts.
        SqlQuery+="INSERT INTO "+PrintSettings.getInstance().getAppDb()+"..TALEPFIS VALUES('"+
                "0','"+
                fisnotex_tex.getText().toString().replace("'","''")+"','"+
                tarihbutton_bttn.getText()+" "+saatvalue+"','"+
                fisnotex_tex.getText().toString().replace("'","''")+"','','0','','0','"+
                isyeriSpinner.getSelectedItem().toString().replace("'","''")+"','"+
                ambarSpinner.getSelectedItem().toString().replace("'","''")+"','0','','0','1'); SET @FISID =(SELECT SCOPE_IDENTITY()); SELECT FISID= @FISID;";
        Double miktartoplam=0.0;
        for (int i = 0; i < transIds.size(); i++) {
            double satirmiktar;
            try {
                // A quantity that cannot be parsed counts as 0. So "", "0", "-1" and "abc" all set
                // the flag that blocks the save, while "2.5" passes.
                satirmiktar = Double.valueOf(quantities.get(i));
            } catch (NumberFormatException e) {
                satirmiktar = 0;
            }
            if(satirmiktar<=0){
                miktarhatasi="1";
            }
            if(trackTypes.get(i).equals("1") || trackTypes.get(i).equals("2")){
                miktartoplam=miktartoplam+satirmiktar;
            }
            // Each line insert links to the new header through @FISID and writes the line's own
            // warehouse text, the logged-in user code and the unit factors from fact1s and fact2s.
            // Barcode, code, name, unit and warehouse have their quotes doubled; the reference and
            // number fields are written as they are stored.
            SqlQuery+="INSERT INTO "+PrintSettings.getInstance().getAppDb()+"..TALEPTRANS VALUES('"+
                    itemRefs.get(i)+"','"+
                    itemCodes.get(i).replace("'","''")+"','"+
                    itemNames.get(i).replace("'","''")+"','"+
                    units.get(i).replace("'","''")+"','"+
                    unitRefs.get(i)+"','"+
                    unitSetRefs.get(i)+"','"+
                    quantities.get(i)+"','0','0','"+
                    vats.get(i)+"',@FISID,'"+
                    trackTypes.get(i)+"','"+
                    barcodes.get(i).replace("'","''")+"','"+
                    PrintSettings.getInstance().getUserCode()+"','','"+
                    fact1s.get(i)+"','"+
                    fact2s.get(i)+"','"+
                    warehouses.get(i).replace("'","''")+"','0','0','0','0','0','0','0','0','0','0'); SET @TRANSID =(SELECT SCOPE_IDENTITY()); ";
        }
        // The batch is discarded when any line has a bad quantity. Lines added from the stock-card
        // screen start at "0", so they must be edited before the slip can be saved.
        if(miktarhatasi.equals("1")){
            Message mesageval=Message.obtain();
            Bundle mesageBundle = new Bundle();
            mesageBundle.putString("MSG", "Miktarı Hatalı Satırlar Var.!");
            mesageBundle.putString("MSG2", "Miktarı Hatalı Satırlar Var.!2222222222");
            mesageval.setData(mesageBundle);
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Miktarı Hatalı Satırlar Var.!", Snackbar.LENGTH_LONG);
            return;
        }
        SocketClient socketClient = new SocketClient();
        socketClient.connect(talep_kayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {// Eğer Socket Sunucuyla Bağlantı Problemi Yaşıyorsa.
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                    AlertDialog stoksecDialogbuildershow =builder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {// Eğer Bağlantı Bir Sorun Yaşamıyorsa Alacağın Gerekli Veri
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow =builder.show();
                        // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        // On success the caller receives RESULT_OK with keyName "kayitok" and the
                        // screen closes. On a failed query the screen stays open with the lines as
                        // they were.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("keyName","kayitok");
                        setResult(talep_kayit.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }
        });
    }


    public void loadStockByCode() {
        PrintSettings.getInstance().getBlankLabel();
        String TableName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String secondQuery = "<#><#>"+TableName+"<#><#><#>";

        // The field is read once, and its single quotes are doubled for use inside the SQL
        // literals. Every lookup below uses this same value.
        String barkodSql = barkodText.getText().toString().replace("'","''");
        String SqlQuery="";
        // The batch resolves one item from the code. A tracking-code record wins over a unit
        // barcode, and the final SELECT takes its item, unit, quantity and barcode from whichever
        // source matched.
        SqlQuery+="DECLARE @IZLEKOD_ID int =0 ";
        SqlQuery+="DECLARE @IZLEKOD_ITEMREF int =0 ";
        SqlQuery+="DECLARE @BARCODE_ITEMREF int =0 ";
        SqlQuery+="DECLARE @SERILOT_ITEMREF int =0 ";
        SqlQuery+="DECLARE @IZLEKOD_BARCODE varchar(50) ='' ";
        SqlQuery+="DECLARE @IZLEKOD_MIKTAR float =0 ";
        SqlQuery+="DECLARE @IZLEKOD_BIRIM varchar(50) ='' ";
        SqlQuery+="DECLARE @IZLEKOD_BIRIMREF int =0 ";
        SqlQuery+="DECLARE @BARCODE_BIRIMREF int =0 ";
        SqlQuery+="DECLARE @ITMUCONVFACT1 float ";
        SqlQuery+="DECLARE @ITMUCONVFACT2 float ";
        // The tracking-code row id is always looked up. Its item reference is filled in only when
        // connectionUser is "true"; otherwise @IZLEKOD_ITEMREF stays 0 and the item can only come
        // from a unit barcode.
        SqlQuery+="SET @IZLEKOD_ID = ISNULL((SELECT TOP 1 ID FROM "+PrintSettings.getInstance().getAppDb()+"..IZLEKOD WHERE IZLEKOD='"+barkodSql+"'),0) ";
        if (PrintSettings.connectionUser.equals("true")) {
            SqlQuery+="SET @IZLEKOD_ITEMREF = ISNULL((SELECT TOP 1 ITEMREF FROM "+PrintSettings.getInstance().getAppDb()+"..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        }
        SqlQuery+="SET @BARCODE_ITEMREF = ISNULL((SELECT ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barkodSql+"'),0) ";
        if (PrintSettings.connectionToken.equals("true")) {
            SqlQuery+="SET @SERILOT_ITEMREF = ISNULL((SELECT ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getPeriodPrefix()+"_SERILOTN WHERE CODE='"+barkodSql+"'),0) ";
        }
        SqlQuery+="SET @BARCODE_BIRIMREF= ISNULL((SELECT UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barkodSql+"'),0) ";
        SqlQuery+="SET @IZLEKOD_BARCODE = ISNULL((SELECT BARKOD FROM "+PrintSettings.getInstance().getAppDb()+"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery+="SET @IZLEKOD_MIKTAR = ISNULL((SELECT MIKTAR FROM "+PrintSettings.getInstance().getAppDb()+"..IZLEKOD WHERE ID=@IZLEKOD_ID),0) ";
        SqlQuery+="SET @IZLEKOD_BIRIM = ISNULL((SELECT BIRIM FROM "+PrintSettings.getInstance().getAppDb()+"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery+="SET @IZLEKOD_BIRIMREF = ISNULL((SELECT BIRIMREF FROM "+PrintSettings.getInstance().getAppDb()+"..IZLEKOD WHERE ID=@IZLEKOD_ID),'') ";
        SqlQuery+="SELECT ";
        SqlQuery+="ITEM.LOGICALREF AS ITEMREF, ";
        SqlQuery+="ITEM.CODE AS CODE, ";
        SqlQuery+="ITEM.NAME AS NAME, ";
        SqlQuery+="ITEM.TRACKTYPE AS TRACKTYPE, ";
        SqlQuery+="ITEM.UNITSETREF AS BSETREF, ";
        SqlQuery+="ITEM.VAT AS KDV, ";
        SqlQuery+="WBARCODESHIFT=0, ";
        SqlQuery+="BIRIMLIBARKOD=0, ";
        // IZLEKODFLAG is 1 when the item was resolved through a tracking code.
        SqlQuery+="IZLEKODFLAG= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN 1 ELSE 0 END, ";
        // Each factor is taken from the item-specific ITMUNITA row for the chosen unit line, then
        // from the unit set line, then 1. The unit line is the tracking record's unit when that
        // matched, otherwise the barcode's unit line.
        SqlQuery+="ITMUCONVFACT1 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery+="ITMUCONVFACT2 = ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_ITEMREF ELSE 0 END) WHERE UNIT.LOGICALREF= CASE WHEN @IZLEKOD_ITEMREF > 0 THEN @IZLEKOD_BIRIMREF WHEN @BARCODE_ITEMREF > 0 THEN @BARCODE_BIRIMREF ELSE 0 END),1),  ";
        SqlQuery+="BARCODE = CASE WHEN @IZLEKOD_BARCODE!='' THEN @IZLEKOD_BARCODE ELSE (SELECT TOP 1 BARCODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE BARCODE='"+barkodSql+"') END, ";
        // Without a positive tracking quantity, each scan counts as 1. showStockRows either adds
        // that as a new line or, when merging is on, adds it to an existing line of the same code.
        SqlQuery+="MIKTAR = CASE WHEN @IZLEKOD_MIKTAR>0 THEN @IZLEKOD_MIKTAR ELSE 1 END, ";
        // When the tracking record gives no unit, the main unit (MAINUNIT 1) of the item's unit
        // set is used, for both the name and the reference.
        SqlQuery+="BIRIM = CASE WHEN @IZLEKOD_BIRIM!='' THEN @IZLEKOD_BIRIM ELSE (SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) END, ";
        SqlQuery+="BIRIMREF = CASE WHEN @IZLEKOD_BIRIMREF>0 THEN @IZLEKOD_BIRIMREF ELSE (SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) END ";
        // When neither lookup found an item, the filter falls back to LOGICALREF 0. showStockRows
        // reports "Stok Bulunamadı" only when the reply has no DATA object.
        SqlQuery+="FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM WHERE ITEM.LOGICALREF =  CASE WHEN @IZLEKOD_ITEMREF>0 THEN \t@IZLEKOD_ITEMREF WHEN @BARCODE_ITEMREF>0 THEN \t@BARCODE_ITEMREF ELSE 0 END ";
        //27, 28 veya 29 ile başlayan tartılı ürün barkodlarında miktar barkodun içinden alınır
        if((barkodText.getText().toString()+"++++").substring(0, 2).equals("27")||
                (barkodText.getText().toString()+"++++").substring(0, 2).equals("28")||
                (barkodText.getText().toString()+"++++").substring(0, 2).equals("29")
                ) {
            // A weighed-item barcode replaces the whole query built above. It must be exactly 13
            // digits, so "2812345" or "28ABC..." is rejected with a snackbar and nothing is sent.
            SqlQuery="";
            if (barkodText.getText().toString().length()!=13 || !TextUtils.isDigitsOnly(barkodText.getText().toString())){
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Barkod Hatalı", Snackbar.LENGTH_LONG);
                return;
            }
            String eklenecekmiktar="";
            // The first 7 characters identify the item through LEFT(BARCODE,7) in the unit barcode
            // table. For "2812345012345" that prefix is "2812345".
            String barkodnoQuery=(barkodText.getText().toString()+"0000000").substring(0, 7);
            try {
                // The quantity is five digits taken from the last six characters, leaving out the
                // final check digit. For "2812345012345" the last six are "012345" and the
                // quantity digits are "01234".
                String eklenecekmiktar_str = barkodText.getText().toString().substring(barkodText.getText().toString().length() - 6);
                eklenecekmiktar = eklenecekmiktar_str.substring(0, 5);
            } catch (Exception e) {
            }
            SqlQuery+="Select ";
            SqlQuery+="ITEM.LOGICALREF AS ITEMREF, ITEM.CODE AS CODE, ITEM.NAME AS NAME, ITEM.TRACKTYPE AS TRACKTYPE, ";
            SqlQuery+="ITEM.UNITSETREF AS BSETREF, ITEM.VAT AS KDV, ";
            SqlQuery+="BIRIM=ISNULL((SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE LOGICALREF=(SELECT UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),''), ";
            SqlQuery+="BIRIMREF=(SELECT UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF), ";
            // BIRIMLIBARKOD 1 tells showStockRows to insert a decimal point WBARCODESHIFT digits
            // from the right of MIKTAR. The shift comes from the matching unit barcode row.
            SqlQuery+="BIRIMLIBARKOD=1, ";
            SqlQuery+="WBARCODESHIFT=(SELECT WBARCODESHIFT FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF), ";
            // The digits are written as a numeric literal, so "01234" arrives at the server as the
            // number 1234.
            SqlQuery+="MIKTAR="+eklenecekmiktar+", ";
            SqlQuery+="ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),'1'), ";
            SqlQuery+="ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT UNITLINEREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WITH(NOLOCK) Where LEFT(BARCODE,7)='"+barkodnoQuery+"' AND ITEMREF=ITEM.LOGICALREF)),'1'), ";
            SqlQuery+="BARCODE="+barkodText.getText().toString();
            SqlQuery+=" FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM WHERE ITEM.ACTIVE=0 AND ITEM.LOGICALREF>0 AND ITEM.LOGICALREF=(SELECT ITEMREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE Where LEFT(BARCODE,7)='"+barkodnoQuery+"')";
        }
        SocketClient socketClient = new SocketClient();
        socketClient.connect(talep_kayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {// Eğer Socket Sunucuyla Bağlantı Problemi Yaşıyorsa.
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                    AlertDialog stoksecDialogbuildershow =builder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {// Eğer Bağlantı Bir Sorun Yaşamıyorsa Alacağın Gerekli Veri
                if (result[0].equals("ok")) {
                    // Sorgu hata döndürdüyse
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow =builder.show();
                        // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    //Datayı Listview üzerinde gösterir.
                    else {showStockRows(result[1]);}
                }
                // The field is cleared after every successful connection, whether the reply held
                // rows or an "Error:" text. A connection error leaves the text in place.
                barkodText.setText("");
            }
        });
    }
    /**
     * Loads the item chosen on the stock-card screen, whose item reference is read from
     * PrintSettings.getLabelSize(). It does not use tracking codes or scale barcodes.
     */
    public void loadStockByBarcode() {
        PrintSettings.getInstance().getBlankLabel();
        String TableName = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String secondQuery = "<#><#>"+TableName+"<#><#><#>";

        String SqlQuery="";
        SqlQuery+="SELECT ";
        SqlQuery+="ITEM.LOGICALREF AS ITEMREF, ITEM.CODE AS CODE, ITEM.NAME AS NAME, ITEM.TRACKTYPE AS TRACKTYPE, ITEM.UNITSETREF AS BSETREF, ITEM.VAT AS KDV, WBARCODESHIFT=0, BIRIMLIBARKOD=0, IZLEKODFLAG= 0, ";
        // The factors are the item-specific ITMUNITA values for the main unit line of the item's
        // unit set, with '1' when no such row exists.
        SqlQuery+="ITMUCONVFACT1=ISNULL((SELECT TOP 1 CONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ";
        SqlQuery+="ITMUCONVFACT2=ISNULL((SELECT TOP 1 CONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA WHERE UNITLINEREF=(SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) AND ITEMREF=ITEM.LOGICALREF),'1'), ";
        // The barcode shown is the item's first unit barcode (LINENR 1), or empty when there is
        // none.
        SqlQuery+="BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), ";
        // Quantity starts at 0, so saveFis rejects the slip until the user enters a quantity on
        // this line.
        SqlQuery+="MIKTAR = '0', ";
        SqlQuery+="BIRIM = ISNULL((SELECT TOP 1 CODE FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), ";
        SqlQuery+="BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0') ";
        SqlQuery+="FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITEMS ITEM WHERE ITEM.LOGICALREF ='"+PrintSettings.getInstance().getLabelSize()+"'";
        SocketClient socketClient = new SocketClient();
        socketClient.connect(talep_kayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {// Eğer Socket Sunucuyla Bağlantı Problemi Yaşıyorsa.
                if (result[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                    AlertDialog stoksecDialogbuildershow =builder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {// Eğer Bağlantı Bir Sorun Yaşamıyorsa Alacağın Gerekli Veri
                if (result[0].equals("ok")) {
                    // Sorgu hata döndürdüyse
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        // Mesaj Kutusu iconu farklı belirlemek için getButton kullanımı
                        AlertDialog stoksecDialogbuildershow =builder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    //Datayı Listview üzerinde gösterir.
                    else {showStockRows(result[1]);}
                }
                barkodText.setText("");
            }
        });
    }
    public void showStockRows(String datastring) {
        // "0.00##" keeps at least two and at most four decimals, so 3.5 becomes "3.50" and 1.23456
        // becomes "1.2346".
        DecimalFormat DoubleFormat = new DecimalFormat("0.00##");
        // Holds the index of an existing line with the same item code, or -1 when there is none.
        Integer satirvarmiindex=-1;
        itemAdapter = new ItemEntryAdapter(talep_kayit.this, transIds, itemRefs, barcodes, itemCodes, itemNames, units, unitRefs, unitSetRefs, vats, quantities, trackTypes, lineFlags, warehouses, unitAdapters);
        // Eğer DATA Yoksa Stok Bulunamadı Uyarısı yapacak
        try {
            JSONObject jObjectcont = new JSONObject(datastring);
            JSONObject jObject1 = jObjectcont.getJSONObject("DATA");
        } catch (Exception ex) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", Snackbar.LENGTH_LONG);
            itemAdapter.notifyDataSetChanged();
            return;
        }
        try {
            // Geri Dönen Stok Verisinin Kullanılması
            try {
                JSONObject jObjectcont = new JSONObject(datastring);
                JSONObject jObject1 = jObjectcont.getJSONObject("DATA");
                // A missing Table throws JSONException. That is caught below with a snackbar,
                // after which the list is reattached unchanged.
                JSONArray jArray = jObject1.getJSONArray("Table");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject Objectget = jArray.getJSONObject(i);
                        // Null reference and quantity fields become "0" and null factors become
                        // "1", so later Double.valueOf calls and the conversion in
                        // applyUnitConversion get numbers.
                        String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "0");
                        String BARCODE_str = Objectget.getString("BARCODE").replace("null", "");
                        String CODE_str = Objectget.getString("CODE").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        String BIRIM_str = Objectget.getString("BIRIM").replace("null", "");
                        String BIRIMREF_str = Objectget.getString("BIRIMREF").replace("null", "0");
                        String BSETREF_str = Objectget.getString("BSETREF").replace("null", "0");
                        String IZLEKOD_MIKTAR_str = Objectget.getString("MIKTAR").replace("null", "0");
                        String TRACKTYPE_str = Objectget.getString("TRACKTYPE").replace("null", "0");
                        String KDV_str = Objectget.getString("KDV").replace("null", "0");

                        String ITMUCONVFACT1_str = Objectget.getString("ITMUCONVFACT1").replace("null", "1");
                        String ITMUCONVFACT2_str = Objectget.getString("ITMUCONVFACT2").replace("null", "1");
                        String BIRIMLIBARKOD_str = Objectget.getString("BIRIMLIBARKOD").replace("null", "0");
                        String WBARCODESHIFT_str = Objectget.getString("WBARCODESHIFT").replace("null", "0");
                        // Birimli barkodda miktara WBARCODESHIFT kadar ondalık eklenir
                        if (BIRIMLIBARKOD_str.equals("1")) {
                            // The quantity is zero-padded until it is longer than the shift, then
                            // split so that the last WBARCODESHIFT digits become decimals. With
                            // shift 3, "1234" becomes 1.234 and "5" is padded to "0005" and
                            // becomes 0.005.
                            while (IZLEKOD_MIKTAR_str.length() <= Integer.valueOf(WBARCODESHIFT_str)) {
                                IZLEKOD_MIKTAR_str = "0" + IZLEKOD_MIKTAR_str;
                            }
                            IZLEKOD_MIKTAR_str = String.valueOf(Double.valueOf(IZLEKOD_MIKTAR_str.substring(0, IZLEKOD_MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str)) + "." + IZLEKOD_MIKTAR_str.substring(IZLEKOD_MIKTAR_str.length() - Integer.valueOf(WBARCODESHIFT_str))));
                        }
                        // The search does not stop at the first match, so the last line with the
                        // same item code is the one found.
                        for (int q = 0; q < itemCodes.size(); q++) {
                            if (itemCodes.get(q).equals(String.valueOf(CODE_str))) {
                                satirvarmiindex = q;
                            }
                        }
                        // Satır yoksa veya aynı malzeme birleştirme kapalıysa yeni satır eklenir
                        if (!(satirvarmiindex > -1) || !PrintSettings.getInstance().getSettingValue("AYNIMALZEMEBIRLESTIR").equals("1")) {
                            transIds.add("0") ;
                            itemRefs.add(ITEMREF_str) ;
                            barcodes.add(BARCODE_str) ;
                            itemCodes.add(CODE_str) ;
                            itemNames.add(NAME_str) ;
                            units.add(BIRIM_str) ;
                            unitRefs.add(BIRIMREF_str) ;
                            unitSetRefs.add(BSETREF_str) ;
                            fact1s.add(ITMUCONVFACT1_str) ;
                            fact2s.add(ITMUCONVFACT2_str) ;
                            vats.add(KDV_str) ;
                            quantities.add(IZLEKOD_MIKTAR_str) ;
                            trackTypes.add(TRACKTYPE_str);
                            lineFlags.add("0");
                            jsonRows.add(null);
                            warehouses.add(ambarSpinner.getSelectedItem().toString()) ;
                            unitAdapters.add(PrintSettings.getInstance().getItemAdapter());
                        } else {
                            //Eğer satır varsa miktarı Uygulayacak
                            Double gelenmiktar = Double.valueOf(quantities.get(satirvarmiindex));
                            quantities.set(satirvarmiindex, String.valueOf(DoubleFormat.format(gelenmiktar + Double.valueOf(IZLEKOD_MIKTAR_str))).replace(",", "."));
                            // The merged line is highlighted, the list is reattached and scrolled
                            // to it, and the method returns at once without handling any further
                            // reply rows.
                            itemAdapter.setSelectedPosition(satirvarmiindex);
                            itemListView.setAdapter(itemAdapter);
                            setupSwipeMenu();
                            itemListView.setSelection(satirvarmiindex);
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "MobilSQLToGetDataKaydetError: \n"+e.getMessage(), Snackbar.LENGTH_LONG);
                System.out.println(e.getMessage());
            }
            // After new lines are added, the swipe menu and the adapter are attached again so the
            // list shows them.
            setupSwipeMenu();
            itemListView.setAdapter(itemAdapter);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Dikkat");
            builder.setMessage("FişStokYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow =builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    /**
     * Asks for confirmation before deleting. On Evet, the row at this position is removed from all
     * seventeen parallel lists and the adapter is rebuilt. Hayır only closes the dialog.
     */
    public void confirmDeleteRow(int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Onay");
            builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                        transIds.remove(position);
                        itemRefs.remove(position);
                        barcodes.remove(position);
                        itemCodes.remove(position);
                        itemNames.remove(position);
                        units.remove(position);
                        unitRefs.remove(position);
                        unitSetRefs.remove(position);
                        fact1s.remove(position);
                        fact2s.remove(position);
                        vats.remove(position);
                        quantities.remove(position);
                        trackTypes.remove(position);
                        lineFlags.remove(position);
                        jsonRows.remove(position);
                        warehouses.remove(position);
                        unitAdapters.remove(position);
                        itemAdapter = new ItemEntryAdapter(talep_kayit.this, transIds, itemRefs, barcodes, itemCodes, itemNames, units, unitRefs, unitSetRefs, vats, quantities, trackTypes, lineFlags, warehouses, unitAdapters);
                        itemListView.setAdapter(itemAdapter);
                }
            });
            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        // The button icons can only be set after show(), because getButton returns null before the
        // dialog is created.
        AlertDialog stoksecDialogbuildershow =builder.show();
        Button NegativeButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);

    }
    /**
     * The raw text from the row's quantity field is stored without checks. saveFis is where empty,
     * zero or non-numeric quantities are caught.
     */
    public void updateQuantity(View view, int position) {
        EditText miktartex_tex = view.findViewById(R.id.miktartex);
        quantities.set(position, miktartex_tex.getText().toString());
        itemAdapter.notifyDataSetChanged();
        itemListView.setAdapter(itemAdapter);
    }
    public void updateWarehouse(View view, int position) {
        Spinner ambartex_tex = view.findViewById(R.id.satirambar);
        // The row spinner's "NNN, NAME" text becomes this line's warehouse, which saveFis writes
        // for that line. A later header warehouse change overwrites it.
        warehouses.set(position, ambartex_tex.getSelectedItem().toString());
    }
    /**
     * Builds a unit picker from PrintSettings.printRowsSecondary, keeping only the unit lines
     * whose UNITSETREF equals the row's unit set, with names and references in two matching lists.
     * When that array is null, no dialog appears.
     */
    public void showUnitDialog(int position_) {
        List<String> birimler_Name = new ArrayList<String>();
        List<String> birimler_Logicalref = new ArrayList<String>();
        String NR_str,NAME_str;
        if(PrintSettings.printRowsSecondary != null) {
            for (int q = 0; q < PrintSettings.printRowsSecondary.length(); q++) {
                try {
                    JSONObject Objectget1 = PrintSettings.printRowsSecondary.getJSONObject(q);
                    NR_str = Objectget1.getString("LOGICALREF").replace("null", "");
                    NAME_str = Objectget1.getString("CODE").replace("null", "");
                    String UNITSETREF_str = Objectget1.getString("UNITSETREF").replace("null", "");
                    if (UNITSETREF_str.equals(unitSetRefs.get(position_))) {
                        birimler_Name.add(NAME_str);
                        birimler_Logicalref.add(NR_str);
                    }
                } catch (JSONException e) {}
            }
            // Create final references for mutability
            final AlertDialog[] dialog = {null};
            AlertDialog.Builder birimdata_builder = new AlertDialog.Builder(this);
            // The row's current unit is pre-checked by name. If it is not in the list, the first
            // unit is checked.
            int checkedItem = 0;
            for (int i = 0; i < birimler_Name.size(); i++) {
                if (birimler_Name.get(i).equals(units.get(position_))) {
                    checkedItem = i;
                }
            }
            birimdata_builder.setSingleChoiceItems(birimler_Name.toArray(new String[0]), checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    // Any choice, including the current unit, runs a conversion. With the same
                    // unit the factors cancel and only the quantity format changes.
                    dialog[0].dismiss();
                    convertUnit(position_, birimler_Name.get(which), birimler_Logicalref.get(which));
                }
            });
            dialog[0] = birimdata_builder.create();
            dialog[0].show();
        }
    }
    public void convertUnit(int position, final String birimName, final String birimRef) {
        try {
            // Parsing the selected warehouse comes first, so with no warehouse selected this
            // throws and the snackbar below reports it before anything is sent.
            String[] cambartexvalue = ambarSpinner.getSelectedItem().toString().split(",");
            Integer ambarno = Integer.valueOf(cambartexvalue[0]);
            PrintSettings.getInstance().getBlankLabel();
            String TableName = PrintSettings.getInstance().getAppDb();
            PrintSettings.getInstance().getBlankSuffix();
            PrintSettings.getInstance().getBlankPrefix();
            String secondQuery = "<#><#>"+TableName+"<#><#><#>";
            String SqlQuery="";
            SqlQuery+="DECLARE @FACT1 float ";
            SqlQuery+="DECLARE @FACT2 float ";
            SqlQuery+="DECLARE @ITMUCONVFACT1 float ";
            SqlQuery+="DECLARE @ITMUCONVFACT2 float ";
            // @FACT1 and @FACT2 are the factors of the line's current unit (unitRefs) and
            // @ITMUCONVFACT1 and @ITMUCONVFACT2 those of the chosen unit. Each tries the
            // item-specific value, then the unit set line, then 1.
            SqlQuery+="SET @FACT1 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='"+unitRefs.get(position)+"')  ";
            SqlQuery+="SET @FACT2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='"+unitRefs.get(position)+"')  ";
            SqlQuery+="SET @ITMUCONVFACT1 =  (SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='"+birimRef+"')  ";
            SqlQuery+="SET @ITMUCONVFACT2 = (SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF='"+itemRefs.get(position)+"') WHERE UNIT.LOGICALREF='"+birimRef+"')  ";
            SqlQuery+="SELECT ISNULL(@FACT1 ,1) AS FACT1, ISNULL(@FACT2, 1) AS FACT2, ISNULL(@ITMUCONVFACT1 ,1) AS ITMUCONVFACT1, ISNULL(@ITMUCONVFACT2, 1) AS ITMUCONVFACT2, ";
            // The row position and the chosen unit name and reference are sent with the query and
            // come back in the reply, so applyUnitConversion can update the right line from the
            // reply alone.
            SqlQuery+="POSITION="+position+",birimName='"+birimName+"', birimRef='"+birimRef+"'";


            SocketClient socketClient = new SocketClient();
            socketClient.connect(talep_kayit.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {// Eğer Socket Sunucuyla Bağlantı Problemi Yaşıyorsa.
                    if (result[0].equals("error")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow =builder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }
                @Override
                public void onSuccess(String[] result) {// Eğer Bağlantı Bir Sorun Yaşamıyorsa Alacağın Gerekli Veri
                    if (result[0].equals("ok")) {
                        // Sorgu hata döndürdüyse
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
                            builder.setTitle("Hata");
                            builder.setMessage(result[1]);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Tamam", null);
                            AlertDialog stoksecDialogbuildershow =builder.show();
                            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            applyUnitConversion(result[1]);
                        }
                    }
                }
            });
            // Clears the barcode field once the conversion request has been sent; it does not wait
            // for the reply.
            barkodText.setText("");
        } catch (Exception ex) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "birimguncelleEvet: \n"+ex.getMessage(), Snackbar.LENGTH_LONG);
            System.out.println(ex.getMessage());
            System.out.println(ex.getStackTrace());
        }
    }
    /**
     * Applies a unit change from the reply of convertUnit. Every value has a default, so a reply
     * without rows leaves position at -1 and no line changes. Any parsing or index error is shown
     * in an alert.
     */
    public void applyUnitConversion(String datastressult) {
        Double FACT1_ = 1.0,FACT2_ = 1.0,ITMUCONVFACT1 = 1.0,ITMUCONVFACT2 = 1.0,MIKTAR_;
        Integer position = -1,birimRef = 0;
        String birimName = "";
        DecimalFormat DoubleFormat = new DecimalFormat("0.00##");
        try {
            // JSON string 'i işlemek için Json nesnesi oluşturma ve verileri alma
            JSONObject jObjectcont = new JSONObject(datastressult);
            JSONObject jObject1 = jObjectcont.getJSONObject("DATA");
            JSONArray jArray = jObject1.getJSONArray("Table");
            if (jArray != null) {
                // If several rows came back, the last one sets the values used below.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject Objectget = jArray.getJSONObject(i);
                    FACT1_ = Double.valueOf(Objectget.getString("FACT1").replace("null", "1.0").replace(" ", "1.0"));
                    FACT2_ = Double.valueOf(Objectget.getString("FACT2").replace("null", "1.0").replace(" ", "1.0"));
                    ITMUCONVFACT1 = Double.valueOf(Objectget.getString("ITMUCONVFACT1").replace("null", "1.0").replace(" ", "1.0"));
                    ITMUCONVFACT2 = Double.valueOf(Objectget.getString("ITMUCONVFACT2").replace("null", "1.0").replace(" ", "1.0"));
                    position = Integer.valueOf(Objectget.getString("POSITION").replace("null", "0").replace(" ", "0"));
                    birimName = String.valueOf(Objectget.getString("birimName").replace("null", ""));
                    birimRef = Integer.valueOf(Objectget.getString("birimRef").replace("null", "0").replace(" ", "0"));
                }
            }
            if (position > -1) {
                MIKTAR_ = Double.valueOf(quantities.get(position));
                // The quantity is first divided by the old unit's factor ratio to get main units,
                // then multiplied by the new unit's ratio. For example, 2 with old factors 1 and 1
                // stays 2, and new factors 12 and 1 give 24, stored as "24.00".
                MIKTAR_ = (MIKTAR_ / FACT1_) * FACT2_;//Ana birime çevirdi...
                MIKTAR_ = ((MIKTAR_ * ITMUCONVFACT1) / ITMUCONVFACT2);//esas Kırılıma çevirdi

                // The formatted quantity has commas turned to dots, as in showStockRows. fact1s
                // and fact2s take the new unit's factors, and those are the values saveFis writes
                // for the line.
                quantities.set(position,String.valueOf(DoubleFormat.format(MIKTAR_)).replace(",", "."));
                units.set(position,birimName);
                unitRefs.set(position,String.valueOf(birimRef));
                fact1s.set(position,String.valueOf(ITMUCONVFACT1).replace(",", "."));
                fact2s.set(position,String.valueOf(ITMUCONVFACT2).replace(",", "."));
            }
            // Reattaching the adapter redraws the list with the changed quantity and unit.
            itemAdapter.setNotifyOnChange(true);
            itemListView.setAdapter(itemAdapter);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(talep_kayit.this);
            builder.setTitle("Dikkat");
            builder.setMessage("birimguncelleEvetok " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialogbuildershow =builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
}
