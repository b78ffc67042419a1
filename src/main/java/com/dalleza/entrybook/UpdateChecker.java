/*
 * Fetches a JSON version record over HTTP, compares its "version" with the installed app's version
 * code, and reports the outcome through an UpdateListener. Each checkForUpdates call queues one
 * job on a private single-thread executor, so checks run one at a time off the caller's thread.
 * The listener's methods are called on that worker thread. Each job ends in exactly one callback:
 * onUpdateAvailable, onNoUpdateAvailable or onError.
 */
package com.dalleza.entrybook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static final String UPDATE_URL = "https://updates.example/version.json";

    private final Context context;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public UpdateChecker(Context context) {
        // Keeps the application context rather than the passed-in one, so an Activity handed in is
        // not held by the checker.
        this.context = context.getApplicationContext();
    }

    public void checkForUpdates(UpdateListener listener) {
        executorService.execute(() -> {
            HttpURLConnection conn = null;
            try {
                // A system property, when set, replaces the built-in address.
                URL url = new URL(System.getProperty("entrybook.update.url", UPDATE_URL));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                int responseCode = conn.getResponseCode();
                // Any status other than 200, including redirects, goes to onError; for example, a
                // 404 gives "HTTP error: 404".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which the JSON parser tolerates.
                        response.append(line);
                    }
                    reader.close();
                    inputStream.close();

                    JSONObject json = new JSONObject(response.toString());
                    // A missing key or a wrong type throws JSONException, which the catch below
                    // turns into onError.
                    int latestVersion = json.getInt("version");
                    boolean mandatory = json.getBoolean("mandatory");
                    String updateUrl = json.getString("updateUrl");

                    // The check is strictly greater: remote 12 against installed 11 reports an
                    // update, while 11 against 11 reports none. With the 0 fallback, any positive
                    // remote version counts as newer.
                    if (latestVersion > getCurrentVersionCode()) {
                        listener.onUpdateAvailable(mandatory, updateUrl);
                    } else {
                        listener.onNoUpdateAvailable();
                    }
                } else {
                    listener.onError("HTTP error: " + responseCode);
                }
            } catch (Exception e) {
                // getMessage can return null for some exceptions, so the listener may receive
                // null.
                listener.onError(e.getMessage());
                Log.e(TAG, "Update check failed", e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
    }

    // Falls back to 0 when the package info cannot be read
    private int getCurrentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found", e);
            return 0;
        }
    }

    public interface UpdateListener {
        void onUpdateAvailable(boolean mandatory, String updateUrl);
        void onNoUpdateAvailable();
        void onError(String error);
    }
}
