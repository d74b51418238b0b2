/*
 * Renders a list of receipts, one row per position, from parallel string lists indexed alongside
 * the item list given to ArrayAdapter. getView copies the text fields into the row and turns two
 * codes into coloured labels: an approval status and a place. getItemViewType groups rows by that
 * same status, and getViewTypeCount declares room for its six values, so ListView recycles a row
 * only into another row of the same status.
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

public class ReceiptListAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public List<String> dates = new ArrayList<>();
    public List<String> receiptNumbers = new ArrayList<>();
    public List<String> dealerCodes = new ArrayList<>();
    public List<String> customerNames = new ArrayList<>();
    public List<String> sourceLocations = new ArrayList<>();
    public List<String> sourceWarehouses = new ArrayList<>();
    public List<String> targetLocations = new ArrayList<>();
    public List<String> targetWarehouses = new ArrayList<>();
    public List<String> acknowledgements = new ArrayList<>();
    public List<String> approvalStatuses = new ArrayList<>();
    public List<String> places = new ArrayList<>();
    /**
     * _itemIds only sets the row count through ArrayAdapter. The other lists must be at least as
     * long, or getView throws IndexOutOfBoundsException.
     */
    public ReceiptListAdapter(Activity activity,List<String> _itemIds,List<String> dates_,List<String> receiptNumbers_,List<String> dealerCodes_,List<String> customerNames_,List<String> sourceLocations_,List<String> sourceWarehouses_,List<String> targetLocations_,List<String> targetWarehouses_,List<String> acknowledgements_,List<String> approvalStatuses_,List<String> places_) {
        super(activity, R.layout.depolist_item,_itemIds);
        this.activity = activity;
        dates=dates_;
        receiptNumbers=receiptNumbers_;
        dealerCodes=dealerCodes_;
        customerNames=customerNames_;
        sourceLocations=sourceLocations_;
        sourceWarehouses=sourceWarehouses_;
        targetLocations=targetLocations_;
        targetWarehouses=targetWarehouses_;
        acknowledgements=acknowledgements_;
        approvalStatuses=approvalStatuses_;
        places=places_;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int _pos, View rowView, final ViewGroup parent) {
        // Only a missing row is inflated from depolist_item; a recycled row has its texts set
        // again below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.depolist_item, null);
        }
        //<editor-fold defaultstate="collapsed" desc="cast">
        TextView TARIH_tex = (TextView) rowView.findViewById(R.id.TARIH_);
        // Views are filled by position: TARIH_ receives the receipt number and sayim_tarih
        // receives the date.
        TARIH_tex.setText(receiptNumbers.get(_pos));
        TextView sayim_tarih_tex = (TextView) rowView.findViewById(R.id.sayim_tarih);
        sayim_tarih_tex.setText(dates.get(_pos));
        TextView UNO_tex = (TextView) rowView.findViewById(R.id.UNO_);
        UNO_tex.setText(dealerCodes.get(_pos));
        TextView UACK_tex = (TextView) rowView.findViewById(R.id.UACK_);
        UACK_tex.setText(customerNames.get(_pos));
        TextView gisyeritex_tex = (TextView) rowView.findViewById(R.id.gisyeritex);
        gisyeritex_tex.setText(sourceLocations.get(_pos));
        TextView gambartex_tex = (TextView) rowView.findViewById(R.id.gambartex);
        gambartex_tex.setText(sourceWarehouses.get(_pos));
        TextView talep_isyeritex_tex = (TextView) rowView.findViewById(R.id.talep_isyeritex);
        talep_isyeritex_tex.setText(targetLocations.get(_pos));
        TextView talep_ambartex_tex = (TextView) rowView.findViewById(R.id.talep_ambartex);
        talep_ambartex_tex.setText(targetWarehouses.get(_pos));
        TextView TTARIH_tex = (TextView) rowView.findViewById(R.id.TTARIH_);
        TTARIH_tex.setText(acknowledgements.get(_pos));
        TextView drm_tex = (TextView) rowView.findViewById(R.id.drmtex);
        // Statuses "1", "2" and "3" share the blue "Onay Bekliyor" label, while "4" and "5" are
        // green #057E43 with different texts. Any other status sets nothing here. getItemViewType
        // puts such rows in type 0, where they are recycled only among themselves.
        if(approvalStatuses.get(_pos).toString().equals("1"))
        {
            drm_tex.setTextColor(Color.BLUE);
            drm_tex.setText("Onay Bekliyor");
        }
        else if(approvalStatuses.get(_pos).toString().equals("2"))
        {
            drm_tex.setTextColor(Color.BLUE);
            drm_tex.setText("Onay Bekliyor");
        }
        else if(approvalStatuses.get(_pos).toString().equals("3"))
        {
            drm_tex.setTextColor(Color.BLUE);
            drm_tex.setText("Onay Bekliyor");
        }
        else if(approvalStatuses.get(_pos).toString().equals("4"))
        {
            drm_tex.setTextColor(Color.parseColor("#057E43"));
            drm_tex.setText("Onaylandı");
        }
        else if(approvalStatuses.get(_pos).toString().equals("5"))
        {
            drm_tex.setTextColor(Color.parseColor("#057E43"));
            drm_tex.setText("İşlendi");
        }
        // Place "0" shows a green "Masaüstü" and "1" a blue "Mobil". Place is not part of the view
        // type, so a recycled row with any other value keeps the label and colour of the row it
        // showed before.
        TextView place_tex = (TextView) rowView.findViewById(R.id.place);
        if(places.get(_pos).toString().equals("0"))
        {
            place_tex.setTextColor(Color.parseColor("#057E43"));
            place_tex.setText("Masaüstü");
        }
        else if(places.get(_pos).toString().equals("1"))
        {
            place_tex.setTextColor(Color.BLUE);
            place_tex.setText("Mobil");
        }
        //</editor-fold>
        return rowView;
    }
    /**
     * The count must be greater than the highest value getItemViewType returns, here 5. ListView
     * keeps one recycle pool per type and expects types from 0 to this count minus one.
     */
    @Override public int getViewTypeCount() {
    return 6;
}
    @Override public int getItemViewType(int position) {
        // Statuses "1" to "5" map to types 1 to 5, and anything else stays 0. The catch also turns
        // any failure, such as a missing position or a null entry, into type 0.
        int durum=0;
        try {
        if (approvalStatuses.get(position).toString().equals("1")) {
            durum = 1;
        } else if (approvalStatuses.get(position).toString().equals("2")) {
            durum = 2;
        } else if (approvalStatuses.get(position).toString().equals("3")) {
            durum = 3;
        } else if (approvalStatuses.get(position).toString().equals("4")) {
            durum = 4;
        } else if (approvalStatuses.get(position).toString().equals("5")) {
            durum = 5;
        }
    }catch (Exception ex){}
        return durum;
}
}
