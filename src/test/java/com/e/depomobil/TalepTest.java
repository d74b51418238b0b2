package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
