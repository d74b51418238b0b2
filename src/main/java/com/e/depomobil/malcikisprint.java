/*
 * Loads the lines of one shipment slip from a server, lists them for editing, and sends a label
 * print request for them. The slip id comes from PrintSettings' bar value type, and every server
 * exchange goes through SocketClient with the "Sqlquery" command. In onCreate, loadFisData sends a
 * multi-statement query. Its success callback hands the JSON reply to parseData, which fills
 * eleven parallel row lists and the label design arrays, then attaches the adapter. The menu's
 * print button runs showLabelChooser, then sendPrintRequest. Those two share reportNames,
 * reportIds and selectedIndex, and read quantities, which updateQuantity may have edited.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.adapter.PrintSettings;
import app.adapter.ShipmentPrintAdapter;
import app.adapter.SocketClient;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class malcikisprint extends AppCompatActivity
{
    public ProgressDialog progressDialog;
    public SwipeMenuListView listView;
    public ShipmentPrintAdapter adapter;

    /**
     * The eleven lists are parallel: index i in each one describes list row i. parseData clears
     * and appends to all of them in the same order, and the adapter is built over these same list
     * objects, so any change must keep their sizes equal.
     */
    public List<String> transIds     = new ArrayList<String>();
    public List<String> itemRefs    = new ArrayList<String>();
    public List<String> barcodes     = new ArrayList<String>();
    public List<String> codes        = new ArrayList<String>();
    public List<String> names        = new ArrayList<String>();
    public List<String> units        = new ArrayList<String>();
    public List<String> shippedAmounts = new ArrayList<String>();
    public List<String> quantities   = new ArrayList<String>();
    public List<String> trackTypes   = new ArrayList<String>();
    public List<String> printCounts  = new ArrayList<String>();
    public List<String> warehouses   = new ArrayList<String>();

    /**
     * These arrays stay null until a reply with Table3 arrives, and index i of one matches index i
     * of the other. showLabelChooser relies on its exception handler to catch the null case.
     */
    public String[] reportNames = null;
    public String[] reportIds   = null;
    /**
     * Index into reportNames and reportIds. It is reset to 0 each time the chooser opens and read
     * by sendPrintRequest.
     */
    public int selectedIndex    = 0;

    public malcikisprint()
    {
        Integer.valueOf(0);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The inflated menu carries the yazdirbutton item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.malcikisyazdirmenu,menu);

        // show icons in the overflow menu
        if(menu instanceof MenuBuilder)
        {
            ((MenuBuilder)menu).setOptionalIconsVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Returning true consumes the back key after closing the activity, so the default key
        // handling does not run again.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            super.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode,keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        // The up arrow, enabled in onCreate, closes the screen the same way as the back key.
        if(id == android.R.id.home)
        {
            finish();
            super.onBackPressed();
            return true;
        }
        else if(id == R.id.yazdirbutton)
        {
            // Print only opens the label chooser; the request itself is sent from the dialog's
            // positive button.
            showLabelChooser();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @SuppressLint({"SourceLockedOrientationActivity","WrongViewCast","ResourceType"})
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_malcikisprint);
        // The screen is locked to portrait and kept on, and the window pans so a focused quantity
        // field stays visible above the soft keyboard.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        progressDialog = new ProgressDialog(this);
        getSupportActionBar().setTitle("RDYS Mal Çıkış Yazdırma");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The dialog cannot be cancelled by the user; sendPrintRequest shows it and only the
        // SocketClient callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Yazdırma");
        progressDialog.setMessage("Etiket Yazdırılıyor\nLütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        listView = findViewById(R.id.malcikisprintlist);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This acts only when the clicked row view itself carries the miktartex id, and
                // then copies that row's text into quantities.
                if(view.getId() == R.id.miktartex)
                {
                    updateQuantity(view,position);
                }
            }
        });

        // Loading starts at once, so the list fills asynchronously when the server reply arrives.
        loadFisData();
    }

    public void loadFisData()
    {
        // The slip id used in every WHERE clause below. When it is empty, nothing is queried, the
        // list stays empty and reportNames stays null.
        String barValType = PrintSettings.getInstance().getBarValueType();

        if(barValType.equals(""))
            return;

        PrintSettings.getInstance().getBlankLabel();
        String FontUnder   = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();

        // header string, not sent with the query
        String alias = "<#><#>" + FontUnder + "<#><#><#>";

        String Sqlstr = "";
        Sqlstr += "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..KMCFIS WHERE ID='" + barValType + "'; ";
        // For each slip line, SIPMIKTAR is the remaining order amount AMOUNT minus SHIPPEDAMOUNT
        // from the ORFLINE row whose LOGICALREF equals the line's SIPREF. The table name is built
        // from ERP db + ".." + period prefix + "_ORFLINE". For example, AMOUNT 10 with
        // SHIPPEDAMOUNT 4 gives 6, and no matching order line gives '0'.
        Sqlstr += "SELECT TRANS.*, SIPMIKTAR=ISNULL((SELECT ISNULL((AMOUNT - SHIPPEDAMOUNT),'0') AS SIPMIKTAR FROM " + PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_ORFLINE WHERE LOGICALREF = TRANS.SIPREF),'0') FROM " + PrintSettings.getInstance().getAppDb() + "..KMCTRANS TRANS WHERE TRANS.FISREF='" + barValType + "'; ";
        Sqlstr += "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..DEPOSERILOT WHERE PLACE='3' AND FISREF='" + barValType + "'; ";
        Sqlstr += "SELECT * FROM " + PrintSettings.getInstance().getAppDb() + "..REPORTDESIGN WHERE REPTYPE='3'; ";

        SocketClient socketClient = new SocketClient();

        // Only replies whose first element is "ok" or "error" are acted on; any other status is
        // ignored.
        socketClient.connect(this, "Sqlquery", Sqlstr, new SocketClient.SocketCallback()
        {
            @Override
            public void onError(String[] hata)
            {
                if(hata[0].equals("error"))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(malcikisprint.this);
                    alertDialog.setTitle("Hata");
                    alertDialog.setMessage(hata[1]);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("Tamam",null);
                    AlertDialog alert = alertDialog.show();
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                }
            }

            @Override
            public void onSuccess(String[] result)
            {
                String  contains ="Error:";
                // The server reports SQL failures inside an "ok" reply, so the payload text is
                // checked for "Error:" before it is parsed.
                if(result[0].equals("ok"))
                {
                    if(result[1].contains(contains))
                    {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(malcikisprint.this);
                        alertDialog.setTitle("Hata");
                        alertDialog.setMessage(result[1]);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Tamam",null);
                        AlertDialog alert = alertDialog.show();
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                    }
                    else
                    {
                        parseData(result[1]);
                    }
                }
            }
        });
    }

    public void parseData(String mJson)
    {
        // The adapter is created before the lists are cleared and refilled, and it receives the
        // same list fields, so it shows whatever they hold afterwards.
        adapter = new ShipmentPrintAdapter(this, transIds, itemRefs, barcodes, codes, names, units, shippedAmounts, quantities, trackTypes, printCounts, warehouses);

        transIds.clear();
        itemRefs.clear();
        barcodes.clear();
        codes.clear();
        names.clear();
        units.clear();
        quantities.clear();
        shippedAmounts.clear();
        trackTypes.clear();
        printCounts.clear();
        warehouses.clear();

        // This first pass only checks that the reply is JSON with a DATA object. If not, the
        // adapter is refreshed over the now-empty lists and the method returns without attaching
        // it.
        try
        {
            JSONObject jObjectcont = new JSONObject(mJson);
            JSONObject jdata = jObjectcont.getJSONObject("DATA");
        }
        catch(Exception e)
        {
            adapter.notifyDataSetChanged();
            return;
        }

        try
        {
            JSONObject jObject = new JSONObject(mJson);

            if(jObject.has("DATA"))
            {
                JSONObject jdata = jObject.getJSONObject("DATA");

                if(jdata.has("Table1"))
                {
                    JSONArray jArray1 = jdata.getJSONArray("Table1");

                    if(jArray1 != null)
                    {
                        for(int a = 0; a < jArray1.length(); a++)
                        {
                            JSONObject Objectget = jArray1.getJSONObject(a);

                            // getString throws if a key is missing, so every one of these fourteen
                            // columns must be present, or the whole load ends in the catch dialog.
                            // replace turns a JSON null, read as the text "null", into an empty
                            // string.
                            String TRANSID   = Objectget.getString("ID").replace("null", "");
                            String ITEMREF   = Objectget.getString("ITEMREF").replace("null", "");
                            String BARCODE   = Objectget.getString("BARCODE").replace("null", "");
                            String CODE      = Objectget.getString("CODE").replace("null", "");
                            String NAME      = Objectget.getString("NAME").replace("null", "");
                            String BIRIM     = Objectget.getString("BIRIM").replace("null", "");
                            String BIRIMREF  = Objectget.getString("BIRIMREF").replace("null", "");
                            String BSETREF   = Objectget.getString("BSETREF").replace("null", "");
                            String MIKTAR    = Objectget.getString("MIKTAR").replace("null", "");
                            String SIPMIKTAR = Objectget.getString("SIPMIKTAR").replace("null", "");
                            String TRACKTYPE = Objectget.getString("TRACKTYPE").replace("null", "");
                            String FISREF    = Objectget.getString("FISREF").replace("null", "");
                            String SIPREF    = Objectget.getString("SIPREF").replace("null", "");
                            String AMBAR     = Objectget.getString("AMBAR").replace("null", "");

                            transIds.add(TRANSID);
                            itemRefs.add(ITEMREF);
                            barcodes.add(BARCODE);
                            codes.add(CODE);
                            names.add(NAME);
                            units.add(BIRIM);
                            quantities.add(MIKTAR);
                            shippedAmounts.add(SIPMIKTAR);
                            trackTypes.add(TRACKTYPE);
                            // Each row starts with a print count of "0"; nothing in this class
                            // changes it.
                            printCounts.add("0");
                            warehouses.add(AMBAR);
                        }
                    }
                }

                if(jdata.has("Table3"))
                {
                    JSONArray jArray1 = jdata.getJSONArray("Table3");

                    if(jArray1 != null)
                    {
                        // The arrays are reallocated on every parse, sized to the Table3 row
                        // count, so an empty Table3 leaves zero-length arrays and the chooser
                        // reports no labels.
                        reportNames = new String[jArray1.length()];
                        reportIds   = new String[jArray1.length()];

                        for(int a = 0; a < jArray1.length(); a++)
                        {
                            JSONObject Objectget = jArray1.getJSONObject(a);
                            String sREPID   = Objectget.getString("ID").replace("null", "");
                            String sREPNAME = Objectget.getString("REPNAME").replace("null", "");

                            reportIds[a]   = sREPID;
                            reportNames[a] = sREPNAME;
                        }
                    }
                }

                // The adapter is attached only after both tables are read, so rows and label
                // designs come from the same reply.
                listView.setAdapter(adapter);
            }
        }
        catch(Exception ex)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(malcikisprint.this);
            alertDialog.setTitle("Dikkat");
            // The message combines the exception text, the line number of the first stack frame
            // and the cause, to help locate the failing field.
            alertDialog.setMessage("FişPrintYukleme " + ex.getMessage() + "\n" + ex.getStackTrace()[0].getLineNumber() + "\n" + ex.getCause());
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Tamam", null);
            AlertDialog alert12 = alertDialog.show();
            alert12.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    public void updateQuantity(View rootView, final int position)
    {
        // The row's EditText text replaces the quantity at this position. That value is what
        // sendPrintRequest sends as MIKTAR for the row.
        EditText edittextquantity = rootView.findViewById(R.id.miktartex);

        quantities.set(position, edittextquantity.getText().toString());
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    public void showLabelChooser()
    {
        try
        {
            // reportNames is null until a reply with Table3 is parsed. The resulting exception is
            // caught below, so "never loaded" and "zero designs" show the same snackbar.
            int reportCount = reportNames.length;

            if (reportCount == 0)
            {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Etiket Listesi Bulunamadı.!", Snackbar.LENGTH_LONG);
                return;
            }
        }
        catch (Exception ex)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Etiket Listesi Bulunamadı.!", Snackbar.LENGTH_LONG);
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(malcikisprint.this);
        alertDialog.setTitle("Etiket Listesi");

        // the list opens with the first label checked
        selectedIndex = 0;
        // Checked item 0 matches the reset above. Each tap only updates selectedIndex, and the
        // dialog stays open until a button is pressed.
        alertDialog.setSingleChoiceItems(reportNames, 0, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface diaInterface, int i)
            {
                selectedIndex = i;
            }
        });

        alertDialog.setPositiveButton("Yazdır", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface diaInterface, int i)
            {
                // The request uses the selectedIndex current at the moment Yazdır is pressed.
                sendPrintRequest();
            }
        });

        // A null listener means cancelling just closes the dialog without sending anything.
        alertDialog.setNegativeButton("İptal", null);

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public void sendPrintRequest()
    {
        String terminalno = "";

        // printer terminal number from the settings file
        try
        {
            // The settings file lives under the app's external files directory. If it cannot be
            // opened, the exception message is shown and terminalno stays empty, so the check
            // below also stops the request.
            org.ini4j.BasicProfile ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            try
            {
                // Any exception while reading or cleaning the termno key leaves the terminal
                // number empty instead of aborting.
                terminalno = ini.get("setting","termno").replace("null","");
            }
            catch(Exception ex)
            {
                terminalno = "";
            }
        }
        catch (Exception ex)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), ex.getMessage(), Snackbar.LENGTH_LONG);
        }

        // Without a terminal number no request is sent and the progress dialog is never shown.
        if (terminalno.equals(""))
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ayarlardan Yazıcı Terminal No Seçiniz.!", Snackbar.LENGTH_LONG);
            return;
        }

        // The spinner appears before the body is built and stays up until a SocketClient callback
        // dismisses it.
        progressDialog.show();
        PrintSettings.getInstance().getBlankLabel();
        String FontUnder   = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        PrintSettings.getInstance().getBlankNote();

        // header string, not sent with the request
        String alias = "<#><#>" + FontUnder + "<#><#><#>malcikisetiketyazdir<#><#>" + PrintSettings.getInstance().getErpDb() + "<#>" + PrintSettings.getInstance().getFirmPrefix() + "<#>" + PrintSettings.getInstance().getPeriodPrefix() + "<#>";

        final String[] sqlstr = {""};

        JSONArray array = new JSONArray();

        // Builds one JSON object per row, in list order, pairing each row's TRANSID with its
        // edited MIKTAR. All objects share the chosen REPID and the same slip id used by
        // loadFisData. For example, two rows with selectedIndex 1 give two objects that both carry
        // reportIds[1]. With no rows, Data is an empty array and the request is still sent.
        for(int i = 0; i < transIds.size(); i++ )
        {
            try
            {
                JSONObject gp = new JSONObject();
                gp.put("TERMNO", terminalno);
                gp.put("TYPE",   "3");
                gp.put("REPID",  reportIds[selectedIndex]);
                gp.put("FISID",  PrintSettings.getInstance().getBarValueType());
                gp.put("TRANSID",transIds.get(i));
                gp.put("MIKTAR", quantities.get(i));
                gp.put("SESREF", PrintSettings.getInstance().getUserCode());

                array.put(gp);
            }
            catch(JSONException e)
            {
                // A row that fails to serialise is reported and skipped, while the remaining rows
                // are still added.
                PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
            }
        }

        try
        {
            // The request body is a single object {"Data":[...]}, sent with the same "Sqlquery"
            // command as the load query.
            JSONObject gs = new JSONObject();
            gs.put("Data", array);

            sqlstr[0] += gs.toString();
        }
        catch(JSONException e)
        {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
        }

        SocketClient socketClient = new SocketClient();

        socketClient.connect(this, "Sqlquery", sqlstr[0],new SocketClient.SocketCallback()
        {
            @Override
            public void onError(String[] hata)
            {
                // The spinner is dismissed first, whatever the error status, so it never stays up
                // after a failed send.
                progressDialog.dismiss();
                if(hata[0].equals("error"))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(malcikisprint.this);
                    alertDialog.setTitle("Hata");
                    alertDialog.setMessage(hata[1]);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("Tamam", null);
                    AlertDialog alert = alertDialog.show();
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }

            @Override
            public void onSuccess(String[] result)
            {
                // As in the error path, the spinner is dismissed before the reply is inspected for
                // an "Error:" payload.
                progressDialog.dismiss();
                String  contains ="Error:";
                if(result[0].equals("ok"))
                {
                    if(result[1].contains(contains))
                    {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(malcikisprint.this);
                        alertDialog.setTitle("Hata");
                        alertDialog.setMessage(result[1]);
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Tamam",null);
                        AlertDialog alert = alertDialog.show();
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
                    }
                    else
                    {
                        // Success is reported only for an "ok" reply whose text does not contain
                        // "Error:"; other statuses just close the spinner.
                        PrintSettings.showSnackbar(findViewById(android.R.id.content), "Yazdırma Tamamlandı.", Snackbar.LENGTH_LONG);
                    }
                }
            }
        });
    }
}
