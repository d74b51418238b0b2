/*
 * Shows shipment lines as sevkiyatkayitlist_item rows: line number, code, barcode, name, customer,
 * ordered, planned and shipped figures with their units, and an editable quantity field. The
 * constructor keeps 17 of its lists, and logicalRefList also goes to the superclass to set the row
 * count. One row is marked selected: setSelectedPosition stores it and asks for a redraw,
 * getItemViewType tags it with selectedViewType, and getView paints the background from that tag.
 * Each user action in a row goes to the hosting ListView's item-click listener through
 * performItemClick, with the row's logical reference or 100 as the id.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.depomobil.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShipmentAdapter extends ArrayAdapter<String> {

    // FIELDS
    private final Activity activity;

    /**
     * Parallel per-row lists indexed like logicalRefList. The constructor replaces these empty
     * lists with the caller's own, so the adapter reads the caller's data directly.
     */
    public List<String> lineNoList         =new ArrayList<>();
    public List<String> logicalRefList     =new ArrayList<>();
    public List<String> codeList           = new ArrayList<>();
    public List<String> nameList           = new ArrayList<>();
    public List<String> unitList           = new ArrayList<>();
    public List<String> orderQuantityList  = new ArrayList<>();
    public List<String> quantityList       = new ArrayList<>();
    public List<String> lotFlagList        = new ArrayList<>();
    public List<String> barcodeList        = new ArrayList<>();
    public List<String> customerList       = new ArrayList<>();
    public List<String> planQuantityList   = new ArrayList<>();
    public List<String> weightUnitList     = new ArrayList<>();
    public List<String> volumeUnitList     = new ArrayList<>();
    public List<String> planWeightList     = new ArrayList<>();
    public List<String> planVolumeList     = new ArrayList<>();
    public List<String> shipWeightList     = new ArrayList<>();
    public List<String> shipVolumeList     = new ArrayList<>();

    /**
     * The row drawn as selected starts at 0, so the first row is highlighted until
     * setSelectedPosition is called. These are plain public fields, so writing them directly skips
     * the redraw that setSelectedPosition triggers.
     */
    public int selectedPosition = 0;
    public int selectedViewType = 1;

    /**
     * notifyDataSetChanged makes the ListView rebind its visible rows. Moving the selection from 0
     * to 3 repaints row 0 with the plain background and row 3 with the selected one.
     */
    public void setSelectedPosition(int pos){
        selectedPosition = pos;
        notifyDataSetChanged();
        // inform the view of this change
    }

    /**
     * getView compares this result with selectedViewType instead of comparing positions itself.
     */
    @Override
    public int getItemViewType(int position){
        // 0 for default items, selectedViewType for the selected item

        return  position == selectedPosition ? selectedViewType : 0;
    }


    public ShipmentAdapter(Activity context,
                                List<String> lineNoList     ,    List<String> logicalRefList    ,    List<String> orderTypeList     ,    List<String> codeList          ,
                                List<String> nameList       ,    List<String> unitList          ,    List<String> unitRefList       ,    List<String> orderDateList     ,
                                List<String> orderQuantityList,  List<String> quantityList      ,    List<String> dTransRefList     ,    List<String> dUcretTipList     ,
                                List<String> inventoryTypeList,  List<String> lotFlagList       ,    List<String> barcodeList       ,    List<String> substSatIdList    ,
                                List<String> backOrderIdList ,   List<String> orderQuantity2List,    List<String> quantity2List     ,    List<String> vat2List          ,
                                List<String> priceDefinitionList,List<String> pDChangeDateList  ,    List<String> pDPriceList       ,    List<String> pDVatList         ,
                                List<String> customerRefList ,   List<String> kategoriRefList   ,    List<String> siteIdRefList     ,    List<String> customerList      ,
                                List<String> paymentTypeRefList, List<String> qOUSuccessList    ,    List<String> soUseConnTypeList ,    List<String> posIdList         ,
                                List<String> cashListRefList,    List<String> shipmentMethodList,    List<String> referansList      ,    List<String> settingRefList    ,
                                List<String> adisyonNoList  ,    List<String> bosDegerList      ,    List<String> wDefinitionList   ,    List<String> weightUnitRefList ,
                                List<String> planQuantity2List,  List<String> spareList         ,    List<String> reserveList       ,    List<String> extraList         ,
                                List<String> planQuantityList ,  List<String> weightUnitList    ,    List<String> vDefinitionList   ,    List<String> volumeUnitRefList ,
                                List<String> volumeUnitList ,    List<String> auxList           ,    List<String> additionalList    ,    List<String> otherList         ,
                                List<String> planWeightList ,    List<String> planWeight2List   ,    List<String> planVolumeList    ,    List<String> planVolume2List   ,
                                List<String> shipWeightList ,    List<String> shipWeight2List   ,    List<String> shipVolumeList    ,    List<JSONArray> detailList) {

        // logicalRefList sets the row count, and each kept list must have at least that many
        // entries. Long.parseLong later turns its entries into click ids.
        super(context,  R.layout.sevkiyatkayitlist_item, logicalRefList);
        this.activity       =      context;

        this.lineNoList             =   lineNoList             ;
        this.logicalRefList         =   logicalRefList         ;
        this.codeList               =   codeList               ;
        this.nameList               =   nameList               ;
        this.unitList               =   unitList               ;
        this.orderQuantityList      =   orderQuantityList      ;
        this.quantityList           =   quantityList           ;
        this.lotFlagList            =   lotFlagList            ;
        this.barcodeList            =   barcodeList            ;
        this.customerList           =   customerList           ;
        this.planQuantityList       =   planQuantityList       ;
        this.weightUnitList         =   weightUnitList         ;
        this.volumeUnitList         =   volumeUnitList         ;
        this.planWeightList         =   planWeightList         ;
        this.planVolumeList         =   planVolumeList         ;
        this.shipWeightList         =   shipWeightList         ;
        this.shipVolumeList         =   shipVolumeList         ;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sevkiyatkayitlist_item, null);
        }

        TextView  SiraTex_text              =   rowView.findViewById(R.id.siranotex_);
        TextView  Code_text                 =   rowView.findViewById(R.id.CODE_);
        TextView  Name_tex                  =   rowView.findViewById(R.id.NAME_);
        TextView  musteri_tex               =   rowView.findViewById(R.id.CARI_);
        TextView  SipMiktar_text            =   rowView.findViewById(R.id.SIPMIKTAR_);
        TextView  barkod_tex                =   rowView.findViewById(R.id.BARKOD_);
        TextView  planMiktar_tex            =   rowView.findViewById(R.id.PLANMIKTAR_);
        TextView  planAgirlik_tex           =   rowView.findViewById(R.id.PLANAGIRLIK_);
        TextView  planHacim_tex             =   rowView.findViewById(R.id.PLANHACIM_);
        TextView  sevkAgirlik_tex           =   rowView.findViewById(R.id.SEVKAGIRLIK_);
        TextView  sevkHacim_tex             =   rowView.findViewById(R.id.SEVKHACIM_);
        TextView  planMiktarBirim_tex       =   rowView.findViewById(R.id.PLANMIKTARBIRIM_);
        TextView  planAgirlikBirim_tex      =   rowView.findViewById(R.id.PLANAGIRLIKBIRIM_);
        TextView  planHacimBirim_tex        =   rowView.findViewById(R.id.PLANHACIMBIRIM_);
        TextView  sevkAgirlikBirim_tex      =   rowView.findViewById(R.id.SEVKAGIRLIKBIRIM_);
        TextView  sevkHacimBirim_tex        =   rowView.findViewById(R.id.SEVKHACIMBIRIM_);
        TextView  sevkMiktarBirim_tex       =   rowView.findViewById(R.id.SEVKMIKTARBIRIM_);
        Button    serilotbutton_bttn        =   rowView.findViewById(R.id.sevk_serilotbutton);


        SiraTex_text.setText(lineNoList.get(position));
        Code_text.setText(codeList.get(position));
        barkod_tex.setText(barcodeList.get(position));
        Name_tex.setText(nameList.get(position));
        musteri_tex.setText(customerList.get(position));
        // These values must parse as doubles; a failure here is not caught, so getView throws.
        // "0.####" drops trailing zeros and keeps at most four decimals: "12.50" shows as 12.5,
        // "3.0" as 3 and "0.123456" as 0.1235. The decimal separator follows the default locale,
        // and the ordered quantity gets a space and its unit appended.
        SipMiktar_text.setText(new DecimalFormat("0.####").format(Double.valueOf(orderQuantityList.get(position))) + " " + unitList.get(position));
        planMiktar_tex.setText(new DecimalFormat("0.####").format(Double.valueOf(planQuantityList.get(position))));
        planAgirlik_tex.setText(new DecimalFormat("0.####").format(Double.valueOf(planWeightList.get(position))));
        planHacim_tex.setText(new DecimalFormat("0.####").format(Double.valueOf(planVolumeList.get(position))));
        sevkAgirlik_tex.setText(new DecimalFormat("0.####").format(Double.valueOf(shipWeightList.get(position))));
        sevkHacim_tex.setText(new DecimalFormat("0.####").format(Double.valueOf(shipVolumeList.get(position))));
        // Planned and shipped columns share the same unit strings, so each weight and volume unit
        // fills two labels.
        planMiktarBirim_tex.setText(unitList.get(position));
        planAgirlikBirim_tex.setText(weightUnitList.get(position));
        planHacimBirim_tex.setText(volumeUnitList.get(position));
        sevkAgirlikBirim_tex.setText(weightUnitList.get(position));
        sevkHacimBirim_tex.setText(volumeUnitList.get(position));
        sevkMiktarBirim_tex.setText(unitList.get(position));

        // A quantity that fails to parse is shown as its raw text, so a reused view never keeps
        // another row's value.
        try
        {
            EditText miktartex_tex    =   rowView.findViewById(R.id.MIKTAR_);
            miktartex_tex.setText(new DecimalFormat("0.####").format(Double.valueOf(quantityList.get(position))));

        }   catch  (Exception ex){
            ((EditText) rowView.findViewById(R.id.MIKTAR_)).setText(quantityList.get(position));
        }

        CardView kartview_                          =    rowView.findViewById(R.id.sevkkardview);
        ConstraintLayout layout                     =    rowView.findViewById(R.id.carlayout_);
        // The field is looked up again because the earlier reference is local to the try block.
        EditText miktartex_tex                      =    rowView.findViewById(R.id.MIKTAR_);

        // Both values default to zero, so an unparsable one counts as 0 below. Quantity "abc"
        // against order "5" compares 0 >= 5 and stays plain, while two unparsable values compare 0
        // >= 0 and get highlighted.
        Double satirmiktar      = 0.00;
        Double siparismiktar    = 0.00;

        try {
            satirmiktar = Double.valueOf(quantityList.get(position));
        } catch (Exception ex) {}

        try {
            siparismiktar = Double.valueOf(orderQuantityList.get(position));
        } catch (Exception ex) {}

        int viewtype_ = getItemViewType(position);

        // Both branches set the background, so a recycled row never keeps another row's selected
        // colour.
        if(viewtype_ == selectedViewType){
            rowView.setBackgroundColor(Color.parseColor("#0B60B0"));

        }
        else {
            rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }

        // The quantity field is highlighted once the entered quantity reaches or passes the
        // ordered one, as with 10 against 8 or 8 against 8; below that its background is cleared.
        if(satirmiktar >= siparismiktar){
            miktartex_tex.setBackgroundColor(Color.parseColor("#9CFF2E"));
        } else {
            miktartex_tex.setBackgroundColor(Color.TRANSPARENT);
        }

        //<editor-fold desc="SeriNo/LotNo kontrolü">
        if (lotFlagList.get(position).toString().equals("1")) {
            // A lot-flag of "1" shows the button labelled LotNo and disables the quantity field,
            // so the quantity is not typed in this row; "2" does the same with the SeriNo label.
            serilotbutton_bttn.setTextColor(Color.parseColor("#00B0FF"));
            serilotbutton_bttn.setText("LotNo");
            serilotbutton_bttn.setVisibility(View.VISIBLE);
            miktartex_tex.setEnabled(false);
        }
        else if (lotFlagList.get(position).toString().equals("2")) {
            serilotbutton_bttn.setTextColor(Color.parseColor("#00B0FF"));
            serilotbutton_bttn.setText("SeriNo");
            serilotbutton_bttn.setVisibility(View.VISIBLE);
            miktartex_tex.setEnabled(false);
        }
        else {
            // Any other flag hides the button but keeps its space (INVISIBLE, not GONE) and
            // re-enables the field. Every branch sets both, so recycled rows are reset.
            serilotbutton_bttn.setVisibility(View.INVISIBLE);
            miktartex_tex.setEnabled(true);
        }
        //</editor-fold>

        // button onclick event
        serilotbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, Long.parseLong(logicalRefList.get(position)));
            }
        });
        // numpad enter event
        miktartex_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the done action the keyboard is toggled, and the listener gets the field with
                // the row's logical reference as id. Long.parseLong throws at this point if that
                // reference is not a decimal integer, and parent must be a ListView for the cast.
                // Other actions return false and keep their default handling.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    ((ListView) parent).performItemClick(v, position, Long.parseLong(logicalRefList.get(position)));
                    return true;
                } return false;
            }
        });

        // listview onclick event
        kartview_.setOnClickListener(new View.OnClickListener() {
            // Clicks on the card and on the quantity field both reach the listener with id 100,
            // apart from the logical-reference id that the done action sends.
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 100);
            }
        });

        // listview onclick event
        miktartex_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 100);
            }
        });
        // listview onclick event
        serilotbutton_bttn.setOnClickListener(new View.OnClickListener() {
            // The button click is also reported with id 100; the view argument, the button itself,
            // is what tells it apart from a card click.
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 100);
            }
        });


        return rowView;

    }

}
