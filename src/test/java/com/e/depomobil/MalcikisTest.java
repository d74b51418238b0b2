package com.e.depomobil;

import static com.e.depomobil.StokkartlarTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.ini4j.Wini;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import app.adapter.PrintSettings;

/** The goods-issue list (malcikis) and entry (malcikiskayit), reached from the main menu. */
public class MalcikisTest extends AppTest {

    private malcikis openIssues() {
        anaform menu = login();
        menu.findViewById(R.id.malcikisbutton).performClick();
        malcikis issues = next(menu, malcikis.class);
        waitFor(() -> issues.malcikListView.getAdapter() != null);
        return issues;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Swipes the row to the left and clicks its menu button with the title. */
    private void swipe(malcikis issues, int position, String button) {
        ListView list = issues.malcikListView;
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, list.getWidth() * 0.1f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, y, 0));
        click(issues, button);
    }

    /** The entry screen the list starts, on its "Detay" tab. */
    private malcikiskayit entry(malcikis issues) {
        malcikiskayit entry = next(issues, malcikiskayit.class);
        ((TabHost) entry.findViewById(R.id.tabhost)).setCurrentTab(1);
        return entry;
    }

    private malcikiskayit newIssue(malcikis issues) {
        shadowOf(issues).clickMenuItem(R.id.malfiseklemenu);
        return entry(issues);
    }

    /** Opens the issue with the swipe button, once its lines are loaded. */
    private malcikiskayit openIssue(malcikis issues, int position, String button, int lines) {
        swipe(issues, position, button);
        malcikiskayit entry = entry(issues);
        waitFor(() -> entry.codes.size() == lines);
        return entry;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private void returnTo(Activity caller, Activity started) {
        waitFor(() -> started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Types the barcode and presses Enter. */
    private void scan(malcikiskayit entry, String barcode) {
        entry.barcodeEdit.setText(barcode);
        entry.barcodeEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for the quantity dialog of a scanned item and answers it. */
    private void answer(String quantity) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex) != null);
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex);
        field.setText(quantity);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Picks the customer found by the text in the customer list. */
    private void pickCustomer(malcikiskayit entry, String search) {
        entry.findViewById(R.id.caributton).performClick();
        carikartlar customers = next(entry, carikartlar.class);
        waitFor(() -> customers.cardList.getAdapter() != null && customers.cardList.getAdapter().getCount() == 4);
        customers.searchEdit.setText(search);
        customers.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> customers.cardList.getAdapter().getCount() == 1);
        click(customers, "Seç");
        returnTo(entry, customers);
    }

    /** Presses Kaydet and tells whether the message shows. */
    private boolean refuses(malcikiskayit entry, String message) {
        shadowOf(entry).clickMenuItem(R.id.malcikiskaydetmenu);
        return shows(entry, message) && !entry.isFinishing();
    }

    /** Types a quantity into the line's field and presses Done. */
    private void type(malcikiskayit entry, int position, String quantity) {
        EditText field = row(entry.itemListView, position).findViewById(R.id.miktartex);
        field.setText(quantity);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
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
        String top = issues.ids.get(0);
        shadowOf(entry).clickMenuItem(R.id.malcikiskaydetmenu);
        returnTo(issues, entry);
        waitFor(() -> issues.ids.size() == count && !issues.ids.get(0).equals(top));
    }

    private void setting(String name, String value) throws Exception {
        JSONArray settings = PrintSettings.settingsArray;
        for (int i = 0; i < settings.length(); i++) {
            if (settings.getJSONObject(i).getString("NAME").equals(name)) settings.getJSONObject(i).put("VALUE", value);
        }
    }

    @Test
    public void listShowsIssuesAndTheFilterKeepsItsChoice() throws Exception {
        malcikis issues = openIssues();
        assertEquals(Arrays.asList("MC-240516-01", "MC-240515-01"), issues.fisNumbers);
        View posted = row(issues.malcikListView, 0);
        assertEquals("İşlendi", text(posted, R.id.drmtex));
        assertEquals("Ege Market A.Ş.", text(posted, R.id.UACK_));
        assertEquals("Beklemede", text(row(issues.malcikListView, 1), R.id.drmtex));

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
        Spinner warehouse = filter.findViewById(R.id.filtrecikisambartex);
        assertEquals("001, YEDEK DEPO", warehouse.getItemAtPosition(2));
        warehouse.setSelection(2);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> issues.fisNumbers.isEmpty());
        Wini ini = new Wini(new File(app.getExternalFilesDir(null), "RdysMobil/Ayar.ini"));
        assertEquals("3", ini.get("filtremalcikis", "filtreonay"));
        assertEquals("001, YEDEK DEPO", ini.get("filtremalcikis", "filtrecikisambartex"));
    }

    @Test
    public void newIssueNeedsItsRightAndIsSavedWithHeaderAndAScannedLineInAnotherUnit() {
        malcikis issues = openIssues();
        PrintSettings.getInstance().setBarHeight("_7_9_");
        shadowOf(issues).clickMenuItem(R.id.malfiseklemenu);
        assertTrue(shows(issues, "Mal Çıkış Yetkisi Yok!"));
        assertNull(shadowOf(issues).getNextStartedActivity());
        PrintSettings.getInstance().setBarHeight("_10_11_");

        malcikiskayit entry = newIssue(issues);
        assertEquals("000, MERKEZ", entry.branchSpinner.getSelectedItem());
        assertEquals("000, ANA DEPO", entry.warehouseSpinner.getSelectedItem());
        pickCustomer(entry, "Ege");
        assertEquals("Ege Market A.Ş.", entry.customerNameView.getText().toString());
        assertEquals(Arrays.asList("", "ARAS", "YURTICI"), Arrays.asList(entry.carrierSpinner.getItemAtPosition(0),
                entry.carrierSpinner.getItemAtPosition(1), entry.carrierSpinner.getItemAtPosition(2)));
        entry.warehouseSpinner.setSelection(1);
        entry.carrierSpinner.setSelection(2);
        entry.srcNameEdit.setText("Veli");
        entry.srcPlateEdit.setText("35 EGE 35");

        scan(entry, "8690000000011");
        answer("4");
        row(entry.itemListView, 0).findViewById(R.id.mcbirimbutton).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, units.getListView().getCount());
        shadowOf(units).clickOnItem(1);
        waitFor(() -> text(row(entry.itemListView, 0), R.id.mcbirimbutton).equals("KOLI"));
        type(entry, 0, "3");
        save(entry, issues, 3);
        assertEquals("Beklemede", text(row(issues.malcikListView, 0), R.id.drmtex));
        assertEquals("001, YEDEK DEPO", text(row(issues.malcikListView, 0), R.id.talep_ambartex));

        malcikiskayit saved = openIssue(issues, 0, "Değiştir", 1);
        assertEquals(Arrays.asList("3"), saved.quantities);
        assertEquals(Arrays.asList("KOLI"), saved.units);
        assertEquals(Arrays.asList("12"), saved.factor2s);
        assertEquals("YURTICI", saved.carrierSpinner.getSelectedItem());
        assertEquals("Veli", saved.srcNameEdit.getText().toString());
        assertEquals("35 EGE 35", saved.srcPlateEdit.getText().toString());
        assertEquals("120.01.002", saved.customerCodeView.getText().toString());
    }

    @Test
    public void lotsOfALineMustMatchItsQuantityAndTheSingleItemBoxAddsOneAScanAndIsKept() throws Exception {
        malcikis issues = openIssues();
        malcikiskayit entry = newIssue(issues);
        pickCustomer(entry, "Anadolu");
        scan(entry, "8690000000035");
        deposerilot lots = next(entry, deposerilot.class);
        waitFor(() -> lots.serilotList.getAdapter() != null);
        row(lots.serilotList, 0).findViewById(R.id.miktarayarlabutton).performClick();
        lots.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, lots);
        scan(entry, "8690000000035");
        next(entry, deposerilot.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("1.0", "1.0"), entry.quantities);
        assertTrue(refuses(entry, "Seri/Lot Numaralarında Hata Var.!"));

        deposerilot again = lotsOf(entry, 1);
        row(again.serilotList, 1).findViewById(R.id.miktarayarlabutton).performClick();
        again.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, again);
        assertEquals(Arrays.asList("1.0", "1.0"), entry.serialTotals);

        entry.singleItemCheck.performClick();
        scan(entry, "8690000000059");
        waitFor(() -> entry.codes.size() == 3);
        scan(entry, "8690000000059");
        waitFor(() -> entry.quantities.get(2).equals("2.0"));
        assertEquals("1", new Wini(new File(app.getExternalFilesDir(null), "RdysMobil/Ayar.ini")).get("tekartircek_", "tekartircek_"));
        save(entry, issues, 3);

        malcikiskayit saved = openIssue(issues, 0, "Değiştir", 3);
        assertTrue(saved.singleItemCheck.isChecked());
        assertEquals(Arrays.asList("STK-002", "STK-002", "STK-005"), saved.codes);
        assertEquals(Arrays.asList("1", "1", "2"), saved.quantities);
        assertEquals("LOT-2024-01", saved.serialLotLists.get(0).getJSONObject(0).getString("SERILOTNOCODE"));
        assertEquals("LOT-2024-02", saved.serialLotLists.get(1).getJSONObject(0).getString("SERILOTNOCODE"));
    }

    @Test
    public void orderLinesShipOnlyAsTheSettingsAllowAndTheirSerialsMustMatch() throws Exception {
        malcikis issues = openIssues();
        malcikiskayit entry = newIssue(issues);
        entry.findViewById(R.id.siparisbutton).performClick();
        satissiparis orders = next(entry, satissiparis.class);
        waitFor(() -> orders.orderList.getAdapter() != null && orders.orderList.getAdapter().getCount() == 2);
        row(orders.orderList, orders.docNumbers.indexOf("SS-000002")).findViewById(R.id.siparissecbutton).performClick();
        returnTo(orders, next(orders, siparisdetay.class));
        click(orders, "Tamam");
        returnTo(entry, orders);
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-003", "STK-005"), entry.codes);
        assertEquals("40.0", text(row(entry.itemListView, 1), R.id.kalanmiktartex));
        assertEquals("Ege Market A.Ş.", entry.customerNameView.getText().toString());

        type(entry, 1, "50");
        assertTrue(refuses(entry, "Siparişten Fazla Miktarda Sevk Yapılamaz.!"));
        type(entry, 1, "30");
        assertTrue(refuses(entry, "Seri/Lot Numaralarında Hata Var.!"));
        setting("SIPKISMISEVK", "0");
        assertTrue(refuses(entry, "Kısmi Sevk Yapılamaz.!"));
        type(entry, 1, "40");
        deposerilot serials = lotsOf(entry, 0);
        row(serials.serilotList, 0).findViewById(R.id.secim).performClick();
        serials.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, serials);
        save(entry, issues, 3);
        assertEquals("Ege Market A.Ş.", text(row(issues.malcikListView, 0), R.id.UACK_));

        malcikiskayit saved = openIssue(issues, 0, "Değiştir", 2);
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
        scan(entry, "2712345");
        assertTrue(shows(entry, "Barkod Hatalı"));
        scan(entry, "YOK-999");
        waitFor(() -> shows(entry, "Stok Bulunamadı"));
        scan(entry, "8690000000011");
        answer("2");
        setting("FIRMAIRSFLAG", "1");
        assertTrue(refuses(entry, "Taşıyıcı Seçiniz.!"));
        entry.carrierSpinner.setSelection(1);
        save(entry, issues, 3);
        assertEquals("Ege Market A.Ş.", text(row(issues.malcikListView, 0), R.id.UACK_));
    }

    @Test
    public void withTrackingAndSerialOptionsTheBarcodeFieldTakesTheirCodes() throws Exception {
        Wini ini = new Wini(new File(app.getExternalFilesDir(null), "RdysMobil/Ayar.ini"));
        ini.put("setting", "barsecenekizeleme_cex", "true");
        ini.put("setting", "barsecenekserilot_cex", "true");
        ini.store();
        malcikiskayit entry = newIssue(openIssues());
        assertEquals("Barkod/İzleme Barkodu/SerilotNo", entry.barcodeEdit.getHint().toString());
        scan(entry, "IZ-0001");
        waitFor(() -> entry.codes.size() == 1);
        assertEquals("KOLI", entry.units.get(0));
        scan(entry, "SN-0003");
        next(entry, deposerilot.class);
        assertEquals(Arrays.asList("STK-001", "STK-003"), entry.codes);
    }

    @Test
    public void swipeActionsPostUndoInspectChangeAndDeleteAndTheListShowsTheNewStatus() {
        malcikis issues = openIssues();
        swipe(issues, 1, "Onay");
        waitFor(() -> text(row(issues.malcikListView, 1), R.id.drmtex).equals("İşlendi"));
        swipe(issues, 1, "Geri Al");
        waitFor(() -> text(row(issues.malcikListView, 1), R.id.drmtex).equals("Beklemede"));

        malcikiskayit review = openIssue(issues, 0, "İncele", 1);
        assertEquals(Arrays.asList("Toz Şeker 1 KG"), review.names);
        assertEquals("", review.carrierSpinner.getSelectedItem());
        assertFalse(review.findViewById(R.id.tarihbutton).isEnabled());
        assertFalse(row(review.itemListView, 0).findViewById(R.id.miktartex).isEnabled());
        assertFalse(shadowOf(review).getOptionsMenu().findItem(R.id.malcikiskaydetmenu).isVisible());

        PrintSettings.getInstance().setBarHeight("_10_");
        swipe(issues, 1, "Değiştir");
        assertTrue(shows(issues, "Değiştirme Yetkisi Yok!"));
        swipe(issues, 1, "Sil");
        assertTrue(shows(issues, "Silme Yetkisi Yok!"));
        PrintSettings.getInstance().setBarHeight("_10_11_12_");

        malcikiskayit change = openIssue(issues, 1, "Değiştir", 2);
        assertEquals("34 DR 456", change.srcTrailerEdit.getText().toString());
        assertEquals("", change.shipCustomerEdit.getText().toString());
        assertEquals("ARAS", change.carrierSpinner.getSelectedItem());
        assertEquals(Arrays.asList("0.0", "1.0"), change.serialTotals);
        type(change, 0, "25");
        save(change, issues, 2);
        assertEquals(Arrays.asList("MC-240515-01", "MC-240516-01"), issues.fisNumbers);
        assertEquals("Beklemede", text(row(issues.malcikListView, 0), R.id.drmtex));
        assertEquals(Arrays.asList("25", "1"), openIssue(issues, 0, "Değiştir", 2).quantities);

        swipe(issues, 0, "Sil");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> issues.fisNumbers.size() == 1);
        assertEquals(Arrays.asList("MC-240516-01"), issues.fisNumbers);
    }
}
