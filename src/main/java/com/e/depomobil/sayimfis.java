/*
 * A list screen for records loaded from a remote server, with actions to add, edit, inspect,
 * delete, process and revert them. loadFisList sends four SQL statements in one batch through
 * SocketClient, and populateList spreads the reply over eight parallel lists that back a
 * SayimAdapter. Swipe-menu buttons store the tapped row in selectedIndex before calling an action,
 * and every action reads the row's ID and flag at that index. Server-changing actions reload the
 * list on success. Add, edit and inspect open sayimkayit with request code 0 and pass the selected
 * ID through the PrintSettings singleton; the list reloads when that screen reports "kayitok".
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import com.baoyz.swipemenulistview.SwipeMenuItem;

import app.adapter.PrintSettings;
import app.adapter.SayimAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sayimfis extends AppCompatActivity {

    /**
     * The eight lists are parallel: index i in each describes the same row. populateList clears
     * and refills them together, and these same list objects are handed to the adapter, so row
     * positions in the view match indexes here.
     */
    public List<String> ids = new ArrayList<>();
    /**
     * Holds the DRM column as text; openEditForm and revertFis treat the value "1" as a processed
     * row.
     */
    public List<String> processedFlags = new ArrayList<>();  // 1-İşlendi
    public List<String> dates = new ArrayList<>();
    public List<String> fisNumbers = new ArrayList<>();
    public List<String> warehouses = new ArrayList<>();
    public List<String> warehouseCodes = new ArrayList<>();
    public List<String> ackCodes = new ArrayList<>();
    /**
     * Holds the LFREF column as text, with any "null" text removed.
     */
    public List<String> lfrefs = new ArrayList<>();

    public SwipeMenuListView sayimList;
    public SayimAdapter adapter;
    /**
     * Row index of the last swipe-menu tap, set before the action method runs; it starts at 0.
     */
    public int selectedIndex = 0;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sayimmenu, menu);
        // Casting to MenuBuilder lets overflow items show their icons; setOptionalIconsVisible is
        // a restricted API, hence the RestrictedApi suppression.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen and consumes the event by returning true.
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
        // The home id is the up arrow that onCreate enables with setDisplayHomeAsUpEnabled.
        if (id == android.R.id.home) {
            finish();
            super.onBackPressed();
            return true;
        }

        if (id == R.id.sayimeklemenu) {

            // Adding needs the permission text to contain "_22_". Without it a snackbar is shown
            // and true is returned, so the tap is consumed and nothing opens.
            if (!PrintSettings.getInstance().getPermissions().toString().contains("_22_")) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Sayım Yetkisi Yok!", Snackbar.LENGTH_LONG);
                return true;
            }
            // An empty lastMessage goes to sayimkayit, whereas openEditForm and openInspectForm
            // put the row ID there. Inspect mode "0" is the same mode that editing uses.
            PrintSettings.lastMessage = "";
            PrintSettings.getInstance().setInspectMode("0");
            Intent sayimkayitkayitEkran = new Intent(sayimfis.this, sayimkayit.class);
            // Request code 0 is shared by add, edit and inspect, so onActivityResult handles all
            // three the same way.
            startActivityForResult(sayimkayitkayitEkran, 0);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 0 is examined; a cancelled return leaves the list as
        // it is.
        if (requestCode ==0 && resultCode == RESULT_OK) {
                // fetch the message String
                String returnString = data.getStringExtra("keyName");
                // The list is reloaded only when the "keyName" extra equals "kayitok"; any other
                // text leaves it unchanged.
                if (returnString.equals("kayitok")) {
                    loadFisList();
                }
        }//requestCode
    }

    @Override
    public void onDestroy() {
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
        setContentView(R.layout.activity_sayimfis);

        // Ekran dikey kilitle
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Ekran açık kalsını sağlar
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Klavye açılınca pencere kaydırılır
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //Action bar başlık ayarları
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Sayım");
        //Geri tuşu
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sayimList = findViewById(R.id.sayimlist);
        // A swipe-menu tap first records the row in selectedIndex, because every action reads ids
        // and processedFlags at that index. The menu item ids 101, 103, 104, 105 and 107 must
        // match those set in setupSwipeMenu. Returning false lets the swipe list close the open
        // menu after the tap.
        sayimList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String item = adapter.getItem(position);
                String fisId = ids.get(position);
                selectedIndex = position;
                        // The ids are checked one after another, and since each menu item has one
                        // id, at most one action runs per tap.
                        if (menu.getMenuItem(index).getId() == 101)
                            processFis();
                        if (menu.getMenuItem(index).getId() == 103)
                            openEditForm();
                        if (menu.getMenuItem(index).getId() == 104)
                            deleteFis();
                        if (menu.getMenuItem(index).getId() == 105)
                            revertFis();
                        if (menu.getMenuItem(index).getId() == 107)
                            openInspectForm();
                return false;
            }
        });
        sayimList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fisId = ids.get(position);
            }
        });
        // A long press returns true, so the event is consumed and no item click follows it.
        sayimList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String fisId = ids.get(position);
                return true;
            }
        });
        // The first load starts here. The swipe menu is installed only later, in populateList,
        // after a successful reply has been parsed.
        loadFisList();

    }

    /**
     * Builds one request of four statements separated by "; ". The server's reply is read in
     * populateList as DATA.Table through DATA.Table3, in statement order. Database names come from
     * PrintSettings and are joined to table names with "..". The firm number is placed inside
     * single quotes in the WHERE clauses.
     */
    public void loadFisList() {
        // 1. Tüm SQL sorgularını bir String içinde birleştiriyoruz
        String SqlQuery = "";
        // ID > 0 with ORDER BY ID DESC puts the highest ID first, so the first list row is the
        // newest record.
        SqlQuery += "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..SAYIMFIS Where ID > 0 ORDER BY ID DESC; ";
        SqlQuery += "SELECT NR,NAME FROM " + PrintSettings.getInstance().getErpDb() + "..L_CAPIDIV Where FIRMNR='" + PrintSettings.getInstance().getFirmNumber() + "' ORDER BY LOGICALREF; ";
        SqlQuery += "SELECT NR,NAME,DIVISNR FROM " + PrintSettings.getInstance().getErpDb() + "..L_CAPIWHOUSE Where FIRMNR='" + PrintSettings.getInstance().getFirmNumber() + "' ORDER BY LOGICALREF; ";
        // The unit-set table name is built from the firm prefix. For example, a prefix "P" gives
        // the table P_UNITSETL in the ERP database.
        SqlQuery += "SELECT * FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL; ";

        // 2. Method parametresine girilen sorguyu gönderiyoruz
        SocketClient socketClient = new SocketClient();
        // Failures can arrive two ways. onError with "error" in result[0] carries a transport
        // failure, while onSuccess with "ok" can still carry server-side error text, so result[1]
        // is checked for "Error:" before it is parsed.
        socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog dialog = builder.show();
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // The icon is added after show() because an AlertDialog creates its buttons
                    // only when it is shown; getButton returns null before that.
                    positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")){
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog dialog = builder.show();
                        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                    }else{
                        // result[1] is the JSON text of the reply; it is parsed only when it holds
                        // no "Error:" marker.
                        populateList(result[1]);
                    }
                }
            }
        });
    }

    /**
     * Installs a menu creator on the list. The swipe library calls create once for each row view
     * type and passes that type through menu.getViewType(). Type 0 rows get process, edit and
     * delete buttons, and type 1 rows get inspect and revert. All five items are built on each
     * call, but only those for the current type are added.
     */
    public void setupSwipeMenu() {
        try {

            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                    item1.setBackground(R.drawable.fat_swipe_button);
                    // Each button is 150 pixels wide, so a type 0 menu of three buttons spans 450
                    // pixels and a type 1 menu of two spans 300.
                    item1.setWidth(150);
                    item1.setTitle("Logo'ya İşle");
                    item1.setTitleSize(14);
                    // Ids 101, 103, 104, 105 and 107 are the values the click listener in onCreate
                    // compares against; changing one here requires the same change there.
                    item1.setId(101);
                    item1.setTitleColor(getResources().getColor(R.color.colorAccent));
                    item1.setIcon(R.drawable.ok1_32);

                    SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
                    item3.setBackground(R.drawable.fat_swipe_button);
                    item3.setWidth(150);
                    item3.setTitle("Değiştir");
                    item3.setTitleSize(14);
                    item3.setId(103);
                    item3.setTitleColor(getResources().getColor(R.color.colorAccent));
                    item3.setIcon(R.drawable.edit1_32);

                    SwipeMenuItem item4 = new SwipeMenuItem(getApplicationContext());
                    item4.setBackground(R.drawable.fat_swipe_button);
                    item4.setWidth(150);
                    item4.setTitle("Sil");
                    item4.setTitleSize(14);
                    item4.setId(104);
                    item4.setTitleColor(getResources().getColor(R.color.colorAccent));
                    item4.setIcon(R.drawable.sil1_32);

                    SwipeMenuItem item5 = new SwipeMenuItem(getApplicationContext());
                    item5.setBackground(R.drawable.fat_swipe_button);
                    item5.setWidth(150);
                    item5.setTitle("Geri Al");
                    item5.setTitleSize(14);
                    item5.setId(105);
                    item5.setTitleColor(getResources().getColor(R.color.colorAccent));
                    item5.setIcon(R.drawable.gerial1_32);

                    SwipeMenuItem item7 = new SwipeMenuItem(getApplicationContext());
                    item7.setBackground(R.drawable.fat_swipe_button);
                    item7.setWidth(150);
                    item7.setTitle("İncele");
                    item7.setTitleSize(14);
                    item7.setId(107);
                    item7.setTitleColor(getResources().getColor(R.color.colorAccent));
                    item7.setIcon(R.drawable.haraket1_32);

                    // tip 0: İşle, Değiştir, Sil
                    // tip 1: Satır geri alma
                    switch (menu.getViewType()) {
                        // Any view type other than 0 or 1 falls through the switch with no items
                        // added, so that row gets an empty menu.
                        case 0:
                            menu.addMenuItem(item1);
                            menu.addMenuItem(item3);
                            menu.addMenuItem(item4);
                            break;
                        case 1:
                            menu.addMenuItem(item7);
                            menu.addMenuItem(item5);
                            break;
                    }
                }
            };
            //Seçilen item'ların menüsünü ayarla
            sayimList.setMenuCreator(creator);

        } catch (Exception e) {
            // On failure the dialog shows the message, the line number from the first stack frame
            // and the cause.
            AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
            builder.setTitle("Dikkat");
            builder.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog dialog = builder.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Rebuilds the list from a reply JSON string. A new adapter is created over the shared lists,
     * and the lists are then cleared. DATA.Table rows fill the lists, while Table1 to Table3 are
     * stored in PrintSettings. The adapter and the swipe menu are installed only after parsing
     * ends.
     */
    public void populateList(String response) {
        // The adapter is created before the lists are cleared and refilled; it holds these same
        // list objects, so it sees their final contents when setAdapter runs.
        adapter = new SayimAdapter(this, ids, processedFlags, dates, fisNumbers, warehouses, warehouseCodes, ackCodes, lfrefs);

        // Listeleri temizle
        ids.clear();
        processedFlags.clear();
        dates.clear();
        fisNumbers.clear();
        warehouses.clear();
        warehouseCodes.clear();
        ackCodes.clear();
        lfrefs.clear();

        // This first pass only checks that the text is JSON with a "DATA" object. If not, the
        // emptied lists are shown and the method returns without calling setupSwipeMenu.
        try {
            JSONObject jObject = new JSONObject(response);
            JSONObject jObject1 = jObject.getJSONObject("DATA");
        }catch (Exception e){
            sayimList.setAdapter(adapter);
            return;
        }
        try {
            JSONObject jObject = new JSONObject(response);
            if (jObject.has("DATA")){
                JSONObject jObject1 = jObject.getJSONObject("DATA");
                if (jObject1.has("Table")) {
                    JSONArray jArray = jObject1.getJSONArray("Table");
                    if ( jArray != null) {
                        // A row missing any of the eight keys throws at its getString, before any
                        // add runs, so the whole row is skipped and the lists stay the same
                        // length. For example, a row without LFREF adds nothing, and the next row
                        // takes its place.
                        for (int i=0;i<jArray.length();i++){
                            try {
                                JSONObject oneObject = jArray.getJSONObject(i);
                                // getString returns "null" for a JSON null, and replace removes
                                // it, giving an empty string. Replace also removes "null" wherever
                                // it appears inside real text.
                                String ID_str = oneObject.getString("ID").replace("null", "");
                                String TARIH_str = oneObject.getString("TARIH").replace("null", "");
                                String FISNO_str = oneObject.getString("FISNO").replace("null", "");
                                String CISYERI_str = oneObject.getString("ISYERI").replace("null", "");
                                String CAMBAR_str = oneObject.getString("AMBAR").replace("null", "");
                                String ACK_str = oneObject.getString("ACK").replace("null", "");
                                String ONAY_str = oneObject.getString("DRM").replace("null", "");
                                String LFREF_str = oneObject.getString("LFREF").replace("null", "");
                                ids.add(ID_str);
                                dates.add(PrintSettings.getInstance().toDotDate(TARIH_str) + " " + PrintSettings.getInstance().toTime(TARIH_str));
                                fisNumbers.add(FISNO_str);
                                warehouses.add(CISYERI_str);
                                warehouseCodes.add(CAMBAR_str);
                                ackCodes.add(ACK_str);
                                processedFlags.add(ONAY_str);
                                lfrefs.add(LFREF_str);
                            } catch (JSONException ignored) { }
                        }
                    }

                }
                // Table1 holds the NR and NAME rows from L_CAPIDIV; they are kept in the
                // PrintSettings singleton rather than shown here.
                if (jObject1.has("Table1")) {
                    JSONArray jArray = jObject1.getJSONArray("Table1");
                    PrintSettings.getInstance().setBranchRows(jArray);
                }
                // Table2 holds the NR, NAME and DIVISNR rows from L_CAPIWHOUSE and is stored in
                // the singleton in the same way.
                if (jObject1.has("Table2")) {
                    JSONArray jArray = jObject1.getJSONArray("Table2");
                    PrintSettings.getInstance().setWarehouseRows(jArray);
                }
                if (jObject1.has("Table3")) {
                    JSONArray jArray = jObject1.getJSONArray("Table3");
                    // Table3, the unit-set rows, is stored in the static printRowsSecondary field.
                    PrintSettings.printRowsSecondary = jArray;
                }
            }
            // The adapter is attached only after every row has been added, and the swipe menu is
            // installed after that, so menus match the rows just loaded.
            sayimList.setAdapter(adapter);
            setupSwipeMenu();
        } catch (Exception e) {
            // Any other parsing failure shows a snackbar with the message, the first stack frame's
            // line number and the cause. In that case the adapter is not attached and the cleared
            // lists are not shown.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "FişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Editing needs "_23_" in the permission text. A processed row, with flag "1", gets only a
     * warning dialog. Any other row puts its ID into lastMessage, sets inspect mode "0" and opens
     * sayimkayit with request code 0.
     */
    public void openEditForm() {
        JSONArray jsonArray = PrintSettings.settingsArray;

        if (!PrintSettings.getInstance().getPermissions().toString().contains("_23_")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Değiştirme Yetkisi Yok!", Snackbar.LENGTH_LONG);
            return;
        }

        try {
            // The flag is compared as the text "1", so an empty flag counts as not processed and
            // editing is allowed.
            if (processedFlags.get(selectedIndex).toString().equals("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fiş İşlendi Değişilik Yapılamaz.");
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);

                AlertDialog dialog = builder.show();
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                // Eğer fiş işlenmişse buraya girer ve aşağıdaki kodlar çalışmaz (Return gibi)
            } else {
                    PrintSettings.lastMessage = ids.get(selectedIndex).toString();
                    PrintSettings.getInstance().setInspectMode("0");
                    Intent sayimkayitformEkran = new Intent(sayimfis.this, sayimkayit.class);
                    startActivityForResult(sayimkayitformEkran, 0);
                }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
            builder.setTitle("Dikkat");
            builder.setMessage("Fiş Degistir " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            AlertDialog dialog = builder.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
        }
    }
    /**
     * Inspecting has no permission check and no processed check. It passes the row ID in
     * lastMessage and sets inspect mode "1" before opening sayimkayit with request code 0.
     */
    public void openInspectForm() {
        JSONArray jsonArray = PrintSettings.settingsArray;
        PrintSettings.lastMessage = ids.get(selectedIndex).toString();
        PrintSettings.getInstance().setInspectMode("1");
        Intent sayimkayitformEkran = new Intent(sayimfis.this, sayimkayit.class);
        startActivityForResult(sayimkayitformEkran, 0);
    }

    /**
     * Deleting needs "_24_" in the permission text, then a Yes/No confirmation. Yes sends two
     * DELETE statements: one removes the SAYIMFIS row with this ID, and the other removes the
     * SAYIMTRANS rows whose FISREF equals it. On success the list is reloaded.
     */
    public void deleteFis() {
        if (!PrintSettings.getInstance().getPermissions().toString().contains("_24_")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Silme Yetkisi Yok!", Snackbar.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Onay");
        builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String SqlQuery = "";
                String jsonSettings = "<#>" +
                        PrintSettings.getInstance().getBlankLabel() + "<#>" +
                        PrintSettings.getInstance().getAppDb() + "<#>" +
                        PrintSettings.getInstance().getBlankSuffix() + "<#>" +
                        PrintSettings.getInstance().getBlankPrefix() + "<#>";
                // The ID is read when Yes is pressed, using whatever selectedIndex holds at that
                // moment.
                SqlQuery += "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..SAYIMFIS WHERE ID='" + ids.get(selectedIndex).toString() + "'; ";
                SqlQuery += "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..SAYIMTRANS WHERE FISREF='" + ids.get(selectedIndex).toString() + "'; ";
                SocketClient socketClient = new SocketClient();
                socketClient.connect(sayimfis.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                    @Override
                    public void onError(String[] result) {
                        if (result[0].equals("error")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                            builder.setTitle("Hata");
                            builder.setMessage(result[1]);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Tamam", null);
                            AlertDialog dialog = builder.show();
                            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                        }
                    }
                    @Override
                    public void onSuccess(String[] result) {
                        if (result[0].equals("ok")){
                            if (result[1].contains("Error:")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                                builder.setTitle("Hata");
                                builder.setMessage(result[1]);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Tamam", null);
                                AlertDialog dialog = builder.show();
                                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                            }else{
                                loadFisList();
                            }
                        }
                    }
                });
            }
        });
        // The No button has an empty handler; the dialog closes itself and nothing is sent.
        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) { }
        });
        // Both button icons are set after show(), once the dialog has created its buttons.
        AlertDialog dialog = builder.show();
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
        negativeButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Reverting runs only when the row's flag parses to 1; any other number does nothing. It sends
     * the command "RdysMobilFis_Sayım_GeriAl" with a '#'-terminated field list and reloads the
     * list on success.
     */
    public void revertFis() {
        // Integer.valueOf returns an Integer, and comparing it with the literal 1 unboxes it, so
        // the test compares numeric values.
        if (Integer.valueOf(processedFlags.get(selectedIndex).toString()) == 1) {
                String jsonSettings = "";
                // The fields are the ERP database followed by "..", the app database, then the
                // firm, period and stock prefixes, and the row ID, each ending with '#'. For
                // example, "E", "A", "F", "P", "S" and ID 42 give "E..#A#F#P#S#42#".
                jsonSettings += PrintSettings.getInstance().getErpDb() + "..#"; // DB
                jsonSettings += PrintSettings.getInstance().getAppDb() + "#";
                jsonSettings += PrintSettings.getInstance().getFirmPrefix() + "#";
                jsonSettings += PrintSettings.getInstance().getPeriodPrefix() + "#";
                jsonSettings += PrintSettings.getInstance().getStockPrefix() + "#";
                jsonSettings += ids.get(selectedIndex).toString() + "#";

                SocketClient socketClient = new SocketClient();
                socketClient.connect(sayimfis.this, "RdysMobilFis_Sayım_GeriAl",jsonSettings, new SocketClient.SocketCallback() {
                    @Override
                    public void onError(String[] result) {
                        if (result[0].equals("error")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                            builder.setTitle("Failure Error");
                            builder.setMessage(result[1]);
                            builder.setCancelable(false);
                            builder.setPositiveButton("Tamam", null);
                            AlertDialog dialog = builder.show();
                            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                        }
                    }
                    @Override
                    public void onSuccess(String[] result) {
                        if (result[0].equals("ok")){
                            if (result[1].contains("Error:")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                                builder.setTitle("Success Error");
                                builder.setMessage(result[1]);
                                builder.setCancelable(false);
                                builder.setPositiveButton("Tamam", null);
                                AlertDialog dialog = builder.show();
                                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                            }else{
                                loadFisList();
                            }
                        }
                    }
                });
        }
    }

    /**
     * Processing builds the same six-field '#' payload as revertFis but sends the command
     * "RdysMobilFis_Sayım_isle". It checks neither the processed flag nor permissions. On success
     * the list reloads, so the row's new flag and menu type come from the server's data.
     */
    public void processFis() {
        String jsonSettings = "";
        jsonSettings += PrintSettings.getInstance().getErpDb() + "..#"; // DB
        jsonSettings += PrintSettings.getInstance().getAppDb() + "#";
        jsonSettings += PrintSettings.getInstance().getFirmPrefix() + "#";
        jsonSettings += PrintSettings.getInstance().getPeriodPrefix() + "#";
        jsonSettings += PrintSettings.getInstance().getStockPrefix() + "#";
        jsonSettings += ids.get(selectedIndex).toString() + "#";

        SocketClient socketClient = new SocketClient();
        // The result handling matches loadFisList: transport errors come through onError, and
        // server errors come as "Error:" text inside an "ok" reply.
        socketClient.connect(sayimfis.this, "RdysMobilFis_Sayım_isle", jsonSettings, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(result[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog dialog = builder.show();
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")){
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sayimfis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(result[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog dialog = builder.show();
                        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                    }else{
                        loadFisList();
                    }
                }
            }
        });
    }
}
