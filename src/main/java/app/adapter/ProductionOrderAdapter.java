/*
 * Fills each row of a selectable list of records from parallel string lists indexed by position,
 * with one checkbox per row. The row count is taken from ids, and the adapter keeps the caller's
 * lists, so each list read in getView must have an entry for every id. Tapping a checkbox is
 * reported through the parent ListView's performItemClick with the row's id parsed as a long, so
 * the list's item-click listener acts on the selection.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class ProductionOrderAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public List<String> checks = new ArrayList<String>();
    public List<String> ids = new ArrayList<String>();
    public List<String> dates = new ArrayList<>(), docNumbers = new ArrayList<>(), ackCodes = new ArrayList<>(), dueDates = new ArrayList<>(), routeCodes = new ArrayList<>(),
            routeAcks = new ArrayList<>(), orderNumbers = new ArrayList<>(), customerCodes = new ArrayList<>(), titles = new ArrayList<>(),
            warehouses = new ArrayList<>();

    public ProductionOrderAdapter(Activity activity, List<String> checks, List<String> ids, List<String> dates, List<String> docNumbers, List<String> ackCodes, List<String> dueDates, List<String> routeCodes, List<String> routeAcks, List<String> warehouseNames, List<String> orderNumbers, List<String> customerCodes, List<String> titles, List<String> warehouses) {
        super(activity, R.layout.uretimisemirlerilist, ids);
        this.activity = activity;
        this.checks = checks;
        this.ids = ids;
        this.dates = dates;
        this.docNumbers = docNumbers;
        this.ackCodes = ackCodes;
        this.dueDates = dueDates;
        this.routeCodes = routeCodes;
        this.routeAcks = routeAcks;
        this.orderNumbers = orderNumbers;
        this.customerCodes = customerCodes;
        this.titles = titles;
        this.warehouses = warehouses;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous position's texts, check state and click
        // listener, so all of them are set again below.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.uretimisemirlerilist, null);
        }
        ((TextView)rowView.findViewById(R.id.TARIH_)).setText(dates.get(position));
        ((TextView)rowView.findViewById(R.id.UNO_)).setText(docNumbers.get(position));
        ((TextView)rowView.findViewById(R.id.UACK_)).setText(ackCodes.get(position));
        ((TextView)rowView.findViewById(R.id.TTARIH_)).setText(dueDates.get(position));
        ((TextView)rowView.findViewById(R.id.RKOD_)).setText(routeCodes.get(position));
        ((TextView)rowView.findViewById(R.id.RACK_)).setText(routeAcks.get(position));
        ((TextView)rowView.findViewById(R.id.SIPNO_)).setText(orderNumbers.get(position));
        ((TextView)rowView.findViewById(R.id.CRKOD_)).setText(customerCodes.get(position));
        ((TextView)rowView.findViewById(R.id.UNVAN_)).setText(titles.get(position));
        ((TextView)rowView.findViewById(R.id.AMBAR_)).setText(warehouses.get(position));

        // The box shows the caller's state for this row, where only "true" counts as ticked.
        CheckBox secbutton_bttn = (CheckBox)rowView.findViewById(R.id.SEC_);
        secbutton_bttn.setChecked(checks.get(position).equals("true"));

        // A click flips the box at once, but the next getView resets it from checks. The change
        // therefore only survives scrolling if the item-click handler updates checks for this
        // position. The parent must be a ListView, since it is cast to one, and the row's id must
        // parse as a long.
        secbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view,position,Long.parseLong(ids.get(position)));
            }
        });

        return rowView;
    }
}
