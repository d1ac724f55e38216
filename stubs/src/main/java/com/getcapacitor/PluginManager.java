// Stand-in for Capacitor's PluginManager: loads the plugin classes the app's assets name.
package com.getcapacitor;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {
    private AssetManager assets;

    public PluginManager(AssetManager assets) {
        this.assets = assets;
    }

    // Reads the asset "capacitor.plugins.json" (an array of objects with a "classpath" entry)
    // and loads each named class, in file order.
    public List<Class<?>> loadPluginClasses() throws PluginLoadException {
        try (InputStream in = assets.open("capacitor.plugins.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            JSONArray entries = new JSONArray(text.toString());
            List<Class<?>> classes = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                String className = entries.getJSONObject(i).getString("classpath");
                classes.add(Class.forName(className));
            }
            return classes;
        } catch (IOException | JSONException | ClassNotFoundException e) {
            throw new PluginLoadException("Could not load plugins", e);
        }
    }
}
