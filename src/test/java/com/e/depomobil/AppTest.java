package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.ini4j.Wini;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.adapter.PrintSettings;
import app.adapter.SocketClient;
import server.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, started in this JVM on a free port that
 * is written into Ayar.ini as ayarform writes it; screens are reached as a user reaches them. The helpers
 * below are the steps that several screens' tests take alike.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        settingsFile().getParentFile().mkdirs();
        settingsFile().createNewFile();
        Wini ini = settingsIni();
        ini.put("connection", "Serverip", "127.0.0.1");
        ini.put("connection", "ServerPort", String.valueOf(server.getPort()));
        ini.put("setting", "password", "");
        ini.store();
    }

    /**
     * Stops the server once no connection to it is open, running the main looper meanwhile so that the
     * replies still on their way are handled and their clients close. A connection left open would be
     * closed by the stop, and its client would post a "Socket Error 103" alert into a later test's looper.
     * A test that stops the server itself calls this, so that the wait here ends at once.
     */
    @After
    public void stopServer() {
        try {
            waitFor(() -> server.getConnections().isEmpty());
        } finally {
            server.stop();
        }
    }

    /** Logs the seeded user admin in and opens the main menu. */
    protected anaform login() {
        return login("admin");
    }

    /**
     * Logs the user in on the login screen and opens the main menu it starts. The login sets the session
     * (PrintSettings) afresh, so what a test changes in it does not reach a test that logs in.
     */
    protected anaform login(String user) {
        MainActivity2 login = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.kullanicitex)).setText(user);
        ((EditText) login.findViewById(R.id.sifretex)).setText("1234");
        login.findViewById(R.id.girisyapbutton).performClick();
        return next(login, anaform.class);
    }

    /** Waits for the screen that the given one starts, and starts it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Presses the screen's button and returns the screen it starts. */
    protected <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return next(from, type);
    }

    /** Opens a new entry screen with the list's menu item, on its "Detay" tab. */
    protected <T extends Activity> T newEntry(Activity list, int item, Class<T> type) {
        shadowOf(list).clickMenuItem(item);
        return onDetails(next(list, type));
    }

    /** Shows an entry screen's "Detay" tab (its lines). */
    protected static <T extends Activity> T onDetails(T entry) {
        ((TabHost) entry.findViewById(R.id.tabhost)).setCurrentTab(1);
        idle();
        return entry;
    }

    /** A new goods issue, opened from the main menu (it is one of the screens that pick items). */
    protected malcikiskayit newIssue(anaform menu) {
        return newEntry(open(menu, R.id.malcikisbutton, malcikis.class), R.id.malfiseklemenu, malcikiskayit.class);
    }

    /** Hands a finished picker's result back to the screen that started it. */
    protected void returnTo(Activity caller, Activity picker) {
        waitFor(picker::isFinishing);
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The entry's stock-list button opens the picker, which lists the items at once. */
    protected stokkartlar openPicker(Activity entry) {
        stokkartlar picker = open(entry, R.id.stkkartbutton, stokkartlar.class);
        waitFor(() -> picker.adapter != null);
        return picker;
    }

    /** Types into the picker's search field and presses Done; waits for the reply. */
    protected void search(stokkartlar picker, String text) {
        Object before = picker.adapter;
        type(picker.findViewById(R.id.stokaramatex), text);
        waitFor(() -> picker.adapter != before);
    }

    /** Presses the row's "Seç" button and hands the picker's result back to the entry screen. */
    protected void pick(stokkartlar picker, int position, Activity entry) {
        row(picker.findViewById(R.id.printlist), position).findViewById(R.id.printdegistirbutton).performClick();
        assertTrue(picker.isFinishing());
        returnTo(entry, picker);
    }

    /** Searches the customer list (carikartlar) of the entry for the text and picks the one customer found. */
    protected void pickCustomer(Activity entry, String search) {
        carikartlar customers = open(entry, R.id.caributton, carikartlar.class);
        waitForRows(customers.cardList, 4);
        type(customers.searchEdit, search);
        waitForRows(customers.cardList, 1);
        click(customers, "Seç");
        returnTo(entry, customers);
    }

    /** The settings screen (ayarform), unlocked (the stored password is empty). */
    protected ayarform settingsScreen() {
        ayarform form = Robolectric.buildActivity(ayarform.class).setup().get();
        form.findViewById(R.id.girisbutton).performClick();
        return form;
    }

    /** Sets the printer terminal number on the settings screen. */
    protected void terminal(String number) {
        ((EditText) settingsScreen().findViewById(R.id.termnotex)).setText(number);
    }

    /** The app's settings file, RdysMobil/Ayar.ini in its external files folder. */
    protected File settingsFile() {
        return new File(app.getExternalFilesDir(null), "RdysMobil/Ayar.ini");
    }

    /** The app's settings file Ayar.ini, as it is now. */
    protected Wini settingsIni() throws IOException {
        return new Wini(settingsFile());
    }

    /**
     * Changes a setting of the session (PrintSettings.settingsArray, which the login loads afresh) to cover
     * the rule that it switches.
     */
    protected static void setting(String name, String value) throws JSONException {
        JSONArray settings = PrintSettings.settingsArray;
        for (int i = 0; i < settings.length(); i++) {
            if (settings.getJSONObject(i).getString("NAME").equals(name)) settings.getJSONObject(i).put("VALUE", value);
        }
    }

    /**
     * Once the screens' own requests are answered, sends a request to the server as the app does and returns
     * the reply (a server error is a reply starting with "Error:"; a failed connection one starting with "socket").
     */
    protected String call(Activity activity, String operation, String data) {
        settle();
        String[] reply = new String[1];
        new SocketClient().connect(activity, operation, data, new SocketClient.SocketCallback() {
            public void onSuccess(String[] result) {
                reply[0] = result[1];
            }

            public void onError(String[] result) {
                reply[0] = "socket " + result[0] + ": " + result[1];
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Runs a statement batch on the server as the app sends one (Sqlquery) and returns the reply. */
    protected String query(Activity activity, String sql) {
        return call(activity, "Sqlquery", sql);
    }

    /** Waits until the screens' requests are answered (their "Lütfen Bekleyiniz..." dialog is closed). */
    protected void settle() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Runs the main looper until the condition holds; server replies arrive on their own thread. */
    protected void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list has the number of rows. */
    protected void waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** Waits until the list has the row at the position and its view with the id shows the text. */
    protected void waitForText(ListView list, int position, int id, String text) {
        waitFor(() -> list.getCount() > position && text(list, position, id).equals(text));
    }

    /** Waits for a message dialog (not a progress dialog), closes it and returns its message. */
    protected String alertMessage() {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the question on the screen and returns its message. */
    protected static String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        idle();
        return message;
    }

    /** Waits for the quantity dialog ("Miktar Girişi"), types the quantity into it and presses Done; returns its field. */
    protected EditText answerQuantity(String quantity) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex) != null);
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.miktar_miktargiristex);
        type(field, quantity);
        return field;
    }

    /** Whether a view on the screen shows the text (a snackbar, a list row, a field). */
    protected boolean shows(Activity activity, String text) {
        idle();
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view below the given one that shows the text. */
    protected static void click(View parent, String text) {
        View view = find(parent, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    /** Scrolls the list to the position and returns the row shown there. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls the list to the row showing the text and returns that row. */
    protected static View row(ListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            View row = row(list, position);
            if (row != null && find(row, text) != null) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The text of the view with the id in the list's row at the position. */
    protected static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Types the text into the field and presses Done. */
    protected static void type(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Types the text into the field with the id in the list's row at the position and presses Done. */
    protected static void type(ListView list, int position, int id, String text) {
        type((EditText) row(list, position).findViewById(id), text);
    }

    /** Types a barcode into the entry screen's barcode field and presses Enter; returns the field. */
    protected static EditText enter(Activity entry, String code) {
        return enter((EditText) entry.findViewById(R.id.barkodtex), code);
    }

    /** Types a barcode into the field and presses Enter (down and up, as a hardware scanner does). */
    protected static EditText enter(EditText field, String code) {
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return field;
    }

    /** Selects the spinner's item with the text. */
    protected static void select(Spinner spinner, String item) {
        idle();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        idle();
        assertEquals(item, spinner.getSelectedItem());
    }

    /**
     * Swipes the row to the left with touch events, as a finger does, which opens the row's menu; returns the
     * menu (the row's second part, beside the app's row).
     */
    protected static View openMenu(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, list.getWidth() * 0.1f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, list.getWidth() * 0.1f, y, 0));
        return ((ViewGroup) row).getChildAt(1);
    }

    protected static View openMenu(ListView list, int position) {
        return openMenu(list, row(list, position));
    }

    /**
     * Swipes the row open and clicks its menu button with the title. The button is looked up in that row's
     * menu only, since a title can be part of another text on the screen ("Onay" of "Onay Bekliyor").
     */
    protected static void swipe(ListView list, int position, String button) {
        click(openMenu(list, position), button);
    }

    /** Swipes the row that shows the text open and clicks its menu button with the title. */
    protected static void swipe(ListView list, String rowText, String button) {
        click(openMenu(list, row(list, rowText)), button);
    }
}
