// Stand-in for Capacitor's PluginCall: one call from the web app to a plugin method. With no
// WebView here, the outcome is handed on by logging it.
package com.getcapacitor;

import android.util.Log;

public class PluginCall {

    private static final String TAG = "Capacitor";
    private final String pluginId;
    private final String methodName;

    public PluginCall(String pluginId, String methodName) {
        this.pluginId = pluginId;
        this.methodName = methodName;
    }

    public void resolve(JSObject data) {
        Log.d(TAG, pluginId + "." + methodName + " resolved: " + data);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void reject(String message) {
        Log.e(TAG, pluginId + "." + methodName + " rejected: " + message);
    }
}
