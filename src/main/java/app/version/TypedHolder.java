/*
 * Wraps one object in value, and the final int type picks the role it plays. Each constructor
 * fixes the type and builds or stores the matching value. Each method casts value to what it
 * expects, and only get and toString look at type, so calling a method meant for another role
 * fails with ClassCastException. Roles include: notification fields read from a copied Bundle
 * (type 18), a one-shot CountDownLatch released by task callbacks (22), a main-thread Handler
 * (23), and ContentInfo accessors (8). Others are WebView provider and asset-serving helpers, a
 * pending-revocation store guarded by SerializedRunner.LOCK plus the store's own monitor, and
 * window-inset handling for a CoordinatorLayout.
 */
package app.version;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.b0_2;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.t_2;
import androidx.emoji2.text.v_2;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.l0_2;
import androidx.fragment.app.u_2;
import androidx.fragment.app.w_2;
import androidx.lifecycle.o0_2;
import androidx.lifecycle.q0_2;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import g0.e_2;
import g0.i1_2;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.SyncFailedException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import k.h_2;
import k.l_2;
import k.p_2;

import l.e2;
import l.n_2;

import l0.g_2;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u0.d_2;

import app.offline.PendingRevocation;
import app.offline.SerializedRunner;
import app.offline.ReminderScheduler;
import app.offline.SecureStateStore;

