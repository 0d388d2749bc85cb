/*
 * Gives the web app the pending-share list that MainActivity keeps as a JSON array string in its
 * shared preferences. getPendingShares resolves with that array under "shares". clearPendingShares
 * deletes each listed copy from the shares directory, then drops the key. Nothing is cached: each
 * call reads preferences again.
 */
package com.ralravan.reedle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.getcapacitor.CapacitorPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/** Hands the files that MainActivity imported to the web app. */
@CapacitorPlugin(name = "ShareImport")
public class ShareImportPlugin extends Plugin {

    private static final String TAG = "ReedleShare";

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private JSONArray pending() throws JSONException {
        // A missing key reads as "[]", which gives an empty array; a stored value that is not a
        // JSON array throws instead.
        return new JSONArray(prefs().getString(MainActivity.PENDING_SHARES_KEY, "[]"));
    }

    @PluginMethod
    public void getPendingShares(PluginCall call) {
        try {
            JSObject result = new JSObject();
            result.put("shares", pending());
            call.resolve(result);
        } catch (JSONException e) {
            call.reject(e.getMessage());
        }
    }

    @PluginMethod
    public void clearPendingShares(PluginCall call) {
        File sharesDir = new File(getContext().getFilesDir(), MainActivity.SHARES_DIR);
        try {
            JSONArray pending = pending();
            for (int i = 0; i < pending.length(); i++) {
                // filePath is relative to the shares directory. The result of delete is ignored,
                // so a copy that is already gone does not stop the loop, but an entry without
                // filePath throws and ends the remaining deletions.
                new File(sharesDir, pending.getJSONObject(i).getString("filePath")).delete();
            }
        } catch (JSONException e) {
            Log.w(TAG, "clearPendingShares could not read the pending list: " + e.getMessage());
        }
        // The key is removed even when the list could not be read, so an unreadable list is
        // dropped rather than kept forever.
        prefs().edit().remove(MainActivity.PENDING_SHARES_KEY).apply();
        call.resolve();
    }
}
