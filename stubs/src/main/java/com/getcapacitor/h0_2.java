// Stand-in for Capacitor's PluginHandle: one registered plugin instance.
package com.getcapacitor;

public final class h0_2 {
    public final String name;
    public final Plugin g;
    /** The legacy plugin annotation; plugins here use @CapacitorPlugin, so it stays null. */
    public Object f;

    public h0_2(String name, Plugin plugin) {
        this.name = name;
        this.g = plugin;
    }
}
