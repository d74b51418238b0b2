/*
 * Covers warehouse transfers: the list (depotransfer) opened in transfer or approval mode, the
 * entry screen (depotransferkayit) and the production-order picker (uretimisemirleri). A transfer
 * is created and saved as waiting, reopened for change, approved by the approval user, posted,
 * inspected and undone. Each step is checked through the state column of the row found by the
 * transfer's number. The filter choices are checked against the settings ini. Rights and the
 * production-database name in PrintSettings gate the list's actions and the production picker.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.PrintSettings;

import org.ini4j.Wini;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Warehouse transfers: the list (transfer and approval mode), the entry screen and the production orders. */
public class DepotransferTest extends AppTest {

    /** Opens the list from the main menu's transfer (depotranferbutton) or approval (onaylistebutton) button. */
    private depotransfer openList(anaform menu, int button) {
        depotransfer list = open(menu, button, depotransfer.class);
        // Rows load after the list starts, so callers read depoList or fisNos only once the
        // adapter is set.
        waitFor(() -> list.depoList.getAdapter() != null);
        return list;
    }

    /** A new transfer from the list's menu, on its "Detay" tab. */
    private depotransferkayit newTransfer(depotransfer list) {
        return newEntry(list, R.id.depofiseklemenu, depotransferkayit.class);
    }

    /** The list position of the transfer with the given number. */
    private int position(depotransfer list, String number) {
        // A missing number fails here with the number as the message, instead of indexOf's -1
        // reaching a row lookup.
        assertTrue(number, list.fisNos.contains(number));
        return list.fisNos.indexOf(number);
    }

    private void waitForState(depotransfer list, String number, String state) {
        // contains short-circuits before position is called, so a reload that has not yet brought
        // the number back keeps the wait polling instead of failing position's assertion.
        waitFor(() -> list.fisNos.contains(number) && text(list.depoList, position(list, number), R.id.drmtex).equals(state));
    }

    /** Types a barcode and presses Enter, then waits for the line it adds or changes. */
    private void scan(depotransferkayit entry, String code) {
        // Codes and transfer quantities are joined into one snapshot, so either a new line or a
        // changed quantity ends the wait. For example, the first scan of 8690000000011 adds
        // STK-001 and the second raises it to 2.00.
        String before = entry.codes + " " + entry.transQuantities;
        enter(entry, code);
        waitFor(() -> !before.equals(entry.codes + " " + entry.transQuantities));
    }

    @Test
    public void listShowsTransfersWithStateAndFilterIsKeptInSettings() throws Exception {
        anaform menu = login();
        depotransfer list = openList(menu, R.id.depotranferbutton);
        ListView rows = list.depoList;
        // Unfiltered, all four transfers show with their state, customer, target warehouse and
        // origin columns.
        assertEquals(4, rows.getCount());
        assertEquals("DT-240513-01", text(rows, 0, R.id.TARIH_));
        assertEquals("Onay Bekliyor", text(rows, 0, R.id.drmtex));
        assertEquals("İşlendi", text(rows, 1, R.id.drmtex));
        assertEquals("Anadolu Gıda Ltd. Şti.", text(rows, 1, R.id.UACK_));
        assertEquals("Onaylandı", text(rows, 2, R.id.drmtex));
        assertEquals("002, ŞUBE DEPO", text(rows, 2, R.id.gambartex));
        assertEquals("Mobil", text(rows, 2, R.id.place));

        shadowOf(list).clickMenuItem(R.id.depofismenufiltre);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing an entry warehouse and the approval radio leaves two of the four transfers.
        select(filter.findViewById(R.id.filtregirisambartex), "001, YEDEK DEPO");
        ((RadioButton) filter.findViewById(R.id.onayradiobuton)).setChecked(true);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getCount() == 2);
        assertEquals(Arrays.asList("DT-240513-01", "DT-240510-01"), list.fisNos);

