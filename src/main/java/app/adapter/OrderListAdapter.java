/*
 * Shows one order per list row and turns taps on the row's checkbox and second detail button into
 * item clicks on the hosting ListView. The constructor keeps parallel string lists indexed by row,
 * and the reference list given to the superclass decides how many rows there are. getView fills
 * the texts, a status label, one of two icons and the checkbox state from the entries at the row's
 * position. It then attaches listeners that report that position with a negative id, so the list's
 * item-click handler can tell which control was used from the id alone.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends ArrayAdapter<String> {

    public final Activity activity;
    /**
     * Holds "1" for a ticked row; any other value shows the checkbox unticked.
     */
    public List<String> selected = new ArrayList<String>();
    public List<String> dates = new ArrayList<String>();
    public List<String> slipNumbers = new ArrayList<String>();
    public List<String> documentNumbers = new ArrayList<String>();
    public List<String> customerCodes = new ArrayList<String>();
    public List<String> customerTitles = new ArrayList<String>();
    public List<String> totals = new ArrayList<String>();
    public List<String> workplaces = new ArrayList<String>();
    public List<String> warehouses = new ArrayList<String>();
    public List<String> statuses = new ArrayList<String>();
    public List<String> sipFlags = new ArrayList<String>();
    public List<String> customerOrderNumbers = new ArrayList<String>();

    @Override

    public View getView(final int position, View view, ViewGroup parent) {
        // Reuses the passed row when there is one; both listeners are set again on every call, so
        // a reused row reports its new position rather than the old one.
        if (view == null)
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sip_list_item, null);

        ((Button)view.findViewById(R.id.printdegistirbutton)).setTag(position);
        ((TextView)view.findViewById(R.id.fisnotex)).setText(slipNumbers.get(position));
        ((TextView)view.findViewById(R.id.fistarihitex)).setText(dates.get(position));
        ((TextView)view.findViewById(R.id.talep_belgenotex)).setText(documentNumbers.get(position));
        ((TextView)view.findViewById(R.id.carikodutex)).setText(customerCodes.get(position));
        ((TextView)view.findViewById(R.id.UACK_)).setText(customerTitles.get(position));
        ((TextView)view.findViewById(R.id.toplamtex)).setText(totals.get(position));
        ((TextView)view.findViewById(R.id.isyeritex)).setText(workplaces.get(position));
        ((TextView)view.findViewById(R.id.ambartex)).setText(warehouses.get(position));
        ((TextView)view.findViewById(R.id.mussipnotex)).setText(customerOrderNumbers.get(position));

        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        ImageView icon2 = (ImageView)view.findViewById(R.id.icon2);

        ((Button)view.findViewById(R.id.sipdetaybutton)).setTag(position);

        // Only "1", "2" and "4" set a status label. Other values clear the label.
        if (statuses.get(position).equals("1")) {
            ((TextView)view.findViewById(R.id.statustex)).setText("Öneri");
        }
        else if (statuses.get(position).equals("2")) {
            ((TextView)view.findViewById(R.id.statustex)).setText("Sevkedilemez");
        }
        else if (statuses.get(position).equals("4")) {
            ((TextView)view.findViewById(R.id.statustex)).setText("Sevkedilebilir");
        }
        else {
            ((TextView)view.findViewById(R.id.statustex)).setText("");
        }

        // Exactly one of the two icons is visible: icon2 for a flag of "1", icon for every other
        // value.
        if (sipFlags.get(position).equals("1")) {
            icon.setVisibility(View.INVISIBLE);
            icon2.setVisibility(View.VISIBLE);
        }
        else {
            icon.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.INVISIBLE);
        }

        CheckBox siparissecbutton = (CheckBox) view.findViewById(R.id.siparissecbutton);

        // The checked state is set both ways on every call, so a reused row does not keep the
        // previous row's tick.
        if (selected.get(position).equals("1")) {
            siparissecbutton.setChecked(true);
        }
        else {
            siparissecbutton.setChecked(false);
        }

        // negative item ids tell the list which row control was used
        siparissecbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state: -1000 reports a row just ticked and -2000 a row just cleared. The cast
                // requires the parent to be a ListView.
                CheckBox chk = (CheckBox) v;
                if (chk.isChecked())
                {
                    ((ListView)parent).performItemClick(v, position, -1000);
                } else {
                    ((ListView)parent).performItemClick(v, position, -2000);
                }

            }
        });

        Button sipdetaybutton2 = (Button) view.findViewById(R.id.sipdetaybutton2);

        sipdetaybutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    ((ListView)parent).performItemClick(v, position, -3000);
                }

        });

        return view;

    }

    public OrderListAdapter(Activity context, List<String> SEC, List<String> LOGICALREF, List<String> TARIH,List<String> FISNO,List<String> BELGENO,List<String> CARIREF,List<String> CARIKODU,List<String> UNVAN,List<String> NETTOPLAM,List<String> ISYERI,List<String> AMBAR,List<String> STATUS, List<String> SIPFLAG, List<String> CUSTORDNO) {
        // Only the reference list reaches the superclass, so it alone sets the row count that
        // every stored list must cover.
        super(context, R.layout.sip_list_item, LOGICALREF);

        this.activity = context;
        this.selected = SEC;
        this.dates = TARIH;
        this.slipNumbers = FISNO;
        this.documentNumbers = BELGENO;
        this.customerCodes = CARIKODU;
        this.customerTitles = UNVAN;
        this.totals = NETTOPLAM;
        this.workplaces = ISYERI;
        this.warehouses = AMBAR;
        this.statuses = STATUS;
        this.sipFlags = SIPFLAG;
        this.customerOrderNumbers = CUSTORDNO;
    }
}
