/*
 * Binds one row of a label-layout list: each row shows a one-based sequence number, a code name, a
 * value, a position line, a font-settings line, and the barcode type and size, plus four buttons.
 * Each attribute comes from its own list of strings indexed by the row position. Each entry is
 * split on '#', and the second field is the one displayed. The row count comes from the list
 * handed to the ArrayAdapter superclass, so every other list must have at least that many entries.
 * All four buttons hand their clicks back to the ListView's item-click handling.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class PrintListAdapter extends ArrayAdapter<String>{
    /**
     * Parallel per-row lists, one entry per row in the same order. The constructor swaps in the
     * caller's lists for the ones it receives. They are stored by reference, so edits the caller
     * makes to them appear on the next redraw.
     */
    public List<String> tipList = new ArrayList<String>();
    public List<String> convList = new ArrayList<String>();
    public List<String> valueList = new ArrayList<String>();
    public List<String> speedList = new ArrayList<String>();

    public List<String> fontList = new ArrayList<String>();
    public List<String> fontBoldList = new ArrayList<String>();
    public List<String> fontUnderList = new ArrayList<String>();
    public List<String> fontMirrorList = new ArrayList<String>();
    public List<String> fontBarcodeList = new ArrayList<String>();
    public List<String> barcodeTypeList = new ArrayList<String>();
    public List<String> barHeightList = new ArrayList<String>();
    public List<String> barWidthList = new ArrayList<String>();
    public List<String> barModuleList = new ArrayList<String>();
    public List<String> barValueTypeList = new ArrayList<String>();
    public List<String> etkTopList = new ArrayList<String>();
    public List<String> etkWidthList = new ArrayList<String>();
    public List<String> etkLeftList = new ArrayList<String>();
    public List<String> etkHeightList = new ArrayList<String>();

    public final Activity activity;
    public PrintListAdapter(Activity context,
                            List<String> SIRANO,
                            List<String> TIP,
                            List<String> KONUM,
                            List<String> VALUE,
                            List<String> HIZA,
                            List<String> FONT,
                            List<String> FONT_BOLD,
                            List<String> FONT_UNDER,
                            List<String> FONT_TERS,
                            List<String> FONT_B,
                            List<String> BARKODTYPE,
                            List<String> BARH,
                            List<String> BARW,
                            List<String> BARMODUL,
                            List<String> BARVALTIP,
                            List<String> ETK_TOP,
                            List<String> ETK_WIDTH,
                            List<String> ETK_LEFT,
                            List<String> ETK_HEIGHT
                       ) {
        // SIRANO becomes the adapter's backing data, so its size sets the number of rows. getView
        // below does not call the superclass, so it inflates the same layout itself.
        super(context, R.layout.print_list_item, SIRANO);
        this.activity = context;
        this.tipList = TIP;
        this.valueList = VALUE;
        this.speedList = HIZA;
        this.fontList = FONT;
        this.fontBoldList = FONT_BOLD;
        this.fontUnderList = FONT_UNDER;
        this.fontMirrorList = FONT_TERS;
        this.fontBarcodeList = FONT_B;
        this.barcodeTypeList = BARKODTYPE;
        this.barHeightList = BARH;
        this.barWidthList = BARW;
        this.barModuleList = BARMODUL;
        this.barValueTypeList = BARVALTIP;
        this.etkTopList = ETK_TOP;
        this.etkWidthList = ETK_WIDTH;
        this.etkLeftList = ETK_LEFT;
        this.etkHeightList = ETK_HEIGHT;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View rowView = view;
        // Reuses the convertView that ListView hands back and inflates a new row only when none is
        // offered. Because rows are recycled, any field below whose parse fails keeps the text
        // from the row this view showed before.
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.print_list_item, null);
        }


        //SIRANO
        try {
            TextView txtTitle = (TextView) rowView.findViewById(R.id.siranotex);
            // Rows are numbered from one, so position 0 shows "1".
            String value = String.valueOf(position+1);
            txtTitle.setText(value);
        }catch(Exception e) {
        }


        //ETİKETİN KOD ADI
        try {
            TextView txtTitle = (TextView) rowView.findViewById(R.id.tiptex);
            // Entries look like "prefix#value", and index 1 is the text between the first and
            // second '#'. Without a -1 limit, "X#" splits to just ["X"]. Reading index 1 then
            // throws, and the catch leaves the view unchanged.
            String[] separated2 = tipList.get(position).split("#");
            String value = separated2[1];
            txtTitle.setText(value);
        }catch(Exception e) {}


        //VALUE
        try {
            TextView txtTitle = (TextView) rowView.findViewById(R.id.ack_);
            String[] separated4 = valueList.get(position).split("#");
            String value = separated4[1];
            txtTitle.setText(value);
        }catch(Exception e) {}


        //BARKOD NUMARASI STOK KARTINDAN ALINSIN
        try {
            // Must run after the VALUE block. When the first field of this entry is exactly
            // "true", the value text set above is overwritten with a fixed message. Any other text
            // leaves it alone.
            String[] separated4 = barValueTypeList.get(position).split("#");
            String value = separated4[0];
            if (value.equals("true"))
            {
                TextView txtTitle = (TextView) rowView.findViewById(R.id.ack_);
                txtTitle.setText("Barkod Numarasını Stok Kartından Al");
            }
        }catch(Exception e) {}


        //AYARLARIN BEYANI ÇIKARTILIR
        try {
            // The -1 limit keeps trailing empty fields, so "FONT#" yields ["FONT", ""] and index 1
            // is an empty string rather than an exception. The whole block shares one try, so a
            // short or missing entry in any list skips every later setText in it for this row.
            String[] separated5 = speedList.get(position).split("#", -1);
            String[] separated6 = fontList.get(position).split("#", -1);
            String[] separated7 = fontBoldList.get(position).split("#", -1);
            String[] separated8 = fontUnderList.get(position).split("#", -1);
            String[] separated9 = fontMirrorList.get(position).split("#", -1);
            String[] separated10 = fontBarcodeList.get(position).split("#", -1);

            String[] separated15 = etkLeftList.get(position).split("#", -1);
            String[] separated16 = etkTopList.get(position).split("#", -1);
            String[] separated17 = etkWidthList.get(position).split("#", -1);
            String[] separated18 = etkHeightList.get(position).split("#", -1);

            TextView konumText = (TextView) rowView.findViewById(R.id.konum_);
            // Uses the second field of each entry: "L#10", "T#5" and "W#40" give "Sol:10 Üst:5
            // Genişlik:40".
            konumText.setText("Sol:" + separated15[1] + " Üst:" + separated16[1] + " Genişlik:" + separated17[1]);

            TextView txtTitleKonum = (TextView) rowView.findViewById(R.id.font_);
            // Joins the second fields of the font, bold, underline, mirror, barcode-font and HIZA
            // entries in that order with single spaces. Empty fields still leave their spaces.
            txtTitleKonum.setText(separated6[1] + " " + separated7[1] + " " + separated8[1] + " " + separated9[1] + " " + separated10[1] + " " + separated5[1]);


            //BARKOD TİPİ
            String[] separated11 = barcodeTypeList.get(position).split("#", -1);
            String valuebartipi_ = separated11[1];
            TextView txtTitlebartipi_ = (TextView) rowView.findViewById(R.id.bartipi_);
            txtTitlebartipi_.setText(valuebartipi_);


            //BARKOD HEİGHT
            String[] separated12 = barHeightList.get(position).split("#", -1);
            //BARKOD WİDTH
            String[] separated13 = barWidthList.get(position).split("#", -1);
            //BARKOD MODUL
            String[] separated14 = barModuleList.get(position).split("#", -1);
            TextView txtTitlebarsize = (TextView) rowView.findViewById(R.id.barsize);
            // Combines barcode height, width and module as "Y:<h> G:<w> Modul:<m>".
            txtTitlebarsize.setText("Y:"+separated12[1]+" G:"+separated13[1]+" Modul:"+separated14[1]);
        }catch(Exception e) {}


        // Each button reports an item click at this row's position with id 0, passing the button
        // itself as the clicked view. That view is the only argument that differs between the four
        // buttons. The cast requires the parent to be a ListView.
        Button degistirbutton_bttn = (Button) rowView.findViewById(R.id.printdegistirbutton);
        degistirbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        Button silbutton_bttn = (Button) rowView.findViewById(R.id.printsilbutton);
        silbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        Button yukaributton_bttn = (Button) rowView.findViewById(R.id.yukaributton);
        yukaributton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        Button asagibutton_bttn = (Button) rowView.findViewById(R.id.asagibutton);
        asagibutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });

        return rowView;
    }

}
