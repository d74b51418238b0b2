/*
 * Binds one customer account to each row of a list. The constructor stores parallel string lists,
 * and getView reads the entry at the row's position from each list to fill the row's texts and two
 * icons. The list passed to the superclass sets the row count, so every other list must hold at
 * least that many entries or getView throws an index error.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends ArrayAdapter<String> {

    public final Activity activity;

    public List<String> codes = new ArrayList<String>();
    public List<String> titles = new ArrayList<String>();
    public List<String> cities = new ArrayList<String>();
    public List<String> balances = new ArrayList<String>();
    public List<String> acceptedDespatches = new ArrayList<String>();
    public List<String> acceptedInvoices = new ArrayList<String>();

    public AccountListAdapter(Activity context, List<String> LOGICALREF, List<String> CODE, List<String> DEFINITION_,List<String> DEFINITION2,List<String> CITY, List<String> BAKIYE, List<String> ACCEPTEDESP, List<String> ACCEPTEINV) {
        // The reference list becomes the adapter's data set, so the item count and items come from
        // it; the stored lists are read only by position.
        super(context, R.layout.cari_list_item, LOGICALREF);

        this.activity = context;
        this.codes = CODE;
        this.titles = DEFINITION_;
        this.cities = CITY;
        this.balances = BAKIYE;

        this.acceptedDespatches = ACCEPTEDESP;
        this.acceptedInvoices = ACCEPTEINV;
    }
    @Override

    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means no row is passed in for reuse, so one is inflated from the row layout;
        // otherwise the passed row is refilled.
        if (view == null)
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cari_list_item, null);

        ((Button)view.findViewById(R.id.printdegistirbutton)).setTag(position);
        ((TextView)view.findViewById(R.id.carikodutex)).setText(codes.get(position));
        ((TextView)view.findViewById(R.id.unvanitex)).setText(titles.get(position));
        ((TextView)view.findViewById(R.id.bakiyetex)).setText(balances.get(position));
        ((TextView)view.findViewById(R.id.sehirtex)).setText(cities.get(position));

        final ImageView eirsPic = view.findViewById(R.id.eirspic);
        final ImageView afatPic = view.findViewById(R.id.afatpic);

        // Both icons are hidden first because a reused row keeps the visibility it had for its
        // earlier position; a flag of "1" then shows its icon, and any other value leaves it
        // hidden.
        afatPic.setVisibility(View.INVISIBLE);
        eirsPic.setVisibility(View.INVISIBLE);

        if (this.acceptedInvoices.get(position).equals("1")) {
            afatPic.setVisibility(View.VISIBLE);
        }

        if (this.acceptedDespatches.get(position).equals("1")) {
            eirsPic.setVisibility(View.VISIBLE);
        }


        return view;
    }
}
