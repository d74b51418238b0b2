/*
 * Lists rows of the DEPOTRANSFIS table fetched through SocketClient, and lets the user filter,
 * create, edit, inspect, delete, revert, process and print them. loadList builds a three-statement
 * query from the filter saved in an INI file, and parseData turns the reply into twelve parallel
 * lists that back a ReceiptListAdapter. parseData also stores the branch and warehouse rows on the
 * PrintSettings singleton, where the filter dialog reads them. Each row's swipe menu depends on
 * the PrintSettings transfer mode and the row's view type, and its buttons dispatch by item ID to
 * the per-row methods. Methods that open another screen pass the row ID through the PrintSettings
 * session token, and the list is reloaded when that screen returns "kayitok". Server-side actions
 * reload or trim the list after a reply without errors.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import app.adapter.ReceiptListAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class depotransfer extends AppCompatActivity {
    /**
     * Recreated on every parseData call over the same twelve list fields; removeSelected notifies
     * it after removing a row in place.
     */
    public ReceiptListAdapter adapter;
    public SwipeMenuListView depoList;
    /**
     * ids and the eleven lists after it are parallel: index i of every list describes the row at
     * list position i. parseData appends to all twelve only after every field of a row has been
     * read, and removeSelected removes the same index from each, so the lengths stay equal.
     */
    public List<String> ids = new ArrayList<String>();
    public List<String> dates = new ArrayList<String>();
    public List<String> fisNos = new ArrayList<String>();
    public List<String> crKods = new ArrayList<String>();
    public List<String> cariNames = new ArrayList<String>();
    public List<String> gisYeriList = new ArrayList<String>();
    public List<String> gambarList = new ArrayList<String>();
    public List<String> cisYeriList = new ArrayList<String>();
    public List<String> cambarList = new ArrayList<String>();
    public List<String> ackList = new ArrayList<String>();
    public List<String> onayList = new ArrayList<String>();
    public List<String> placeList = new ArrayList<String>();
    /**
     * Position of the last tapped, long-pressed or acted-on row; removeSelected removes whatever
     * index this holds, so callers set it right before calling.
     */
    public int selectedPosition = 0;

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.depotransfermenu, menu);
        // setOptionalIconsVisible is a restricted AppCompat call, hence the lint suppression on
        // the method; it makes item icons show in the overflow menu.
        if(menu instanceof MenuBuilder){
            ((MenuBuilder)menu).setOptionalIconsVisible(true);
        }
        // In transfer mode "2" the item that opens depotransferkayit with an empty session token
        // is hidden, so this screen offers no new record there.
        if (PrintSettings.getInstance().getTransferMode().equals("2")){
            MenuItem yeniItem = menu.findItem(R.id.depofiseklemenu);
            if (yeniItem != null) {
                yeniItem.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and returning true consumes the key here instead of passing
        // it on.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's up arrow closes the screen the same way as Back.
        if (id == android.R.id.home) {
            finish();
            super.onBackPressed();
            return true;
        }
        // A new record needs the "_10_" token in the permission string. An empty session token
        // with inspect mode "0" opens depotransferkayit without an existing row, and request code
        // 0 lets onActivityResult reload the list afterwards.
        if (id == R.id.depofiseklemenu) {
            if (!PrintSettings.getInstance().getPermissions().toString().contains("_10_")){
                PrintSettings.showSnackbar(findViewById(android.R.id.content),"Depo Transfer Yetkisi Yok!" , Snackbar.LENGTH_LONG);
                return true;
            }
            PrintSettings.getInstance().setSessionToken("");
            PrintSettings.getInstance().setInspectMode("0");
            Intent depotransferkayitEkran = new Intent(this, depotransferkayit.class);
            startActivityForResult(depotransferkayitEkran,0);
        }

        if (id == R.id.depofismenufiltre) {
            showFilterDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started from here uses request code 0, so a reload follows whenever any of
        // them finishes with RESULT_OK and a "keyName" extra equal to "kayitok". Any other result
        // leaves the list as it was.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String returnString = data.getStringExtra("keyName");
                if (returnString.equals("kayitok")) {
                    loadList();
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_depotransfer);

        // Portrait is forced, the screen stays on, and the soft keyboard pans the window instead
        // of resizing it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Modes other than "1" and "2" keep the default title and subtitle.
        if (PrintSettings.getInstance().getTransferMode().equals("1")) {
            getSupportActionBar().setTitle("RDYS");
            getSupportActionBar().setSubtitle("Depo Transfer");
        }else if (PrintSettings.getInstance().getTransferMode().equals("2")) {
            getSupportActionBar().setTitle("RDYS");
            getSupportActionBar().setSubtitle("Onay listesi");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        depoList = findViewById(R.id.depolist);
        // Listener for when a swipe button is clicked
        depoList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int index, SwipeMenu menu, int buttonIndex) {

                String stockname = adapter.getItem(index);
                ids.get(index);
                if (menu.getMenuItem(buttonIndex).getId() == 101)
                    editItem(index);
                if (menu.getMenuItem(buttonIndex).getId() == 103)
                    editItem(index);
                if (menu.getMenuItem(buttonIndex).getId() == 104)
                    deleteItem(index);
                if (menu.getMenuItem(buttonIndex).getId() == 105) {
                    // revertItem declares InterruptedException; here it is only printed, so the
                    // callback still returns normally.
                    try {
                        revertItem(index);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (menu.getMenuItem(buttonIndex).getId() == 106)
                    processLogoSlip(index);
                if (menu.getMenuItem(buttonIndex).getId() == 107)
                    inspectItem(index);
                if (menu.getMenuItem(buttonIndex).getId() == 108)
                    printItem(index);
                return false;
            }
        });

        // Plain taps and long presses only record the row in selectedPosition; row actions are
        // reached through the swipe menu. The long-press handler returns true so the press is
        // consumed.
        depoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ids.get(position);
                selectedPosition = position;
            }
        });

        depoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ids.get(position);
                selectedPosition = position;
                return true;
            }
        });

        // SwipeMenu creator for ListView items
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem onay = new SwipeMenuItem(getApplicationContext());
                onay.setBackground(R.drawable.fat_swipe_button);
                onay.setWidth(150);
                onay.setTitle("Onay");
                onay.setTitleSize(14);
                onay.setId(101);
                onay.setTitleColor(getResources().getColor(R.color.colorAccent));
                onay.setIcon(R.drawable.ok1_32);

                SwipeMenuItem degistir = new SwipeMenuItem(getApplicationContext());
                degistir.setBackground(R.drawable.fat_swipe_button);
                degistir.setWidth(150);
                degistir.setTitle("Değiştir");
                degistir.setTitleSize(14);
                degistir.setId(103);
                degistir.setTitleColor(getResources().getColor(R.color.colorAccent));
                degistir.setIcon(R.drawable.edit1_32);

                SwipeMenuItem sil = new SwipeMenuItem(getApplicationContext());
                sil.setBackground(R.drawable.fat_swipe_button);
                sil.setWidth(150);
                sil.setTitle("Sil");
                sil.setTitleSize(14);
                sil.setId(104);
                sil.setTitleColor(getResources().getColor(R.color.colorAccent));
                sil.setIcon(R.drawable.sil1_32);

                SwipeMenuItem geriAl = new SwipeMenuItem(getApplicationContext());
                geriAl.setBackground(R.drawable.fat_swipe_button);
                geriAl.setWidth(150);
                geriAl.setTitle("Geri Al");
                geriAl.setTitleSize(14);
                geriAl.setId(105);
                geriAl.setTitleColor(getResources().getColor(R.color.colorAccent));
                geriAl.setIcon(R.drawable.gerial1_32);

                SwipeMenuItem onayIsle = new SwipeMenuItem(getApplicationContext());
                onayIsle.setBackground(R.drawable.fat_swipe_button);
                onayIsle.setWidth(150);
                onayIsle.setTitle("Logo Fişi İşle");
                onayIsle.setTitleSize(14);
                onayIsle.setId(106);
                onayIsle.setTitleColor(getResources().getColor(R.color.colorAccent));
                onayIsle.setIcon(R.drawable.ileri1_32);

                SwipeMenuItem incele = new SwipeMenuItem(getApplicationContext());
                incele.setBackground(R.drawable.fat_swipe_button);
                incele.setWidth(150);
                incele.setTitle("İncele");
                incele.setTitleSize(14);
                incele.setId(107);
                incele.setTitleColor(getResources().getColor(R.color.colorAccent));
                incele.setIcon(R.drawable.haraket1_32);

                SwipeMenuItem yazdir = new SwipeMenuItem(getApplicationContext());
                yazdir.setBackground(R.drawable.fat_swipe_button);
                yazdir.setWidth(150);
                yazdir.setTitle("Yazdır");
                yazdir.setTitleSize(14);
                yazdir.setId(108);
                yazdir.setTitleColor(getResources().getColor(R.color.colorAccent));
                yazdir.setIcon(R.drawable.print_icon32);

                // Mode "1": view types 1 to 4 get Değiştir and Sil, and type 5 gets İncele, Geri
                // Al and Yazdır. Mode "2": types 1 to 3 get Onay (ID 101) and Sil, type 4 gets
                // Logo Fişi İşle (ID 106) and Sil, and type 5 is the same as in mode "1". Any
                // other view type or mode gets an empty menu.
                if (PrintSettings.getInstance().getTransferMode().equals("1")) {
                    switch (menu.getViewType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            menu.addMenuItem(degistir);
                            menu.addMenuItem(sil);
                            break;
                        case 5:
                            menu.addMenuItem(incele);
                            menu.addMenuItem(geriAl);
                            menu.addMenuItem(yazdir);
                    }
                }else if (PrintSettings.getInstance().getTransferMode().equals("2")) {
                    switch (menu.getViewType()) {
                        case 1:
                        case 2:
                        case 3:
                            menu.addMenuItem(onay);
                            menu.addMenuItem(sil);
                            break;
                        case 4:
                            menu.addMenuItem(onayIsle);
                            menu.addMenuItem(sil);
                            break;
                        case 5:
                            menu.addMenuItem(incele);
                            menu.addMenuItem(geriAl);
                            menu.addMenuItem(yazdir);
                            break;
                    }
                }
            }
        };

        // Set SwipeMenu creator
        depoList.setMenuCreator(creator);

        // loadList is asynchronous; parseData attaches the adapter when the reply arrives, after
        // the listeners and creator above are in place.
        loadList();


    }

    /**
     * Builds a dialog with two warehouse spinners and an approval radio group, and restores the
     * last choices from the [filtredepo] section of RdysMobil/Ayar.ini. On "Tamam" it saves the
     * choices and reloads the list. Saved spinner values are matched by exact item text, so a
     * saved entry no longer among the warehouse rows falls back to position 0, "Tümü".
     */
    public void showFilterDialog(){
        String filtrecikisambartexvalue = "";
        String filtregirisambartexvalue = "";
        String filtrefiltreonayvalue = "";

        try {
            // A missing key reads back as the text "null" through String.valueOf and becomes "".
            // For the radio key it becomes "tumuradiobuton", which matches none of "1" to "4", so
            // the default check stays. If the file can't be read, the values stay empty and the
            // dialog opens with defaults.
            Wini ayarini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            filtrecikisambartexvalue = String.valueOf(ayarini.get("filtredepo","filtrecikisambartex")).replace("null","");
            filtregirisambartexvalue = String.valueOf(ayarini.get("filtredepo","filtregirisambartex")).replace("null","");
            filtrefiltreonayvalue = String.valueOf(ayarini.get("filtredepo","filtreonay")).replace("null","tumuradiobuton");
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filtre");

        LayoutInflater inflater = this.getLayoutInflater();

        View filtredialogView = inflater.inflate(R.layout.depofilter, null);

        builder.setView(filtredialogView);

        final Spinner filtrecikisambartex;
        final Spinner filtregirisambartex;
        final RadioGroup filtreradioGroup;
        final RadioButton onayradiobuton;
        final RadioButton onayliradiobuton;
        final RadioButton islendiradiobuton;
        final RadioButton tumuradiobuton;

        filtrecikisambartex= (Spinner)filtredialogView.findViewById(R.id.filtrecikisambartex);
        filtregirisambartex= (Spinner)filtredialogView.findViewById(R.id.filtregirisambartex);
        filtreradioGroup = (RadioGroup)filtredialogView.findViewById(R.id.radioGroup);
        onayradiobuton   = (RadioButton)filtredialogView.findViewById(R.id.onayradiobuton);
        onayliradiobuton   = (RadioButton)filtredialogView.findViewById(R.id.onayliradiobuton);
        islendiradiobuton   = (RadioButton)filtredialogView.findViewById(R.id.islendiradiobuton);
        tumuradiobuton   = (RadioButton)filtredialogView.findViewById(R.id.tumuradiobuton);

        // Default check; it is replaced below only when the saved value is "1", "2", "3" or "4".
        tumuradiobuton.setChecked(true);

        // One list and one adapter serve both spinners, so the two always offer the same entries.
        // "Tümü" is added first and stays at position 0; buildFilterSql treats it as no warehouse
        // limit.
        List<String> cambartex_arrayList = new ArrayList<String>();
        ArrayAdapter cambartex_arrayAdapter;

        cambartex_arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                cambartex_arrayList);
        cambartex_arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            cambartex_arrayList.add("Tümü");
            filtrecikisambartex.setAdapter(cambartex_arrayAdapter);
            filtregirisambartex.setAdapter(cambartex_arrayAdapter);

            // Warehouse rows are the Table2 result that parseData stores on PrintSettings, so they
            // exist only after a list load has been parsed. When they are null, neither the
            // spinners nor the radio group are restored, and "Tümü" is the only entry offered.
            if (PrintSettings.getInstance().getWarehouseRows()!=null){
                for (int i = 0; i < PrintSettings.getInstance().getWarehouseRows().length(); i++) {
                    try {
                        JSONObject oneObject = PrintSettings.getInstance().getWarehouseRows().getJSONObject(i);

                        String cambartex_nr = oneObject.getString("NR").replace("null","");
                        String cambartex_name = oneObject.getString("NAME").replace("null","");
                        String cambartex_divisnr = oneObject.getString("DIVISNR").replace("null","");

                        // NR is parsed as an integer and zero-padded to three digits: NR "7" with
                        // NAME "X" becomes "007, X", the same text later saved and compared. An NR
                        // that isn't a number, including "", throws NumberFormatException, which
                        // the JSONException catch doesn't take. The outer catch then shows an
                        // alert and the dialog isn't opened. A JSONException skips only that row.
                        Integer cambartex_nri = Integer.valueOf(cambartex_nr);

                        cambartex_arrayList.add(String.format("%1$03d",cambartex_nri) + ", " + cambartex_name);

                    } catch (JSONException e) {
                    }
                }

                // The adapter is set again after the rows were added so both spinners show the
                // filled list; position 0 is the fallback when no saved text matches.
                filtrecikisambartex.setAdapter(cambartex_arrayAdapter);
                filtrecikisambartex.setSelection(0);

                filtregirisambartex.setAdapter(cambartex_arrayAdapter);
                filtregirisambartex.setSelection(0);

                for (int i = 0; i < filtrecikisambartex.getCount(); i++) {
                    if (filtrecikisambartex.getItemAtPosition(i).equals(filtrecikisambartexvalue)) {
                        filtrecikisambartex.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < filtregirisambartex.getCount(); i++) {
                    if (filtregirisambartex.getItemAtPosition(i).equals(filtregirisambartexvalue)) {
                        filtregirisambartex.setSelection(i);
                        break;
                    }
                }

                // Restores the radio choice from the saved tag value; this happens only when
                // warehouse rows were present.
                if (filtrefiltreonayvalue.equals("1")){
                    onayradiobuton.setChecked(true);
                }else if (filtrefiltreonayvalue.equals("2")){
                    onayliradiobuton.setChecked(true);
                }else if (filtrefiltreonayvalue.equals("3")){
                    islendiradiobuton.setChecked(true);
                }else if (filtrefiltreonayvalue.equals("4")){
                    tumuradiobuton.setChecked(true);
                }
            }

        } catch (Exception e) {
            // Any other failure while filling the spinners shows the message, the source line of
            // the first stack frame and the cause. It then returns without showing the dialog.
            PrintSettings.showAlert(this,"Dikkat",
                    "AmbarYukleme "+e.getMessage()+
                            "\n"+e.getStackTrace()[0].getLineNumber()+
                            "\n"+e.getCause(),false);
            return;
        }

        // On confirm the file is read again. Both spinner texts and the checked button's tag are
        // written under [filtredepo], together with the SQL fragment built from them, and the file
        // is stored before loadList runs, so loadList reads the new values. loadList rebuilds the
        // fragment from the three stored values rather than reading filtresql. An IOException
        // shows its message in a snackbar and skips saving and reloading.
        builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    Wini ayarini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ayarini.put("filtredepo","filtrecikisambartex",filtrecikisambartex.getSelectedItem().toString());
                    ayarini.put("filtredepo","filtregirisambartex",filtregirisambartex.getSelectedItem().toString());

                    // The tag of the checked button, not its text, is saved and passed on;
                    // buildFilterSql adds an ONAY condition only for tags "1" to "4".
                    int selectedId = filtreradioGroup.getCheckedRadioButtonId();
                    RadioButton rbut = filtredialogView.findViewById(selectedId);

                    ayarini.put("filtredepo","filtreonay",rbut.getTag());

                    String filtresql = buildFilterSql(String.valueOf(rbut.getTag()),
                            filtrecikisambartex.getSelectedItem().toString(),
                            filtregirisambartex.getSelectedItem().toString());
                    ayarini.put("filtredepo","filtresql",filtresql);
                    ayarini.store();
                    loadList();
                }catch (IOException e) {
                    PrintSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(), Snackbar.LENGTH_LONG);
                }
            }
        });

        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // Icons are set after show() because AlertDialog creates its buttons only when the dialog
        // is shown; before that getButton has nothing to return.
        AlertDialog stoksecDialog = builder.show();
        Button negativeButton = stoksecDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = stoksecDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        negativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Returns a WHERE fragment in which each condition starts with " AND ", or "" when nothing
     * applies; loadList appends it after "ID > 0". Example: onay "2", cikisAmbar "003, A" and
     * girisAmbar "Tümü" give " AND ONAY IN(4)  AND CAMBAR = '003, A' ". Null, empty or "Tümü"
     * warehouse values add no condition, and an onay outside "1" to "4" adds no ONAY condition.
     */
    private static String buildFilterSql(String onay, String cikisAmbar, String girisAmbar) {
        String filtresql = "";

        // Tag "1" maps to ONAY 1, 2 or 3, "2" to 4, "3" to 5, and "4" to any of 1 to 5. Tag "4"
        // still leaves out ONAY values outside 1 to 5, unlike passing no tag at all.
        if ("1".equals(onay)){
            filtresql = filtresql + " AND ONAY IN(1,2,3) ";
        }else if ("2".equals(onay)){
            filtresql = filtresql + " AND ONAY IN(4) ";
        }else if ("3".equals(onay)){
            filtresql = filtresql + " AND ONAY IN(5) ";
        }else if ("4".equals(onay)){
            filtresql = filtresql + " AND ONAY IN(1,2,3,4,5) ";
        }

        // Quotes are doubled so warehouse names stay inside the SQL literal
        if (cikisAmbar != null && !cikisAmbar.isEmpty() && !cikisAmbar.equals("Tümü")){
            filtresql = filtresql + " AND CAMBAR = '"+ cikisAmbar.replace("'", "''") + "' ";
        }
        if (girisAmbar != null && !girisAmbar.isEmpty() && !girisAmbar.equals("Tümü")){
            filtresql = filtresql + " AND GAMBAR = '"+ girisAmbar.replace("'", "''") + "' ";
        }
        return filtresql;
    }

    /**
     * Reads the saved filter, sends three SELECT statements in one request and hands the reply to
     * parseData. parseData reads their results from Table, Table1 and Table2, in statement order.
     */
    public void loadList() {
        String filtresql = "";
        try {
            // A read failure only prints the message, and the query then runs with an empty
            // filter.
            Wini ayarini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            String filtreonay = String.valueOf(ayarini.get("filtredepo","filtreonay")).replace("null","");
            String filtrecikis = String.valueOf(ayarini.get("filtredepo","filtrecikisambartex")).replace("null","");
            String filtregiris = String.valueOf(ayarini.get("filtredepo","filtregirisambartex")).replace("null","");
            filtresql = buildFilterSql(filtreonay, filtrecikis, filtregiris);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
        String BlankLabel = String.valueOf(PrintSettings.getInstance().getBlankLabel());
        String FontSize = String.valueOf(PrintSettings.getInstance().getAppDb());
        String BlankSuffix = String.valueOf(PrintSettings.getInstance().getBlankSuffix());
        String BlankPrefix = String.valueOf(PrintSettings.getInstance().getBlankPrefix());

        String params = "<#>" + BlankLabel + "<#>" + FontSize + "<#>" + BlankSuffix + "<#>" + BlankPrefix + "<#>";
        String SqlQuery = "";
        // Rows come back newest ID first. Table names are prefixed with the app and ERP database
        // names from PrintSettings. The second and third statements keep only rows whose FIRMNR
        // equals the firm number.
        SqlQuery = SqlQuery+"SELECT * FROM "+PrintSettings.getInstance().getAppDb()+"..DEPOTRANSFIS Where ID > 0 "+filtresql+" ORDER BY ID DESC; ";
        SqlQuery = SqlQuery+"SELECT NR,NAME FROM "+PrintSettings.getInstance().getErpDb()+"..L_CAPIDIV Where FIRMNR='"+PrintSettings.getInstance().getFirmNumber()+"' ORDER BY LOGICALREF; ";
        SqlQuery = SqlQuery+"SELECT NR,NAME,DIVISNR FROM "+PrintSettings.getInstance().getErpDb()+"..L_CAPIWHOUSE Where FIRMNR='"+PrintSettings.getInstance().getFirmNumber()+"' ORDER BY LOGICALREF ";
        SocketClient socketClient = new SocketClient();
        // The callback runs when the reply arrives. onError alerts only when result[0] is "error".
        // onSuccess parses only when result[0] is "ok" and result[1] contains no "Error:"; a reply
        // with "Error:" is shown as an alert instead.
        socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if(result[0].equals("error")){
                    PrintSettings.showAlert(depotransfer.this,"Hata",result[1],false);
                }
            }
            @Override
            public void onSuccess(String[] result) {

                if(result[0].equals("ok")){
                    if (result[1].contains("Error:")){
                        PrintSettings.showAlert(depotransfer.this, "Hata", result[1], false);
                    }else{
                        parseData(result[1]);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the adapter and refills the twelve row lists from the JSON reply. It then stores
     * Table1 and Table2 on PrintSettings as branch and warehouse rows.
     */
    public void parseData(String data) {
        // The adapter is built before the lists are cleared. clear() and add() change the lists in
        // place, so the adapter is given the same list objects that end up holding the new rows.
        adapter = new ReceiptListAdapter(this, ids, dates, fisNos, crKods, cariNames, gisYeriList, gambarList, cisYeriList, cambarList, ackList, onayList, placeList);
        ids.clear();
        dates.clear();
        fisNos.clear();
        crKods.clear();
        cariNames.clear();
        gisYeriList.clear();
        gambarList.clear();
        cisYeriList.clear();
        cambarList.clear();
        ackList.clear();
        onayList.clear();
        placeList.clear();
        // A reply that isn't JSON or has no DATA object leaves the lists empty and shows an empty
        // list without an alert.
        try {
            JSONObject jObjectcont = new JSONObject(data);
            JSONObject sonuc1 = jObjectcont.getJSONObject("DATA");
        } catch (Exception e1) {
            depoList.setAdapter(adapter);
            return;
        }
        try {
            JSONObject jObject = new JSONObject(data);

            if (jObject.has("DATA"))
            {
                JSONObject sonuc = jObject.getJSONObject("DATA");

                if (sonuc.has("Table"))
                {
                    JSONArray jArray = sonuc.getJSONArray("Table");

                    if (jArray != null)  {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Every field of a row is read before any list is touched. A row
                            // missing any key raises JSONException before the first add and is
                            // skipped whole, which keeps the twelve lists the same length. A JSON
                            // null value reads as "null" and is stored as "".
                            try {
                                JSONObject oneObject = jArray.getJSONObject(i);

                                String ID = oneObject.getString("ID").replace("null","");
                                String TARIH = oneObject.getString("TARIH").replace("null","");
                                String FISNO = oneObject.getString("FISNO").replace("null","");
                                String CARIKODU = oneObject.getString("CRKOD").replace("null","");
                                String CARIADI = oneObject.getString("CARI").replace("null","");
                                String GISYERI = oneObject.getString("GISYERI").replace("null","");
                                String GAMBAR = oneObject.getString("GAMBAR").replace("null","");
                                String CISYERI = oneObject.getString("CISYERI").replace("null","");
                                String CAMBAR = oneObject.getString("CAMBAR").replace("null","");
                                String ACK = oneObject.getString("ACK").replace("null","");
                                String ONAY = oneObject.getString("ONAY").replace("null","");
                                String PLACE = oneObject.getString("PLACE").replace("null","");

                                ids.add(ID);
                                // The displayed date is TARIH passed through the PrintSettings
                                // date and time formatters, joined by a space.
                                dates.add(PrintSettings.getInstance().toDotDate(TARIH)+" "+PrintSettings.getInstance().toTime(TARIH));
                                fisNos.add(FISNO);
                                crKods.add(CARIKODU);
                                cariNames.add(CARIADI);
                                gisYeriList.add(GISYERI);
                                gambarList.add(GAMBAR);
                                cisYeriList.add(CISYERI);
                                cambarList.add(CAMBAR);
                                ackList.add(ACK);
                                onayList.add(ONAY);
                                placeList.add(PLACE);

                            } catch (JSONException e) {
                            }

                        }
                    }

                }

                // Table1 and Table2 replace the stored rows only when present in the reply; the
                // filter dialog reads the warehouse rows set here.
                if (sonuc.has("Table1")) {
                    JSONArray jArray = sonuc.getJSONArray("Table1");
                    PrintSettings.getInstance().setBranchRows(jArray);
                }

                if (sonuc.has("Table2")) {
                    JSONArray jArray = sonuc.getJSONArray("Table2");
                    PrintSettings.getInstance().setWarehouseRows(jArray);
                }
            }
            // Any other parse failure skips attaching the new adapter and shows an alert with the
            // exception message.
            depoList.setAdapter(adapter);
        } catch (Exception e) {
            PrintSettings.showAlert(this,"Hata",e.getMessage(),false);
        }
    }



    /**
     * Opens depotransferkayit for the row with inspect mode "1" and passes the row ID as the
     * PrintSettings session token. No permission or ONAY check is made here.
     */
    public void inspectItem(int position){
        PrintSettings.getInstance().setSessionToken(ids.get(position).toString());
        PrintSettings.getInstance().setInspectMode("1");
        Intent depotransferkayitEkran = new Intent(this, depotransferkayit.class);
        startActivityForResult(depotransferkayitEkran,0);
    }

    /**
     * Needs the "_11_" permission token. Rows whose ONAY is "5" are refused with an alert; any
     * other row opens depotransferkayit for its ID with inspect mode "0".
     */
    public void editItem(int position){
        if (!PrintSettings.getInstance().getPermissions().toString().contains("_11_")){
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Değiştirme Yetkisi Yok!" , Snackbar.LENGTH_LONG);
            return;
        }

        try {
            if (onayList.get(position).toString().equals("5")){
                PrintSettings.showAlert(this, "Dikkat", "Fiş İşlendi Değişilik Yapılamaz." , false);
                return;
            }
            PrintSettings.getInstance().setSessionToken(ids.get(position).toString());
            PrintSettings.getInstance().setInspectMode("0");
            Intent depotransferkayitEkran = new Intent(this, depotransferkayit.class);
            startActivityForResult(depotransferkayitEkran,0);
        } catch (Exception e) {
            PrintSettings.showAlert(this,"Hata","Fiş Degistir "+e.getMessage()+
                    "\n"+e.getStackTrace()[0].getLineNumber()+
                    "\n"+e.getCause(),false);
        }

    }

    /**
     * Needs the "_12_" permission token. It asks for confirmation first, deletes on the server,
     * and removes the row locally only after a reply without errors.
     */
    public void deleteItem(final int position) {
        if (!PrintSettings.getInstance().getPermissions().toString().contains("_12_")){
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Silme Yetkisi Yok!" , Snackbar.LENGTH_LONG);
            return;
        }
        final String IDREF = ids.get(position).toString();
        selectedPosition = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Onay");
        builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String BlankLabel = String.valueOf(PrintSettings.getInstance().getBlankLabel());
                String FontSize = String.valueOf(PrintSettings.getInstance().getAppDb());
                String BlankSuffix = String.valueOf(PrintSettings.getInstance().getBlankSuffix());
                String BlankPrefix = String.valueOf(PrintSettings.getInstance().getBlankPrefix());

                String params = "<#>" + BlankLabel + "<#>" + FontSize + "<#>" + BlankSuffix + "<#>" + BlankPrefix + "<#>";
                String SqlQuery = "";
                // Three statements go in one request: the row itself by ID, the DEPOTRANS rows
                // whose FISREF is that ID, and the DEPOSERILOT rows with that FISREF and PLACE
                // '1'. The ID is read from ids when Evet is tapped, using the position captured
                // when the dialog opened.
                SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOTRANSFIS WHERE ID='" + ids.get(position).toString() + "'; ";
                SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOTRANS WHERE FISREF='" + ids.get(position).toString() + "'; ";
                SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='1' AND FISREF='" + ids.get(position).toString() + "' ";
                SocketClient socketClient = new SocketClient();
                socketClient.connect(depotransfer.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                    @Override
                    public void onError(String[] result) {
                        if(result[0].equals("error")){
                            PrintSettings.showAlert(depotransfer.this,"Hata",result[1],false);
                        }
                    }
                    @Override
                    public void onSuccess(String[] result) {

                        if(result[0].equals("ok")){
                            if (result[1].contains("Error:")){
                                PrintSettings.showAlert(depotransfer.this, "Hata", result[1], false);
                            }else{
                                // selectedPosition is set again here because taps made while the
                                // request was in flight may have changed it, and removeSelected
                                // removes whatever index it holds.
                                selectedPosition = position;
                                removeSelected();
                            }
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog stoksecDialog = builder.show();
        Button negativeButton = stoksecDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = stoksecDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        negativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Drops index selectedPosition from all twelve lists, keeping them aligned, and tells the
     * adapter to redraw without asking the server again. Example: with three rows and
     * selectedPosition 1, the middle row goes and the former row 2 becomes row 1.
     */
    public void removeSelected() {
        ids.remove(selectedPosition);
        dates.remove(selectedPosition);
        fisNos.remove(selectedPosition);
        crKods.remove(selectedPosition);
        cariNames.remove(selectedPosition);
        gisYeriList.remove(selectedPosition);
        gambarList.remove(selectedPosition);
        cisYeriList.remove(selectedPosition);
        cambarList.remove(selectedPosition);
        ackList.remove(selectedPosition);
        onayList.remove(selectedPosition);
        placeList.remove(selectedPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only rows whose ONAY parses to 5 are sent; any other value does nothing and shows no
     * message. The request uses command "RdysMobilFis_Depo_GeriAl" and a payload of "#"-terminated
     * fields: the ERP database followed by "..", the app database, the firm, period and stock
     * prefixes, then the row ID. ERP "E", app "A", prefixes "1", "2", "3" and ID 42 give
     * "E..#A#1#2#3#42#". A reply without errors reloads the whole list.
     */
    public void revertItem(int position) throws InterruptedException {
        selectedPosition = position;

        if (Integer.valueOf(onayList.get(position).toString()) == 5) {
            String BlankLabel = String.valueOf(PrintSettings.getInstance().getBlankLabel());
            String FontSize = String.valueOf(PrintSettings.getInstance().getAppDb());
            String BlankSuffix = String.valueOf(PrintSettings.getInstance().getBlankSuffix());
            String BlankPrefix = String.valueOf(PrintSettings.getInstance().getBlankPrefix());
            String BlankDate = String.valueOf(PrintSettings.getInstance().getBlankNote());

            String params = "<#>" + BlankLabel + "<#>" + FontSize + "<#>" + BlankSuffix + "<#>" + BlankPrefix + "<#>"+"depologogerial"+"<#>" + BlankDate + "<#>";
            params = params + PrintSettings.getInstance().getErpDb() + "<#>" + PrintSettings.getInstance().getFirmPrefix() + "<#>" +  PrintSettings.getInstance().getPeriodPrefix() + "<#>";

            String SqlQuery = "";
            SqlQuery = SqlQuery+PrintSettings.getInstance().getErpDb() + "..#";
            SqlQuery = SqlQuery+PrintSettings.getInstance().getAppDb() + "#";
            SqlQuery = SqlQuery+PrintSettings.getInstance().getFirmPrefix() + "#";
            SqlQuery = SqlQuery+PrintSettings.getInstance().getPeriodPrefix() + "#";
            SqlQuery = SqlQuery+PrintSettings.getInstance().getStockPrefix() + "#";
            SqlQuery = SqlQuery+ids.get(position).toString() + "#";
            SocketClient socketClient = new SocketClient();
            socketClient.connect(this, "RdysMobilFis_Depo_GeriAl", SqlQuery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                    if(result[0].equals("error")){
                        PrintSettings.showAlert(depotransfer.this,"Hata",result[1],false);
                    }
                }
                @Override
                public void onSuccess(String[] result) {

                    if(result[0].equals("ok")){
                        if (result[1].contains("Error:")){
                            PrintSettings.showAlert(depotransfer.this,"Hata",result[1],false);
                        }else{
                            loadList();
                        }
                    }
                }
            });

        }

    }

    /**
     * Sends the same "#" payload as revertItem under command "RdysMobilFis_Depo_isle", without an
     * ONAY check here. The swipe menu offers this button only for view type 4 in transfer mode
     * "2". A reply without errors reloads the list.
     */
    public void processLogoSlip(int position){
        selectedPosition = position;

        String BlankLabel = String.valueOf(PrintSettings.getInstance().getBlankLabel());
        String FontSize = String.valueOf(PrintSettings.getInstance().getAppDb());
        String BlankSuffix = String.valueOf(PrintSettings.getInstance().getBlankSuffix());
        String BlankPrefix = String.valueOf(PrintSettings.getInstance().getBlankPrefix());
        String BlankDate = String.valueOf(PrintSettings.getInstance().getBlankNote());

        String params = "<#>" + BlankLabel + "<#>" + FontSize + "<#>" + BlankSuffix + "<#>" + BlankPrefix + "<#>"+"depologoisle"+"<#>" + BlankDate + "<#>";
        params = params + PrintSettings.getInstance().getErpDb() + "<#>" + PrintSettings.getInstance().getFirmPrefix() + "<#>" +  PrintSettings.getInstance().getPeriodPrefix() + "<#>";

        String SqlQuery = "";
        SqlQuery = SqlQuery+PrintSettings.getInstance().getErpDb() + "..#";
        SqlQuery = SqlQuery+PrintSettings.getInstance().getAppDb() + "#";
        SqlQuery = SqlQuery+PrintSettings.getInstance().getFirmPrefix() + "#";
        SqlQuery = SqlQuery+PrintSettings.getInstance().getPeriodPrefix() + "#";
        SqlQuery = SqlQuery+PrintSettings.getInstance().getStockPrefix() + "#";
        SqlQuery = SqlQuery+ids.get(position).toString() + "#";
        SocketClient socketClient = new SocketClient();
        socketClient.connect(this, "RdysMobilFis_Depo_isle", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if(result[0].equals("error")){
                    PrintSettings.showAlert(depotransfer.this,"Hata",result[1],false);
                }
            }
            @Override
            public void onSuccess(String[] result) {

                if(result[0].equals("ok")){
                    if (result[1].contains("Error:")){
                        PrintSettings.showAlert(depotransfer.this,"Hata",result[1],false);
                    }else{
                        loadList();
                    }
                }
            }
        });


    }

    /**
     * Passes the row ID through the session token and opens depoprint with request code 0, so
     * onActivityResult reloads the list if that screen returns "kayitok".
     */
    public void printItem(int position){
        selectedPosition = position;
        PrintSettings.getInstance().setSessionToken(ids.get(position).toString());

        Intent depoprintprintformEkran = new Intent(this, depoprint.class);
        startActivityForResult(depoprintprintformEkran,0);
    }

}
