/*
 * Exercises the serial/lot screen (deposerilot) that a tracked item's new goods-issue line opens,
 * and the quantity that screen hands back to the line. lotsOfPicked adds the item through the
 * stock picker and checks which codes are listed. The tests then change quantities, tick serials
 * or create a serial, and confirm returns the result to the issue. Lot items take typed quantities
 * that are bounded by each lot's stock; serial items are ticked.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DeposerilotTest extends AppTest {

    /**
     * The goods issue adds the picked item; a tracked item's new line opens its serial/lot list, which shows the
     * given codes (those in the issue's warehouse).
     */
    private deposerilot lotsOfPicked(malcikiskayit entry, String search, String... codes) {
        stokkartlar picker = openPicker(entry);
        search(picker, search);
        pick(picker, 0, entry);
        deposerilot lots = next(entry, deposerilot.class);
        // The codes load after the screen starts, so the list is read only once its adapter is
        // set; its row count must then equal the number of codes given.
        waitFor(() -> lots.serilotList.getAdapter() != null);
        assertEquals(codes.length, lots.serilotList.getAdapter().getCount());
        for (int i = 0; i < codes.length; i++) {
            assertTrue(codes[i], find(row(lots.serilotList, i), codes[i]) != null);
        }
        return lots;
    }

    private static String quantity(ListView list, int position) {
        return text(list, position, R.id.miktartex);
    }

    /** Confirms the list and hands its result back to the goods issue; returns the line's quantity. */
    private String confirm(deposerilot lots, malcikiskayit entry) {
        lots.findViewById(R.id.serilottamambutton).performClick();
        assertTrue(lots.isFinishing());
        returnTo(entry, lots);
        // Only the issue's first row is read, which holds because each test adds a single line to
        // a new issue.
        return quantity(entry.findViewById(R.id.depolist), 0);
    }

    @Test
    public void lotsOfTheIssueLineAreFilledClearedTypedAndConfirmed() {
        malcikiskayit entry = newIssue(login());
        deposerilot lots = lotsOfPicked(entry, "Zeytin", "LOT-2024-01", "LOT-2024-02");
        ListView list = lots.serilotList;
        // The two lots hold 30 and 20 units, the amounts that bound what may be typed into each
        // row.
        assertTrue(find(row(list, 0), "30 ADET") != null && find(row(list, 1), "20 ADET") != null);

        // The adjust button sets the first lot to 1.0 and the clear button sets it back to 0.
        row(list, 0).findViewById(R.id.miktarayarlabutton).performClick();
        assertEquals("1.0", quantity(list, 0));
        row(list, 0).findViewById(R.id.miktarsilbutton).performClick();
        assertEquals("0", quantity(list, 0));

        // 50 is more than the second lot's 20, so it is refused and the row holds 20; pressing
        // adjust then is refused because a quantity is already entered.
        type(list, 1, R.id.miktartex, "50");
        assertTrue(shows(lots, "Transfer Miktarı Kalan Miktardan Fazla Olamaz.!"));
        assertEquals("20", quantity(list, 1));
        row(list, 1).findViewById(R.id.miktarayarlabutton).performClick();
        assertTrue(shows(lots, "Transfer Miktarı Zaten Girilmiş.!"));

        // The search narrows the list to LOT-2024-02, so position 0 is that lot; its typed 20 must
        // survive clearing the search. Confirm then gives 0 + 20 = 20.0 for the line.
        SearchView search = (SearchView) shadowOf(lots).getOptionsMenu().findItem(R.id.mSearchText).getActionView();
        search.setQuery("2024-02", true);
        assertEquals(1, list.getAdapter().getCount());
        type(list, 0, R.id.miktartex, "20");
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("20.0", confirm(lots, entry));
    }

    @Test
    public void serialsAreTickedAndANewSerialIsCreated() {
        malcikiskayit entry = newIssue(login());
        deposerilot lots = lotsOfPicked(entry, "Süpürge", "SN-0001", "SN-0002");
        ListView list = lots.serilotList;
        // Serial rows hide the quantity field because serials are counted by ticking.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.miktartex).getVisibility());

        // OK in the new-serial dialog replaces the list's adapter once the serial exists, so the
        // old reference is kept to detect the reload.
        shadowOf(lots).clickMenuItem(R.id.menuyeniserilot);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Seri Lot", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("SN-0004");
        Object before = list.getAdapter();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertTrue(shows(lots, "Yeni Serilot Oluşturuldu."));

        // Ticking one serial gives the issue line a quantity of 1.
        row(list, 1).findViewById(R.id.secim).performClick();
        assertEquals("1", confirm(lots, entry));
    }
}
