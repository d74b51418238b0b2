/*
 * Dialog button listener that, on a press of whichever button it is attached to, hands the
 * EditText's current text with the stored key and extra string to the owner's insertSerilot.
 */
package app.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

import com.e.depomobil.deposerilot;

public class TextInputClickListener implements DialogInterface.OnClickListener {

    public final deposerilot owner;
    public final EditText input;
    public final String extra, key;

    public TextInputClickListener(deposerilot owner, EditText input, String key, String extra) {
        this.owner = owner;
        this.input = input;
        this.key = key;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored.
        owner.insertSerilot(input.getText().toString(), key, extra);
    }
}
