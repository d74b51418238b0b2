/*
 * Loads a warehouse slip, its lines and the label designs, and sends a label print request.
 * onCreate runs queryData, which sends one multi-statement query keyed by the session token
 * through SocketClient. parseData fills parallel line lists for ShipmentPrintAdapter and the
 * reportNames/reportIds arrays. Tapping a quantity row writes the edited value back into
 * quantities. The print menu item opens showReportDialog, which stores the chosen design index in
 * selectedReport. printLabels then reads the terminal number from an ini file, builds one JSON
 * entry per slip line and sends them. A spinner stays up until a callback arrives.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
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

public class depoprint extends AppCompatActivity {

	@SuppressLint({ "SourceLockedOrientationActivity", "WrongViewCast", "ResourceType" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_malcikisprint);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		progressDialog = new ProgressDialog(this);
		getSupportActionBar().setTitle("RDYS");
		getSupportActionBar().setSubtitle("Yazdırma");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowHomeEnabled(true);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Yazdırma");
		progressDialog.setMessage("Etiket Yazdırılıyor\nLütfen Bekleyiniz...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		itemList = findViewById(R.id.malcikisprintlist);

		// updateQuantity runs only when the clicked view's id equals R.id.miktartex.
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int viewID = view.getId();
				if (viewID == R.id.miktartex) {
					updateQuantity(view, position);
				}
			}
		});

		// queryData declares InterruptedException; here it is only printed, and the screen stays
		// empty.
		try {
			queryData();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.malcikisyazdirmenu, menu);
		// Casting to the library's MenuBuilder lets overflow items show their icons, which is why
		// RestrictedApi is suppressed.
		if (menu instanceof MenuBuilder) {
			((MenuBuilder)menu).setOptionalIconsVisible(true);
		} return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent evt) {
		if (nKeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			super.onBackPressed();
			return true;
		} else {
			return super.onKeyDown(nKeyCode, evt);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			super.onBackPressed();
			return true;
		// After opening the dialog the switch falls through to the superclass call for its return
		// value.
		case R.id.yazdirbutton:
			showReportDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {super.onPause();}
	@Override
	public void onResume() {super.onResume();}

	/**
	 * Parallel lists: index i in each list describes the same slip line. transIds and quantities
	 * are what printLabels sends, and quantities is edited in place by updateQuantity.
	 */
	public List<String> transIds = new ArrayList<>();
	public List<String> itemRefs = new ArrayList<>();
	public List<String> barcodes = new ArrayList<>();
	public List<String> itemCodes = new ArrayList<>();
	public List<String> itemNames = new ArrayList<>();
	public List<String> units = new ArrayList<>();
	public List<String> auxList = new ArrayList<>();
	public List<String> quantities = new ArrayList<>();
	public List<String> trackTypes = new ArrayList<>();
	public List<String> lotFlags = new ArrayList<>();
	public List<String> lotRefs = new ArrayList<>();
	/**
	 * Both arrays stay null until a reply with Table3 is parsed. They then have the same length
	 * and share the index that selectedReport holds.
	 */
	public String[] reportNames = null;
	public String[] reportIds = null;
	/**
	 * Index into reportIds. It starts at the first design and keeps the last choice between dialog
	 * openings.
	 */
	public int selectedReport = 0;

	public ShipmentPrintAdapter adapter;
	public SwipeMenuListView itemList;
	public ProgressDialog progressDialog;

	public void queryData() throws InterruptedException {

		String SQLSTR = "";
		// The session token is used as the slip id in each of the three slip queries.
		String DEPONO = PrintSettings.getInstance().getSessionToken();

		// Four statements go in one request. parseData takes the slip lines from Table1 and the
		// label designs from Table3 of the reply, and does not read the other two tables.
		SQLSTR += "SELECT * FROM "+ PrintSettings.getInstance().getAppDb() +"..DEPOTRANSFIS WHERE ID='"+ DEPONO +"'; ";
		SQLSTR += "SELECT * FROM "+ PrintSettings.getInstance().getAppDb() +"..DEPOTRANS WHERE FISREF='"+ DEPONO + "'; ";
		SQLSTR += "SELECT * FROM "+ PrintSettings.getInstance().getAppDb() +"..DEPOSERILOT WHERE PLACE='1' AND FISREF='"+ DEPONO +"'; ";
		SQLSTR += "SELECT * FROM "+ PrintSettings.getInstance().getAppDb() +"..REPORTDESIGN WHERE REPTYPE='1'; ";

		SocketClient socketClient = new SocketClient();
		// Same reply protocol as in the other callbacks: status in result[0], payload or message
		// in result[1].
		socketClient.connect(this, "Sqlquery", SQLSTR, new SocketClient.SocketCallback() {
			@Override
			public void onSuccess(String[] result) {
				if (result[0].equals("ok")) {
					if (result[1].contains("Error:")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(depoprint.this);
						alert.setTitle("Hata");
						alert.setMessage(result[1]);
						alert.setCancelable(false);
						alert.setPositiveButton("Tamam", null);
						Dialog dialog = alert.show();
						Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
					} else
						parseData(result[1]);
				}
			}

			@Override
			public void onError(String[] result) {
				if (result[0].equals("error")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(depoprint.this);
					alert.setTitle("Hata");
					alert.setMessage(result[1]);
					alert.setCancelable(false);
					alert.setPositiveButton("Tamam", null);
					Dialog dialog = alert.show();
					Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
					b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
				}
			}
		});
	}

	public void parseData(String result) {
		// The adapter wraps the same list objects that are cleared and refilled below, so binding
		// it once they are filled shows the new rows.
		adapter = new ShipmentPrintAdapter(this, transIds, itemRefs, barcodes, itemCodes, itemNames, units, auxList, quantities, trackTypes, lotFlags, lotRefs);

		transIds.clear();
		itemRefs.clear();
		barcodes.clear();
		itemCodes.clear();
		itemNames.clear();
		units.clear();
		quantities.clear();
		auxList.clear();
		trackTypes.clear();
		lotFlags.clear();
		lotRefs.clear();

		JSONObject jObjectcont;

		// Checks only that the reply parses and holds DATA. On failure it returns without
		// setAdapter, so the list view keeps whatever adapter it had.
		try {
			jObjectcont = new JSONObject(result);
			JSONObject jData = jObjectcont.getJSONObject("DATA");
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
			return;
		}

		try {
			String TRANSID_str, ITEMREF_str, BARCODE_str, CODE_str, NAME_str, BIRIM_str, BIRIMREF_str, MIKTAR_str, BSETREF_str, TRACKTYPE_str;

			JSONObject jObject = new JSONObject(result);
			// Without DATA nothing is filled and the adapter is not bound.
			if (jObject.has("DATA")) {
				JSONObject jData = jObject.getJSONObject("DATA");

				if (jData.has("Table1")) {
					JSONArray jArray = jData.getJSONArray("Table1");

					if (jArray != null) {
						// Each row adds one entry to each of nine lists, with lotFlags always "0",
						// so those nine lists stay equal in length.
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							TRANSID_str = jsonObject.getString("ID").replace("null", "");
							ITEMREF_str = jsonObject.getString("ITEMREF").replace("null", "");
							BARCODE_str = jsonObject.getString("BARCODE").replace("null", "");
							CODE_str = jsonObject.getString("CODE").replace("null", "");
							NAME_str = jsonObject.getString("NAME").replace("null", "");
							BIRIM_str = jsonObject.getString("BIRIM").replace("null", "");
							BIRIMREF_str = jsonObject.getString("BIRIMREF").replace("null", "");
							BSETREF_str = jsonObject.getString("BSETREF").replace("null", "");
							// The quantity is kept as the server's text; it becomes the editable
							// value sent as MIKTAR when printing.
							MIKTAR_str = jsonObject.getString("MIKTAR").replace("null", "");
							TRACKTYPE_str = jsonObject.getString("TRACKTYPE").replace("null", "");

							transIds.add(TRANSID_str);
							itemRefs.add(ITEMREF_str);
							barcodes.add(BARCODE_str);
							itemCodes.add(CODE_str);
							itemNames.add(NAME_str);
							units.add(BIRIM_str);
							quantities.add(MIKTAR_str);
							trackTypes.add(TRACKTYPE_str);
							lotFlags.add("0");
						}
					}
				}

				if (jData.has("Table3")) {
					JSONArray jArray = jData.getJSONArray("Table3");

					if (jArray != null) {
						// New arrays sized to Table3's rows replace the old ones on every parse
						// that includes Table3.
						reportNames = new String[jArray.length()];
						reportIds = new String[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);

							String ID_str = jsonObject.getString("ID").replace("null", "");
							String REPNAME_str = jsonObject.getString("REPNAME").replace("null", "");

							reportIds[i] = ID_str;
							reportNames[i] = REPNAME_str;
						}
					}
				}
				// Bound once, after both tables are read; an exception in either table skips this
				// and goes to the alert.
				itemList.setAdapter(adapter);
			}
		} catch (Exception e) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Dikkat");
			// The message holds the exception text, the line number of its top stack frame and its
			// cause.
			alert.setMessage("FişPrintYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
			alert.setCancelable(false);
			alert.setPositiveButton("Tamam", null);
			Dialog dialog = alert.show();
			Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
		}
	}

	public void updateQuantity(View view, int position) {
		// Reads the quantity box inside the clicked row and overwrites that row's quantity.
		// Binding the adapter again redraws the list with the new value.
		EditText qtyedit = view.findViewById(R.id.miktartex);
		quantities.set(position, qtyedit.getText().toString());
		adapter.notifyDataSetChanged();
		itemList.setAdapter(adapter);
	}

	public void showReportDialog() {
		try {
			// A null reportNames, meaning no reply with Table3 has been parsed, throws here and
			// reaches the same message through the catch.
			if (reportNames.length == 0) {
				PrintSettings.showSnackbar(findViewById(android.R.id.content), "Etiket Listesi Bulunamadı.!", Snackbar.LENGTH_LONG);
				return;
			}
		} catch (Exception ex) {
			PrintSettings.showSnackbar(findViewById(android.R.id.content), "Etiket Listesi Bulunamadı.!", Snackbar.LENGTH_LONG);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Etiket Listesi");
		// Tapping a design stores its index right away, so the choice stays in selectedReport even
		// if the dialog is cancelled.
		builder.setSingleChoiceItems(reportNames, selectedReport, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedReport = which;
			}
		});

		// Prints with whatever design selectedReport points to when the button is pressed.
		builder.setPositiveButton("Yazdır", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					printLabels();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("İptal", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void printLabels() throws InterruptedException {

		String terminalno = "";
		String Ayarfilename = "RdysMobil/Ayar.ini";
		try {
			// The ini path is relative to the app's external files directory; an unreadable file
			// shows its error and leaves terminalno empty.
			org.ini4j.BasicProfile iniFile = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), Ayarfilename));
			try {
				// If reading the termno key fails, the empty catch leaves terminalno empty, which
				// the check below turns into a prompt.
				terminalno = iniFile.get("setting", "termno").replace("null", "");
			} catch (Exception e) {}
		} catch (Exception e) {
			PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
		}

		// Stops before the spinner is shown, so the no-terminal path never leaves a dialog open.
		if (terminalno.equals("")) {
			PrintSettings.showSnackbar(findViewById(android.R.id.content), "Ayarlardan Yazıcı Terminal No Seçiniz.!", Snackbar.LENGTH_LONG);
			return;
		}
		progressDialog.show();

		PrintSettings.getInstance().getBlankLabel();
		String labelText = String.valueOf("");
		String printerPort = String.valueOf(PrintSettings.getInstance().getAppDb());
		PrintSettings.getInstance().getBlankSuffix();
		String suffixText = String.valueOf("");
		PrintSettings.getInstance().getBlankPrefix();
		String prefixText = String.valueOf("");
		PrintSettings.getInstance().getBlankNote();

		// built but not sent; only the JSON below goes to the service
		String extratxt = "<#>" + labelText +
				"<#>" + printerPort +
				"<#>" + suffixText +
				"<#>" + prefixText +
				"<#>malcikisetiketyazdir" +
				"<#>" + String.valueOf("") +
				"<#>" + PrintSettings.getInstance().getErpDb() +
				"<#>" + PrintSettings.getInstance().getFirmPrefix() +
				"<#>" + PrintSettings.getInstance().getPeriodPrefix() +
				"<#>";

		String SqlQuery = "";
		JSONArray jsonArray = new JSONArray();

		// One entry per slip line. For example, two lines with quantities "5" and "2" give
		// {"Data":[{...,"MIKTAR":"5"},{...,"MIKTAR":"2"}]}. Each entry also carries the terminal,
		// TYPE "1", the chosen design id, the slip id, the line id and the user code.
		for (int i = 0; i < transIds.size(); i++) {
			try {
				JSONObject jGroup = new JSONObject();
				jGroup.put("TERMNO", terminalno);
				jGroup.put("TYPE", "1");
				// This is reached through showReportDialog, which returns early when reportNames
				// is missing or empty; reportIds has the same length, so selectedReport is in
				// range.
				jGroup.put("REPID", reportIds[selectedReport]);
				jGroup.put("FISID", PrintSettings.getInstance().getSessionToken());
				jGroup.put("TRANSID", transIds.get(i));
				jGroup.put("MIKTAR", quantities.get(i));
				jGroup.put("SESREF", PrintSettings.getInstance().getUserCode());
				jsonArray.put(jGroup);
			} catch (JSONException e) {
				PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
			}
		}

		try {
			JSONObject jFinalResult = new JSONObject();
			jFinalResult.put("Data", jsonArray);
			SqlQuery += jFinalResult.toString();
		} catch (JSONException e) {
			PrintSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), Snackbar.LENGTH_LONG);
		}

		SocketClient socketClient = new SocketClient();
		// The payload is the JSON text above, not SQL, although it is sent with the same
		// "Sqlquery" command as the queries.
		socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
			@Override
			public void onSuccess(String[] result) {
				// Both callbacks dismiss the spinner first, so it closes whatever the reply is.
				progressDialog.dismiss();
				if (result[0].equals("ok")) {
					if (result[1].contains("Error:")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(depoprint.this);
						alert.setTitle("Hata");
						alert.setMessage(result[1]);
						alert.setCancelable(false);
						alert.setPositiveButton("Tamam", null);
						Dialog dialog = alert.show();
						Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
					} else
						PrintSettings.showSnackbar(findViewById(android.R.id.content), "Yazdırma Tamamlandı.", Snackbar.LENGTH_LONG);
				}
			}

			@Override
			public void onError(String[] result) {
				progressDialog.dismiss();
				if (result[0].equals("error")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(depoprint.this);
					alert.setTitle("Hata");
					alert.setMessage(result[1]);
					alert.setCancelable(false);
					alert.setPositiveButton("Tamam", null);
					Dialog dialog = alert.show();
					Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
					b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
				}
			}
		});
	}

}
