/*
 * Binds rows of a shipment print list from parallel lists read at the row position, with itemIds
 * as the superclass row data and so the row count. Each bind shows code, name, unit and quantity.
 * It also attaches a keyboard Done handler that forwards the row to the parent ListView through
 * performItemClick with the row's item id.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class ShipmentPrintAdapter extends ArrayAdapter<String> {
    public final Activity activity;

    /**
     * Only these five lists are kept from the constructor, by reference; each needs at least as
     * many entries as itemIds.
     */
    public List<String> itemIds = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    public List<String> quantities = new ArrayList<>();

    public ShipmentPrintAdapter(Activity context, List<String> itemIds, List<String> satirRefs, List<String> barkodlar, List<String> codes, List<String> names, List<String> units, List<String> orderQuantities, List<String> quantities, List<String> trackTypes, List<String> lotQuantities, List<String> mahallers) {
        super(context, R.layout.malcikisprint_listitem, itemIds);
        this.activity = context;
        this.itemIds = itemIds;
        this.codes = codes;
        this.names = names;
        this.units = units;
        this.quantities = quantities;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view from another row gets its texts refilled and its Done listener replaced,
        // so both match this position.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.malcikisprint_listitem, null);
        }
        TextView kodTex = (TextView) rowView.findViewById(R.id.kodutex);
        kodTex.setText(codes.get(position));

        TextView cinsTex = (TextView) rowView.findViewById(R.id.cinsitex);
        cinsTex.setText(names.get(position));
        TextView biTex = (TextView) rowView.findViewById(R.id.birimtex);
        biTex.setText(units.get(position));

        EditText miktar = (EditText) rowView.findViewById(R.id.miktartex);
        // The quantity is shown exactly as stored, with no defaulting of empty values.
        miktar.setText(quantities.get(position));

        EditText miktr = (EditText) rowView.findViewById(R.id.miktartex);

        simpleTextViewClick(miktr, parent, position);
        return rowView;
    }

    /**
     * Lets the editor listener reach the activity's input method service.
     */
    public static Activity getActivity(ShipmentPrintAdapter shipmentPrintAdapter) {
        return shipmentPrintAdapter.activity;
    }

    /**
     * Only the Done action is consumed and returns true; other actions return false and keep the
     * field's default handling. Done toggles the soft keyboard, then sends an item click with the
     * row's item id parsed as long, which throws NumberFormatException for a non-numeric id.
     */
    private void simpleTextViewClick(EditText textView, ViewGroup parent, int position) {
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                               public boolean onEditorAction(TextView v, int actionId,
                                                                             KeyEvent event) {
                                                   boolean handled = false;
                                                   if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                       final InputMethodManager imm = (InputMethodManager) getActivity(ShipmentPrintAdapter.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                                                       imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
                                                       ((ListView) parent).performItemClick(v, position, Long.valueOf(itemIds.get(position)));
                                                       handled = true;
                                                   }
                                                   return handled;
                                               }
                                           }
        );
    }
}
