// Stand-in for Capacitor's PluginHandle: holds the one instance of a plugin that the Bridge loaded.
package com.getcapacitor;

public class PluginHandle {

    private final Plugin instance;

    PluginHandle(Plugin instance) {
        this.instance = instance;
    }

    public Plugin getInstance() {
        return instance;
    }
}
