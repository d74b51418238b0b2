/*
 * Robolectric tests of the request screens: the list (talep_fis), opened from the main menu after
 * login, and the entry screen (talep_kayit), opened from the list's menu. Each test starts with
 * openList, then drives the entry through scans, the stock picker, row edits and swipe menus. It
 * then checks the entry's parallel lists (itemCodes, quantities, units, warehouses), the messages
 * shown and, after a save, the rows stored in the database. Reopening a saved request needs this
 * order: save, returnTo the list, wait for the new FISNO to show, then swipe Değiştir on that row.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TalepTest extends AppTest {

    /** Logs the user in, opens the request list from the main menu and waits for its rows. */
    private talep_fis openList(String user) {
        talep_fis list = open(login(user), R.id.talepbutton, talep_fis.class);
        // Waiting for a seeded row means fisNos is filled before tests call indexOf on it; indexOf
        // gives -1 if the row is missing.
        waitFor(() -> shows(list, "TL-240518-01"));
        return list;
    }

    private talep_kayit newRequest(talep_fis list) {
        return newEntry(list, R.id.malgirimenuekle, talep_kayit.class);
    }

    /** Enters a barcode; waits until the line count is the expected one. */
    private void scan(talep_kayit entry, String barcode, int lines) {
        enter(entry, barcode);
        waitFor(() -> entry.itemCodes.size() == lines);
    }

    private void save(talep_kayit entry) {
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
    }

    @Test
    public void listShowsRequestsWithStateAndNewOpensEntry() {
        talep_fis list = openList("admin");
        assertTrue(shows(list, "Beklemede"));
        assertTrue(shows(list, "TL-240519-01"));
        assertTrue(shows(list, "İşlendi"));

        talep_kayit entry = newRequest(list);
        // For admin a new entry starts with both spinners preselected and no lines; firma2 and
        // firma3 below do not.
        assertEquals("000, MERKEZ", ((Spinner) entry.findViewById(R.id.isyeritex)).getSelectedItem());
        assertEquals("000, ANA DEPO", ((Spinner) entry.findViewById(R.id.ambartex)).getSelectedItem());
        assertEquals(0, entry.itemCodes.size());
    }

    @Test
    public void stockListAddsThePickedItem() {
        talep_kayit entry = newRequest(openList("admin"));
        stokkartlar picker = openPicker(entry);
        search(picker, "Zeytin");
        pick(picker, 0, entry);
        waitFor(() -> entry.itemCodes.size() == 1);
        assertEquals("STK-002", entry.itemCodes.get(0));
    }

    @Test
    public void enterRequestSaveAndOpenItAgain() {
        talep_fis list = openList("admin");
        talep_kayit entry = newRequest(list);
        select(entry.findViewById(R.id.isyeritex), "001, ŞUBE");
        select(entry.findViewById(R.id.ambartex), "005, SOĞUK DEPO");
        scan(entry, "8690000000011", 1);
        scan(entry, "8690000000059", 2);
        scan(entry, "2712345012507", 3);
        row(entry.itemListView, 2);
        assertTrue(shows(entry, "Beyaz Peynir"));
        assertEquals("1.25", entry.quantities.get(2));
        // The same barcode with its last digit dropped is expected to be refused with Barkod
        // Hatalı.
        enter(entry, "271234501250");
        assertTrue(shows(entry, "Barkod Hatalı"));

        type(entry.itemListView, 0, R.id.miktartex, "24");
        row(entry.itemListView, 0).findViewById(R.id.mgbirimbutton).performClick();
        // Item 1 of the unit dialog is KOLI; the 24 typed before is expected to read 2.00
        // afterwards, so the conversion runs when the unit changes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> entry.units.get(0).equals("KOLI"));
        assertEquals("2.00", entry.quantities.get(0));
        ((Spinner) row(entry.itemListView, 0).findViewById(R.id.satirambar)).setSelection(0);
        assertEquals("002, ŞUBE DEPO", entry.warehouses.get(0));

        swipe(entry.itemListView, 1, "Sil");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(shows(entry, "Toz Şeker"));

        save(entry);
        returnTo(list, entry);
        // After returning, the list view and its adapter must agree on the row count.
        assertEquals(list.listView.getAdapter().getCount(), list.listView.getCount());
        String fisNo = entry.fisNoText.getText().toString();
        waitFor(() -> shows(list, fisNo));

        swipe(list.listView, list.fisNos.indexOf(fisNo), "Değiştir");
        talep_kayit again = next(list, talep_kayit.class);
        waitFor(() -> again.itemCodes.size() == 2);
        assertEquals("[STK-001, STK-004]", again.itemCodes.toString());
        // Quantities come back as stored, so 2.00 reads "2" while 1.25 keeps its decimals.
        assertEquals("[2, 1.25]", again.quantities.toString());
        assertEquals("[KOLI, KG]", again.units.toString());
        assertEquals("005, SOĞUK DEPO", ((Spinner) again.findViewById(R.id.ambartex)).getSelectedItem());
        assertEquals("[002, ŞUBE DEPO, 005, SOĞUK DEPO]", again.warehouses.toString());
        save(again);
        returnTo(list, again);
        // The header keeps the spinner's warehouse and each line keeps its own; ORDER BY ID
        // returns the lines in entry order.
        assertEquals("{\"DATA\":{\"Table\":[{\"AMBAR\":\"005, SOĞUK DEPO\"}],\"Table1\":[{\"AMBAR\":\"002, ŞUBE DEPO\"},{\"AMBAR\":\"005, SOĞUK DEPO\"}]}}",
                query(list, "SELECT AMBAR FROM RDYSMOBIL..TALEPFIS WHERE FISNO='" + fisNo + "'; SELECT AMBAR FROM RDYSMOBIL..TALEPTRANS "
                        + "WHERE FISREF=(SELECT ID FROM RDYSMOBIL..TALEPFIS WHERE FISNO='" + fisNo + "') ORDER BY ID"));

        // TL-240519-01 is already İşlendi, so its menu offers Geri Al instead of Değiştir.
        openMenu(list.listView, list.fisNos.indexOf("TL-240519-01"));
        assertTrue(shows(list, "Geri Al"));
        assertFalse(shows(list, "Değiştir"));
    }

    @Test
    public void swipePostsUndoesAndDeletesShowingTheNewState() {
        talep_fis list = openList("admin");
        swipe(list.listView, list.fisNos.indexOf("TL-240518-01"), "Logo İşle");
        // The isEmpty check stops a list that is still empty during a reload from passing the "no
        // Beklemede" test.
        waitFor(() -> !list.fisNos.isEmpty() && !shows(list, "Beklemede"));

        swipe(list.listView, list.fisNos.indexOf("TL-240518-01"), "Geri Al");
        waitFor(() -> shows(list, "Beklemede"));

        swipe(list.listView, list.fisNos.indexOf("TL-240518-01"), "Sil");
        // answer returns the dialog's message while pressing its positive button.
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", answer(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !list.fisNos.isEmpty() && !shows(list, "TL-240518-01"));
        assertTrue(shows(list, "TL-240519-01"));
    }

    @Test
    public void saveAsksForBranchWarehouseLinesAndQuantities() {
        talep_kayit entry = newRequest(openList("admin"));
        save(entry);
        assertTrue(shows(entry, "Fiş Satırı Bulunamadı.!"));
        scan(entry, "8690000000011", 1);
        type(entry.itemListView, 0, R.id.miktartex, "0");
        save(entry);
        assertTrue(shows(entry, "Miktarı Hatalı Satırlar Var.!"));

        // firma2 gets a branch but no warehouse, and its empty entry is refused for the warehouse
        // rather than for lines, so the warehouse is checked before the lines.
        entry = newRequest(openList("firma2"));
        assertEquals("000, BÖLGE", ((Spinner) entry.findViewById(R.id.isyeritex)).getSelectedItem());
        save(entry);
        assertTrue(shows(entry, "Ambar Seçiniz.!"));
        entry = newRequest(openList("firma3"));
        save(entry);
        assertTrue(shows(entry, "İşyeri Seçiniz.!"));
        // A refused save leaves the entry open.
        assertFalse(entry.isFinishing());
    }
}
