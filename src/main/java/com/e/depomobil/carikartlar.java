/*
 * Shows a searchable list of account cards that a remote SQL service returns, and lets the user
 * pick one. onCreate resets the selection held in the shared PrintSettings singleton, then calls
 * searchCards. searchCards builds a query from the search box and sends it through SocketClient;
 * on success it passes the JSON reply to populateList. populateList refills eight parallel lists
 * that AccountListAdapter reads by row index. A row button calls carilistesecbutton, which uses
 * the button's tag as that index, copies the row's values into PrintSettings and finishes with
 * RESULT_OK.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.AccountListAdapter;
import app.adapter.PrintSettings;
import app.adapter.SocketClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class carikartlar extends AppCompatActivity {

	@SuppressLint({ "SourceLockedOrientationActivity", "WrongViewCast", "ResourceType" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carikartlar);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		new ProgressDialog(this);
		getSupportActionBar().setTitle("RDYS");
		getSupportActionBar().setSubtitle("Cari Kartlar");
		getSupportActionBar().setSubtitle(PrintSettings.getInstance().getDeviceId());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowHomeEnabled(true);

		cardList = findViewById(R.id.carilist);
		searchEdit	 = findViewById(R.id.cariaramatex);
		// Only IME_ACTION_DONE starts a search; returning true consumes it, while other actions
		// return false so the default handling still runs.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
               	
               	InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard before the search runs.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                
                searchCards();
                return true;
                }
                return false;
            }
        });

        // Clears any earlier selection first, so leaving with back without picking a row keeps the
        // customer ref at "0" and the two printer fields empty.
        PrintSettings.getInstance().setCustomerRef("0");
        PrintSettings.getInstance().setPrinterPort("");
        PrintSettings.getInstance().setPrinterModel("");

		// The search box starts empty, so the first query has no filter and lists every card the
		// WHERE clause allows.
		searchCards();

	}

	/**
	 * The eight lists are parallel: index i in each one belongs to the same card row, so they must
	 * be filled and cleared together.
	 */
	public List<String> logicalRefs = new ArrayList<String>();
	public List<String> codes = new ArrayList<String>();
	public List<String> definitions = new ArrayList<String>();
	public List<String> definitions2 = new ArrayList<String>();
	public List<String> cities = new ArrayList<String>();
	public List<String> profileIds = new ArrayList<String>();
	public List<String> acceptedInvoice = new ArrayList<String>();
	public List<String> acceptedDespatch = new ArrayList<String>();

	public EditText searchEdit;
	public ListView cardList;
	public AccountListAdapter adapter;

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent evt) {
		// Finishes and returns true, so the back key is not passed on to the default handling.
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() { super.onPause(); }
	@Override
	public void onResume() { super.onResume(); }
    
    public void searchCards() {

		// Reads the same view as searchEdit, id cariaramatex.
		EditText codeEdit = findViewById(R.id.cariaramatex);

		// quotes are doubled so the search text stays inside the SQL literal
		String searchText = codeEdit.getText().toString().replace("'", "''");

		String sqlfiltre = "";
		// Empty text adds no filter; for example "AB" adds AND (CODE LIKE '%AB%' OR DEFINITION_
		// LIKE '%AB%').
		if (!searchText.equals(""))
			sqlfiltre = " AND (CODE LIKE '%" + searchText + "%' OR DEFINITION_ LIKE '%"+ searchText + "%')";

		String SqlQuery = "";
		// ISNULL gives each text column a default, so the reply carries strings. The table name is
		// the ERP database plus ".." plus the firm prefix and "_CLCARD", and ORDER BY LOGICALREF
		// keeps the row order stable.
		SqlQuery += "SELECT LOGICALREF,ISNULL(CODE,'') AS CODE,ISNULL(DEFINITION_,'') AS DEFINITION_,ISNULL(DEFINITION2,'') AS DEFINITION2,ISNULL(CITY,'') AS CITY,BAKIYE='0',ISNULL(PROFILEID,'0') AS PROFILEID, ISNULL(ACCEPTEINV,'0') AS ACCEPTEINV, ISNULL(ACCEPTEDESP,'0') AS ACCEPTEDESP FROM "+
				 PrintSettings.getInstance().getErpDb() +".."+ PrintSettings.getInstance().getFirmPrefix() +"_CLCARD WHERE CARDTYPE<>'22' " + sqlfiltre + " ORDER BY LOGICALREF ASC";

		SocketClient socketClient = new SocketClient();
		// The reply arrives later through the callback, with a status in result[0] and a payload
		// or message in result[1].
		socketClient.connect(this, "Sqlquery", SqlQuery, new SocketClient.SocketCallback() {
			@Override
			public void onSuccess(String[] result) {
				// An "ok" reply can still carry server error text, which is found by the "Error:"
				// substring; any other status in onSuccess is ignored.
				if (result[0].equals("ok")) {
					if (result[1].contains("Error:")) {
						AlertDialog.Builder alert = new AlertDialog.Builder(carikartlar.this);
						alert.setTitle("Hata");
						alert.setMessage(result[1]);
						alert.setCancelable(false);
						alert.setPositiveButton("Tamam", null);
						Dialog dialog = alert.show();
						Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
						b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
					} else
						populateList(result[1]);
				}
			}

			@Override
			public void onError(String[] result) {
				if (result[0].equals("error")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(carikartlar.this);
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
    
    public void populateList(String result) {

		
    	// The adapter is given references to the same list objects, so the clear and refill below
    	// change what it shows once it is bound.
    	adapter = new AccountListAdapter(this, logicalRefs, codes, definitions, definitions2, cities, profileIds, acceptedDespatch, acceptedInvoice);
		
		logicalRefs.clear();
		codes.clear();
		definitions.clear();
		definitions2.clear();
		cities.clear();
		profileIds.clear();
		acceptedInvoice.clear();
		acceptedDespatch.clear();
		
		JSONObject jObjectcont;

		// Only checks that the reply parses and has a DATA object; if not, the adapter is bound
		// over the emptied lists and nothing else runs.
		try {
			jObjectcont = new JSONObject(result);
			JSONObject jData = jObjectcont.getJSONObject("DATA");
		} catch (Exception e) { cardList.setAdapter(adapter); return; }
		
		try {
			String LOGICALREF_str, CODE_str, DEFINITION__str, DEFINITION2_str, CITY_str, PROFILEID_str, ACCEPTEINV_str, ACCEPTEDESP_str;

			JSONObject jObject = new JSONObject(result);
			JSONObject jData = jObject.getJSONObject("DATA");
			JSONArray jArray = jData.getJSONArray("Table");
		
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);
					// replace removes every "null" substring, so a JSON null that getString reads
					// as "null" becomes an empty string.
					LOGICALREF_str = jsonObject.getString("LOGICALREF").replace("null","");
					CODE_str = jsonObject.getString("CODE").replace("null","");
					DEFINITION__str = jsonObject.getString("DEFINITION_").replace("null","");
					DEFINITION2_str = jsonObject.getString("DEFINITION2").replace("null","");
					CITY_str = jsonObject.getString("CITY").replace("null","");
					// Profile and acceptance flags default to "0" rather than an empty string.
					PROFILEID_str = jsonObject.getString("PROFILEID").replace("null", "0");
					ACCEPTEINV_str = jsonObject.getString("ACCEPTEINV").replace("null", "0");
					ACCEPTEDESP_str = String.valueOf(jsonObject.getString("ACCEPTEDESP")).replace("null", "0");
					// Covers an empty value that the "null" replacement leaves behind, so the
					// despatch flag is never empty.
					if (ACCEPTEDESP_str.isEmpty())
						ACCEPTEDESP_str = "0";
					
					logicalRefs.add(LOGICALREF_str);
					codes.add(CODE_str);
					definitions.add(DEFINITION__str);
					definitions2.add(DEFINITION2_str);
					cities.add(CITY_str);
					profileIds.add("0");	
					acceptedInvoice.add(ACCEPTEINV_str);		
					acceptedDespatch.add(ACCEPTEDESP_str);
				}
			}
			// Bound only after every row is added; a parse failure partway through skips this and
			// goes to the alert.
			cardList.setAdapter(adapter);
		} catch (Exception e) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Dikkat");
			// The message holds the exception text, the line number of its top stack frame and its
			// cause.
			alert.setMessage("cariKartYukleme " + e.getMessage() + "\n" + e.getStackTrace()[0].getLineNumber() + "\n" + e.getCause());
			alert.setCancelable(false);
			alert.setPositiveButton("Tamam", null);
			Dialog dialog = alert.show();
			Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
		}	
	}

	/**
	 * The row button's tag holds the row index as text; for example tag "3" reads the fourth entry
	 * of each list.
	 */
	public void carilistesecbutton(View v) {
		try {
			Button b = (Button) v;
			
			// A missing or non-numeric tag, or an index out of range, throws into the catch below.
			// The activity then stays open, and any PrintSettings values already set stay set.
			PrintSettings.getInstance().setCustomerRef(logicalRefs.get(Integer.valueOf(b.getTag().toString())));
			String selectedRef = logicalRefs.get(Integer.valueOf(b.getTag().toString()));
			JSONArray array = PrintSettings.settingsArray;

			// Stores the card's code and definition through the printer setters, and its invoice
			// and despatch flags in static PrintSettings fields.
			PrintSettings.getInstance().setPrinterPort(codes.get(Integer.valueOf(b.getTag().toString())));
			PrintSettings.getInstance().setPrinterModel(definitions.get(Integer.valueOf(b.getTag().toString())));
			PrintSettings.serverPath = acceptedInvoice.get(Integer.valueOf(b.getTag().toString()));
			PrintSettings.protocolName = acceptedDespatch.get(Integer.valueOf(b.getTag().toString()));

			Intent resultIntent = new Intent();
			// The caller receives RESULT_OK with the extra keyName set to "carikartok".
			resultIntent.putExtra("keyName", "carikartok");
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		} catch (Exception e) {
			return;	
		}
	}

}
