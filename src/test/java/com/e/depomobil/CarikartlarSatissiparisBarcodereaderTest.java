/*
 * Drives the customer picker (carikartlar), the sales-order picker (satissiparis) with its
 * order-line screen (siparisdetay), and the barcode reader (barcodereader) from a new goods issue
 * (malcikiskayit). Each test logs in, starts an issue and opens a picker through one of the
 * issue's buttons. The picker's result reaches the issue through returnTo, and then the issue's
 * fields or its names list are checked. The reader is also started straight from the main menu.
 * There a scan shows a dialog and the reader keeps running rather than finishing.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The customer, order and camera pickers, each run from a new goods issue as the user opens them. */
public class CarikartlarSatissiparisBarcodereaderTest extends AppTest {

    /** The item names of the goods issue's lines, once they have loaded. */
    private List<String> linesOf(malcikiskayit issue) {
        // The lines load after the issue handles its result, so names is read only once it is
        // non-empty; an issue that never gets a line keeps this call waiting.
        waitFor(() -> issue.names.size() > 0);
        return issue.names;
    }

    @Test
    public void customerSearchedAndPickedShowsInIssue() {
        malcikiskayit issue = newIssue(login());
        carikartlar picker = open(issue, R.id.caributton, carikartlar.class);
        // The unmatched search must empty the list before the narrower search is typed, so each
        // wait sees a real change from four rows to zero to one.
        waitForRows(picker.cardList, 4);
        type(picker.searchEdit, "Böyle bir cari yok");
        waitFor(() -> picker.cardList.getCount() == 0);
        type(picker.searchEdit, "Tedarik");
        waitForRows(picker.cardList, 1);
        View row = row(picker.cardList, "Marmara Tedarik A.Ş.");
        assertTrue(row.findViewById(R.id.afatpic).isShown());
        assertFalse(row.findViewById(R.id.eirspic).isShown());
        click(picker, "Seç");
        // returnTo hands the picker's result to the issue; only after it do the code and name
        // fields hold the chosen customer.
        returnTo(issue, picker);
        assertEquals("320.01.001", ((TextView) issue.findViewById(R.id.crkod)).getText().toString());
        assertEquals("Marmara Tedarik A.Ş.", ((TextView) issue.findViewById(R.id.unvan)).getText().toString());

        // The orders stay those of the issue's customer when a search follows a pause of the screen.
        issue.customerCodeView.setText("120.01.002");
        issue.findViewById(R.id.siparisbutton).performClick();
        // The order picker is built through an ActivityController from the intent the issue
        // started, instead of through open, so the test can pause and resume it.
        ActivityController<satissiparis> orders = Robolectric.buildActivity(satissiparis.class, shadowOf(issue).getNextStartedActivity()).setup();
        waitForRows(orders.get().orderList, 1);
        // The pause and resume come before the search, so the search is run on a screen that has
        // been through onPause and onResume and must still be limited to the issue's customer.
        orders.pause().resume();
        // The old adapter is kept because the search replaces it; comparing references tells when
        // docNumbers holds the new result.
        ListAdapter before = orders.get().orderList.getAdapter();
        type(orders.get().searchBox, "SS-0000");
        waitFor(() -> orders.get().orderList.getAdapter() != before);
        // "SS-0000" matches both order numbers, so only SS-000002 remaining shows the customer
        // filter is still applied.
        assertEquals(Arrays.asList("SS-000002"), orders.get().docNumbers);
    }

    @Test
    public void orderLinesTickedReachIssue() {
        malcikiskayit issue = newIssue(login());
        satissiparis orders = open(issue, R.id.siparisbutton, satissiparis.class);
        // With no search both orders are listed; typing a fragment of one number narrows the list
        // to that order, whose row shows its customer.
        waitForRows(orders.orderList, 2);
        assertTrue(shows(orders, "SS-000001"));
        type(orders.searchBox, "000002");
        waitForRows(orders.orderList, 1);
        assertTrue(shows(orders, "Ege Market"));

        // Satırlar opens the order's lines; one line is ticked with Seç and the done menu item
        // returns the choice to the order picker.
        click(orders, "Satırlar");
        siparisdetay lines = next(orders, siparisdetay.class);
        waitForRows(lines.detailList, 2);
        assertTrue(shows(lines, "STK-003"));
        click(lines, "Seç");
        shadowOf(lines).clickMenuItem(R.id.siparisdetaytamambutton);
        returnTo(orders, lines);
        // Sipariş Detay previews the chosen lines in a second malcikiskayit, which is left through
        // home so the order picker stays open for Tamam.
        click(orders, "Sipariş Detay");
        malcikiskayit preview = next(orders, malcikiskayit.class);
        assertEquals(Arrays.asList("Elektrikli Süpürge"), linesOf(preview));
        shadowOf(preview).clickMenuItem(android.R.id.home);
        click(orders, "Tamam");
        returnTo(issue, orders);
        // Only the one ticked line arrives in the issue, not both lines of the order.
        assertEquals(Arrays.asList("Elektrikli Süpürge"), linesOf(issue));
    }

