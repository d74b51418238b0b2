/*
 * Binds each shipment line row from parallel string lists read at the row position, with itemIds
 * as the superclass row data and so the row count. getView fills the texts and picks the row's
 * spinner entry. It normalizes and parses the quantity and lot total to colour the row and the lot
 * or serial button. It then applies PrintSettings modes that hide or lock controls. Spinner
 * changes, button taps and the keyboard Done action are forwarded to the parent ListView through
 * performItemClick with the row position.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class ShipmentLineAdapter extends ArrayAdapter<String> {
    public final Activity activity;

    /**
     * Each list is read at the row position, so every list needs at least as many entries as
     * itemIds; itemIds entries must also parse as long for the Done key and simpleButtonClick
     * handlers.
     */
    public List<String> itemIds = new ArrayList<>();
    public List<String> spinnerValues = new ArrayList<>();
    public List<String> barcodes = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    public List<String> kalanmiktars = new ArrayList<>();
    /**
     * Decimal strings; getView replaces an empty entry in place with "0.00", and because the
     * constructor keeps the caller's list rather than a copy, the caller sees that change.
     */
    public List<String> quantities = new ArrayList<>();
    public List<String> trackTypes = new ArrayList<>();
    public List<String> lotTotals = new ArrayList<>();
    /**
     * selectedPosition starts at 0, so the first row begins as the selected one; getItemViewType
     * reports selectedViewType for it and 0 for every other row.
     */
    public int selectedPosition = 0, selectedViewType = 1;
    /**
     * One adapter per row, set on the spinner at every bind, so a recycled view shows the options
     * of the row it now holds.
     */
    public List<ArrayAdapter> spinnerAdapters = new ArrayList<>();

    public ShipmentLineAdapter(Activity context, List<String> itemIds, List<String> spinnerOptions, List<String> barcodes, List<String> codes, List<String> names, List<String> units, List<String> tags, List<String> barkods, List<String> miktars, List<String> kalanmiktars, List<String> quantities, List<String> trackTypes, List<String> lotTotals, List<String> spinnerValues, List<String> status, List<String> isc_prom_onay, List<ArrayAdapter> spinnerAdapters) {
        super(context, R.layout.malcikiskayitlist_item, itemIds);
        this.activity = context;
        this.itemIds = itemIds;
        this.barcodes = barcodes;
        this.codes = codes;
        this.names = names;
        this.units = units;
        this.tags = tags;
        this.kalanmiktars = kalanmiktars;
        this.quantities = quantities;
        this.trackTypes = trackTypes;
        this.lotTotals = lotTotals;
        this.spinnerValues = spinnerValues;
        this.spinnerAdapters = spinnerAdapters;
    }

    /**
     * notifyDataSetChanged makes the list redraw, so the old and new selected rows get their view
     * types recomputed.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == selectedPosition ? selectedViewType : 0);
    }

    @Override
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view still holds another row's state, which is why the texts, spinner adapter
        // and listeners below are set again on each call.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.malcikiskayitlist_item, null);
        }
        TextView Barkod = (TextView) rowView.findViewById(R.id.barkodtex);
        Barkod.setText(barcodes.get(position));
        TextView Kod = (TextView) rowView.findViewById(R.id.kodutex);
        Kod.setText(codes.get(position));
        TextView Cins = (TextView) rowView.findViewById(R.id.cinsitex);
        Cins.setText(names.get(position));
        EditText miktar = (EditText) rowView.findViewById(R.id.miktartex);
        miktar.setText(quantities.get(position));
        TextView kalanmiktar = (TextView) rowView.findViewById(R.id.kalanmiktartex);
        kalanmiktar.setText(kalanmiktars.get(position));
        Button mcBrm = (Button) rowView.findViewById(R.id.mcbirimbutton);
        mcBrm.setText(units.get(position));
        mcBrm.setTag(tags.get(position));
        Button serilot = (Button) rowView.findViewById(R.id.serilotbutton);
        EditText miktr = (EditText) rowView.findViewById(R.id.miktartex);
        CardView kart = (CardView) rowView.findViewById(R.id.kartview);
        Spinner spinner = (Spinner) rowView.findViewById(R.id.satirambar);
        spinner.setAdapter(spinnerAdapters.get(position));
        spinner.setSelection(0);

        // Linear search for the first spinner entry equal to this row's spinnerValues entry; with
        // entries A, B, C and value B the spinner moves to index 1, while value D leaves it on 0
        // from the line above.
        for (int i =0;i<spinner.getCount();i++){

            if (spinner.getItemAtPosition(i).equals(spinnerValues.get(position))) {
                spinner.setSelection(i);
                break;
            }

        }
        final int[] lastSelection = {spinner.getSelectedItemPosition()};
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int itemPosition, long id) {
                    // A spinner reports its current selection once it is laid out, so without this
                    // check binding alone would send a click for the value just set; only a move
                    // away from the last seen position gets through.
                    if (itemPosition == lastSelection[0]) {
                        return;
                    }
                    // Forwards the change as an item click for the captured bind position with id
                    // 0; the listener is replaced on every bind, so the position stays current.
                    lastSelection[0] = itemPosition;
                    ((ListView) parent).performItemClick(parentView, position, (long) 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        Double quan = Double.valueOf("0");
        Double lotNo = Double.valueOf("0");
        if (miktr.getText().equals("")) {
            quantities.set(position, "0.00");
            miktr.setText("0.00");
        }
        // An empty quantity becomes "0.00" in both the list and the field, so the parse below gets
        // a number instead of throwing NumberFormatException on ""; other non-numeric text such as
        // "1,5" still throws there.
        if (quantities.get(position).equals("")) {
            quantities.set(position, "0.00");
            miktr.setText("0.00");
        }
        if (lotTotals.get(position).equals("")) {
            lotTotals.set(position, "0.00");

        }
        quan = Double.valueOf(quantities.get(position));
        lotNo = Double.valueOf(lotTotals.get(position));

        ConstraintLayout layout = (ConstraintLayout) rowView.findViewById(R.id.malcikislayout_);
        ConstraintLayout ll = layout;
        int myType = getItemViewType(position);

        // Rows with a quantity above zero get the highlight background; zero or negative
        // quantities set it to transparent, which also clears a recycled highlighted view.
        if (quan > 0) {
            rowView.setBackgroundColor(Color.parseColor("#00E676"));
        } else {
            rowView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Lot-tracked rows lock the quantity field and switch the button to the alert colour when
        // quantity and lot total differ as doubles, e.g. 2.5 against 2.0.
        if (trackTypes.get(position).toString().equals("1")) {
            serilot.setTextColor(Color.parseColor("#00B0FF"));
            serilot.setText("LotNo");
            serilot.setVisibility(View.VISIBLE);
            miktr.setEnabled(false);
            if (quan.doubleValue() != lotNo.doubleValue()) {
                serilot.setTextColor(Color.parseColor("#FF0000"));
            }


        } else if (trackTypes.get(position).toString().equals("2")) {
            // Serial-tracked rows compare only integer parts, so 2.5 against 2.0 becomes 2 against
            // 2 and keeps the normal colour, while 3 against 2 gets the alert colour.
            serilot.setTextColor(Color.parseColor("#00B0FF"));
            serilot.setText("SeriNo");
            serilot.setVisibility(View.VISIBLE);
            miktr.setEnabled(false);
            if (quan.intValue() != lotNo.intValue()) {
                serilot.setTextColor(Color.parseColor("#FF0000"));
            }

        } else {
            serilot.setVisibility(View.INVISIBLE);
            miktr.setEnabled(true);
        }
        // In inspect mode the button is shown again in its base colour, which drops any alert
        // colour set above, and the quantity field and spinner are locked for every row.
        if (PrintSettings.getInstance().getInspectMode().equals("1")) {
            if (trackTypes.get(position).toString().equals("1")) {
                serilot.setTextColor(Color.parseColor("#00B0FF"));
                serilot.setText("LotNo");
                serilot.setVisibility(View.VISIBLE);

            } else if (trackTypes.get(position).toString().equals("2")) {
                serilot.setTextColor(Color.parseColor("#00B0FF"));
                serilot.setText("SeriNo");
                serilot.setVisibility(View.VISIBLE);

            }
            miktr.setVisibility(View.VISIBLE);
            miktr.setEnabled(false);
            spinner.setEnabled(false);
        }

        simpleButtonClick(serilot, parent, position);
        simpleButtonClick(mcBrm, parent, position);
        simpleTextViewClick(miktar, parent, position);

        // Runs after the inspect-mode block, so when both settings are "1" the hidden quantity
        // field and button here win over the visibility set there.
        if (PrintSettings.getInstance().getEtkTop().equals("1")) {
            miktr.setVisibility(View.INVISIBLE);
            spinner.setEnabled(false);
            TextView sayimmiktarlabel = (TextView) rowView.findViewById(R.id.sayimmiktarlabel);
            sayimmiktarlabel.setVisibility(View.INVISIBLE);
            serilot.setVisibility(View.INVISIBLE);
        }

        // Unless this setting is exactly "1" the row's spinner is locked.
        if (!PrintSettings.getInstance().getSettingValue("ONAYAMBARCARIDEGISTIR").equals("1")) {
            spinner.setEnabled(false);
        }


        miktr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    ll.setBackgroundColor(Color.parseColor("#ECF1FA"));
                }else{
                    ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        // These replace the button click listeners set above.
        mcBrm.setOnClickListener(new View.OnClickListener() {
            // These clicks carry id 100, unlike 0 for spinner changes and the item id for the Done
            // key; the view passed tells the two buttons apart.
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 100);
            }
        });
        serilot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, 100);
            }
        });

        return rowView;
    }

    /**
     * Forwards a tap as an item click whose id is this row's item id parsed as long; a non-numeric
     * id throws NumberFormatException at tap time.
     */
    private void simpleButtonClick(Button button, ViewGroup parent, int position) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, position, Long.parseLong(itemIds.get(position)));
            }
        });
    }

    public static Activity getActivity(ShipmentLineAdapter shipmentLineAdapter) {
        return shipmentLineAdapter.activity;
    }

    private void simpleTextViewClick(EditText textView, ViewGroup parent, int position) {
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                               public boolean onEditorAction(TextView v, int actionId,
                                                                             KeyEvent event) {
                                                   boolean handled = false;
                                                   if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                       final InputMethodManager imm = (InputMethodManager) getActivity(ShipmentLineAdapter.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                                                       // Toggles the soft keyboard, which is open while the
                                                       // field is being typed into, then forwards the row
                                                       // as an item click with its item id.
                                                       imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
                                                       ((ListView) parent).performItemClick(v, position, (long) Long.valueOf(itemIds.get(position)));
                                                       handled = true;
                                                   }
                                                   return handled;
                                               }
                                           }
        );
    }
}
