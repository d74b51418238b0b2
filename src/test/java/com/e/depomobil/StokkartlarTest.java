/*
 * These tests cover the stock picker (stokkartlar) opened from a goods issue entry. It lists every
 * stock item, filters them by name, code or barcode, and hands the picked item back to the issue.
 * The picked item is added as a line after its quantity is asked. The warehouse totals button
 * shows one item's amounts per warehouse of the branch in a dialog, without closing the picker.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StokkartlarTest extends AppTest {

    @Test
    public void pickerFindsItemsByTextOrBarcodeAndTheIssueAddsThePick() {
        malcikiskayit entry = newIssue(login());
        stokkartlar picker = openPicker(entry);
        ListView list = picker.findViewById(R.id.printlist);
        // With no search, the list holds all five stock items.
        assertEquals(5, list.getAdapter().getCount());

        search(picker, "Zeytin");
        assertEquals(1, list.getAdapter().getCount());
        // A row shows the item code and its tracking type. The olive search matches the lot item,
        // and the barcode matches the serial item.
        assertTrue(find(row(list, 0), "STK-002") != null && find(row(list, 0), "LotNo") != null);
        search(picker, "8690000000042");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(find(row(list, 0), "Elektrikli Süpürge") != null && find(row(list, 0), "SeriNo") != null);
        search(picker, "YOK-999");
        assertTrue(shows(picker, "Stok Bulunamadı"));

        search(picker, "Çay");
        // The print button is hidden on this row.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.yazbutton).getVisibility());
        pick(picker, 0, entry);
        ListView lines = entry.findViewById(R.id.depolist);
        // Picking asks for a quantity. Answering 3 adds one line for STK-001 with the quantity
        // shown as "3.0".
        answerQuantity("3");
        assertEquals(1, lines.getAdapter().getCount());
        assertTrue(find(row(lines, 0), "STK-001") != null && find(row(lines, 0), "Çay Bardağı") != null);
        assertEquals("3.0", ((EditText) row(lines, 0).findViewById(R.id.miktartex)).getText().toString());
    }

    @Test
    public void warehouseTotalsOfAnItemListTheWarehousesOfTheBranch() {
        stokkartlar picker = openPicker(newIssue(login()));
        row(picker.findViewById(R.id.printlist), 0).findViewById(R.id.depotoplambutton).performClick();

        String totals = alertMessage();
        assertEquals("Depo Miktarları", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // The dialog lists each warehouse of the branch with the item's amount. The branch
        // warehouse ŞUBE DEPO does not appear, and the picker stays open.
        assertTrue(totals, totals.contains("0, ANA DEPO: 150") && totals.contains("1, YEDEK DEPO: 40"));
        assertFalse(totals.contains("ŞUBE DEPO"));
        assertFalse(picker.isFinishing());
    }
}
