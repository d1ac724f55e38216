// Stand-in for Capacitor's PluginHandle: one registered plugin instance.
package com.getcapacitor;

public final class PluginHandle {
    public final String name;
    public final Plugin instance;
    /** The plugin's @CapacitorPlugin annotation, null for a legacy plugin; no request code reaches a plugin here, so it stays null. */
    public Object pluginAnnotation;

    public PluginHandle(String name, Plugin plugin) {
        this.name = name;
        this.instance = plugin;
    }
}
