package androidx.emoji2.text;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;

import com.getcapacitor.PluginCall;

import app.offline.BillingBridge;
import store.BillingResult;

/**
 * Kind 18: BillingBridge.runWhenReady's setup listener; once the billing client is set up the
 * waiting action runs, otherwise the call fails. The other constructors and members keep the
 * library roles that the copied library code gives this class.
 */
public final class v_2 {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    public Object d;
    public Object e;
    public Object f_2;

    public v_2(BillingBridge bridge, Runnable action, PluginCall call, int kind) {
        this.kind = kind;
        this.a = bridge;
        this.b = action;
        this.c = call;
    }

    public v_2(Uri contentUri, ClipDescription description, Uri linkUri, int kind, boolean unused) {
        this.kind = kind;
        this.a = contentUri;
        this.b = description;
        this.c = linkUri;
    }

    public v_2(Context context, e4.f wallClock, z2.g_2 monotonicClock, int kind, boolean unused) {
        this.kind = kind;
        this.a = context;
        this.b = wallClock;
        this.c = monotonicClock;
    }

    public void onBillingSetupFinished(BillingResult result) {
        if (result.responseCode == 0) ((Runnable) b).run();
        else ((BillingBridge) a).failWith((PluginCall) c, "Google Play billing unavailable");
    }

    public void w(k2.j_2 transportContext, int attempt, boolean force) {
    }
}
