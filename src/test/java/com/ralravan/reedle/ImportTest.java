/*
 * Robolectric tests of how MainActivity imports documents opened with ACTION_VIEW. Each test
 * serves bytes under a content URI through Documents, launches the activity or sends it an intent,
 * then waits on MainActivity.IMPORTS. It then reads both the pending list from preferences and the
 * copies in the shares directory. Together the tests cover entry fields and order, copying off the
 * main thread, the fallback name, the size bound and which intents are ignored.
 */
package com.ralravan.reedle;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    private static final byte[] PDF = "%PDF-1.4 a book".getBytes(UTF_8);
    private static final byte[] EPUB = "PK epub a novel".getBytes(UTF_8);
    /**
     * 100 MiB is 104,857,600 bytes. The limit test expects LIMIT + 1 to be refused and LIMIT
     * itself to be accepted.
     */
    private static final long LIMIT = 100 * 1024 * 1024L;

    static Intent view(Uri uri, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
    }

    /** Waits for the imports started so far, then reads the pending list. */
    static JSONArray pending(Context context) throws Exception {
        // Waiting on an empty task's future covers earlier imports only because IMPORTS is relied
        // on to run tasks one after another in the order they were submitted.
        MainActivity.IMPORTS.submit(() -> {}).get();
        return new JSONArray(context.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(MainActivity.PENDING_SHARES_KEY, "[]"));
    }

    private static byte[] copy(Context context, JSONObject entry) throws Exception {
        // filePath is resolved against the shares directory under the app's files dir, as the
        // plugin does when clearing.
        return Files.readAllBytes(new File(new File(context.getFilesDir(), MainActivity.SHARES_DIR),
                entry.getString("filePath")).toPath());
    }

    @Test
    public void importsTheLaunchFileAndOneOpenedWhileRunning() throws Exception {
        Intent launch = view(Documents.serve("A Book.pdf", PDF.length, PDF), "application/pdf");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        app.newIntent(view(Documents.serve("A Novel.epub", EPUB.length, EPUB), "application/epub+zip"));
        // Recreating the activity checks that both entries, held in preferences, outlive the
        // activity that imported them.
        app.recreate();

        JSONArray pending = pending(app.get());
        assertEquals(2, pending.length());
        // Entries are expected in arrival order, with type taken from the MIME type:
        // application/pdf gives "pdf" and application/epub+zip gives "epub".
        String[][] expected = {{"pdf", "A Book.pdf"}, {"epub", "A Novel.epub"}};
        for (int i = 0; i < 2; i++) {
            JSONObject entry = pending.getJSONObject(i);
            assertEquals(expected[i][0], entry.getString("type"));
            assertEquals(expected[i][1], entry.getString("fileName"));
            // The stored copy is named after the entry's id plus its type, for example an id of
            // "x" gives "x.pdf".
            assertEquals(entry.getString("id") + "." + expected[i][0], entry.getString("filePath"));
            // The timestamp must be UTC to the second with a trailing Z, and it may have no
            // fractional part.
            assertTrue(entry.getString("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
        }
        assertArrayEquals(PDF, copy(app.get(), pending.getJSONObject(0)));
        assertArrayEquals(EPUB, copy(app.get(), pending.getJSONObject(1)));
    }

    @Test
    public void theCopyRunsOffTheMainThread() throws Exception {
        Uri uri = Documents.serve("book.pdf", PDF.length, PDF);
        Thread[] reader = new Thread[1];
        // Only the stream supplier is replaced, so the name and size still come from the cursor
        // that Documents registered, while the stream now records the thread that reads it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            reader[0] = Thread.currentThread();
            return new ByteArrayInputStream(PDF);
        });
        MainActivity app = Robolectric.buildActivity(MainActivity.class, view(uri, "application/pdf")).setup().get();

        assertEquals(1, pending(app).length());
        assertNotEquals(Looper.getMainLooper().getThread(), reader[0]);
    }

    @Test
    public void aFileWithNoDisplayNameIsNamedAfterItsType() throws Exception {
        // A null name registers no cursor, so the provider reports neither name nor size, and the
        // name is expected to be "document" plus the type's extension.
        Intent launch = view(Documents.serve(null, 0, PDF), "application/pdf");
        MainActivity app = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        JSONObject entry = pending(app).getJSONObject(0);
        assertEquals("document.pdf", entry.getString("fileName"));
        assertArrayEquals(PDF, copy(app, entry));
    }

    @Test
    public void aFileReportedOverOneHundredMebibytesIsNotImported() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The served bytes are tiny, so refusal must rest on the size the provider reports and not
        // on the bytes read.
        app.newIntent(view(Documents.serve("huge.pdf", LIMIT + 1, PDF), "application/pdf"));
        assertEquals(0, pending(app.get()).length());

        app.newIntent(view(Documents.serve("largest.pdf", LIMIT, PDF), "application/pdf"));
        assertEquals("largest.pdf", pending(app.get()).getJSONObject(0).getString("fileName"));
        // A single file in the shares directory shows that the refused import left no copy behind.
        assertEquals(1, new File(app.get().getFilesDir(), MainActivity.SHARES_DIR).list().length);
    }

    @Test
    public void otherActionsTypesAndIncompleteIntentsAreIgnored() throws Exception {
        Uri pdf = Documents.serve("a.pdf", PDF.length, PDF);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Each of the four intents lacks exactly one requirement: the action is wrong, the type is
        // unsupported, the type is missing, or the data URI is missing.
        app.newIntent(new Intent(Intent.ACTION_SEND).setDataAndType(pdf, "application/pdf"));
        app.newIntent(view(pdf, "text/plain"));
        app.newIntent(new Intent(Intent.ACTION_VIEW).setData(pdf));
        app.newIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"));

        assertEquals(0, pending(app.get()).length());
        // Not even the shares directory is created, so an ignored intent writes nothing to disk.
        assertFalse(new File(app.get().getFilesDir(), MainActivity.SHARES_DIR).exists());
    }
}
