/*
 * Shows sayimlist_item rows by filling five text views from parallel lists and a status label
 * chosen from drmList. getItemViewType sorts rows into three types by drmList value. ListView then
 * recycles a row view only into a row of the same type, which keeps status labels from carrying
 * over between rows.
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

public class SayimAdapter extends ArrayAdapter<String> {

    // FIELDS
    private final Activity activity;
    /**
     * Per-row status. "0" and "1" get a coloured label in getView; any other value leaves the
     * label as inflated and gets view type 2.
     */
    public List<String> drmList = new ArrayList<>();
    public List<String> tarihList = new ArrayList<>();
    public List<String> fisNoList = new ArrayList<>();
    public List<String> isYeriList = new ArrayList<>();
    public List<String> ambarList = new ArrayList<>();
    public List<String> ackList = new ArrayList<>();


    public SayimAdapter(Activity context,           List<String> LogicalRefList,    List<String> drmList,
                                                    List<String> tarihList,         List<String> fisNoList,
                                                    List<String> isYeriList,        List<String>  ambarList,
                                                    List<String>  ackList,          List<String> lfRefList ) {

        // LogicalRefList sets the row count. The lists below are kept as given and read by the
        // same position, so each must have at least that many entries.
        super(context,  R.layout.sayimlist_item, LogicalRefList);
        this.activity       =   context;
        this.drmList        =   drmList         ;
        this.tarihList      =   tarihList       ;
        this.fisNoList      =   fisNoList       ;
        this.isYeriList     =   isYeriList      ;
        this.ambarList      =   ambarList       ;
        this.ackList        =   ackList         ;

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sayimlist_item, null);
        }

        TextView FisNo_text          =   rowView.findViewById(R.id.TARIH_);
        TextView SayimTarih_text     =   rowView.findViewById(R.id.sayim_tarih);
        TextView IsYeri_text         =   rowView.findViewById(R.id.talep_isyeritex);
        TextView Ambar_text          =   rowView.findViewById(R.id.talep_ambartex);
        TextView KayitTarih_text     =   rowView.findViewById(R.id.TTARIH_);
        TextView drm_tex             =   rowView.findViewById(R.id.drmtex);

        FisNo_text.setText(fisNoList.get(position));
        SayimTarih_text.setText(tarihList.get(position));
        IsYeri_text.setText(isYeriList.get(position));
        Ambar_text.setText(ambarList.get(position));
        KayitTarih_text.setText(ackList.get(position));

        // No branch handles other values, so such rows keep the inflated label. They are type 2,
        // and ListView reuses views only within a type, so they never receive a view whose label
        // was set for "0" or "1".
        if (drmList.get(position).toString().equals("0")) {
            drm_tex.setTextColor(Color.BLUE);
            drm_tex.setText("Beklemede");
        }
        else if (drmList.get(position).toString().equals("1")) {

            drm_tex.setTextColor(Color.parseColor("#057E43"));
            drm_tex.setText("İşlendi");
        }


        return rowView;
    }


    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 0, 1 or 2, and all stay below this count.
        return 3;
    }
    /**
     * If the lookup throws, for example on an out-of-range position or a null entry, the exception
     * is swallowed and the row falls back to type 0.
     */
    @Override
    public int getItemViewType(int position) {

        int viewtype_ = 0;
        try {
            if (drmList.get(position).toString().equals("0")) {
                viewtype_ = 0;
            } else if (drmList.get(position).toString().equals("1")) {
                viewtype_ = 1;
            } else {
                viewtype_ = 2;
            }
        }
        catch (Exception ex){}

        return  viewtype_;
    }
}
