/*
 * Checks the login screen (MainActivity2). A good login fills the PrintSettings singleton with
 * database names, firm and period prefixes, permissions, defaults and settings, and marks it
 * ready. A missing user name or a wrong password keeps the user on the login screen.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.adapter.PrintSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void loginSetsTheSessionAndOpensTheMainMenu() {
        // The session values below come from the login answer, which is read through the shared
        // PrintSettings instance.
        login();
        PrintSettings session = PrintSettings.getInstance();
        assertEquals("LOGODB", session.getErpDb());
        assertEquals("RDYSMOBIL", session.getAppDb());
        assertEquals("URETIMDB", session.getProductionDb());
        assertEquals("LG_001", session.getFirmPrefix());
        assertEquals("1", session.getFirmNumber());
        assertEquals("LG_001_01", session.getPeriodPrefix());
        assertEquals("LV_001_01", session.getStockPrefix());
        // Permissions are numbers between underscores; tests replace this string to withdraw
        // rights, so "_7_9_" refuses a new goods issue while "_10_11_" allows it.
        assertEquals("_7_9_10_11_12_22_23_24_", session.getPermissions());
        assertEquals("000, MERKEZ_000, ANA DEPO", session.getDefaultSource());
        assertEquals("1", session.getSettingValue("AYNIMALZEMEBIRLESTIR"));
        assertTrue(session.getReady());
        // serverPort is static and records the port the login used, which must be the port of
        // server.
        assertEquals(String.valueOf(server.getPort()), PrintSettings.serverPort);
    }

    @Test
    public void wrongPasswordOrNoUserStaysOnLogin() {
        MainActivity2 login = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // An empty user name is refused with a message on the screen itself.
        login.findViewById(R.id.girisyapbutton).performClick();
        assertTrue(shows(login, "Kullanıcı Adı Giriniz.!"));

        ((EditText) login.findViewById(R.id.kullanicitex)).setText("admin");
        ((EditText) login.findViewById(R.id.sifretex)).setText("yanlis");
        login.findViewById(R.id.girisyapbutton).performClick();
        // A wrong password surfaces as an alert beginning with Error:, and no next screen is
        // started.
        assertTrue(alertMessage().startsWith("Error:"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
