/*
 * Launches MainActivity under Robolectric and prints the first update dialog it shows, or a note
 * that none appeared.
 */
package com.dalleza.entrybook;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The start: prints the update dialog that the app shows.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits at most about 11 seconds and returns null when no dialog was shown.
        AlertDialog dialog = MainActivityTest.awaitDialog();
        System.out.println(dialog == null ? "No update dialog."
                : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
    }
}
