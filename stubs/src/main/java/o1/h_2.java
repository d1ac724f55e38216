// Stand-in for an R8-merged class (Capacitor plugin loader, AndroidX core/appcompat helper roles; only the members this app's copied code uses).
package o1;

import android.content.ClipData;
import android.content.res.AssetManager;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class h_2 extends g0.d_2 {
    public Object c;

    private AssetManager assets;
    private View view;
    private ClipData clip;
    private int source;

    public h_2(AssetManager assets) {
        this.assets = assets;
    }

    public h_2(View view) {
        this.view = view;
    }

    public h_2(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    // Reads the asset "capacitor.plugins.json" (an array of objects with a "classpath" entry)
    // and loads each named class, in file order.
    public List<Class<?>> p() throws com.getcapacitor.i0_2 {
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
            throw new com.getcapacitor.i0_2("Could not load plugins", e);
        }
    }

    public void r(k.n_2 menu) {
    }
}
