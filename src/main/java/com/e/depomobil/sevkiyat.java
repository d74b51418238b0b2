/*
 * Lists shipment slips, lets the user act on one by swiping its row, and reloads from the server
 * after every change. populateSubItems sends one batch of six SELECTs through SocketClient, and
 * populateList splits the JSON reply into row lists, report choices and lookup rows kept on
 * PrintSettings. Every swipe action first stores the row position in lastFocusedIndex, then reads
 * the same position from the parallel lists. Completing, undoing and printing each send a server
 * command and, on success, call populateSubItems again. The status filter in drmfiseki survives
 * reloads until a menu item changes it.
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
import app.adapter.ShipmentListAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sevkiyat extends AppCompatActivity {

    /**
     * Parallel lists: index i in every list describes the same slip, in the order the server
     * returned it. populateList clears and refills all of them together, so their lengths stay
     * equal.
     */
    public List<String> sevkfisidList = new ArrayList<>();;
    public List<String> drmList = new ArrayList<>();;
    public List<String> sevktarihList =  new ArrayList<>();;
    public List<String> fisNoList = new ArrayList<>();;
    public List<String> isyeriList = new ArrayList<>();;
    public List<String> ambarList = new ArrayList<>();;
    public List<String> sevkackList = new ArrayList<>();;
    public List<String> sevkplakaList = new ArrayList<>();;
    public List<String> sevkadiList = new ArrayList<>();;
    public List<String> sevksoyadiList = new ArrayList<>();;
    public List<String> sevktcknoList = new ArrayList<>();;
    public List<String> sevkadresList = new ArrayList<>();;
    public List<String> sevkilceList = new ArrayList<>();;
    public List<String> sevkilList = new ArrayList<>();;
    public List<String> sevkpostaList = new ArrayList<>();;
    public List<String> araccapList = new ArrayList<>();;
    public List<String> arachacimList = new ArrayList<>();;
    public List<String> planagirlikList = new ArrayList<>();;
    public List<String> planhacimList = new ArrayList<>();;
    public List<String> sevkagirlikList = new ArrayList<>();;
    public List<String> sevkhacimList = new ArrayList<>();;
    /**
     * The last two lists are not handed to the adapter; sevkTamamlandi reads them by row position
     * to compare the shipped total with the serial/lot total.
     */
    public List<String> sevkmiktList = new ArrayList<>();;
    public List<String> sevkserilotList = new ArrayList<>();;

    /**
     * Row position of the last swiped row, set before any swipe action runs; every action method
     * reads the lists at this index.
     */
    public int lastFocusedIndex = 0;

    public com.baoyz.swipemenulistview.SwipeMenuListView sevkkayitlist;
    public ShipmentListAdapter adapter;
    public PrintSettings session;

    /**
     * Index into yazdID/yazdTitle of the report picked in the print dialog, not a warehouse id.
     */
    public int depoid = 0;
    /**
     * Report titles and ids from result Table3, filled side by side; both stay null until the
     * first successful load.
     */
    public String[] yazdTitle = null;
    public String[] yazdID = null;
    /**
     * Value matched against FIS.DRM in the list query; starts at "1", the value the
     * sevkmenu_planlandi item also sets.
     */
    public String drmfiseki="1";

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sevkiyatmenu, menu);
        // setOptionalIconsVisible is a restricted MenuBuilder call, hence the lint suppression; it
        // makes the menu icons show in the overflow list.
        if (menu instanceof MenuBuilder){
            ((MenuBuilder)menu).setOptionalIconsVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key closes the screen directly instead of passing through the default key
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
            super.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar up arrow closes the screen the same way as the back key.
        if (id == android.R.id.home) {
            finish();
            super.onBackPressed();
            return true;
        }

        // Each filter item sets the DRM value and reloads at once, so the list only shows slips in
        // that status: planlandi gives "1", planlaniyor "0", tamamlandı "3".
        if (id == R.id.sevkmenu_planlandi) {
            drmfiseki="1";
            populateSubItems();
        }

        if (id == R.id.sevkmenu_planlaniyor) {
            drmfiseki="0";
            populateSubItems();
        }

        if (id == R.id.sevkmenu_tamamlandı) {
            drmfiseki="3";
            populateSubItems();
        }

        // Refresh keeps the current filter and only fetches again.
        if (id == R.id.sevkmenu_refres) {
            populateSubItems();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one degistirEkran uses, so this only reacts to the edit screen
        // returning.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String keyName = data.getStringExtra("keyName");
                // The list is reloaded only when the edit screen reports "kayitok"; any other key,
                // or a cancelled result, keeps the current rows.
                if(keyName.equals("kayitok")){
                    populateSubItems();
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume follows onCreate on first start and runs again each time the screen returns to
        // the front, so the list is fetched from the server at each of those moments.
        session = PrintSettings.getInstance();
        populateSubItems();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_sevkiyat);
        // Portrait is forced in code, hence the SourceLockedOrientationActivity suppression.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        session = PrintSettings.getInstance();

        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Sevkiyat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sevkkayitlist = (SwipeMenuListView) findViewById(R.id.sevkkayitlist);

        // Swipe menu actions of a shipment row
        sevkkayitlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only position is used by the actions; lastFocusedIndex carries it into them.
                String tempParams = adapter.getItem(position);
                String srmtip = sevkfisidList.get(position);

                lastFocusedIndex = position;

                // These ids must match the ones set in ininSwipeMenu's creator: 101 complete, 102
                // edit, 104 print, 105 undo.
                switch (menu.getMenuItem(index).getId()) {
                    case 101:
                        sevkTamamlandi();
                        break;
                    case 102:
                        degistirEkran();
                        break;
                    case 104:
                        yazdirEkran();
                        break;
                    case 105:
                        geriAlor();
                        break;
                }

                // In SwipeMenuListView returning false lets the swipe menu close after the action.
                return false;
            }
        });
        sevkkayitlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String srmtip = sevkfisidList.get(position);
            }
            });

            sevkkayitlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String srmtip = sevkfisidList.get(position);
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
            });

        }

    public void populateSubItems() {
        session.getBlankLabel();
        String giantString = String.valueOf("");
        String fontunder = String.valueOf(session.getAppDb());
        session.getBlankSuffix();
        String fontsource = String.valueOf("");
        session.getBlankPrefix();
        String fontbarcode = String.valueOf("");
        String subsettings = "<#>" + giantString + "<#>" + fontunder + "<#>" + fontsource + "<#>" + fontbarcode + "<#>";
        String Sqlquery = "";
        // One statement per result table, in order: Table is the slips, Table1 branches, Table2
        // warehouses, Table3 report designs, Table4 L_SHPAGENT rows, Table5 the firm's _UNITSETL
        // rows; populateList relies on this order. For each slip the first SELECT adds two totals,
        // the SEVKIYAT quantity for TRACKTYPE > 0 and the DEPOSERILOT quantity for PLACE '4';
        // ISNULL turns a slip with no such rows into '0' rather than null.
        Sqlquery += "SELECT FIS.*, SEVKIYATMIKTARTOPLAM=ISNULL((SELECT SUM(MIKTAR) AS SEVKIYATMIKTARTOPLAM FROM " + session.getAppDb() + "..SEVKIYAT Where FISREF=FIS.ID AND TRACKTYPE>0),'0'),  SEVKIYATSERILOTMIKTARTOPLAM=ISNULL((SELECT SUM(MIKTAR) AS SEVKIYATSERILOTMIKTARTOPLAM FROM " + session.getAppDb() + "..DEPOSERILOT Where PLACE='4' AND FISREF=FIS.ID),'0')  FROM " + session.getAppDb() + "..SEVKIYATFIS FIS Where FIS.ID > 0 AND FIS.DRM='"+drmfiseki+"' ORDER BY FIS.ID DESC; ";
        Sqlquery += "SELECT NR,NAME FROM " + session.getErpDb() + "..L_CAPIDIV Where FIRMNR='"+session.getFirmNumber()+"' ORDER BY LOGICALREF; ";
        Sqlquery += "SELECT NR,NAME,DIVISNR FROM " + session.getErpDb() + "..L_CAPIWHOUSE Where FIRMNR='"+session.getFirmNumber()+"' ORDER BY LOGICALREF ";
        Sqlquery += "SELECT * FROM " + session.getAppDb() + "..REPORTDESIGN WHERE REPTYPE='4'; ";
        Sqlquery += "SELECT TITLE,CODE FROM " + PrintSettings.getInstance().getErpDb() + "..L_SHPAGENT; ";
        Sqlquery += "SELECT * FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL; ";

        SocketClient socketClient = new SocketClient();
        // result[0] carries the transport status and result[1] the payload or message; a
        // server-side failure arrives as "ok" with "Error:" inside result[1], so both callbacks
        // show a dialog for their own failure form.
        socketClient.connect(sevkiyat.this, "Sqlquery", Sqlquery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if(result[0].equals("error")){
                    AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                    taniDialogbuilder.setTitle("Hata");
                    taniDialogbuilder.setMessage(result[1]);
                    taniDialogbuilder.setCancelable(false);
                    taniDialogbuilder.setPositiveButton("Tamam",null);
                    AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                    Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                        taniDialogbuilder.setTitle("Hata");
                        taniDialogbuilder.setMessage(result[1]);
                        taniDialogbuilder.setCancelable(false);
                        taniDialogbuilder.setPositiveButton("Tamam",null);
                        AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                        Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        // Only a reply with no "Error:" text reaches parsing.
                        populateList(result[1]);
                    }
                }
            }
        });
    }

    /**
     * Builds the swipe buttons; it runs after each successful load in populateList, so the creator
     * is set again every time the adapter is replaced.
     */
    public void ininSwipeMenu() {
        // step 1. create a MenuCreator
         try{
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Create different menus depending on the view type
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());

                //SwipeMenu Zeminİ
                openItem.setBackground(R.drawable.fat_swipe_button);
                //SwipeMenu Eni
                openItem.setWidth(250);
                openItem.setTitle("Tamamlandı");
                //SwipeMenu Text Size
                openItem.setTitleSize(14);
                // Ids 101, 102, 104 and 105 are what onMenuItemClick switches on; changing one
                // here needs the same change there.
                openItem.setId(101);
                //SwipeMenu Text ColorPalete
                openItem.setTitleColor(getResources().getColor(R.color.colorAccent));
                openItem.setIcon(R.drawable.ok1_32);

                SwipeMenuItem stoksayma1 = new SwipeMenuItem(
                        getApplicationContext());

                //SwipeMenu Zeminİ
                stoksayma1.setBackground(R.drawable.fat_swipe_button);
                //SwipeMenu Eni
                stoksayma1.setWidth(250);
                stoksayma1.setTitle("Değiştir");
                //SwipeMenu Text Size
                stoksayma1.setTitleSize(14);
                stoksayma1.setId(102);
                //SwipeMenu Text ColorPalete
                stoksayma1.setTitleColor(getResources().getColor(R.color.colorAccent));
                stoksayma1.setIcon(R.drawable.edit1_32);

                SwipeMenuItem stokhrkt3 = new SwipeMenuItem(
                        getApplicationContext());

                //SwipeMenu Zeminİ
                stokhrkt3.setBackground(R.drawable.fat_swipe_button);
                //SwipeMenu Eni
                stokhrkt3.setWidth(250);
                stokhrkt3.setTitle("Yükleme Listesi Yazdır");
                //SwipeMenu Text Size
                stokhrkt3.setTitleSize(14);
                stokhrkt3.setId(104);
                //SwipeMenu Text ColorPalete
                stokhrkt3.setTitleColor(getResources().getColor(R.color.colorAccent));
                stokhrkt3.setIcon(R.drawable.print_icon32);


                SwipeMenuItem stokhrkt2 = new SwipeMenuItem(
                        getApplicationContext());

                //SwipeMenu Zeminİ
                stokhrkt2.setBackground(R.drawable.fat_swipe_button);
                //SwipeMenu Eni
                stokhrkt2.setWidth(150);

                stokhrkt2.setTitle("Geri Al");
                //SwipeMenu Text Size
                stokhrkt2.setTitleSize(14);
                stokhrkt2.setId(105);
                //SwipeMenu Text ColorPalete
                stokhrkt2.setTitleColor(getResources().getColor(R.color.colorAccent));
                stokhrkt2.setIcon(R.drawable.gerial1_32);

                // ContextMenu Setting
                switch (menu.getViewType()) {
                    case 1:
                        menu.addMenuItem(openItem);
                        menu.addMenuItem(stoksayma1);
                        menu.addMenuItem(stokhrkt3);
                        menu.addMenuItem(stokhrkt2);
                        break;
                    case 2:
                        menu.addMenuItem(stokhrkt3);
                        break;
                    case 3:
                        menu.addMenuItem(stokhrkt3);
                        break;
                }
            }
        };
        // set creator
        sevkkayitlist.setMenuCreator(creator);
         }catch (Exception e){
             AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(this);
             taniDialogbuilder.setTitle("Dikkat");
             // The message carries the exception text, the line number from its first stack frame,
             // and its cause.
             taniDialogbuilder.setMessage("SwipeMenuCreator "+e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
             taniDialogbuilder.setCancelable(false);
             taniDialogbuilder.setPositiveButton("Tamam",null);
             AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
             Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
             PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
             return;
         }
    }

    public void populateList(String result) {
        // The adapter is given the same list objects that are cleared and refilled below, so it is
        // built before the lists are touched.
        adapter = new ShipmentListAdapter(sevkiyat.this, sevkfisidList, drmList,sevktarihList, fisNoList, isyeriList,ambarList, sevkackList, sevkplakaList,sevkadiList, sevksoyadiList, sevktcknoList, sevkadresList, sevkilceList, sevkilList, sevkpostaList,araccapList, arachacimList, planagirlikList, planhacimList, sevkagirlikList, sevkhacimList);

        // All twenty-three lists are cleared together to keep them the same length; the two not
        // given to the adapter are included so their positions still match the rows.
        sevkfisidList.clear(); drmList.clear(); sevktarihList.clear();fisNoList.clear();isyeriList.clear();ambarList.clear(); sevkackList.clear(); sevkplakaList.clear();sevkadiList.clear(); sevksoyadiList.clear(); sevktcknoList.clear(); sevkadresList.clear(); sevkilceList.clear(); sevkilList.clear(); sevkpostaList.clear();araccapList.clear(); arachacimList.clear(); planagirlikList.clear(); planhacimList.clear(); sevkagirlikList.clear(); sevkhacimList.clear();sevkmiktList.clear();sevkserilotList.clear();

        JSONArray jArray;
        JSONObject jObject;

        // This first parse only checks that the reply has a DATA object; if it does not, the
        // screen shows an adapter over the now empty lists and stops, so a bad reply empties the
        // list instead of keeping stale rows.
        try {
            jObject = new JSONObject(result).getJSONObject("DATA");
        } catch (Exception e) {
            sevkkayitlist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }

        try {
            // The reply is parsed again from the start for the real read.
            jObject = new JSONObject(result);
            if (jObject.has("DATA")) {
                jObject = jObject.getJSONObject("DATA");

                if (jObject.has("Table")) {
                    jArray = jObject.getJSONArray("Table");
                    //Extract data from json and store into ArrayList

                    if (jArray != null) {

                        // Every field is read into a local before any list is appended, so a row
                        // whose getString throws is dropped whole and the lists never get out of
                        // step.
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                                JSONObject oneObject = jArray.getJSONObject(i);
                                // Pulling items from the array
                                String sevkiyatfisid_str = oneObject.getString("ID").replace("null", "");
                                String sevkiyatfisdrm_str = oneObject.getString("DRM").replace("null", "");
                                String sevkiyatfisdate_str = oneObject.getString("TARIH").replace("null", "");
                                String fisNO_str = oneObject.getString("FISNO").replace("null", "");
                                String isyeri_str = oneObject.getString("ISYERI").replace("null", "");
                                String ambar_str = oneObject.getString("AMBAR").replace("null", "");
                                String sevkiack_str = oneObject.getString("SEVKACK").replace("null", "");
                                String sevkiaplaka_str = oneObject.getString("SEVKARACPLAKA").replace("null", "");
                                String sevkisoforadi_str = oneObject.getString("SEVKSOFORADI").replace("null", "");
                                String sevkisoforsoyadi_str = oneObject.getString("SEVKSOFORSOYADI").replace("null", "");
                                String sevkisofortckno_str = oneObject.getString("SEVKSOFORTCKNO").replace("null", "");
                                String sevkisoforadres_str = oneObject.getString("SEVKADRES").replace("null", "");
                                String sevkisoforilce_str = oneObject.getString("SEVKILCE").replace("null", "");
                                String sevkisoforil_str = oneObject.getString("SEVKIL").replace("null", "");
                                String sevkisoforpostakod_str = oneObject.getString("SEVKPOSTAKOD").replace("null", "");
                                String aractoncap_str = oneObject.getString("ARACTON").replace("null", "");
                                String aracmetreküpcap_str = oneObject.getString("ARACMETREKUP").replace("null", "");
                                String planagirlikcap_str = oneObject.getString("PLANAGIRLIKTOPLAM").replace("null", "");
                                String planhacimcap_str = oneObject.getString("PLANHACIMTOPLAM").replace("null", "");
                                String sevkagirlikcap_str = oneObject.getString("SEVKAGIRLIKTOPLAM").replace("null", "");
                                String sevkhacimcap_str = oneObject.getString("SEVKHACIMTOPLAM").replace("null", "");
                                String sevkmiktarcap_str = oneObject.getString("SEVKIYATMIKTARTOPLAM").replace("null", "");
                                String seriloridmiktcap_str = oneObject.getString("SEVKIYATSERILOTMIKTARTOPLAM").replace("null", "");

                                sevkfisidList.add(sevkiyatfisid_str);
                                drmList.add(sevkiyatfisdrm_str);
                                // The raw TARIH value is shown as date plus time, both formatted
                                // by the session helpers from the same string.
                                sevktarihList.add(session.toDotDate(sevkiyatfisdate_str) + " " + session.toTime(sevkiyatfisdate_str));
                                fisNoList.add(fisNO_str);
                                isyeriList.add(isyeri_str);
                                ambarList.add(ambar_str);
                                sevkackList.add(sevkiack_str);
                                sevkplakaList.add(sevkiaplaka_str);
                                sevkadiList.add(sevkisoforadi_str);
                                sevksoyadiList.add(sevkisoforsoyadi_str);
                                sevktcknoList.add(sevkisofortckno_str);
                                sevkadresList.add(sevkisoforadres_str);
                                sevkilceList.add(sevkisoforilce_str);
                                sevkilList.add(sevkisoforil_str);
                                sevkpostaList.add(sevkisoforpostakod_str);
                                araccapList.add(aractoncap_str);
                                arachacimList.add(aracmetreküpcap_str);
                                planagirlikList.add(planagirlikcap_str);
                                planhacimList.add(planhacimcap_str);
                                sevkagirlikList.add(sevkagirlikcap_str);
                                sevkhacimList.add(sevkhacimcap_str);
                                sevkmiktList.add(sevkmiktarcap_str);
                                sevkserilotList.add(seriloridmiktcap_str);

                            } catch (JSONException e) {
                                // Rows with missing fields are skipped
                            }
                        }
                    }
                }

                if (jObject.has("Table1")) {
                    jArray = jObject.getJSONArray("Table1");
                    // Branch and warehouse rows are kept on the shared PrintSettings instance for
                    // other screens rather than in this activity.
                    session.setBranchRows(jArray);
                }
                if (jObject.has("Table2")) {
                    jArray = jObject.getJSONArray("Table2");
                    session.setWarehouseRows(jArray);
                }
                if (jObject.has("Table3")) {
                    jArray = jObject.getJSONArray("Table3");
                    if (jArray != null) {
                        // Both arrays are sized to the table length, so an empty Table3 leaves
                        // them empty (length 0), which yazdirEkran reports as no print list.
                        yazdTitle = new String[jArray.length()];
                        yazdID = new String[jArray.length()];

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject oneObject = jArray.getJSONObject(i);
                            // Pulling items from the array
                            String reportidtag_str = oneObject.getString("ID").replace("null", "");
                            String reportname_str = oneObject.getString("REPNAME").replace("null", "");

                            yazdID[i] = reportidtag_str;
                            yazdTitle[i] = reportname_str;
                        }
                    }
                }

                if (jObject.has("Table4")) {
                    jArray = jObject.getJSONArray("Table4");
                    // Shipping agent and unit rows go into static PrintSettings fields, replacing
                    // whatever the last load put there.
                    PrintSettings.printRows = jArray;
                }
                if (jObject.has("Table5")) {
                    jArray = jObject.getJSONArray("Table5");
                    PrintSettings.printRowsSecondary = jArray;
                }
            }


            // The adapter and swipe menu are set only after every table is read; an exception in
            // the tables leaves the old adapter in place and shows a snackbar instead.
            sevkkayitlist.setAdapter(adapter);
            ininSwipeMenu();

        } catch (Exception e) {
            // The snackbar text carries the message, the first stack frame's line number and the
            // cause, prefixed with FişYukleme.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "FişYukleme "+e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Opens the edit screen for the swiped slip; the slip id and inspect mode go through the
     * shared PrintSettings instance rather than Intent extras, and request code 0 ties the return
     * to onActivityResult.
     */
    public void degistirEkran() {
        session.setInspectMode("0");
        session.setEtkLeft(sevkfisidList.get(lastFocusedIndex).toString());

        Intent sevkiyatkayitformEkran = new Intent(sevkiyat.this, sevkiyatkayit.class);
        startActivityForResult(sevkiyatkayitformEkran, 0);
    }

    /**
     * Completes the swiped slip after a yes/no confirmation, but only when its shipped total
     * equals its serial/lot total.
     */
    public void sevkTamamlandi() {

        // Serial/lot quantities must match the shipped quantity
        if (!Double.valueOf(sevkmiktList.get(lastFocusedIndex)).equals(Double.valueOf(sevkserilotList.get(lastFocusedIndex)))) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Serilot Miktarları Eksik", Snackbar.LENGTH_LONG);
            return;
            }

        AlertDialog.Builder stoksecDialogbuilder = new AlertDialog.Builder(sevkiyat.this);

        stoksecDialogbuilder.setTitle("Onay");
        String satirstoksecformu;
        satirstoksecformu = "Onaylamak İstediğinize Eminmisiniz. ?";

        stoksecDialogbuilder.setMessage(satirstoksecformu);
        stoksecDialogbuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The command takes one '#'-separated string: ERP db followed by "..", app db,
                // firm prefix, period prefix, stock prefix and slip id, each ending in '#'; with
                // db names E and A, prefixes F, P, S and slip 42 it reads "E..#A#F#P#S#42#".
                String Sqlquery = "";
                Sqlquery += PrintSettings.getInstance().getErpDb() + "..#";
                Sqlquery += PrintSettings.getInstance().getAppDb() + "#";
                Sqlquery += PrintSettings.getInstance().getFirmPrefix() + "#";

                Sqlquery += PrintSettings.getInstance().getPeriodPrefix() + "#";
                Sqlquery += PrintSettings.getInstance().getStockPrefix() + "#";

                Sqlquery += sevkfisidList.get(lastFocusedIndex).toString()+ "#";

                SocketClient socketClient = new SocketClient();
                // RdysMobil_Sevkiyat_isle is the server command name; the slip id is the one at
                // lastFocusedIndex when the user pressed yes.
                socketClient.connect(sevkiyat.this,"RdysMobilFis_Sevkiyat_isle", Sqlquery, new SocketClient.SocketCallback() {
                    @Override
                    public void onError(String[] result) {
                        if(result[0].equals("error")){
                            AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                            taniDialogbuilder.setTitle("Hata");
                            taniDialogbuilder.setMessage(result[1]);
                            taniDialogbuilder.setCancelable(false);
                            taniDialogbuilder.setPositiveButton("Tamam",null);
                            AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                            Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                            PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                        }
                    }
                    @Override
                    public void onSuccess(String[] result) {
                        if (result[0].equals("ok")) {
                            if (result[1].contains("Error:")) {
                                AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                                taniDialogbuilder.setTitle("Hata");
                                taniDialogbuilder.setMessage(result[1]);
                                taniDialogbuilder.setCancelable(false);
                                taniDialogbuilder.setPositiveButton("Tamam",null);
                                AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                                Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                                PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                            } else {
                                // Success reloads with the current filter, so a completed slip
                                // leaves the list unless the filter matches its new status.
                                populateSubItems();
                            }
                        }
                    }
                });
            }
        });
        // "Hayır" just closes the dialog; nothing is sent.
        stoksecDialogbuilder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog stoksecDialogbuildershow = stoksecDialogbuilder.show();
        Button NegativeButton = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button PositiveButton2 = stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
        PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16,0,0,0);

    }

    /**
     * Undo sends RdysMobilFis_Sevkiyat_GeriAl with the same '#'-separated layout as completion,
     * but only when the swiped row's DRM parses to 1; for any other status the swipe does nothing
     * and shows nothing.
     */
    public void geriAlor() {
        if(Integer.valueOf(drmList.get(lastFocusedIndex).toString()) == 1) {
            String Sqlquery = "";
            Sqlquery += PrintSettings.getInstance().getErpDb() + "..#";
            Sqlquery += PrintSettings.getInstance().getAppDb() + "#";
            Sqlquery += PrintSettings.getInstance().getFirmPrefix() + "#";

            Sqlquery += PrintSettings.getInstance().getPeriodPrefix() + "#";
            Sqlquery += PrintSettings.getInstance().getStockPrefix() + "#";
            Sqlquery += sevkfisidList.get(lastFocusedIndex).toString() + "#";

            SocketClient socketClient = new SocketClient();
            socketClient.connect(sevkiyat.this, "RdysMobilFis_Sevkiyat_GeriAl", Sqlquery, new SocketClient.SocketCallback() {
                @Override
                public void onError(String[] result) {
                    if (result[0].equals("error")) {
                        AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                        taniDialogbuilder.setTitle("Failure Error");
                        taniDialogbuilder.setMessage(result[1]);
                        taniDialogbuilder.setCancelable(false);
                        taniDialogbuilder.setPositiveButton("Tamam", null);
                        AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                        Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                }

                @Override
                public void onSuccess(String[] result) {
                    if (result[0].equals("ok")) {
                        if (result[1].contains("Error:")) {
                            AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                            taniDialogbuilder.setTitle("Success Error");
                            taniDialogbuilder.setMessage(result[1]);
                            taniDialogbuilder.setCancelable(false);
                            taniDialogbuilder.setPositiveButton("Tamam", null);
                            AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                            Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                            PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                        } else {
                            // A successful undo reloads the list with the current filter.
                            populateSubItems();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the report picker for the swiped slip; yazdTitle is null before the first load and
     * empty when Table3 had no rows, and both cases end in the same snackbar.
     */
    public void yazdirEkran() {

        try{
        if (yazdTitle.length == 0) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Yazdırma Listesi Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }
        }catch (Exception e2){
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Yazdırma Listesi Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }
        // depoid is reset to 0 to match the item shown as checked, so pressing Yazdır without
        // tapping a title prints the first report.
        depoid = 0;
        AlertDialog.Builder yazdSecDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
        yazdSecDialogbuilder.setTitle("Yazdırma Listesi");
        yazdSecDialogbuilder.setSingleChoiceItems(yazdTitle,
                0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        depoid = which;
                    }
                });
        yazdSecDialogbuilder.setPositiveButton("Yazdır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                yazdirDialog();
            }
        });

        yazdSecDialogbuilder.setNegativeButton("İptal", null);
        AlertDialog yazdSecDialog = yazdSecDialogbuilder.create();
        yazdSecDialog.show();

    }

    /**
     * Doubles each single quote so the value stays inside one SQL string literal, e.g. ab'c
     * becomes ab''c; String.valueOf turns a null into the text "null".
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Queues a print request by inserting one REPORTMOBILPRINT row with the terminal number,
     * chosen report id, slip id and user code.
     */
    public void yazdirDialog() {

        String device="";
        try {
            // The terminal number is read from the setting section, key termno, of
            // RdysMobil/Ayar.ini under the app's external files folder.
            org.ini4j.BasicProfile iniFile = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            try {
                // A missing key gives "null" from String.valueOf, which the replace turns into an
                // empty device.
                device = String.valueOf(iniFile.get("setting","termno")).replace("null","");
            }catch (Exception e2){

            }

        }catch (Exception e){
            // If the ini file cannot be opened the error text is shown and device stays empty, so
            // the terminal snackbar below follows.
            PrintSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(), Snackbar.LENGTH_LONG);
        }

        // Without a terminal number nothing is inserted.
        if (device.equals("")) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ayarlardan Yazıcı Terminal No Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }

        session.getBlankLabel();
        String giantString = String.valueOf("");
        String fontunder = String.valueOf(session.getAppDb());
        session.getBlankSuffix();
        String fontsource = String.valueOf("");
        session.getBlankPrefix();
        String fontbarcode = String.valueOf("");
        String subsettings = "<#>" + giantString + "<#>" + fontunder + "<#>" + fontsource + "<#>" + fontbarcode + "<#>";
        String Sqlquery = "";
        // Every value taken from outside this line goes through quoteLiteral; yazdID[depoid] is
        // the id picked in yazdirEkran and the slip id comes from lastFocusedIndex.
        Sqlquery += "INSERT INTO " + session.getAppDb() + "..REPORTMOBILPRINT VALUES('4','" + quoteLiteral(device) + "','" + quoteLiteral(yazdID[depoid]) + "','"+quoteLiteral(sevkfisidList.get(lastFocusedIndex).toString())+"','0','0','" + quoteLiteral(session.getUserCode()) + "')";


        SocketClient socketClient = new SocketClient();
        socketClient.connect(sevkiyat.this,"Sqlquery", Sqlquery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if(result[0].equals("error")){
                    AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                    taniDialogbuilder.setTitle("Hata");
                    taniDialogbuilder.setMessage(result[1]);
                    taniDialogbuilder.setCancelable(false);
                    taniDialogbuilder.setPositiveButton("Tamam",null);
                    AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                    Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                }
            }
            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")) {
                        AlertDialog.Builder taniDialogbuilder = new AlertDialog.Builder(sevkiyat.this);
                        taniDialogbuilder.setTitle("Hata");
                        taniDialogbuilder.setMessage(result[1]);
                        taniDialogbuilder.setCancelable(false);
                        taniDialogbuilder.setPositiveButton("Tamam",null);
                        AlertDialog taniDialogbuildershow = taniDialogbuilder.show();
                        Button PositiveButton2 = taniDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                    } else {

                        // After a successful insert the list is reloaded with the current filter.
                        populateSubItems();
                    }
                }
            }
        });
    }
}
