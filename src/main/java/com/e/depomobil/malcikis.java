/*
 * Shows a swipeable list of slip records read from the KMCFIS table and runs actions on the row
 * the user swipes. refreshList builds a filter from the Ayar.ini settings and sends a
 * five-statement SQL batch through SocketClient. populateList then refills ten parallel lists,
 * stores the lookup tables in the PrintSettings singleton and attaches the swipe menu. The swipe
 * handler stores selectedPosition before calling an action, and each action reads the row id from
 * ids at that index. Edit, review and print pass the id to the next screen through
 * PrintSettings.setBarValueType and start it with request code 0; a result containing "kayitok"
 * reloads the list.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import app.adapter.PrintSettings;
import app.adapter.SlipListAdapter;
import app.adapter.SocketClient;
import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller; every piece of per-row state it keeps is a public field, so adapters and
 * callbacks can read the same lists directly.
 */
public class malcikis extends AppCompatActivity {

    /**
     * Receives a new swipe-menu creator from createSwipeMenu after each successful load, so rows
     * built before the first load have no swipe items.
     */
    public SwipeMenuListView malcikListView;

    /**
     * Holds the "keyName" extra returned by the entry screen; onPause resets it to empty so an old
     * result does not remain after the user leaves.
     */
    public String resultText = "";

    /**
     * Rebuilt by every populateList call, but always over the same list objects declared below, so
     * clearing those lists also empties the adapter's data.
     */
    public SlipListAdapter adapter;
    /**
     * These ten lists are parallel: index i in each one describes the same row, and a list-view
     * position indexes straight into them. populateList clears them all together and appends to
     * all of them for each row, which keeps their sizes equal.
     */
    public List<String> ids = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    public List<String> fisNumbers = new ArrayList<>();
    public List<String> customerCodes = new ArrayList<>();
    public List<String> customerTitles = new ArrayList<>();
    public List<String> branches = new ArrayList<>();
    public List<String> warehouses = new ArrayList<>();
    public List<String> acks = new ArrayList<>();
    /**
     * Holds the DRM column as text. editEntry refuses to open a row whose value is "1", and
     * undoEntry acts only when it parses to 1.
     */
    public List<String> approvalFlags = new ArrayList<>();
    public List<String> orderNumbers = new ArrayList<>();
    /**
     * Set by the swipe-menu listener before it calls an action method; the action methods take no
     * parameter and read the row through this index. Starts at 0.
     */
    public int selectedPosition = 0;

    public ProgressDialog connectDialog;
    /**
     * Dismissed at the end of a successful populateList; it has the default cancelable setting,
     * unlike connectDialog.
     */
    public ProgressDialog processDialog;