        // The filter is kept under the filtredepo section: the chosen entry warehouse, Tümü for
        // the untouched exit warehouse, and 1 for the chosen radio.
        Wini ini = settingsIni();
        assertEquals("001, YEDEK DEPO", ini.get("filtredepo", "filtregirisambartex"));
        assertEquals("Tümü", ini.get("filtredepo", "filtrecikisambartex"));
        assertEquals("1", ini.get("filtredepo", "filtreonay"));
        // Opening the list again, in approval mode, reads the same section, so it starts with two
        // rows and the dialog shows the saved choices.
        depotransfer again = openList(menu, R.id.onaylistebutton);
        waitFor(() -> again.depoList.getCount() == 2);
        shadowOf(again).clickMenuItem(R.id.depofismenufiltre);
        filter = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("001, YEDEK DEPO", ((Spinner) filter.findViewById(R.id.filtregirisambartex)).getSelectedItem());
        assertTrue(((RadioButton) filter.findViewById(R.id.onayradiobuton)).isChecked());
    }

    @Test
    public void newTransferTakesCustomerAndLinesByBarcodeAndStockListAndIsSavedWaiting() {
        depotransfer list = openList(login(), R.id.depotranferbutton);
        depotransferkayit entry = newTransfer(list);
        // A new transfer defaults to ANA DEPO as source and YEDEK DEPO as target.
        assertEquals("000, ANA DEPO", entry.sourceWarehouseSpinner.getSelectedItem());
        assertEquals("001, YEDEK DEPO", entry.targetWarehouseSpinner.getSelectedItem());
        select(entry.targetBranchSpinner, "001, ŞUBE");
        select(entry.targetWarehouseSpinner, "005, SOĞUK DEPO");
        // Saving before any line exists is refused first.
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Fiş Satırı Bulunamadı."));

        carikartlar customers = open(entry, R.id.caributton2, carikartlar.class);
        waitForRows(customers.cardList, 4);
        click(customers, "Seç");
        returnTo(entry, customers);
        assertEquals("120.01.001", ((TextView) entry.findViewById(R.id.crkod2)).getText().toString());

        // Two scans of one barcode give STK-001 a transfer quantity of 2.00, and the stock-list
        // pick adds STK-005 at 0.00.
        scan(entry, "8690000000011");
        scan(entry, "8690000000011");
        stokkartlar picker = openPicker(entry);
        search(picker, "Şeker");
        pick(picker, 0, entry);
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("2.00", "0.00"), entry.transQuantities);
        // In transfer mode the transfer-quantity field is hidden; the zero requested quantity on
        // STK-005 is refused until 4 is typed into tmiktartex.
        assertEquals(View.INVISIBLE, row(entry.rowList, 0).findViewById(R.id.miktartex).getVisibility());
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Talep Miktarı Hatalı Satırlar Var.!"));
        type(entry.rowList, 1, R.id.tmiktartex, "4");

        // The number is read before saving so that the row can be found after the list reloads.
        String number = ((EditText) entry.findViewById(R.id.fisnotex)).getText().toString();
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        returnTo(list, entry);
        waitForState(list, number, "Onay Bekliyor");
        // Değiştir brings back the lines, customer and both warehouses as saved, with quantities
        // as whole numbers (2 and 4).
        swipe(list.depoList, position(list, number), "Değiştir");
        depotransferkayit saved = next(list, depotransferkayit.class);
        waitFor(() -> saved.codes.size() == 2);
        assertEquals(Arrays.asList("STK-001", "STK-005"), saved.codes);
        assertEquals(Arrays.asList("2", "4"), saved.transQuantities);
        assertEquals("Anadolu Gıda Ltd. Şti.", ((TextView) saved.findViewById(R.id.unvan2)).getText().toString());
        assertEquals("000, ANA DEPO", saved.sourceWarehouseSpinner.getSelectedItem());
        assertEquals("005, SOĞUK DEPO", saved.targetWarehouseSpinner.getSelectedItem());

        // The approval user reopens the transfer with Onay, and saving there moves it to
        // Onaylandı.
        depotransfer approval = openList(login("onay"), R.id.onaylistebutton);
        swipe(approval.depoList, position(approval, number), "Onay");
        depotransferkayit approved = next(approval, depotransferkayit.class);
        waitFor(() -> approved.codes.size() == 2);
        assertEquals("005, SOĞUK DEPO", approved.targetWarehouseSpinner.getSelectedItem());
        shadowOf(approved).clickMenuItem(R.id.kaydetbutton);
        returnTo(approval, approved);
        waitForState(approval, number, "Onaylandı");
        // The stored row is queried directly to confirm that the chosen target branch and
        // warehouse went into GISYERI and GAMBAR.
        assertTrue(query(approval, "SELECT GISYERI, GAMBAR FROM RDYSMOBIL..DEPOTRANSFIS WHERE FISNO='" + number + "'")
                .contains("\"GISYERI\":\"001, ŞUBE\",\"GAMBAR\":\"005, SOĞUK DEPO\""));
    }

    @Test
    public void productionOrdersOfTheTargetWarehouseAreTickedAndTheirLinesTaken() {
        depotransferkayit entry = newTransfer(openList(login(), R.id.depotranferbutton));
        // Swapping the warehouses makes ANA DEPO the target, and its two production orders are
        // listed.
        select(entry.sourceWarehouseSpinner, "001, YEDEK DEPO");
        select(entry.targetWarehouseSpinner, "000, ANA DEPO");
        uretimisemirleri orders = open(entry, R.id.uretimbutton, uretimisemirleri.class);
        waitFor(() -> orders.workOrderList.getAdapter() != null);
        assertEquals(Arrays.asList("UE-0001", "UE-0002"), orders.orderNos);
        assertEquals("000, ANA DEPO", text(orders.workOrderList, 0, R.id.AMBAR_));

        // One row view is passed to getView for both positions, so each checkbox state must come
        // from the adapter's per-order state and not from the reused view: order 1 reads unticked
        // and order 0 reads ticked.
        View ticked = row(orders.workOrderList, 0);
        ticked.findViewById(R.id.SEC_).performClick();
        assertFalse(((CheckBox) orders.adapter.getView(1, ticked, orders.workOrderList).findViewById(R.id.SEC_)).isChecked());
        assertTrue(((CheckBox) orders.adapter.getView(0, ticked, orders.workOrderList).findViewById(R.id.SEC_)).isChecked());
        shadowOf(orders).clickMenuItem(R.id.tamam);
        returnTo(entry, orders);
        // Taking UE-0001 alone brings two lines, and the first has a requested quantity of 24.
        waitFor(() -> entry.codes.size() == 2);
        assertEquals(Arrays.asList("STK-001", "STK-005"), entry.codes);
        assertEquals("24", text(entry.rowList, 0, R.id.tmiktartex));
    }

    @Test
    public void approverEntersTransferQuantitiesAndSerialsThenPostsInspectsAndUndoes() {
        depotransfer list = openList(login("onay"), R.id.onaylistebutton);
        swipe(list.depoList, position(list, "DT-240513-01"), "Onay");
        // In approval mode the source warehouse and the requested quantity are locked; only the
        // transfer quantity is typed.
        depotransferkayit entry = onDetails(next(list, depotransferkayit.class));
        waitFor(() -> entry.codes.size() == 2);
        assertFalse(entry.sourceWarehouseSpinner.isEnabled());
        assertFalse(row(entry.rowList, 0).findViewById(R.id.tmiktartex).isEnabled());
        type(entry.rowList, 0, R.id.miktartex, "0");
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "Transfer Miktarı Hatalı Satırlar Var.!"));
        type(entry.rowList, 0, R.id.miktartex, "5");
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        assertTrue(shows(entry, "1-Seri/Lot Numaralarında Hata Var.!"));

        row(entry.rowList, 1).findViewById(R.id.serilotbutton).performClick();
        deposerilot serials = next(entry, deposerilot.class);
        waitForRows(serials.serilotList, 2);
        row(serials.serilotList, 0).findViewById(R.id.secim).performClick();
        row(serials.serilotList, 1).findViewById(R.id.secim).performClick();
        serials.findViewById(R.id.serilottamambutton).performClick();
        returnTo(entry, serials);
        assertEquals(Arrays.asList("5", "2"), entry.quantities);
        shadowOf(entry).clickMenuItem(R.id.kaydetbutton);
        returnTo(list, entry);
        waitForState(list, "DT-240513-01", "Onaylandı");

        // Logo Fişi İşle posts the transfer (İşlendi). İncele then opens it with the barcode field
        // off and save hidden, and the second line shows a serial total of 2.0.
        swipe(list.depoList, position(list, "DT-240513-01"), "Logo Fişi İşle");
        waitForState(list, "DT-240513-01", "İşlendi");
        swipe(list.depoList, position(list, "DT-240513-01"), "İncele");
        depotransferkayit inspect = onDetails(next(list, depotransferkayit.class));
        waitFor(() -> inspect.codes.size() == 2);
        assertEquals(Arrays.asList("5", "2"), inspect.quantities);
        assertEquals("2.0", inspect.serialTotals.get(1));
        assertFalse(inspect.findViewById(R.id.barkodtex).isEnabled());
        assertFalse(shadowOf(inspect).getOptionsMenu().findItem(R.id.kaydetbutton).isVisible());

        // Geri Al takes the posted transfer back to Onaylandı.
        swipe(list.depoList, position(list, "DT-240513-01"), "Geri Al");
        waitForState(list, "DT-240513-01", "Onaylandı");
    }

    @Test
    public void deleteAsksFirstAndRemovesTheTransfer() {
        anaform menu = login();
        depotransfer list = openList(menu, R.id.depotranferbutton);
        swipe(list.depoList, position(list, "DT-240511-01"), "Sil");
        // answer returns the dialog's message; the negative answer leaves all four rows.
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", answer(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(4, list.depoList.getCount());
        swipe(list.depoList, position(list, "DT-240511-01"), "Sil");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> list.depoList.getCount() == 3);
        assertFalse(list.fisNos.contains("DT-240511-01"));

        // The deletion also shows in the approval-mode list, which reloads with three rows.
        depotransfer again = openList(menu, R.id.onaylistebutton);
        waitFor(() -> again.depoList.getCount() == 3);
        assertFalse(again.fisNos.contains("DT-240511-01"));
    }

    @Test
    public void actionsNeedTheirRightsAndProductionOrdersNeedTheProductionDatabase() {
        // The approval user's add and delete here are refused with messages: no screen starts and
        // the list keeps four rows.
        depotransfer list = openList(login("onay"), R.id.depotranferbutton);
        shadowOf(list).clickMenuItem(R.id.depofiseklemenu);
        assertTrue(shows(list, "Depo Transfer Yetkisi Yok!"));
        swipe(list.depoList, 0, "Sil");
        assertTrue(shows(list, "Silme Yetkisi Yok!"));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(4, list.depoList.getCount());

        depotransferkayit entry = newTransfer(openList(login(), R.id.depotranferbutton));
        // An empty production database name makes the production picker show an alert and leaves
        // its list without an adapter.
        PrintSettings.getInstance().setProductionDb("");
        uretimisemirleri orders = open(entry, R.id.uretimbutton, uretimisemirleri.class);
        assertEquals("Üretim Veritabanı Bağlantısı Gerekiyor.", alertMessage());
        assertNull(orders.workOrderList.getAdapter());
    }
}
