package com.ralravan.reedle;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

/** Serves a file under a content URI as a document provider would: display name, size and bytes. */
final class Documents {

    private Documents() {}

    /** A null display name serves the bytes with no metadata, as a provider that answers no query. */
    static Uri serve(String displayName, long size, byte[] bytes) {
        // A random path gives each call its own URI, so serving a second file never replaces an
        // earlier one.
        Uri uri = Uri.parse("content://documents/" + UUID.randomUUID());
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        if (displayName != null) {
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE));
            // The size column is the reported size and can differ from the bytes served. A test
            // can report a huge file with a few bytes.
            cursor.setResults(new Object[][] {{displayName, size}});
            resolver.setCursor(uri, cursor);
        }
        // A new stream is made on each open, so the bytes can be read more than once.
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }
}
