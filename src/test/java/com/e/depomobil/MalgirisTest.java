/*
 * Exercises the goods receipt list and its entry screen through Robolectric, driving them from the
 * main menu the way a user would. Private helpers open the list as a chosen user, start a new
 * entry from the list's add item, feed a barcode, and save an entry back to the list. The tests
 * cover several areas: list rows and permission refusals, the swipe actions on a row, and building
 * receipts from barcodes, the stock picker, the lot screen and order lines. They also reopen saved
 * receipts to check what came back, and check the validation messages on line entry and save.
 * Steps wait on a visible result, such as a row count, a cleared field or a line count, rather
 * than assuming a load has already finished.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.PrintSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Goods receipt: the list (malgiris) and the entry screen (malgiriskayit), reached from the main menu. */
public class MalgirisTest extends AppTest {

    /**
     * Uses the admin user, which the tests use whenever rights and firm settings are not what is
     * being checked.
     */
    private malgiris openReceipts() {
        return openReceipts("admin");
    }

    /**
     * The login user decides which rights and firm settings apply. Waiting for at least one row
     * makes sure the first load finished before a test reads or swipes rows.
     */
    private malgiris openReceipts(String user) {
        malgiris receipts = open(login(user), R.id.malgirisbutton, malgiris.class);
        waitFor(() -> receipts.menuListView.getCount() > 0);
        return receipts;
    }

    /**
     * Returns the entry screen started by the list's add menu item.
     */
    private malgiriskayit newReceipt(malgiris receipts) {
        return newEntry(receipts, R.id.malgirimenuekle, malgiriskayit.class);
    }

    /** Enters a barcode and waits for the lookup's answer (the field is cleared then). */
    private void scan(malgiriskayit entry, String code) {
        EditText barcode = enter(entry, code);
        // The cleared field marks the end of the lookup. Callers can therefore assert right after
        // on whatever followed: a quantity prompt, an error message or the lot screen.
        waitFor(() -> barcode.getText().length() == 0);
    }

    /** Saves the entry and hands its result back to the list, which reloads. */
    private void save(malgiris receipts, malgiriskayit entry) {
        // The count before saving lets the wait below tell the reloaded list from the old one; for
        // example, 2 rows before means waiting for 3.
        int before = receipts.menuListView.getCount();
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        // The list only reloads once the entry's result has been handed back to it.
        returnTo(receipts, entry);
        waitFor(() -> receipts.menuListView.getCount() == before + 1);
    }

    @Test
    public void listShowsReceiptsWithStateAndEachActionNeedsItsRight() {
        malgiris receipts = openReceipts();
        ListView list = receipts.menuListView;
        // Row 1, the pending receipt, is used to check each column of a row: state, waybill,
        // supplier, warehouse and receipt type.
        assertEquals(2, list.getCount());
        assertEquals("MK-240514-01", text(list, 0, R.id.talep_fisnotex));
        assertEquals("İşlendi", text(list, 0, R.id.drmtex));
        assertEquals("MK-240513-01", text(list, 1, R.id.talep_fisnotex));
        assertEquals("Beklemede", text(list, 1, R.id.drmtex));
        assertEquals("IRS-5501", text(list, 1, R.id.talep_calisantex));
        assertEquals("Marmara Tedarik A.Ş.", text(list, 1, R.id.UACK_));
        assertEquals("000, ANA DEPO", text(list, 1, R.id.talep_ambartex));
        assertEquals("Siparişli alım", text(list, 1, R.id.TTARIH_));

        // Replaces the permissions after the list has loaded. As the messages below show, the new
        // string grants neither add, change nor delete.
        PrintSettings.getInstance().setPermissions("_10_12_");
        shadowOf(receipts).clickMenuItem(R.id.malgirimenuekle);
        assertTrue(shows(receipts, "Mal Giriş Yetkisi Yok!"));
        swipe(list, 1, "Değiştir");
        assertTrue(shows(receipts, "Değiştirme Yetkisi Yok!"));
        swipe(list, 1, "Sil");
        assertTrue(shows(receipts, "Silme Yetkisi Yok!"));
        // No screen was started and no row removed, so each refusal stopped before doing anything.
        assertNull(shadowOf(receipts).getNextStartedActivity());
        assertEquals(2, list.getCount());
    }