    @Test
    public void orderHeaderTickTakesAllLinesAndNoneIsRefused() {
        malcikiskayit issue = newIssue(login());
        satissiparis orders = open(issue, R.id.siparisbutton, satissiparis.class);
        waitForRows(orders.orderList, 2);
        // Tamam with nothing chosen is refused with an alert, and the picker stays open for the
        // steps below.
        click(orders, "Tamam");
        assertEquals("Sipariş Satırlarından Seçim Yapmalısınız.", alertMessage());

        // Ticking an order's header box opens its line screen, which is closed straight away
        // through returnTo.
        row(orders.orderList, "SS-000001").findViewById(R.id.siparissecbutton).performClick();
        returnTo(orders, next(orders, siparisdetay.class));
        row(orders.orderList, "SS-000002").findViewById(R.id.sipdetaybutton2).performClick();
        siparisdetay lines = next(orders, siparisdetay.class);
        waitForRows(lines.detailList, 2);
        // Select-all followed by done on SS-000002's lines marks that whole order as chosen.
        shadowOf(lines).clickMenuItem(R.id.siparisdetaytumsecbutton);
        shadowOf(lines).clickMenuItem(R.id.siparisdetaytamambutton);
        returnTo(orders, lines);
        // A second click on SS-000001's box unticks it, leaving SS-000002 as the only checked
        // order.
        row(orders.orderList, "SS-000001").findViewById(R.id.siparissecbutton).performClick();
        returnTo(orders, next(orders, siparisdetay.class));
        assertTrue(((CheckBox) row(orders.orderList, "SS-000002").findViewById(R.id.siparissecbutton)).isChecked());
        assertFalse(((CheckBox) row(orders.orderList, "SS-000001").findViewById(R.id.siparissecbutton)).isChecked());

        click(orders, "Tamam");
        returnTo(issue, orders);
        // Both lines of SS-000002 arrive, and nothing from the unticked SS-000001.
        assertEquals(Arrays.asList("Elektrikli Süpürge", "Toz Şeker 1 KG"), linesOf(issue));
    }

    @Test
    public void scanShowsInDialogFromMenuOrReturnsToCaller() {
        anaform menu = login();
        menu.findViewById(R.id.barkodreaderbutton).performClick();
        // Started from the menu, the reader shows each scan's code and format in an alert and
        // stays open, so a second scan after pause and resume is handled the same way.
        ActivityController<barcodereader> dialogReader = Robolectric.buildActivity(barcodereader.class, shadowOf(menu).getNextStartedActivity()).setup();
        dialogReader.get().handleResult(new Result("8690000000042", null, null, BarcodeFormat.EAN_13));
        assertEquals("Barkod= 8690000000042\nFormat = EAN_13", alertMessage());
        assertFalse(dialogReader.get().isFinishing());
        dialogReader.pause().resume();
        dialogReader.get().handleResult(new Result("8690000000011", null, null, BarcodeFormat.EAN_13));
        assertEquals("Barkod= 8690000000011\nFormat = EAN_13", alertMessage());
        // The menu-started reader is left through home and paused before the issue is opened from
        // the same menu.
        shadowOf(dialogReader.get()).clickMenuItem(android.R.id.home);
        dialogReader.pause();

        malcikiskayit issue = newIssue(menu);
        ((CheckBox) issue.findViewById(R.id.tekartircek)).setChecked(true);
        barcodereader reader = open(issue, R.id.barokubutton, barcodereader.class);
        reader.handleResult(new Result("8690000000011", null, null, BarcodeFormat.EAN_13));
        returnTo(issue, reader);
        assertEquals(Arrays.asList("Çay Bardağı"), linesOf(issue));
    }
}
