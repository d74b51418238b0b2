package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.adapter.StockListAdapter;

public class StokkartlarTest extends AppTest {

    /** A new goods issue, opened from the main menu (it is one of the screens that pick items). */
    static malcikiskayit newIssue(AppTest t) {
        anaform menu = t.login();
        menu.findViewById(R.id.malcikisbutton).performClick();
        malcikis list = t.next(menu, malcikis.class);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.malfiseklemenu));
        return t.next(list, malcikiskayit.class);
    }

    /** The entry's stock-list button opens the picker, which lists the items at once. */
    static stokkartlar openPicker(AppTest t, Activity entry) {
        entry.findViewById(R.id.stkkartbutton).performClick();
        stokkartlar picker = t.next(entry, stokkartlar.class);
        t.waitFor(() -> picker.adapter != null);
        return picker;
    }

    /** Types into the search field and presses Done; waits for the reply. */
    static void search(AppTest t, stokkartlar picker, String text) {
        StockListAdapter before = picker.adapter;
        EditText field = picker.findViewById(R.id.stokaramatex);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        t.waitFor(() -> picker.adapter != before);
    }

    /** The shown row of a list. */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** Presses the row's "Seç" button and hands the picker's result back to the entry screen. */
    static void pick(stokkartlar picker, int position, Activity entry) {
        row(picker.findViewById(R.id.printlist), position).findViewById(R.id.printdegistirbutton).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(entry).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickerFindsItemsByTextOrBarcodeAndTheIssueAddsThePick() {
        malcikiskayit entry = newIssue(this);
        stokkartlar picker = openPicker(this, entry);
        ListView list = picker.findViewById(R.id.printlist);
        assertEquals(5, list.getAdapter().getCount());

        search(this, picker, "Zeytin");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(find(row(list, 0), "STK-002") != null && find(row(list, 0), "LotNo") != null);
        search(this, picker, "8690000000042");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(find(row(list, 0), "Elektrikli Süpürge") != null && find(row(list, 0), "SeriNo") != null);
        search(this, picker, "YOK-999");
        assertTrue(shows(picker, "Stok Bulunamadı"));

        search(this, picker, "Çay");
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.yazbutton).getVisibility());
        pick(picker, 0, entry);
        ListView lines = entry.findViewById(R.id.depolist);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex) != null);
        EditText quantity = ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex);
        quantity.setText("3");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, lines.getAdapter().getCount());
        assertTrue(find(row(lines, 0), "STK-001") != null && find(row(lines, 0), "Çay Bardağı") != null);
        assertEquals("3.0", ((EditText) row(lines, 0).findViewById(R.id.miktartex)).getText().toString());
    }

    @Test
    public void warehouseTotalsOfAnItemListTheWarehousesOfTheBranch() {
        stokkartlar picker = openPicker(this, newIssue(this));
        row(picker.findViewById(R.id.printlist), 0).findViewById(R.id.depotoplambutton).performClick();

        String totals = alertMessage();
        assertEquals("Depo Miktarları", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertTrue(totals, totals.contains("0, ANA DEPO: 150") && totals.contains("1, YEDEK DEPO: 40"));
        assertFalse(totals.contains("ŞUBE DEPO"));
        assertFalse(picker.isFinishing());
    }
}
