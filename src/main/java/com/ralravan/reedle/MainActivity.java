/*
 * Takes PDF and EPUB files handed to the app by VIEW intents, copies each into a private "shares"
 * folder, and appends a JSON record for it to a SharedPreferences array; it also forwards Google
 * sign-in activity results to the SocialLogin plugin. An intent arrives through onCreate or
 * onNewIntent, is filtered by handleIncomingIntent, and is then queued on the IMPORTS executor,
 * where storePendingFileShare resolves a display name, checks the size, copies the bytes and
 * writes the record. The preference name, key and folder are package-visible, so other classes in
 * the package can reach the same store.
 */
package com.ralravan.reedle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginHandle;

import ee.forgr.capacitor.social.login.GoogleProvider;
import ee.forgr.capacitor.social.login.ModifiedMainActivityForSocialLoginPlugin;
import ee.forgr.capacitor.social.login.SocialLoginPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BridgeActivity implements ModifiedMainActivityForSocialLoginPlugin {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "ReedleShare";
    static final String PREFS_NAME = "ShareImportPrefs";
    /**
     * The value under this key is a JSON array string; each element has id, type, timestamp,
     * fileName and filePath.
     */
    static final String PENDING_SHARES_KEY = "pendingShares";
    static final String SHARES_DIR = "shares";
    // Imports are copied one at a time off the main thread, so a large file or a slow provider
    // can't freeze the UI.
    static final ExecutorService IMPORTS = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Capacitor requires custom plugins to be registered before super.onCreate builds the
        // bridge.
        registerPlugin(ShareImportPlugin.class);
        super.onCreate(savedInstanceState);
        // A recreated activity keeps its intent, which was already imported.
        if (savedInstanceState == null) handleIncomingIntent(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes in the half-open range from MIN up to but not including MAX are Google
        // authorization results; any other code only goes to super.
        if (requestCode >= GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MIN
                && requestCode < GoogleProvider.REQUEST_AUTHORIZE_GOOGLE_MAX) {
            PluginHandle pluginHandle = this.getBridge().getPlugin("SocialLogin");
            // If the plugin isn't registered, or is some other class, the result is dropped.
            if (pluginHandle == null) {
                Log.i(TAG, "SocialLogin plugin handle is null");
                return;
            }
            Plugin plugin = pluginHandle.getInstance();
            if (!(plugin instanceof SocialLoginPlugin)) {
                return;
            }
            ((SocialLoginPlugin) plugin).handleGoogleLoginIntent(requestCode, data);
        }
    }

    @Override
    public void IHaveModifiedTheMainActivityForTheUseWithSocialLoginPlugin() {}

    // ─── Share Sheet Import ──────────────────────────────────────────────────

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the file being imported now.
        setIntent(intent);
        handleIncomingIntent(intent);
    }

    private void handleIncomingIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        String mimeType = intent.getType();
        Uri uri = intent.getData();
        Log.d(TAG, "handleIncomingIntent action=" + action + " type=" + mimeType + " data=" + uri);

        // Only ACTION_VIEW is handled, and it needs both a MIME type and a data URI.
        if (!Intent.ACTION_VIEW.equals(action)) return;
        if (mimeType == null || uri == null) return;

        // The MIME type is compared exactly, so any other type is ignored.
        if (mimeType.equals("application/pdf") || mimeType.equals("application/epub+zip")) {
            IMPORTS.execute(() -> storePendingFileShare(uri, mimeType));
        }
    }

    private void storePendingFileShare(Uri uri, String mimeType) {
        try {
            String fileName = resolveFileName(uri, mimeType);
            String ext = mimeType.equals("application/pdf") ? "pdf" : "epub";
            // A random UUID names the stored copy, so two files with the same display name never
            // collide; the original name is kept only in the record.
            String shareId = UUID.randomUUID().toString();
            String storedFileName = shareId + "." + ext;
            Log.d(TAG, "storePendingFileShare start shareId=" + shareId + " mimeType=" + mimeType + " fileName=" + fileName);

            // Check file size via OpenableColumns before copying
            long fileSize = -1;
            try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                // If the provider reports no size, fileSize stays -1, which passes the limit
                // check, and the file is copied with no cap.
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                        fileSize = cursor.getLong(sizeIndex);
                    }
                }
            } catch (Exception ignored) {}

            // 100 × 1024 × 1024 = 104,857,600 bytes; a file of 104,857,601 bytes is rejected,
            // while one of exactly 104,857,600 is accepted.
            long maxSize = 100 * 1024 * 1024L;
            if (fileSize > maxSize) {
                Log.w(TAG, "storePendingFileShare file too large bytes=" + fileSize + " limit=" + maxSize);
                return;
            }

            // Copy file to internal storage
            File sharesDir = new File(getFilesDir(), SHARES_DIR);
            // If the folder can't be made, the FileOutputStream below throws and the outer catch
            // logs the failure.
            if (!sharesDir.exists()) sharesDir.mkdirs();
            File destFile = new File(sharesDir, storedFileName);

            long bytesCopied = 0;
            // The destination file is created before the null check below, so it is deleted again
            // when the stream is null or the copy fails.
            try (InputStream is = getContentResolver().openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(destFile)) {
                if (is == null) {
                    Log.e(TAG, "storePendingFileShare openInputStream returned null for uri=" + uri);
                    destFile.delete();
                    return;
                }
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                    bytesCopied += bytesRead;
                }
            } catch (IOException e) {
                // Rethrowing sends the error to the outer catch, so no record is written for a
                // failed copy.
                destFile.delete();
                throw e;
            }

            Log.d(TAG, "storePendingFileShare file copied bytes=" + bytesCopied + " dest=" + destFile.getAbsolutePath());

            // Record the pending share metadata in SharedPreferences
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The pattern has a literal Z, so the time zone must be UTC for the timestamp to be
            // correct.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timestamp = sdf.format(new Date());

            JSONObject newItem = new JSONObject();
            newItem.put("id", shareId);
            newItem.put("type", mimeType.equals("application/pdf") ? "pdf" : "epub");
            newItem.put("timestamp", timestamp);
            newItem.put("fileName", fileName);
            newItem.put("filePath", storedFileName);

            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // Starts from an empty array when nothing is pending; because every import runs on the
            // single IMPORTS thread, this read-modify-write never interleaves with another import.
            String pendingJson = prefs.getString(PENDING_SHARES_KEY, "[]");
            JSONArray pending = new JSONArray(pendingJson);
            pending.put(newItem);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString(PENDING_SHARES_KEY, pending.toString()).apply();
            Log.d(TAG, "storePendingFileShare SharedPreferences written totalPending=" + pending.length());

        } catch (Exception e) {
            // Any failure, including a JSON error, is logged and swallowed, so the intent is
            // silently skipped.
            Log.e(TAG, "storePendingFileShare FAILED: " + e.getMessage(), e);
        }
    }

    private String resolveFileName(Uri uri, String mimeType) {
        String displayName = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Index 0 is safe because the projection asks for just one column.
                displayName = cursor.getString(0);
            }
        } catch (Exception ignored) {}

        // When the provider gives no usable name, the fallback is "document.pdf" or
        // "document.epub".
        if (displayName == null || displayName.isEmpty()) {
            displayName = "document." + (mimeType.equals("application/pdf") ? "pdf" : "epub");
        }
        return displayName;
    }
}
