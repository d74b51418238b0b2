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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.ini4j.Wini;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, started in this JVM on a free port that
 * is written into Ayar.ini as ayarform writes it; screens are reached as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        File dir = new File(app.getExternalFilesDir(null), "RdysMobil");
        dir.mkdirs();
        File file = new File(dir, "Ayar.ini");
        file.createNewFile();
        Wini ini = new Wini(file);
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

    /** Logs the seeded user in on the login screen and opens the main menu it starts. */
    protected anaform login() {
        MainActivity2 login = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.kullanicitex)).setText("admin");
        ((EditText) login.findViewById(R.id.sifretex)).setText("1234");
        login.findViewById(R.id.girisyapbutton).performClick();
        return next(login, anaform.class);
    }

    /** Waits for the screen that the given one starts, and starts it. */
    protected <T extends Activity> T next(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Runs the main looper until the condition holds; server replies arrive on their own thread. */
    protected void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                flushServer();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Has the server write what it holds for its connections. The server of Java-WebSocket 1.5.7 can lose a
     * connection's wish to write when a reply is queued just as its selector thread ends another write on that
     * connection; the reply (or the answer to a close) then stays queued, and the app's request waits for ever.
     */
    private void flushServer() {
        for (WebSocket connection : server.getConnections()) {
            if (!connection.isClosed() && !((WebSocketImpl) connection).outQueue.isEmpty()) server.onWriteDemand(connection);
        }
    }

    /** Waits for a message dialog (not a progress dialog), closes it and returns its message. */
    protected String alertMessage() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Whether a view on the screen shows the text (a snackbar, a list row, a field). */
    protected boolean shows(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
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

    protected void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }
}
