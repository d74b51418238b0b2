/*
 * Shows each slip as a row of texts read from parallel lists at the row position, plus a status
 * label. getItemViewType and getViewTypeCount split rows into three recycling pools by status.
 * getView therefore only needs to set the label for statuses "0" and "1".
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists goods receipt and issue slips from parallel lists read at the same position. itemIds goes only to the
 * superclass, where it sets the row count, so every other list needs at least that many entries.
 */
public class SlipListAdapter extends ArrayAdapter<String> {
    /**
     * The constructor keeps the caller's lists by reference, so later changes to them are what
     * getView reads on its next call.
     */
    public List<String> dates = new ArrayList<>();
    public List<String> docNumbers = new ArrayList<>();
    public List<String> customerCodes = new ArrayList<>();
    public List<String> customerNames = new ArrayList<>();
    public List<String> sites = new ArrayList<>();
    public List<String> warehouses = new ArrayList<>();
    public List<String> descriptions = new ArrayList<>();
    public List<String> statuses = new ArrayList<>();
    public List<String> customerOrderNos = new ArrayList<>();
    public final Activity activity;

    public SlipListAdapter(Activity context, List<String> itemIds, List<String> dates, List<String> docNumbers, List<String> customerCodes, List<String> customerNames, List<String> sites, List<String> warehouses, List<String> descriptions, List<String> statuses, List<String> customerOrderNos) {
        super(context, R.layout.malcikislist_item, itemIds);
        this.activity = context;
        this.dates = dates;
        this.docNumbers = docNumbers;
        this.customerCodes = customerCodes;
        this.customerNames = customerNames;
        this.sites = sites;
        this.warehouses = warehouses;
        this.descriptions = descriptions;
        this.statuses = statuses;
        this.customerOrderNos = customerOrderNos;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come only from rows of the same view type, so the texts below overwrite
        // those of a row with the same status.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.malcikislist_item, null);
        }
        // Each value goes into its view unformatted; a list shorter than the row count throws
        // IndexOutOfBoundsException here.
        TextView talep_fisnotxt = (TextView) rowView.findViewById(R.id.talep_fisnotex);
        talep_fisnotxt.setText(docNumbers.get(position));
        TextView sayim_tarih = (TextView) rowView.findViewById(R.id.sayim_tarih);
        sayim_tarih.setText(dates.get(position));
        TextView UNO_text = (TextView) rowView.findViewById(R.id.UNO_);
        UNO_text.setText(customerCodes.get(position));
        TextView UACK_text = (TextView) rowView.findViewById(R.id.UACK_);
        UACK_text.setText(customerNames.get(position));
        TextView talep_isyerifield = (TextView) rowView.findViewById(R.id.talep_isyeritex);
        talep_isyerifield.setText(sites.get(position));
        TextView sayim_ambarfield = (TextView) rowView.findViewById(R.id.talep_ambartex);
        sayim_ambarfield.setText(warehouses.get(position));
        // descriptions go to the view with id TTARIH_, and customer order numbers go to
        // talep_calisantex.
        TextView sayim_aciklama = (TextView) rowView.findViewById(R.id.TTARIH_);
        sayim_aciklama.setText(descriptions.get(position));
        TextView sayim_calisantex = (TextView) rowView.findViewById(R.id.talep_calisantex);
        sayim_calisantex.setText(customerOrderNos.get(position));

        TextView drumtxt = (TextView) rowView.findViewById(R.id.drmtex);
        // Statuses "0" and "1" set both colour and text. Any other status sets neither, leaving
        // whatever the inflated or recycled view holds, and type 2 keeps such rows apart from the
        // other two.
        if (statuses.get(position).toString().equals("0")) {
            drumtxt.setTextColor(Color.BLUE);
            drumtxt.setText("Beklemede");
        } else if (statuses.get(position).toString().equals("1")) {
            drumtxt.setTextColor(Color.parseColor("#057E43"));
            drumtxt.setText("İşlendi");
        }

        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every value getItemViewType returns, which is 0, 1 or 2 here.
        return 3;
    }

    /**
     * Separates recycled views by status, so a row is reused only for another row of the same
     * type. Unknown statuses get type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // Stays 0 when reading the status throws, e.g. for a null entry or a list shorter than the
        // row count; the caught exception is discarded.
        int result = 0;
        try {
            if (statuses.get(position).toString().equals("0")) {
                result = 0;
            } else if (statuses.get(position).toString().equals("1")) {
                result = 1;
            } else {
                result = 2;
            }
        } catch (Exception ex) {

        }

        return result;
    }
}
