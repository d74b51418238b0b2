/*
 * Shows stock item rows with barcode, code, name, unit and two editable amounts, the row quantity
 * and the total quantity, each read from parallel string lists by position. getView first writes
 * "0.00" back into the lists for empty amounts. It then locks the amount fields for lot- or
 * serial-tracked items and turns their button red when the row quantity differs from the lot or
 * serial total. PrintSettings transfer mode can hide or lock columns afterwards. Button taps and
 * the keyboard's done action on either field report the row through ListView.performItemClick,
 * with the item id parsed as a long.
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

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class StockItemAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public List<String> itemIds = new ArrayList<>();
    public List<String> barcodes = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> unitNames = new ArrayList<>();
    public List<String> quantities = new ArrayList<>();
    public List<String> totalQuantities = new ArrayList<>();
    public List<String> trackTypes = new ArrayList<>();
    public List<String> serialTotals = new ArrayList<>();
    /**
     * _itemIds sets the row count through ArrayAdapter and is also kept as itemIds for the click
     * ids; every other list must be at least as long. The lists are kept by reference, so
     * getView's "0.00" write-backs change the caller's lists.
     */
    public StockItemAdapter(Activity activity,List<String> _itemIds,List<String> itemRefs_,List<String> barcodes_,List<String> codes_,List<String> names_,List<String> unitNames_,List<String> quantities_,List<String> totalQuantities_,List<String> trackTypes_,List<String> serialTotals_) {
        super(activity, R.layout.depolist_item,_itemIds);
        this.activity = activity;
        itemIds=_itemIds;
        barcodes=barcodes_;
        codes=codes_;
        names=names_;
        unitNames=unitNames_;
        quantities=quantities_;
        totalQuantities=totalQuantities_;
        trackTypes=trackTypes_;
        serialTotals=serialTotals_;
    }
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        // Only a missing row is inflated from depokayitlist_item; a recycled row is rebound below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.depokayitlist_item, null);
        }
        ///<editor-fold defaultstate="collapsed" desc="cast">
        TextView barkodtex_tex = (TextView) rowView.findViewById(R.id.barkodtex);
        barkodtex_tex.setText(barcodes.get(position));
        TextView kodutex_tex = (TextView) rowView.findViewById(R.id.kodutex);
        kodutex_tex.setText(codes.get(position));
        TextView cinsitex_tex = (TextView) rowView.findViewById(R.id.cinsitex);
        cinsitex_tex.setText(names.get(position));
        TextView birimtex_tex = (TextView) rowView.findViewById(R.id.birimtex);
        birimtex_tex.setText(unitNames.get(position));
        Button serilotbutton_bttn=(Button)rowView.findViewById(R.id.serilotbutton);
        TextView miktartexview_tex = (TextView) rowView.findViewById(R.id.miktartexview);
        EditText miktartex_tex = (EditText) rowView.findViewById(R.id.miktartex);
        TextView tmiktartexview_tex = (TextView) rowView.findViewById(R.id.tmiktartexview);
        EditText tmiktartex_tex = (EditText) rowView.findViewById(R.id.tmiktartex);
        //</editor-fold>
        if(quantities.get(position).equals(""))
        {
            // An empty quantity is stored as "0.00" in the list itself, so later reads, including
            // the parse below, see a number.
            quantities.set(position,"0.00");
            miktartex_tex.setText("0.00");
        }
        if(totalQuantities.get(position).equals(""))
        {
            // Same write-back for an empty total; it is not parsed here, only shown in the total
            // field.
            totalQuantities.set(position,"0.00");
        }
        if(miktartex_tex.getText().equals(""))
        {
            quantities.set(position,"0.00");
            miktartex_tex.setText("0.00");
        }
        // The list value replaces whatever text the recycled field held.
        miktartex_tex.setText(quantities.get(position));
        tmiktartex_tex.setText(totalQuantities.get(position));
        //<editor-fold defaultstate="collapsed" desc="adjust field">
        Double satirmiktar = 0.0;
        Double serilotmiktartoplam = 0.0;
        // Double.valueOf throws NumberFormatException for a non-numeric quantity or serial total.
        // serialTotals gets no "0.00" default, so an empty entry there throws.
        satirmiktar=Double.valueOf(quantities.get(position));
        serilotmiktartoplam=Double.valueOf(serialTotals.get(position));
        // Track type "1" is labelled LotNo and uses an exact double comparison. Quantity 2.5
        // against a total of 2.5 stays blue, while 2.5 against 2.0 turns red. Both amount fields
        // are locked.
        if(trackTypes.get(position).equals("1")) {
            serilotbutton_bttn.setTextColor(Color.parseColor("#00B0FF"));
            serilotbutton_bttn.setText("LotNo");
            serilotbutton_bttn.setVisibility(View.VISIBLE);
            miktartex_tex.setEnabled(false);
            tmiktartex_tex.setEnabled(false);
            if(satirmiktar.doubleValue()!=serilotmiktartoplam.doubleValue()){
                serilotbutton_bttn.setTextColor(Color.RED);
            }
        }
        else if(trackTypes.get(position).equals("2")) {
            // Type "2" is labelled SeriNo and compares whole parts only. intValue truncates, so
            // 3.7 against 3.0 gives 3 and 3 and stays blue, while 3 against 2 turns red.
            serilotbutton_bttn.setTextColor(Color.parseColor("#00B0FF"));
            serilotbutton_bttn.setText("SeriNo");
            serilotbutton_bttn.setVisibility(View.VISIBLE);
            miktartex_tex.setEnabled(false);
            tmiktartex_tex.setEnabled(false);
            if(satirmiktar.intValue()!=serilotmiktartoplam.intValue()){
                serilotbutton_bttn.setTextColor(Color.RED);
            }
        }
        else {
            // Untracked rows hide the button and re-enable both fields, which undoes a lock left
            // by a tracked row this view showed before.
            serilotbutton_bttn.setVisibility(View.INVISIBLE);
            miktartex_tex.setEnabled(true);
            tmiktartex_tex.setEnabled(true);
        }
        // Transfer mode "1" hides the quantity column; "2" disables the total column.
        if(PrintSettings.getInstance().getTransferMode().equals("1")) {
            miktartexview_tex.setVisibility(View.INVISIBLE);
            miktartex_tex.setVisibility(View.INVISIBLE);
        }
        // Runs after the tracking block, so it locks the total field even for untracked rows that
        // were just enabled. It also disables the tmiktartexview label.
        if(PrintSettings.getInstance().getTransferMode().equals("2")) {
            tmiktartexview_tex.setEnabled(false);
            tmiktartex_tex.setEnabled(false);
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="listener">
        serilotbutton_bttn.setOnClickListener(new View.OnClickListener() {
            // The button reports itself as the view and the item id as the row id. Long.parseLong
            // throws NumberFormatException if the id is not a whole number.
            @Override
            public void onClick(View v) {
            ((ListView) parent).performItemClick(v, position, Long.parseLong(itemIds.get(position)));
            return;
            }
        });
        miktartex_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the IME "done" action the keyboard is toggled before the row is reported.
                if(actionId==EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager InputMethodMan = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodMan.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    ((ListView) parent).performItemClick(v, position, Long.parseLong(itemIds.get(position)));
                    return true;
                }
                return false;
            }
        });
        // The total field repeats the quantity field's done handling, so the list's listener gets
        // the same item id from either field and cannot tell them apart by id.
        tmiktartex_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager InputMethodMan = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodMan.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    ((ListView) parent).performItemClick(v, position, Long.parseLong(itemIds.get(position)));
                    return true;
                }
                return false;
            }
        });
        //</editor-fold>
        return rowView;
    }
    /**
     * Gives the done-action handlers the constructor's activity for the InputMethodManager lookup.
     */
    private Activity getActivity(){
        return activity;
    }
}
