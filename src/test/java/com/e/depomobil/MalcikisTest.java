/*
 * Covers goods issues: the list (malcikis) with its filter and swipe actions, and the entry screen
 * (malcikiskayit) with its customer, barcode, unit, serial/lot, sales-order and carrier rules.
 * Tests log in, open the list, and add or reopen an issue. They then either expect a refusal
 * through refuses, or save and wait for the list to reload. The saved issue is read at position 0.
 * Settings are changed through the ini, setting and PrintSettings permissions before the step that
 * reads them.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.ini4j.Wini;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.adapter.PrintSettings;

/** The goods-issue list (malcikis) and entry (malcikiskayit), reached from the main menu. */
public class MalcikisTest extends AppTest {

    private malcikis openIssues() {
        malcikis issues = open(login(), R.id.malcikisbutton, malcikis.class);
        // Rows load after the screen starts, so ids and fisNumbers are read only once the adapter
        // exists.
        waitFor(() -> issues.malcikListView.getAdapter() != null);
        return issues;
    }

    private malcikiskayit newIssue(malcikis issues) {
        return newEntry(issues, R.id.malfiseklemenu, malcikiskayit.class);
    }

    /** Opens the issue with the swipe button, once its lines are loaded. */
    private malcikiskayit openIssue(malcikis issues, int position, String button, int lines) {
        swipe(issues.malcikListView, position, button);
        // Waiting until codes has the given size lets callers read the line lists straight away.
        malcikiskayit entry = onDetails(next(issues, malcikiskayit.class));
        waitFor(() -> entry.codes.size() == lines);
        return entry;
    }

    /** Presses Kaydet and tells whether the message shows. */
    private boolean refuses(malcikiskayit entry, String message) {
        shadowOf(entry).clickMenuItem(R.id.malcikiskaydetmenu);
        // A refusal needs the message shown and the entry still open, since a save that succeeded
        // would finish the screen.
        return shows(entry, message) && !entry.isFinishing();
    }

    /** Opens the line's serial/lot list with its button and returns it once it has listed the codes. */
    private deposerilot lotsOf(malcikiskayit entry, int position) {
        row(entry.itemListView, position).findViewById(R.id.serilotbutton).performClick();
        deposerilot lots = next(entry, deposerilot.class);
        waitFor(() -> lots.serilotList.getAdapter() != null);
        return lots;
    }

    /** Saves the issue and hands its result to the list, which reloads with the new issue on top. */
    private void save(malcikiskayit entry, malcikis issues, int count) {
        // The old top id is taken before saving. Both a new issue and an edited one come back on
        // top under a new id, so a changed top id together with the expected count shows that the
        // reload is done. For example, with two issues a new save ends the wait at 3.
        String top = issues.ids.get(0);
        shadowOf(entry).clickMenuItem(R.id.malcikiskaydetmenu);
        returnTo(issues, entry);
        waitFor(() -> issues.ids.size() == count && !issues.ids.get(0).equals(top));
    }

