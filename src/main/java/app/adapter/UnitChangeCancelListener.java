package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Hayır" of sayimkayit's unit-change question: closes the question and changes nothing.
 */
public class UnitChangeCancelListener implements DialogInterface.OnClickListener {

    public final Activity owner;

    public UnitChangeCancelListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
