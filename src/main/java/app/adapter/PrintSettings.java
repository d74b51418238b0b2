/*
 * Holds process-wide application state in two forms. Static fields carry session, connection,
 * document and selection data. One eagerly created shared instance carries login, database,
 * printer and label settings in public fields, each with a plain getter and setter. Alongside the
 * state sit helpers: an alert dialog built on the UI thread, date reshaping between fixed
 * patterns, a lookup by name in the settings JSON array, number formatting and a tinted snackbar.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.e.depomobil.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintSettings  {

    /**
     * Type of the single callback held in changeListener. It receives a type string, an adapter
     * id, a description and a value.
     */
    public interface SettingsListener {
        void onSettingChanged(String tip, int adapterId, String description, String value);
    }

    /**
     * Source for getSettingValue, read as objects with string NAME and VALUE keys. While it is
     * null, every lookup returns the default "0".
     */
    public static JSONArray settingsArray=null; //Ayar Çekilen Json Kaynağı
    public static JSONArray printRows=null;
    public static JSONArray printRowsSecondary=null;
    public static Integer requestCounter = Integer.valueOf(0);
    public static String lastResponse = "";

    public static String loginUser = "";
    public static String loginPassword = "";
    public static String sessionId = "";
    public static String companyCode = "";
    public static String shortageQuantity = "";
    public static String cashierCode = "";
    public static String terminalId = "";
    public static String receiptId = "";
    public static String documentNo = "";
    public static String documentDate = "";

    public static String serverHost = "";
    public static String serverPort = "";
    public static String serverPath = "";
    public static String protocolName = "";
    public static String connectionUser = "";
    public static String connectionToken = "";
    public static String connectionTimeout = "";
    public static String printLayoutName = "";

    public static List<String> pendingCommands = new ArrayList<>();
    public static String lastCommand = "";
    public static String defaultIndex = "0";
    public static List<String> selectedLabels = new ArrayList<>();
    public static List<String> selectedValues = new ArrayList<>();
    public static String selectedCodes = "";
    public static String selectedNames = "";
    public static String selectedTypes = "";
    public static Double lineQuantity = 0.0;
    public static String cardSerialLotNo = "";
    public static Boolean dirtyFlag = false;
    public static String lastMessage = "";
    public static PrintSettings.SettingsListener changeListener;


    /**
     * Created once when the class initialises. getInstance always returns this same object, so the
     * instance fields below are shared by every caller just like the static ones.
     */
    public final static PrintSettings sharedInstance = new PrintSettings();
    public static PrintSettings getInstance() { return sharedInstance; }



    /*
    TANIMLAMALAR
     */
    public Boolean ready = false;
    public Boolean getReady() {
        return this.ready;
    }

    public String sessionToken = "";
    public void setSessionToken(String value) {
        sessionToken = value;
    }
    public String getSessionToken() {
        return sessionToken;
    }


    public String userName = "";
    public void setUserName(String value) {
        userName = value;
    }
    public String getUserName() {
        return userName;
    }
    public String userCode = "";
    public void setUserCode(String value) {
        userCode = value;
    }
    public String getUserCode() {
        return userCode;
    }



    public String deviceId = "";
    public void setDeviceId(String value) {
        deviceId = value;
    }
    public String getDeviceId() {
        return deviceId;
    }



    public String barcodeType = "";
    public void setBarcodeType(String value) {
        barcodeType = value;
    }
    public String getBarcodeType() {
        return barcodeType;
    }



    public String reportTitle = "";
    public void setReportTitle(String value) {
        reportTitle = value;
    }
    public String getReportTitle() {
        return reportTitle;
    }

    public String fontName="";
    public String getFontName() {
        return fontName;
    }
    public void setFontName(String value) {
        fontName = value;
    }

    public String erpDb = "";
    public void setErpDb(String value) {
        erpDb = value;
    }
    public String getErpDb() {
        return erpDb;
    }

    public String appDb = "";
    public void setAppDb(String value) {
        appDb = value;
    }
    public String getAppDb() {
        return appDb;
    }

    public String firmNumber = "";
    public void setFirmNumber(String value) {
        firmNumber = value;
    }
    public String getFirmNumber() {
        return firmNumber;
    }

    public String firmPrefix = "";
    public void setFirmPrefix(String value) {
        firmPrefix = value;
    }
    public String getFirmPrefix() {
        return firmPrefix;
    }

    public String barcodeKind = "";
    public void setBarcodeKind(String value) {
        barcodeKind = value;
    }
    public String getBarcodeKind() {
        return barcodeKind;
    }

    public String stockPrefix = "";
    public void setStockPrefix(String value) {
        stockPrefix = value;
    }
    public String getStockPrefix() {
        return stockPrefix;
    }

    public String periodPrefix = "";
    public void setPeriodPrefix(String value) {
        periodPrefix = value;
    }
    public String getPeriodPrefix() {
        return periodPrefix;
    }

    public String productionDb = "";
    public void setProductionDb(String value) {
        productionDb = value;
    }
    public String getProductionDb() {
        return productionDb;
    }

    /**
     * Unlike the other string settings, this one starts as "0" rather than an empty string.
     */
    public String customerRef = "0";
    public void setCustomerRef(String value) {
        customerRef = value;
    }
    public String getCustomerRef() {
        return customerRef;
    }








    /**
     * This and the other JSON array and adapter holders start null and are only stored and
     * returned, so readers must handle null.
     */
    public JSONArray labelRows =null;
    public void setLabelRows(JSONArray value) {
        labelRows = value;
    }
    public JSONArray getLabelRows() {
        return labelRows;
    }


    public String labelSize="";
    public void setLabelSize(String value) { labelSize = value; }
    public String getLabelSize() { return labelSize; }


    public String approvalPermissions = "";
    public void setApprovalPermissions(String value) {
        approvalPermissions = value;
    }
    public String getApprovalPermissions() {
        return approvalPermissions;
    }


    public String printerPort = "";
    public void setPrinterPort(String value) {
        printerPort = value;
    }
    public String getPrinterPort() {
        return printerPort;
    }


    public String printerModel = "";
    public void setPrinterModel(String value) {
        printerModel = value;
    }
    public String getPrinterModel() {
        return printerModel;
    }


    public String priceLabel = "";
    public void setPriceLabel(String value) {
        priceLabel = value;
    }
    public String getPriceLabel() {
        return priceLabel;
    }


    public String pageWidth = "";
    public void setPageWidth(String value) {
        pageWidth = value;
    }
    public String getPageWidth() {
        return pageWidth;
    }


    public String copyCount = "";
    public void setCopyCount(String value) {
        copyCount = value;
    }
    public String getCopyCount() {
        return copyCount;
    }


    public String paperType = "";
    public void setPaperType(String value) {
        paperType = value;
    }
    public String getPaperType() {
        return paperType;
    }


    public String leftMargin = "";
    public void setLeftMargin(String value) {
        leftMargin = value;
    }
    public String getLeftMargin() {
        return leftMargin;
    }


    public String topMargin = "";
    public void setTopMargin(String value) {
        topMargin = value;
    }
    public String getTopMargin() {
        return topMargin;
    }


    public String linePosition = "";
    public void setLinePosition(String value) {
        linePosition = value;
    }
    public String getLinePosition() {
        return linePosition;
    }


    public String serialLotPlace = "";
    public void setSerialLotPlace(String value) {
        serialLotPlace = value;
    }
    public String getSerialLotPlace() {
        return serialLotPlace;
    }

    public String headerText = "";
    public void setHeaderText(String value) {
        headerText = value;
    }
    public String getHeaderText() {
        return headerText;
    }


    public String footerText = "";
    public void setFooterText(String value) {
        footerText = value;
    }
    public String getFooterText() {
        return footerText;
    }


    public String permissions="";
    public void setPermissions(String value) {
        permissions = value;
    }
    public String getPermissions() {
        return permissions;
    }


    public String defaultSource="";
    public void setDefaultSource(String value) {
        defaultSource = value;
    }
    public String getDefaultSource() {
        return defaultSource;
    }


    public String defaultTarget="";
    public void setDefaultTarget(String value) {
        defaultTarget = value;
    }
    public String getDefaultTarget() {
        return defaultTarget;
    }


    public String barValueType="";
    public void setBarValueType(String value) {
        barValueType = value;
    }
    public String getBarValueType() {
        return barValueType;
    }


    public String inspectMode="";
    public void setInspectMode(String value) {
        inspectMode = value;
    }
    public String getInspectMode() {
        return inspectMode;
    }


    public String etkTop="";
    public void setEtkTop(String value) {
        etkTop = value;
    }
    public String getEtkTop() {
        return etkTop;
    }


    public String transferMode="";
    public void setTransferMode(String value) {
        transferMode = value;
    }
    public String getTransferMode() {
        return transferMode;
    }


    public String etkLeft="";
    public void setEtkLeft(String value) {
        etkLeft = value;
    }
    public String getEtkLeft() {
        return etkLeft;
    }


    public String etkHeight="";
    public void setEtkHeight(String value) {
        etkHeight = value;
    }
    public String getEtkHeight() {
        return etkHeight;
    }








    public JSONArray branchRows=null;
    public void setBranchRows(JSONArray value) {
        branchRows = value;
    }
    public JSONArray getBranchRows() {
        return branchRows;
    }

    public JSONArray warehouseRows=null;
    public void setWarehouseRows(JSONArray value) {
        warehouseRows = value;
    }
    public JSONArray getWarehouseRows() {
        return warehouseRows;
    }

    public JSONArray lineSerialLots=null;
    public void setLineSerialLots(JSONArray value) {
        lineSerialLots = value;
    }
    public JSONArray getLineSerialLots() {
        return lineSerialLots;
    }



    public ArrayAdapter itemAdapter=null;
    public void setItemAdapter(ArrayAdapter value) {
        itemAdapter = value;
    }
    public ArrayAdapter getItemAdapter() {
        return itemAdapter;
    }





    public void ignoreValue1(String value){}
    public String getBlankLabel() { return ""; }
    public void ignoreValue2(String value){}
    public String getBlankSuffix() { return ""; }
    public String getBlankPrefix() { return ""; }
    public void ignoreValue3(String value){}
    public void ignoreValue4(String value){}
    public void ignoreValue5(String value){}
    public void ignoreValue6(String value){}
    public void ignoreValue7(String value){}
    public void ignoreValue8(String value){}
    public void ignoreValue9(String value){}
    public void ignoreValue10(String value){}
    public void ignoreValue11(String value){}
    public void ignoreValue12(String value){}
    public String getBlankNote() { return ""; }



    /**
     * Callable from any thread, because the dialog is built inside runOnUiThread. The positive
     * button has no listener, so it only dismisses. getButton is used after show() because the
     * dialog's buttons exist only once it is shown; the icon then goes to the left of the button
     * text.
     */
    public static void showAlert(final Activity activity, final String title, final String message, final boolean cancelable_)  {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder( activity );
                builder.setTitle( title );
                builder.setMessage( message );
                builder.setCancelable( cancelable_ );
                builder.setPositiveButton("Tamam",null);
                AlertDialog alert11 = builder.show();

                Button button = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            }
        });
    }

    /**
     * Parses with the input pattern and re-formats with the output pattern. A ParseException is
     * printed and null is returned, and any other exception reaches the caller. DateFormat.parse
     * reads from the start and ignores trailing text, so input longer than the pattern still
     * converts.
     */
    public String convertDate(String inputDateString, SimpleDateFormat inputDateFormat, SimpleDateFormat outputDateFormat) {
        String outputDateString = null;
        Date date = null;
        try {
            date = inputDateFormat.parse(inputDateString);
            outputDateString = outputDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateString;
    }


    /**
     * Reorders a yyyy-MM-dd string into dd.MM.yyyy. Both formats use the default locale and time
     * zone, so the day itself does not shift. An unparsable value gives null.
     */
    public String toDotDate(String val)
    {
        String forntDateFormat = "yyyy-MM-dd";

        String toDateFormat = "dd.MM.yyyy";

        // Mevcut Format Verilir
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(forntDateFormat);

        // Çıkış Yapacak Format Verilir
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(toDateFormat);

        // Dönüşüm Motorunu Çalıştır
        String outPutDate = convertDate(val, inputDateFormat, outputDateFormat);
        return outPutDate;
    }

    /**
     * Keeps only hours and minutes from a value shaped like yyyy-MM-dd'T'HH:mm. Seconds or other
     * text after the minutes are ignored by the prefix parse. A value without the 'T' time part
     * fails and gives null.
     */
    public String toTime(String val)
    {
        String forntDateFormat = "yyyy-MM-dd'T'HH:mm";
        String toDateFormat = "HH:mm";
        // Mevcut Format Verilir
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(forntDateFormat);
        // Çıkış Yapacak Format Verilir
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(toDateFormat);
        // Dönüşüm Motorunu Çalıştır
        String outPutDate = convertDate(val, inputDateFormat, outputDateFormat);
        return outPutDate;
    }


    //Ayar Değerini Çeker. Eğer KEY yok ise varsayılan Değer 0 Olur
    public String getSettingValue(String KEY){
        // Scans in order and returns the first entry whose NAME equals KEY, so with duplicate
        // names the earliest wins. replace strips "null" anywhere in both strings: a JSON null
        // VALUE, which getString renders as "null", comes back as "" rather than "0". A NAME like
        // "nullX" matches "X". An entry lacking NAME or VALUE throws, which ends the scan and
        // returns "0" even if a later entry would match.
        String value = "0";
        if (this.settingsArray!=null) {
            try {
                for (int i=0; i<this.settingsArray.length(); i++)
                {
                    JSONObject oneObject = this.settingsArray.getJSONObject(i);
                    String NAME_str = oneObject.getString("NAME").replace("null", "");
                    String VALUE_str = oneObject.getString("VALUE").replace("null", "");
                    if (NAME_str.equals(KEY)) return VALUE_str;
                }
            } catch (JSONException e) {
            }
        }
        return value;
    }


    public static String formatNumber(Double value) {
        // Prints up to eight decimal places, drops trailing zeros and uses no grouping. For
        // example, 12.50 gives "12.5" and 3.0 gives "3", while longer fractions are rounded
        // half-even at the eighth place. The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.########");
        String result = df.format(value);
        return result;
    }




    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    public static void setChangeListener(SettingsListener listener) {
        changeListener = listener;
    }


    public static void showSnackbar(final View mainActivityLayout, String message, int duration) {
        // Fixed opaque ARGB tint applied to every snackbar shown by this method.
        int backgroundColor = 0xFFFF3D00;

        // String.valueOf turns a null message into the text "null". The duration goes straight to
        // Snackbar.make.
        Snackbar snackbar = Snackbar.make(mainActivityLayout, String.valueOf(message), duration);

        snackbar.setBackgroundTint(backgroundColor);

        snackbar.show();
    }

}
