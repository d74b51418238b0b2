/*
 * Shows the serial/lot rows for one product line, lets the user spread the line quantity across
 * them, and stores the chosen amounts back into PrintSettings. onCreate wires up the list and the
 * finish button, then loadSerilots sends a query through SocketClient. Its callback passes the
 * JSON reply to showSerilotData, which fills fifteen parallel string lists, drops unusable rows
 * for some places, restores earlier saved amounts via applySavedAmounts and binds a
 * LotSerialAdapter. Row clicks go to onAmountChanged, onSetAmountClick or onClearAmountClick,
 * which rewrite the amounts list and recompute adapter.defaultQuantity from
 * PrintSettings.lineQuantity. The search box narrows the view through filterList, saveAndFinish
 * writes every row as JSON and returns RESULT_OK, and insertSerilot adds a new lot code before
 * onSerilotInserted reloads the list.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.LotSerialAdapter;
import app.adapter.PrintSettings;
import app.adapter.SocketClient;
import app.adapter.TextInputClickListener;

import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class deposerilot extends AppCompatActivity {
    /**
     * List view that shows whichever LotSerialAdapter was built last; load, filter and edit paths
     * each replace its adapter through setAdapter.
     */
    public ListView serilotList;

    /**
     * Adapter currently set on serilotList. Many methods replace it with a new instance, so always
     * reach it through this field rather than a saved reference. Its defaultQuantity holds the
     * part of the line quantity that is still unassigned.
     */
    public LotSerialAdapter adapter;

    /**
     * Fifteen parallel lists with one entry per lot row. They are added to, removed from and
     * cleared together, so index i means the same row in each. numbers holds each row's own index
     * as text ("0", "1", ...), which lets a filtered view map back to these full lists. Values
     * stay as strings from the JSON reply and are parsed with Double.valueOf whenever totals are
     * needed.
     */
    public List<String> numbers = new ArrayList<>();
    public List<String> slTransRefs = new ArrayList<>();
    public List<String> expDates = new ArrayList<>();
    public List<String> serilotCodes = new ArrayList<>();
    public List<String> types = new ArrayList<>();
    public List<String> amounts = new ArrayList<>();
    public List<String> slRefs = new ArrayList<>();
    public List<String> dTransRefs = new ArrayList<>();
    /**
     * Filled with "0" for every row rather than from the NEW column; it is not passed to the
     * adapter and not saved.
     */
    public List<String> newFlags = new ArrayList<>();
    public List<String> remainingAmounts = new ArrayList<>();
    /**
     * Remaining quantity of each row converted into the line's unit, kept with a dot decimal
     * separator so Double.valueOf can parse it.
     */
    public List<String> kAmounts = new ArrayList<>();
    public List<String> itemRefs = new ArrayList<>();
    public List<String> unitNames = new ArrayList<>();
    public List<String> unitRefs = new ArrayList<>();
    public List<String> transUnitRefs = new ArrayList<>();
    /**
     * Rows currently on screen. This is the very same object as numbers when no filter is active,
     * or the filtered copy otherwise; the click handler compares by reference to tell the two
     * cases apart.
     */
    private List<String> shownNumbers = numbers;
    /**
     * Last text passed to filterList, reused to rebuild the filtered view after an edit.
     */
    private String filterText = "";

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and reports the key as handled, so amounts are
        // not saved on this path; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            deposerilot.super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the lot menu and hooks up the search action view. The cast to AppCompat's
        // internal MenuBuilder, which is why RestrictedApi is suppressed, is needed to show icons
        // in the overflow; if the menu is another type, the search listener is not attached
        // either.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.serilotmenu, menu);

        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            final MenuItem myActionMenuItem = menu.findItem(R.id.mSearchText);
            SearchView searchView = (SearchView) myActionMenuItem.getActionView();
            searchView.setQueryHint("Arama");
            // Filtering runs only on submit, so typing does not narrow the list, but clearing the
            // box restores the full list at once. Returning false keeps the SearchView's default
            // handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String textSearch) {
                    filterList(textSearch);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (newText.equals("")){
                        filterList("");
                    }
                    return false;
                }
            });
            // Makes item icons visible in the overflow list, which menus otherwise hide.
            m.setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes the screen the same way as the back key, without
        // saving.
        if (id == android.R.id.home) {
            finish();
            deposerilot.super.onBackPressed();
            return true;
        }
        else if (id == R.id.menuyeniserilot) {
            onNewSerilotClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared cardSerialLotNo whenever this screen leaves the foreground.
        PrintSettings.cardSerialLotNo = "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposerilot);
        // Locks portrait, keeps the screen on and pans the window instead of resizing it when the
        // soft keyboard opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final ProgressDialog progress = new ProgressDialog(this);
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("SeriLot Listesi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        serilotList = (ListView) findViewById(R.id.serilotlist);

        serilotList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            // Handles every tap a row reports, including its inner buttons and its text field.
            // position counts rows in the list on screen; fullPos converts it to an index into the
            // full parallel lists by reading that row's stored number. For example, position 0 of
            // a filtered view whose first row holds "7" edits row 7 of the full lists.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                long clickId = view.getId();
                int fullPos = shownNumbers == numbers ? position : Integer.parseInt(shownNumbers.get(position));
                // Satırdaki butonlar özel id değerleriyle tıklamayı bildiriyor.
                if(id == -3000) {
                    onSetAmountClick(view,fullPos);
                } else if (id == -4000) {
                    onClearAmountClick(view, fullPos);
                }
                else if (id == 100) {
                    adapter.setSelectedPosition(position);
                }
                else if (clickId == R.id.secim){
                    if (id == -1000) {
                        amounts.set(fullPos, "1");
                    } else if (id == -2000) {
                        amounts.set(fullPos, "0");
                    }
                }
                else
                {
                    onAmountChanged(view, fullPos);
                }
                // After a change while filtered, the filtered copies still hold the old amounts,
                // so the view is rebuilt from the full lists with the same filter. filterList
                // creates a fresh adapter, so defaultQuantity and the selected row are copied onto
                // it by hand.
                if (id != 100 && shownNumbers != numbers) {
                    Double dq = adapter.defaultQuantity;
                    filterList(filterText);
                    adapter.defaultQuantity = dq;
                    adapter.setSelectedPosition(position);
                }
            }
        });

        final Button button = (Button) findViewById(R.id.serilottamambutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that stores amounts; the back key and the up arrow close
                // the screen without saving.
                saveAndFinish();
            }
        });

        // In inspect mode the finish button is hidden, so the screen can only be left without
        // writing amounts back.
        if (PrintSettings.getInstance().getInspectMode().equals("1")){
            button.setVisibility(Button.INVISIBLE);
        }

        loadSerilots();
    }

    /**
     * Builds one SELECT whose shape depends on getSerialLotPlace and getPriceLabel, sends it
     * through SocketClient and hands a successful reply to showSerilotData. If the place is not
     * one of "1" to "4", or the price label is neither "1" nor "2" for places 1, 3 and 4, the
     * query stays empty and is still sent.
     */
    public void loadSerilots(){

        //Bugünkü tarihi alıyoruz.
        Calendar mcurrentTime = Calendar.getInstance();
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);

        // Calendar months start at 0, hence the +1. Each part is zero-padded to two digits, so day
        // 5 becomes "05". The text becomes the upper bound for TRANS.DATE_ below.
        String strDateToday = String.format("%1$02d",day) + "." + String.format("%1$02d",(month + 1)) + "." + year;

        String boslukEtiket = PrintSettings.getInstance().getBlankLabel();
        String underEtiket = PrintSettings.getInstance().getAppDb();
        String boslukSon = PrintSettings.getInstance().getBlankSuffix();
        String boslukBas = PrintSettings.getInstance().getBlankPrefix();
        String altEtiket = "<#><#>" + underEtiket + "<#><#><#>";

        String SqlQuery = "";
        // Places 1, 3 and 4 read individual lot movements from the period's SLTRANS table. The two
        // price-label branches differ only in the SLTYPE filter and the TIP value they return.
        if (PrintSettings.getInstance().getSerialLotPlace().equals("1") || PrintSettings.getInstance().getSerialLotPlace().equals("3") || PrintSettings.getInstance().getSerialLotPlace().equals("4")) {
            if (PrintSettings.getInstance().getPriceLabel().equals("1")) {
                SqlQuery += "SELECT TRANS.LOGICALREF AS SLTRANSREF, ";
                SqlQuery += "FORMAT(TRANS.EXPDATE,'dd.MM.yyyy') AS EXPDATE, ";
                SqlQuery += "SERILOTNOCODE=(SELECT CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE LOGICALREF=TRANS.SLREF), ";
                SqlQuery += "TIP='1', ";
                // TMIKTAR is the amount already stored in DEPOSERILOT for this movement under the
                // current DTRANSREF value, or 0 when nothing is stored yet.
                SqlQuery += "TMIKTAR=ISNULL((SELECT ISNULL(MIKTAR,'0') AS MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='" + PrintSettings.getInstance().getSerialLotPlace() + "' AND DTRANSREF='" + PrintSettings.getInstance().getTopMargin() + "' AND SLTRANSREF=TRANS.LOGICALREF),'0'), ";
                SqlQuery += "TRANS.SLREF AS SLREF, ";
                SqlQuery += "DTRANSREF=" + PrintSettings.getInstance().getTopMargin() + " , ";
                SqlQuery += "NEW='0', ";
                // RMIKTAR sums what other DTRANSREF values have put on the same lot in this place.
                // It leaves out rows whose DEPOTRANSFIS record has ONAY equal to '5', and gives 0
                // when nothing matches.
                SqlQuery += "RMIKTAR =ISNULL((SELECT SUM(DSL.MIKTAR) AS MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT DSL WHERE DSL.PLACE='" + PrintSettings.getInstance().getSerialLotPlace() + "' AND DSL.SLREF=TRANS.SLREF AND DSL.DTRANSREF<>'" + PrintSettings.getInstance().getTopMargin() + "' AND (SELECT ISNULL(ONAY,'0') FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOTRANSFIS WHERE ID=DSL.FISREF)<>'5'),0), ";

                // KMIKTAR is the movement's remaining amount in its own unit; showSerilotData
                // converts it with URUNFACT1 and URUNFACT2.
                SqlQuery += "KMIKTAR =ISNULL(TRANS.REMAMOUNT,0), ";

                SqlQuery += "TRANS.ITEMREF AS ITEMREF, ";
                SqlQuery += "TRANS.UOMREF AS TRANSBIRIMREF, ";
                SqlQuery += "URUNBIRIM='" + PrintSettings.getInstance().getPaperType() + "', ";
                SqlQuery += "URUNBIRIMREF='" + PrintSettings.getInstance().getCopyCount() + "', ";

                // Each factor prefers the item-specific conversion in ITMUNITA, falls back to the
                // unit set line, and finally to 1 when neither row exists. The URUN factors use
                // the unit ref from getCopyCount; the TRANS factors use the movement's own UOMREF.
                SqlQuery += "URUNFACT1= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF='" + PrintSettings.getInstance().getCopyCount() + "') ,1), ";
                SqlQuery += "URUNFACT2= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF='" + PrintSettings.getInstance().getCopyCount() + "') ,1), ";

                SqlQuery += "TRANSFACT1= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF=TRANS.UOMREF) ,1), ";
                SqlQuery += "TRANSFACT2= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF=TRANS.UOMREF) ,1) ";

                SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS TRANS With(NOLOCK) ";
                // Keeps only movements whose ITEMREF equals getPageWidth and INVENNO equals
                // getLeftMargin that are not cancelled, have status 0, IOCODE 1 or 2, EXIMFCTYPE
                // 0, 4 or 7, and are dated no later than today.
                SqlQuery += "WHERE (TRANS.ITEMREF = '" + PrintSettings.getInstance().getPageWidth() + "') AND (TRANS.SLTYPE = 1) AND (TRANS.CANCELLED = 0) AND (TRANS.LPRODSTAT = 0) AND (TRANS.INVENNO = '" + PrintSettings.getInstance().getLeftMargin() + "') AND (TRANS.EXIMFCTYPE IN ( 0 , 4 , 7 )) AND (TRANS.STATUS = 0) AND (TRANS.DATE_ <= '" + strDateToday + "') AND (TRANS.IOCODE IN (1,2)) ";
            }
            else if (PrintSettings.getInstance().getPriceLabel().equals("2")) {
                SqlQuery += "SELECT TRANS.LOGICALREF AS SLTRANSREF, ";
                SqlQuery += "FORMAT(TRANS.EXPDATE,'dd.MM.yyyy') AS EXPDATE, ";
                SqlQuery += "SERILOTNOCODE=(SELECT CODE FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE LOGICALREF=TRANS.SLREF), ";
                SqlQuery += "TIP='2', ";
                SqlQuery += "TMIKTAR=ISNULL((SELECT ISNULL(MIKTAR,'0') AS MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='" + PrintSettings.getInstance().getSerialLotPlace() + "' AND DTRANSREF='" + PrintSettings.getInstance().getTopMargin() + "' AND SLTRANSREF=TRANS.LOGICALREF),'0'), ";
                SqlQuery += "TRANS.SLREF AS SLREF, ";
                SqlQuery += "DTRANSREF=" + PrintSettings.getInstance().getTopMargin() + " , ";
                SqlQuery += "NEW='0', ";
                SqlQuery += "RMIKTAR =ISNULL((SELECT SUM(DSL.MIKTAR) AS MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT DSL WHERE DSL.PLACE='" + PrintSettings.getInstance().getSerialLotPlace() + "' AND DSL.SLREF=TRANS.SLREF AND DSL.DTRANSREF<>'" + PrintSettings.getInstance().getTopMargin() + "' AND (SELECT ISNULL(ONAY,'0') FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOTRANSFIS WHERE ID=DSL.FISREF)<>'5'),0), ";

                SqlQuery += "KMIKTAR =ISNULL(TRANS.REMAMOUNT,0), ";

                SqlQuery += "TRANS.ITEMREF AS ITEMREF, ";
                SqlQuery += "TRANS.UOMREF AS TRANSBIRIMREF, ";
                SqlQuery += "URUNBIRIM='" + PrintSettings.getInstance().getPaperType() + "', ";
                SqlQuery += "URUNBIRIMREF='" + PrintSettings.getInstance().getCopyCount() + "', ";

                SqlQuery += "URUNFACT1= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF='" + PrintSettings.getInstance().getCopyCount() + "') ,1), ";
                SqlQuery += "URUNFACT2= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF='" + PrintSettings.getInstance().getCopyCount() + "') ,1), ";

                SqlQuery += "TRANSFACT1= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT1,UNIT.CONVFACT1),1) AS ITMUCONVFACT1 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF=TRANS.UOMREF) ,1), ";
                SqlQuery += "TRANSFACT2= ISNULL((SELECT ISNULL(ISNULL(ITMU.CONVFACT2,UNIT.CONVFACT2),1) AS ITMUCONVFACT2 FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL UNIT WITH(NOLOCK)  LEFT OUTER JOIN " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITMUNITA ITMU WITH(NOLOCK) ON (UNIT.LOGICALREF  =  ITMU.UNITLINEREF AND ITMU.ITEMREF=TRANS.ITEMREF) WHERE UNIT.LOGICALREF=TRANS.UOMREF) ,1) ";

                SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS TRANS With(NOLOCK) ";
                SqlQuery += "WHERE (TRANS.ITEMREF = '" + PrintSettings.getInstance().getPageWidth() + "') AND (TRANS.SLTYPE = 2) AND (TRANS.CANCELLED = 0) AND (TRANS.LPRODSTAT = 0) AND (TRANS.INVENNO = '" + PrintSettings.getInstance().getLeftMargin() + "') AND (TRANS.EXIMFCTYPE IN ( 0 , 4 , 7 )) AND (TRANS.STATUS = 0) AND (TRANS.DATE_ <= '" + strDateToday + "') AND (TRANS.IOCODE IN (1,2)) ";
            }
        }

        // Place 2 lists lot definitions from SERILOTN instead of movements. Every row has
        // SLTRANSREF 0 and an empty expiry date, RMIKTAR and all factors are constants, and
        // KMIKTAR is the sum of REMAMOUNT across every movement of the lot.
        if (PrintSettings.getInstance().getSerialLotPlace().equals("2")) {
            SqlQuery += "SELECT ";
            SqlQuery += "SLTRANSREF=0,";
            SqlQuery += "EXPDATE='', ";
            SqlQuery += "SLN.CODE AS SERILOTNOCODE, ";
            SqlQuery += "SLN.SLTYPE AS TIP, ";
            SqlQuery += "TMIKTAR=ISNULL((SELECT ISNULL(MIKTAR,'0') AS MIKTAR FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE SLREF=SLN.LOGICALREF AND PLACE='" +  PrintSettings.getInstance().getSerialLotPlace()+ "' AND DTRANSREF='" + PrintSettings.getInstance().getTopMargin() + "'),'0'), ";
            SqlQuery += "SLN.LOGICALREF AS SLREF, ";
            SqlQuery += "DTRANSREF=" + PrintSettings.getInstance().getTopMargin() + " , ";
            SqlQuery += "NEW='0', ";
            SqlQuery += "RMIKTAR ='0', ";
            SqlQuery += "TRANSBIRIMREF ='0', ";
            SqlQuery += "URUNFACT1 ='1', ";
            SqlQuery += "URUNFACT2 ='1', ";
            SqlQuery += "TRANSFACT1 ='1', ";
            SqlQuery += "TRANSFACT2 ='1', ";
            SqlQuery += "KMIKTAR=(SELECT ISNULL(SUM(REMAMOUNT),0) AS REMAMOUNT FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SLTRANS WHERE SLREF =SLN.LOGICALREF),  ";
            SqlQuery += "ISNULL(SLN.ITEMREF, 0) AS ITEMREF, ";
            SqlQuery += "UOMREF='" + PrintSettings.getInstance().getCopyCount() + "', ";
            SqlQuery += "URUNBIRIM='" + PrintSettings.getInstance().getPaperType() + "', ";
            SqlQuery += "URUNBIRIMREF='" + PrintSettings.getInstance().getCopyCount() + "' ";
            SqlQuery += "FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN SLN  ";
            SqlQuery += "WHERE SLN.ITEMREF ='" + PrintSettings.getInstance().getPageWidth() + "' ";
        }

        final SocketClient socketClient = new SocketClient();
        // The reply comes back through this callback. An "error" result, or an "ok" result whose
        // text contains "Error:", is shown in a dialog and leaves the current list as it is.
        socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(deposerilot.this);
                    alertDialogBuilder.setTitle("Hata");
                    alertDialogBuilder.setMessage(result[1]);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Tamam", null);

                    AlertDialog alert = alertDialogBuilder.show();
                    Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    alertButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                }

            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    //Gelen sonucu ListView üzerinde göstereceğiz.

                    if (result[1].contains("Error:")){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(deposerilot.this);
                        alertDialogBuilder.setTitle("Hata");
                        alertDialogBuilder.setMessage(result[1]);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("Tamam", null);

                        AlertDialog alert = alertDialogBuilder.show();
                        Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        alertButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                    }else{
                        // Only an "ok" reply without an error text reaches the parser, and that
                        // call replaces every parallel list.
                        showSerilotData(result[1]);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every parallel list from a JSON reply whose DATA object holds a Table array with
     * one object per row. Each row must carry every column read below: a missing key or a
     * non-numeric factor throws, and the outer catch shows a dialog whose button closes the
     * screen.
     */
    public void showSerilotData(String data){
        numbers.clear();
        slTransRefs.clear();
        expDates.clear();
        serilotCodes.clear();
        types.clear();
        amounts.clear();
        slRefs.clear();
        dTransRefs.clear();
        newFlags.clear();
        remainingAmounts.clear();
        kAmounts.clear();
        itemRefs.clear();
        unitNames.clear();
        unitRefs.clear();
        transUnitRefs.clear();
        Double URUNFACT1_ = 1.0;
        Double URUNFACT2_ = 1.0;
        Double TRANSFACT1_ = 1.0;
        Double TRANSFACT2_ = 1.0;
        Double ITMUHESAP_ = 1.0;
        Double KMIKTAR_ = 1.0;
        Double TMIKTAR_ = 0.0;
        Double toplammiktar=0.0;
        Integer Nosay = 0;

        Object json = null;
        JSONObject DATAget;

        // The first parse only checks that the reply has a DATA object. If not, the just-cleared
        // lists are bound as an empty list and the method stops without any error dialog.
        try {
            JSONObject jObjectcont = new JSONObject(data);
            json = jObjectcont.getJSONObject("DATA");
            DATAget = (JSONObject) json;
        } catch (Exception error) {
            adapter = new LotSerialAdapter(deposerilot.this, numbers, slTransRefs, expDates, serilotCodes, types, amounts, slRefs,dTransRefs, remainingAmounts, kAmounts, itemRefs, unitNames);
            serilotList.setAdapter(adapter);
            return;
        }

        try {
            JSONObject jObject = new JSONObject(data);

            if(jObject.has("DATA")){
                JSONArray jArray = null;
                JSONObject jObject1;
                jObject1 = jObject.getJSONObject("DATA");
                if(jObject1 != null ){
                    if(jObject1.has("Table")){
                        jArray = jObject1.getJSONArray("Table");
                        if (jArray != null) {
                            for (int i=0;i < jArray.length();i++){
                                JSONObject Objectget = jArray.getJSONObject(i);
                                // getString gives the text "null" for JSON nulls. Replacing it
                                // yields an empty string, or "0" for TMIKTAR and RMIKTAR so they
                                // still parse as numbers later.
                                String SLTRANSREF_str = Objectget.getString("SLTRANSREF").replace("null","");
                                String EXPDATE_str = Objectget.getString("EXPDATE").replace("null","");
                                String SERILOTNOCODE_str = Objectget.getString("SERILOTNOCODE").replace("null","");
                                String TIP_str = Objectget.getString("TIP").replace("null","");
                                String TMIKTAR_str = Objectget.getString("TMIKTAR").replace("null","0");
                                String SLREF_str = Objectget.getString("SLREF").replace("null","");
                                String DTRANSREF_str = Objectget.getString("DTRANSREF").replace("null","");
                                String NEW_str = Objectget.getString("NEW").replace("null","");
                                String RMIKTAR_str = Objectget.getString("RMIKTAR").replace("null","0");

                                String ITEMREF_str = Objectget.getString("ITEMREF").replace("null","");
                                String URUNBIRIM_str = Objectget.getString("URUNBIRIM").replace("null","");
                                String URUNBIRIMREF_str = Objectget.getString("URUNBIRIMREF").replace("null","");
                                String TRANSBIRIMREF_str = Objectget.getString("TRANSBIRIMREF").replace("null","");
                                // KMIKTAR and the four factors are read with getDouble, so the
                                // query must return them as numbers or numeric text.
                                KMIKTAR_ = Objectget.getDouble("KMIKTAR");

                                URUNFACT1_ = Objectget.getDouble("URUNFACT1");
                                URUNFACT2_ = Objectget.getDouble("URUNFACT2");
                                TRANSFACT1_ = Objectget.getDouble("TRANSFACT1");
                                TRANSFACT2_ = Objectget.getDouble("TRANSFACT2");

                                // Remaining amount in the line's unit. For example, KMIKTAR 24
                                // with URUNFACT1 1 and URUNFACT2 12 gives 24 * 1 / 12 = 2.
                                ITMUHESAP_= (KMIKTAR_ * URUNFACT1_)/ URUNFACT2_;

                                // formatNumber's text may carry a comma; switching it to a dot
                                // keeps the later Double.valueOf calls on kAmounts working.
                                kAmounts.add(PrintSettings.formatNumber(ITMUHESAP_).replace(",","."));

                                // Nosay gives each row its index as text, matching the order in
                                // which the lists are filled.
                                numbers.add(Nosay.toString());
                                slTransRefs.add(SLTRANSREF_str);
                                expDates.add(EXPDATE_str);
                                serilotCodes.add(SERILOTNOCODE_str);
                                types.add(TIP_str);
                                amounts.add(TMIKTAR_str);
                                slRefs.add(SLREF_str);
                                dTransRefs.add(DTRANSREF_str);
                                newFlags.add("0");
                                remainingAmounts.add(RMIKTAR_str);
                                itemRefs.add(ITEMREF_str);
                                unitNames.add(URUNBIRIM_str);
                                unitRefs.add(URUNBIRIMREF_str);
                                transUnitRefs.add(TRANSBIRIMREF_str);

                                Nosay=Nosay+1;
                            }
                        }
                    }
                }
            }

            // For places 1, 3 and 4, rows with nothing to work on are removed. In inspect mode
            // that means no stored amount (TMIKTAR <= 0); otherwise it means no remaining quantity
            // (kAmounts <= 0). Place 2 keeps every lot.
            if (PrintSettings.getInstance().getSerialLotPlace().equals("1") || PrintSettings.getInstance().getSerialLotPlace().equals("3") || PrintSettings.getInstance().getSerialLotPlace().equals("4")) {
                List<String> kontrolList = new ArrayList<>();
                for (int i=0;i < numbers.size();i++) {
                    if (PrintSettings.getInstance().getInspectMode().equals("1")) {
                        TMIKTAR_ = Double.valueOf(amounts.get(i));
                        if (TMIKTAR_<=0.0) {
                            kontrolList.add(numbers.get(i));
                        }
                    }else{
                        // A kAmounts value that does not parse opens a dialog but does not stop
                        // the loop, and that row stays in the list.
                        try {
                            ITMUHESAP_ = Double.valueOf(kAmounts.get(i));
                            if (ITMUHESAP_<=0.0) {
                                kontrolList.add(numbers.get(i));
                            }
                        }catch (Exception error) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder.setTitle("Hata");
                            alertDialogBuilder.setMessage(error.toString());
                            alertDialogBuilder.setCancelable(false);

                            alertDialogBuilder.show();
                        }
                    }

                }

                // Removal matches by row number, not index, because indexes shift after each
                // removal. Numbers are unique here, so each marked number removes exactly one row
                // from all fifteen lists.
                for (int m=0;m < kontrolList.size();m++) {

                    for (int i=0;i < numbers.size();i++) {
                        if(numbers.get(i).equals(kontrolList.get(m))) {
                            numbers.remove(i);
                            slTransRefs.remove(i);
                            expDates.remove(i);
                            serilotCodes.remove(i);
                            types.remove(i);
                            amounts.remove(i);
                            slRefs.remove(i);
                            dTransRefs.remove(i);
                            newFlags.remove(i);
                            remainingAmounts.remove(i);
                            kAmounts.remove(i);
                            itemRefs.remove(i);
                            unitNames.remove(i);
                            unitRefs.remove(i);
                            transUnitRefs.remove(i);
                        }
                    }
                }

                // Renumbers the remaining rows to 0..n-1, so every numbers entry equals its index
                // again; fullPos in the click handler depends on this. For example, rows "0", "2"
                // left after removing "1" become "0", "1".
                for (int i=0;i < numbers.size();i++) {
                    numbers.set(i, String.valueOf(i));
                }

            }

            // Saved amounts have to be applied before the total below is taken, so that
            // defaultQuantity accounts for them.
            applySavedAmounts();

            // For example, lineQuantity 10 with restored amounts 3 and 2 gives a total of 5, so
            // defaultQuantity becomes 5.
            for (int i=0;i < numbers.size();i++) {
                toplammiktar +=Double.valueOf(amounts.get(i));
            }

            // Replaces the adapter that applySavedAmounts has just bound, this time with
            // defaultQuantity set.
            adapter = new LotSerialAdapter(this, numbers, slTransRefs, expDates, serilotCodes, types, amounts, slRefs,dTransRefs, remainingAmounts, kAmounts, itemRefs, unitNames);
            adapter.defaultQuantity=PrintSettings.lineQuantity - toplammiktar;
            serilotList.setAdapter(adapter);

        } catch (Exception e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Hata");
            alertDialogBuilder.setMessage("SeriLot Haraketi Error.\n " + e.toString());
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Tamam", new	DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            AlertDialog alert = alertDialogBuilder.show();
            Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            alertButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Copies TMIKTAR from the JSON rows in getLineSerialLots, in the format saveAndFinish writes,
     * onto matching rows. Places 3 and 4 match on SLTRANSREF and DTRANSREF. Places 1 and 2 match
     * on SLREF, DTRANSREF and EXPDATE, since place 2 rows all share SLTRANSREF 0. A row matched by
     * several saved entries takes the last one.
     */
    public void applySavedAmounts(){
        //Varsa daha önce kaydedilen serilotları koyuyor.
        try {
            JSONArray jArray1 = PrintSettings.getInstance().getLineSerialLots();
            if (jArray1 != null) {
                for (int i = 0; i < jArray1.length(); i++) {
                    JSONObject Objectget1 = jArray1.getJSONObject(i);
                    for (int k=0;k < slTransRefs.size();k++) {
                        if (PrintSettings.getInstance().getSerialLotPlace().equals("3") || PrintSettings.getInstance().getSerialLotPlace().equals("4")) {
                            if (slTransRefs.get(k).equals(Objectget1.getString("SLTRANSREF")) && dTransRefs.get(k).equals(Objectget1.getString("DTRANSREF"))) {
                                amounts.set(k, Objectget1.getString("TMIKTAR"));
                            }
                        }
                        if (PrintSettings.getInstance().getSerialLotPlace().equals("1") || PrintSettings.getInstance().getSerialLotPlace().equals("2")) {
                            if (slRefs.get(k).equals(Objectget1.getString("SLREF")) && dTransRefs.get(k).equals(Objectget1.getString("DTRANSREF")) && expDates.get(k).equals(Objectget1.getString("EXPDATE"))) {
                                amounts.set(k, Objectget1.getString("TMIKTAR"));
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // A JSON error, such as a saved entry missing a key, stops the copying at that entry
            // and is only shown as a snackbar; amounts copied before it are kept.
            PrintSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(), Snackbar.LENGTH_LONG);
        }


        // Binds the unfiltered lists and resets shownNumbers, so a reload always shows the full
        // list even though filterText keeps its old value.
        adapter = new LotSerialAdapter(deposerilot.this, numbers, slTransRefs, expDates, serilotCodes, types, amounts, slRefs,dTransRefs, remainingAmounts, kAmounts, itemRefs, unitNames);
        serilotList.setAdapter(adapter);
        shownNumbers = numbers;
    }
    /**
     * Keeps rows whose serilotCodes entry contains the text as a case-sensitive substring, copied
     * into new lists in their original order. Edits to these copies do not reach the full lists,
     * which is why the click handler writes through fullPos and then calls this method again.
     */
    public void filterList(String text) {
        filterText = text;
        List<String> temp_numbers = new ArrayList<>();
        List<String> temp_slTransRefs = new ArrayList<>();
        List<String> temp_expDates = new ArrayList<>();
        List<String> temp_serilotCodes = new ArrayList<>();
        List<String> temp_types = new ArrayList<>();
        List<String> temp_amounts = new ArrayList<>();
        List<String> temp_slRefs = new ArrayList<>();
        List<String> temp_dTransRefs = new ArrayList<>();
        List<String> temp_newFlags = new ArrayList<>();
        List<String> temp_remainingAmounts = new ArrayList<>();
        List<String> temp_kAmounts = new ArrayList<>();
        List<String> temp_itemRefs = new ArrayList<>();
        List<String> temp_unitNames = new ArrayList<>();
        List<String> temp_unitRefs = new ArrayList<>();
        List<String> temp_transUnitRefs = new ArrayList<>();

        temp_numbers.clear();
        temp_slTransRefs.clear();
        temp_expDates.clear();
        temp_serilotCodes.clear();
        temp_types.clear();
        temp_amounts.clear();
        temp_slRefs.clear();
        temp_dTransRefs.clear();
        temp_newFlags.clear();
        temp_remainingAmounts.clear();
        temp_kAmounts.clear();
        temp_itemRefs.clear();
        temp_unitNames.clear();
        temp_unitRefs.clear();
        temp_transUnitRefs.clear();

        for(int i=0;i < serilotCodes.size();i++){
            // indexOf returns -1 only when the text is absent, and an empty text is found at
            // position 0 of every code.
            if (serilotCodes.get(i).indexOf(text) > -1 ) {
                temp_numbers.add(numbers.get(i));
                temp_slTransRefs.add(slTransRefs.get(i));
                temp_expDates.add(expDates.get(i));
                temp_serilotCodes.add(serilotCodes.get(i));
                temp_types.add(types.get(i));
                temp_amounts.add(amounts.get(i));
                temp_slRefs.add(slRefs.get(i));
                temp_dTransRefs.add(dTransRefs.get(i));
                temp_newFlags.add(newFlags.get(i));
                temp_remainingAmounts.add(remainingAmounts.get(i));
                temp_kAmounts.add(kAmounts.get(i));
                temp_itemRefs.add(itemRefs.get(i));
                temp_unitNames.add(unitNames.get(i));
                temp_unitRefs.add(unitRefs.get(i));
                temp_transUnitRefs.add(transUnitRefs.get(i));
            }
        }
        // Non-empty text binds the copies, and shownNumbers then refers to temp_numbers, whose
        // entries are indexes into the full lists.
        if (!(text.equals(""))) {
            shownNumbers = temp_numbers;
            adapter = new LotSerialAdapter(deposerilot.this, temp_numbers, temp_slTransRefs, temp_expDates, temp_serilotCodes, temp_types, temp_amounts, temp_slRefs,temp_dTransRefs, temp_remainingAmounts, temp_kAmounts, temp_itemRefs, temp_unitNames);
            serilotList.setAdapter(adapter);
        }
        // Empty text binds the full lists themselves, so shownNumbers is numbers again and fullPos
        // equals position.
        if (text.equals("")) {
            shownNumbers = numbers;
            adapter = new LotSerialAdapter(deposerilot.this, numbers, slTransRefs, expDates, serilotCodes, types, amounts, slRefs,dTransRefs, remainingAmounts, kAmounts, itemRefs, unitNames);
            serilotList.setAdapter(adapter);
        }
    }

    /**
     * Reads the row's amount field, applies the place-specific limits, stores the value in amounts
     * at the full-list position and then recomputes defaultQuantity from lineQuantity minus the
     * new total.
     */
    public void onAmountChanged(View v,final int position) {
        Double toplammiktar = 0.0;
        Double toplammiktar_kontrol = 0.0;

        EditText miktartex_tex = (EditText) v.findViewById(R.id.miktartex);
        // An empty field is treated as 0, so the parsing below never meets an empty string.
        if (miktartex_tex.getText().toString().trim().isEmpty()) {
            miktartex_tex.setText("0");
        }

        // Transfer Miktarı Kalan Miktardan fazla olamaz
        if (PrintSettings.getInstance().getSerialLotPlace().equals("3") || PrintSettings.getInstance().getSerialLotPlace().equals("4")) {
            // For places 3 and 4 the field is capped at kAmounts. For example, 7 typed against 5
            // remaining becomes 5 with a warning, and the capped value is what the later checks
            // use.
            if (Double.valueOf(miktartex_tex.getText().toString())>Double.valueOf(kAmounts.get(position))){
                miktartex_tex.setText(kAmounts.get(position));
                PrintSettings.showSnackbar(findViewById(android.R.id.content),"Transfer Miktarı Kalan Miktardan Fazla Olamaz.!", Snackbar.LENGTH_LONG);
            }
        }

        // toplammiktar_kontrol is the total as it would be with the new value: the sum of all
        // amounts, minus this row's old amount, plus the field's value.
        for (int i=0;i < numbers.size();i++) {
            toplammiktar_kontrol +=Double.valueOf(amounts.get(i));
        }
        toplammiktar_kontrol -= Double.valueOf(amounts.get(position));
        toplammiktar_kontrol += Double.valueOf(miktartex_tex.getText().toString());

        // Only place 4 rejects totals above lineQuantity. With lineQuantity 10, other rows summing
        // to 5 and 6 typed here, 10 - 11 < 0: the field is reset to 0, amounts is left unchanged
        // and the method returns.
        if (PrintSettings.getInstance().getSerialLotPlace().equals("4")) {

            if ((PrintSettings.lineQuantity - toplammiktar_kontrol)<0.0) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),"SeriLot Toplam Miktarı Ürün Satır Miktarını Aşıyor.!", Snackbar.LENGTH_LONG);
                miktartex_tex.setText("0");
                miktartex_tex.selectAll();
                return;
            }
        }

        amounts.set(position, miktartex_tex.getText().toString());

        for (int i=0;i < numbers.size();i++) {
            toplammiktar +=Double.valueOf(amounts.get(i));
        }

        // The adapter is set again so rows redraw with the new amount and defaultQuantity; the
        // selection is restored afterwards because it lives on the adapter.
        adapter.defaultQuantity=PrintSettings.lineQuantity- toplammiktar;
        serilotList.setAdapter(adapter);
        adapter.setSelectedPosition(position);
    }

    /**
     * Fills an empty row with as much as possible of the quantity held in the row button's tag. It
     * does nothing when the tag is 0 or the row already has an amount. Otherwise it stores the
     * smaller of the tag and kAmounts and sets defaultQuantity to what is left of the tag.
     */
    public void onSetAmountClick(View v,final int position) {
        Double defaultMiktar = 0.0;
        Double toplammiktar = 0.0;
        Button miktarayarlabutton_tex = (Button) v.findViewById(R.id.miktarayarlabutton);
        EditText miktartex_tex = (EditText) v.findViewById(R.id.miktartex);

        if (Double.valueOf(miktarayarlabutton_tex.getTag().toString())==0.0) {
            return;
        }

        // This defaultQuantity is overwritten in every branch below, but it stays in effect when
        // the method returns early because the row already has an amount.
        for (int i=0;i < numbers.size();i++) {
            toplammiktar +=Double.valueOf(amounts.get(i));
        }
        adapter.defaultQuantity=PrintSettings.lineQuantity - toplammiktar;

        Double sonnucmiktar = 0.0;
        if (Double.valueOf(amounts.get(position))>0.0) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content),"Transfer Miktarı Zaten Girilmiş.!", Snackbar.LENGTH_LONG);
            return;
        }

        // Kalan Miktar<Transfer Miktarı
        if (Double.valueOf(kAmounts.get(position))<Double.valueOf(miktarayarlabutton_tex.getTag().toString())){
            miktartex_tex.setText(kAmounts.get(position));
            amounts.set(position, kAmounts.get(position));
            sonnucmiktar=Double.valueOf(miktarayarlabutton_tex.getTag().toString()) - Double.valueOf(kAmounts.get(position));
            adapter.defaultQuantity=sonnucmiktar;
        }else if (Double.valueOf(kAmounts.get(position))>Double.valueOf(miktarayarlabutton_tex.getTag().toString())){
            sonnucmiktar = Double.valueOf(miktarayarlabutton_tex.getTag().toString());
            miktartex_tex.setText(sonnucmiktar.toString());
            amounts.set(position, sonnucmiktar.toString());
            adapter.defaultQuantity=0.0;
        }else {
            miktartex_tex.setText(kAmounts.get(position));
            amounts.set(position, kAmounts.get(position));
            sonnucmiktar=Double.valueOf(miktarayarlabutton_tex.getTag().toString()) - Double.valueOf(kAmounts.get(position));
            adapter.defaultQuantity = sonnucmiktar;
        }

        serilotList.setAdapter(adapter);
        adapter.setSelectedPosition(position);
    }

    /**
     * Sets the row's amount to "0" and gives that quantity back to defaultQuantity. For example,
     * lineQuantity 10 with amounts 4 and 3, clearing the 4, leaves 10 - 3 = 7. A row already at 0
     * is left alone.
     */
    public void onClearAmountClick(View v, final int position) {
        Double defaultMiktar = 0.0;
        Double toplammiktar = 0.0;
        EditText miktartex_tex = (EditText) v.findViewById(R.id.miktartex);
        Button miktarayarlabutton_tex = (Button) v.findViewById(R.id.miktarayarlabutton);

        if (Double.valueOf(amounts.get(position))==0.0) {
            return;
        }

        amounts.set(position, "0");

        //Kalan Miktarı ayarla
        for (int i=0;i < numbers.size();i++) {
            toplammiktar +=Double.valueOf(amounts.get(i));
        }
        adapter.defaultQuantity=PrintSettings.lineQuantity- toplammiktar;

        serilotList.setAdapter(adapter);
        adapter.setSelectedPosition(position);
    }

    public void saveAndFinish(){
        //Lotları Json Array şeklinde kaydediyor.
        JSONArray jArray = new JSONArray();
        // Writes one JSON object per row from the full lists, so rows hidden by a filter and rows
        // with a zero amount are saved too. The format matches what applySavedAmounts reads back.
        for (int i=0;i < slTransRefs.size();i++) {
            try {
                JSONObject jGroup = new JSONObject();
                jGroup.put("SLTRANSREF", slTransRefs.get(i));
                jGroup.put("DTRANSREF", dTransRefs.get(i));
                jGroup.put("SLREF", slRefs.get(i));
                jGroup.put("ITEMREF", itemRefs.get(i));

                jGroup.put("TMIKTAR", amounts.get(i));
                jGroup.put("SERILOTNOCODE", serilotCodes.get(i));
                jGroup.put("TIP", types.get(i));
                jGroup.put("EXPDATE", expDates.get(i));

                jArray.put(jGroup);
                // Runs after every row with the growing array, so the stored value ends up holding
                // every row whose puts succeeded. A row whose put throws is left out and reported
                // in a snackbar.
                PrintSettings.getInstance().setLineSerialLots(jArray);
            } catch (JSONException ex) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content),ex.getMessage(), Snackbar.LENGTH_LONG);
            }
        }

        // The caller receives RESULT_OK with keyName set to "serilottok" to know the lots were
        // stored.
        final Intent i = new Intent();
        i.putExtra("keyName","serilottok");
        setResult(RESULT_OK,i);
        finish();
    }

    public void onNewSerilotClick(){
        showNewSerilotDialog();
    }

    /**
     * Opens a dialog with an empty text field. Its OK button is handled by TextInputClickListener,
     * which receives the field, the ITEMREF value from getPageWidth and the SLTYPE value from
     * getPriceLabel. An exception while building the dialog is shown with its message, the line of
     * the first stack frame and the cause.
     */
    public void showNewSerilotDialog() {
        try {
            String merhaba = "";
            Calendar mcurrentTime = Calendar.getInstance();
            String strDateToday = String.valueOf(mcurrentTime.get(Calendar.YEAR));
            final String ItemRef = PrintSettings.getInstance().getPageWidth();
            final String SLTYPE = PrintSettings.getInstance().getPriceLabel();
            final String Code = merhaba.toString();

            final EditText input = new EditText(this);
            input.setText(Code);
            new AlertDialog.Builder(this)
                    .setTitle("Seri Lot")
                    .setView(input)
                    .setPositiveButton("Tamam", new TextInputClickListener(this, input, ItemRef, SLTYPE))
                    .setNegativeButton("Kapat", null)
                    .create()
                    .show();
            return;

        } catch (Exception e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Dikkat");
            alertDialogBuilder.setMessage("SerilotYeniAlyukle \n " + e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Tamam", null);
            AlertDialog alert = alertDialogBuilder.show();
            Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            alertButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Inserts one SERILOTN row for the given ITEMREF and SLTYPE, using Code as both CODE and NAME.
     * The creation and modification stamps both take today's date in dd.MM.yyyy form and the
     * current hour, minute and second. A reply without "Error:" calls onSerilotInserted.
     */
    public void insertSerilot(String Code, String ItemRef, String SLTYPE) {
        //Bugünkü tarihi alıyoruz.
        Calendar mcurrentTime = Calendar.getInstance();
        String year = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int min = mcurrentTime.get(Calendar.MINUTE);
        int sec = mcurrentTime.get(Calendar.SECOND);
        int msec = mcurrentTime.get(Calendar.MILLISECOND);
        String seconTime = String.valueOf(msec);
        String strDateToday = String.format("%1$02d",day) + "." + String.format("%1$02d",(month + 1)) + "." + year;

        String boslukEtiket = PrintSettings.getInstance().getBlankLabel();
        String underEtiket = PrintSettings.getInstance().getAppDb();
        String boslukSon = PrintSettings.getInstance().getBlankSuffix();
        String boslukBas = PrintSettings.getInstance().getBlankPrefix();
        String altEtiket = "<#><#>" + underEtiket + "<#><#><#>";

        // Kullanıcının girdiği kod SQL metnine girmeden önce tırnakları kaçırılıyor.
        String safeCode = Code == null ? null : Code.replace("'", "''");

        String SqlQuery = "";
        SqlQuery += "INSERT INTO " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN (ITEMREF, SLTYPE, CODE, NAME, STATE, SITEID, RECSTATUS, ORGLOGICREF, WFSTATUS, ORGLOGOID,CAPIBLOCK_CREATEDBY, CAPIBLOCK_CREADEDDATE, CAPIBLOCK_CREATEDHOUR, CAPIBLOCK_CREATEDMIN, CAPIBLOCK_CREATEDSEC,CAPIBLOCK_MODIFIEDBY, CAPIBLOCK_MODIFIEDDATE, CAPIBLOCK_MODIFIEDHOUR, CAPIBLOCK_MODIFIEDMIN, CAPIBLOCK_MODIFIEDSEC,VARIANTREF, GROUPLOTNO) VALUES ('" + ItemRef + "','" + SLTYPE + "','" + safeCode + "','" + safeCode + "','0','0','1','0','0','0','1','" + strDateToday + "','" + hour +"','" + min  + "','" + sec  + "','1','" + strDateToday + "','" + hour +"','" + min  + "','" + sec  + "','0',''); ";

        final SocketClient socketClient = new SocketClient();
        // Errors are handled as in loadSerilots: a dialog shows the message and nothing is
        // reloaded.
        socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
            @Override
            public void onError(String[] result) {
                if (result[0].equals("error")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(deposerilot.this);
                    alertDialogBuilder.setTitle("Hata");
                    alertDialogBuilder.setMessage(result[1]);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Tamam", null);

                    AlertDialog alert = alertDialogBuilder.show();
                    Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    alertButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                }

            }

            @Override
            public void onSuccess(String[] result) {
                if (result[0].equals("ok")) {
                    if (result[1].contains("Error:")){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(deposerilot.this);
                        alertDialogBuilder.setTitle("Hata");
                        alertDialogBuilder.setMessage(result[1]);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("Tamam", null);

                        AlertDialog alert = alertDialogBuilder.show();
                        Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        alertButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
                    }else{
                        onSerilotInserted();
                    }
                }
            }
        });
    }

    /**
     * Reloads through loadSerilots. The new reply replaces every list, so amounts entered here but
     * not yet saved by saveAndFinish give way to stored and previously saved values.
     */
    public void onSerilotInserted(){
        PrintSettings.showSnackbar(findViewById(android.R.id.content),"Yeni Serilot Oluşturuldu.", Snackbar.LENGTH_LONG);
        loadSerilots();
    }


}
