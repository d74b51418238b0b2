/*
 * Shows one row per lot or serial entry, reading each row's values from parallel string lists that
 * share an index with the adapter's items. getView fills the labels, colours the row, picks
 * checkbox or quantity-field entry from the row's selection mode, and then applies PrintSettings
 * flags that can lock input. Every user action goes back through ListView.performItemClick with a
 * coded id, so the list's item-click listener can tell the actions apart. The codes are -1000 for
 * ticked, -2000 for unticked, -3000 and -4000 for the two buttons, 100 for a card or field tap,
 * and the row's item id after the keyboard's done action.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class LotSerialAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public List<String> itemIds = new ArrayList<>();
    public List<String> remainingQuantities = new ArrayList<>();
    public List<String> serialNumbers = new ArrayList<>();
    public List<String> selectionModes = new ArrayList<>();
    public List<String> quantities = new ArrayList<>();
    public List<String> reservedQuantities = new ArrayList<>();
    public List<String> consumedQuantities = new ArrayList<>();
    public List<String> units = new ArrayList<>();
    /**
     * Shown as the adjust button's text and kept as its tag in every row. With 0.00 the button
     * reads "0.0", because Double.toString drops trailing zeros.
     */
    public Double defaultQuantity = 0.00;
    /**
     * Index of the row drawn highlighted. Change it through setSelectedPosition so the visible
     * rows are redrawn.
     */
    public int selectedPosition = 0;
    /**
     * Type number that getItemViewType returns for the selected row; every other row gets 0.
     */
    public int selectedViewType = 1;
    /**
     * itemRefs_ goes to ArrayAdapter and sets getCount, so every other list must have at least as
     * many entries or getView throws IndexOutOfBoundsException. The lists are kept by reference,
     * so later changes to the caller's lists show on the next redraw. itemIds entries must parse
     * as long for the done action.
     */
    public LotSerialAdapter(Activity activity,List<String> _itemIds,List<String> itemRefs_,List<String> remainingQuantities_,List<String> serialNumbers_,List<String> selectionModes_,List<String> quantities_,List<String> batchNumbers_,List<String> exerciseNumbers_,List<String> reservedQuantities_,List<String> consumedQuantities_,List<String> expirationDates_,List<String> units_) {
        super(activity, R.layout.depolist_item,itemRefs_);
        this.activity = activity;
        itemIds=_itemIds;
        remainingQuantities=remainingQuantities_;
        serialNumbers=serialNumbers_;
        selectionModes=selectionModes_;
        quantities=quantities_;
        reservedQuantities=reservedQuantities_;
        consumedQuantities=consumedQuantities_;
        units=units_;
    }
    /**
     * Stores the new highlight, then calls notifyDataSetChanged so the visible rows are rebound
     * and repainted with the new colours.
     */
    public void setSelectedPosition(int _selectedPosition) {
        selectedPosition=_selectedPosition;
        notifyDataSetChanged();
    }
    /**
     * getView compares this result with selectedViewType to choose the blue background. For
     * example, selectedPosition 3 gives row 3 type 1 and row 4 type 0.
     */
    @Override
    public int getItemViewType(int _pos) {
        if(_pos==selectedPosition) return selectedViewType;
        else return 0;
    }
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        // A recycled row keeps its old texts, states and listeners, so the code below rebinds them
        // for this position. Only a null rowView is inflated from deposerilot_item.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.deposerilot_item, null);
        }
        //<editor-fold defaultstate="collapsed" desc="cast">
        final  View finalRowView1 =rowView;
        TextView serilottex_tex = (TextView) rowView.findViewById(R.id.serilottex);
        serilottex_tex.setText(serialNumbers.get(position));
        TextView sonkultartex_tex = (TextView) rowView.findViewById(R.id.sonkultartex);
        sonkultartex_tex.setText(remainingQuantities.get(position));
        TextView rezervertex_tex = (TextView) rowView.findViewById(R.id.rezervertex);
        rezervertex_tex.setText(reservedQuantities.get(position));
        TextView miktartex_tex1 = (TextView) rowView.findViewById(R.id.kmiktartex);
        // Consumed quantity and unit are joined with a space; for example "4" and "KG" show as "4
        // KG".
        miktartex_tex1.setText(consumedQuantities.get(position)+" "+units.get(position));
        TextView serilotbirimtex_tex = (TextView) rowView.findViewById(R.id.serilotbirimtex);
        serilotbirimtex_tex.setText(units.get(position));
        final EditText miktartex_tex = (EditText) rowView.findViewById(R.id.miktartex);
        final CheckBox secim_tex = (CheckBox) rowView.findViewById(R.id.secim);
        final TextView miktarlabel_tex = (TextView) rowView.findViewById(R.id.miktarlabel);
        miktartex_tex.setText(quantities.get(position));
        int viewtype =getItemViewType(position);
        // The selected row is blue #0B60B0 and the others are white. Both branches set a colour,
        // so a recycled row never keeps its old highlight.
        if(viewtype==selectedViewType) {
            rowView.setBackgroundColor(Color.parseColor("#0B60B0"));
        }
        else
        {
            rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // When cardSerialLotNo is set, it replaces the selection highlight. Only the row whose serial
        // number equals it turns blue, whatever selectedPosition is. This must stay after the
        // selection colouring.
        if(!PrintSettings.cardSerialLotNo.equals("")) {
            if (serialNumbers.get(position).equals(PrintSettings.cardSerialLotNo)) {
                rowView.setBackgroundColor(Color.parseColor("#0B60B0"));
            } else {
                rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="active/inactive section">
        if(selectionModes.get(position).toString().equals("1"))
        {
            // Mode "1" means amounts are typed: the checkbox is hidden and the field and its label
            // are shown. A mode other than "1" or "2" leaves whatever visibility the recycled row
            // had.
            secim_tex.setVisibility(View.INVISIBLE);
            miktartex_tex.setVisibility(View.VISIBLE);
            miktarlabel_tex.setVisibility(View.VISIBLE);
            miktartex_tex.setText(quantities.get(position));
        }
        else if(selectionModes.get(position).toString().equals("2"))
        {
            // Mode "2" is tick-only: the checkbox is shown and the field and label are hidden, but
            // the quantity is still written to the hidden field.
            secim_tex.setVisibility(View.VISIBLE);
            miktartex_tex.setVisibility(View.INVISIBLE);
            miktarlabel_tex.setVisibility(View.INVISIBLE);
            miktartex_tex.setText(quantities.get(position));
        }
        // The tick follows the quantity, not the mode: "2.5" ticks the box and "0" clears it.
        // Double.valueOf throws NumberFormatException on an empty or non-numeric quantity.
        if(Double.valueOf(quantities.get(position))>0)
        {
            secim_tex.setChecked(true);
        }
        else
        {
            secim_tex.setChecked(false);
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="listeners">
        secim_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener replaces the listener from the row's earlier position, so
                // position here is this binding's row. Ticking writes "1" into the field and
                // reports -1000; unticking writes "0" and reports -2000.
                CheckBox chk=(CheckBox)v;
                if(chk.isChecked())
                {
                 miktartex_tex.setText("1");
                 ((ListView)parent).performItemClick(v,position,-1000);
                }
                else
                {
                miktartex_tex.setText("0");
                ((ListView)parent).performItemClick(v,position,-2000);
                }
            }
        });
        miktartex_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the IME "done" action the keyboard is toggled first, then the row is
                // reported with its item id. That id must parse as a long, or Long.valueOf throws.
                if(actionId==EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager InputMethodMan = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodMan.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    ((ListView) parent).performItemClick(v, position, Long.valueOf(itemIds.get(position)));
                    return true;
                }
                return false;
            }
        });
        // Each bind creates a new TextWatcher, and EditText keeps every watcher added to it. The
        // previous one is therefore stored in a tag under R.id.miktartex and removed first;
        // without this step, a recycled row would gain one more watcher on every rebind. The texts
        // set above still reach the previous watcher, because it is only removed here.
        Object oldMiktarWatcher = miktartex_tex.getTag(R.id.miktartex);
        if (oldMiktarWatcher instanceof TextWatcher) {
            miktartex_tex.removeTextChangedListener((TextWatcher) oldMiktarWatcher);
        }
        TextWatcher miktarWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An emptied or blank field is refilled with "0" and fully selected, so the next
                // keystroke replaces it. The setText calls this method once more, but "0" is not
                // empty, so it stops there.
                if (miktartex_tex.getText().toString().trim().length() == 0) {
                    miktartex_tex.setText("0");
                    miktartex_tex.selectAll();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        miktartex_tex.addTextChangedListener(miktarWatcher);
        miktartex_tex.setTag(R.id.miktartex, miktarWatcher);
        // Both buttons report the whole row view rather than the button itself: -3000 for this
        // adjust button and -4000 for miktarsilbutton.
        final Button miktarayarlabutton_tex=(Button) rowView.findViewById(R.id.miktarayarlabutton);
        miktarayarlabutton_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ((ListView) parent).performItemClick(finalRowView1, position, -3000);
            }
        });
        final Button miktarsilbutton_tex=(Button) rowView.findViewById(R.id.miktarsilbutton);
        miktarsilbutton_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ((ListView) parent).performItemClick(finalRowView1, position, -4000);
            }
        });
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="adjust field">
        miktarayarlabutton_tex.setText(defaultQuantity.toString());
        // The Double itself is stored as the tag, alongside its text form on the button.
        miktarayarlabutton_tex.setTag(defaultQuantity);
        // These checks run after the selection-mode block so that they override it. EtkTop "1"
        // hides the checkbox even in mode "2" and locks the field; inspect mode "1" locks both
        // inputs.
        if(PrintSettings.getInstance().getEtkTop().equals("1")) {
            secim_tex.setVisibility(View.INVISIBLE);
            miktartex_tex.setEnabled(false);
        }
        if(PrintSettings.getInstance().getInspectMode().equals("1")) {
            miktartex_tex.setEnabled(false);
            secim_tex.setEnabled(false);
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="clicks">
        CardView kartview_=(CardView) rowView.findViewById(R.id.serilotkardview);
        ConstraintLayout kartlayout_=(ConstraintLayout) rowView.findViewById(R.id.serilotcarlayout_);
        // Taps on the card and on the quantity field both report id 100 with the whole row view,
        // so the id alone does not tell them apart.
        kartview_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(finalRowView1, position,100);
            }
        });
        miktartex_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(finalRowView1, position,100);
            }
        });
        //</editor-fold>
        return rowView;
    }
    /**
     * Gives the done-action handler the constructor's activity for the InputMethodManager lookup.
     */
    private Activity getActivity(){
        return activity;
    }
}