public final class TypedHolder implements t_2, e.b_2, e_2, e2, l_2, n_2, m2.b_2, o1.n_2, g_2, OnSuccessListener,
    OnFailureListener, OnCanceledListener, g0.n_2, q0_2 {

  /**
   * Volatile, so a holder published here by one thread is seen fully constructed by readers on
   * other threads.
   */
  public static volatile TypedHolder instance;
  // Selects the role this holder plays; the type of value depends on it.
  public final  int type;
  /**
   * Assigned exactly once in each constructor; its runtime class follows type.
   */
  public final  Object value;

  /**
   * The bundle is copied, so later changes to the caller's bundle are not seen by the getters
   * below. A null bundle throws NullPointerException with the message "data".
   */
  public TypedHolder(Bundle bundle) {
    type = 18;
    if (bundle == null) {
      throw new NullPointerException("data");
    }
    value = new Bundle(bundle);
  }

  /**
   * Checks both key spellings, "gcm.n.e" and its long form "gcm.notification.e". Only the exact
   * string "1" counts, so "true" gives false.
   */
  public static boolean isSilent(Bundle data) {
    return "1".equals(data.getString("gcm.n.e"))
            || "1".equals(data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
  }

  /**
   * Returns null when the value is missing, empty or not a long. For example, "abc" logs a warning
   * naming "event_time" and yields null, while "1700" yields 1700.
   */
  public Long getEventTime() {
    String value = getValue("gcm.n.event_time");
    if (!TextUtils.isEmpty(value)) {
      try {
        return Long.parseLong(value);
      } catch (NumberFormatException e) {
        Log.w(
                "NotificationParams",
                "Couldn't parse value of "
                        + stripPrefix("gcm.n.event_time")
                        + "("
                        + value
                        + ") into a long");
      }
    }
    return null;
  }

  /**
   * Resolution order: a literal value under key wins. Otherwise key plus "_loc_key" names a string
   * resource in packageName, formatted with the key plus "_loc_args" array when one exists. Null
   * results when there is no loc key, when the identifier lookup returns 0 because no resource
   * matches, or when the arguments don't fill the format.
   */
  public String getLocalized(
          @NonNull Resources sourceResources, @NonNull String packageName, @NonNull String key) {
    String value = getValue(key);
    if (!TextUtils.isEmpty(value)) {
      return value;
    }
    String locKey = getLocKey(key);
    if (TextUtils.isEmpty(locKey)) {
      return null;
    }
    int resourceId = sourceResources.getIdentifier(locKey, "string", packageName);
    if (resourceId == 0) {
      Log.w(
              "NotificationParams",
              stripPrefix(key + "_loc_key")
                      + " resource not found: "
                      + key
                      + " Default value will be used.");
      return null;
    }
    // getLocArgs returns null for a missing or malformed args entry, and then the resource string
    // is used unformatted.
    Object[] keyArgs = getLocArgs(key);
    if (keyArgs == null) {
      return sourceResources.getString(resourceId);
    }
    try {
      return sourceResources.getString(resourceId, keyArgs);
    } catch (MissingFormatArgumentException e) {
      Log.w(
              "NotificationParams",
              "Missing format argument for "
                      + stripPrefix(key)
                      + ": "
                      + Arrays.toString(keyArgs)
                      + " Default value will be used.",
              e);
    }
    return null;
  }

  /**
   * Tries the key as given first. Only a key starting with "gcm.n." falls back to the
   * "gcm.notification." spelling, so "gcm.n.title" is retried as "gcm.notification.title". Any
   * other missing key reaches getString, which returns null for it.
   */
  @Nullable
  public String getValue(@NonNull String key) {
    Bundle bundle = (Bundle) value;
    if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
      key = key.replace("gcm.n.", "gcm.notification.");
      if (!bundle.containsKey(key)) {
        return null;
      }
    }
    return bundle.getString(key);
  }

  public String getLocKey(@NonNull String key) {
    return getValue(key + "_loc_key");
  }

  /**
   * Needs a JSON array with at least two entries; a one-element array takes the warning path and
   * returns null.
   */
  public long[] getVibrateTimings() {
    JSONArray vibrateTimingsJSONArray = getJsonArray("gcm.n.vibrate_timings");
    if (vibrateTimingsJSONArray == null) {
      return null;
    }
    try {
      if (vibrateTimingsJSONArray.length() <= 1) {
        throw new JSONException("vibrateTimings have invalid length");
      }

      int N = vibrateTimingsJSONArray.length();
      long vibrateTimings[] = new long[N];
      for (int i = 0; i < N; i++) {
        // optLong gives 0 for an entry that can't be read as a number, so [100,"x"] yields {100,
        // 0} rather than failing.
        vibrateTimings[i] = vibrateTimingsJSONArray.optLong(i);
      }
      return vibrateTimings;
    } catch (JSONException e) {
    } catch (NumberFormatException e) {
    }
    Log.w(
            "NotificationParams",
            "User defined vibrateTimings is invalid: "
                    + vibrateTimingsJSONArray
                    + ". Skipping setting vibrateTimings.");
    return null;
  }

  /**
   * Keeps only keys with the tested prefix plus "from". The loop walks the original bundle's keys
   * and removes from the copy, so removing never disturbs the iteration.
   */
  public Bundle getAnalyticsData() {
    Bundle bundle = (Bundle) value;
    Bundle analyticsData = new Bundle(bundle);
    for (String key : bundle.keySet()) {
      if (!key.startsWith("google.c.a.") && !key.equals("from")) {
        analyticsData.remove(key);
      }
    }
    return analyticsData;
  }

  /**
   * Null for a missing, empty or malformed value; malformed text is logged under the short key
   * name.
   */
  public JSONArray getJsonArray(@NonNull String key) {
    String value = getValue(key);
    if (!TextUtils.isEmpty(value)) {
      try {
        return new JSONArray(value);
      } catch (JSONException e) {
        Log.w(
                "NotificationParams",
                "Malformed JSON for key "
                        + stripPrefix(key)
                        + ": "
                        + value
                        + ", falling back to default");
      }
    }
    return null;
  }

  /**
   * Drops the six-character "gcm.n." prefix, so "gcm.n.title" becomes "title"; any other key comes
   * back unchanged.
   */
  @NonNull
  public static String stripPrefix(@NonNull String key) {
    return key.startsWith("gcm.n.") ? key.substring(6) : key;
  }

  /**
   * Each element becomes its string form, so ["a",2] gives {"a","2"}. An empty array gives a
   * zero-length array, not null.
   */
  public Object[] getLocArgs(String key) {
    JSONArray locArgsJSONArray = getJsonArray(key + "_loc_args");
    if (locArgsJSONArray == null) {
      return null;
    }
    int N = locArgsJSONArray.length();
    String locArgs[] = new String[N];
    for (int i = 0; i < N; i++) {
      locArgs[i] = locArgsJSONArray.optString(i);
    }
    return locArgs;
  }

  /**
   * Expects exactly three entries: a color string parsed by Color.parseColor, then two ints read
   * with optInt, giving {color, second, third}. A wrong length, an unparseable color or a color
   * equal to Color.BLACK logs a warning and returns null.
   */
  public int[] getLightSettings() {
    JSONArray lightSettingsJSONArray = getJsonArray("gcm.n.light_settings");
    if (lightSettingsJSONArray == null) {
      return null;
    }
    int lightSettings[] = new int[3];
    try {
      if (lightSettingsJSONArray.length() != 3) {
        throw new JSONException("lightSettings don't have all three fields");
      }
      int color = Color.parseColor(lightSettingsJSONArray.optString(0));
      if (color == Color.BLACK) {
        throw new IllegalArgumentException("Transparent color is invalid");
      }
      lightSettings[0] = color;
      lightSettings[1] = lightSettingsJSONArray.optInt(1);
      lightSettings[2] = lightSettingsJSONArray.optInt(2);
    } catch (JSONException e) {
      Log.w(
              "NotificationParams",
              "LightSettings is invalid: "
                      + lightSettingsJSONArray
                      + ". Skipping setting LightSettings");
      lightSettings = null;
    } catch (IllegalArgumentException e) {
      Log.w(
              "NotificationParams",
              "LightSettings is invalid: "
                      + lightSettingsJSONArray
                      + ". "
                      + e.getMessage()
                      + ". Skipping setting LightSettings");
      lightSettings = null;
    }
    return lightSettings;
  }

  /**
   * True for "1" or "true" in any letter case. A missing key gives false, since
   * Boolean.parseBoolean(null) is false.
   */
  public boolean getBoolean(@NonNull String key) {
    String value = getValue(key);
    return "1".equals(value) || Boolean.parseBoolean(value);
  }

  /**
   * Null for a missing, empty or non-numeric value; "12" gives 12.
   */
  public Integer getInteger(@NonNull String key) {
    String value = getValue(key);
    if (!TextUtils.isEmpty(value)) {
      try {
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        Log.w(
                "NotificationParams",
                "Couldn't parse value of " + stripPrefix(key) + "(" + value + ") into an int");
      }
    }
    return null;
  }

  public TypedHolder(EditText editText) {
    type = 25;
    value =  new s_2(editText);
  }

  /**
   * Type 9. The value's class depends on the running API level: from 30 it is a g0.v_2 whose d
   * field is set to the same view, and below that an o1.h_2.
   */
  public TypedHolder(View view) {
    type = 9;
    if (Build.VERSION.SDK_INT >= 30) {
      g0.v_2 controller = new g0.v_2(view);
      controller.d = view;
      value = controller;
    } else {
      value = new o1.h_2(view);
    }
  }

  /**
   * Types 15, 22 and 23 get an AtomicInteger at 0, a CountDownLatch of count 1, or a main-looper
   * Handler respectively. Every other type gets an empty HashSet, which LibraryVersionSet locks
   * and copies.
   */
  public TypedHolder(int i) {
    type = i;
    if (type == 15) {
      value = new AtomicInteger(0);
    }
    else if (type == 22) {
      value = new CountDownLatch(1);
    }
    else if (type == 23) {
      Looper mainLooper = Looper.getMainLooper();
      Handler handler;
      // From API 28 the Handler comes from a0.b_2.a. Below that, the three-argument constructor is
      // reached by reflection with the async flag set to true.
      if (Build.VERSION.SDK_INT >= 28) {
        handler = a0.b_2.a(mainLooper);
      } else {
        try {
          Constructor<Handler> ctor =
                  Handler.class.getDeclaredConstructor(
                          Looper.class, Handler.Callback.class, boolean.class);
          handler =
                  ctor.newInstance(
                          mainLooper, (Handler.Callback) null, /* async= */ true);
        } catch (IllegalAccessException
                 | InstantiationException
                 | NoSuchMethodException e) {
          // If reflection can't find or call that constructor, a plain main-looper Handler without
          // the async flag is used instead.
          Log.w(
                  "HandlerCompat",
                  "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                  e);

          handler = new Handler(mainLooper);
        } catch (InvocationTargetException invocationTargetException) {
          Throwable cause = invocationTargetException.getCause();
          if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
          }
          if (cause instanceof Error) {
            throw (Error) cause;
          }
          throw new RuntimeException(cause);
        }
      }
      value = handler;
    }
    else {
      value = new HashSet();
    }
  }

  /**
   * Expects value to be a String. When the span from start to end equals it, the method returns
   * false; otherwise it returns true and leaves emoji untouched.
   */
  @Override
  public boolean h(CharSequence charSequence, int start, int end, b0_2 emoji) {
    boolean result = true;
    if (TextUtils.equals(charSequence.subSequence(start, end), (String) value)) {
      // Keeps only the low two bits and sets bit value 4, clearing all higher bits. For example, c
      // = 9 becomes (9 & 3) | 4 = 5.
      emoji.c = (emoji.c & 3) | 4;
      result = false;
    }
    return result;
  }

  /**
   * Stores any object under any type; nothing checks that the type matches what later methods cast
   * value to.
   */
  public TypedHolder(int i,  Object objectToSet) {
    type = i;
    value = objectToSet;
  }

  /**
   * value must be an ActionMenuView whose B callback, if set, is a TypedHolder wrapping a Toolbar.
   * Returns true as soon as any listener in that toolbar's I.e list reports p() true. Returns
   * false when there is no callback or no listener does.
   */
  @Override
  public boolean o(k.n_2 menu, MenuItem menuItem) {
    n_2 callback = ((ActionMenuView) value).B;
    if (callback != null) {
      for (d0_2 listener
              : (CopyOnWriteArrayList<d0_2>) ((Toolbar) ((TypedHolder) callback).value).I.e) {
        if (listener.a.p()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Removes only callbacks posted with this menu as the token on the h_2 handler, such as the
   * delayed task that a schedules.
   */
  @Override
  public void f(k.n_2 menu, MenuItem menuItem) {
    ((h_2) this.value).h.removeCallbacksAndMessages(menu);
  }

  /**
   * Clears every pending callback and message on the handler, since a null token matches all of
   * them. It then looks up this menu in host.j and posts a k.f task carrying the following entry,
   * or null when the menu is last. Nothing is posted when the menu is not in the list.
   */
  @Override
  public void a(k.n_2 menu, p_2 item) {
    k.g_2 nextEntry;
    h_2 host = ((h_2) value);
    Handler handler = host.h;
    handler.removeCallbacksAndMessages(null);
    ArrayList<k.g_2> list = host.j;
    int size = list.size();
    int i = 0;
    // Linear search by identity on each entry's b; i ends as -1 when nothing matches.
    while (true) {
      if (i >= size) {
        i = -1;
        break;
      } else if (menu == list.get(i).b) {
        break;
      } else {
        i++;
      }
    }
    if (i == -1) {
      return;
    }
    int i2 = i + 1;
    if (i2 < list.size()) {
      nextEntry = list.get(i2);
    } else {
      nextEntry = null;
    }
    k.f task = new k.f(this, nextEntry, item, menu);
    long uptimeMillis = SystemClock.uptimeMillis();
    // Runs 200 ms after now, tokened by the menu so f can cancel exactly this task.
    handler.postAtTime(task, menu, uptimeMillis + 200);
  }

  /**
   * Delivers an activity result to a fragment. It pops the newest pending launch from F with
   * pollLast (last in, first out), finds the fragment by the launch's who id through c, and passes
   * the request code and the result's two fields to its o. An empty queue or an unknown fragment
   * only logs.
   */
  @Override
  public void g(Object o) {
    e.a_2 result = (e.a_2) o;
    l0_2 fragmentManager = (l0_2) value;
    androidx.fragment.app.h0_2 request =
            (androidx.fragment.app.h0_2) fragmentManager.F.pollLast();
    if (request == null) {
      Log.w("FragmentManager", "No Activities were started for result for " + this);
      return;
    }
    String who = request.c;
    int requestCode = request.d;
    u_2 fragment = fragmentManager.c.e(who);
    if (fragment == null) {
      Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
      return;
    }
    fragment.o(requestCode, result.c, result.d);
  }

  /**
   * Forwards to the ActionMenuView's w callback when one is set; otherwise does nothing.
   */
  @Override
  public void r(k.n_2 menu) {
    o1.h_2 callback = ((ActionMenuView) value).w;
    if (callback != null) {
      callback.r(menu);
    }
  }

  /**
   * The latch starts at 1, so only the first of onFailure, onSuccess or onCanceled releases waiters; later calls have no
   * effect.
   */
  @Override
  public void onFailure(Exception exception) {
    ((CountDownLatch) this.value).countDown();
  }

  /**
   * Same latch release as onFailure; the result object is not read.
   */
  @Override
  public void onSuccess(@NonNull Object obj) {
    ((CountDownLatch) value).countDown();
  }

  @Override
  public void onCanceled() {
    ((CountDownLatch) value).countDown();
  }

  public void flush() {
    ((w_2) value).f.O();
  }

  /**
   * Returns the holder itself rather than value.
   */
  @Override
  public Object c() {
    return this;
  }

  /**
   * Type 11. From API 25 the three arguments go to i0.f; below that they go to v_2 together with 9
   * and false.
   */
  public TypedHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
    type = 11;

    if (Build.VERSION.SDK_INT >= 25) {
      value = new i0.f(uri,clipDescription,uri2);
    } else {
      value = new v_2(uri,clipDescription,uri2,9,false);
    }
  }

  /**
   * Type 8. A null contentInfo fails here rather than at the later accessor calls.
   */
  public TypedHolder(ContentInfo contentInfo) {
    type = 8;
    Objects.requireNonNull(contentInfo);
    value = contentInfo;
  }

  /**
   * Type 16 expects value to be another holder wrapping a Context, and builds a new v_2 from it on
   * every call. Type 17 returns value as is. Every other type treats value as an r4.a_2 yielding a
   * Context and returns its package name, throwing NullPointerException when that name is null.
   */
  @Override
  public Object get() {
    switch (type) {
      case 16: {
        Context context = (Context) ((TypedHolder) value).value;
        return new v_2(context, new e4.f(10), new z2.g_2(9), 14, false);
      }
      case 17:
        return value;
      default: {
        String packageName = ((Context) ((r4.a_2) this.value).get()).getPackageName();
        if (packageName == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
      }
    }
  }

  /**
   * The caller must already hold SerializedRunner.LOCK on this thread. The store's monitor is
   * taken as well, around the whole read-modify-write.
   */
  public void removeBinding(String revocationId) throws FileNotFoundException, SyncFailedException {
    synchronized (value) {
      // The store's monitor is taken first and then the lock is only checked, not acquired.
      // Without the lock the call throws IllegalStateException before reading anything.
      if (!SerializedRunner.LOCK.isHeldByCurrentThread()) {
        throw new IllegalStateException("Pending revocation access requires a process transaction");
      }
      // Drops every entry whose revocationId equals the normalized id. With three entries and one
      // match, two are saved.
      ArrayList<PendingRevocation> next = ((SecureStateStore) value).readPendingRevocations();
      String id = SecureStateStore.normalize(revocationId);
      ArrayList<PendingRevocation> all = new ArrayList<PendingRevocation>();
      for (PendingRevocation item : next) {
        if (!item.revocationId.equals(id)) {
          all.add(item);
        }
      }
      // No match means the sizes are equal, so nothing is written.
      if (all.size() != next.size()) {
        ((SecureStateStore) value).savePendingRevocations(all);
      }
    }
  }

  /**
   * Records a pending revocation for the stored account binding, then rotates the device token and
   * clears account files. When no binding is stored it returns null before any revocation is
   * saved, though getOrCreateIdentity has already run. Returns the new entry as JSON.
   */
  public JSONObject bindIdentity(String revocationId) throws FileNotFoundException, SyncFailedException, JSONException {
    synchronized (value) {
      // Same transaction check as removeBinding.
      if (!SerializedRunner.LOCK.isHeldByCurrentThread()) {
        throw new IllegalStateException("Pending revocation access requires a process transaction");
      }
      JSONObject identity = ((SecureStateStore) value).getOrCreateIdentity();
      JSONObject binding = ((SecureStateStore) value).readEncrypted("account-binding.bin");
      if (binding == null) {
        return null;
      }
      // The entry gets a random UUID as its own id. It carries the normalized revocation id, the
      // current deviceId and token, both user ids and their hashUserScope value.
      PendingRevocation next = new PendingRevocation(
          UUID.randomUUID().toString(),
          SecureStateStore.normalize(revocationId),
          identity.optString("deviceId", ""),
          identity.optString("revocationToken", ""),
          binding.optString("ownerUserId", ""),
          binding.optString("appUserId", ""),
          SecureStateStore.hashUserScope(
              binding.optString("ownerUserId", ""),
              binding.optString("appUserId", ""))
      );
      ((SecureStateStore) value).savePendingRevocations(
          ReminderScheduler.mergePending(((SecureStateStore) value).readPendingRevocations(), next));
      // A fresh 32-byte random token replaces the stored one under the same deviceId; the pending
      // entry keeps the old token.
      byte[] nextToken = new byte[32];
      SecureStateStore.RANDOM.nextBytes(nextToken);
      // The snapshot, session and binding files are deleted only after both writes succeed. If a
      // write throws, the method exits and the files stay.
      JSONObject obj = new JSONObject()
          .put("deviceId", identity.optString("deviceId", ""))
          .put("revocationToken", Base64.encodeToString(nextToken, 11));
      ((SecureStateStore) value).writeEncrypted("identity.bin", obj);
      ((SecureStateStore) value).deleteFile("offline-snapshot.bin");
      ((SecureStateStore) value).deleteFile("session.bin");
      ((SecureStateStore) value).deleteFile("account-binding.bin");
      return SecureStateStore.revocationToJson(next);
    }
  }

  /**
   * Returns the first stored pending revocation as JSON, or null when the list is empty; nothing
   * is removed.
   */
  public JSONObject getFirstSession() throws FileNotFoundException, SyncFailedException {
    synchronized (value) {
      // Same transaction check as removeBinding.
      if (!SerializedRunner.LOCK.isHeldByCurrentThread()) {
        throw new IllegalStateException("Pending revocation access requires a process transaction");
      }
      ArrayList<PendingRevocation> next = ((SecureStateStore) value).readPendingRevocations();
      PendingRevocation first = next.isEmpty() ? null : (PendingRevocation) next.get(0);
      return first == null ? null : SecureStateStore.revocationToJson(first);
    }
  }

  /**
   * Only type 8 gets a custom form wrapping the ContentInfo's own text; every other type uses
   * Object's default.
   */
  @Override
  public String toString() {
    switch (type) {
      case 8:
        return "ContentInfoCompat{" + ((ContentInfo) value) + "}";
    }
    return super.toString();
  }

  /**
   * d, n, q and p assume type 8 and expose the ContentInfo's clip, flags, source and the object
   * itself.
   */
  @Override
  public ClipData d() {
    return ((ContentInfo)value).getClip();
  }

  @Override
  public int n() {
    return ((ContentInfo)value).getFlags();
  }

  @Override
  public int q() {
    return ((ContentInfo)value).getSource();
  }

  @Override
  public ContentInfo p() {
    return (ContentInfo)value;
  }

  @NonNull
  @Override
  public kotlinx.coroutines.flow.Flow getData() {
    return ((g_2) value).getData();
  }

  /**
   * value must be the WebView provider factory; this returns its supported feature names.
   */
  @Override
  public String[] e() {
    return  ((WebViewProviderFactoryBoundaryInterface) value).getSupportedFeatures();
  }

  /**
   * value is a list of n1.a_2 entries tried in order. The first entry whose handler yields a
   * response wins, and null means no entry served the url.
   */
  public WebResourceResponse interceptRequest(Uri url) {
    ArrayList<n1.a_2> list = (ArrayList<n1.a_2>)value;
    WebResourceResponse ret = null;
    int size = list.size();
    for (int i = 0; i < size; i++) {
      n1.a_2 entry = list.get(i);
      String str = entry.c;
      InputStream inputStream = null;
      z5.e_2 handler = !url.getScheme().equals("http") || entry.a ? !url.getScheme().equals("http") &&
      !url.getScheme().equals("https") ||
      !url.getAuthority().equals(entry.b) ||
      !url.getPath().startsWith(str) ?
      null : entry.d : null;
      if (handler != null) {
        // replaceFirst treats the prefix as a regular expression; path "/app/x.js" with prefix
        // "/app/" gives "x.js".
        String subPath = url.getPath().replaceFirst(str, "");
        SystemWebViewClient remoteJsClient = handler.a;
        SystemWebViewEngine webViewEngine = handler.b;
        try {
          PluginManager fragment = remoteJsClient.parentEngine.pluginManager;
          if (fragment != null) {
            ArrayList<CordovaPlugin> arrayList = new ArrayList();
            Collection<CordovaPlugin> values = fragment.pluginMap.values();
            for (CordovaPlugin obj : values) {
              if (obj != null) {
                 obj.getPathHandler();
              }
            }
            Iterator it = arrayList.iterator();
            if (it.hasNext()) {
              if (it.next() == null) {
                throw null;
              }
              throw new ClassCastException();
            }
          }
          // An empty remainder serves index.html, so a request for the bare prefix gets the start
          // page.
          if (subPath.isEmpty()) {
            subPath = "index.html";
          }
          // Serve the request from the bundled www assets.
          AssetManager manager = webViewEngine.webView.getContext().getAssets();
          inputStream = manager.open("www/" + subPath, 2);
          // .js and .mjs map to JavaScript and .wasm to wasm; other extensions go to MimeTypeMap.
          // text/html stays only when no extension is returned.
          String mimeType = "text/html";
          String extension = MimeTypeMap.getFileExtensionFromUrl(subPath);
          if (extension != null) {
            if (subPath.endsWith(".js") || subPath.endsWith(".mjs")) {
              mimeType = "application/javascript";
            } else if (subPath.endsWith(".wasm")) {
              mimeType = "application/wasm";
            } else {
              mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
          }
          ret = new WebResourceResponse(mimeType, null, inputStream);
        } catch (Exception e) {
          e.printStackTrace();
          Log.e("SystemWebViewClient", e.getMessage());
        }
        if (ret != null) {
          return ret;
        }
      }
    }
    return ret;
  }

  /**
   * Asks the factory for a provider object, passes it with the interface class to a6.b_2.g, and
   * casts the result.
   */
  @Override
  public WebViewProviderBoundaryInterface createWebView(WebView w) {
      Object webViewProvider = ((WebViewProviderFactoryBoundaryInterface)value).createWebView(w);
      return (WebViewProviderBoundaryInterface) a6.b_2.g(
              WebViewProviderBoundaryInterface.class, webViewProvider);
  }

  @Override
  public StaticsBoundaryInterface getStatics() {
    return (StaticsBoundaryInterface) a6.b_2.g(
                StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)value).getStatics());
  }

    /**
     * value must be the d_2 array from the type 28 constructor. When any initializer's a equals
     * cls, a new androidx.lifecycle.l0_2 is returned. Otherwise IllegalArgumentException names the
     * class.
     */
    @Override
    public o0_2 i(Class cls, u0.c_2 extras) {
        d_2[] initializers = (d_2[]) value;
        androidx.lifecycle.l0_2 viewModel = null;
        for (d_2 initializer : initializers) {
            if (initializer.a.equals(cls)) {
              viewModel = new androidx.lifecycle.l0_2();
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    public TypedHolder(d_2[] initializers) {
      type = 28;
      value = initializers;
    }

  /**
   * Wraps transform in a p0.c_2 and hands it, with the continuation, to the wrapped g_2's m,
   * returning that result.
   */
  @Override
  public Object m(kotlin.jvm.functions.Function2 transform, kotlin.coroutines.Continuation continuation) {
    g_2 store = (g_2) this.value;
    return store.m(new p0.c_2(transform, null, 0), continuation);
  }

  /**
   * Returns the insets unchanged in every case.
   */
  @Override
  public i1_2 l(@NonNull View view, @NonNull i1_2 insets) {
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) value;
    // Identical insets skip the work below, including the layout request; Objects.equals also
    // covers a null stored value.
    if (!Objects.equals(coordinatorLayout.n, insets)) {
      coordinatorLayout.n = insets;
      int topInset = insets.d();
      boolean willNotDraw = true;
      boolean hasTopInset = topInset > 0;
      coordinatorLayout.o = hasTopInset;
      // A positive top inset sets o and turns drawing on, and a background keeps drawing on too.
      // Top inset 24 gives o true and setWillNotDraw(false). Top 0 with no background gives o
      // false and setWillNotDraw(true).
      if (hasTopInset || coordinatorLayout.getBackground() != null) {
        willNotDraw = false;
      }
      coordinatorLayout.setWillNotDraw(willNotDraw);
      if (!insets.a.m()) {
        int childCount = coordinatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
          View childAt = coordinatorLayout.getChildAt(i);
          WeakHashMap weakHashMap = g0.l0_2.a;
          if (childAt.getFitsSystemWindows()) {
            ((t.c_2) childAt.getLayoutParams()).getClass();
          }
        }
      }
      coordinatorLayout.requestLayout();
    }
    return insets;
  }

}
