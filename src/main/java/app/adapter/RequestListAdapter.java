/*
 * Shows a list of request records, one card per position, filling text views from parallel string
 * lists and turning a state code into a coloured status label. The row count comes from ids, and
 * the adapter keeps the caller's lists, so each list read in getView needs an entry for each id.
 * The view type is derived from the same state code. Recycled cards are therefore only reused for
 * rows with the same state, and a status label never carries over from a row of another state.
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

public class RequestListAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public List<String> ids = new ArrayList<String>();
    public List<String> drmStates = new ArrayList<String>();
    public List<String> fisNumbers = new ArrayList<String>();
    public List<String> dates = new ArrayList<String>();
    public List<String> docNumbers = new ArrayList<String>();
    public List<String> projectCodes = new ArrayList<String>();
    public List<String> projectRefs = new ArrayList<String>();
    public List<String> personCodes = new ArrayList<String>();
    public List<String> personRefs = new ArrayList<String>();
    public List<String> workplaces = new ArrayList<String>();
    public List<String> warehouses = new ArrayList<String>();
    public List<String> userRefs = new ArrayList<String>();
    public List<String> users = new ArrayList<String>();
    public List<String> lfRefs = new ArrayList<String>();
    public List<String> places = new ArrayList<String>();

    public RequestListAdapter(Activity activity, List<String> ids, List<String> drmStates, List<String> fisNumbers, List<String> dates, List<String> docNumbers, List<String> projectCodes, List<String> projectRefs, List<String> personCodes, List<String> personRefs, List<String> workplaces, List<String> warehouses, List<String> userRefs, List<String> users, List<String> lfRefs, List<String> places) {
        // The layout passed to super is not used to build rows, because getView inflates the card
        // itself.
        super(activity, R.layout.talep_list_card, ids);
        this.activity = activity;
        this.ids = ids;
        this.drmStates = drmStates;
        this.fisNumbers = fisNumbers;
        this.dates = dates;
        this.docNumbers = docNumbers;
        this.projectCodes = projectCodes;
        this.projectRefs = projectRefs;
        this.personCodes = personCodes;
        this.personRefs = personRefs;
        this.workplaces = workplaces;
        this.warehouses = warehouses;
        this.userRefs = userRefs;
        this.users = users;
        this.lfRefs = lfRefs;
        this.places = places;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.talep_list_card, null);
        }
        ((TextView)rowView.findViewById(R.id.talep_fisnotex)).setText(this.fisNumbers.get(position));
        ((TextView)rowView.findViewById(R.id.talep_tarihtex)).setText(this.dates.get(position));
        ((TextView)rowView.findViewById(R.id.talep_belgenotex)).setText(this.docNumbers.get(position));
        ((TextView)rowView.findViewById(R.id.talep_isyeritex)).setText(this.workplaces.get(position));
        ((TextView)rowView.findViewById(R.id.talep_ambartex)).setText(this.warehouses.get(position));
        ((TextView)rowView.findViewById(R.id.talep_calisantex)).setText(this.personCodes.get(position));

        // State "0" shows "Beklemede" (pending) in blue, and state "1" shows "İşlendi" (processed)
        // in a fixed colour. Any other code leaves the label untouched. Such rows have view type 2
        // and only reuse cards from other type-2 rows, so the label keeps whatever the layout gave
        // it.
        TextView drm_tex = (TextView)rowView.findViewById(R.id.drmtex);
        if (this.drmStates.get(position).toString().equals("0")) {
            drm_tex.setTextColor(Color.BLUE);
            drm_tex.setText("Beklemede");
        } else if (this.drmStates.get(position).toString().equals("1")) {
            drm_tex.setTextColor(Color.parseColor("#057E43"));
            drm_tex.setText("İşlendi");
        }

        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every getItemViewType result to be in 0..count-1. This method returns
        // 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // view type follows the row's state value
        int i = 0;
        // For example, codes "0", "1" and "7" give types 0, 1 and 2. A failing lookup, such as a
        // position past the end of drmStates or a null entry, is swallowed and leaves i at 0, so
        // that row is grouped with state "0" for recycling.
        try {
            if (this.drmStates.get(position).toString().equals("0")) {
                i = 0;
            } else if (this.drmStates.get(position).toString().equals("1")) {
                i = 1;
            } else {
                i = 2;
            }
        } catch (Exception e) {

        }
        return i;
    }
}
