/*
 * Tests the update flow against a local HTTP server that starts once per class. Each test first
 * uses serve to set the server's status code and JSON reply. The activity tests launch
 * MainActivity, wait for its dialog and click a button. check drives UpdateChecker directly and
 * reads the outcome from a queue.
 */
package com.dalleza.entrybook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.*;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest implements UpdateChecker.UpdateListener {
    /**
     * The test thread writes these and the server's handler thread reads them, so both are
     * volatile.
     */
    private static volatile int status;
    private static volatile String body;
    /**
     * Holds each listener callback as a string until the waiting test takes it.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is ASCII, so its character count equals the byte count declared as the
            // length.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("entrybook.update.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void serve(int code, Object version, Object mandatory) {
        status = code;
        // A null mandatory value becomes the JSON literal null, which the last check expects to
        // produce an error.
        body = "{\"version\": " + version + ", \"mandatory\": " + mandatory + ", \"updateUrl\": \"https://u.example\"}";
    }

    // Bounded past the checker's timeouts.
    static AlertDialog awaitDialog() throws InterruptedException {
        // Up to 110 rounds of 100 ms, about 11 seconds. Idling the main looper each round runs the
        // posted work that shows the dialog.
        for (int i = 0; i < 110 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public void onUpdateAvailable(boolean mandatory, String updateUrl) {
        results.add("update");
    }

    public void onNoUpdateAvailable() {
        results.add("none");
    }

    public void onError(String error) {
        results.add("error " + error);
    }

    private String check() throws InterruptedException {
        new UpdateChecker(app).checkForUpdates(this);
        // Returns null if no callback arrives within 10 seconds, which makes the caller's
        // assertion fail.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private MainActivity launchAndClick(int button, int title) throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest makes MainActivity the launcher entry.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        AlertDialog dialog = awaitDialog();
        assertEquals(app.getString(title), shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        // Lets the dialog's queued click handling run before the caller inspects the activity.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void newerVersionOffersUpdateThatOpensUrl() throws Exception {
        serve(200, 2, false);
        MainActivity activity = launchAndClick(AlertDialog.BUTTON_POSITIVE, R.string.update_available);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://u.example", started.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mandatoryUpdateCannotBeCancelledAndExitCloses() throws Exception {
        serve(200, 2, true);
        // In the mandatory case the negative button is Exit, whose handler calls finish.
        MainActivity activity = launchAndClick(AlertDialog.BUTTON_NEGATIVE, R.string.critical_update);
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkerReportsNoUpdateOrErrors() throws Exception {
        serve(200, 1, true);
        assertEquals("none", check());
        serve(503, 2, true);
        assertEquals("error HTTP error: 503", check());
        // Only the prefix is checked, because the message text comes from UpdateChecker.
        serve(200, 2, null);
        assertTrue(check().startsWith("error "));
    }
}
