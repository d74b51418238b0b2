/*
 * Shows a list of goods-receipt slips read from the application database and lets the user add,
 * edit, inspect, delete, process or roll back slips. loadRecords sends one batch of SQL through
 * SocketClient. parseRecords then refills ten parallel lists that SlipListAdapter displays, stores
 * lookup tables in the shared PrintSettings, and attaches the swipe menu. A swipe action stores
 * the row index in selectedPosition before calling the matching method, and every action method
 * reads the slip id and approval flag at that index. The entry screen malgiriskayit is opened with
 * request code 0, and the list reloads when it reports success; server-side actions also reload
 * the list when they succeed.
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

import app.adapter.PrintSettings;
import app.adapter.SlipListAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class malgiris extends AppCompatActivity {
    /**
     * Ten parallel lists, one entry per slip, where index i in every list describes the same row.
     * The adapter is built on these same list objects, so clearing and refilling them in place
     * changes what it shows.
     */
    public List<String> ids = new ArrayList<String>();
    public List<String> dates = new ArrayList<String>();
    public List<String> slipNumbers = new ArrayList<String>();
    public List<String> documentNumbers = new ArrayList<String>();
    public List<String> customerCodes = new ArrayList<String>();
    public List<String> customerNames = new ArrayList<String>();
    public List<String> branches = new ArrayList<String>();
    public List<String> warehouses = new ArrayList<String>();
    public List<String> statuses = new ArrayList<String>();
    /**
     * Holds the DRM column text. The value "1" marks a processed slip: editRecord refuses to edit
     * it, and undoRecord acts only on it.
     */
    public List<String> approvalFlags = new ArrayList<String>();

    public SwipeMenuListView menuListView;
    /**
     * Recreated on each parseRecords call, always wrapping the lists declared above.
     */
    public SlipListAdapter adapter;
    /**
     * Written by the swipe-menu click handler just before an action runs; the action methods take
     * no index parameter and read this field instead.
     */
    public int selectedPosition = 0;


    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.malgirismenu, menu);
        // setOptionalIconsVisible belongs to a restricted support API, which is why the method
        // suppresses the lint warning; the instanceof check skips it when the menu is some other
        // implementation.
        if (menu instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Consumes the back key by closing this screen and returning true, so the default key
        // handling does not run as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK))  {
            finish();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id is the up arrow enabled in onCreate, and it closes the screen the same way
        // the back key does.
        if (id == android.R.id.home) {
            finish();
            super.onBackPressed();
            return true;
        }
        if (id == R.id.malgirimenuekle) {
            // the user's permission string must contain the goods-entry right
            String LimitLevelStr = PrintSettings.getInstance().getPermissions().toString();
            // The check is a plain substring test on the permission text. The surrounding
            // underscores mean that text such as "_17_" does not match "_7_".
            if (LimitLevelStr.contains("_7_") == false) {PrintSettings.showSnackbar(findViewById(android.R.id.content), "Mal Giriş Yetkisi Yok!", Snackbar.LENGTH_LONG);return true;}
            // Resets the shared selection state, the receipt id and the inspect mode so that the
            // entry screen opens as a new, empty slip and not as the last one opened.
            PrintSettings.selectedValues.clear();
            PrintSettings.selectedLabels.clear();
            PrintSettings.receiptId = "";
            PrintSettings.getInstance().setEtkTop("");
            PrintSettings.getInstance().setInspectMode("0");
            Intent malcikikayitEkran = new Intent(this, malgiriskayit.class);
            // Request code 0 is the only code that onActivityResult handles.
            startActivityForResult(malcikikayitEkran, 0);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the entry screen returns RESULT_OK with a keyName extra that
        // contains "kayitok". A cancel or any other reply leaves the list as it is.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String returnString = data.getStringExtra("keyName");
                if (returnString.contains("kayitok")) {loadRecords();}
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
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malgiris);
        // Locks the screen to portrait (hence the lint suppression), keeps the display awake and
        // pans the layout when the soft keyboard opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setSubtitle("RDYS");
        getSupportActionBar().setTitle("Kontrollü Mal Girişi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        menuListView = (SwipeMenuListView) findViewById(R.id.malgirislist);
        // Handles taps on the buttons revealed by swiping a row.
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index){
                String item = adapter.getItem(position);
                String SubCode = ids.get(position);
                // Must be stored before dispatch, because each action method reads the row from
                // selectedPosition.
                selectedPosition = position;
                // These ids match the ones given in setupSwipeMenu: 101 process, 103 edit, 104
                // delete, 105 undo, 107 inspect. An id with no match does nothing.
                if (menu.getMenuItem(index).getId() == 101) {
                    processRecord();
                }
                if (menu.getMenuItem(index).getId() == 103) {
                    editRecord();
                }
                if (menu.getMenuItem(index).getId() == 104) {
                    deleteRecord();
                }
                if (menu.getMenuItem(index).getId() == 105) {
                    undoRecord();
                }
                if (menu.getMenuItem(index).getId() == 107) {
                    inspectRecord();
                }
                // Returning false lets the swipe list close the opened menu after the action.
                return false;
            }
        });
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String SubCode = ids.get(position);
            }
        });
        menuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String SubCode = ids.get(position);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        // The first load fills the list; the adapter and swipe menu are attached only once the
        // reply arrives in parseRecords.
        loadRecords();
    }
    public void loadRecords() {
        // Builds five statements in one batch. parseRecords expects the reply to hold their
        // results as DATA.Table through DATA.Table4, in the same order as the statements here.
        String SqlQuery = "";
        // Uses the database..table form, so the table resolves under the default schema of the
        // named database; ID > 0 with descending order puts the newest slips first.
        SqlQuery += "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..KMKFIS Where ID > 0 ORDER BY ID DESC; ";
        // This and the next statement filter on the current firm number quoted as a string
        // literal; the last two statements are not filtered.
        SqlQuery += "SELECT NR,NAME FROM " + PrintSettings.getInstance().getErpDb() + "..L_CAPIDIV Where FIRMNR='" + PrintSettings.getInstance().getFirmNumber() + "' ORDER BY LOGICALREF; ";
        SqlQuery += "SELECT NR,NAME,DIVISNR FROM " + PrintSettings.getInstance().getErpDb() + "..L_CAPIWHOUSE Where FIRMNR='" + PrintSettings.getInstance().getFirmNumber() + "' ORDER BY LOGICALREF; ";
        SqlQuery += "SELECT TITLE,CODE FROM " + PrintSettings.getInstance().getErpDb() + "..L_SHPAGENT; ";
        // The table name is built from the firm prefix, so each firm reads its own unit-set table.
        SqlQuery += "SELECT * FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL; ";
        SocketClient RestConncetionClass = new SocketClient();
        // In both callbacks result[0] is a status word and result[1] is the payload or the message
        // text.
        RestConncetionClass.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override public void onError(String[] result) {
                // onError shows a dialog only when the status is "error"; any other status is
                // ignored silently.
                if( result[0].equals("error") ){
                    AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Hata");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override public void onSuccess(String[] result) {
                if(result[0].equals("ok")){
                    // A failure raised by the server still arrives through onSuccess, marked by
                    // "Error:" inside the payload, so it is shown as an error instead of being
                    // parsed.
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Hata");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        parseRecords(result[1]);
                    }
                }
            }
        });
    }
    /**
     * Supplies the swipe-menu items per row view type, which the adapter decides. It runs after
     * the adapter is set in parseRecords and is set again on each successful load.
     */
    public void setupSwipeMenu()  {
        try{
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                    editItem.setBackground(R.drawable.fat_swipe_button);
                    // Width is in pixels and is the same for every button, so a type-0 row reveals
                    // 450 and a type-1 row reveals 300.
                    editItem.setWidth(150);
                    editItem.setTitle("Onay");
                    editItem.setTitleSize(14);
                    // The id is what onMenuItemClick compares against, so changing it here means
                    // changing it there too.
                    editItem.setId(101);
                    editItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                    editItem.setIcon(R.drawable.ok1_32);
                    // create "edit" item
                    SwipeMenuItem editItem2 = new SwipeMenuItem(getApplicationContext());
                    editItem2.setBackground(R.drawable.fat_swipe_button);
                    editItem2.setWidth(150);
                    editItem2.setTitle("Değiştir");
                    editItem2.setTitleSize(14);
                    editItem2.setId(103);
                    editItem2.setTitleColor(getResources().getColor(R.color.colorAccent));
                    editItem2.setIcon(R.drawable.edit1_32);
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(R.drawable.fat_swipe_button);
                    deleteItem.setWidth(150);
                    deleteItem.setTitle("Sil");
                    deleteItem.setTitleSize(14);
                    deleteItem.setId(104);
                    deleteItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                    deleteItem.setIcon(R.drawable.sil1_32);
                    SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
                    deleteItem2.setBackground(R.drawable.fat_swipe_button);
                    deleteItem2.setWidth(150);
                    deleteItem2.setTitle("Geri Al");
                    deleteItem2.setTitleSize(14);
                    deleteItem2.setId(105);
                    deleteItem2.setTitleColor(getResources().getColor(R.color.colorAccent));
                    deleteItem2.setIcon(R.drawable.gerial1_32);
                    SwipeMenuItem editItem3 = new SwipeMenuItem(getApplicationContext());
                    editItem3.setBackground(R.drawable.fat_swipe_button);
                    editItem3.setWidth(150);
                    editItem3.setTitle("İncele");
                    editItem3.setTitleSize(14);
                    editItem3.setId(107);
                    editItem3.setTitleColor(getResources().getColor(R.color.colorAccent));
                    editItem3.setIcon(R.drawable.haraket1_32);
                    // Type 0 rows get approve, edit and delete, and type 1 rows get inspect and
                    // undo. Any other view type gets no buttons at all.
                    switch (menu.getViewType()) {
                        case 0:
                            // add to menu
                            menu.addMenuItem(editItem);
                            menu.addMenuItem(editItem2);
                            menu.addMenuItem(deleteItem);
                            break;
                        case 1:
                            menu.addMenuItem(editItem3);
                            menu.addMenuItem(deleteItem2);
                            break;
                    }
                }
            };
            menuListView.setMenuCreator(creator);
        }
        catch (Exception e) {
            AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(this);stfofbuilder.setTitle("Dikkat");
            stfofbuilder.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stfofbuilder.setCancelable(false);
            stfofbuilder.setPositiveButton("Tamam", null);
            AlertDialog stfofDialog = stfofbuilder.show();
            Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    public void parseRecords(String result) {
        // The new adapter holds references to the lists, so the rows added below become visible
        // through it without being passed in again.
        adapter = new SlipListAdapter(this, ids, dates,slipNumbers,customerCodes,customerNames,branches,warehouses,statuses,approvalFlags,documentNumbers);
        ids.clear();
        dates.clear();
        slipNumbers.clear();
        documentNumbers.clear();
        customerCodes.clear();
        customerNames.clear();
        branches.clear();
        warehouses.clear();
        statuses.clear();
        approvalFlags.clear();
        // The first parse only checks that the reply is JSON with a DATA object. If it is not, the
        // list is shown empty and the method returns, leaving the lookup tables in PrintSettings
        // untouched and the swipe menu unset.
        try {
            JSONObject jObjectH = new JSONObject(result);
            JSONObject DataObjectH = jObjectH.getJSONObject("DATA");
        } catch (Exception nd) {
            menuListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            JSONObject jObject = new JSONObject(result);
            // Check if "DATA" key exists in the JSON object
            if (jObject.has("DATA")) {
                JSONObject DataObject = jObject.getJSONObject("DATA"); // Retrieve the JSON object associated with the "DATA" key
                if (DataObject.has("Table")) {
                    JSONArray jArray0 = DataObject.getJSONArray("Table");
                    if (jArray0 != null) {
                        // Rows are added in reply order, which is newest first because of the
                        // ORDER BY in loadRecords.
                        for (int i = 0; i < jArray0.length(); i++) {
                            try {
                                JSONObject oneObject = jArray0.getJSONObject(i); // Parse the individual JSON object
                                // getString returns the text "null" for a JSON null, and the
                                // replace turns that into an empty string.
                                String ID_str = oneObject.getString("ID").replace("null", "");
                                String TARIH_str = oneObject.getString("TARIH").replace("null", "");
                                String FISNO_str = oneObject.getString("FISNO").replace("null", "");
                                String BELGENO_str = oneObject.getString("BNO").replace("null", "");
                                String CRKOD_str = oneObject.getString("CARIKODU").replace("null", "");
                                String CARI_str = oneObject.getString("UNVAN").replace("null", "");
                                String CISYERI_str = oneObject.getString("ISYERI").replace("null", "");
                                String CAMBAR_str = oneObject.getString("AMBAR").replace("null", "");
                                String ACK_str = oneObject.getString("ACK").replace("null", "");
                                String ONAY_str = oneObject.getString("DRM").replace("null", "");
                                ids.add(ID_str);
                                // Both the date and the time part are formatted by PrintSettings
                                // from the same raw TARIH value and joined with a space.
                                dates.add(PrintSettings.getInstance().toDotDate(TARIH_str) + " " + PrintSettings.getInstance().toTime(TARIH_str));
                                slipNumbers.add(FISNO_str);
                                documentNumbers.add(BELGENO_str);
                                customerCodes.add(CRKOD_str);
                                customerNames.add(CARI_str);
                                branches.add(CISYERI_str);
                                warehouses.add(CAMBAR_str);
                                statuses.add(ACK_str);
                                approvalFlags.add(ONAY_str);
                            } catch (JSONException e) {
                                // rows that cannot be read are skipped
                            }
                        }
                    }
                }
                // The lookup tables go into the shared PrintSettings for other screens to use. A
                // table absent from the reply leaves its previous value in place.
                if (DataObject.has("Table1")) {
                    JSONArray jArray1 = DataObject.getJSONArray("Table1");
                    PrintSettings.getInstance().setBranchRows(jArray1);
                }
                if (DataObject.has("Table2")) {
                    JSONArray jArray1 = DataObject.getJSONArray("Table2");
                    PrintSettings.getInstance().setWarehouseRows(jArray1);
                }
                if (DataObject.has("Table3")) {PrintSettings.printRows = DataObject.getJSONArray("Table3");}
                if (DataObject.has("Table4")) {PrintSettings.printRowsSecondary = DataObject.getJSONArray("Table4");}
            }
            // The adapter is attached first and the swipe menu creator second, both only after all
            // rows have been added.
            menuListView.setAdapter(adapter);
            setupSwipeMenu();
        } catch (Exception e) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "FişYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause(), Snackbar.LENGTH_LONG);
        }
    }
    public void editRecord() {
        // Inspect mode "0" opens the entry screen editable; it is set again in the branch that
        // launches that screen.
        PrintSettings.getInstance().setInspectMode("0");
        String LimitLevelStr = PrintSettings.getInstance().getPermissions().toString();
        // Editing needs "_11_" in the permission text; without it a snackbar is shown and nothing
        // else happens.
        if (LimitLevelStr.contains("_11_") == false) {PrintSettings.showSnackbar(findViewById(android.R.id.content), "Değiştirme Yetkisi Yok!", Snackbar.LENGTH_LONG);return;}
        try {
            String ONAY_str = approvalFlags.get(selectedPosition).toString();
            // A processed slip (flag "1") cannot be changed, so a blocking dialog is shown
            // instead. Any other value, including an empty one, allows editing.
            if (ONAY_str.equals("1")) {
                AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
                stoksecDialogbuilder.setTitle("Dikkat");
                stoksecDialogbuilder.setMessage("Fiş İşlendi Değişilik Yapılamaz.");
                stoksecDialogbuilder.setCancelable(false);
                stoksecDialogbuilder.setPositiveButton("Tamam", null);
                AlertDialog stoksecDialog = stoksecDialogbuilder.show();
                Button PositiveButton = (Button) stoksecDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                return;
            } else {
                PrintSettings.selectedValues.clear();
                PrintSettings.selectedLabels.clear();
                PrintSettings.getInstance().setInspectMode("0");
                // Unlike adding, the receipt id is set to the selected slip's id so that the entry
                // screen loads that slip; the result comes back through onActivityResult with code
                // 0.
                PrintSettings.receiptId = ids.get(selectedPosition).toString();
                Intent malgiriskayitformEkran = new Intent(this, malgiriskayit.class);
                startActivityForResult(malgiriskayitformEkran, 0);
            }
        } catch (Exception e) {
            AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(this);
            stoksecDialogbuilder.setTitle("Dikkat");
            stoksecDialogbuilder.setMessage("Fiş Degistir " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            stoksecDialogbuilder.setCancelable(false);
            stoksecDialogbuilder.setPositiveButton("Tamam", null);
            AlertDialog stoksecDialog = stoksecDialogbuilder.show();
            Button PositiveButton = (Button) stoksecDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }
    public void inspectRecord() {
        // Inspect mode "1" opens the same entry screen for the selected slip. This method checks
        // neither a permission nor the approval flag.
        PrintSettings.getInstance().setInspectMode("1");
        PrintSettings.receiptId = ids.get(selectedPosition).toString();
        Intent malgiriskayitformEkran = new Intent(this, malgiriskayit.class);
        startActivityForResult(malgiriskayitformEkran, 0);
    }
    public void deleteRecord() {
        String LimitLevelStr = PrintSettings.getInstance().getPermissions().toString();
        // Deleting needs "_9_" in the permission text.
        if (LimitLevelStr.contains("_9_") == false) {PrintSettings.showSnackbar(findViewById(android.R.id.content), "Silme Yetkisi Yok!", Snackbar.LENGTH_LONG);return;}
        // Nothing is deleted until the user confirms; the row index is read when the Yes button is
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Onay");
        builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                PrintSettings.getInstance().getBlankLabel();String LabelStr = String.valueOf("");
                String SelectStr = String.valueOf(PrintSettings.getInstance().getAppDb());
                PrintSettings.getInstance().getBlankSuffix();String ParamStr = String.valueOf("");
                PrintSettings.getInstance().getBlankPrefix();String DocStr = String.valueOf("");
                String cmdStr = "<#>" + LabelStr + "<#>" + SelectStr + "<#>" + ParamStr + "<#>" + DocStr + "<#>";
                String SqlQuery = "";
                // Three deletes are sent in one batch for the same slip id: the slip row itself,
                // its lines by FISREF, and the serial/lot rows with PLACE '2' that point to it.
                SqlQuery += "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..KMKFIS WHERE ID='" + ids.get(selectedPosition).toString() + "'; ";
                SqlQuery += "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..KMKTRANS WHERE FISREF='" + ids.get(selectedPosition).toString() + "'; ";
                SqlQuery += "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='2' AND FISREF='" + ids.get(selectedPosition).toString() + "' ";
                SocketClient RestConncetionClass = new SocketClient();
                RestConncetionClass.connect(malgiris.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                    @Override public void onError(String[] result) {
                        if( result[0].equals("error") ){
                            AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Hata");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        }
                    }
                    @Override public void onSuccess(String[] result) {
                        if(result[0].equals("ok")){
                            if (result[1].contains("Error:")) {
                                AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Hata");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                                AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                            } else {
                                // Reloading refreshes the lists, so the deleted slip disappears
                                // from the list.
                                loadRecords();
                            }
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            // An empty handler; the dialog simply closes.
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog stoksecDialog = builder.show();
        // Buttons exist only after show(), so the icons can be set only at this point.
        Button NegativeButton = (Button) stoksecDialog.getButton(DialogInterface.BUTTON_NEGATIVE);Button PositiveButton = (Button) stoksecDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }
    public void undoRecord() {
        // only processed slips can be rolled back
        String ONAY_str = approvalFlags.get(selectedPosition).toString();
        // Integer.valueOf throws NumberFormatException for an empty or non-numeric flag, for
        // example a DRM that was null and blanked during parsing, and nothing here catches it.
        Integer AnswerInt = Integer.valueOf(ONAY_str);
        // Only a flag equal to 1 sends a request; any other value returns silently with no
        // message.
        if (AnswerInt == 1) {
            // Parameters are '#'-terminated fields, not SQL. With ERP database E, app database A,
            // firm F, period P, stock S and slip id 42 the text is "E..#A#F#P#S#42#".
            String SqlQuery = "";
            SqlQuery += PrintSettings.getInstance().getErpDb() + "..#";
            SqlQuery += PrintSettings.getInstance().getAppDb() + "#";
            SqlQuery += PrintSettings.getInstance().getFirmPrefix() + "#";
            SqlQuery += PrintSettings.getInstance().getPeriodPrefix() + "#";
            SqlQuery += PrintSettings.getInstance().getStockPrefix() + "#";
            SqlQuery += ids.get(selectedPosition).toString() + "#";
            SocketClient RestConncetionClass = new SocketClient();
            // Sent under a named command instead of "Sqlquery", so the server performs the
            // rollback itself from these fields.
            RestConncetionClass.connect(this, "RdysMobilFis_MaiGiris_GeriAl", SqlQuery, new SocketClient.SocketCallback() {
                @Override public void onError(String[] result) {
                    if( result[0].equals("error") ){
                        // The dialog titles tell apart a failure reported through onError from an
                        // "Error:" payload that arrived through onSuccess.
                        AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Failure Error");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }
                @Override public void onSuccess(String[] result) {
                    if(result[0].equals("ok")){
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Success Error");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                            AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            // Reloading picks up the changed approval flag, so the row is shown
                            // with its new state.
                            loadRecords();
                        }
                    }
                }
            });
        }
    }
    /**
     * Builds the same '#'-terminated field layout as undoRecord but sends it under the processing
     * command. This method checks neither a permission nor the approval flag.
     */
    public void processRecord() {
        String SqlQuery = "";
        SqlQuery += PrintSettings.getInstance().getErpDb() + "..#";
        SqlQuery += PrintSettings.getInstance().getAppDb() + "#";
        SqlQuery += PrintSettings.getInstance().getFirmPrefix() + "#";
        SqlQuery += PrintSettings.getInstance().getPeriodPrefix() + "#";
        SqlQuery += PrintSettings.getInstance().getStockPrefix() + "#";
        SqlQuery += ids.get(selectedPosition).toString() + "#";
        SocketClient RestConncetionClass = new SocketClient();
        // The request runs asynchronously; selectedPosition has already been read into the
        // parameter text, so a later swipe does not affect this request.
        RestConncetionClass.connect(this, "RdysMobilFis_MaiGiris_isle", SqlQuery, new SocketClient.SocketCallback() {
            @Override public void onError(String[] result) {
                if( result[0].equals("error") ){
                    AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Hata");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                    AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override public void onSuccess(String[] result) {
                if(result[0].equals("ok")){
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder stfofbuilder = new AlertDialog.Builder(malgiris.this);stfofbuilder.setTitle("Hata");stfofbuilder.setMessage(result[1]);stfofbuilder.setCancelable(false);stfofbuilder.setPositiveButton("Tamam", null);
                        AlertDialog stfofDialog = stfofbuilder.show();Button PositiveButton = (Button) stfofDialog.getButton(DialogInterface.BUTTON_POSITIVE);PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        // Reloading on success shows the slip with its new approval flag and
                        // refreshes the lookup tables as well.
                        loadRecords();
                    }
                }
            }
        });
    }
}
