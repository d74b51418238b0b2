package app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.e.depomobil.sayimkayit;

import java.util.List;

/**
 * "Evet" of sayimkayit's unit-change question. Opens a single-choice list of the item's units
 * with the current unit checked, and hands the picked unit to owner.updateUnit. The question
 * dialog itself closes on its own; which is ignored.
 */
public class UnitChangeConfirmListener implements DialogInterface.OnClickListener {

    public final sayimkayit owner;
    public final List<String> unitNames, unitRefs;
    public final String currentUnit;
    public final AlertDialog[] dialog;
    public final int position;

    /**
     * unitNames and unitRefs are parallel (unit code, unit LOGICALREF). dialog is a one-element
     * holder that receives the unit list dialog, so the pick can dismiss it.
     */
    public UnitChangeConfirmListener(sayimkayit owner, List<String> unitNames, String currentUnit,
                                     AlertDialog[] dialog, int position, List<String> unitRefs) {
        this.owner = owner;
        this.unitNames = unitNames;
        this.currentUnit = currentUnit;
        this.dialog = dialog;
        this.position = position;
        this.unitRefs = unitRefs;
    }

    @Override
    public void onClick(DialogInterface questionDialog, int which) {
        // -1 checks nothing when the current unit is not in the list.
        int checkedItem = -1;
        for (int i = 0; i < unitNames.size(); i++) {
            if (unitNames.get(i).equals(currentUnit)) {
                checkedItem = i;
                break;
            }
        }

        AlertDialog.Builder birimdata_builder = new AlertDialog.Builder(owner);
        birimdata_builder.setSingleChoiceItems(unitNames.toArray(new String[0]), checkedItem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int picked) {
                        dialog[0].dismiss();
                        owner.updateUnit(position, unitNames.get(picked), unitRefs.get(picked));
                    }
                });

        dialog[0] = birimdata_builder.create();
        dialog[0].show();
    }
}
