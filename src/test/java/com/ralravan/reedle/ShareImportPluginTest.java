/*
 * Drives the ShareImport plugin's two calls with mocked PluginCalls against an activity that has
 * already imported a file. It checks that getPendingShares hands back exactly the stored entry,
 * and that clearPendingShares empties the list and deletes the copy. It also checks that a stored
 * value that is not an array ends in reject rather than resolve.
 */
package com.ralravan.reedle;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import android.content.Context;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareImportPluginTest {

    /**
     * The instance is taken from the activity's bridge, so its context is that activity and its
     * preferences are the ones the import wrote.
     */
    private static ShareImportPlugin shareImport(MainActivity app) {
        return (ShareImportPlugin) app.getBridge().getPlugin("ShareImport").getInstance();
    }

    /**
     * verify fails unless resolve was called exactly once with an object, and the captor then
     * returns that object.
     */
    private static JSObject resolved(ShareImportPlugin plugin) {
        PluginCall call = mock(PluginCall.class);
        plugin.getPendingShares(call);
        ArgumentCaptor<JSObject> result = ArgumentCaptor.forClass(JSObject.class);
        verify(call).resolve(result.capture());
        return result.getValue();
    }

    @Test
    public void theWebAppTakesThePendingSharesThenClearsThem() throws Exception {
        byte[] pdf = "%PDF-1.4 a book".getBytes(UTF_8);
        MainActivity app = Robolectric.buildActivity(MainActivity.class,
                ImportTest.view(Documents.serve("book.pdf", pdf.length, pdf), "application/pdf")).setup().get();
        ShareImportPlugin plugin = shareImport(app);

        // ImportTest.pending also waits for the import to finish, so the plugin is queried only
        // after the entry exists.
        JSONObject stored = ImportTest.pending(app).getJSONObject(0);
        JSONObject given = resolved(plugin).getJSONArray("shares").getJSONObject(0);
        // Comparing the serialized forms checks that the plugin passes the stored entry on
        // unchanged, field for field.
        assertEquals(stored.toString(), given.toString());
        // The copy's path is taken before clearing, since the entry naming it is gone afterwards.
        File copy = new File(new File(app.getFilesDir(), MainActivity.SHARES_DIR), given.getString("filePath"));

        PluginCall clear = mock(PluginCall.class);
        plugin.clearPendingShares(clear);
        verify(clear).resolve();
        // Once the key has been removed, a new read falls back to "[]" and resolves with an empty
        // array.
        assertEquals(0, resolved(plugin).getJSONArray("shares").length());
        assertFalse(copy.exists());
    }

    @Test
    public void aStoredValueThatIsNotAJsonArrayRejectsTheCall() {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit writes synchronously, so the bad value is in place before the plugin reads it.
        app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.PENDING_SHARES_KEY, "{\"id\":\"1\"}").commit();

        PluginCall call = mock(PluginCall.class);
        shareImport(app).getPendingShares(call);
        verify(call).reject(contains("cannot be converted to JSONArray"));
        verify(call, never()).resolve(any());
    }
}
