/*
 * Loads records from the app database's TALEPFIS table into a swipeable list and runs add, edit,
 * delete, process and revert actions on them. refresh sends a batch of five SELECT statements
 * through SocketClient, and populateList parses the JSON reply. The first result table fills
 * fifteen parallel string lists that back RequestListAdapter; the other four tables are stored on
 * PrintSettings. A swipe menu click sets selectedPosition before calling an action method, and
 * each server-side action reloads the list through refresh when it succeeds. Adding and editing
 * open talep_kayit with request code 0; onActivityResult reloads when that screen returns
 * "kayitok" under "keyName".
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
import app.adapter.RequestListAdapter;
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

public class talep_fis extends AppCompatActivity {

    public SwipeMenuListView listView;
    public RequestListAdapter adapter;
    /**
     * The fifteen lists are parallel: index i in every list holds one column of the i-th row of
     * the first result table, newest ID first. populateList hands these same list objects to the
     * adapter and then clears and refills them, so they are never reassigned.
     */
    public List<String> ids = new ArrayList<>();
    public List<String> drmFlags = new ArrayList<>();
    public List<String> fisNos = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    public List<String> bnos = new ArrayList<>();
    public List<String> projectCodes = new ArrayList<>();
    public List<String> projectRefs = new ArrayList<>();
    public List<String> personCodes = new ArrayList<>();
    public List<String> personRefs = new ArrayList<>();
    public List<String> workplaces = new ArrayList<>();
    public List<String> warehouses = new ArrayList<>();
    public List<String> kulRefs = new ArrayList<>();
    public List<String> kulNames = new ArrayList<>();
    public List<String> lfRefs = new ArrayList<>();
    public List<String> places = new ArrayList<>();

    /**
     * Row index of the last swipe menu click. processFis, editFis, confirmDelete and revertFis
     * read ids (and editFis reads drmFlags) at this index, so it must be set before any of them
     * runs.
     */
    public int selectedPosition = 0;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate (R.menu.malgirismenu, menu);

        // MenuBuilder is a restricted AppCompat class, which is why RestrictedApi is suppressed;
        // setOptionalIconsVisible lets item icons show in the overflow menu.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible (true);
        }

        return super.onCreateOptionsMenu (menu);
    }
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // The back key is consumed here: the activity finishes and true is returned, so the
        // default key handling below does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish ();
            super.onBackPressed ();
            return true;
        }
        return super.onKeyDown (keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId ();
        // The action bar up arrow takes the same exit path as the back key.
        if (id == android.R.id.home) {
            finish ();
            super.onBackPressed ();
            return true;
        }

        // Unlike editFis, which puts the selected row ID into lastCommand, this path clears
        // lastCommand and EtkTop and sets inspect mode "0" before opening talep_kayit. Request
        // code 0 ties the result to the reload in onActivityResult.
        if (id == R.id.malgirimenuekle) {
            PrintSettings.lastCommand = "";
            PrintSettings.getInstance().setEtkTop("");
            PrintSettings.getInstance().setInspectMode("0");
            Intent malcikikayitEkran = new Intent (talep_fis.this, talep_kayit.class);
            startActivityForResult (malcikikayitEkran, 0);
        }

        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and the list reloads only when the result is RESULT_OK
        // and the "keyName" extra equals "kayitok"; any other outcome leaves the list as it is.
        switch (requestCode) {
            case (0): {
                if (resultCode == RESULT_OK) {
                    String kayitokFromRdysMalgiris = data.getStringExtra("keyName");
                    if (kayitokFromRdysMalgiris.equals("kayitok")) {
                        refresh();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
    }

    @Override
    public void onPause ()
    {
        super.onPause ();
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.talep_fis);
        // The screen is locked to portrait and kept awake; ADJUST_PAN pans the window rather than
        // resizing it when the soft keyboard opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Talep Fi\u015fi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.talep_swipelist);

        // Swipe menu item ids 101 to 104 are the ones set in setupSwipeMenu; each is mapped to
        // processFis, editFis, confirmDelete and revertFis in that order.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                String item = ids.get(position);
                // Set before dispatching, because the action methods take their row from this
                // field rather than from a parameter.
                selectedPosition = position;
                //işle
                if (menu.getMenuItem(index).getId() == 101) {
                    processFis();
                }
                //değiştir
                if (menu.getMenuItem(index).getId() == 102) {
                    editFis();
                }
                //sil
                if (menu.getMenuItem(index).getId() == 103) {
                    confirmDelete();
                }
                //geri al
                if (menu.getMenuItem(index).getId() == 104) {
                    revertFis();
                }
                // Returning false tells SwipeMenuListView to close the open swipe menu after the
                // click.
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = ids.get(position);

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String item = ids.get(position);

                // Returning true consumes the long press, so it is not also delivered as a normal
                // item click.
                return true;
            }
        });

        // First load; the adapter is still null here, and populateList creates it once the reply
        // arrives.
        refresh();

    }

    public void refresh() {

        // built but not used
        PrintSettings.getInstance().getBlankLabel();
        String label = String.valueOf("");
        String under = String.valueOf(PrintSettings.getInstance().getAppDb());
        PrintSettings.getInstance().getBlankSuffix();
        String suffix = String.valueOf("");
        PrintSettings.getInstance().getBlankPrefix();
        String d = "<#>" + label + "<#>" + under + "<#>" + suffix + "<#>" + String.valueOf("") + "<#>";

        // The lists are emptied and the adapter, if one exists yet, is notified before the query
        // is sent, so the screen shows an empty list while the request is in flight.
        ids.clear();
        drmFlags.clear();
        fisNos.clear();
        dates.clear();
        bnos.clear();
        projectCodes.clear();
        projectRefs.clear();
        personCodes.clear();
        personRefs.clear();
        workplaces.clear();
        warehouses.clear();
        kulRefs.clear();
        kulNames.clear();
        lfRefs.clear();
        places.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        String SqlQuery = "";
        // ISNULL gives every column a non-null default: '0' for ID, DRM and the reference columns,
        // '' for text. Only rows with ID > 0 are read, newest first. Names use the database..table
        // form with the app database name from PrintSettings.
        SqlQuery = SqlQuery + "SELECT ISNULL(ID,'0') AS ID, ISNULL(DRM,'0') AS DRM, ISNULL(FISNO,'') AS FISNO, ISNULL(TARIH,'') AS TARIH, ISNULL(BNO,'') AS BNO, ISNULL(PROJEKOD,'') AS PROJEKOD, ISNULL(PROJEREF,'0') AS PROJEREF, ISNULL(PERKOD,'') AS PERKOD, ISNULL(PERREF,'0') AS PERREF, ISNULL(ISYERI,'') AS ISYERI, ISNULL(AMBAR,'') AS AMBAR, ISNULL(KULREF,'0') AS KULREF, ISNULL(KUL,'') AS KUL, ISNULL(LFREF,'0') AS LFREF, ISNULL(PLACE,'') AS PLACE FROM " + PrintSettings.getInstance().getAppDb() + "..TALEPFIS Where ID > 0 ORDER BY ID DESC; ";
        // The remaining four statements read ERP tables; divisions and warehouses are filtered by
        // firm number, and the unit set table name is built from the firm prefix plus "_UNITSETL".
        // populateList reads the results as Table, Table1, Table2, Table3 and Table4, so the
        // statement order must stay as written.
        SqlQuery = SqlQuery + "SELECT NR,NAME FROM " + PrintSettings.getInstance().getErpDb() + "..L_CAPIDIV Where FIRMNR='" + PrintSettings.getInstance().getFirmNumber() + "' ORDER BY LOGICALREF; ";
        SqlQuery = SqlQuery + "SELECT NR,NAME,DIVISNR FROM " + PrintSettings.getInstance().getErpDb() + "..L_CAPIWHOUSE Where FIRMNR='" + PrintSettings.getInstance().getFirmNumber() + "' ORDER BY LOGICALREF; ";
        SqlQuery = SqlQuery + "SELECT TITLE,CODE FROM " + PrintSettings.getInstance().getErpDb() + "..L_SHPAGENT; ";
        SqlQuery = SqlQuery + "SELECT * FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL; ";

        SocketClient socketClient = new SocketClient();
        // The whole batch goes to the server as one "Sqlquery" command. In both callbacks element
        // 0 is a status word and element 1 is the message or payload.
        socketClient.connect(talep_fis.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] error) {
                // The dialog is shown only when the status is exactly "error"; any other status is
                // ignored.
                if (error[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(error[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builder.show();
                    // AlertDialog buttons exist only after show(), which is why the icon is set on
                    // the button returned by the shown dialog.
                    Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] success) {
                if (success[0].equals("ok")) {
                    // A reply with status "ok" can still carry a server error; any payload
                    // containing "Error:" is shown as an error instead of being parsed.
                    if (success[1].contains("Error:")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(success[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null);
                        AlertDialog stoksecDialogbuildershow = builder.show();
                        Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    } else {
                        populateList(success[1]);
                    }
                }
            }
        });
    }

    public void populateList(String result) {

        // A new adapter is built on every call over the same list objects, so the previous
        // adapter, if any, is replaced when setAdapter runs below.
        adapter = new RequestListAdapter(this, ids, drmFlags, fisNos, dates, bnos, projectCodes, projectRefs, personCodes, personRefs, workplaces, warehouses, kulRefs, kulNames, lfRefs, places);

        // The lists are cleared again so that every call starts from empty lists, even when it is
        // not reached through refresh.
        ids.clear();
        drmFlags.clear();
        fisNos.clear();
        dates.clear();
        bnos.clear();
        projectCodes.clear();
        projectRefs.clear();
        personCodes.clear();
        personRefs.clear();
        workplaces.clear();
        warehouses.clear();
        kulRefs.clear();
        kulNames.clear();
        lfRefs.clear();
        places.clear();

        // Probe parse: if the payload is not JSON or has no "DATA" object, the adapter is notified
        // over the empty lists and the method returns without attaching it to listView or building
        // the swipe menu.
        try {
            JSONObject jObjectcont = new JSONObject(result);
            jObjectcont = (JSONObject) jObjectcont.getJSONObject("DATA");
        } catch (final Exception e) {
            adapter.notifyDataSetChanged();
            return;
        }

        try {
            JSONObject jObject = new JSONObject(result);
            if (jObject.has("DATA")) {
                jObject = jObject.getJSONObject("DATA");
                if (jObject.has("Table")) {
                    JSONArray jArray = jObject.getJSONArray("Table");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                                // Every column of a row is read before anything is added, so a
                                // missing key makes getString throw before the first add. The
                                // whole row is then skipped, a snackbar is shown, and the lists
                                // stay aligned.
                                JSONObject oneObject = jArray.getJSONObject(i);

                                // Pulling items from the array
                                String ID_str = String.valueOf(oneObject.getString("ID")).replace("null", "");
                                // replace removes every occurrence of the text null, so a value
                                // read back as "null" becomes an empty string.
                                String DRM_str = String.valueOf(oneObject.getString("DRM")).replace("null", "");
                                String FISNO_str = String.valueOf(oneObject.getString("FISNO")).replace("null", "");
                                String TARIH_str = String.valueOf(oneObject.getString("TARIH")).replace("null", "");
                                String BNO_str = String.valueOf(oneObject.getString("BNO")).replace("null", "");
                                String PROJEKOD_str = String.valueOf(oneObject.getString("PROJEKOD")).replace("null", "");
                                String PROJEREF_str = String.valueOf(oneObject.getString("PROJEREF")).replace("null", "");
                                String PERKOD_str = String.valueOf(oneObject.getString("PERKOD")).replace("null", "");
                                String PERREF_str = String.valueOf(oneObject.getString("PERREF")).replace("null", "");
                                String ISYERI_str = String.valueOf(oneObject.getString("ISYERI").toString()).replace("null", "");
                                String AMBAR_str = String.valueOf(oneObject.getString("AMBAR")).replace("null", "");
                                String KULREF_str = String.valueOf(oneObject.getString("KULREF")).replace("null", "");
                                String KUL_str = String.valueOf(oneObject.getString("KUL")).replace("null", "");
                                String LFREF_str = String.valueOf(oneObject.getString("LFREF")).replace("null", "");
                                String PLACE_str = String.valueOf(oneObject.getString("PLACE")).replace("null", "");

                                ids.add(ID_str);
                                drmFlags.add(DRM_str);
                                fisNos.add(FISNO_str);
                                // The date and the time are both taken from the same TARIH string
                                // and joined with one space, giving the date part followed by the
                                // time part.
                                dates.add(PrintSettings.getInstance().toDotDate(TARIH_str) + " " + PrintSettings.getInstance().toTime(TARIH_str));
                                bnos.add(BNO_str);
                                projectCodes.add(PROJEKOD_str);
                                projectRefs.add(PROJEREF_str);
                                personCodes.add(PERKOD_str);
                                personRefs.add(PERREF_str);
                                workplaces.add(ISYERI_str);
                                warehouses.add(AMBAR_str);
                                kulRefs.add(KULREF_str);
                                kulNames.add(KUL_str);
                                lfRefs.add(LFREF_str);
                                places.add(PLACE_str);

                            } catch (JSONException e) {

                                PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
                            }
                        }
                    }
                }
                /* DIVISIONS */
                if (jObject.has("Table1")) {
                    // Division rows (NR, NAME) and, below, warehouse rows (NR, NAME, DIVISNR) are
                    // handed to PrintSettings as raw JSON arrays.
                    JSONArray jArray = jObject.getJSONArray("Table1");
                    PrintSettings.getInstance().setBranchRows(jArray);
                }
                /* WAREHOUSES */

                if (jObject.has("Table2")) {
                    JSONArray jArray = jObject.getJSONArray("Table2");
                    PrintSettings.getInstance().setWarehouseRows(jArray);
                }

                /* SHIPPING AGENTS AND UNIT SET LINES */
                if (jObject.has("Table3")) {
                    // Stored in static fields of PrintSettings, so the values outlive this
                    // activity and are overwritten on every reload.
                    PrintSettings.printRows = jObject.getJSONArray("Table3");
                }
                if (jObject.has("Table4")) {
                    PrintSettings.printRowsSecondary = jObject.getJSONArray("Table4");
                }


            }
            //DATA END
            listView.setAdapter(adapter);
            // Reached only when "DATA" was present. If "Table" is absent, the new adapter is still
            // attached over the empty lists.
            setupSwipeMenu();

        } catch (Exception e) {
            // Any other failure, such as a tableXX entry that is not an array, lands here: the
            // adapter is not attached, and the snackbar shows the message, the first stack frame
            // and the cause.
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Fi\u015fYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause(), Snackbar.LENGTH_LONG);
        }

    }

    public void setupSwipeMenu() {
        try {
            // create runs once per adapter view type. All four items are built on each call, but
            // only those for the current type are added.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // item ids 101-104 are handled by the menu item click listener
                    SwipeMenuItem yuklehatali = new SwipeMenuItem(
                            getApplicationContext());
                    yuklehatali.setBackground (R.drawable.fat_swipe_button);
                    // Width is in pixels; each of the four items is 150 wide with 14-point titles
                    // and the same accent title color.
                    yuklehatali.setWidth(150);
                    yuklehatali.setTitle("Logo \u0130\u015fle");
                    yuklehatali.setTitleSize(14);
                    // These ids are what the menu item click listener in onCreate compares
                    // against; changing one here requires the same change there.
                    yuklehatali.setId(101);
                    yuklehatali.setTitleColor(getResources().getColor(R.color.colorAccent));
                    yuklehatali.setIcon(R.drawable.ok1_32);
                    SwipeMenuItem degistirhatali = new SwipeMenuItem(
                            getApplicationContext());
                    degistirhatali.setBackground(R.drawable.fat_swipe_button);
                    degistirhatali.setWidth(150);
                    degistirhatali.setTitle("De\u011fi\u015ftir");
                    degistirhatali.setTitleSize(14);
                    degistirhatali.setId(102);
                    degistirhatali.setTitleColor(getResources().getColor(R.color.colorAccent));
                    degistirhatali.setIcon(R.drawable.edit1_32);
                    SwipeMenuItem silhatali = new SwipeMenuItem(
                            getApplicationContext());
                    silhatali.setBackground(R.drawable.fat_swipe_button);
                    silhatali.setWidth(150);
                    silhatali.setTitle("Sil");
                    silhatali.setTitleSize(14);
                    silhatali.setId(103);
                    silhatali.setTitleColor(getResources().getColor(R.color.colorAccent));
                    silhatali.setIcon(R.drawable.sil1_32);
                    SwipeMenuItem gerial = new SwipeMenuItem(
                            getApplicationContext());
                    gerial.setBackground(R.drawable.fat_swipe_button);
                    gerial.setWidth(150);
                    gerial.setTitle("Geri Al");
                    gerial.setTitleSize(14);
                    gerial.setId(104);
                    gerial.setTitleColor(getResources().getColor(R.color.colorAccent));
                    gerial.setIcon(R.drawable.gerial1_32);

                    // The view type comes from the adapter. Type 0 rows get process, edit and
                    // delete; type 1 rows get only revert; any other type gets an empty menu.
                    switch (menu.getViewType()) {
                        case 0:
                            menu.addMenuItem(yuklehatali);
                            menu.addMenuItem(degistirhatali);
                            menu.addMenuItem(silhatali);
                            break;
                        case 1:
                            menu.addMenuItem(gerial);
                            break;
                    }


                }
            };
            // The creator is set again on every successful populateList, after setAdapter.
            listView.setMenuCreator(creator);
        } catch (Exception e) {

            // Any exception while building the menu creator is reported in a dialog with the
            // message, the first stack frame and the cause.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("SwipeMenuCreator " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Tamam",
                    null);

            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

        }
    }

    /**
     * Inspect mode is reset to "0" first, so it is "0" even when editing is refused.
     */
    public void editFis() {
        PrintSettings.getInstance().setInspectMode("0");
        try {
            // Editing is refused only when the DRM value at the selected row is exactly "1". For
            // example, DRM "0" opens talep_kayit with lastCommand set to that row's ID, while DRM
            // "1" shows a warning dialog instead.
            if (!drmFlags.get(selectedPosition).toString().equals("1")) {


                PrintSettings.getInstance().setInspectMode("0");
                PrintSettings.lastCommand = ids.get(selectedPosition).toString();
                Intent malgiriskayitformEkran = new Intent (talep_fis.this, talep_kayit.class);
                // Request code 0 is the same one the add path uses, so a "kayitok" result from an
                // edit also reloads the list.
                startActivityForResult (malgiriskayitformEkran, 0);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Dikkat");
                builder.setMessage("Fi\u015f \u0130\u015flendi De\u011fi\u015filik Yap\u0131lamaz.");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Tamam",
                        null);

                AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            }

        } catch (Exception e) {
            // Catches failures such as selectedPosition falling outside the lists after a reload,
            // and reports them in a dialog instead of throwing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("Fi\u015f Degistir " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Tamam",
                    null);

            AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Asks for confirmation; nothing is sent to the server unless the positive button is pressed.
     */
    public void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
        builder.setTitle("Onay");
        builder.setMessage("Sat\u0131r\u0131 Silmek \u0130stedi\u011finize Eminmisiniz. ?");
        builder.setPositiveButton("Evet",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // built but not used
                        PrintSettings.getInstance().getBlankLabel();
                        String label = String.valueOf("");
                        String under = String.valueOf(PrintSettings.getInstance().getAppDb());
                        PrintSettings.getInstance().getBlankSuffix();
                        String suffix = String.valueOf("");
                        PrintSettings.getInstance().getBlankPrefix();
                        String d = "<#>" + label + "<#>" + under + "<#>" + suffix + "<#>" + String.valueOf("") + "<#>";

                        String SqlQuery = "";
                        // The ID is read from ids when the positive button is tapped, not when the
                        // dialog opens. The batch deletes the TALEPFIS row with that ID and every
                        // TALEPTRANS row whose FISREF equals it, as one "Sqlquery" request.
                        SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..TALEPFIS WHERE ID='" + ids.get(selectedPosition).toString() + "'; ";
                        SqlQuery = SqlQuery + "DELETE FROM " + PrintSettings.getInstance().getAppDb() + "..TALEPTRANS WHERE FISREF='" + ids.get(selectedPosition).toString() + "'; ";

                        SocketClient socketClient = new SocketClient();
                        socketClient.connect(talep_fis.this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
                            @Override
                            public void onError(String[] error) {
                                if (error[0].equals("error")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                                    builder.setTitle("Hata");
                                    builder.setMessage(error[1]);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Tamam", null);
                                    AlertDialog stoksecDialogbuildershow = builder.show();
                                    Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                }
                            }
                            @Override
                            public void onSuccess(String[] success) {
                                // On an "ok" status without "Error:" in the payload, the list is
                                // reloaded from the server rather than removing the row locally.
                                if (success[0].equals ("ok")) {
                                    if(success[1].contains("Error:"))
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                                        builder.setTitle("Hata");
                                        builder.setMessage(success[1]);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(
                                                "Tamam",null);
                                        AlertDialog stoksecDialogbuildershow = builder.show();
                                        Button PositiveButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                                    }
                                    else{
                                        refresh();
                                    }
                                }
                            }
                        });
                    }
                });
        // The negative button only dismisses the dialog.
        builder.setNegativeButton("Hay\u0131r",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Both buttons are looked up only after show(), when they exist, so their icons can be
        // set.
        AlertDialog stoksecDialogbuildershow = builder.show();
        Button NegativeButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button PositiveButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * The payload is not SQL. It is a list of fields, each followed by '#': the ERP database name
     * with ".." appended, the app database name, the firm, period and stock prefixes, and the
     * selected row ID. For example, ERP name E, app name A, prefixes F, P, S and ID 12 give
     * "E..#A#F#P#S#12#".
     */
    public void revertFis(){
        String SqlQuery = "";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getErpDb() + "..#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getAppDb() + "#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getFirmPrefix() + "#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getPeriodPrefix() + "#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getStockPrefix() + "#";
        SqlQuery = SqlQuery + ids.get(selectedPosition).toString() + "#";

        SocketClient socketClient = new SocketClient();
        // Sent under the command name "RdysMobilFis_Talep_GeriAl"; a successful reply without
        // "Error:" reloads the list.
        socketClient.connect(talep_fis.this, "RdysMobilFis_Talep_GeriAl", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] error) {
                if (error[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(error[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builder.show();
                    Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] success) {
                if (success[0].equals ("ok")) {
                    if(success[1].contains("Error:"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(success[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Tamam",null);
                        AlertDialog stoksecDialogbuildershow = builder.show();
                        Button PositiveButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    else{
                        refresh();
                    }
                }
            }
        });


    }

    /**
     * Builds the same '#'-separated payload as revertFis (database names, prefixes, selected row
     * ID); the two methods differ only in the command name sent to the server.
     */
    public void processFis(){
        String SqlQuery = "";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getErpDb() + "..#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getAppDb() + "#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getFirmPrefix() + "#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getPeriodPrefix() + "#";
        SqlQuery = SqlQuery + PrintSettings.getInstance().getStockPrefix() + "#";
        SqlQuery = SqlQuery + ids.get(selectedPosition).toString() + "#";

        SocketClient socketClient = new SocketClient();
        // Sent under the command name "RdysMobilFis_Talep_isle". Errors are shown in a dialog with
        // the same rules as the other requests, and a clean reply reloads the list.
        socketClient.connect(talep_fis.this, "RdysMobilFis_Talep_isle", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] error) {
                if (error[0].equals("error")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                    builder.setTitle("Hata");
                    builder.setMessage(error[1]);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Tamam", null);
                    AlertDialog stoksecDialogbuildershow = builder.show();
                    Button PositiveButton = (Button) stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                    PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
            @Override
            public void onSuccess(String[] success) {
                if (success[0].equals ("ok")) {
                    if(success[1].contains("Error:"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(talep_fis.this);
                        builder.setTitle("Hata");
                        builder.setMessage(success[1]);
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Tamam",null);
                        AlertDialog stoksecDialogbuildershow = builder.show();
                        Button PositiveButton = (Button)stoksecDialogbuildershow.getButton(DialogInterface.BUTTON_POSITIVE);
                        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    else{
                        refresh();
                    }
                }
            }
        });

    }
}