    @Test
    public void listShowsIssuesAndTheFilterKeepsItsChoice() throws Exception {
        malcikis issues = openIssues();
        // Unfiltered, both issues show, with the posted one first.
        assertEquals(Arrays.asList("MC-240516-01", "MC-240515-01"), issues.fisNumbers);
        assertEquals("İşlendi", text(issues.malcikListView, 0, R.id.drmtex));
        assertEquals("Ege Market A.Ş.", text(issues.malcikListView, 0, R.id.UACK_));
        assertEquals("Beklemede", text(issues.malcikListView, 1, R.id.drmtex));

        shadowOf(issues).clickMenuItem(R.id.fismenufiltre);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) filter.findViewById(R.id.tumuradiobuton)).isChecked());
        ((RadioButton) filter.findViewById(R.id.beklemederadiobuton)).setChecked(true);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> issues.fisNumbers.size() == 1);
        assertEquals(Arrays.asList("MC-240515-01"), issues.fisNumbers);

        shadowOf(issues).clickMenuItem(R.id.fismenufiltre);
        filter = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) filter.findViewById(R.id.beklemederadiobuton)).isChecked());
        ((RadioButton) filter.findViewById(R.id.tumuradiobuton)).setChecked(true);
        // With all states and YEDEK DEPO as exit warehouse, nothing matches; the ini stores 3 for
        // the all radio, along with the warehouse.
        Spinner warehouse = filter.findViewById(R.id.filtrecikisambartex);
        assertEquals("001, YEDEK DEPO", warehouse.getItemAtPosition(2));
        warehouse.setSelection(2);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> issues.fisNumbers.isEmpty());
        Wini ini = settingsIni();
        assertEquals("3", ini.get("filtremalcikis", "filtreonay"));
        assertEquals("001, YEDEK DEPO", ini.get("filtremalcikis", "filtrecikisambartex"));
    }

    @Test
    public void newIssueNeedsItsRightAndIsSavedWithHeaderAndAScannedLineInAnotherUnit() {
        malcikis issues = openIssues();
        // With "_7_9_" the add menu is refused and nothing starts; "_10_11_" gives the right back
        // for the rest of the test.
        PrintSettings.getInstance().setPermissions("_7_9_");
        shadowOf(issues).clickMenuItem(R.id.malfiseklemenu);
        assertTrue(shows(issues, "Mal Çıkış Yetkisi Yok!"));
        assertNull(shadowOf(issues).getNextStartedActivity());
        PrintSettings.getInstance().setPermissions("_10_11_");

        malcikiskayit entry = newIssue(issues);
        // The defaults match the session's default source "000, MERKEZ_000, ANA DEPO": branch
        // MERKEZ and warehouse ANA DEPO.
        assertEquals("000, MERKEZ", entry.branchSpinner.getSelectedItem());
        assertEquals("000, ANA DEPO", entry.warehouseSpinner.getSelectedItem());
        pickCustomer(entry, "Ege");
        assertEquals("Ege Market A.Ş.", entry.customerNameView.getText().toString());
        // The carrier list starts with an empty choice, so position 2 is YURTICI.
        assertEquals(Arrays.asList("", "ARAS", "YURTICI"), Arrays.asList(entry.carrierSpinner.getItemAtPosition(0),
                entry.carrierSpinner.getItemAtPosition(1), entry.carrierSpinner.getItemAtPosition(2)));
        select(entry.branchSpinner, "001, ŞUBE");
        select(entry.warehouseSpinner, "005, SOĞUK DEPO");
        entry.carrierSpinner.setSelection(2);
        entry.srcNameEdit.setText("Veli");
        entry.srcPlateEdit.setText("35 EGE 35");

        // This scan asks for a quantity, answered with 4. The unit dialog offers two units, item 1
        // switches the line to KOLI, and 3 is then typed.
        enter(entry, "8690000000011");
        answerQuantity("4");
        row(entry.itemListView, 0).findViewById(R.id.mcbirimbutton).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, units.getListView().getCount());
        shadowOf(units).clickOnItem(1);
        waitForText(entry.itemListView, 0, R.id.mcbirimbutton, "KOLI");
        type(entry.itemListView, 0, R.id.miktartex, "3");
        save(entry, issues, 3);
        assertEquals("Beklemede", text(issues.malcikListView, 0, R.id.drmtex));
        assertEquals("005, SOĞUK DEPO", text(issues.malcikListView, 0, R.id.talep_ambartex));

        malcikiskayit saved = openIssue(issues, 0, "Değiştir", 1);
        assertEquals(Arrays.asList("3"), saved.quantities);
        assertEquals(Arrays.asList("KOLI"), saved.units);
        // The reopened line keeps 3 KOLI with a factor of 12.
        assertEquals(Arrays.asList("12"), saved.factor2s);
        assertEquals("YURTICI", saved.carrierSpinner.getSelectedItem());
        assertEquals("Veli", saved.srcNameEdit.getText().toString());
        assertEquals("35 EGE 35", saved.srcPlateEdit.getText().toString());
        assertEquals("120.01.002", saved.customerCodeView.getText().toString());
        assertEquals("005, SOĞUK DEPO", saved.warehouseSpinner.getSelectedItem());
        save(saved, issues, 3);
        String id = issues.ids.get(0);
        // The header and its line both carry the chosen branch and warehouse; the two statements'
        // results come back as Table and Table1.
        assertEquals("{\"DATA\":{\"Table\":[{\"ISYERI\":\"001, ŞUBE\",\"AMBAR\":\"005, SOĞUK DEPO\"}],\"Table1\":[{\"AMBAR\":\"005, SOĞUK DEPO\"}]}}",
                query(issues, "SELECT ISYERI, AMBAR FROM RDYSMOBIL..KMCFIS WHERE ID=" + id + "; SELECT AMBAR FROM RDYSMOBIL..KMCTRANS WHERE FISREF=" + id));
    }

    @Test
    public void lotsOfALineMustMatchItsQuantityAndTheSingleItemBoxAddsOneAScanAndIsKept() throws Exception {
        malcikis issues = openIssues();
        malcikiskayit entry = newIssue(issues);
        pickCustomer(entry, "Anadolu");
        enter(entry, "8690000000035");
        deposerilot lots = next(entry, deposerilot.class);
        waitFor(() -> lots.serilotList.getAdapter() != null);
        row(lots.serilotList, 0).findViewById(R.id.miktarayarlabutton).performClick();
        lots.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, lots);
        enter(entry, "8690000000035");
        next(entry, deposerilot.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("1.0", "1.0"), entry.quantities);
        assertTrue(refuses(entry, "Seri/Lot Numaralarında Hata Var.!"));

        deposerilot again = lotsOf(entry, 1);
        row(again.serilotList, 1).findViewById(R.id.miktarayarlabutton).performClick();
        again.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, again);
        assertEquals(Arrays.asList("1.0", "1.0"), entry.serialTotals);

        // With the single-item box on, the first scan adds STK-005 and a second scan raises it to
        // 2.0 with no quantity answered; the box state is written to the ini.
        entry.singleItemCheck.performClick();
        enter(entry, "8690000000059");
        waitFor(() -> entry.codes.size() == 3);
        enter(entry, "8690000000059");
        waitFor(() -> entry.quantities.get(2).equals("2.0"));
        assertEquals("1", settingsIni().get("tekartircek_", "tekartircek_"));
        save(entry, issues, 3);

        malcikiskayit saved = openIssue(issues, 0, "Değiştir", 3);
        assertTrue(saved.singleItemCheck.isChecked());
        // The two lot lines stay separate lines, each with its own lot code.
        assertEquals(Arrays.asList("STK-002", "STK-002", "STK-005"), saved.codes);
        assertEquals(Arrays.asList("1", "1", "2"), saved.quantities);
        assertEquals("LOT-2024-01", saved.serialLotLists.get(0).getJSONObject(0).getString("SERILOTNOCODE"));
        assertEquals("LOT-2024-02", saved.serialLotLists.get(1).getJSONObject(0).getString("SERILOTNOCODE"));
    }

    @Test
    public void orderLinesShipOnlyAsTheSettingsAllowAndTheirSerialsMustMatch() throws Exception {
        malcikis issues = openIssues();
        malcikiskayit entry = newIssue(issues);
        satissiparis orders = open(entry, R.id.siparisbutton, satissiparis.class);
        waitForRows(orders.orderList, 2);
        // Ticking SS-000002's header brings both its lines and the order's customer into the
        // issue; the second line has 40 left to ship.
        row(orders.orderList, orders.docNumbers.indexOf("SS-000002")).findViewById(R.id.siparissecbutton).performClick();
        returnTo(orders, next(orders, siparisdetay.class));
        click(orders, "Tamam");
        returnTo(entry, orders);
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-003", "STK-005"), entry.codes);
        assertEquals("40.0", text(entry.itemListView, 1, R.id.kalanmiktartex));
        assertEquals("Ege Market A.Ş.", entry.customerNameView.getText().toString());

        // 50 is more than the 40 left and is refused; 30 passes that check but the first line's
        // serial is still missing.
        type(entry.itemListView, 1, R.id.miktartex, "50");
        assertTrue(refuses(entry, "Siparişten Fazla Miktarda Sevk Yapılamaz.!"));
        type(entry.itemListView, 1, R.id.miktartex, "30");
        assertTrue(refuses(entry, "Seri/Lot Numaralarında Hata Var.!"));
        // With SIPKISMISEVK at 0, shipping 30 of 40 is a partial shipment and is refused; 40 plus
        // a ticked serial then lets the issue save.
        setting("SIPKISMISEVK", "0");
        assertTrue(refuses(entry, "Kısmi Sevk Yapılamaz.!"));
        type(entry.itemListView, 1, R.id.miktartex, "40");
        deposerilot serials = lotsOf(entry, 0);
        row(serials.serilotList, 0).findViewById(R.id.secim).performClick();
        serials.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, serials);
        save(entry, issues, 3);
        assertEquals("Ege Market A.Ş.", text(issues.malcikListView, 0, R.id.UACK_));

        malcikiskayit saved = openIssue(issues, 0, "Değiştir", 2);
        // Each line keeps its order-line reference, and the stock-card button is off for this
        // issue.
        assertEquals(Arrays.asList("3", "4"), saved.orderRefs);
        assertEquals(Arrays.asList("1", "40"), saved.quantities);
        assertEquals(Arrays.asList("1.0", "0.0"), saved.serialTotals);
        assertFalse(saved.findViewById(R.id.stkkartbutton).isEnabled());
    }

    @Test
    public void saveRefusesAnIssueWithoutCustomerLinesOrTheCarrierTheSettingAsksFor() throws Exception {
        malcikis issues = openIssues();
        malcikiskayit entry = newIssue(issues);
        assertTrue(refuses(entry, "Cari Seçiniz.!"));
        pickCustomer(entry, "Ege");
        assertTrue(refuses(entry, "Fiş Satırı Bulunamadı.!"));
        // A malformed barcode is refused at once, while an unknown code is refused after a lookup,
        // hence the wait.
        enter(entry, "2712345");
        assertTrue(shows(entry, "Barkod Hatalı"));
        enter(entry, "YOK-999");
        waitFor(() -> shows(entry, "Stok Bulunamadı"));
        enter(entry, "8690000000011");
        answerQuantity("2");
        // FIRMAIRSFLAG 1 makes a carrier required; position 1 is the first carrier after the empty
        // choice.
        setting("FIRMAIRSFLAG", "1");
        assertTrue(refuses(entry, "Taşıyıcı Seçiniz.!"));
        entry.carrierSpinner.setSelection(1);
        save(entry, issues, 3);
        assertEquals("Ege Market A.Ş.", text(issues.malcikListView, 0, R.id.UACK_));
    }

    @Test
    public void withTrackingAndSerialOptionsTheBarcodeFieldTakesTheirCodes() throws Exception {
        // Both barcode options are stored before the entry opens, so the new entry reads them for
        // its hint and its lookups.
        Wini ini = settingsIni();
        ini.put("setting", "barsecenekizeleme_cex", "true");
        ini.put("setting", "barsecenekserilot_cex", "true");
        ini.store();
        malcikiskayit entry = newIssue(openIssues());
        assertEquals("Barkod/İzleme Barkodu/SerilotNo", entry.barcodeEdit.getHint().toString());
        // A tracking code adds its item in KOLI, and a serial code adds its item and opens the
        // serial/lot screen.
        enter(entry, "IZ-0001");
        waitFor(() -> entry.codes.size() == 1);
        assertEquals("KOLI", entry.units.get(0));
        enter(entry, "SN-0003");
        next(entry, deposerilot.class);
        assertEquals(Arrays.asList("STK-001", "STK-003"), entry.codes);
    }

    @Test
    public void swipeActionsPostUndoInspectChangeAndDeleteAndTheListShowsTheNewStatus() {
        malcikis issues = openIssues();
        // Onay posts the waiting issue, and Geri Al takes it back to Beklemede.
        swipe(issues.malcikListView, 1, "Onay");
        waitForText(issues.malcikListView, 1, R.id.drmtex, "İşlendi");
        swipe(issues.malcikListView, 1, "Geri Al");
        waitForText(issues.malcikListView, 1, R.id.drmtex, "Beklemede");

        // İncele opens the issue with date, quantities and save turned off.
        malcikiskayit review = openIssue(issues, 0, "İncele", 1);
        assertEquals(Arrays.asList("Toz Şeker 1 KG"), review.names);
        assertEquals("", review.carrierSpinner.getSelectedItem());
        assertFalse(review.findViewById(R.id.tarihbutton).isEnabled());
        assertFalse(row(review.itemListView, 0).findViewById(R.id.miktartex).isEnabled());
        assertFalse(shadowOf(review).getOptionsMenu().findItem(R.id.malcikiskaydetmenu).isVisible());

        // With only "_10_", the change and delete swipes are refused.
        PrintSettings.getInstance().setPermissions("_10_");
        swipe(issues.malcikListView, 1, "Değiştir");
        assertTrue(shows(issues, "Değiştirme Yetkisi Yok!"));
        swipe(issues.malcikListView, 1, "Sil");
        assertTrue(shows(issues, "Silme Yetkisi Yok!"));
        PrintSettings.getInstance().setPermissions("_10_11_12_");

        // Saving the edit with 25 on the first line moves the issue to the top of the list.
        malcikiskayit change = openIssue(issues, 1, "Değiştir", 2);
        assertEquals("34 DR 456", change.srcTrailerEdit.getText().toString());
        assertEquals("", change.shipCustomerEdit.getText().toString());
        assertEquals("ARAS", change.carrierSpinner.getSelectedItem());
        assertEquals(Arrays.asList("0.0", "1.0"), change.serialTotals);
        type(change.itemListView, 0, R.id.miktartex, "25");
        save(change, issues, 2);
        assertEquals(Arrays.asList("MC-240515-01", "MC-240516-01"), issues.fisNumbers);
        assertEquals("Beklemede", text(issues.malcikListView, 0, R.id.drmtex));
        assertEquals(Arrays.asList("25", "1"), openIssue(issues, 0, "Değiştir", 2).quantities);

        // Deleting the top issue after confirming leaves MC-240516-01 alone.
        swipe(issues.malcikListView, 0, "Sil");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> issues.fisNumbers.size() == 1);
        assertEquals(Arrays.asList("MC-240516-01"), issues.fisNumbers);
    }
}
