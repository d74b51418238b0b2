/*
 * Shows lot lines as sayimlotlist_item rows: expiry date, date, lot code, kmQuantityList value and
 * unit as text, plus an editable quantity field filled from tmQuantityList. When the user ends
 * editing with the keyboard's done action, the keyboard is toggled and the ListView's item-click
 * listener is called with the field as the view and id 0. That call is how the typed text leaves
 * the row, since the adapter writes nothing back to its lists.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.e.depomobil.R;

import java.util.ArrayList;
import java.util.List;

public class SayimLotAdapter extends ArrayAdapter<String> {

    // FIELDS
    private final Activity activity;

    /**
     * These six lists are the only ones the constructor keeps. getView reads each of them by row
     * position.
     */
    public List<String> expDateList = new ArrayList<>();
    public List<String> dateList = new ArrayList<>();
    public List<String> serilotNoCodeList = new ArrayList<>();
    public List<String> kmQuantityList = new ArrayList<>();
    public List<String> tmQuantityList = new ArrayList<>();
    public List<String> birimList = new ArrayList<>();

    public SayimLotAdapter(Activity context,
                                List<String> SLTRANSREF,     List<String> EXPDATE,         List<String> DATE_,
                                List<String> SERILOTNOCODE,  List<String> KMIKTAR,         List<String> TIP,
                                List<String> TMIKTAR,        List<String> SLREF,           List<String> DTRANSREF,
                                List<String> NEW,            List<String> ITEMREF,         List<String> UOMREF,
                                List<String> BIRIM,          List<String> BIRIMREF,        List<String> TBIRIM,
                                List<String> TBIRIMREF) {

        // SLTRANSREF sets the row count, so every kept list needs at least as many entries.
        super(context,  R.layout.sayimlotlist_item, SLTRANSREF);
        this.activity        =   context;

        this.expDateList        =   EXPDATE           ;
        this.dateList           =   DATE_             ;
        this.serilotNoCodeList  =   SERILOTNOCODE     ;
        this.kmQuantityList     =   KMIKTAR           ;
        this.tmQuantityList     =   TMIKTAR           ;
        this.birimList          =   BIRIM             ;

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sayimlotlist_item, null);
        }

        TextView ExpDate            =   rowView.findViewById(R.id.EXPDATE_);
        TextView Date_              =   rowView.findViewById(R.id.DATE__);
        TextView SerilotNoCode      =   rowView.findViewById(R.id.TARIH_);
        TextView kmiktartex         =   rowView.findViewById(R.id.KMIKTAR_);
        TextView birim              =   rowView.findViewById(R.id.BIRIM_);


        ExpDate.setText(expDateList.get(position));
        Date_.setText(dateList.get(position));
        SerilotNoCode.setText(serilotNoCodeList.get(position));
        kmiktartex.setText(kmQuantityList.get(position));
        birim.setText(birimList.get(position));

        EditText miktartex_tex    =   rowView.findViewById(R.id.TMIKTAR_);
        // The field is refilled from tmQuantityList on every bind. Text typed but not confirmed
        // with done is lost when the row scrolls away and its view is reused.
        miktartex_tex.setText(tmQuantityList.get(position));

        // A new listener replaces the old one on each bind so position and parent match the
        // current row, and parent must be a ListView for the cast to work.
        miktartex_tex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE is handled. Returning true consumes it, while false leaves
                // other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's visibility. The keyboard is open while
                    // the field is being typed in, so this hides it before the list is told.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    ((ListView) parent).performItemClick(v, position, 0);
                    return true;
                }
                return false;
            }
        });
        return rowView;
    }
}