    /**
     * MenuBuilder.setOptionalIconsVisible is a restricted AppCompat API, hence the lint
     * suppression; it makes icons appear beside overflow-menu entries.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.malfisimenu, menu);
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns true, so the key event is consumed and the
        // default key handling does not run a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            finish();
            super.onBackPressed();
            return true;
        }

        if(id == R.id.malfiseklemenu)
        {
            // The permission string must contain the token "_10_". The underscores on both sides
            // keep a longer code such as "_100_" from matching.
            if (PrintSettings.getInstance().getPermissions().toString().contains("_10_")==false)
            {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Mal Çıkış Yetkisi Yok!", Snackbar.LENGTH_LONG);
                return true;
            }
            // Clears the shared selection state and sets an empty bar-value type, unlike the row
            // id that editEntry passes, so the entry screen opens with no record chosen. Inspect
            // mode "0" is the same value editEntry sets, while reviewEntry sets "1".
            PrintSettings.selectedValues.clear();
            PrintSettings.selectedLabels.clear();
            PrintSettings.getInstance().setBarValueType("");
            PrintSettings.getInstance().setEtkTop("");
            PrintSettings.getInstance().setInspectMode("0");

            Intent malcikikayitEkran = new Intent(malcikis.this, malcikiskayit.class);
            // New, edit, review and print all use request code 0, so onActivityResult handles
            // every returning screen in the same way.
            startActivityForResult(malcikikayitEkran, 0);
        }

        if(id == R.id.fismenufiltre)
        {
            // Opens the filter dialog; the list reloads only if the user confirms it.
            showFilterDialog();
        }

        // Every item, handled or not, still passes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for request code 0 with RESULT_OK and a keyName extra containing "kayitok";
        // any other result leaves the list as it is.
        if (requestCode == 0) {

            if (resultCode == RESULT_OK) {

                String returnString = data.getStringExtra("keyName");
                resultText =returnString;
                if (resultText.contains("kayitok")) {
                    refreshList();
                    // Reads the text after the first "<#>" inside a try block, so a result without
                    // that separator throws ArrayIndexOutOfBoundsException, which is swallowed
                    // here.
                    try {
                        String entryPart = resultText.split("<#>")[1];
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resultText ="";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malcikis);
        // The screen is locked to portrait, stays on while this activity is visible, and pans
        // rather than resizes when the soft keyboard opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        connectDialog = new ProgressDialog(this);

        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Kontrollü Mal Çıkışı");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        malcikListView = (SwipeMenuListView) findViewById(R.id.malciklist);
        // The ids listed below must match the ids given to the swipe items in createSwipeMenu: 101
        // approve, 103 edit, 104 delete, 105 undo, 107 review and 108 print.
        malcikListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String item = adapter.getItem(position);
                String item2 = ids.get(position);
                // Must be stored before the dispatch, because each action method reads
                // selectedPosition rather than receiving the position.
                selectedPosition = position;


                if(menu.getMenuItem(index).getId()==101)
                {
                    approveEntry();
                }
                if(menu.getMenuItem(index).getId()==103)
                {
                    editEntry();
                }
                if(menu.getMenuItem(index).getId()==104)
                {
                    deleteEntry();
                }
                if(menu.getMenuItem(index).getId()==105)
                {
                    undoEntry();
                }
                if(menu.getMenuItem(index).getId()==107)
                {
                    reviewEntry();
                }
                if(menu.getMenuItem(index).getId()==108)
                {
                    printEntry();
                }
                // With this swipe-menu library, returning false closes the open menu after the
                // action starts.
                return false;
            }
        });

        malcikListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = ids.get(position);
            }
        });

        // Returning true consumes the long press, so no ordinary item click follows it.
        malcikListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                String item = ids.get(position);
                return true;
            }
        });

        // This dialog cannot be cancelled by the user; processDialog below keeps the default
        // cancelable behaviour.
        connectDialog = new ProgressDialog(this);
        connectDialog.setTitle("Kontrol Server Bağlantısı");
        connectDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        connectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectDialog.setCancelable(false);

        processDialog = new ProgressDialog(this);
        processDialog.setTitle("İşlem Yapılıyor");
        processDialog.setMessage("Lütfen Bekleyiniz...");
        processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Loads the first page of data as soon as the views and dialogs exist.
        refreshList();
    }

    /**
     * Reads the saved filter from Ayar.ini and fills the warehouse spinner with "Tümü" followed by
     * the warehouse rows that populateList stored in PrintSettings. It then preselects the saved
     * choices. On OK it writes the choices back to the file and calls refreshList, which reads
     * them again.
     */
    public void showFilterDialog()
    {
        String filtrecikisambartexvalue = "";
        String filtrefiltreonayvalue = "";

        try {
            File file = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
            Wini ini = new Wini(file);

            // Concatenating with "" turns a missing key into the text "null", and replace removes
            // every occurrence of "null". A missing warehouse key therefore reads as empty, and a
            // missing approval key becomes "tumuradiobuton", which matches none of the tags "1" to
            // "3" and leaves the default radio button checked.
            filtrecikisambartexvalue = "" + ini.get("filtremalcikis","filtrecikisambartex");
            filtrecikisambartexvalue = filtrecikisambartexvalue.replace("null", "");
            filtrefiltreonayvalue = "" + ini.get("filtremalcikis","filtreonay");
            filtrefiltreonayvalue = filtrefiltreonayvalue.replace("null", "tumuradiobuton");

        } catch (IOException e) {
            // On a read failure the error is only printed and both saved values keep their
            // defaults.
            System.out.println(e.getMessage());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filtre");

        LayoutInflater inflater = getLayoutInflater();
        final View filtredialogView = inflater.inflate(R.layout.malcikisfilter, null);
        builder.setView(filtredialogView);

        final Spinner filtrecikisambartex = (Spinner) filtredialogView.findViewById(R.id.filtrecikisambartex);
        final RadioGroup filtreradioGroup = (RadioGroup) filtredialogView.findViewById(R.id.radioGroup);
        final RadioButton beklemederadiobuton = (RadioButton) filtredialogView.findViewById(R.id.beklemederadiobuton);
        final RadioButton islendiradiobuton = (RadioButton) filtredialogView.findViewById(R.id.islendiradiobuton);
        final RadioButton tumuradiobuton = (RadioButton) filtredialogView.findViewById(R.id.tumuradiobuton);

        // Checked first so that a missing or unrecognised saved value still leaves one radio
        // button selected.
        tumuradiobuton.setChecked(true);

        final ArrayList<String> cambartex_arrayList = new ArrayList<>();
        final ArrayAdapter<String> cambartex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cambartex_arrayList);
        cambartex_arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Position 0 is the "no warehouse filter" entry; the OK handler and refreshList both treat
        // this exact text as "all".
        cambartex_arrayList.add("Tümü");
        filtrecikisambartex.setAdapter(cambartex_arrayAdapter);
        try {
            // If populateList has not stored warehouse rows yet, the spinner offers only "Tümü"
            // and the saved choices are not restored.
            if (PrintSettings.getInstance().getWarehouseRows() != null) {
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject Objectget = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);
                        String NR_str = Objectget.getString("NR").replace("null", "");
                        String NAME_str = Objectget.getString("NAME").replace("null", "");
                        String DIVISNR_str = Objectget.getString("DIVISNR").replace("null", "");

                        // NR is zero-padded to three digits, so NR "5" with NAME "Main" becomes
                        // "005, Main". An empty NR makes Integer.valueOf throw
                        // NumberFormatException, which this inner catch does not take; the outer
                        // catch then shows an alert and returns without opening the filter dialog.
                        int NR = Integer.valueOf(NR_str);
                        String strgarlist =String.format("%1$03d", NR)+ ", "+ NAME_str;

                        cambartex_arrayList.add(strgarlist);
                    } catch (JSONException e) {
                    }
                }
                // The adapter is set again after the items are added, so the spinner shows the
                // full list.
                filtrecikisambartex.setAdapter(cambartex_arrayAdapter);
                filtrecikisambartex.setSelection(0);
                // Restores the saved warehouse by exact text match on the displayed label; if
                // nothing matches, selection stays at position 0.
                for (int i = 0; i < filtrecikisambartex.getCount(); i++) {
                    if (filtrecikisambartex.getItemAtPosition(i).equals(filtrecikisambartexvalue)) {
                        filtrecikisambartex.setSelection(i);
                        break;
                    }
                }

