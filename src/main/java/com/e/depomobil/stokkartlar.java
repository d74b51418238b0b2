/*
 * Shows a searchable list of up to 500 active item cards queried from an ERP database through
 * SocketClient, and prints a product label for a chosen row on a Bluetooth label printer.
 * loadItems builds the SQL from the search box, the price settings in Ayar.ini and several
 * PrintSettings values. parseItems then fills thirteen parallel lists that share one index per row
 * and hands them to StockListAdapter. A row button runs either loadWarehouses, which shows
 * per-warehouse stock, or printLabel, which lays out the PrintLabel.Json design rows through
 * TextPacketWriter. When PrintSettings.getEtkHeight() is "1", onResume connects the printer named
 * in Ayar.ini and onPause tears that connection down again.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PrintSettings;
import app.adapter.SocketClient;
import app.adapter.StockListAdapter;
import app.net.encode.TextPacketWriter;
import app.net.sender.PacketSender;
import app.net.stream.BluetoothPort;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import org.ini4j.Wini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class stokkartlar extends AppCompatActivity {

    // Özel Değişkenler
    public ListView listView;
    /**
     * Search box. loadItems reads its text for the filter, the scanner result writes into it, and
     * parseItems empties and refocuses it after every load.
     */
    public EditText searchText;

    /**
     * Rebuilt on every parseItems call from the thirteen item lists below.
     */
    public StockListAdapter adapter;

    /**
     * Shared port taken from BluetoothPort.getInstance in connectPrinter; onPause calls disconnect
     * on it while the label flag is "1".
     */
    public BluetoothPort btManager;
    /**
     * Created anew at the start of each printLabel call, so no form commands carry over from an
     * earlier label.
     */
    public TextPacketWriter printer;
    /**
     * Set to each bonded device in turn while connectPrinter scans, so afterwards it holds the
     * last device visited, which is not necessarily the one connected.
     */
    public BluetoothDevice selectedDevice;
    /**
     * Runs the PacketSender started after a successful connect; onPause interrupts it if it is
     * still alive and drops the reference.
     */
    public Thread connectThread;
    /**
     * Listens for ACL connect and disconnect broadcasts. onResume registers it and onPause sets it
     * back to null after unregistering, so a later pause does not try to unregister it a second
     * time.
     */
    public BroadcastReceiver bluetoothReceiver;
    /**
     * Bluetooth name of the label printer, read from the [Printername] section of Ayar.ini in
     * onResume; connectPrinter does nothing while it is empty.
     */
    public String printerName ="";

    // Malzeme Verileri
    public List<String> itemRefs = new ArrayList<>();
    /**
     * Parallel lists: entry n of each list describes the item shown at list position n. They must
     * be cleared and appended together, as parseItems does, because loadWarehouses and printLabel
     * index them with the clicked position.
     */
    public List<String> barcodes = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String>  units = new ArrayList<>();
    public List<String>  unitRefs = new ArrayList<>();
    public List<String>  unitSetRefs = new ArrayList<>();
    public List<String>  trackTypes = new ArrayList<>();
    /**
     * FIILISTOK column: the on-hand quantity in the warehouse whose number comes from
     * PrintSettings.getHeaderText(), or '0' when there is no row.
     */
    public List<String>  onHandAmounts = new ArrayList<>();
    /**
     * FIYAT already formatted with the pattern #,##0.00 in the default locale; printLabel parses
     * this text back to split it into the Lira and Kuruş parts.
     */
    public List<String>  prices = new ArrayList<>();
    /**
     * FKOT column: the creation date of the chosen price list row as dd/mm/yy text (SQL Server
     * CONVERT style 3), or empty.
     */
    public List<String>  expiryStartDates = new ArrayList<>();
    /**
     * FKDT column: the modification date of the same price row in the same format; the F.D.Tarihi
     * label row prefers it over FKOT.
     */
    public List<String>  expiryEndDates = new ArrayList<>();
    /**
     * Holds "TR" when the item's ORIGIN or PRODCOUNTRY is TR or tr, and an empty string otherwise.
     */
    public List<String>  originCountries = new ArrayList<>();

    @SuppressLint({"SourceLockedOrientationActivity","WrongViewCast","ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stokkartlar);
        // Portrait orientation is fixed and the screen is kept on; adjustPan shifts the window so
        // the focused search field stays visible above the keyboard.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Değişkenleri Hazırla
        ProgressDialog Loadingprogress= new ProgressDialog(this);

        // Başlık Oluştur
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Malzeme Kartları");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Özel Değişkenlere Findviewbid Yap
        listView = findViewById(R.id.printlist);
        searchText = findViewById(R.id.stokaramatex);

        // Editextte Keyboard'daki Tamam Tuşunu Yakala
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Tamam tuşuna basıldığında yapılacak işlemler.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput switches the keyboard's visibility, which closes it here
                    // because it is open while the user types.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    //Malzemeleri Yükle
                    try {
                        loadItems();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // Listview Item Tıklama Olayı
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long viewid = view.getId();
                if (viewid==R.id.depotoplambutton)
                {
                    //Depo Miktar Sorgusu
                    try {
                        // position indexes itemRefs to pick which item's warehouse totals are
                        // queried.
                        loadWarehouses(position);
                    } catch  (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                if (viewid==R.id.yazbutton)
                {
                    //Yazdıra tıklarsa
                    if (!PrintSettings.getInstance().getReady())
                    {
                        return;
                    }

                    //Seçili Malzemeyi Etiket Yazdır
                    printLabel(position);
                }

            }
        });

        //Malzemeleri Yükle
        try {
            // The first load runs as soon as the views are wired, with whatever the search box
            // holds at that point.
            loadItems();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //Stok Barkodu Okutma Butonu Olayı
        Button stokbarokubutton_bttn = findViewById(R.id.stokbarokubutton);
        // The scanner runs as its own activity under request code 0, and onActivityResult picks up
        // its answer.
        stokbarokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Barkod okuyucu aktivitesini açmak için bir Intent oluşturun
                Intent barcodereaderEkran = new Intent(stokkartlar.this, barcodereader.class);

                // Aktiviteyi sonuç beklenerek başlatın
                startActivityForResult(barcodereaderEkran, 0);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // connectPrinter also uses request code 0, for the Bluetooth enable request. Only data
        // carrying keyName "readerok" is treated as a scan here, so other results fall through.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Intent pdf = data;
                if (pdf != null && "readerok".equals(pdf.getStringExtra("keyName"))) {
                    searchText = findViewById(R.id.stokaramatex);
                    // The search text is taken from PrintSettings.getFontName(), and the list is
                    // then reloaded with that text as the filter.
                    searchText.setText(PrintSettings.getInstance().getFontName());

                    //Malzemeleri Yükle
                    try {
                        loadItems();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    // Geri Tuşuna basıldı
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the label flag "1", a non-cancelable spinner covers the screen while it finishes.
        // The Bluetooth disconnect itself happens in onPause, which finishing leads to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PrintSettings.getInstance().getEtkHeight().equals("1"))
            {
                ProgressDialog BtConnectProgress= new ProgressDialog(this);
                BtConnectProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                BtConnectProgress.setMessage("Bluetooth Bağlantı Kapatılıyor...");
                BtConnectProgress.setCancelable(false);
                BtConnectProgress.show();
            }

            finish();
            super.onBackPressed();
            return true;
        }
        // Every key except back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            if (PrintSettings.getInstance().getEtkHeight().equals("1"))
            {
                ProgressDialog BtConnectProgress= new ProgressDialog(this);
                BtConnectProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                BtConnectProgress.setMessage("Bluetooth Bağlantı Kapatılıyor...");
                BtConnectProgress.setCancelable(false);
                BtConnectProgress.show();
            }

            finish();
            super.onBackPressed();
            return true;
        }
        // Menu items other than home keep the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown runs only in label mode, because onResume sets up the connection and receiver
        // only under the same flag.
        if (PrintSettings.getInstance().getEtkHeight().equals("1")) {
            try {
                if (btManager != null) {
                    btManager.disconnect();
                }
                if (bluetoothReceiver != null) {
                    // One unregisterReceiver call removes both filter registrations made in
                    // onResume.
                    unregisterReceiver(bluetoothReceiver);
                    bluetoothReceiver = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                if (connectThread != null) {
                    if (connectThread.isAlive()) {
                        // Interrupting the sender thread ends the send loop started by
                        // BluetoothConnectTask; the reference is cleared so the next resume starts
                        // a fresh one.
                        connectThread.interrupt();
                        connectThread = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The label mode outlives a pause while Bluetooth is on, so onResume connects the printer again. Closing
        // the screen ends it, and so does a pause with Bluetooth off, as when its enable request is shown.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (isFinishing() || bluetooth == null || !bluetooth.isEnabled()) PrintSettings.getInstance().setEtkHeight("");
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            //Printer
            File settingfile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
            Wini settings = new Wini(settingfile);
            Object printerneme = settings.get("Printername", "name");

            printerName = String.valueOf(printerneme);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Bluetooth Hazıralama
        if (PrintSettings.getInstance().getEtkHeight().equals("1")) {

            if (!printerName.equals(""))
            {
                // connectPrinter starts an asynchronous connect. The receiver below is registered
                // whether or not a matching device was found.
                connectPrinter();

                // Bluetooth bağlantı durumunu takip eden BroadcastReceiver oluşturun

                bluetoothReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // Only a disconnect event shows anything. Any ACL disconnect broadcast
                        // reaches this receiver, and the dialog's Bağlan button reruns
                        // connectPrinter.
                        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                            // Bağlantı kuruldu
                        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                            // Bağlantı kesildi
                            new AlertDialog.Builder(stokkartlar.this)
                                    .setTitle("Error") // Başlık
                                    .setMessage("Bluetooth Bağlantısı Yok!") // Mesaj
                                    .setNegativeButton("Bağlan", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            connectPrinter();
                                        }
                                    })
                                    .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show(); // Diyalogu göster
                        }
                    }
                };

                // BroadcastReceiver'ı kaydedin
                IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
                // The same receiver is registered once for each action, using two filters.
                registerReceiver(bluetoothReceiver, filter1);
                IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                registerReceiver(bluetoothReceiver, filter2);
            }
        }

    }

    // Malzemeleri Yükle
    public void loadItems() throws InterruptedException{

        // Price priority and order start at "0". If a key is missing and get returns null, calling
        // replace throws, and the empty catch keeps "0"; an empty value also becomes "0". For
        // example, stokfiyatoncelik=2 with no stokfiyatsiralama gives PRIORITY=2 and ORDERNR=0 in
        // the price subqueries.
        String stokfiyatoncelik="0",stokfiyatsiralama="0";
        // Stok Fiyat Önceliği Yükleme işlemi
        try {
            File settingfile = new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
            Wini settings = new Wini(settingfile);

            try {stokfiyatoncelik = settings.get("setting", "stokfiyatoncelik").replace("null","0"); } catch(Exception e){}
            try {stokfiyatsiralama = settings.get("setting", "stokfiyatsiralama").replace("null","0"); } catch(Exception e){}

            if (stokfiyatoncelik.equals(""))
            {
                stokfiyatoncelik="0";
            }
            if (stokfiyatsiralama.equals(""))
            {
                stokfiyatsiralama="0";
            }

            // Both values are also stored in PrintSettings. An IOException on the ini file leaves
            // both at "0" and only prints the message.
            PrintSettings.getInstance().ignoreValue10(stokfiyatoncelik);
            PrintSettings.getInstance().ignoreValue11(stokfiyatsiralama);
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
        }

        PrintSettings.getInstance().getBlankLabel();
        String TaslakAltlar = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String blank = "<#><#>" + TaslakAltlar + "<#><#><#>";


        // JSON Data Çek
        String sqlfiltre="";
        searchText = findViewById(R.id.stokaramatex);
        if (!searchText.getText().equals(""))
        {
            // The filter matches the text anywhere in the item code or name, or an exact barcode
            // in the _UNITBARCODE table. Each single quote is doubled so the text stays inside the
            // SQL string literal; for example, O'K becomes O''K.
            sqlfiltre+= " AND (ITEM.CODE LIKE '%"+searchText.getText().toString().replace("'", "''")+"%' OR ITEM.NAME LIKE '%"+searchText.getText().toString().replace("'", "''")+"%') OR ITEM.LOGICALREF=(SELECT ITEMREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE BARCODE='"+searchText.getText().toString().replace("'", "''")+"') ";
        }

        String SqlQuery="";

        // getHeaderText supplies the warehouse number for the on-hand subquery. An empty value
        // becomes -1 so the INVENNO comparison still receives a number.
        String stokambarno = PrintSettings.getInstance().getHeaderText();
        if (stokambarno.equals("")){stokambarno="-1";}

        // With PrintSettings.connectionTimeout empty, items are filtered by the search text and
        // card type 22 is excluded. Otherwise the search filter is not applied, and only items
        // whose _SERILOTN CODE equals that value are returned.
        if (PrintSettings.connectionTimeout.equals("")){
            SqlQuery+="SELECT TOP 500 ";
            SqlQuery+="ITEM.LOGICALREF AS ITEMREF, ";
            SqlQuery+="ITEM.CODE AS CODE, ";
            SqlQuery+="ITEM.NAME AS NAME, ";
            SqlQuery+="ITEM.TRACKTYPE AS TRACKTYPE, ";
            SqlQuery+="ITEM.UNITSETREF AS BSETREF, ";
            SqlQuery+="ITEM.ORIGIN AS ORIGIN, ";
            SqlQuery+="ITEM.PRODCOUNTRY AS PRODCOUNTRY, ";
            // Every derived column is wrapped in ISNULL, so a missing row comes back as '0' or ''
            // instead of null. The price and both of its dates come from the newest (highest
            // LOGICALREF) price row with ACTIVE = 0 for the main unit of the item's unit set, at
            // the configured priority and order.
            SqlQuery+="FIILISTOK = ISNULL((SELECT ONHAND FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getStockPrefix() +"_GNTOTST WHERE INVENNO="+stokambarno+" AND STOCKREF=ITEM.LOGICALREF),'0'), ";
            SqlQuery+="BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), ";
            SqlQuery+="BIRIM = ISNULL((SELECT TOP 1 CODE FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), ";
            SqlQuery+="BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0'), ";
            SqlQuery+="FIYAT = ISNULL((SELECT TOP 1 PRICE FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_PRCLIST WHERE CARDREF=ITEM.LOGICALREF AND ACTIVE = 0 AND PRIORITY="+stokfiyatoncelik+" AND ORDERNR="+stokfiyatsiralama+"AND UOMREF =(SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ORDER BY LOGICALREF DESC),'0'), ";
            // CONVERT style 3 returns the date as dd/mm/yy text, which printLabel prints
            // unchanged.
            SqlQuery+="FKOT = ISNULL((SELECT TOP 1 CONVERT(varchar,CAPIBLOCK_CREADEDDATE,3) AS FKOT FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_PRCLIST WHERE CARDREF=ITEM.LOGICALREF AND ACTIVE = 0 AND PRIORITY="+stokfiyatoncelik+" AND ORDERNR="+stokfiyatsiralama+" AND UOMREF =(SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ORDER BY LOGICALREF DESC),''), ";
            SqlQuery+="FKDT = ISNULL((SELECT TOP 1 CONVERT(varchar,CAPIBLOCK_MODIFIEDDATE,3)AS FKDT FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_PRCLIST WHERE CARDREF=ITEM.LOGICALREF AND ACTIVE = 0 AND PRIORITY="+stokfiyatoncelik+" AND ORDERNR="+stokfiyatsiralama+" AND UOMREF =(SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ORDER BY LOGICALREF DESC),'') ";
            // Only this branch appends sqlfiltre, so the search box matters only while
            // connectionTimeout is empty.
            SqlQuery+="FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM WHERE ITEM.ACTIVE='0' AND ITEM.CARDTYPE<>'22' "+sqlfiltre;
        }
        else
        {
            SqlQuery+="SELECT TOP 500 ";
            SqlQuery+="ITEM.LOGICALREF AS ITEMREF, ";
            SqlQuery+="ITEM.CODE AS CODE, ";
            SqlQuery+="ITEM.NAME AS NAME, ";
            SqlQuery+="ITEM.TRACKTYPE AS TRACKTYPE, ";
            SqlQuery+="ITEM.UNITSETREF AS BSETREF, ";
            SqlQuery+="ITEM.ORIGIN AS ORIGIN, ";
            SqlQuery+="ITEM.PRODCOUNTRY AS PRODCOUNTRY, ";
            SqlQuery+="FIILISTOK = ISNULL((SELECT ONHAND FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getStockPrefix() +"_GNTOTST WHERE INVENNO="+stokambarno+" AND STOCKREF=ITEM.LOGICALREF),'0'), ";
            SqlQuery+="BARCODE = ISNULL((SELECT TOP 1 BARCODE FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITBARCODE WHERE LINENR=1 AND ITEMREF=ITEM.LOGICALREF),''), ";
            SqlQuery+="BIRIM = ISNULL((SELECT TOP 1 CODE FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),''), ";
            SqlQuery+="BIRIMREF = ISNULL((SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF),'0'), ";
            SqlQuery+="FIYAT = ISNULL((SELECT TOP 1 PRICE FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_PRCLIST WHERE CARDREF=ITEM.LOGICALREF AND ACTIVE = 0 AND PRIORITY="+stokfiyatoncelik+" AND ORDERNR="+stokfiyatsiralama+"AND UOMREF =(SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ORDER BY LOGICALREF DESC),'0'), ";
            SqlQuery+="FKOT = ISNULL((SELECT TOP 1 CONVERT(varchar,CAPIBLOCK_CREADEDDATE,3) AS FKOT FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_PRCLIST WHERE CARDREF=ITEM.LOGICALREF AND ACTIVE = 0 AND PRIORITY="+stokfiyatoncelik+" AND ORDERNR="+stokfiyatsiralama+"AND UOMREF =(SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ORDER BY LOGICALREF DESC),''), ";
            SqlQuery+="FKDT = ISNULL((SELECT TOP 1 CONVERT(varchar,CAPIBLOCK_MODIFIEDDATE,3) AS FKDT FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_PRCLIST WHERE CARDREF=ITEM.LOGICALREF AND ACTIVE = 0 AND PRIORITY="+stokfiyatoncelik+" AND ORDERNR="+stokfiyatsiralama+"AND UOMREF =(SELECT TOP 1 LOGICALREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_UNITSETL WHERE MAINUNIT='1' AND UNITSETREF=ITEM.UNITSETREF) ORDER BY LOGICALREF DESC),'') ";
            // The serial or lot code is compared with CODE in the period's _SERILOTN table to pick
            // item references.
            SqlQuery+="FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getFirmPrefix() + "_ITEMS ITEM WHERE ITEM.ACTIVE='0' AND ITEM.LOGICALREF IN(SELECT ITEMREF FROM "+ PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getPeriodPrefix() + "_SERILOTN WHERE CODE='"+ PrintSettings.connectionTimeout +"') ";
        }

        // Servere bağlan.
        SocketClient client = new SocketClient();
        // The query is sent asynchronously and the callbacks run later. A server-side SQL failure
        // arrives as a successful reply whose body text contains "Error:", so the body is checked
        // before parsing.
        client.connect(this,"Sqlquery",SqlQuery,new SocketClient.SocketCallback() {
            @Override
            public void onSuccess(String[] res) {
                // Mesaj 0 dan başlıyor
                // 0 ->Gelen Kaynak
                // 1 ->Gelen Mesaj
                if (res[0].equals("ok"))
                {
                    if (res[1].contains("Error:"))
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(stokkartlar.this);
                        dialog.setTitle("Hata");
                        dialog.setMessage(res[1]);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("Tamam", null);
                        AlertDialog alert = dialog.show();
                        Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        // getButton is called only after show, because the dialog's buttons exist
                        // only once it is shown; the OK button then gets a small icon.
                        okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    else
                    {
                        //Malzemeleri Listeye Ekleyek
                        parseItems(res[1]);
                    }

                }

            }
            @Override
            public void onError(String[] res) {
                // Transport failures show the message from res[1]. Any other status in res[0] is
                // ignored without a message.
                if (res[0].equals("error"))
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(stokkartlar.this);
                    dialog.setTitle("Hata");
                    dialog.setMessage(res[1]);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Tamam", null);
                    AlertDialog alert = dialog.show();
                    Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });
    }

    // Malzeme Listesini Adapter'e Yükle
    public void parseItems(String jsonstring)
    {

        // The adapter receives the same list objects that are cleared and refilled below. It is
        // attached to the ListView only after the loop finishes.
        adapter = new StockListAdapter(stokkartlar.this, itemRefs, barcodes, codes, names, units, unitRefs, unitSetRefs, trackTypes, onHandAmounts, prices, expiryStartDates, expiryEndDates, originCountries);

        itemRefs.clear();
        barcodes.clear();
        codes.clear();
        names.clear();
        units.clear();
        unitRefs.clear();
        unitSetRefs.clear();
        trackTypes.clear();
        onHandAmounts.clear();
        prices.clear();
        expiryStartDates.clear();
        expiryEndDates.clear();
        originCountries.clear();

        JSONObject jObjectcont;
        JSONArray jArray;
        try{
            // This first pass only checks that the body holds a DATA object. If it does not, for
            // example with a non-JSON body, the search box is reset, a not-found snackbar appears,
            // and the lists stay cleared.
            jObjectcont = new JSONObject(jsonstring);
            JSONObject jobjectstring= jObjectcont.getJSONObject("DATA");

        }
        catch(Exception e)
        {
            searchText.setText("");
            searchText.clearFocus();
            searchText.requestFocus();

            //Yok Sayılan Malzeme
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", Snackbar.LENGTH_LONG);
            return;
        }

        try
        {
            jObjectcont = new JSONObject(jsonstring);
            jObjectcont = jObjectcont.getJSONObject("DATA");
            // Table holds one JSON object per result row of the query.
            jArray = jObjectcont.getJSONArray("Table");

            if (jArray != null) {
                for (int i=0;i<jArray.length();i++)
                {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // replace removes the text "null" anywhere in the value, which turns a JSON
                    // null (read by getString as "null") into an empty string.
                    String ITEMREF=jObject.getString("ITEMREF").replace("null","");
                    String BARCODE=jObject.getString("BARCODE").replace("null","");
                    String CODE=jObject.getString("CODE").replace("null","");
                    String NAME=jObject.getString("NAME").replace("null","");
                    String BIRIM=jObject.getString("BIRIM").replace("null","");
                    String BIRIMREF=jObject.getString("BIRIMREF").replace("null","");
                    String BSETREF=jObject.getString("BSETREF").replace("null","");
                    String TRACKTYPE=jObject.getString("TRACKTYPE").replace("null","");
                    String FIILISTOK=jObject.getString("FIILISTOK").replace("null","");
                    String FIYAT=jObject.getString("FIYAT").replace("null","");
                    String FKOT=jObject.getString("FKOT").replace("null","");
                    String FKDT=jObject.getString("FKDT").replace("null","");
                    String ORIGIN=jObject.getString("ORIGIN").replace("null","");
                    String PRODCOUNTRY=jObject.getString("PRODCOUNTRY").replace("null","");

                    itemRefs.add(ITEMREF);
                    barcodes.add(BARCODE);
                    codes.add(CODE);
                    names.add(NAME);
                    units.add(BIRIM);
                    unitRefs.add(BIRIMREF);
                    unitSetRefs.add(BSETREF);
                    trackTypes.add(TRACKTYPE);
                    onHandAmounts.add(FIILISTOK);


                    // The price is parsed and reformatted with grouping and two decimals in the
                    // default locale. For example, 1234.5 becomes 1,234.50 in an English locale or
                    // 1.234,50 in a Turkish one. Text that is not a number throws and ends in the
                    // catch below.
                    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                    double tutar = Double.valueOf(FIYAT);
                    FIYAT =decimalFormat.format(tutar);

                    prices.add(FIYAT);
                    expiryStartDates.add(FKOT);
                    expiryEndDates.add(FKDT);
                    // Origin Kontrol
                    String OriginValue ="";
                    // A TR or tr in either origin column marks the row "TR"; any other value
                    // stores an empty string.
                    if (ORIGIN.equals("TR") || ORIGIN.equals("tr"))
                    {
                        OriginValue ="TR";
                    }
                    if (PRODCOUNTRY.equals("TR") || PRODCOUNTRY.equals("tr"))
                    {
                        OriginValue ="TR";
                    }
                    originCountries.add(OriginValue);
                }
            }


            // Attaching the adapter after the loop shows the whole new result at once.
            listView.setAdapter(adapter);

            // The search box is emptied and refocused so the next scan or typed code starts from a
            // blank field.
            searchText.setText("");
            searchText.clearFocus();
            searchText.requestFocus();

        }
        catch (Exception er2)
        {
            // A parse failure shows the exception message, the line number of its first stack
            // frame and its cause, followed by the same not-found snackbar.
            AlertDialog.Builder diloge = new AlertDialog.Builder(this);
            diloge.setTitle("Dikkat");
            diloge.setMessage("StokKartYukleme "+er2.getMessage()+"\n"+er2.getStackTrace()[0].getLineNumber()+"\n"+er2.getCause());
            diloge.setCancelable(false);
            diloge.setPositiveButton("Tamam", null);
            AlertDialog alert = diloge.show();
            Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

            //Yok Sayılan Malzeme
            PrintSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", Snackbar.LENGTH_LONG);

            searchText.setText("");
            searchText.clearFocus();
            searchText.requestFocus();

            return;
        }
    }

    // Seçilen Butonun Etiketi Kaydedilip Ekran Kapatılıyor
    public void urunlistesecbutton(View v)
    {
        try {
            Button b=(Button) v;

            // The clicked button's tag is stored as the label size, and the screen closes with
            // RESULT_OK and keyName "stokkartok" for the caller. A button without a tag throws,
            // and the empty catch leaves the screen open.
            PrintSettings.getInstance().setLabelSize(b.getTag().toString());

            Intent output = new Intent();
            output.putExtra("keyName","stokkartok");
            setResult(RESULT_OK, output);

            finish();

        }catch (Exception er){}
    }

    /**
     * Lists every warehouse of the firm and division from PrintSettings (getFirmNumber and
     * getFooterText) with the summed on-hand quantity of the item at position. The quantity comes
     * from the _STINVTOT table, read WITH(NOLOCK) so the query takes no shared locks. SUM over no
     * rows gives null, which ISNULL turns into '0'.
     */
    public void loadWarehouses(int position) throws InterruptedException{

        // JSON Data Çek
        PrintSettings.getInstance().getBlankLabel();
        String TaslakAltlar = PrintSettings.getInstance().getAppDb();
        PrintSettings.getInstance().getBlankSuffix();
        PrintSettings.getInstance().getBlankPrefix();
        String blank = "<#><#>" + TaslakAltlar + "<#><#><#>";

        // getFooterText supplies the division number compared with DEPO.DIVISNR.
        String isyerino=PrintSettings.getInstance().getFooterText();

        String SqlQuery = "";
        SqlQuery+="SELECT ";
        SqlQuery+="DEPO.NR AS NR, ";
        SqlQuery+="DEPO.NAME AS NAME, ";
        SqlQuery+="MIKTAR=ISNULL((SELECT SUM(ONHAND) FROM "+  PrintSettings.getInstance().getErpDb() + ".." + PrintSettings.getInstance().getStockPrefix() + "_STINVTOT WITH(NOLOCK) WHERE (INVENNO =DEPO.NR) AND (STOCKREF = '"+itemRefs.get(position).toString()+"')),'0') ";
        // Warehouses come from L_CAPIWHOUSE in LOGICALREF order, so the dialog lines follow that
        // order.
        SqlQuery+="FROM "+  PrintSettings.getInstance().getErpDb() + "..L_CAPIWHOUSE DEPO Where DEPO.FIRMNR='"+  PrintSettings.getInstance().getFirmNumber() + "' AND DEPO.DIVISNR='"+ isyerino +"' ORDER BY DEPO.LOGICALREF ASC ";


        // Servere bağlan.
        SocketClient client = new SocketClient();
        client.connect(this,"Sqlquery",SqlQuery,new SocketClient.SocketCallback() {
            @Override
            public void onSuccess(String[] res) {
                // Mesaj 0 dan başlıyor
                // 0 ->Gelen Kaynak
                // 1 ->Gelen Mesaj
                if (res[0].equals("ok"))
                {
                    if (res[1].contains("Error:"))
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(stokkartlar.this);
                        dialog.setTitle("Hata");
                        dialog.setMessage(res[1]);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("Tamam", null);
                        AlertDialog alert = dialog.show();
                        Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                    }
                    else
                    {
                        //Depo Miktarlarını Göster
                        String depolar = "";
                        try {
                            // Each warehouse row becomes one line in the form NR, NAME: MIKTAR,
                            // for example 1, Main: 12.5. A JSON error replaces the whole text with
                            // the exception message, which the dialog then shows.
                            JSONArray jArray = new JSONObject(res[1]).getJSONObject("DATA").getJSONArray("Table");
                            for (int i = 0; i < jArray.length(); i++) {
                                depolar += jArray.getJSONObject(i).getString("NR") + ", " + jArray.getJSONObject(i).getString("NAME") + ": " + jArray.getJSONObject(i).getString("MIKTAR") + "\n";
                            }
                        } catch (JSONException e) {
                            depolar = e.getMessage();
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(stokkartlar.this);
                        dialog.setTitle("Depo Miktarları");
                        dialog.setMessage(depolar);
                        dialog.setPositiveButton("Tamam", null);
                        dialog.show();
                    }

                }

            }
            @Override
            public void onError(String[] res) {
                if (res[0].equals("error"))
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(stokkartlar.this);
                    dialog.setTitle("Hata");
                    dialog.setMessage(res[1]);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Tamam", null);
                    AlertDialog alert = dialog.show();
                    Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                }
            }
        });

    }

    //FILREPRINT
    public void printLabel(int position) {

        // Builds one label for the item at position. It reads the design rows, then the printer
        // size and paper settings, adds print commands for each design row, and sends the form
        // with printForm. A failure while reading the design or building any row shows a dialog
        // and returns before printForm, so a partly built label is never sent.
        String jsonstring="";

        // Dizilerimiz
        List<String> ETK_SIRANO = new ArrayList<String>();
        List<String> ETK_TIP = new ArrayList<String>();
        List<String> ETK_KONUM = new ArrayList<String>();
        List<String> ETK_VALUE = new ArrayList<String>();
        List<String> ETK_HIZA = new ArrayList<String>();
        List<String> ETK_FONT = new ArrayList<String>();
        List<String> ETK_FONT_BOLD = new ArrayList<String>();
        List<String> ETK_FONT_UNDER = new ArrayList<String>();
        List<String> ETK_FONT_TERS = new ArrayList<String>();
        List<String> ETK_FONT_B = new ArrayList<String>();
        List<String> ETK_BARKODTYPE = new ArrayList<String>();
        List<String> ETK_BARH = new ArrayList<String>();
        List<String> ETK_BARW = new ArrayList<String>();
        List<String> ETK_BARMODUL = new ArrayList<String>();
        List<String> ETK_BARVALTIP = new ArrayList<String>();
        List<String> ETK_TOP = new ArrayList<String>();
        List<String> ETK_WIDTH = new ArrayList<String>();
        List<String> ETK_LEFT = new ArrayList<String>();
        List<String> ETK_HEIGHT = new ArrayList<String>();

        /// Yazdırma Tasarımı Açma
        try {
            // Dahili
            String mPath = getExternalFilesDir(null).getAbsolutePath();
            File filelabel = new File(mPath, "RdysMobil/PrintLabel.Json");

            FileInputStream fin = new FileInputStream(filelabel);
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader myReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String aDataRow = "";
            while ((aDataRow = myReader.readLine()) != null) {
                // Lines are joined without separators, so line breaks inside the file are dropped
                // before JSON parsing.
                jsonstring += aDataRow;
            }
            myReader.close();
            fin.close();
        }
        catch (Exception e) {
            AlertDialog.Builder dlg=new AlertDialog.Builder(this);
            dlg.setTitle("Dikkat");
            dlg.setMessage("FilreRead "+"\n"+e.getMessage());
            dlg.setCancelable(false);
            dlg.setPositiveButton("Tamam",null);
            AlertDialog alert = dlg.show();
            Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);

            return;
        }

        // Yazı Yok Ya Sa Boş
        if (jsonstring.equals(""))
        {
            AlertDialog.Builder dlg=new AlertDialog.Builder(this);
            dlg.setTitle("Dikkat");
            dlg.setMessage("Yazdırma Tasarımı Bulunamadı.");
            dlg.setCancelable(false);
            dlg.setPositiveButton("Tamam",null);
            AlertDialog alert = dlg.show();
            Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);
            return;
        }

        // Yazdırma Tasarımı Satırlarını Dizide Tutali
        JSONArray jArray;
        try {
            jArray = new JSONArray(jsonstring);
            // Dizileri Hazırla
            int i=0;
            // Each list first gets one empty slot per design row, so the set calls below always
            // have an index to write to.
            while (i < jArray.length()) {
                ETK_SIRANO.add("");
                ETK_TIP.add("");
                ETK_KONUM.add("");
                ETK_VALUE.add("");
                ETK_HIZA.add("");
                ETK_FONT.add("");
                ETK_FONT_BOLD.add("");
                ETK_FONT_UNDER.add("");
                ETK_FONT_TERS.add("");
                ETK_FONT_B.add("");
                ETK_BARKODTYPE.add("");
                ETK_BARH.add("");
                ETK_BARW.add("");
                ETK_BARMODUL.add("");
                ETK_BARVALTIP.add("");
                ETK_TOP.add("");
                ETK_WIDTH.add("");
                ETK_LEFT.add("");
                ETK_HEIGHT.add("");
                i++;
            }
            // Json Verileriyle Diziyi Doldur
            jArray = new JSONArray(jsonstring);
            for (i=0; i<jArray.length(); i++)
            {
                JSONObject jObject = jArray.getJSONObject(i);

                // Each field keeps its raw text. SIRANO turns a JSON null into "0"; the other
                // fields turn it into empty text.
                ETK_SIRANO.set(i,jObject.getString("SIRANO").replace("null","0"));
                ETK_TIP.set(i,jObject.getString("TIP").replace("null",""));
                ETK_KONUM.set(i,jObject.getString("KONUM").replace("null",""));
                ETK_VALUE.set(i,jObject.getString("VALUE").replace("null",""));
                ETK_HIZA.set(i,jObject.getString("HIZA").replace("null",""));
                ETK_FONT.set(i,jObject.getString("FONT").replace("null",""));
                ETK_FONT_BOLD.set(i,jObject.getString("FONT_BOLD").replace("null",""));
                ETK_FONT_UNDER.set(i,jObject.getString("FONT_UNDER").replace("null",""));
                ETK_FONT_TERS.set(i,jObject.getString("FONT_TERS").replace("null",""));
                ETK_FONT_B.set(i,jObject.getString("FONT_B").replace("null",""));
                ETK_BARKODTYPE.set(i,jObject.getString("BARKODTYPE").replace("null",""));
                ETK_BARH.set(i,jObject.getString("BARH").replace("null",""));
                ETK_BARW.set(i,jObject.getString("BARW").replace("null",""));
                ETK_BARMODUL.set(i,jObject.getString("BARMODUL").replace("null",""));
                ETK_BARVALTIP.set(i,jObject.getString("BARVALTIP").replace("null",""));
                ETK_TOP.set(i,jObject.getString("TOP").replace("null",""));
                ETK_WIDTH.set(i,jObject.getString("WIDTH").replace("null",""));
                ETK_LEFT.set(i,jObject.getString("LEFT").replace("null",""));
                ETK_HEIGHT.set(i,jObject.getString("HEIGHT").replace("null",""));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();

            AlertDialog.Builder dlg=new AlertDialog.Builder(this);
            dlg.setTitle("Dikkat");
            dlg.setMessage("DataRead "+"\n"+e1.getMessage());
            dlg.setCancelable(false);
            dlg.setPositiveButton("Tamam",null);
            AlertDialog alert = dlg.show();
            Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);

            return;
        }

        // Güncel Tarih Çek
        java.util.Calendar mcurrentTime = java.util.Calendar.getInstance();
        String Printyear = String.valueOf(mcurrentTime.get(Calendar.YEAR));
        int Printmonth = mcurrentTime.get(Calendar.MONTH) + 1;
        int Printday = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        // Today's date as dd.MM.yyyy with zero padding; for example, day 5 of March gives 05.03.
        // followed by the year. The F.D.Tarihi row rebuilds the same text as its last fallback.
        String printerdate = String.format("%1$02d", Printday) + "." + String.format("%1$02d", Printmonth) + "." + Printyear;
        // Printtext stays empty throughout, so the comparisons with it below test for an empty
        // value, and the Boş Satır row prints it as empty text.
        String Printtext = "";
        String Param_PRINTTEXT = "";
        // These parameters live outside the row loop, so a row whose font or alignment matches
        // none of the known names keeps the values of the previous row.
        Integer Param_PRINTY=0;
        String Param_HIZA = "";
        Integer Param_PRINTLEFT =0;
        Integer Param_FONTTYPE =0;
        Integer Param_FONTHEIGHT =0;
        Integer Param_FONTKARAKTER =0;
        Integer Param_FONTBOFSET =0;
        Integer Param_FONTHEIGHTB =0;
        String Param_Printerpaper ="";
        Integer Param_ANDROIDFONT =0;
        Integer Param_ANDROIDFONTB =0;
        Integer Param_ANDROIDFONTBB =0;
        Integer Param_BARW =0;

        // Printere Yolyala
        try {
            // windows-1254 is the character encoding the writer uses for the text sent to the
            // printer.
            printer=new TextPacketWriter("windows-1254");
        }
        catch (Exception e1) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), e1.getMessage(), Snackbar.LENGTH_LONG);
            return;
        }

        Integer Param_Printerwidth;
        // 38 mm is the label height used when Ayar.ini cannot be read. Form sizes are sent at 8
        // dots per mm, so 38 mm becomes 304 dots.
        Integer EtiketYükseklik_mm=38;

        // Printer ayarlarını oku
        try {
            // Dahili
            String mPath = getExternalFilesDir(null).getAbsolutePath();
            File settingfile = new File(mPath, "RdysMobil/Ayar.ini");
            Wini settings = new Wini(settingfile);

            //Printer Ayarları İçin
            Object printerwid = settings.get("Printerwidth", "name");
            // Ini values are read as text and parsed as integers. If get returns null, the
            // resulting "null" text becomes "0", so a missing Printerheight gives a 0 mm form
            // height.
            Param_Printerwidth = Integer.valueOf(String.valueOf(printerwid).replace("null", "0"));
            Object printerH = settings.get("Printerheight", "name");
            //Printer Ayarları İçin
            EtiketYükseklik_mm = Integer.valueOf(String.valueOf(printerH).replace("null", "0"));
            Object papertype = settings.get("Printerpaper", "value");
            // The paper type is kept as text and matched against the known paper names for each
            // row.
            Param_Printerpaper = String.valueOf(papertype).replace("null","0");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Etiketimiz Satırlarda Fıllreye Gidiyor - Yazı Satırları
        for (int i = 0; i < ETK_SIRANO.size(); i++)
        {
            try
            {
                //Konum Verileri
                //Top Verileri
                String[] TOPStr=new String[0];
                TOPStr = ETK_TOP.get(i).split("#");
                if(TOPStr.length==0 ) {TOPStr=new String[1];TOPStr[0]="0";TOPStr[1]="0";}
                //Sol Verileri
                String[] LEFTStr=new String[0];
                LEFTStr = ETK_LEFT.get(i).split("#");
                if(LEFTStr.length==0 ) {LEFTStr=new String[1];LEFTStr[0]="0";LEFTStr[1]="0";}
                //Genişlik Verileri
                String[] WIDTHStr=new String[0];
                WIDTHStr = ETK_WIDTH.get(i).split("#");
                if(WIDTHStr.length==0 ) {WIDTHStr=new String[1];WIDTHStr[0]="0";WIDTHStr[1]="0";}
                //Yükseklik Verileri
                String[] HEIGHTStr = new String[0];
                HEIGHTStr = ETK_HEIGHT.get(i).split("#");
                if (HEIGHTStr.length == 0) {
                    HEIGHTStr = new String[1];
                    HEIGHTStr[0] = "0";
                    HEIGHTStr[1] = "0";
                }

                //Yazı Tipi Verileri
                String[] TIP = new String[0];
                TIP = ETK_TIP.get(i).split("#");
                if (TIP.length == 0) {
                    TIP = new String[1];
                }
                String[] KONUM = new String[0];
                KONUM = ETK_KONUM.get(i).split("#");
                int konumlenght= KONUM.length;
                String[] VALUE = new String[0];
                VALUE = ETK_VALUE.get(i).split("#");
                if (VALUE.length == 0) {
                    VALUE = new String[1];
                }
                String[] HIZA = new String[0];
                HIZA = ETK_HIZA.get(i).split("#");
                if (HIZA.length == 0) {
                    HIZA = new String[1];
                }
                String[] FONT = new String[0];
                FONT = ETK_FONT.get(i).split("#");
                if (FONT.length == 0) {
                    FONT = new String[1];
                }
                String[] FONT_BOLD = new String[0];
                FONT_BOLD = ETK_FONT_BOLD.get(i).split("#");
                int font_boldlenght= FONT_BOLD.length;
                String[] FONT_UNDER = new String[0];
                FONT_UNDER = ETK_FONT_UNDER.get(i).split("#");
                int font_underlenght= FONT_UNDER.length;
                String[] FONT_TERS = new String[0];
                FONT_TERS = ETK_FONT_TERS.get(i).split("#");
                int ters_lenght= FONT_TERS.length;
                String[] FONT_B = new String[0];
                FONT_B = ETK_FONT_B.get(i).split("#");
                int font_b_lenght= FONT_B.length;
                //Barkod Type Verileri
                String[] BARKODTYPE = new String[0];
                BARKODTYPE = ETK_BARKODTYPE.get(i).split("#");
                if (BARKODTYPE.length == 0) {
                    BARKODTYPE = new String[1];
                }
                String[] BARH = new String[0];
                BARH = ETK_BARH.get(i).split("#");
                if (BARH.length == 0) {
                    BARH = new String[1];
                    BARH[0] = "30";
                    BARH[1] = "30";
                }
                String[] BARW = new String[0];
                BARW = ETK_BARW.get(i).split("#");
                int barw= BARW.length;

                String[] BARMODUL = new String[0];
                BARMODUL = ETK_BARMODUL.get(i).split("#");
                if (BARMODUL.length == 0) {
                    BARMODUL = new String[1];
                    BARMODUL[0] = "30";
                    BARMODUL[1] = "30";
                }
                String[] BARVALTIP = new String[0];
                BARVALTIP = ETK_BARVALTIP.get(i).split("#");
                if (BARVALTIP.length == 0) {
                    BARVALTIP = new String[1];
                }

                //Dizileri Noktalama Bittikten Kontrol
                //Hiza
                if (HIZA[1].equals("Sol")) {
                    // The alignment names map to 0 left, 1 centre and 2 right for
                    // setJustification. Any other value keeps the earlier Param_HIZA; while that
                    // is still empty, Integer.valueOf throws and the label is abandoned.
                    Param_HIZA = "0";
                } else if (HIZA[1].equals("Orta")) {
                    Param_HIZA = "1";
                } else if (HIZA[1].equals("Sağ")) {
                    Param_HIZA = "2";
                }

                // Etiket alanı (sol, yükseklik ve genişlik 8 nokta/mm)
                printer.setForm(Integer.valueOf(LEFTStr[0]) * 8, 0, 0, Integer.valueOf(EtiketYükseklik_mm) * 8, Integer.valueOf(WIDTHStr[0]) * 8, 1);

                //Metinleri Yazı Sağa Sola Yasla
                printer.setJustification(Integer.valueOf(Param_HIZA));

                //Etiket Tipi
                if(Param_Printerpaper.equals("Aralıklı Etiket"))
                {
                    // Gapped label stock selects media 1, and plain paper or an empty setting
                    // selects media 2. Any other text, including "0" from a missing key, leaves
                    // the media unset.
                    printer.setMedia(1);
                }else if(Param_Printerpaper.equals("Düz Kagıt"))
                {
                    printer.setMedia(2);
                }
                else if(Param_Printerpaper.equals(Printtext))
                {
                    printer.setMedia(2);
                }

                // Windows-1254 karakter seti
                printer.setCountry("WINDOWS-1254");

                // The FontB sizes raise the text by 50 dots; resetting the offset first keeps it
                // from carrying into a later non-FontB row.
                Param_FONTBOFSET = 0;

                //Font Seçildi
                if (FONT[1].equals("Font(1)")) {
                    printer.setMagnify(1, 1);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 24;
                    // Characters per line come from the second WIDTH part. WIDTH "50#100" gives
                    // 100 / 1.6666 = 60.002, truncated to 60, for Font(1), or 100 / 3.3333 = 30
                    // for Font(2). The larger sizes use fixed counts.
                    Param_FONTKARAKTER = (int) (Integer.valueOf(WIDTHStr[1]) / Double.valueOf("1.6666"));
                    Param_ANDROIDFONT = 30;
                    Param_ANDROIDFONTB = 50;
                    Param_ANDROIDFONTBB = 43;
                    Param_BARW = 18;

                } else if (FONT[1].equals("Font(2)")) {
                    printer.setMagnify(2, 1);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 30;
                    Param_FONTKARAKTER = (int) (Integer.valueOf(WIDTHStr[1]) / Double.valueOf("3.3333"));

                    Param_ANDROIDFONT = 40;
                    Param_ANDROIDFONTB = 50;
                    Param_ANDROIDFONTBB = 45;
                    Param_BARW = 16;
                } else if (FONT[1].equals("Font(3)")) {
                    printer.setMagnify(2, 2);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 55;
                    Param_FONTKARAKTER = 24;
                    Param_ANDROIDFONT = 50;
                    Param_ANDROIDFONTB = 53;
                    Param_ANDROIDFONTBB = 46;
                    Param_BARW = 12;
                } else if (FONT[1].equals("Font(4)")) {
                    printer.setMagnify(3, 2);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 55;
                    Param_FONTKARAKTER = 16;
                    Param_ANDROIDFONT = 60;
                    Param_ANDROIDFONTB = 56;
                    Param_ANDROIDFONTBB = 47;
                    Param_BARW = 9;
                } else if (FONT[1].equals("Font(5)")) {
                    printer.setMagnify(3, 3);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 80;
                    Param_FONTKARAKTER = 16;
                    Param_ANDROIDFONT = 70;
                    Param_ANDROIDFONTB = 59;
                    Param_ANDROIDFONTBB = 48;
                    Param_BARW = 7;
                } else if (FONT[1].equals("Font(6)")) {
                    printer.setMagnify(4, 3);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 80;
                    Param_FONTKARAKTER = 12;
                    Param_ANDROIDFONT = 80;
                    Param_ANDROIDFONTB = 62;
                    Param_ANDROIDFONTBB = 50;
                    Param_BARW = 4;
                } else if (FONT[1].equals("Font(7)")) {
                    printer.setMagnify(4, 4);
                    Param_FONTTYPE = 7;
                    Param_FONTHEIGHT = 100;
                    Param_FONTKARAKTER = 12;
                    Param_ANDROIDFONT = 90;
                    Param_ANDROIDFONTB = 65;
                    Param_ANDROIDFONTBB = 50;
                    Param_BARW = 1;
                }
                //FontB
                else if (FONT[1].equals("FontB(1)")) {
                    // The FontB sizes use font type 4 with a 50-dot upward offset, so a row at TOP
                    // 10 mm prints at 80 − 50 = 30 dots.
                    printer.setMagnify(1, 1);
                    Param_FONTTYPE = 4;
                    Param_FONTHEIGHT = 50;
                    Param_FONTKARAKTER = 18;
                    Param_FONTBOFSET = 50;
                    Param_ANDROIDFONT = 100;
                    Param_ANDROIDFONTB = 68;
                    Param_ANDROIDFONTBB = 51;
                    Param_BARW = -2;
                } else if (FONT[1].equals("FontB(2)")) {
                    printer.setMagnify(2, 1);
                    Param_FONTTYPE = 4;
                    Param_FONTHEIGHT = 50;
                    Param_FONTKARAKTER = 9;
                    Param_FONTBOFSET = 50;
                    Param_ANDROIDFONT = 110;
                    Param_ANDROIDFONTB = 70;
                    Param_ANDROIDFONTBB = 53;
                    Param_BARW = -5;
                } else if (FONT[1].equals("FontB(3)")) {
                    printer.setMagnify(2, 2);
                    Param_FONTTYPE = 4;
                    Param_FONTHEIGHT = 80;
                    Param_FONTKARAKTER = 9;
                    Param_FONTBOFSET = 50;
                    Param_ANDROIDFONT = 120;
                    Param_ANDROIDFONTB = 72;
                    Param_ANDROIDFONTBB = 54;
                    Param_BARW = -8;
                } else if (FONT[1].equals("FontB(4)")) {
                    printer.setMagnify(3, 3);
                    Param_FONTTYPE = 4;
                    Param_FONTHEIGHT = 120;
                    Param_FONTKARAKTER = 6;
                    Param_FONTBOFSET = 50;
                    Param_ANDROIDFONT = 130;
                    Param_ANDROIDFONTB = 74;
                    Param_ANDROIDFONTBB = 56;
                    Param_BARW = -11;
                }
                int sayokmakamarası = 0;
                int ii = 0;
                if (i == 0) {
                    sayokmakamarası = 0;
                    ii = 0;
                    Param_PRINTY = 0;
                }

                //Yazıyı yaz
                if (TIP[1].equals("Tex")) {

                    // Free text prints only the first wrapped line; splitTextLines cuts it after
                    // Param_FONTKARAKTER characters.
                    Param_PRINTTEXT = String.valueOf(VALUE[0]);
                    List<String> satirlar = splitTextLines(Param_PRINTTEXT, Param_FONTKARAKTER);
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 - Param_FONTBOFSET, satirlar.get(0), 0);
                }
                //Boş Satır
                else if (TIP[1].equals("Boş Satır")) {
                    // A blank row still sends a text command, with empty text at the row's
                    // position.
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 - Param_FONTBOFSET, Printtext, 0);
                }
                //Stok Kodu
                else if (TIP[1].equals("Stok Kodu")) {
                    // Stok Kodu, Birim, Fiyat and Mensei print the item's stored text unchanged at
                    // TOP × 8 minus the font offset.
                    Param_PRINTTEXT = codes.get(position);
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 - Param_FONTBOFSET, Param_PRINTTEXT, 0);
                }
                //Stok Açıklaması
                else if (TIP[1].equals("Stok Açıklaması")) {
                    // The item name is printed on up to two lines: the first at TOP × 8 and the
                    // second Param_FONTHEIGHT dots lower, neither with the FontB offset. For
                    // example, Font(1) at TOP 10 puts them at 80 and 104 dots.
                    Param_PRINTTEXT = names.get(position);
                    List<String> satirlar = splitTextLines(Param_PRINTTEXT, Param_FONTKARAKTER);
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8, satirlar.get(0), 0);

                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 + Param_FONTHEIGHT, satirlar.get(1), 0);
                }
                //Birim
                else if (TIP[1].equals("Birim")) {
                    Param_PRINTTEXT = units.get(position);
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 - Param_FONTBOFSET, Param_PRINTTEXT, 0);
                }
                // FIYAT
                else if (TIP[1].equals("Fiyat")) {
                    Param_PRINTTEXT = prices.get(position);
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 - Param_FONTBOFSET, Param_PRINTTEXT, 0);
                }
                // Fiyat Lira Bölmesi
                else if (TIP[1].equals("Fiyat(Lira)")) {
                    Param_PRINTTEXT = prices.get(position);

                    if (Param_PRINTTEXT.equals(Printtext)) { // Fiyatımız tanımlı değil
                        // An empty price is treated as 0.00, which the steps below turn into 0 and
                        // format as zero.
                        Param_PRINTTEXT = "0.00";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                    // The stored price is turned back into a number by dropping dots and using the
                    // comma as the decimal point, which matches text with a dot for grouping and a
                    // comma for decimals. "1.234,50" becomes 1234.50, is formatted again and split
                    // at the comma into "1.234" and "50". Only the part before the comma is drawn,
                    // at x = WIDTH[0] × 8, with the Android font size of the chosen font.
                    double tutar = Double.valueOf(Param_PRINTTEXT.replace(".", "").replace(",", "."));
                    Param_PRINTTEXT = decimalFormat.format(tutar);
                    // 928,70 Bölelim
                    String[] dctutar = Param_PRINTTEXT.split(",");
                    if (dctutar.length == 0) {
                        dctutar = new String[1];
                        dctutar[0] = "0";
                        dctutar[1] = "00";
                    }

                    printer.printAndroidFont(dctutar[0], Integer.valueOf(WIDTHStr[0]) * 8, Param_ANDROIDFONT, Integer.valueOf(TOPStr[0]) * 8, 2);
                }
                // Fiyat Kuruş Bölmesi
                else if (TIP[1].equals("Fiyat(Kuruş)")) {
                    Param_PRINTTEXT = prices.get(position);
                    if (Param_PRINTTEXT.equals(Printtext)) { // Fiyatımız tanımlı değil
                        Param_PRINTTEXT = "0.00";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                    double tutar = Double.valueOf(Param_PRINTTEXT.replace(".", "").replace(",", "."));
                    Param_PRINTTEXT = decimalFormat.format(tutar);
                    // 928,70 Bölelim
                    String[] dctutar = Param_PRINTTEXT.split(",");
                    if (dctutar.length == 0) {
                        dctutar = new String[1];
                        dctutar[0] = "0";
                        dctutar[1] = "00";
                    }

                    // The Kuruş row draws the comma and the two decimals, for example ",50", at
                    // the x position computed from WIDTH[0].
                    printer.printAndroidFont("," + dctutar[1], Integer.valueOf(WIDTHStr[0]) * 8, Param_ANDROIDFONT, Integer.valueOf(TOPStr[0]) * 8, 2);
                }
                // F.D. Tarihi Yazma
                else if (TIP[1].equals("F.D.Tarihi")) {

                    // The date comes from expiryEndDates (FKDT). When that is empty it falls back
                    // to expiryStartDates (FKOT), and when both are empty to today's date.
                    Param_PRINTTEXT = expiryEndDates.get(position).toString();

                    if (Param_PRINTTEXT.equals(Printtext)) {
                        final String Param_PRINTTEXT1 = expiryStartDates.get(position).toString();
                        Param_PRINTTEXT = Param_PRINTTEXT1;
                    }
                    if (Param_PRINTTEXT.equals(Printtext)) { // Tarih yoksa bugünün tarihi
                        Param_PRINTTEXT = String.format("%1$02d", Printday) + "." + String.format("%1$02d", Printmonth) + "." + Printyear;
                    }

                    //Kodu Yaz
                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8, Param_PRINTTEXT, 0);
                }
                //Menşei Türkiye İse Yerli Üretim Logosu Basılıyor
                else if (TIP[1].equals("Yerli Üretim Logo")) {

                    Param_PRINTTEXT = originCountries.get(position);

                    // parseItems stores only "TR" or empty text in originCountries, so the logo
                    // prints exactly for rows marked TR; for other items this design row adds
                    // nothing.
                    if (Param_PRINTTEXT.equals("TR") || Param_PRINTTEXT.equals("TÜRKİYE") || Param_PRINTTEXT.equals("TURKIYE") || Param_PRINTTEXT.equals("türkiye")) { // Üreticimiz Türkiye

                        Bitmap Menseilogo = BitmapFactory.decodeResource(getResources(), R.drawable.yerlilogobmp40x15); // Yerli Logo
                        // The bundled bitmap is placed at x 0 and at the row's TOP converted to
                        // dots.
                        printer.printBitmap(Menseilogo, 0, Integer.valueOf(TOPStr[0]) * 8); // Resim Yazıdrma
                    }

                }
                // Menşei
                else if (TIP[1].equals("Mensei")) {
                    Param_PRINTTEXT = originCountries.get(position);

                    printer.printCPCLText(0, Param_FONTTYPE, 0, 0, Integer.valueOf(TOPStr[0]) * 8 - Param_FONTBOFSET, Param_PRINTTEXT, 0);
                }
                //BARKOD
                else if (TIP[1].equals("Barkod")) {
                    String BARKOD = "";
                    // EAN-AUTO chooses the symbology from the code's length. 12 or 13 characters
                    // print EAN13 from the first 12, 7 or 8 print EAN8 from the first 7, and any
                    // other length prints no barcode. For example, 1234567890128 prints as EAN13
                    // from 123456789012.
                    if (BARKODTYPE[1].equals("EAN-AUTO")) { // EAN-Auto 12-13 Hane Varsa ve 7-8 Hane Varsa

                        BARKOD = String.valueOf(VALUE[0]);
                        // BARVALTIP[0] "true" takes the item's barcode from the list instead of
                        // the fixed VALUE text; every symbology below follows the same rule.
                        if (BARVALTIP[0].equals("true")) { // Auto Kod
                            BARKOD = barcodes.get(position);
                        }
                        if (BARKOD.length() == 13 || BARKOD.length() == 12) {

                            BARKOD = BARKOD.substring(0, 12); // Kontrol hanesi atılıyor
                            printer.setCPCLBarcode(7, 0, 0);
                            // BARH[1] is the bar height passed to the printer, and the y position
                            // is TOP × 8.
                            printer.printCPCLBarcode(0, "EAN13", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD, 0);
                        }
                        if (BARKOD.length() == 8 || BARKOD.length() == 7) {
                            String BARKOD2 = "";
                            BARKOD2 = BARKOD.substring(0, 7);
                            printer.setCPCLBarcode(7, 0, 1);
                            printer.printCPCLBarcode(0, "EAN8", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD2, 0);
                            Param_PRINTY = Param_PRINTY + 40;
                        }
                    } else if (BARKODTYPE[1].equals("EAN8")) {
                        String BARKOD2 = "";
                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }
                        // Fixed EAN8 and EAN13 cut the code to 7 and 12 characters. A shorter code
                        // makes substring throw, which abandons the label through the catch below.
                        BARKOD2 = BARKOD.substring(0, 7);

                        printer.setCPCLBarcode(7, 0, 1);
                        printer.printCPCLBarcode(0, "EAN8", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD2, 0);
                    } else if (BARKODTYPE[1].equals("EAN13")) {
                        String BARKOD2 = "";
                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }
                        BARKOD2 = BARKOD.substring(0, 12);

                        printer.setCPCLBarcode(7, 0, 1);
                        printer.printCPCLBarcode(0, "EAN13", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD2, 0);
                    } else if (BARKODTYPE[1].equals("Codabar")) {
                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }
                        printer.setCPCLBarcode(7, 0, 1);
                        // Codabar, Code39, Code93 and Code128 send the full code without trimming,
                        // each under its own printer symbology name.
                        printer.printCPCLBarcode(0, "CODABAR", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD, 0);
                    } else if (BARKODTYPE[1].equals("Code39")) {
                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }
                        printer.setCPCLBarcode(7, 0, 1);
                        printer.printCPCLBarcode(0, "39", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD, 0);
                    } else if (BARKODTYPE[1].equals("Code93")) {
                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }
                        printer.setCPCLBarcode(7, 0, 1);
                        printer.printCPCLBarcode(0, "93", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD, 0);
                    } else if (BARKODTYPE[1].equals("Code128")) {
                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }
                        printer.setCPCLBarcode(7, 0, 1);
                        printer.printCPCLBarcode(0, "128", 2, 0, Integer.valueOf(BARH[1]), 0, Integer.valueOf(TOPStr[0]) * 8, BARKOD, 0);

                    } else if (BARKODTYPE[1].equals("QRCode")) {

                        BARKOD = String.valueOf(VALUE[0]);
                        if (BARVALTIP[0].equals("true")) {
                            BARKOD = barcodes.get(position);
                        }

                        // QR codes use BARMODUL[0] as the module size passed to
                        // printCPCL2DBarCode.
                        printer.printCPCL2DBarCode(0, "QRCODE", 0, Integer.valueOf(TOPStr[0]) * 8, Integer.valueOf(BARMODUL[0]), 0, 1, 0, BARKOD);
                    }
                    // Barcode settings are reset after each barcode row so they do not carry into
                    // the next row.
                    printer.resetCPCLBarcode();
                }
            }
            catch (Exception e) {
                // An exception in any design row shows its message and returns, so printForm is
                // never reached and nothing from this label is sent.
                try {
                    e.printStackTrace();
                    AlertDialog.Builder dlg=new AlertDialog.Builder(this);
                    dlg.setTitle("Dikkat");
                    dlg.setMessage("PrintLineLoad "+"\n"+e.getMessage()+"\n"+e.getStackTrace());
                    dlg.setCancelable(false);
                    dlg.setPositiveButton("Tamam",null);
                    AlertDialog alert = dlg.show();
                    Button okbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    okbutton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16,0,0,0);

                    return;
                }
                catch (Exception ee) {
                    new AlertDialog.Builder(this).setTitle("PrintText").setMessage(ee.getMessage()).show();
                    return;
                }
            }
        }

        try
        {
            // printForm sends the accumulated form. An encoding error is only logged; other errors
            // show their message in a dialog.
            printer.printForm();
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        catch (Exception ee) {
            new AlertDialog.Builder(this).setTitle("PrintText").setMessage(ee.getMessage()).show();
        }
    }

    // Resime Sığmadığı Satırları
    public List splitTextLines(String Param_PRINTTEXT, Integer Param_FONTKARAKTER)
    {
        // Returns four slots, of which only the first two can be filled. Characters are appended
        // one at a time over the first 500 positions; past the end of the text, substring throws
        // and nothing is added. When exactly Param_FONTKARAKTER characters have been gathered they
        // go to slot 0, and the rest, up to position 500, go to slot 1. For example, 30 characters
        // with a limit of 24 give the first 24 and the last 6. A limit of 0 or above 500 never
        // cuts, so everything lands in slot 0.
        List<String> ETK_OSFETRIGHT = new ArrayList<String>();
        ETK_OSFETRIGHT.add("");
        ETK_OSFETRIGHT.add("");
        ETK_OSFETRIGHT.add("");
        ETK_OSFETRIGHT.add("");

        String  StrValue="";
        Integer satirsay=0;
        for (int i = 0; i < 500; i++)
        {
            // Metin bittiğinde karakter eklenmez
            try {StrValue=StrValue+Param_PRINTTEXT.substring(i,(i+1));}catch (Exception e){StrValue=""+StrValue;}
            if ((i+1)==Param_FONTKARAKTER)
            {
                ETK_OSFETRIGHT.set((int) satirsay,StrValue);
                StrValue = "";
                satirsay=satirsay+1;
            }
        }
        ETK_OSFETRIGHT.set((int) satirsay,StrValue);
        if (ETK_OSFETRIGHT.size()==0){ETK_OSFETRIGHT.add("");ETK_OSFETRIGHT.add("");}
        return ETK_OSFETRIGHT;
    }
    // Printer Bağlantı Kontrolü
    public void connectPrinter() {

        // Nothing happens until onResume has read a non-empty printer name.
        if (printerName.equals(""))
                {
                    return;
                }

        btManager = BluetoothPort.getInstance();
        // The port is shared through getInstance, and its MAC filter is switched off before any
        // address check.
        btManager.SetMacFilter(false);

        try {

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                PrintSettings.showSnackbar(findViewById(android.R.id.content), "Bluetooth adapter Kapalı Yada Meşgul", Snackbar.LENGTH_LONG);
                return;
            }

            // A disabled adapter triggers the system enable request under request code 0;
            // onActivityResult reacts only to data carrying keyName "readerok". The bonded devices
            // are still scanned in the same call.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            // Every bonded device with a valid address whose name equals printerName starts its
            // own connect task. A device whose getName returns null throws, which ends the scan
            // with a snackbar.
            Set < BluetoothDevice > pairedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device: pairedDevices)
            {
                selectedDevice = device;
                if (btManager.isValidAddress(selectedDevice.getAddress()))
                {
                    if (selectedDevice.getName().equals(printerName)) {
                        connectDevice(selectedDevice);
                    }
                }

            }
        } catch (Exception ee) {
            PrintSettings.showSnackbar(findViewById(android.R.id.content), ee.getMessage(), Snackbar.LENGTH_LONG);
        }
    }
    public final void connectDevice(BluetoothDevice btDev) {
        // The connect runs off the main thread through BluetoothConnectTask, so the UI stays
        // responsive while the socket opens.
        BluetoothConnectTask task = new BluetoothConnectTask();

        task.execute(btDev);
    }
    public class BluetoothConnectTask extends AsyncTask<BluetoothDevice, Void, Integer> {
        /**
         * Created in the constructor so the dialog exists before onPreExecute shows it on the UI
         * thread.
         */
        public final ProgressDialog progressDialog;

        public BluetoothConnectTask() {
            progressDialog = new ProgressDialog(stokkartlar.this);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Bluetooth Bağlantı Yapılıyor...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(BluetoothDevice...params) {
            try {
                // Runs on a background thread: 0 means connected, and -1 means connect threw
                // IOException.
                btManager.connect(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success, a PacketSender runs on its own thread, kept in connectThread so onPause
            // can interrupt it. On failure, an error dialog is shown instead.
            if (result == 0) {
                PacketSender sender = new PacketSender();
                connectThread = new Thread(sender);
                connectThread.start();
            } else {

                progressDialog.dismiss();
                new AlertDialog.Builder(stokkartlar.this)
                        .setTitle("Hata") // Başlık
                        .setMessage("Bluetooth Bağlantısı Yapılamadı!") // Mesaj
                        .setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); // Diyalogu kapat
                            }
                        })
                        .show();
            }
            super.onPostExecute(result);
        }
    }
}