    @Test
    public void swipeApprovesInspectsUndoesAndDeletesAReceipt() {
        malgiris receipts = openReceipts();
        ListView list = receipts.menuListView;
        // Approving the pending row turns its state to İşlendi. A processed receipt no longer
        // offers Değiştir in its opened menu.
        swipe(list, 1, "Onay");
        waitForText(list, 1, R.id.drmtex, "İşlendi");
        View menu = openMenu(list, 1);
        assertNull(find(list, "Değiştir"));
        // Inspecting opens the entry read only: its two lines and supplier load, but the barcode
        // field is disabled and save is hidden.
        click(menu, "İncele");
        malgiriskayit entry = next(receipts, malgiriskayit.class);
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-001", "STK-002"), entry.codes);
        assertEquals("Marmara Tedarik A.Ş.", ((TextView) entry.findViewById(R.id.unvan)).getText().toString());
        assertFalse(entry.findViewById(R.id.barkodtex).isEnabled());
        assertFalse(shadowOf(entry).getOptionsMenu().findItem(R.id.kaydetbutton).isVisible());

        // Undoing puts the receipt back to pending, after which Değiştir opens an editable entry
        // again.
        swipe(list, 1, "Geri Al");
        waitForText(list, 1, R.id.drmtex, "Beklemede");
        swipe(list, 1, "Değiştir");
        assertTrue(next(receipts, malgiriskayit.class).findViewById(R.id.barkodtex).isEnabled());
        swipe(list, 1, "Sil");
        // Confirms the delete prompt and checks its text; only the other receipt remains
        // afterwards.
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", answer(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> list.getCount() == 1);
        assertEquals("MK-240514-01", text(list, 0, R.id.talep_fisnotex));
    }

    @Test
    public void receiptByBarcodeWithItsQuantityUnitAndWarehouseIsSavedAndReopened() {
        malgiris receipts = openReceipts();
        malgiriskayit entry = newReceipt(receipts);
        pickCustomer(entry, "Ege Market");
        Spinner branch = entry.findViewById(R.id.isyeritex);
        // Choosing the second branch moves the warehouse spinner to that branch's warehouse. A
        // different warehouse is then chosen, to check that the override is what gets saved.
        branch.setSelection(1);
        idle();
        assertEquals("002, ŞUBE DEPO", ((Spinner) entry.findViewById(R.id.ambartex)).getSelectedItem());
        select(entry.findViewById(R.id.ambartex), "005, SOĞUK DEPO");

        scan(entry, "8690000000011");
        // A known barcode prompts for a quantity; 5 adds the line, which is then retyped to 7 in
        // the row itself.
        answerQuantity("5");
        ListView lines = entry.findViewById(R.id.depolist);
        assertEquals("Çay Bardağı", text(lines, 0, R.id.cinsitex));
        type(lines, 0, R.id.miktartex, "7");
        // The unit dialog offers two units. Picking the second sets KOLI and keeps the typed 7
        // rather than the prompted 5.
        row(lines, 0).findViewById(R.id.mcbirimbutton).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, units.getListView().getCount());
        shadowOf(units).clickOnItem(1);
        waitFor(() -> text(lines, 0, R.id.mcbirimbutton).equals("KOLI"));
        assertEquals(Arrays.asList("7"), entry.amounts);

        // The generated receipt number is read before saving; it is needed to find the new row and
        // to query the server afterwards.
        String number = ((EditText) entry.findViewById(R.id.fisnotex)).getText().toString();
        save(receipts, entry);
        ListView list = receipts.menuListView;
        assertEquals(number, text(list, 0, R.id.talep_fisnotex));
        assertEquals("Beklemede", text(list, 0, R.id.drmtex));
        assertEquals("Ege Market A.Ş.", text(list, 0, R.id.UACK_));
        assertEquals("005, SOĞUK DEPO", text(list, 0, R.id.talep_ambartex));

