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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Count lines of sayimkayit. Row count comes from ids. Of the other lists, only those a row shows
 * are kept, by reference, and each is read at the row position, so each must be at least as long
 * as ids.
 *
 * A row with lineNumbers "0" is an item (parent) row; a row with lineNumbers > 0 is a lot row of
 * the parent with the same parentLines value. parentFlags "1" marks a parent that has lot rows.
 *
 * Row controls do not go through the ListView. They call PrintSettings.changeListener with
 * (tip, position, description, value): "sayimbirim" from the unit button (description = the row's
 * unit), "sayimmiktar" from the count field's Done/Enter (value = the typed text) and
 * "sayimlotgirisharaket" from the lot button.
 */
public class LineAdapter extends ArrayAdapter<String> {

    // FIELDS
    private final Activity activity;

    public List<String> lineNumbers = new ArrayList<>();
    public List<String> codes = new ArrayList<>();
    public List<String> names = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    public List<String> stockQuantities = new ArrayList<>();
    public List<String> countQuantities = new ArrayList<>();
    public List<String> lotNos = new ArrayList<>();
    public List<String> lotNames = new ArrayList<>();
    public List<String> remainingQuantities = new ArrayList<>();
    public List<String> excessQuantities = new ArrayList<>();
    public List<String> shortageQuantities = new ArrayList<>();
    public List<String> trackTypes = new ArrayList<>();
    public List<String> parentFlags = new ArrayList<>();

    public LineAdapter(Activity context,
                       List<String> ids,                 List<String> receiptRefs,        List<String> parentLines,
                       List<String> lineNumbers,         List<String> itemRefs,           List<String> codes,
                       List<String> names,               List<String> units,              List<String> unitRefs,
                       List<String> unitSetRefs,         List<String> stockQuantities,    List<String> countQuantities,
                       List<String> lotTransRefs,        List<String> slRefs,             List<String> lotNos,
                       List<String> lotNames,            List<String> remainingQuantities, List<String> excessQuantities,
                       List<String> shortageQuantities,  List<String> trackTypes,         List<String> prices,
                       List<String> amounts,             List<String> vatRates,           List<String> factors1,
                       List<String> factors2,            List<String> warehouses,         List<String> vatAmounts,
                       List<String> taxBases,            List<String> netAmounts,         List<String> totalDiscounts,
                       List<String> gfhValues,           List<String> gfhTotals,          List<String> parentFlags) {

        super(context, R.layout.sayimkayitlist_item, ids);
        this.activity = context;

        this.lineNumbers            =   lineNumbers         ;
        this.codes                  =   codes               ;
        this.names                  =   names               ;
        this.units                  =   units               ;
        this.stockQuantities        =   stockQuantities     ;
        this.countQuantities        =   countQuantities     ;
        this.lotNos                 =   lotNos              ;
        this.lotNames               =   lotNames            ;
        this.remainingQuantities    =   remainingQuantities ;
        this.excessQuantities       =   excessQuantities    ;
        this.shortageQuantities     =   shortageQuantities  ;
        this.trackTypes             =   trackTypes          ;
        this.parentFlags            =   parentFlags         ;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {

        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sayimkayitlist_item, null);
        }

        TextView kodu_tex           =   rowView.findViewById(R.id.kodutex);
        TextView cinsi_tex          =   rowView.findViewById(R.id.cinsitex);
        Button birim_bttn           =   rowView.findViewById(R.id.birimbutton);
        TextView stokmiktar_tex     =   rowView.findViewById(R.id.stokmiktartex);
        LinearLayout lot_layout     =   rowView.findViewById(R.id.lotlayout);
        TextView lotno_tex          =   rowView.findViewById(R.id.lotnotex);
        TextView lotack_tex         =   rowView.findViewById(R.id.lotacktex);
        TextView kalanmiktar_tex    =   rowView.findViewById(R.id.kalanmiktartex);
        EditText sayimmiktar_tex    =   rowView.findViewById(R.id.sayimmiktartex);
        TextView fazlamiktar_tex    =   rowView.findViewById(R.id.fazlamiktartex);
        TextView eksikmiktar_tex    =   rowView.findViewById(R.id.eksikmiktartex);
        Button lotgiris_bttn        =   rowView.findViewById(R.id.lotgirisbutton);

        kodu_tex.setText(codes.get(position));
        cinsi_tex.setText(names.get(position));
        birim_bttn.setText(units.get(position));
        stokmiktar_tex.setText(stockQuantities.get(position));
        lotno_tex.setText(lotNos.get(position));
        lotack_tex.setText(lotNames.get(position));
        kalanmiktar_tex.setText(remainingQuantities.get(position));
        sayimmiktar_tex.setText(countQuantities.get(position));
        fazlamiktar_tex.setText(excessQuantities.get(position));
        eksikmiktar_tex.setText(shortageQuantities.get(position));

        // Every view whose state depends on the row kind is set on every bind, because a recycled
        // view may still carry the other kind's state.
        boolean lotRow = isLotRow(position);
        String trackType = trackTypes.get(position);

        // A parent row shows the item's stock; a lot row shows the lot and its remaining quantity,
        // which is what the activity compares a lot row's count against.
        stokmiktar_tex.setVisibility(lotRow ? View.GONE : View.VISIBLE);
        lot_layout.setVisibility(lotRow ? View.VISIBLE : View.GONE);

        // The unit belongs to the item, so it is changed from the parent row only.
        birim_bttn.setEnabled(!lotRow);

        // A parent with lot rows gets its excess and shortage summed from them, so it is counted
        // on its lot rows, not on itself.
        sayimmiktar_tex.setEnabled(!"1".equals(parentFlags.get(position)));

        // The lot button is offered on lot rows of lot (1) and serial (2) tracked items. A parent
        // row has no lot (slRef "0") to pick transactions from.
        if (lotRow && "1".equals(trackType)) {
            lotgiris_bttn.setText("LotNo");
            lotgiris_bttn.setVisibility(View.VISIBLE);
        } else if (lotRow && "2".equals(trackType)) {
            lotgiris_bttn.setText("SeriNo");
            lotgiris_bttn.setVisibility(View.VISIBLE);
        } else {
            lotgiris_bttn.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so a recycled row reports its current position.
        birim_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire("sayimbirim", position, units.get(position), "");
            }
        });
        lotgiris_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire("sayimlotgirisharaket", position, "", "");
            }
        });
        sayimmiktar_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done from the soft keyboard, or Enter from a hardware keyboard or scanner. Enter
                // arrives as IME_NULL with its key event, once on key-down and once on key-up: the
                // down fires, the up is only consumed so it does not move focus.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    fire("sayimmiktar", position, "", v.getText().toString());
                    return true;
                }
                // Returning false leaves every other IME action to its default handling.
                return false;
            }
        });

        return rowView;
    }

    /**
     * lineNumbers above 0 are lot rows. A blank or non-numeric value (a loaded LINE can be "")
     * counts as a parent row.
     */
    private boolean isLotRow(int position) {
        try {
            return Integer.parseInt(lineNumbers.get(position).trim()) > 0;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Does nothing when no screen has registered a listener.
     */
    private void fire(String tip, int position, String description, String value) {
        if (PrintSettings.changeListener != null) {
            PrintSettings.changeListener.onSettingChanged(tip, position, description, value);
        }
    }
}
