/*
 * Tests the label paths: designing a label layout, printing shelf labels straight to a paired
 * Bluetooth printer, and queueing goods issue and transfer labels on the server for a terminal.
 * Helpers build designs through the design screen's dialogs. They fake a paired printer with
 * Robolectric's Bluetooth shadows and read back what the app writes to its socket. Other helpers
 * open the label screens the way their lists' swipe "Yazdır" does. Server jobs are checked by
 * reading the print queue table, which the tests expect to stay empty until a print succeeds. A
 * design saved early in a test is the one later screens print with.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.net.stream.BluetoothPort;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

public class PrintTest extends AppTest {

    private printtasarim openDesign() {
        // Opens the design screen from the settings screen's label design button.
        return open(settingsScreen(), R.id.etikettasarimbutton, printtasarim.class);
    }

    /** Adds a line through the "Ekle" dialog, top in mm; a barcode line takes the stock card's barcode. */
    private void addLine(printtasarim design, String type, String top, String barcodeType) {
        design.findViewById(R.id.printeklebutton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's fields are looked up in its window's decor view, not in the activity.
        View form = dialog.getWindow().getDecorView();
        select(form.findViewById(R.id.tasarim_tipspin), type);
        ((EditText) form.findViewById(R.id.tasarim_toptex)).setText(top);
        // A null barcode type means a plain text line. Otherwise the barcode type is chosen and
        // the stock card checkbox ticked.
        if (barcodeType != null) {
            select(form.findViewById(R.id.tasarim_barkodtypespin), barcodeType);
            ((CheckBox) form.findViewById(R.id.tasarim_barvaltipcheck)).setChecked(true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's result reach the line list before the caller inspects it.
        idle();
    }

    /** The design screen with printer RP-80 and 50 x 30 mm labels typed in, and a line with the item code. */
    private printtasarim designForRp80() {
        printtasarim design = openDesign();
        ((EditText) design.findViewById(R.id.printernametex)).setText("RP-80");
        ((EditText) design.findViewById(R.id.printerwidthtex)).setText("50");
        ((EditText) design.findViewById(R.id.printerheighttex)).setText("30");
        addLine(design, "Stok Kodu", "0", null);
        return design;
    }

    private void save(printtasarim design) {
        design.findViewById(R.id.printkaydetbutton).performClick();
        // A save only counts if the confirmation alert appears.
        assertEquals("Etiket tasarımı kaydedildi.", alertMessage());
    }

    /** Saves the item code and, 5 mm lower, its EAN-13 barcode from the stock card. */
    private void saveDesign() {
        printtasarim design = designForRp80();
        addLine(design, "Barkod", "5", "EAN13");
        save(design);
    }

    /** The item list in print mode, as the main menu's stock-label button opens it. */
    private ActivityController<stokkartlar> openLabels() {
        anaform menu = login();
        menu.findViewById(R.id.stoketiketbutton).performClick();
        ActivityController<stokkartlar> labels = Robolectric.buildActivity(stokkartlar.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        // A set adapter shows the item list has been filled.
        waitFor(() -> labels.get().adapter != null);
        return labels;
    }

    /** A paired, switched-on label printer with this name; its socket is the one the app opens. */
    private BluetoothSocket pairPrinter(String name) throws Exception {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(name);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The default adapter is switched on with this one bonded device, so the app can find the
        // printer among bonded devices.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return printer.createRfcommSocketToServiceRecord(BluetoothPort.SPP_UUID);
    }

    @Test
    public void labelDesignIsSavedAndOpensAgain() {
        saveDesign();

        printtasarim again = openDesign();
        assertEquals("RP-80", ((EditText) again.findViewById(R.id.printernametex)).getText().toString());
        assertEquals("30", ((EditText) again.findViewById(R.id.printerheighttex)).getText().toString());
        // The paper type was never set, so this is the default the design screen saved.
        assertEquals("Aralıklı Etiket", ((Spinner) again.findViewById(R.id.printerpaperspin)).getSelectedItem());
        assertEquals(2, again.printlist.getCount());
        assertTrue(find(row(again.printlist, 0), "Stok Kodu") != null);
        assertTrue(find(row(again.printlist, 1), "EAN13") != null);
        assertTrue(find(row(again.printlist, 1), "Barkod Numarasını Stok Kartından Al") != null);

        // Moving the barcode line up swaps the two lines. Editing it then shows its saved type and
        // its 5 mm top.
        row(again.printlist, 1).findViewById(R.id.yukaributton).performClick();
        assertTrue(find(row(again.printlist, 0), "EAN13") != null);
        row(again.printlist, 0).findViewById(R.id.printdegistirbutton).performClick();
        View line = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Barkod", ((Spinner) line.findViewById(R.id.tasarim_tipspin)).getSelectedItem());
        assertEquals("5", ((EditText) line.findViewById(R.id.tasarim_toptex)).getText().toString());
    }

    @Test
    public void shelfLabelPrintsTheItemCodeAndBarcodeOnThePairedPrinter() throws Exception {
        saveDesign();
        pairPrinter("RP-80");
        ActivityController<stokkartlar> labels = openLabels();
        // Waits until the screen has started a connection to the paired printer.
        waitFor(() -> labels.get().connectThread != null);
        // A pause closes the printer's socket, and the screen connects again to a new one on resume.
        labels.pause();
        // Clears the device shadows before pairing again, so the sink read below belongs to the
        // new socket.
        ShadowBluetoothDevice.reset();
        InputStream printer = shadowOf(pairPrinter("RP-80")).getOutputStreamSink();
        labels.resume();
        waitFor(() -> labels.get().connectThread != null);

        View item = row(labels.get().listView, 0);
        assertTrue(find(item, "STK-001") != null);
        item.findViewById(R.id.yazbutton).performClick();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Drains the sink into a buffer until the PRINT command appears, decoding with the same
        // charset used for the checks below.
        waitFor(() -> {
            while (printer.available() > 0) written.write(printer.read());
            return written.toString("windows-1254").contains("PRINT");
        });
        labels.pause();

        String label = written.toString("windows-1254");
        assertTrue(label, label.contains("TEXT 7 0 0 0 STK-001\r\n"));
        assertTrue(label, label.contains("BARCODE EAN13 2 0 30 0 40 869000000001\r\n"));
    }

    @Test
    public void withoutAPrinterConnectionOrADesignNothingIsPrinted() throws Exception {
        printtasarim design = designForRp80();
        // Deletes the design's only line and saves the design empty.
        row(design.printlist, 0).findViewById(R.id.printsilbutton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, design.printlist.getCount());
        save(design);
        // The printer socket is closed beforehand, so the screen's connection attempt fails and
        // raises the alert below.
        pairPrinter("RP-80").close();

        ActivityController<stokkartlar> labels = openLabels();
        assertEquals("Bluetooth Bağlantısı Yapılamadı!", alertMessage());
        // An empty design counts as no design, so printing is refused.
        row(labels.get().listView, 0).findViewById(R.id.yazbutton).performClick();
        assertEquals("Yazdırma Tasarımı Bulunamadı.", alertMessage());
        labels.pause();

        // Bluetooth is off: the screen asks once to switch it on, and not again when the user declines.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        labels.resume();
        // The first resume with Bluetooth off starts the request to switch it on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(labels.get()).getNextStartedActivity().getAction());
        labels.pause().resume();
        assertNull(shadowOf(labels.get()).getNextStartedActivity());
        labels.pause();
    }

    /** Presses Yazdır, picks the design in the "Etiket Listesi" and confirms. */
    private void print(Activity screen, int design) {
        shadowOf(screen).clickMenuItem(R.id.yazdirbutton);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The index selects the design within the chooser's list.
        shadowOf(chooser).clickOnItem(design);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The server's print queue: type, terminal, design, slip, line, count and user of each job. */
    private String printQueue(Activity screen) throws Exception {
        // Ordering by ID lists the jobs in the order they were queued.
        JSONObject data = new JSONObject(query(screen, "SELECT TYPE, TERMNO, REPID, FISID, TRANSID, MIKTAR, SESREF "
                + "FROM RDYSMOBIL..REPORTMOBILPRINT ORDER BY ID")).optJSONObject("DATA");
        // Without a DATA object the result is "[]", the same text the tests compare with when
        // nothing has been queued.
        return data == null ? "[]" : data.getJSONArray("Table").toString();
    }

    /** The posted goods issue's labels, as malcikis's swipe "Yazdır" opens them. */
    private malcikisprint openIssueLabels(anaform menu) {
        malcikis issues = open(menu, R.id.malcikisbutton, malcikis.class);
        waitForRows(issues.malcikListView, 2);
        // Opens the labels of the issue in the first of the two rows.
        swipe(issues.malcikListView, 0, "Yazdır");
        malcikisprint print = next(issues, malcikisprint.class);
        waitFor(() -> print.listView.getCount() == 1);
        return print;
    }

    /** The posted transfer's labels, as depotransfer's swipe "Yazdır" opens them. */
    private depoprint openTransferLabels(anaform menu) {
        depotransfer transfers = open(menu, R.id.depotranferbutton, depotransfer.class);
        waitForRows(transfers.depoList, 4);
        // Picks the transfer by its number, since the list has four rows.
        swipe(transfers.depoList, "DT-240512-01", "Yazdır");
        depoprint print = next(transfers, depoprint.class);
        waitFor(() -> print.itemList.getCount() == 1);
        return print;
    }

    /**
     * Types 4 labels for the slip's line and prints with the chosen design: refused without a terminal
     * number, queued on the server once the settings have one.
     */
    private void printFourLabels(Activity screen, ListView lines, String item, int design, String job) throws Exception {
        assertTrue(find(row(lines, 0), item) != null);
        type(lines, 0, R.id.miktartex, "4");
        print(screen, design);
        // Without a terminal number, printing is refused and nothing reaches the queue.
        assertTrue(shows(screen, "Ayarlardan Yazıcı Terminal No Seçiniz.!"));
        assertEquals("[]", printQueue(screen));

        // With terminal 7 in the settings, the same print is queued with TERMNO 7.
        terminal("7");
        print(screen, design);
        waitFor(() -> !printQueue(screen).equals("[]"));
        // Exactly one job is expected, carrying the typed count 4.
        assertEquals("[{" + job + ",\"MIKTAR\":4,\"SESREF\":\"1\"}]", printQueue(screen));
        assertEquals(1, lines.getCount());
    }

    @Test
    public void goodsIssueLabelsAreQueuedWithTheChosenDesignAndTypedCounts() throws Exception {
        malcikisprint print = openIssueLabels(login());
        // Prints with the second design in the chooser. The expected job records the type, design
        // and slip IDs as the server stores them.
        printFourLabels(print, print.listView, "Toz Şeker 1 KG", 1,
                "\"TYPE\":3,\"TERMNO\":\"7\",\"REPID\":3,\"FISID\":2,\"TRANSID\":3");
    }

    @Test
    public void transferLabelsAreQueuedWithTheChosenDesignAndTypedCounts() throws Exception {
        depoprint print = openTransferLabels(login());
        // Prints with the first design in the chooser, which gives a different type and design ID
        // from the issue path.
        printFourLabels(print, print.itemList, "Elektrikli Süpürge", 0,
                "\"TYPE\":1,\"TERMNO\":\"7\",\"REPID\":1,\"FISID\":3,\"TRANSID\":4");
        assertFalse(print.progressDialog.isShowing());
    }

    @Test
    public void withoutLabelDesignsNoLabelIsQueued() throws Exception {
        anaform menu = login();
        // Deletes every label design on the server. Both screens' Yazdır then finds no list, and
        // nothing is queued.
        query(menu, "DELETE FROM RDYSMOBIL..REPORTDESIGN");
        depoprint transfer = openTransferLabels(menu);
        shadowOf(transfer).clickMenuItem(R.id.yazdirbutton);
        assertTrue(shows(transfer, "Etiket Listesi Bulunamadı.!"));
        malcikisprint issue = openIssueLabels(menu);
        shadowOf(issue).clickMenuItem(R.id.yazdirbutton);
        assertTrue(shows(issue, "Etiket Listesi Bulunamadı.!"));
        assertEquals("[]", printQueue(issue));
    }
}
