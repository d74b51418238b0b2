package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class TalepTest extends AppTest {

    /** Logs the user in, opens the request list from the main menu and waits for its rows. */
    private talep_fis openList(String user) {
        MainActivity2 login = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.kullanicitex)).setText(user);
        ((EditText) login.findViewById(R.id.sifretex)).setText("1234");
        login.findViewById(R.id.girisyapbutton).performClick();
        anaform menu = next(login, anaform.class);
        menu.findViewById(R.id.talepbutton).performClick();
        final talep_fis list = next(menu, talep_fis.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(list, "TL-240518-01");
            }
        });
        return list;
    }

    /** Opens a new request from the list's menu, on its "Detay" tab. */
    private talep_kayit newRequest(talep_fis list) {
        list.onOptionsItemSelected(shadowOf(list).getOptionsMenu().findItem(R.id.malgirimenuekle));
        talep_kayit entry = next(list, talep_kayit.class);
        ((TabHost) entry.findViewById(R.id.tabhost)).setCurrentTab(1);
        return entry;
    }

    /**
     * Swipes the list's row at the position to the left, showing its menu buttons. The stand-in list keeps the
     * press it saw on ACTION_DOWN pending (the library cancels it once a swipe starts), so the swipe ends with
     * the cancel the library sends.
     */
    private void swipe(ListView listView, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, listView.getWidth() - 5, y, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, y, 0));
    }

    /** Types a barcode and presses Enter; waits until the line count is the expected one. */
    private void scan(final talep_kayit entry, String barcode, final int lines) {
        EditText field = entry.findViewById(R.id.barkodtex);
        field.setText(barcode);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entry.itemCodes.size() == lines;
            }
        });
    }

    /** Scrolls the entry's lines to the position and returns its row. */
    private View line(talep_kayit entry, int position) {
        entry.itemListView.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return entry.itemListView.getChildAt(position - entry.itemListView.getFirstVisiblePosition());
    }

    private void save(talep_kayit entry) {
        entry.onOptionsItemSelected(shadowOf(entry).getOptionsMenu().findItem(R.id.kaydetbutton));
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsRequestsWithStateAndNewOpensEntry() {
        talep_fis list = openList("admin");
        assertTrue(shows(list, "Beklemede"));
        assertTrue(shows(list, "TL-240519-01"));
        assertTrue(shows(list, "İşlendi"));

        talep_kayit entry = newRequest(list);
        assertEquals("000, MERKEZ", ((Spinner) entry.findViewById(R.id.isyeritex)).getSelectedItem());
        assertEquals("000, ANA DEPO", ((Spinner) entry.findViewById(R.id.ambartex)).getSelectedItem());
        assertEquals(0, entry.itemCodes.size());
    }

    @Test
    public void stockListAddsThePickedItem() {
        final talep_kayit entry = newRequest(openList("admin"));
        stokkartlar picker = StokkartlarTest.openPicker(this, entry);
        StokkartlarTest.search(this, picker, "Zeytin");
        StokkartlarTest.pick(picker, 0, entry);
        waitFor(() -> entry.itemCodes.size() == 1);
        assertEquals("STK-002", entry.itemCodes.get(0));
    }

    @Test
    public void enterRequestSaveAndOpenItAgain() {
        final talep_fis list = openList("admin");
        final talep_kayit entry = newRequest(list);
        scan(entry, "8690000000011", 1);
        scan(entry, "8690000000059", 2);
        scan(entry, "2712345012507", 3);
        line(entry, 2);
        assertTrue(shows(entry, "Beyaz Peynir"));
        assertEquals("1.25", entry.quantities.get(2));
        EditText field = entry.findViewById(R.id.barkodtex);
        field.setText("271234501250");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(shows(entry, "Barkod Hatalı"));

        EditText quantity = line(entry, 0).findViewById(R.id.miktartex);
        quantity.setText("24");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        line(entry, 0).findViewById(R.id.mgbirimbutton).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entry.units.get(0).equals("KOLI");
            }
        });
        assertEquals("2.00", entry.quantities.get(0));
        ((Spinner) line(entry, 0).findViewById(R.id.satirambar)).setSelection(1);
        assertEquals("001, YEDEK DEPO", entry.warehouses.get(0));

        swipe(entry.itemListView, 1);
        click(entry, "Sil");
        confirm();
        assertFalse(shows(entry, "Toz Şeker"));

        save(entry);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entry.isFinishing();
            }
        });
        shadowOf(list).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        final String fisNo = entry.fisNoText.getText().toString();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(list, fisNo);
            }
        });

        swipe(list.listView, list.fisNos.indexOf(fisNo));
        click(list, "Değiştir");
        final talep_kayit again = next(list, talep_kayit.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.itemCodes.size() == 2;
            }
        });
        assertEquals("[STK-001, STK-004]", again.itemCodes.toString());
        assertEquals("[2, 1.25]", again.quantities.toString());
        assertEquals("[KOLI, KG]", again.units.toString());

        swipe(list.listView, list.fisNos.indexOf("TL-240519-01"));
        assertTrue(shows(list, "Geri Al"));
        assertFalse(shows(list, "Değiştir"));
    }

    @Test
    public void swipePostsUndoesAndDeletesShowingTheNewState() {
        final talep_fis list = openList("admin");
        swipe(list.listView, list.fisNos.indexOf("TL-240518-01"));
        click(list, "Logo İşle");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows(list, "Beklemede");
            }
        });

        swipe(list.listView, list.fisNos.indexOf("TL-240518-01"));
        click(list, "Geri Al");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(list, "Beklemede");
            }
        });

        swipe(list.listView, list.fisNos.indexOf("TL-240518-01"));
        click(list, "Sil");
        assertEquals("Satırı Silmek İstediğinize Eminmisiniz. ?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shows(list, "TL-240518-01");
            }
        });
        assertTrue(shows(list, "TL-240519-01"));
    }

    @Test
    public void saveAsksForBranchWarehouseLinesAndQuantities() {
        talep_kayit entry = newRequest(openList("admin"));
        save(entry);
        assertTrue(shows(entry, "Fiş Satırı Bulunamadı.!"));
        scan(entry, "8690000000011", 1);
        EditText quantity = line(entry, 0).findViewById(R.id.miktartex);
        quantity.setText("0");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        save(entry);
        assertTrue(shows(entry, "Miktarı Hatalı Satırlar Var.!"));

        entry = newRequest(openList("firma2"));
        assertEquals("000, BÖLGE", ((Spinner) entry.findViewById(R.id.isyeritex)).getSelectedItem());
        save(entry);
        assertTrue(shows(entry, "Ambar Seçiniz.!"));
        entry = newRequest(openList("firma3"));
        save(entry);
        assertTrue(shows(entry, "İşyeri Seçiniz.!"));
        assertFalse(entry.isFinishing());
    }
}
