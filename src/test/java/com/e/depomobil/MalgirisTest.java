package com.e.depomobil;

import static com.e.depomobil.SayimTest.row;
import static com.e.depomobil.SayimTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.PrintSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Goods receipt: the list (malgiris) and the entry screen (malgiriskayit), reached from the main menu. */
public class MalgirisTest extends AppTest {

    private malgiris openReceipts() {
        anaform menu = login();
        menu.findViewById(R.id.malgirisbutton).performClick();
        malgiris receipts = next(menu, malgiris.class);
        waitFor(() -> receipts.menuListView.getCount() > 0);
        return receipts;
    }

    private void swipe(Activity screen, ListView list, int position, String button) {
        SayimTest.open(list, position);
        click(screen, button);
    }

    private malgiriskayit newReceipt(malgiris receipts) {
        return SayimTest.newEntry(this, receipts, R.id.malgirimenuekle, malgiriskayit.class);
    }

    /** Enters a barcode and waits for the lookup's answer (the field is cleared then). */
    private void scan(malgiriskayit entry, String code) {
        EditText barcode = SayimTest.enter(entry, code);
        waitFor(() -> barcode.getText().length() == 0);
    }

    /** Types into the open "Miktar Girişi" dialog and presses Done; returns the field. */
    private EditText quantity(String value) {
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex);
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return field;
    }

    /** Searches carikartlar for the customer and hands it back to the entry. */
    private void pickCustomer(malgiriskayit entry, String name) {
        entry.findViewById(R.id.caributton).performClick();
        carikartlar picker = next(entry, carikartlar.class);
        waitFor(() -> picker.cardList.getCount() == 4);
        picker.searchEdit.setText(name);
        picker.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> picker.cardList.getCount() == 1);
        click(picker, "Seç");
        shadowOf(entry).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Saves the entry and hands its result back to the list, which reloads. */
    private void save(malgiris receipts, malgiriskayit entry) {
        int before = receipts.menuListView.getCount();
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        waitFor(() -> entry.isFinishing());
        shadowOf(receipts).receiveResult(shadowOf(receipts).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        waitFor(() -> receipts.menuListView.getCount() == before + 1);
    }

    private void waitForState(malgiris receipts, int position, String state) {
        waitFor(() -> receipts.menuListView.getCount() > position && text(receipts.menuListView, position, R.id.drmtex).equals(state));
    }

    @Test
    public void listShowsReceiptsWithStateAndEachActionNeedsItsRight() {
        malgiris receipts = openReceipts();
        ListView list = receipts.menuListView;
        assertEquals(2, list.getCount());
        assertEquals("MK-240514-01", text(list, 0, R.id.talep_fisnotex));
        assertEquals("İşlendi", text(list, 0, R.id.drmtex));
        assertEquals("MK-240513-01", text(list, 1, R.id.talep_fisnotex));
        assertEquals("Beklemede", text(list, 1, R.id.drmtex));
        assertEquals("IRS-5501", text(list, 1, R.id.talep_calisantex));
        assertEquals("Marmara Tedarik A.Ş.", text(list, 1, R.id.UACK_));
        assertEquals("000, ANA DEPO", text(list, 1, R.id.talep_ambartex));
        assertEquals("Siparişli alım", text(list, 1, R.id.TTARIH_));

        PrintSettings.getInstance().setBarHeight("_10_12_");
        shadowOf(receipts).clickMenuItem(R.id.malgirimenuekle);
        assertTrue(shows(receipts, "Mal Giriş Yetkisi Yok!"));
        swipe(receipts, list, 1, "Değiştir");
        assertTrue(shows(receipts, "Değiştirme Yetkisi Yok!"));
        swipe(receipts, list, 1, "Sil");
        assertTrue(shows(receipts, "Silme Yetkisi Yok!"));
        assertNull(shadowOf(receipts).getNextStartedActivity());
        assertEquals(2, list.getCount());
    }

    @Test
    public void swipeApprovesInspectsUndoesAndDeletesAReceipt() {
        malgiris receipts = openReceipts();
        ListView list = receipts.menuListView;
        swipe(receipts, list, 1, "Onay");
        waitForState(receipts, 1, "İşlendi");
        SayimTest.open(list, 1);
        assertNull(find(list, "Değiştir"));
        click(receipts, "İncele");
        malgiriskayit entry = next(receipts, malgiriskayit.class);
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-001", "STK-002"), entry.codes);
        assertEquals("Marmara Tedarik A.Ş.", ((TextView) entry.findViewById(R.id.unvan)).getText().toString());
        assertFalse(entry.findViewById(R.id.barkodtex).isEnabled());
        assertFalse(shadowOf(entry).getOptionsMenu().findItem(R.id.kaydetbutton).isVisible());

        swipe(receipts, list, 1, "Geri Al");
        waitForState(receipts, 1, "Beklemede");
        swipe(receipts, list, 1, "Değiştir");
        assertTrue(next(receipts, malgiriskayit.class).findViewById(R.id.barkodtex).isEnabled());
        swipe(receipts, list, 1, "Sil");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("MK-240514-01", text(list, 0, R.id.talep_fisnotex));
    }

    @Test
    public void receiptByBarcodeWithItsQuantityUnitAndWarehouseIsSavedAndReopened() {
        malgiris receipts = openReceipts();
        malgiriskayit entry = newReceipt(receipts);
        pickCustomer(entry, "Ege Market");
        Spinner branch = entry.findViewById(R.id.isyeritex);
        branch.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("002, ŞUBE DEPO", ((Spinner) entry.findViewById(R.id.ambartex)).getSelectedItem());

        scan(entry, "8690000000011");
        quantity("5");
        ListView lines = entry.findViewById(R.id.depolist);
        assertEquals("Çay Bardağı", text(lines, 0, R.id.cinsitex));
        EditText amount = row(lines, 0).findViewById(R.id.miktartex);
        amount.setText("7");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        row(lines, 0).findViewById(R.id.mcbirimbutton).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, units.getListView().getCount());
        shadowOf(units).clickOnItem(1);
        waitFor(() -> text(lines, 0, R.id.mcbirimbutton).equals("KOLI"));
        assertEquals(Arrays.asList("7"), entry.amounts);

        String number = ((EditText) entry.findViewById(R.id.fisnotex)).getText().toString();
        save(receipts, entry);
        ListView list = receipts.menuListView;
        assertEquals(number, text(list, 0, R.id.talep_fisnotex));
        assertEquals("Beklemede", text(list, 0, R.id.drmtex));
        assertEquals("Ege Market A.Ş.", text(list, 0, R.id.UACK_));
        assertEquals("002, ŞUBE DEPO", text(list, 0, R.id.talep_ambartex));

        swipe(receipts, list, 0, "Değiştir");
        malgiriskayit saved = next(receipts, malgiriskayit.class);
        waitFor(() -> saved.codes.size() == 1);
        assertEquals(Arrays.asList("KOLI"), saved.units);
        assertEquals(Arrays.asList("7"), saved.amounts);
        assertEquals("120.01.002", ((TextView) saved.findViewById(R.id.crkod)).getText().toString());
        assertEquals("001, ŞUBE", ((Spinner) saved.findViewById(R.id.isyeritex)).getSelectedItem());
    }

    @Test
    public void trackedItemFromTheStockListTakesItsLotsAndOrderLinesFillTheHeader() throws Exception {
        malgiris receipts = openReceipts();
        malgiriskayit entry = newReceipt(receipts);
        stokkartlar picker = StokkartlarTest.openPicker(this, entry);
        StokkartlarTest.search(this, picker, "Zeytin");
        StokkartlarTest.pick(picker, 0, entry);
        deposerilot lots = next(entry, deposerilot.class);
        waitFor(() -> lots.serilotList.getCount() == 2);
        EditText typed = row(lots.serilotList, 1).findViewById(R.id.miktartex);
        typed.setText("4");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        lots.findViewById(R.id.serilottamambutton).performClick();
        shadowOf(entry).receiveResult(lots.getIntent(), Activity.RESULT_OK, shadowOf(lots).getResultIntent());
        assertEquals(Arrays.asList("4.0"), entry.amounts);

        entry.findViewById(R.id.siparisbutton).performClick();
        satissiparis orders = next(entry, satissiparis.class);
        waitFor(() -> orders.orderList.getCount() == 2);
        assertTrue(shows(orders, "SA-000002"));
        row(orders.orderList, 0).findViewById(R.id.siparissecbutton).performClick();
        siparisdetay detail = next(orders, siparisdetay.class);
        waitFor(() -> detail.isFinishing());
        shadowOf(orders).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        click(orders, "Tamam");
        shadowOf(entry).receiveResult(orders.getIntent(), Activity.RESULT_OK, shadowOf(orders).getResultIntent());
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-002", "STK-004"), entry.codes);
        assertEquals("2.5", entry.amounts.get(1));
        assertEquals("Karadeniz Çay Ürünleri", ((TextView) entry.findViewById(R.id.unvan)).getText().toString());
        assertEquals("001, YEDEK DEPO", ((Spinner) entry.findViewById(R.id.ambartex)).getSelectedItem());

        save(receipts, entry);
        swipe(receipts, receipts.menuListView, 0, "Değiştir");
        malgiriskayit saved = next(receipts, malgiriskayit.class);
        waitFor(() -> saved.codes.size() == 2);
        assertEquals(Arrays.asList("4", "2.5"), saved.amounts);
        assertEquals(Arrays.asList("0", "2.5"), saved.orderQtys);
        assertEquals("LOT-2024-02", saved.serilots.get(0).getJSONObject(0).getString("SERILOTNOCODE"));
    }

    @Test
    public void lineEntryAndSaveRefuseMissingOrWrongInput() {
        malgiriskayit entry = newReceipt(openReceipts());
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Cari Seçiniz.!"));
        pickCustomer(entry, "Marmara Tedarik");
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Fiş Satırı Bulunamadı.!"));

        SayimTest.enter(entry, "2712345");
        assertTrue(shows(entry, "Barkod Hatalı"));
        scan(entry, "8699999999999");
        assertTrue(shows(entry, "Stok Bulunamadı"));
        scan(entry, "8690000000011");
        assertEquals("Miktar Giriniz!", quantity("").getError());
        assertEquals("Miktar Giriniz!", quantity("0").getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, entry.codes.size());
        quantity("2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("2.0"), entry.amounts);

        scan(entry, "8690000000035");
        assertEquals(deposerilot.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("STK-001", "STK-002"), entry.codes);
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Seri/Lot Numaralarında Hata Var.!"));
        assertFalse(entry.isFinishing());
    }
}
