/*
 * Displays one shipment per row from parallel string lists. The ID list given to the superclass
 * sets the row count, and the others are stored in fields and read by position. getView copies the
 * entry at the row's position into each text field, then picks a status label and text colour from
 * the status code list. getItemViewType turns the same status code into a number from 0 to 3 and
 * falls back to 0 for unknown codes or failed lookups. getView does no such checking, so every
 * list must be at least as long as the ID list.
 */
package app.adapter;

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

public class ShipmentListAdapter extends ArrayAdapter<String> {

    /**
     * Supplies the layout inflater service used to create rows.
     */
    public final Activity activity;
    /**
     * Status code per row; "0" to "3" select the label, the colour and the view type.
     */
    public List<String> DRM = new ArrayList<String>();
    public List<String> TARIH = new ArrayList<String>();
    public List<String> FISNO = new ArrayList<String>();
    public List<String> ISYERI = new ArrayList<String>();
    public List<String> AMBAR = new ArrayList<String>();
    public List<String> SEVKACK = new ArrayList<String>();
    public List<String> SEVKARACPLAKA = new ArrayList<String>();
    public List<String> SEVKSOFORADI = new ArrayList<String>();
    public List<String> SEVKSOFORSOYADI = new ArrayList<String>();
    public List<String> SEVKSOFORTCKNO = new ArrayList<String>();
    public List<String> SEVKADRES = new ArrayList<String>();
    public List<String> SEVKILCE = new ArrayList<String>();
    public List<String> SEVKIL = new ArrayList<String>();
    public List<String> SEVKPOSTAKOD = new ArrayList<String>();
    public List<String> ARACTON = new ArrayList<String>();
    public List<String> ARACMETREKUP = new ArrayList<String>();
    public List<String> PLANAGIRLIKTOPLAM = new ArrayList<String>();
    public List<String> PLANHACIMTOPLAM = new ArrayList<String>();
    public List<String> SEVKAGIRLIKTOPLAM = new ArrayList<String>();
    public List<String> SEVKHACIMTOPLAM = new ArrayList<String>();

    public ShipmentListAdapter(Activity context, List<String> ID, List<String> DRM, List<String> TARIH,List<String> FISNO,List<String> ISYERI,List<String> AMBAR,List<String> SEVKACK,List<String> SEVKARACPLAKA,List<String> SEVKSOFORADI,List<String> SEVKSOFORSOYADI,List<String> SEVKSOFORTCKNO,List<String> SEVKADRES,List<String> SEVKILCE,List<String> SEVKIL,List<String> SEVKPOSTAKOD  ,List<String> ARACTON, List<String> ARACMETREKUP, List<String> PLANAGIRLIKTOPLAM, List<String> PLANHACIMTOPLAM, List<String> SEVKAGIRLIKTOPLAM, List<String> SEVKHACIMTOPLAM) {
        // The ID list becomes the adapter's data set, so getCount and getItem come from it.
        super(context, R.layout.sevkiyatlist_item, ID);
        this.activity = context;
        this.DRM = DRM;
        this.TARIH = TARIH;
        this.FISNO = FISNO;
        this.ISYERI = ISYERI;
        this.AMBAR = AMBAR;
        this.SEVKACK = SEVKACK;
        this.SEVKARACPLAKA = SEVKARACPLAKA;
        this.SEVKSOFORADI = SEVKSOFORADI;
        this.SEVKSOFORSOYADI = SEVKSOFORSOYADI;
        this.SEVKSOFORTCKNO = SEVKSOFORTCKNO;
        this.SEVKADRES = SEVKADRES;
        this.SEVKILCE = SEVKILCE;
        this.SEVKIL = SEVKIL;
        this.SEVKPOSTAKOD = SEVKPOSTAKOD;
        this.ARACTON = ARACTON;
        this.ARACMETREKUP = ARACMETREKUP;
        this.PLANAGIRLIKTOPLAM = PLANAGIRLIKTOPLAM;
        this.PLANHACIMTOPLAM = PLANHACIMTOPLAM;
        this.SEVKAGIRLIKTOPLAM = SEVKAGIRLIKTOPLAM;
        this.SEVKHACIMTOPLAM = SEVKHACIMTOPLAM;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Inflates the row layout only when no row is passed in for reuse.
        if (view == null)
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sevkiyatlist_item, null);


