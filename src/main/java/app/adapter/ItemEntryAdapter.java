/*
 * Binds each row of a list of item entries to a card layout. Text fields are filled from parallel
 * string lists indexed by row position, and every row gets its own warehouse spinner adapter. The
 * adapter keeps the caller's lists rather than copies. Its row count comes from ids, so every
 * other list read in getView needs at least that many entries. The unit button, the quantity
 * field's Done action and a real spinner change all report back through the parent ListView's
 * performItemClick, so the hosting list's item-click listener handles these edits and tells the
 * source apart by the view it receives.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class ItemEntryAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    /**
     * These initial empty lists are replaced by the constructor's arguments, so a constructed
     * adapter always reads the caller's lists.
     */
    public List<String> ids = new ArrayList<String>();
    public List<String> barcodes = new ArrayList<String>(), codes = new ArrayList<String>(), kinds = new ArrayList<String>(), units = new ArrayList<String>(), unitRefs = new ArrayList<String>(),
            quantities = new ArrayList<String>(), warehouseNames = new ArrayList<String>();
    /**
     * Holds one spinner adapter per row position, and getView installs the one at the row's
     * position, so it needs an entry for every id.
     */
    public List<ArrayAdapter> warehouseAdapters;

    /**
     * selectedPosition starts at 0, so the first row reports selectedViewType until
     * setSelectedPosition moves it, while every other row reports type 0.
     */
    public int selectedPosition = 0, selectedViewType = 1;

    /**
     * Gives the anonymous editor listener the hosting activity, which it uses to reach the input
     * method service.
     */
    public static Activity getActivity(ItemEntryAdapter adapter) {
        return adapter.activity;
    }

    public ItemEntryAdapter(Activity activity, List<String> ids, List<String> projectRefs, List<String> barcodes, List<String> codes, List<String> kinds, List<String> units, List<String> unitRefs, List<String> orAckCodes, List<String> routeAcks, List<String> quantities, List<String> clients, List<String> descriptions, List<String> warehouseNames, List<ArrayAdapter> warehouseAdapters) {
        super(activity, R.layout.talep_kayit_list_card, ids);
        this.activity = activity;
        this.ids = ids;
        this.barcodes = barcodes;
        this.codes = codes;
        this.kinds = kinds;
        this.units = units;
        this.unitRefs = unitRefs;
        this.quantities = quantities;
        this.warehouseNames = warehouseNames;

        this.warehouseAdapters = warehouseAdapters;
    }

    /**
     * Changing the position changes which row getItemViewType singles out, and
     * notifyDataSetChanged makes the list call getView again so rows are rebuilt with their new
     * type.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == selectedPosition) {
            return selectedViewType;
        } else {
            return 0;
        }
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Recycled rows arrive with the previous position's values and listeners, so every field
        // and listener below is set again on each call and nothing from another position remains.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.talep_kayit_list_card, null);
        }

        ((TextView)rowView.findViewById(R.id.barkodtex)).setText(barcodes.get(position));
        ((TextView)rowView.findViewById(R.id.kodutex)).setText(codes.get(position));
        ((TextView)rowView.findViewById(R.id.cinsitex)).setText(kinds.get(position));
        ((EditText)rowView.findViewById(R.id.miktartex)).setText(quantities.get(position));

        Button mgbirimbutton_bttn = (Button)rowView.findViewById(R.id.mgbirimbutton);

        mgbirimbutton_bttn.setText(units.get(position));
        mgbirimbutton_bttn.setTag(unitRefs.get(position));


        EditText miktartex_tex = (EditText)rowView.findViewById(R.id.miktartex);
        CardView view = (CardView)rowView.findViewById(R.id.kartview);

        Spinner satirambar = (Spinner) rowView.findViewById(R.id.satirambar);
        satirambar.setAdapter(this.warehouseAdapters.get(position));

        // select the row's warehouse in the spinner, default to the first entry
        satirambar.setSelection(0);
        // Walks the spinner's entries and stops at the first one equal to this row's stored
        // warehouse name. With no match, the selection made just above, entry 0, stays.
        for(int i = 0; i < satirambar.getCount(); i++) {
            if(satirambar.getItemAtPosition(i).equals(this.warehouseNames.get(position)))
            {
                satirambar.setSelection(i);
                break;
            }
        }
        // Kept in a one-element array so the anonymous listener can update it. Because it starts
        // from the selection just made, the callback the spinner fires for that initial selection
        // carries the same index and is ignored, so only a later change reaches the list.
        final int[] lastSelection = {satirambar.getSelectedItemPosition()};
        // A real change is reported with the spinner itself as the view and an id of 0, unlike the
        // button and the edit text, which pass the row's parsed id.
        satirambar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == lastSelection[0]) {
                    return;
                }
                lastSelection[0] = i;
                ((ListView) parent).performItemClick(adapterView,position,0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Reports the click with the button as the view, and the button's tag carries this row's
        // unit reference for the listener to read. The ids entries must parse as long values,
        // because Long.parseLong throws for anything else.
        mgbirimbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view,position,Long.parseLong(ids.get(position)));
            }
        });

        miktartex_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action is consumed: the keyboard is toggled, the row is reported
                // with the edit text as the view, and true stops further handling. Any other
                // action returns false and keeps the default behaviour.
                if( actionId == EditorInfo.IME_ACTION_DONE ){
                    InputMethodManager in = (InputMethodManager) getActivity(ItemEntryAdapter.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    ((ListView) parent).performItemClick(textView,position,Long.parseLong(ids.get(position)));
                    return true;
                }
                return false;
            }
        });

        return rowView;
    }
}
