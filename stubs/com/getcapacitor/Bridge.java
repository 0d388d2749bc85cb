// Stand-in for Capacitor's Bridge, whose Android library can't be had here: it loads the plugins
// listed in assets/capacitor.plugins.json and those registered by the activity, one instance each,
// keyed by the name in their @CapacitorPlugin. There is no WebView and no JavaScript side.
package com.getcapacitor;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Bridge {

    private static final String TAG = "Capacitor";
    private final Map<String, PluginHandle> plugins = new HashMap<>();

    Bridge(Activity activity, List<Class<? extends Plugin>> registered) {
        List<Class<? extends Plugin>> classes = new ArrayList<>();
        try (InputStream in = activity.getAssets().open("capacitor.plugins.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                classes.add(Class.forName(list.getJSONObject(i).getString("classpath")).asSubclass(Plugin.class));
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not load capacitor.plugins.json", e);
        }
        classes.addAll(registered);
        for (Class<? extends Plugin> pluginClass : classes) {
            String name = pluginClass.getAnnotation(CapacitorPlugin.class).name();
            try {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.activity = activity;
                plugins.put(name, new PluginHandle(plugin));
                Log.d(TAG, "Registering plugin instance: " + name);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "Could not create plugin " + name, e);
            }
        }
    }

    public PluginHandle getPlugin(String name) {
        return plugins.get(name);
    }
}