                // The saved value is the tag of the chosen radio button, compared as "1", "2" or
                // "3".
                if(filtrefiltreonayvalue.equals("1")) {beklemederadiobuton.setChecked(true); }
                else if(filtrefiltreonayvalue.equals("2")) {islendiradiobuton.setChecked(true); }
                else if(filtrefiltreonayvalue.equals("3")) {tumuradiobuton.setChecked(true); }
            }

        } catch (Exception e)
        {
            // Shows the exception message, the line number from the first stack frame and the
            // cause, then leaves without opening the filter dialog.
            AlertDialog.Builder builder11 = new AlertDialog.Builder(malcikis.this);
            builder11.setTitle("Dikkat");
            builder11.setMessage("AmbarYukleme "+e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            builder11.setCancelable(false);
            builder11.setPositiveButton("Tamam",   null);
            AlertDialog stoksecDialogbuildershow = builder11.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }

        builder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    File file = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                    Wini ini = new Wini(file);

                    // Saves the displayed spinner label, such as "005, Main". refreshList compares
                    // this same text against the AMBAR column.
                    ini.put("filtremalcikis","filtrecikisambartex", filtrecikisambartex.getSelectedItem().toString());

                    int selectedId = filtreradioGroup.getCheckedRadioButtonId();
                    RadioButton rbut1 = (RadioButton) filtredialogView.findViewById(selectedId);
                    // Each radio button in the layout must carry a tag; the tag, not the button
                    // id, is saved and compared against "1", "2" and "3".
                    ini.put("filtremalcikis","filtreonay", rbut1.getTag());

                    // Builds the same fragment that refreshList rebuilds from the two saved
                    // choices, so the mapping here and there must stay identical.
                    String filtresql = "";
                    if(rbut1.getTag().equals("1")) { filtresql +=" AND DRM IN(0) "; }     //Bekleyenler
                    else if(rbut1.getTag().equals("2")) { filtresql +=" AND DRM IN(1) "; } //İşlenenler
                    else if(rbut1.getTag().equals("3")) { filtresql +=" AND DRM IN(0,1) "; } //Tümü

                    if(filtrecikisambartex.getSelectedItem().toString().equals("Tümü")==false)
                    {
                        // quotes are doubled so the value stays a single SQL string literal
                        filtresql +=" AND AMBAR = '"+filtrecikisambartex.getSelectedItem().toString().replace("'", "''")+"' ";
                    }

                    ini.put("filtremalcikis","filtresql", filtresql);
                    // The file must be written before refreshList runs, because refreshList reads
                    // the filter back from the file rather than from the dialog.
                    ini.store();

                    refreshList();
                }
                catch (IOException e)
                {
                    // Only file errors are caught here; the dialog has already closed, so the
                    // message goes to a snackbar.
                    PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        });
        builder.setNegativeButton("İptal",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Icons are set after show because AlertDialog creates its buttons only when it is shown;
        // before that, getButton returns null.
        AlertDialog stoksecDialogbuildershow = builder.show();
        Button NegativeButton = (Button) stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Builds the filter from Ayar.ini, sends five SELECT statements in one request, and passes a
     * successful reply to populateList. For example, filtreonay "1" with warehouse "005, Main"
     * yields " AND DRM IN(0)  AND AMBAR = '005, Main' " after "ID > 0".
     */
    public void refreshList() {

        String filtresql ="";

        try {
            File file = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
            Wini ini = new Wini(file);

            String filtreonay = "" + ini.get("filtremalcikis","filtreonay");
            String filtreambar = "" + ini.get("filtremalcikis","filtrecikisambartex");
            filtreambar = filtreambar.replace("null", "");

            // Any value other than "1", "2" or "3", including a missing key, adds no DRM
            // condition, so every state is listed.
            if(filtreonay.equals("1")) { filtresql +=" AND DRM IN(0) "; }     //Bekleyenler
            else if(filtreonay.equals("2")) { filtresql +=" AND DRM IN(1) "; } //İşlenenler
            else if(filtreonay.equals("3")) { filtresql +=" AND DRM IN(0,1) "; } //Tümü

            // An empty or "Tümü" warehouse adds no AMBAR condition.
            if(filtreambar.isEmpty()==false && filtreambar.equals("Tümü")==false)
            {
                // quotes are doubled so the value stays a single SQL string literal
                filtresql +=" AND AMBAR = '"+filtreambar.replace("'", "''")+"' ";
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
        }

        PrintSettings.getInstance().getBlankLabel();
        String BlankLabel = "";
        String BlankName = String.valueOf(PrintSettings.getInstance().getAppDb());
        PrintSettings.getInstance().getBlankSuffix();
        String BlankName2 = "";
        PrintSettings.getInstance().getBlankPrefix();

        String sortBy = "<#>"+BlankLabel+"<#>"+BlankName+"<#>"+BlankName2+"<#>"+""+"<#>";

        String SqlQuery="";

        // The statement order fixes the reply layout: populateList expects this result as Table,
        // then branches as Table1, warehouses as Table2, the L_SHPAGENT rows as Table3 and the
        // unit set as Table4. Reordering these lines would shift every table index.
        SqlQuery +="SELECT * FROM "+PrintSettings.getInstance().getAppDb()+"..KMCFIS Where ID > 0 "+filtresql+" ORDER BY ID DESC; ";
        SqlQuery +="SELECT NR,NAME FROM "+PrintSettings.getInstance().getErpDb()+"..L_CAPIDIV Where FIRMNR='"+PrintSettings.getInstance().getFirmNumber()+"' ORDER BY LOGICALREF; ";
        SqlQuery +="SELECT NR,NAME,DIVISNR FROM "+PrintSettings.getInstance().getErpDb()+"..L_CAPIWHOUSE Where FIRMNR='"+PrintSettings.getInstance().getFirmNumber()+"' ORDER BY LOGICALREF; ";
        SqlQuery +="SELECT TITLE,CODE FROM "+PrintSettings.getInstance().getErpDb()+"..L_SHPAGENT; ";
        SqlQuery +="SELECT * FROM "+PrintSettings.getInstance().getErpDb()+".."+PrintSettings.getInstance().getFirmPrefix()+"_UNITSETL; ";

        SocketClient socketClient = new SocketClient();
        socketClient.connect(malcikis.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                // Transport failures arrive here, and a dialog is shown only when the first
                // element is "error".
                if(result[0].equals("error"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam",   null);
                    AlertDialog stoksecDialogbuildershow = builder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                if(result[0].equals("ok"))
                {
                    // A reply marked "ok" can still carry a server error in its text; any reply
                    // containing "Error:" is shown instead of being parsed.
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam",   null);
                        AlertDialog stoksecDialogbuildershow = builder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        populateList(result[1]);
                    }
                }
            }
        });
    }

    /**
     * Registers a creator that builds six possible swipe items and gives each row three of them
     * based on its view type, which the adapter supplies. Called after each successful load.
     */
    public void createSwipeMenu() {

        try {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each item is 150 pixels wide with the same background and title styling; only
                // the title, id and icon differ.
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());

                item1.setBackground(R.drawable.fat_swipe_button);
                item1.setWidth(150);
                item1.setTitle("Onay");
                item1.setTitleSize(14);
                // This id and the ids of the other items are what onMenuItemClick compares, so a
                // change here must be mirrored there.
                item1.setId(101);
                item1.setTitleColor(getResources().getColor(R.color.colorAccent));
                item1.setIcon(R.drawable.ok1_32);

                SwipeMenuItem item3 = new SwipeMenuItem(
                        getApplicationContext());

                item3.setBackground(R.drawable.fat_swipe_button);
                item3.setWidth(150);
                item3.setTitle("Değiştir");
                item3.setTitleSize(14);
                item3.setId(103);
                item3.setTitleColor(getResources().getColor(R.color.colorAccent));
                item3.setIcon(R.drawable.edit1_32);

                SwipeMenuItem item4 = new SwipeMenuItem(
                        getApplicationContext());

                item4.setBackground(R.drawable.fat_swipe_button);
                item4.setWidth(150);
                item4.setTitle("Sil");
                item4.setTitleSize(14);
                item4.setId(104);
                item4.setTitleColor(getResources().getColor(R.color.colorAccent));
                item4.setIcon(R.drawable.sil1_32);

                SwipeMenuItem item5 = new SwipeMenuItem(
                        getApplicationContext());

                item5.setBackground(R.drawable.fat_swipe_button);
                item5.setWidth(150);
                item5.setTitle("Geri Al");
                item5.setTitleSize(14);
                item5.setId(105);
                item5.setTitleColor(getResources().getColor(R.color.colorAccent));
                item5.setIcon(R.drawable.gerial1_32);

                SwipeMenuItem item7 = new SwipeMenuItem(
                        getApplicationContext());

                item7.setBackground(R.drawable.fat_swipe_button);
                item7.setWidth(150);
                item7.setTitle("İncele");
                item7.setTitleSize(14);
                item7.setId(107);
                item7.setTitleColor(getResources().getColor(R.color.colorAccent));
                item7.setIcon(R.drawable.haraket1_32);

                SwipeMenuItem item8 = new SwipeMenuItem(
                        getApplicationContext());

                item8.setBackground(R.drawable.fat_swipe_button);
                item8.setWidth(150);
                item8.setTitle("Yazdır");
                item8.setTitleSize(14);
                item8.setId(108);
                item8.setTitleColor(getResources().getColor(R.color.colorAccent));
                item8.setIcon(R.drawable.print_icon32);

                // create different menus depending on the view type
                switch (menu.getViewType()) {
                    case 0:
                        menu.addMenuItem(item1);
                        menu.addMenuItem(item3);
                        menu.addMenuItem(item4);
                        break;
                    case 1:
                        menu.addMenuItem(item7);
                        menu.addMenuItem(item5);
                        menu.addMenuItem(item8);
                        break;
                }
            }
        };

            malcikListView.setMenuCreator(creator);
        }catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
            builder.setTitle("Dikkat");
            builder.setMessage("SwipeMenuCreator "+e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam",   null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Parses the server reply into the parallel lists and the PrintSettings lookup tables, then
     * binds the adapter and swipe menu. The new adapter wraps the same lists before they are
     * cleared, so it shows whatever they hold when it is attached.
     */
    public void populateList(String dataStr) {

        adapter =
                new SlipListAdapter(this, ids, dates, fisNumbers, customerCodes, customerTitles, branches, warehouses, acks, approvalFlags, orderNumbers);

        ids.clear();
        dates.clear();
        fisNumbers.clear();
        customerCodes.clear();
        customerTitles.clear();
        branches.clear();
        warehouses.clear();
        acks.clear();
        approvalFlags.clear();
        orderNumbers.clear();

        // Probes for a DATA object first. If the reply is not JSON or has no DATA object, an empty
        // list is shown and the method returns before the swipe menu is attached or processDialog
        // is dismissed.
        try {
            JSONObject jObject1 = new JSONObject(dataStr).getJSONObject("DATA");
        }catch (Exception e)
        {
            malcikListView.setAdapter(adapter);
            return;
        }

        try {
            JSONObject jObject = new JSONObject(dataStr);

            if (jObject.has("DATA")) {
                JSONObject jObject1 = jObject.getJSONObject("DATA");

                if (jObject1.has("Table")) {
                    JSONArray jArray = jObject1.getJSONArray("Table");
                    // Rows are newest first, following the ORDER BY ID DESC in refreshList.
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                                JSONObject oneObject = jArray.getJSONObject(i);
                                // getString throws JSONException for a missing key, and the catch
                                // below skips that row. Because every read happens before any add,
                                // a skipped row leaves all ten lists the same length. A JSON null
                                // reads as the text "null", which replace turns into an empty
                                // string.
                                String ID_str = oneObject.getString("ID").replace("null", "");
                                String TARIH_str = oneObject.getString("TARIH").replace("null", "");
                                String FISNO_str = oneObject.getString("FISNO").replace("null", "");
                                String CRKOD_str = oneObject.getString("CARIKODU").replace("null", "");
                                String CARI_str = oneObject.getString("UNVAN").replace("null", "");
                                String CISYERI_str = oneObject.getString("ISYERI").replace("null", "");
                                String CAMBAR_str = oneObject.getString("AMBAR").replace("null", "");
                                String ACK_str = oneObject.getString("ACK").replace("null", "");
                                String ONAY_str = oneObject.getString("DRM").replace("null", "");
                                String CUSTORDNO_str = oneObject.getString("CUSTORDNO").replace("null", "");

                                ids.add(ID_str);
                                // The same TARIH text is formatted twice, once as a dotted date
                                // and once as a time, and joined with a space.
                                dates.add(PrintSettings.getInstance().toDotDate(TARIH_str) + " " + PrintSettings.getInstance().toTime(TARIH_str));
                                fisNumbers.add(FISNO_str);
                                customerCodes.add(CRKOD_str);
                                customerTitles.add(CARI_str);
                                branches.add(CISYERI_str);
                                warehouses.add(CAMBAR_str);
                                acks.add(ACK_str);
                                approvalFlags.add(ONAY_str);
                                orderNumbers.add(CUSTORDNO_str);
                            }catch (JSONException e)
                            {
                            }
                        }
                    }
                }
                // These tables are shared through PrintSettings; showFilterDialog builds its
                // warehouse spinner from the rows stored at Table2.
                if (jObject1.has("Table1")) {
                    JSONArray jArray = jObject1.getJSONArray("Table1");
                    PrintSettings.getInstance().setBranchRows(jArray);
                }
                if (jObject1.has("Table2")) {
                    JSONArray jArray = jObject1.getJSONArray("Table2");
                    PrintSettings.getInstance().setWarehouseRows(jArray);
                }
                if (jObject1.has("Table3")) {
                    JSONArray jArray = jObject1.getJSONArray("Table3");
                    PrintSettings.printRows = jArray;
                }
                if (jObject1.has("Table4")) {
                    JSONArray jArray = jObject1.getJSONArray("Table4");
                    PrintSettings.printRowsSecondary = jArray;
                }

            }
            // Binding happens after all rows are added, and the menu creator is attached
            // afterwards so the rows get their swipe items.
            malcikListView.setAdapter(adapter);

            createSwipeMenu();
            processDialog.dismiss();
        }catch (Exception e)
        {
            // Any other parse failure is shown in a snackbar, and the list keeps the adapter it
            // had before.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "FişYukleme "+e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Needs the "_11_" permission token and refuses rows whose flag is "1". Otherwise it clears
     * the shared selection and opens the entry screen with the row id passed through
     * setBarValueType.
     */
    public void editEntry() {
        PrintSettings.getInstance().setInspectMode("0");

        if (PrintSettings.getInstance().getPermissions().toString().contains("_11_")==false)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Değiştirme Yetkisi Yok!", Snackbar.LENGTH_LONG);
            return;
        }

        try {
            // An index outside the lists throws here and is reported by the catch below rather
            // than opening the screen.
            if (approvalFlags.get(selectedPosition).toString().equals("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fiş İşlendi Değişilik Yapılamaz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            }

            PrintSettings.selectedValues.clear();
            PrintSettings.selectedLabels.clear();
            PrintSettings.getInstance().setInspectMode("0");

            // The entry screen receives the chosen record only through this shared value; it is
            // not put in the Intent.
            PrintSettings.getInstance().setBarValueType(ids.get(selectedPosition).toString());
            Intent malcikiskayitformEkran = new Intent(malcikis.this, malcikiskayit.class);
            startActivityForResult(malcikiskayitformEkran, 0);
        }catch (Exception e)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
            builder.setTitle("Dikkat");
            builder.setMessage("Fiş Degistir "+e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam",   null);
            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Opens the same entry screen with inspect mode "1". Unlike editEntry, it checks no permission
     * token and no flag.
     */
    public void reviewEntry() {
        PrintSettings.getInstance().setInspectMode("1");
        PrintSettings.getInstance().setBarValueType(ids.get(selectedPosition).toString());
        Intent malcikiskayitformEkran = new Intent(malcikis.this, malcikiskayit.class);
        startActivityForResult(malcikiskayitformEkran, 0);
    }

    /**
     * Needs the "_12_" permission token and asks for confirmation first. On "Evet" it sends three
     * DELETE statements in one request and reloads the list if the reply has no error.
     */
    public void deleteEntry() {

        if (PrintSettings.getInstance().getPermissions().toString().contains("_12_")==false)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Silme Yetkisi Yok!", Snackbar.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
        builder.setTitle("Onay");
        builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");

        builder.setPositiveButton("Evet",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {


                PrintSettings.getInstance().getBlankLabel();
                String BlankLabel = "";
                String BlankName = String.valueOf(PrintSettings.getInstance().getAppDb());
                PrintSettings.getInstance().getBlankSuffix();
                String BlankName2 = "";
                PrintSettings.getInstance().getBlankPrefix();
                String sortBy = "<#>"+BlankLabel+"<#>"+BlankName+"<#>"+BlankName2+"<#>"+""+"<#>";

                String SqlQuery="";

                // The id is read when the user confirms, not when the dialog opens, so it uses
                // selectedPosition as it stands at that moment. The three statements remove the
                // KMCFIS row, the KMCTRANS rows whose FISREF is that id, and the DEPOSERILOT rows
                // with PLACE '3' and the same FISREF.
                SqlQuery +="DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..KMCFIS WHERE ID='"+ids.get(selectedPosition).toString()+"'; ";
                SqlQuery +="DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..KMCTRANS WHERE FISREF='"+ids.get(selectedPosition).toString()+"'; ";
                SqlQuery +="DELETE FROM "+PrintSettings.getInstance().getAppDb()+"..DEPOSERILOT WHERE PLACE='3' AND FISREF='"+ids.get(selectedPosition).toString()+"' ";

                SocketClient socketClient = new SocketClient();
                socketClient.connect(malcikis.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                    @Override
                    public void onError(String[] result) {
                        if(result[0].equals("error"))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                            builder.setTitle("Hata");
                            builder.setMessage(result[1]);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Tamam",   null);
                            AlertDialog stoksecDialogbuildershow = builder.show();
                            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onSuccess(String[] result) {
                        if(result[0].equals("ok"))
                        {
                            if (result[1].contains("Error:")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                                builder.setTitle("Hata");
                                builder.setMessage(result[1]);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Tamam",   null);
                                AlertDialog stoksecDialogbuildershow = builder.show();
                                Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                            } else {
                                // The list is reloaded only after the server reports success, so a
                                // failed delete leaves the displayed rows unchanged.
                                refreshList();
                            }
                        }
                    }
                });


            }
        });

        builder.setNegativeButton("Hayır",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog stoksecDialogbuildershow = builder.show();
        Button NegativeButton = (Button) stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);

        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Acts only when the row's flag parses to 1; for any other number it does nothing and shows no
     * message. The flag must be numeric text for Integer.valueOf to parse it.
     */
    public void undoEntry() {

        Integer drm = Integer.valueOf(approvalFlags.get(selectedPosition).toString());
        if (drm == 1) {

            // The parameter is '#'-separated fields, each with a trailing '#': the ERP database
            // followed by "..", the app database, the firm, period and stock prefixes, and the row
            // id. For example: "ERP..#APP#F#P#S#42#".
            String SqlQuery="";
            SqlQuery +=PrintSettings.getInstance().getErpDb()+"..#";
            SqlQuery +=PrintSettings.getInstance().getAppDb()+"#";
            SqlQuery +=PrintSettings.getInstance().getFirmPrefix()+"#";
            SqlQuery +=PrintSettings.getInstance().getPeriodPrefix()+"#";
            SqlQuery +=PrintSettings.getInstance().getStockPrefix()+"#";
            SqlQuery +=ids.get(selectedPosition).toString()+"#";

            SocketClient socketClient = new SocketClient();
            // The second argument names the server-side command, and the same parameter layout is
            // sent to a different command by approveEntry.
            socketClient.connect(malcikis.this, "RdysMobilFis_MalCikis_GeriAl", SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                    if(result[0].equals("error"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                        builder.setTitle("Failure Error");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam",   null);
                        AlertDialog stoksecDialogbuildershow  = builder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }

                @Override
                public void onSuccess(String[] result) {
                    if(result[0].equals("ok"))
                    {
                        // As in refreshList, an "ok" reply whose text contains "Error:" is treated
                        // as a failure and does not trigger a reload.
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                            builder.setTitle("Success Error");
                            builder.setMessage(result[1]);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Tamam",   null);
                            AlertDialog stoksecDialogbuildershow  = builder.show();
                            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            refreshList();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the same '#'-separated parameter string as undoEntry, under a different command name,
     * and reloads on success. It checks neither a permission token nor the row's flag before
     * sending.
     */
    public void approveEntry() {
        String SqlQuery="";
        SqlQuery +=PrintSettings.getInstance().getErpDb()+"..#";
        SqlQuery +=PrintSettings.getInstance().getAppDb()+"#";
        SqlQuery +=PrintSettings.getInstance().getFirmPrefix()+"#";
        SqlQuery +=PrintSettings.getInstance().getPeriodPrefix()+"#";
        SqlQuery +=PrintSettings.getInstance().getStockPrefix()+"#";
        SqlQuery +=ids.get(selectedPosition).toString()+"#";

        SocketClient socketClient = new SocketClient();
        socketClient.connect(malcikis.this, "RdysMobilFis_MalCikis_isle", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if(result[0].equals("error"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam",   null);
                    AlertDialog stoksecDialogbuildershow = builder.show();
                    Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result) {
                if(result[0].equals("ok"))
                {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(malcikis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam",   null);
                        AlertDialog stoksecDialogbuildershow  = builder.show();
                        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else
                    {
                        refreshList();
                    }
                }
            }
        });
    }

    /**
     * Passes the row id through the same shared value that edit and review use and opens the print
     * screen with request code 0. If that screen returns RESULT_OK with "kayitok",
     * onActivityResult reloads the list.
     */
    public void printEntry() {
        PrintSettings.getInstance().setBarValueType(ids.get(selectedPosition).toString());

        Intent malcikisprintformEkran = new Intent(malcikis.this, malcikisprint.class);
        startActivityForResult(malcikisprintformEkran, 0);
    }

}
