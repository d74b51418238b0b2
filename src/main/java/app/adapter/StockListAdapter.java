/*
 * Shows one stock item per row and forwards taps on the row's depoToplamButton and yazButton to
 * the hosting ListView as item clicks. The constructor keeps parallel string lists, and the item
 * reference list given to the superclass sets the row count. getView fills texts and tags from the
 * entries at the row's position and uses a shared print setting to choose which of two buttons is
 * visible. It also sets a label from the track type. A depoToplamButton tap passes the parsed item
 * reference as the click id, while a yazButton tap passes 0.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter extends ArrayAdapter<String> {
    
    public final Activity activity;
    public List<String> itemRefs = new ArrayList<String>();
    public List<String> barcodes = new ArrayList<String>();
    public List<String> codes = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();
    public List<String> units = new ArrayList<String>();
    public List<String> trackTypes = new ArrayList<String>();
    public List<String> serialListOk = new ArrayList<String>();
    public List<String> prices = new ArrayList<String>();
    public List<String> taxRates;
    public List<String> specialTaxRates = new ArrayList<String>();
    public List<String> origins = new ArrayList<String>();

    public StockListAdapter(Activity context, List<String> ITEMREF, List<String> BARCODE, List<String> CODE, List<String> NAME, List<String> BIRIM, List<String> BIRIMREF, List<String> BSETREF, List<String> TRACKTYPE, List<String> FIILISTOK, List<String> FIYAT, List<String> FKOT, List<String> FKDT, List<String> ORIGIN) {
        // Only the item reference list reaches the superclass; every other list is indexed by the
        // same position and must be at least as long.
        super(context, R.layout.stok_list_item, ITEMREF);

        this.activity = context;
        this.itemRefs = ITEMREF;
        this.barcodes = BARCODE;
        this.codes = CODE;
        this.names = NAME;
        this.units = BIRIM;
        this.trackTypes = TRACKTYPE;
        this.serialListOk = FIILISTOK;
        this.prices = FIYAT;
        this.taxRates = FKOT;
        this.specialTaxRates = FKDT;;
        this.origins = ORIGIN;
    }

    @Override

    public View getView(final int position, View view, final ViewGroup parent) {

        if (view == null)
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stok_list_item, null);

        ((Button)view.findViewById(R.id.printdegistirbutton)).setTag(this.itemRefs.get(position));
        ((Button)view.findViewById(R.id.yazbutton)).setTag(position);
        ((TextView)view.findViewById(R.id.stoktext)).setText(this.names.get(position));
        ((TextView)view.findViewById(R.id.Stokkodutex)).setText(this.codes.get(position));
        ((TextView)view.findViewById(R.id.stokbarkod)).setText(this.barcodes.get(position));
        ((TextView)view.findViewById(R.id.birimtex)).setText(this.units.get(position));
        ((TextView)view.findViewById(R.id.siranotex)).setText(this.serialListOk.get(position));
        ((TextView)view.findViewById(R.id.tiptex)).setText(this.prices.get(position));
        ((TextView)view.findViewById(R.id.fkottex)).setText(this.taxRates.get(position));
        ((TextView)view.findViewById(R.id.fkdttex)).setText(this.specialTaxRates.get(position));
        ((TextView)view.findViewById(R.id.menseitex)).setText(this.origins.get(position));

        final Button secButton = view.findViewById(R.id.printdegistirbutton);
        final Button yazButton = view.findViewById(R.id.yazbutton);

        // Exactly one of the two buttons is visible per row: yazButton when the setting equals
        // "1", the other button otherwise. The setting is read again on every getView call.
        if (PrintSettings.getInstance().getEtkHeight().equals("1")) {
            secButton.setVisibility(View.INVISIBLE);
            yazButton.setVisibility(View.VISIBLE);
        } else {
            secButton.setVisibility(View.VISIBLE);
            yazButton.setVisibility(View.INVISIBLE);
        }

        ImageButton depoToplamButton = view.findViewById(R.id.depotoplambutton);
        TextView izlemeText = view.findViewById(R.id.izlemetex);

        // Track types are compared as strings, so only the exact values "0", "1" and "2" pick a
        // branch.
        if (this.trackTypes.get(position).toString().equals("1")) {
            izlemeText.setText("LotNo");
        }
        else if (this.trackTypes.get(position).toString().equals("2")) {
            izlemeText.setText("SeriNo");
        }
        else if (this.trackTypes.get(position).toString().equals("0")) {
            izlemeText.setText("");
        }

        // the item ref is passed as the item id of the click
        depoToplamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ListView)parent).performItemClick(v, position, Long.parseLong(itemRefs.get(position)));
            }
        });

        final Button okuButton = view.findViewById(R.id.yazbutton);

        yazButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ListView)parent).performItemClick(v, position, 0);
            }
        });

        return view;
        
    }

}
