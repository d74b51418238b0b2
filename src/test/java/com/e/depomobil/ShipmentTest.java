/*
 * These tests cover the shipment screens: the list of plans grouped by state (sevkiyat), loading a
 * plan line by line (sevkiyatkayit), choosing its lots (deposerilot), and the swipe actions that
 * complete, undo or print a plan. Each test starts from plans(), which logs in and waits for the
 * planned tab to load. It then drives the screens and checks either the visible text or rows
 * queried back from the database through the app. Loaded quantities are checked through totals(),
 * which reads the four weight and volume fields as a single string.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ShipmentTest extends AppTest {

    /** Logs in and opens the shipment plans from the main menu (planned plans first). */
    private sevkiyat plans() {
        // The list loads in the background. SV-0004 is the first planned plan, so seeing it means
        // the list is ready.
        sevkiyat screen = open(login(), R.id.sevkbuton, sevkiyat.class);
        waitFor(() -> shows(screen, "SV-0004"));
        return screen;
    }

    /** Types a quantity into the line of STK-005 (ordered 40) and presses Done. */
    private void enterQuantity(sevkiyatkayit screen, String quantity) {
        type((EditText) row(screen.sevkListView, "STK-005").findViewById(R.id.MIKTAR_), quantity);
    }

    /** The loading screen's totals: planned weight and volume, loaded weight and volume. */
    private String totals(Activity screen) {
        // Lets pending UI work finish first, so that the fields reflect the last scan or quantity
        // entry.
        idle();
        String text = "";
        for (int id : new int[] {R.id.planton_, R.id.planhacim_, R.id.sevkton_, R.id.sevkhacim_}) {
            text += " " + ((TextView) screen.findViewById(id)).getText();
        }
        // Each value is preceded by a space, and trim removes the leading one. For example, "15
        // 0.015 15 0.015" means 15 planned weight and 0.015 planned volume, then 15 loaded weight
        // and 0.015 loaded volume.
        return text.trim();
    }

    @Test
    public void listsPlansByStateFromTheMenu() {
        sevkiyat screen = plans();
        assertEquals(Arrays.asList("SV-0004", "SV-0002"), screen.fisNoList);
        assertTrue(shows(screen, "Planlandı") && shows(screen, "000, MERKEZ") && shows(screen, "000, ANA DEPO"));
        assertTrue(shows(screen, "Ankara hattı") && shows(screen, "06 SVK 04") && shows(screen, "3.5") && shows(screen, "0.4"));

        // Each tab menu item reloads the list with the plans in that state, replacing fisNoList.
        shadowOf(screen).clickMenuItem(R.id.sevkmenu_planlaniyor);
        waitFor(() -> shows(screen, "SV-0001"));
        assertEquals(Arrays.asList("SV-0001"), screen.fisNoList);
        assertTrue(shows(screen, "Planlanıyor") && shows(screen, "26") && shows(screen, "0.9"));

        shadowOf(screen).clickMenuItem(R.id.sevkmenu_tamamlandı);
        waitFor(() -> shows(screen, "SV-0003"));
        assertTrue(shows(screen, "Tamamlandı") && shows(screen, "Tamamlanan sevkiyat"));
        // Refresh reloads the current tab, so the list stays on the completed plans.
        shadowOf(screen).clickMenuItem(R.id.sevkmenu_refres);
        settle();
        assertEquals(Arrays.asList("SV-0003"), screen.fisNoList);
        shadowOf(screen).clickMenuItem(R.id.sevkmenu_planlandi);
        waitFor(() -> shows(screen, "SV-0004"));
    }

    @Test
    public void loadsPlanByScanningAndEditsItsLines() {
        sevkiyat plans = plans();
        swipe(plans.sevkkayitlist, "SV-0002", "Değiştir");
        sevkiyatkayit screen = next(plans, sevkiyatkayit.class);
        waitFor(() -> shows(screen, "STK-005"));
        assertEquals("15 0.015 15 0.015", totals(screen));

        // A barcode of an item not in this plan is refused with an alert. A barcode that does not
        // parse shows a different error.
        enter(screen.barcodeInput, "8690000000011");
        assertEquals("Sevkiyatta Böyle Bir Ürün Yok.", alertMessage());
        enter(screen.barcodeInput, "2712345");
        assertTrue(shows(screen, "Barkod Hatalı"));
        // Each scan of STK-005 loads one more unit, raising both loaded values by 1 and 0.001.
        // This is true whether the barcode is typed or comes from the camera screen through
        // handleResult.
        enter(screen.barcodeInput, "8690000000059");
        waitFor(() -> totals(screen).equals("15 0.015 16 0.016"));
        click(screen, "Barkod Oku");
        barcodereader reader = next(screen, barcodereader.class);
        reader.handleResult(new Result("8690000000059", null, null, BarcodeFormat.EAN_13));
        returnTo(screen, reader);
        waitFor(() -> totals(screen).equals("15 0.015 17 0.017"));
        // After the two scans, the plan line stored as ID 3 holds 12, with a weight equal to the
        // quantity.
        assertTrue(query(screen, "SELECT MIKTAR, SEVKAGIRLIK FROM RDYSMOBIL..SEVKIYAT WHERE ID=3").contains("\"MIKTAR\":12,\"SEVKAGIRLIK\":12"));

        // STK-005 was ordered 40, so typing 41 is refused. Typing 40 raises the loaded weight to
        // 45 and the line's volume to 0.04.
        enterQuantity(screen, "41");
        assertEquals("Siparişten Fazla Miktarda Sevk Yapılamaz.", alertMessage());
        enterQuantity(screen, "40");
        waitFor(() -> totals(screen).equals("15 0.015 45 0.045"));
        assertTrue(query(screen, "SELECT MIKTAR, SEVKHACIM FROM RDYSMOBIL..SEVKIYAT WHERE ID=3").contains("\"MIKTAR\":40,\"SEVKHACIM\":0.04"));
        enterQuantity(screen, "");
        assertTrue(shows(screen, "Miktar Hatalı"));
        // Once the line is at its ordered 40, another scan shows no dialog and the totals stay the
        // same.
        enter(screen.barcodeInput, "8690000000059");
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("15 0.015 45 0.045", totals(screen));

        row(screen.sevkListView, "STK-002").findViewById(R.id.sevk_serilotbutton).performClick();
        deposerilot lots = next(screen, deposerilot.class);
        ListView lotList = lots.findViewById(R.id.serilotlist);
        waitFor(() -> shows(lots, "LOT-2024-01"));
        // On the lot screen, one lot's amount is cleared and the other is adjusted. After Done,
        // only LOT-2024-01 remains stored for the line, with amount 5.
        row(lotList, "LOT-2024-02").findViewById(R.id.miktarsilbutton).performClick();
        row(lotList, "LOT-2024-01").findViewById(R.id.miktarayarlabutton).performClick();
        lots.findViewById(R.id.serilottamambutton).performClick();
        returnTo(screen, lots);
        assertTrue(query(screen, "SELECT SERILOT, MIKTAR FROM RDYSMOBIL..DEPOSERILOT WHERE PLACE=4 AND DTRANSREF=4")
                .contains("\"Table\":[{\"SERILOT\":\"LOT-2024-01\",\"MIKTAR\":5}]"));
    }

    @Test
    public void completesPlanAfterConfirmationOnceItsSerialsAreChosen() {
        sevkiyat screen = plans();
        // SV-0004 cannot be completed while its serial and lot amounts are incomplete. SV-0002
        // can, after a confirmation.
        swipe(screen.sevkkayitlist, "SV-0004", "Tamamlandı");
        assertTrue(shows(screen, "Serilot Miktarları Eksik"));

        swipe(screen.sevkkayitlist, "SV-0002", "Tamamlandı");
        assertEquals("Onaylamak İstediğinize Eminmisiniz. ?", answer(DialogInterface.BUTTON_POSITIVE));
        // A completed plan leaves the planned tab and appears in the completed tab after SV-0003.
        waitFor(() -> screen.fisNoList.equals(Arrays.asList("SV-0004")));
        shadowOf(screen).clickMenuItem(R.id.sevkmenu_tamamlandı);
        waitFor(() -> screen.fisNoList.equals(Arrays.asList("SV-0003", "SV-0002")));
    }

    @Test
    public void undoReturnsAPlannedPlanToTheBeingPlannedTab() {
        sevkiyat screen = plans();
        // Undo moves SV-0002 back to the being-planned tab, which then lists it before SV-0001.
        swipe(screen.sevkkayitlist, "SV-0002", "Geri Al");
        waitFor(() -> screen.fisNoList.equals(Arrays.asList("SV-0004")));
        shadowOf(screen).clickMenuItem(R.id.sevkmenu_planlaniyor);
        waitFor(() -> screen.fisNoList.equals(Arrays.asList("SV-0002", "SV-0001")));
    }

    @Test
    public void queuesLoadingListForPrintingOnTheTerminal() {
        sevkiyat screen = plans();
        swipe(screen.sevkkayitlist, "SV-0002", "Yükleme Listesi Yazdır");
        AlertDialog designs = (AlertDialog) ShadowDialog.getLatestDialog();
        // Printing first offers the report designs for shipments. Without a terminal number in the
        // settings, confirming only shows a warning.
        assertEquals("Sevkiyat Etiketi", shadowOf(designs).getItems()[0].toString());
        designs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shows(screen, "Ayarlardan Yazıcı Terminal No Seçiniz.!"));

        // With terminal 7 set, the print job is written to the print queue table with that
        // terminal and the plan's ID, and the plan stays in the list.
        terminal("7");
        swipe(screen.sevkkayitlist, "SV-0002", "Yükleme Listesi Yazdır");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(query(screen, "SELECT TYPE, TERMNO, REPID, FISID, SESREF FROM RDYSMOBIL..REPORTMOBILPRINT")
                .contains("\"Table\":[{\"TYPE\":4,\"TERMNO\":\"7\",\"REPID\":4,\"FISID\":2,\"SESREF\":\"1\"}]"));
        assertEquals(Arrays.asList("SV-0004", "SV-0002"), screen.fisNoList);

        // With the shipment designs deleted and the list refreshed, the same action reports that
        // there is no print list.
        query(screen, "DELETE FROM RDYSMOBIL..REPORTDESIGN WHERE REPTYPE=4");
        shadowOf(screen).clickMenuItem(R.id.sevkmenu_refres);
        settle();
        swipe(screen.sevkkayitlist, "SV-0002", "Yükleme Listesi Yazdır");
        assertTrue(shows(screen, "Yazdırma Listesi Bulunamadı.!"));
    }
}
