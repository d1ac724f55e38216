// Stand-in for Capacitor's Bridge and its Builder: the bridge registers the plugins, opens the page and carries calls
// and replies between them.
package com.getcapacitor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.cordova.MockCordovaInterfaceImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;

public class Bridge {
    /**
     * The page loads from a file URL here, while real Capacitor serves the bundled assets from a
     * local web server origin.
     */
    public static final String START_URL = "file:///android_asset/public/index.html";

    public final androidx.appcompat.app.AppCompatActivity activity;
    public final WebView webView;
    public final MockCordovaInterfaceImpl cordovaInterface;
    public CordovaWebView cordovaWebView;
    public final CordovaPreferences preferences;
    public final App app = new App();
    public final MessageHandler msgHandler;
    public final HandlerThread handlerThread;
    public final Handler pluginHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<String, PluginHandle> plugins = new LinkedHashMap<>();
    public PluginCall pluginCallForLastActivity;
    public ArrayList<WebViewListener> webViewListeners = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    public Bridge(androidx.appcompat.app.AppCompatActivity activity, WebView webView, List<Class<?>> pluginClasses, List<Plugin> pluginInstances,
                  MockCordovaInterfaceImpl cordovaInterface, org.apache.cordova.PluginManager pluginManager, CordovaPreferences preferences) {
        this.activity = activity;
        this.webView = webView;
        this.cordovaInterface = cordovaInterface;
        this.preferences = preferences;
        this.msgHandler = new MessageHandler(this);
        this.handlerThread = new HandlerThread("CapacitorPlugins");
        handlerThread.start();
        this.pluginHandler = new Handler(handlerThread.getLooper());
        for (Class<?> pluginClass : pluginClasses) {
            try {
                registerPlugin((Plugin) pluginClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException error) {
                Logger.error("Unable to create plugin " + pluginClass.getName(), error);
            }
        }
        for (Plugin plugin : pluginInstances) registerPlugin(plugin);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(msgHandler, "androidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (WebViewListener listener : new ArrayList<>(webViewListeners)) listener.onPageLoaded(view);
            }
        });
        webView.loadUrl(START_URL);
    }

    private void registerPlugin(Plugin plugin) {
        CapacitorPlugin annotation = plugin.getClass().getAnnotation(CapacitorPlugin.class);
        // A plugin without @CapacitorPlugin is still registered here, under its simple class name,
        // while real Capacitor refuses such a plugin with an InvalidPluginException.
        String name = annotation == null ? plugin.getClass().getSimpleName() : annotation.name();
        plugin.bridge = this;
        plugins.put(name, new PluginHandle(name, plugin));
        plugin.load();
    }

    /** Plugins here register no activity or permission request codes. */
    public PluginHandle getPluginWithRequestCode(int requestCode) {
        return null;
    }

    public void callPluginMethod(PluginCall call) {
        pluginHandler.post(() -> {
            PluginHandle handle = plugins.get(call.pluginId);
            Method method = handle == null ? null : findMethod(handle.instance.getClass(), call.methodName);
            if (method == null) {
                call.reject("\"" + call.pluginId + "." + call.methodName + "()\" is not implemented on android", "UNIMPLEMENTED", null);
                return;
            }
            try {
                method.invoke(handle.instance, call);
            } catch (InvocationTargetException error) {
                Logger.error("Plugin method failed", error.getCause());
                call.reject(String.valueOf(error.getCause().getMessage()), null, null);
            } catch (IllegalAccessException error) {
                call.reject(error.getMessage(), null, error);
            }
        });
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(PluginMethod.class)) return method;
        }
        return null;
    }

    public void evalJavascript(String script) {
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    /** The saved state, plugin classes, plugin instances and web view listeners the bridge is built with. */
    public static final class Builder {
        public Bundle instanceState;
        public final ArrayList plugins = new ArrayList();
        public final ArrayList pluginInstances = new ArrayList();
        public final ArrayList<WebViewListener> webViewListeners = new ArrayList<>();
        public final Object activity;

        public Builder(Object activity) {
            this.activity = activity;
        }
    }
}
