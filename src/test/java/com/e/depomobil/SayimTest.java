/*
 * These Robolectric tests exercise the stock count screens against the test server: the list of
 * counts (sayimfis), the entry screen (sayimkayit) and the lot screen (sayimlot). Most tests log
 * in, open the count list, start or reopen a count, scan barcodes or type quantities into list
 * rows, and then check the rows and the saved values. Each screen loads its data in the
 * background, so every step that changes data is followed by a waitFor on a visible result before
 * anything is asserted. A lot item scans in as one item line followed by one line per lot, and the
 * item line carries the totals of its lots.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.PrintSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SayimTest extends AppTest {

    /**
     * Logs in as "admin", the user every test here uses unless it needs a firm with missing
     * defaults.
     */
    private sayimfis openCounts() {
        return openCounts("admin");
    }

    /**
     * The count list fills after it opens, so this waits for at least one row. A helper built on
     * it would hang if the user had no counts.
     */
    private sayimfis openCounts(String user) {
        sayimfis counts = open(login(user), R.id.sayimbutton, sayimfis.class);
        waitFor(() -> counts.sayimList.getCount() > 0);
        return counts;
    }

    /**
     * Starts a new count through the list's add menu item and returns the entry screen that opens.
     */
    private sayimkayit newCount(sayimfis counts) {
        return newEntry(counts, R.id.sayimeklemenu, sayimkayit.class);
    }

    /** Enters a barcode, then waits for the screen's answer. */
    private void scan(sayimkayit entry, String code) {
        // The line count is taken before the scan so the wait can tell a newly added line from
        // lines that were already there.
        int before = entry.ids.size();
        enter(entry, code);
        // A duplicate scan adds no line and only shows a message, so without the second condition
        // the wait would never be met for a repeated barcode.
        waitFor(() -> entry.ids.size() > before || shows(entry, "Zaten Eklenmiş"));
    }

    /** A new count with the lot item STK-002 scanned and its first lot counted 25 of 40. */
    private sayimkayit countedLotItem() {
        // The barcode here scans in STK-002, which has two lots, so the entry gets three lines:
        // the item line at row 0 and its lots at rows 1 and 2.
        sayimkayit entry = newCount(openCounts());
        scan(entry, "8690000000035");
        type(entry.lineListView, 1, R.id.sayimmiktartex, "25");
        return entry;
    }

    @Test
    public void listShowsCountsWithStateAndEachActionNeedsItsRight() {
        // The list shows the posted count first and the pending count second.
        sayimfis counts = openCounts();
        assertEquals("SY-240430-01", text(counts.sayimList, 0, R.id.TARIH_));
        assertEquals("İşlendi", text(counts.sayimList, 0, R.id.drmtex));
        assertEquals("SY-240517-01", text(counts.sayimList, 1, R.id.TARIH_));
        assertEquals("Beklemede", text(counts.sayimList, 1, R.id.drmtex));

        // This permission string gives none of the rights to add, change or delete counts, so each
        // action below must stop at its warning.
        PrintSettings.getInstance().setPermissions("_7_9_10_");
        shadowOf(counts).clickMenuItem(R.id.sayimeklemenu);
        assertTrue(shows(counts, "Sayım Yetkisi Yok!"));
        swipe(counts.sayimList, 1, "Değiştir");
        assertTrue(shows(counts, "Değiştirme Yetkisi Yok!"));
        swipe(counts.sayimList, 1, "Sil");
        assertTrue(shows(counts, "Silme Yetkisi Yok!"));
        // No screen may open, and the list must keep both counts, because the three refused
        // actions leave everything untouched.
        assertNull(shadowOf(counts).getNextStartedActivity());
        assertEquals(2, counts.sayimList.getCount());
    }

    @Test
    public void newCountAddsItemByBarcodeWithLotsCountsExcessAndShortageAndSaves() {
        sayimfis counts = openCounts();
        sayimkayit entry = newCount(counts);
        // Saving a count that has no lines is refused with a message.
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Fiş Satırı Bulunamadı.!"));

        scan(entry, "8690000000035");
        ListView lines = entry.lineListView;
        // One scan of a lot item gives three lines. The item line shows the stock of 50, and its
        // own count box is disabled because it is counted through its lot lines.
        assertEquals(3, lines.getCount());
        assertEquals("50", text(lines, 0, R.id.stokmiktartex));
        assertEquals("LOT-2024-01", text(lines, 1, R.id.lotnotex));
        assertEquals("LOT-2024-02", text(lines, 2, R.id.lotnotex));
        assertFalse(row(lines, 0).findViewById(R.id.sayimmiktartex).isEnabled());
        scan(entry, "8690000000035");
        assertTrue(shows(entry, "STK-002 Kodlu Stok Zaten Eklenmiş."));
        assertEquals(3, lines.getCount());

        // 25 counted against lot 1's 40 leaves a shortage of 15.00. 23 counted against lot 2 gives
        // an excess of 3.00, which puts that lot's quantity at 20. The item line then sums these
        // into an excess of 3.00 and a shortage of 15.00.
        type(lines, 1, R.id.sayimmiktartex, "25");
        assertEquals("15.00", text(lines, 1, R.id.eksikmiktartex));
        type(lines, 2, R.id.sayimmiktartex, "23");
        assertEquals("3.00", text(lines, 2, R.id.fazlamiktartex));
        assertEquals("3.00", text(lines, 0, R.id.fazlamiktartex));
        assertEquals("15.00", text(lines, 0, R.id.eksikmiktartex));

        // The count number is read before saving, and the new count should then appear at the top
        // of the list under that number.
        String number = ((EditText) entry.findViewById(R.id.fisnotex)).getText().toString();
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        returnTo(counts, entry);
        waitFor(() -> counts.sayimList.getCount() == 3);
        assertEquals(number, text(counts.sayimList, 0, R.id.TARIH_));
        assertEquals("Beklemede", text(counts.sayimList, 0, R.id.drmtex));

        swipe(counts.sayimList, 0, "Değiştir");
        sayimkayit saved = next(counts, sayimkayit.class);
        waitFor(() -> saved.ids.size() == 3);
        // After reopening, the saved lists hold one entry per line, item line first. The item line
        // has no count of its own, so it holds 0 but carries the lot totals: shortage 15 and
        // excess 3.
        assertEquals(Arrays.asList("0", "25", "23"), saved.countQuantities);
        assertEquals(Arrays.asList("15", "15", "0"), saved.shortageQuantities);
        assertEquals(Arrays.asList("3", "0", "3"), saved.excessQuantities);
    }

    @Test
    public void saveAsksForTheBranchAndWarehouseTheFirmLacks() {
        // Each pair is a user whose firm has no default for one setting, together with the message
        // that asks for it when saving.
        for (String[] user : new String[][]{{"firma2", "Ambar Seçiniz.!"}, {"firma3", "İşyeri Seçiniz.!"}}) {
            sayimkayit entry = newCount(openCounts(user[0]));
            shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
            assertTrue(shows(entry, user[1]));
        }
    }

    @Test
    public void stockListAddsThePickedItemWithItsStock() {
        sayimkayit entry = newCount(openCounts());
        // Searching the stock picker for "Çay" and picking the first row adds STK-001 as a single
        // line that shows its stock of 150.
        stokkartlar picker = openPicker(entry);
        search(picker, "Çay");
        pick(picker, 0, entry);
        waitFor(() -> entry.codes.size() == 1);
        assertEquals("STK-001", entry.codes.get(0));
        assertEquals("150", text(entry.lineListView, 0, R.id.stokmiktartex));
    }

    @Test
    public void unitChangeAsksFirstThenConvertsStockAndClearsTheItemsCounts() {
        sayimkayit entry = countedLotItem();
        ListView lines = entry.lineListView;
        // Before the unit change, the item line shows lot 1's shortage of 15.00. The unit button
        // is enabled only on the item line, not on its lot lines.
        assertEquals("15.00", text(lines, 0, R.id.eksikmiktartex));
        assertFalse(row(lines, 1).findViewById(R.id.birimbutton).isEnabled());

        row(lines, 0).findViewById(R.id.birimbutton).performClick();
        // Changing the unit asks first, because it clears every count for the item. Answering no
        // leaves the unit as ADET and keeps lot 1's count of 25.
        assertEquals("Tüm Sayım Miktarları Silinecek Devam Etmek İstiyormusunuz.?", answer(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("ADET", text(lines, 0, R.id.birimbutton));
        assertEquals("25", text(lines, 1, R.id.sayimmiktartex));

        row(lines, 0).findViewById(R.id.birimbutton).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Answering yes opens a dialog listing the item's two units. Picking the second switches
        // the unit to KOLI.
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, units.getListView().getCount());
        shadowOf(units).clickOnItem(1);
        waitFor(() -> text(entry.lineListView, 0, R.id.birimbutton).equals("KOLI"));
        // Stock 50 and lot 1's 40 each divided by 6 give these values. The counts, and with them
        // the shortages, are reset to 0.
        assertEquals("8.33", text(lines, 0, R.id.stokmiktartex));
        assertEquals("6.67", text(lines, 1, R.id.kalanmiktartex));
        assertEquals("0", text(lines, 1, R.id.sayimmiktartex));
        assertEquals("0", text(lines, 1, R.id.eksikmiktartex));
        assertEquals("0", text(lines, 0, R.id.eksikmiktartex));
    }

    @Test
    public void lotEntryOfAShortageIsRefusedUnlessItsTotalMatchesAndIsShownWhenReopened() {
        sayimkayit entry = countedLotItem();
        ListView lines = entry.lineListView;
        // The lot button on the lot line with the shortage opens the lot screen, which shows
        // LOT-2024-01 with 30.00 available.
        assertEquals("LotNo", text(lines, 1, R.id.lotgirisbutton));
        row(lines, 1).findViewById(R.id.lotgirisbutton).performClick();
        sayimlot lot = next(entry, sayimlot.class);
        waitForRows(lot.itemListView, 1);
        assertEquals("LOT-2024-01", text(lot.itemListView, 0, R.id.TARIH_));
        assertEquals("30.00", text(lot.itemListView, 0, R.id.KMIKTAR_));

        // Entering 10 out of lot against a shortage of 15 is refused: the message shows both
        // amounts and the lot screen stays open.
        type(lot.itemListView, 0, R.id.TMIKTAR_, "10");
        shadowOf(lot).clickMenuItem(R.id.sayimlottamam);
        assertEquals("Sayım Eksiği Miktarı: 15.00\nLot Çıkış Miktarı : 10.0\nLot Çıkış Miktarı ile Sayım Eksiği Miktarı Uyumsuz",
                alertMessage());
        assertFalse(lot.isFinishing());
        // Once the lot amount equals the shortage, Done closes the lot screen and copies 15.0 back
        // to the entry, both into gfhTotals and into the line's shortage field.
        type(lot.itemListView, 0, R.id.TMIKTAR_, "15");
        shadowOf(lot).clickMenuItem(R.id.sayimlottamam);
        assertTrue(lot.isFinishing());
        assertEquals("15.0", entry.gfhTotals.get(1));
        assertEquals("15.0", text(lines, 1, R.id.eksikmiktartex));

        // Reopening the lot screen for the same line must show the amount entered before.
        row(lines, 1).findViewById(R.id.lotgirisbutton).performClick();
        sayimlot again = next(entry, sayimlot.class);
        waitForRows(again.itemListView, 1);
        assertEquals("15", text(again.itemListView, 0, R.id.TMIKTAR_));
    }

    @Test
    public void deletingAnItemLineAfterConfirmationRemovesItsLotLines() {
        sayimkayit entry = newCount(openCounts());
        // STK-001 gives one line and STK-002 gives three, so there are four lines. Row 1 is the
        // STK-002 item line.
        scan(entry, "8690000000011");
        scan(entry, "8690000000035");
        ListView lines = entry.lineListView;
        assertEquals(4, lines.getCount());
        swipe(lines, 1, "Sil");
        // Deleting the item line after confirmation also removes its two lot lines, which leaves
        // only STK-001.
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", answer(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("STK-001"), entry.codes);
        assertEquals(1, lines.getCount());
    }

    @Test
    public void anItemAddedAfterADeleteTakesANumberThatNoLineHolds() {
        sayimfis counts = openCounts();
        sayimkayit entry = newCount(counts);
        scan(entry, "8690000000011");
        // STK-001 is deleted first, so the STK-002 lines are added after the gap it leaves. The
        // saved count below must still keep every line separate, with its own code and quantities.
        scan(entry, "8690000000059");
        ListView lines = entry.lineListView;
        swipe(lines, 0, "Sil");
        answer(AlertDialog.BUTTON_POSITIVE);
        scan(entry, "8690000000035");
        // Row 0 is now STK-005, which has no lots, so it can be counted directly. Row 2 is lot 1
        // of STK-002.
        assertTrue(row(lines, 0).findViewById(R.id.sayimmiktartex).isEnabled());
        type(lines, 0, R.id.sayimmiktartex, "77");
        type(lines, 2, R.id.sayimmiktartex, "25");

        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        returnTo(counts, entry);
        waitFor(() -> counts.sayimList.getCount() == 3);
        swipe(counts.sayimList, 0, "Değiştir");
        sayimkayit saved = next(counts, sayimkayit.class);
        waitFor(() -> saved.ids.size() == 4);
        assertEquals(Arrays.asList("STK-005", "STK-002", "STK-002", "STK-002"), saved.codes);
        // STK-005 counted 77 with a shortage of 3, and lot 1 of STK-002 counted 25 with a shortage
        // of 15, which the item line repeats.
        assertEquals(Arrays.asList("77", "0", "25", "0"), saved.countQuantities);
        assertEquals(Arrays.asList("3", "15", "15", "0"), saved.shortageQuantities);
    }

    @Test
    public void swipePostsUndoesChangesAndDeletesACount() {
        sayimfis counts = openCounts();
        // Row 0 is the posted count. Its swipe menu offers view instead of change.
        View menu = openMenu(counts.sayimList, 0);
        assertNull(find(counts.sayimList, "Değiştir"));
        click(menu, "İncele");
        sayimkayit posted = next(counts, sayimkayit.class);
        waitFor(() -> posted.ids.size() == 1);
        assertEquals(Arrays.asList("STK-005"), posted.codes);
        // A posted count opens read-only: its lines are shown but the barcode field is disabled.
        assertFalse(posted.findViewById(R.id.barkodtex).isEnabled());
        // Undoing the post returns the count to pending, and posting it again marks it posted. The
        // wait in each case is on the status text, because the change comes back from the server.
        swipe(counts.sayimList, 0, "Geri Al");
        waitForText(counts.sayimList, 0, R.id.drmtex, "Beklemede");
        swipe(counts.sayimList, 0, "Logo'ya İşle");
        waitForText(counts.sayimList, 0, R.id.drmtex, "İşlendi");

        // Row 1 is the pending count. It opens for editing with its saved number and three lines,
        // and the barcode field stays enabled.
        swipe(counts.sayimList, 1, "Değiştir");
        sayimkayit entry = next(counts, sayimkayit.class);
        waitFor(() -> entry.ids.size() == 3);
        assertEquals("SY-240517-01", ((EditText) entry.findViewById(R.id.fisnotex)).getText().toString());
        assertEquals(Arrays.asList("STK-001", "STK-002", "STK-002"), entry.codes);
        assertTrue(entry.findViewById(R.id.barkodtex).isEnabled());

        swipe(counts.sayimList, 1, "Sil");
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", answer(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> counts.sayimList.getCount() == 1);
        assertEquals("SY-240430-01", text(counts.sayimList, 0, R.id.TARIH_));
    }
}
