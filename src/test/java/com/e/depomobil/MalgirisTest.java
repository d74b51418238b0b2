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
import android.widget.ListView;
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
}
