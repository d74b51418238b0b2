/*
 * These tests cover startup, the settings screen and the main menu. The launch screen creates the
 * settings file with defaults, shows the device ID and then opens the login screen after a delay,
 * but only when the permissions it asks for are granted. The settings screen opens its panel only
 * with the stored password and writes each field to the settings file as soon as it changes. Other
 * tests check the server connection test and that each main menu button starts its screen.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.ini4j.Wini;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {

    @Test
    public void launchCreatesSettingsShowsDeviceAndOpensLogin() throws Exception {
        // The file and its folder are deleted so that launching has to create both, together with
        // their defaults.
        settingsFile().delete();
        settingsFile().getParentFile().delete();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "cihaz-42");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Wini ini = settingsIni();
        // A fresh file gets port 7788 and an empty server address.
        assertEquals("7788", ini.get("connection", "ServerPort"));
        assertEquals("", ini.get("connection", "Serverip"));
        assertEquals("cihaz-42", ((TextView) main.findViewById(R.id.cihazaditex)).getText().toString());
        // The login screen opens only after a delay, so the main looper is advanced one second
        // before the started activity is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithoutStorageAsksForPermissionsAndKeepsSettings() throws Exception {
        // No storage permission is granted here, so launching asks for permissions with request
        // code 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Clears the record of any activity started so far, so that the final check only sees
        // starts that happen after the refusal.
        shadowOf(main).getNextStartedActivity();
        // A result of -1 is a denial, so the app shows its warning toast and opens nothing.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Yetkiler Verilmezse Uygulama Çalışmaz.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The existing settings file keeps the test server's port rather than being reset to the
        // default.
        assertEquals(String.valueOf(server.getPort()), settingsIni().get("connection", "ServerPort"));
    }

    @Test
    public void settingsUnlockOnlyWithStoredPasswordAndWriteEachField() throws Exception {
        Wini ini = settingsIni();
        ini.put("setting", "password", "gizli");
        ini.store();
        ayarform form = Robolectric.buildActivity(ayarform.class).setup().get();
        View panel = form.findViewById(R.id.ayarpanel);

        ((EditText) form.findViewById(R.id.girisparolatex)).setText("yanlis");
        form.findViewById(R.id.girisbutton).performClick();
        // A wrong password leaves the settings panel hidden. Only the stored password shows it.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        ((EditText) form.findViewById(R.id.girisparolatex)).setText("gizli");
        form.findViewById(R.id.girisbutton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((EditText) form.findViewById(R.id.serveriptex)).setText("10.1.1.5");
        ((EditText) form.findViewById(R.id.serverporttexx)).setText("9000");
        ((EditText) form.findViewById(R.id.ayargirisparolatex)).setText("yeni");
        ((EditText) form.findViewById(R.id.termnotex)).setText("3");
        ((EditText) form.findViewById(R.id.onceliktex)).setText("2");
        ((EditText) form.findViewById(R.id.siralamatex)).setText("5");
        ((CheckBox) form.findViewById(R.id.barsecenekizeleme)).performClick();
        ((CheckBox) form.findViewById(R.id.barsecenekserilot)).performClick();

        // The file is read again before the menu OK is pressed, which shows that every field and
        // checkbox was written when it changed rather than on confirm.
        ini = settingsIni();
        assertEquals("10.1.1.5", ini.get("connection", "Serverip"));
        assertEquals("9000", ini.get("connection", "ServerPort"));
        assertEquals("yeni", ini.get("setting", "password"));
        assertEquals("3", ini.get("setting", "termno"));
        assertEquals("2", ini.get("setting", "stokfiyatoncelik"));
        assertEquals("5", ini.get("setting", "stokfiyatsiralama"));
        assertEquals("true", ini.get("setting", "barsecenekizeleme_cex"));
        assertEquals("true", ini.get("setting", "barsecenekserilot_cex"));

        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tamam));
        // Confirming restarts the launch screen and closes the settings screen.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void serverCheckClosesItsDialogWithTheResult() {
        ayarform form = settingsScreen();
        form.findViewById(R.id.kontrolservertestbutton).performClick();
        // The progress dialog stays up while the check runs. It must close for both the success
        // alert and the failure alert, or it would stay on screen.
        assertTrue(form.progressDialog.isShowing());

        assertEquals("Bağlantı Başarılı", alertMessage());
        assertFalse(form.progressDialog.isShowing());

        stopServer();
        form.findViewById(R.id.kontrolservertestbutton).performClick();
        assertEquals("Servis bağlantısı başarısız", alertMessage());
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void mainMenuOpensEachScreen() {
        anaform menu = login();
        // Both of the first two buttons open depotransfer. The arrays are matched by index, so
        // they must stay the same length and order.
        int[] buttons = {R.id.depotranferbutton, R.id.onaylistebutton, R.id.malgirisbutton, R.id.malcikisbutton, R.id.sevkbuton,
                R.id.sayimbutton, R.id.stoketiketbutton, R.id.barkodreaderbutton, R.id.talepbutton};
        Class<?>[] screens = {depotransfer.class, depotransfer.class, malgiris.class, malcikis.class, sevkiyat.class,
                sayimfis.class, stokkartlar.class, barcodereader.class, talep_fis.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == barcodereader.class) {
                // The user leaves the camera with the back arrow, which closes it.
                ActivityController<barcodereader> reader = Robolectric.buildActivity(barcodereader.class, started).setup();
                shadowOf(reader.get()).clickMenuItem(android.R.id.home);
                // Pausing after the back arrow takes the camera screen through its lifecycle
                // before the next button is clicked.
                reader.pause();
            }
        }
    }
}