        ((TextView)view.findViewById(R.id.TARIH_)).setText(FISNO.get(position));
        ((TextView)view.findViewById(R.id.sayim_tarih)).setText(TARIH.get(position));
        ((TextView)view.findViewById(R.id.talep_isyeritex)).setText(ISYERI.get(position));
        ((TextView)view.findViewById(R.id.talep_ambartex)).setText(AMBAR.get(position));
        ((TextView)view.findViewById(R.id.TTARIH_)).setText(SEVKACK.get(position));
        ((TextView)view.findViewById(R.id.sevk_plaka)).setText(SEVKARACPLAKA.get(position));
        ((TextView)view.findViewById(R.id.sevk_soforadi)).setText(SEVKSOFORADI.get(position));
        ((TextView)view.findViewById(R.id.sevk_soforsoyadi)).setText(SEVKSOFORSOYADI.get(position));
        ((TextView)view.findViewById(R.id.sevk_sofortckno)).setText(SEVKSOFORTCKNO.get(position));
        ((TextView)view.findViewById(R.id.sevk_tonaj)).setText(ARACTON.get(position));
        ((TextView)view.findViewById(R.id.sevk_hacim)).setText(ARACMETREKUP.get(position));
        ((TextView)view.findViewById(R.id.sevk_adres)).setText(SEVKADRES.get(position));
        ((TextView)view.findViewById(R.id.sevk_ilce)).setText(SEVKILCE.get(position));
        ((TextView)view.findViewById(R.id.sevk_il)).setText(SEVKIL.get(position));
        ((TextView)view.findViewById(R.id.sevk_postakod)).setText(SEVKPOSTAKOD.get(position));
        ((TextView)view.findViewById(R.id.sevk_planagirlik)).setText(PLANAGIRLIKTOPLAM.get(position));
        ((TextView)view.findViewById(R.id.sevk_planhacim)).setText(PLANHACIMTOPLAM.get(position));
        ((TextView)view.findViewById(R.id.sevk_sevkagisrlik)).setText(SEVKAGIRLIKTOPLAM.get(position));
        ((TextView)view.findViewById(R.id.sevk_sevkhacim)).setText(SEVKHACIMTOPLAM.get(position));

        // status code decides the label and its colour
        if (DRM.get(position).equals("0")) {
            ((TextView)view.findViewById(R.id.sevk_durum)).setText("Planlanıyor");
            ((TextView)view.findViewById(R.id.sevk_durum)).setTextColor(Color.parseColor("#F50057"));
        }
        else if (DRM.get(position).equals("1")) {
            ((TextView)view.findViewById(R.id.sevk_durum)).setText("Planlandı");
            ((TextView)view.findViewById(R.id.sevk_durum)).setTextColor(Color.parseColor("#FF9100"));
        }
        else if (DRM.get(position).equals("2")) {
            ((TextView)view.findViewById(R.id.sevk_durum)).setText("Kapandı");
            ((TextView)view.findViewById(R.id.sevk_durum)).setTextColor(Color.parseColor("#FF3D00"));
        }
        else if (DRM.get(position).equals("3")) {
            ((TextView)view.findViewById(R.id.sevk_durum)).setText("Tamamlandı");
            ((TextView)view.findViewById(R.id.sevk_durum)).setTextColor(Color.parseColor("#00E676"));
        }

        // A code outside "0" to "3" sets neither the label nor the colour, leaving the status view
        // as it already was.
        return view;

    }

    @Override

    public int getItemViewType(int position) {
        // Starts at 0, so a code outside "0" to "3" also yields 0; for example "2" yields 2 and
        // "5" yields 0.
        int int_r = 0;

        // Any exception, such as a position past the end of the status list, is caught and leaves
        // the result at 0, so this method does not throw for a bad position.
        try {
            if (DRM.get(position).toString().equals("0")) {
                int_r = 0;
            }
            else if (DRM.get(position).toString().equals("1")) {
                int_r = 1;
            }
            else if (DRM.get(position).toString().equals("2")) {
                int_r = 2;
            }
            else if (DRM.get(position).toString().equals("3")) {
                int_r = 3;
            }

        }
        catch (Exception e) {

        }

        // Unlike getView, this path returns a value even when the status list is too short.
        return int_r;

    }
}
