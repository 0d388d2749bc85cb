package com.ralravan.reedle;

import android.content.Intent;

import com.getcapacitor.PluginCall;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start, not part of the test run: launches MainActivity under Robolectric as Android
 * would, opening the files given as -Dopen=type:path,type:path... The first file is the launch
 * intent, the others arrive while the app runs. Once they are copied, the web app's first call,
 * getPendingShares.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        List<Intent> intents = new ArrayList<>();
        // With no -Dopen the split yields one empty string. That string is skipped, so the app
        // launches plain.
        for (String file : System.getProperty("open", "").split(",")) {
            if (file.isEmpty()) continue;
            // The type is split at the first colon, so the path may hold colons. Every entry needs
            // at least one colon.
            int colon = file.indexOf(':');
            Path path = Path.of(file.substring(colon + 1));
            byte[] bytes = Files.readAllBytes(path);
            intents.add(new Intent(Intent.ACTION_VIEW).setDataAndType(
                    Documents.serve(path.getFileName().toString(), bytes.length, bytes),
                    file.substring(0, colon)));
        }
        Intent launch = intents.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : intents.remove(0);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        for (Intent intent : intents) app.newIntent(intent);
        // This waits for the copies so the call below sees every opened file.
        MainActivity.IMPORTS.submit(() -> {}).get();
        ShareImportPlugin shareImport =
                (ShareImportPlugin) app.get().getBridge().getPlugin("ShareImport").getInstance();
        // The result goes to the log under the tag Capacitor.
        shareImport.getPendingShares(new PluginCall("ShareImport", "getPendingShares"));
    }
}