        // Reopening checks that unit, amount, customer code, branch and the chosen warehouse all
        // survive the round trip.
        swipe(list, 0, "Değiştir");
        malgiriskayit saved = next(receipts, malgiriskayit.class);
        waitFor(() -> saved.codes.size() == 1);
        assertEquals(Arrays.asList("KOLI"), saved.units);
        assertEquals(Arrays.asList("7"), saved.amounts);
        assertEquals("120.01.002", ((TextView) saved.findViewById(R.id.crkod)).getText().toString());
        assertEquals("001, ŞUBE", ((Spinner) saved.findViewById(R.id.isyeritex)).getSelectedItem());
        assertEquals("005, SOĞUK DEPO", ((Spinner) saved.findViewById(R.id.ambartex)).getSelectedItem());
        // Saves again without changes, then reads the warehouse of both the header and its line,
        // which is matched by FISREF to the header's ID. Both must still hold the chosen
        // warehouse.
        shadowOf(saved).clickMenuItem(R.id.kaydetbutton);
        returnTo(receipts, saved);
        assertEquals("{\"DATA\":{\"Table\":[{\"AMBAR\":\"005, SOĞUK DEPO\"}],\"Table1\":[{\"AMBAR\":\"005, SOĞUK DEPO\"}]}}",
                query(receipts, "SELECT AMBAR FROM RDYSMOBIL..KMKFIS WHERE FISNO='" + number + "'; SELECT AMBAR FROM RDYSMOBIL..KMKTRANS "
                        + "WHERE FISREF=(SELECT ID FROM RDYSMOBIL..KMKFIS WHERE FISNO='" + number + "')"));
    }

    @Test
    public void trackedItemFromTheStockListTakesItsLotsAndOrderLinesFillTheHeader() throws Exception {
        malgiris receipts = openReceipts();
        malgiriskayit entry = newReceipt(receipts);
        // The item found by searching is lot tracked, so picking it leads on to the lot screen.
        stokkartlar picker = openPicker(entry);
        search(picker, "Zeytin");
        pick(picker, 0, entry);
        deposerilot lots = next(entry, deposerilot.class);
        waitForRows(lots.serilotList, 2);
        // Typing 4 into the second lot row and completing returns the amount 4.0 to the entry.
        type(lots.serilotList, 1, R.id.miktartex, "4");
        lots.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, lots);
        assertEquals(Arrays.asList("4.0"), entry.amounts);

        satissiparis orders = open(entry, R.id.siparisbutton, satissiparis.class);
        waitForRows(orders.orderList, 2);
        assertTrue(shows(orders, "SA-000002"));
        // Choosing the first order opens its detail; returning from it and confirming with Tamam
        // hands the order's lines to the entry.
        row(orders.orderList, 0).findViewById(R.id.siparissecbutton).performClick();
        returnTo(orders, next(orders, siparisdetay.class));
        click(orders, "Tamam");
        returnTo(entry, orders);
        // The order adds its item with 2.5 after the lot item, and fills the header's supplier and
        // warehouse.
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-002", "STK-004"), entry.codes);
        assertEquals("2.5", entry.amounts.get(1));
        assertEquals("Karadeniz Çay Ürünleri", ((TextView) entry.findViewById(R.id.unvan)).getText().toString());
        assertEquals("001, YEDEK DEPO", ((Spinner) entry.findViewById(R.id.ambartex)).getSelectedItem());

        save(receipts, entry);
        swipe(receipts.menuListView, 0, "Değiştir");
        malgiriskayit saved = next(receipts, malgiriskayit.class);
        waitFor(() -> saved.codes.size() == 2);
        // After saving and reopening, the amounts come back as 4 rather than 4.0. The order
        // quantity is 0 for the line that came from no order, and the first line keeps its chosen
        // lot.
        assertEquals(Arrays.asList("4", "2.5"), saved.amounts);
        assertEquals(Arrays.asList("0", "2.5"), saved.orderQtys);
        assertEquals("LOT-2024-02", saved.serilots.get(0).getJSONObject(0).getString("SERILOTNOCODE"));
    }

    @Test
    public void scaleLabelAddsItsItemWithTheLabelsWeight() {
        malgiriskayit entry = newReceipt(openReceipts());
        // A scale label adds its item with the label's weight, 1.25, without any quantity prompt.
        scan(entry, "2712345012507");
        assertEquals(Arrays.asList("STK-004"), entry.codes);
        assertEquals(Arrays.asList("1.25"), entry.amounts);
    }

    @Test
    public void saveAsksForTheBranchAndWarehouseTheFirmLacks() {
        // Each user's firm lacks either the warehouse or the branch, so saving is refused with the
        // matching message.
        for (String[] user : new String[][]{{"firma2", "Ambar Seçiniz.!"}, {"firma3", "İşyeri Seçiniz.!"}}) {
            malgiriskayit entry = newReceipt(openReceipts(user[0]));
            pickCustomer(entry, "Marmara Tedarik");
            shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
            assertTrue(shows(entry, user[1]));
        }
    }

    @Test
    public void lineEntryAndSaveRefuseMissingOrWrongInput() {
        malgiriskayit entry = newReceipt(openReceipts());
        // Checks run in order: customer first, then whether there are any lines.
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Cari Seçiniz.!"));
        pickCustomer(entry, "Marmara Tedarik");
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Fiş Satırı Bulunamadı.!"));

        // Uses enter rather than scan, so nothing waits for the field to clear on this malformed
        // barcode.
        enter(entry, "2712345");
        assertTrue(shows(entry, "Barkod Hatalı"));
        scan(entry, "8699999999999");
        assertTrue(shows(entry, "Stok Bulunamadı"));
        scan(entry, "8690000000011");
        // An empty or zero quantity shows the error and keeps the dialog open, and no line is
        // added. A quantity of 2 closes it and adds 2.0.
        assertEquals("Miktar Giriniz!", answerQuantity("").getError());
        assertEquals("Miktar Giriniz!", answerQuantity("0").getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, entry.codes.size());
        answerQuantity("2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("2.0"), entry.amounts);

        // A lot-tracked barcode adds its line and starts the lot screen. Saving before any lot is
        // entered is refused, and the entry stays open.
        scan(entry, "8690000000035");
        assertEquals(deposerilot.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("STK-001", "STK-002"), entry.codes);
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Seri/Lot Numaralarında Hata Var.!"));
        assertFalse(entry.isFinishing());
    }
}
