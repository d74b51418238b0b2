/*
 * Shows order-detail lines as ListView rows, each with code, barcode, name, unit and
 * ordered-quantity text and a selection checkbox. getView paints each row selected or plain from
 * selectedFlagList. The checkbox and the click label both flip the row's look and report the new
 * state through the ListView's item-click listener, with id 1 for selected and 0 for cleared. The
 * adapter never writes selectedFlagList, so a row redrawn after scrolling shows what that list
 * holds, not the last click.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends ArrayAdapter<String> {

    // FIELDS
    private final Activity activity;

    /**
     * Per-row selection flags. Only the exact string "1" counts as selected; any other value
     * paints the row plain, and a null entry throws in getView.
     */
    public List<String>   selectedFlagList  = new ArrayList<>();
    public List<String>   codeList          = new ArrayList<>();
    public List<String> barcodeList         = new ArrayList<>();
    public List<String> nameList            = new ArrayList<>();
    public List<String> unitList            = new ArrayList<>();
    public List<String> orderQuantityList   = new ArrayList<>();

    public OrderDetailAdapter(Activity context,             List<String> sip_LOGICALREF,      List<String> satir_LOGICALREF,
                                                            List<String> satir_sec_,          List<String> satir_kod_,
                                                            List<String> satir_barkod_,       List<String> satir_cinsi_,
                                                            List<String> satir_birim_,        List<String>  satir_sipmiktar_) {

        // satir_LOGICALREF alone goes to the superclass, so its size is the row count. The lists
        // stored below are assigned, not copied, and are read by the same position, so each must
        // be at least that long.
        super(context,  R.layout.activity_siparisdetay_card, satir_LOGICALREF);
        this.activity = context;

        this.selectedFlagList   =     satir_sec_;
        this.codeList           =     satir_kod_;
        this.barcodeList        =     satir_barkod_;
        this.nameList           =     satir_cinsi_;
        this.unitList           =     satir_birim_;
        this.orderQuantityList  =     satir_sipmiktar_;


    }

    @Override
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.activity_siparisdetay_card, null);
        }

        TextView Code_text      = rowView.findViewById(R.id.satir_kod);
        TextView barcode_tex    = rowView.findViewById(R.id.satir_barkod);
        TextView Name_tex       = rowView.findViewById(R.id.satir_cinsi);
        TextView Unit_text      = rowView.findViewById(R.id.satir_birim);
        TextView SipMiktar      = rowView.findViewById(R.id.satir_sipmiktar);

        Code_text.setText(codeList.get(position));
        barcode_tex.setText(barcodeList.get(position));
        Name_tex.setText(nameList.get(position));
        Unit_text.setText(unitList.get(position));
        SipMiktar.setText(orderQuantityList.get(position));

        CheckBox secim_tex = rowView.findViewById(R.id.satirsec);
        ConstraintLayout listearkaplan_ = rowView.findViewById(R.id.listearkaplan);

        // Both branches set the checkbox and the background, so a recycled row never keeps the
        // previous row's selection look.
        if (selectedFlagList.get(position).equals("1")) {
            secim_tex.setChecked(true);
            listearkaplan_.setBackgroundColor(Color.parseColor("#2700B0FF"));
        }
        else {
            secim_tex.setChecked(false);
            listearkaplan_.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        // A new listener is set on each bind so the captured position and parent belong to this
        // row, and parent must be a ListView or the cast throws. A CheckBox toggles itself before
        // its click listener runs, so isChecked is already the new state: clicking an unchecked
        // box gives true and reports id 1.
        secim_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox chk = (CheckBox) v;

                if (chk.isChecked()) {
                    listearkaplan_.setBackgroundColor(Color.parseColor("#2700B0FF"));
                    ((ListView) parent).performItemClick(v, position, 1);
                } else
                {
                    listearkaplan_.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    ((ListView) parent).performItemClick(v, position, 0);
                }

            }
        });

        TextView liste_tex = rowView.findViewById(R.id.listclicklabel);
        // The label has no state of its own, so it toggles the checkbox by hand, the same way as
        // the checkbox path, and passes itself rather than the checkbox as the clicked view.
        liste_tex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secim_tex.isChecked()) {
                    secim_tex.setChecked(false);
                    listearkaplan_.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    ((ListView) parent).performItemClick(v, position, 0);
                } else
                {
                    secim_tex.setChecked(true);
                    listearkaplan_.setBackgroundColor(Color.parseColor("#2700B0FF"));
                    ((ListView) parent).performItemClick(v, position, 1);
                }
            }
        });

        return rowView;

    }

}
