/*
 * Shows the main layout and, right after creation, starts an update check with the activity as its
 * listener. A reported update opens a dialog that can launch the update link. A mandatory update
 * makes that dialog non-cancelable, and both of its buttons close the activity. No update or an
 * error shows nothing.
 */
package com.dalleza.entrybook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class MainActivity extends Activity implements UpdateChecker.UpdateListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new UpdateChecker(this).checkForUpdates(this);
    }

    @Override
    public void onUpdateAvailable(boolean mandatory, String updateUrl) {
        // The callback may come from a background thread, so the dialog is built and shown on the
        // UI thread.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setTitle(mandatory ? R.string.critical_update : R.string.update_available)
                .setMessage(mandatory ? R.string.mandatory_update_message : R.string.update_message)
                .setCancelable(!mandatory)
                .setPositiveButton(R.string.update_now, (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    // Once the link has been opened, a mandatory update leaves the app rather than
                    // returning to it.
                    if (mandatory) {
                        finish();
                    }
                })
                .setNegativeButton(mandatory ? R.string.exit : R.string.later,
                        mandatory ? (dialog, which) -> finish() : null)
                .show());
    }

    @Override
    public void onNoUpdateAvailable() {
    }

    @Override
    public void onError(String error) {
    }
}
