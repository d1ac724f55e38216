/*
 * Hosts the app's Capacitor bridge and WebView, forwarding Android lifecycle, intent, result and
 * permission callbacks to every loaded plugin and to the Cordova web view. onCreate builds the
 * bridge through initBridge, posts a delayed timeout task, creates four notification channels on
 * API 26 and later, and then handles the launch intent. Reminder intents are accepted only with a
 * single-use nonce less than five minutes old. They wait in pendingReminderIntent until the
 * GallaRix plugin accepts them. startedCount pairs onStart with onStop so the App plugin hears of
 * inactivity only when the count reaches zero.
 */
package fi.gallarix.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.capacitorjs.plugins.app.AppPlugin;
import com.getcapacitor.CapacitorWebView;
import com.getcapacitor.cordova.MockCordovaInterfaceImpl;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.Bridge;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginLoadException;
import com.getcapacitor.PluginManager;
import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;

import e1.a_2;

import androidx.appcompat.app.AppCompatActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

import app.offline.SecureStateStore;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;

public class MainActivity extends AppCompatActivity {
	public static final int INITIAL_FLAG = 0;
	/**
	 * Holds a reminder intent that passed the nonce check but has not yet been accepted by the
	 * plugin; it is cleared only after acceptance.
	 */
	public Intent pendingReminderIntent;

	public Bridge bridge;
	/**
	 * Incremented in onStart and decremented, never below zero, in onStop.
	 */
	public int startedCount;

	/**
	 * Extra plugin classes appended by initBridge after the built-in and asset-loaded ones.
	 */
	public final ArrayList pluginClasses;
	/**
	 * Collects the plugin list, saved instance state and web view listeners that initBridge uses
	 * to build the bridge.
	 */
	public final Bridge.Builder pluginConfig;
	public final Handler mainHandler;
	public BridgeTimeoutTask bridgeTimeoutTask;
	public WebViewLoadListener bridgeLifecycleListener;

	public MainActivity() {
		// Registers AppCompat's saved-state provider.
		this.savedStateRegistryController.savedStateRegistry.registerSavedStateProvider("androidx:appcompat", new a_2(this));
		this.addOnContextAvailableListener(new h.h_2(this));
		this.startedCount = INITIAL_FLAG;
		this.pluginClasses = new ArrayList<>();
		// The builder keeps this activity, which initBridge later reads back as setup.activity.
		this.pluginConfig = new Bridge.Builder(this);
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.bridge == null) return ;
		boolean result = false;
		PluginHandle plugin = this.bridge.getPluginWithRequestCode(requestCode);
		if (plugin != null && plugin.instance != null) {
			// A call restored by initBridge after recreation is handed to the plugin first, so the
			// result can still reach it.
			if (plugin.instance.getSavedCall() == null && this.bridge.pluginCallForLastActivity != null) plugin.instance.saveCall(this.bridge.pluginCallForLastActivity);
			plugin.instance.handleOnActivityResult(requestCode, resultCode, data);
			this.bridge.pluginCallForLastActivity = null;
			result = true;
		} else {
			Logger.debug("Unable to find a Capacitor plugin to handle requestCode, trying Cordova plugins " + requestCode);
			// Cordova plugins are tried only when no Capacitor plugin owns the request code; super
			// runs only if neither handles it.
			result = this.bridge.cordovaInterface.onActivityResult(requestCode, resultCode, data);
		}
		if (result == false) super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.bridge == null) return ;
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnConfigurationChanged(newConfig);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Added before initBridge, so this class comes ahead of the asset-loaded plugins in the
		// bridge's list.
		this.pluginConfig.plugins.add(GallaRixPlugin.class);
		// initBridge calls super.onCreate itself; if the bridge layout fails to inflate, it shows
		// no_webview and leaves bridge null.
		this.initBridge(savedInstanceState);
		if (this.bridge != null) {
			this.bridgeLifecycleListener = new WebViewLoadListener(1, this);
			this.bridge.webViewListeners.add(this.bridgeLifecycleListener);
			WebView webView = this.bridge.webView;
			// Any earlier task is cancelled first, so at most one timeout is pending.
			this.cancelBridgeTimeout();
			if (this.bridge != null && webView != null) {
				BridgeTimeoutTask timeoutTask = this.bridgeTimeoutTask = new BridgeTimeoutTask(9, this, webView);
				// Runs 6000 ms later on the main thread unless cancelBridgeTimeout or onDestroy
				// removes it first.
				this.mainHandler.postDelayed(timeoutTask, 6000L);
			}
		}

		// Notification channels exist from API 26 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			if (manager != null) {
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				AudioAttributes audio = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
				NotificationChannel channel = NotificationChannels.createMessagesChannel();
				NotificationChannels.describeMessagesChannel(channel);
				// Three of the channels are given the default notification sound with
				// notification-usage audio attributes; the silent one instead goes through the
				// sound- and vibration-disabling helpers.
				channel.setSound(alert, audio);
				NotificationChannels.keepPrivateOnLockScreen(channel);
				NotificationChannel channel1 = NotificationChannels.createRemindersChannel();
				NotificationChannels.describeRemindersChannel(channel1);
				channel1.setSound(alert, audio);
				NotificationChannels.keepPrivateOnLockScreen(channel1);
				NotificationChannel channel2 = NotificationChannels.createUrgentChannel();
				NotificationChannels.describeUrgentChannel(channel2);
				NotificationChannels.enableVibration(channel2);
				NotificationChannels.keepPrivateOnLockScreen(channel2);
				NotificationChannels.enableLights(channel2);
				channel2.setSound(alert, audio);
				NotificationChannel channel3 = NotificationChannels.createSilentChannel();
				NotificationChannels.describeSilentChannel(channel3);
				NotificationChannels.disableVibration(channel3);
				NotificationChannels.disableSound(channel3);
				NotificationChannels.keepPrivateOnLockScreen(channel3);

				// This runs on every creation; creating a channel whose id already exists does not
				// reset the user's settings for it.
				manager.createNotificationChannel(channel);
				manager.createNotificationChannel(channel1);
				manager.createNotificationChannel(channel2);
				manager.createNotificationChannel(channel3);
			}
		}

		// By now initBridge has already passed this same intent through onNewIntent. The repeat
		// call therefore hits the identity check in isTrustedReminderIntent instead of consuming a
		// second nonce.
		this.handleReminderIntent(this.getIntent());
	}

	@Override
	public final void onDestroy() {
		// Removes the pending timeout task and everything else posted to the main handler before
		// teardown.
		this.mainHandler.removeCallbacksAndMessages(null);
		if (this.bridge != null && this.bridgeLifecycleListener != null) {
			this.bridge.webViewListeners.remove(this.bridgeLifecycleListener);
		}
		// destroyBridge also calls super.onDestroy.
		this.destroyBridge();
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.bridge != null) {
			WebView webView = this.bridge.webView;
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		// Plugins and the Cordova web view see the new intent before it replaces getIntent() and
		// before the reminder check.
		this.dispatchNewIntent(intent);
		this.setIntent(intent);
		this.handleReminderIntent(intent);
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (this.bridge == null) return ;
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnPause();
		}
		if (this.bridge.cordovaWebView != null) {
			// KeepRunning defaults to true. A pending Cordova activity-result callback also keeps
			// the web view running.
			boolean shouldKeepRunning = this.bridge.preferences.getBoolean("KeepRunning", true)
				|| this.bridge.cordovaInterface.getActivityResultCallback() != null;
			this.bridge.cordovaWebView.handlePause(shouldKeepRunning);
		}
		Logger.debug("App paused");
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (this.bridge == null) return ;
		boolean result = false;
		PluginHandle plugin = this.bridge.getPluginWithRequestCode(requestCode);
		if (plugin == null) {
			Logger.debug("Unable to find a Capacitor plugin to handle permission requestCode, trying Cordova plugins " + requestCode);
			try {
				// A JSONException is logged and leaves result false, so super handles the request.
				result = this.bridge.cordovaInterface.handlePermissionResult(requestCode, permissions, grantResults);
			} catch (JSONException e) {
				Logger.debug("Error on Cordova plugin permissions request " + e.getMessage());
			}
		} else if (plugin.pluginAnnotation == null) {
			plugin.instance.handleRequestPermissionsResult(requestCode, permissions, grantResults);
			result = true;
		}
		if (result == false) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		if (this.bridge == null) return ;
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnRestart();
		}
		Logger.debug("App restarted");
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.bridge == null) return ;
		// Marks the app active and sends TRUE through the App plugin's listener; onStop sends
		// FALSE.
		this.bridge.app.isActive = true;
		c2.a_2 stateListener = (c2.a_2)this.bridge.app.statusChangeListener;
		if (stateListener != null) AppPlugin.d(stateListener.a, Boolean.TRUE);
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnResume();
		}
		if (this.bridge.cordovaWebView != null) this.bridge.cordovaWebView.handleResume(this.bridge.preferences.getBoolean("KeepRunning", true));
		Logger.debug("App resumed");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.bridge == null) return ;
		Logger.debug("Saving instance state!");
		// Only a plugin call waiting on another activity is saved, under the four keys that
		// initBridge reads back.
		if (this.bridge.pluginCallForLastActivity != null) {
			String pluginId = this.bridge.pluginCallForLastActivity.pluginId;
			String methodName = this.bridge.pluginCallForLastActivity.methodName;
			PluginHandle plugin = this.bridge.plugins.get(pluginId);
			if (plugin != null) {
				Bundle pluginSaved = plugin.instance.saveInstanceState();
				if (pluginSaved != null) {
					outState.putString("capacitorLastActivityPluginId", pluginId);
					outState.putString("capacitorLastActivityPluginMethod", methodName);
					outState.putString("capacitorLastPluginCallOptions", this.bridge.pluginCallForLastActivity.data.toString());
					outState.putBundle("capacitorLastPluginCallBundle", pluginSaved);
					// Returning here skips the warning; a plugin returning a null bundle saves
					// nothing and logs the warning instead.
					return ;
				}
				Logger.warn("Couldn't save last " + pluginId + "'s Plugin " + methodName + " call");
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		this.startedCount += 1;
		if (this.bridge == null) return ;
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnStart();
		}
		if (this.bridge.cordovaWebView != null) this.bridge.cordovaWebView.handleStart();
		Logger.debug("App started");
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (this.bridge == null) return ;
		// Example: startedCount 1 becomes 0, which marks the app inactive and sends FALSE. A count
		// of 2 becomes 1 and the app stays active. The count is clamped so it never goes negative.
		int max = Math.max(0, this.startedCount - 1);
		this.startedCount = max;
		if (max == 0) {
			this.bridge.app.isActive = false;
			c2.a_2 stateListener = (c2.a_2)this.bridge.app.statusChangeListener;
			if (stateListener != null) AppPlugin.d(stateListener.a, Boolean.FALSE);
		}
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnStop();
		}
		if (this.bridge.cordovaWebView != null) this.bridge.cordovaWebView.handleStop();
		Logger.debug("App stopped");
	}

	/**
	 * Does nothing when no task is pending; otherwise it removes the callback and clears the
	 * field.
	 */
	public final void cancelBridgeTimeout() {
		if (this.bridgeTimeoutTask != null) {
			this.mainHandler.removeCallbacks(this.bridgeTimeoutTask);
			this.bridgeTimeoutTask = null;
		}
	}

	public final void handleReminderIntent( Intent intent )
	{
		// isTrustedReminderIntent runs before the bridge test, so the nonce is consumed and the
		// intent saved as pending even while bridge is null.
		if ( ! this.isTrustedReminderIntent( intent ) || null == this.bridge )
			return;

		PluginHandle service = this.bridge.plugins.get( "GallaRix");
		Plugin plugin;
		if ( null == service || ! (( plugin = service.instance ) instanceof GallaRixPlugin ))
			return;

		// If the plugin returns false, the pending intent is kept for a later call to retry.
		if ( this.pendingReminderIntent != null && 
			((GallaRixPlugin )plugin).handleNotificationIntent( this.pendingReminderIntent ))
			this.pendingReminderIntent = null;
	}

	public final void initBridge(Bundle savedInstanceState) {
		// super.onCreate is called here, so onCreate must not call it again.
		super.onCreate(savedInstanceState);
		this.pluginConfig.instanceState = savedInstanceState;
		ArrayList pluginClasses = this.pluginConfig.plugins;
		this.getApplication().setTheme(R.style.AppTheme_NoActionBar);
		this.setTheme(R.style.AppTheme_NoActionBar);
		try {
			this.setContentView(R.layout.capacitor_bridge_layout_main);
		} catch (Exception ex) {
			this.setContentView(R.layout.no_webview);
			return ;
		}
		PluginManager pluginLoader = new PluginManager(this.getAssets());
		try {
			// On a load error, none of the asset plugins are added and setup continues with the
			// classes already listed.
			Iterator loaded = pluginLoader.loadPluginClasses().iterator();
			while (loaded.hasNext()) pluginClasses.add((Class)loaded.next());
		} catch (PluginLoadException e) {
			Logger.error("Error loading plugins.", e);
		}
		Logger.debug("Starting BridgeActivity");
		// The field's classes are appended after the built-in and asset-loaded ones.
		Iterator registered = this.pluginClasses.iterator();
		while (registered.hasNext()) pluginClasses.add((Class)registered.next());
		ConfigXmlParser options = new ConfigXmlParser();
		Bridge.Builder setup = this.pluginConfig;
		MainActivity activity = (MainActivity)setup.activity;
		options.parse(activity.getApplicationContext());
		CordovaPreferences preferences = options.prefs;
		activity.getIntent().getExtras();
		MockCordovaInterfaceImpl cordovaInterface = new MockCordovaInterfaceImpl(activity);
		Bundle savedState = setup.instanceState;
		// The Cordova interface restores its own state before the web view is initialised with it.
		if (savedState != null) cordovaInterface.restoreInstanceState(savedState);
		WebView webView = (WebView)activity.findViewById(R.id.webview);

		MockCordovaWebViewImpl cordovaWebView = new MockCordovaWebViewImpl(activity.getApplicationContext());
		cordovaWebView.init(cordovaInterface, options.pluginEntries, preferences, webView);
		org.apache.cordova.PluginManager pluginManager = cordovaWebView.getPluginManager();
		cordovaInterface.onCordovaInit(pluginManager);
		final Bridge newBridge = new Bridge((MainActivity)setup.activity, webView, pluginClasses, setup.pluginInstances, cordovaInterface, pluginManager, preferences);
		if (webView instanceof CapacitorWebView) ((CapacitorWebView)webView).setBridge(newBridge);
		newBridge.cordovaWebView = cordovaWebView;
		// The bridge shares the builder's listener list, so listeners added later through either
		// reference are the same list.
		newBridge.webViewListeners = setup.webViewListeners;
		Bundle restoredState = setup.instanceState;
		// Rebuilds the plugin call that onSaveInstanceState persisted, giving it the callback id
		// "-1".
		if (restoredState != null) {
			String pluginId = restoredState.getString("capacitorLastActivityPluginId");
			String methodName = restoredState.getString("capacitorLastActivityPluginMethod");
			String callOptions = restoredState.getString("capacitorLastPluginCallOptions");
			if (pluginId != null) {
				if (callOptions != null) {
					try {
						JSObject callData = new JSObject(callOptions);
						newBridge.pluginCallForLastActivity = new PluginCall(newBridge.msgHandler, pluginId, "-1", methodName, callData);
					} catch (JSONException e) {
						Logger.error("Unable to restore plugin call, unable to parse persisted JSON object", e);
					}
				}
				Bundle pluginBundle = restoredState.getBundle("capacitorLastPluginCallBundle");
				PluginHandle plugin = newBridge.plugins.get(pluginId);
				// Plugin state is restored only when both the bundle and the plugin exist.
				if (pluginBundle != null && (plugin != null)) {
					plugin.instance.restoreState(pluginBundle);
				} else {
					Logger.warn("Unable to restore last plugin call");
				}
			}
		}
		// bridge is assigned only after setup, so callbacks made during setup see null and return
		// early.
		this.bridge = newBridge;
		newBridge.preferences.getBoolean("KeepRunning", true);
		// Runs the launch intent through plugin dispatch and the reminder check now that bridge is
		// set.
		this.onNewIntent(this.getIntent());
	}

	public final void destroyBridge() {
		// super.onDestroy runs first, then each plugin's handleOnDestroy. quitSafely lets messages
		// already due finish and drops later ones.
		super.onDestroy();
		if (this.bridge == null) return ;
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnDestroy();
		}
		this.bridge.handlerThread.quitSafely();
		if (this.bridge.cordovaWebView != null) this.bridge.cordovaWebView.handleDestroy();
		Logger.debug("App destroyed");
	}

	public final void dispatchNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (this.bridge == null) return ;
		Iterator<PluginHandle> iterator = this.bridge.plugins.values().iterator();
		while (iterator.hasNext()) {
			PluginHandle plugin = iterator.next();
			plugin.instance.handleOnNewIntent(intent);
		}
		if (this.bridge.cordovaWebView != null) this.bridge.cordovaWebView.onNewIntent(intent);
	}

	public final boolean isTrustedReminderIntent( Intent intent ) {
		if ( intent == null || 
			! "fi.gallarix.app.OPEN_REMINDER".equals( intent.getAction() ))
			return false;

		// An intent that already passed is accepted again without a second nonce; its nonce extra
		// was already removed.
		if ( intent == this.pendingReminderIntent )
			return true;

		// Initialises the nonce generator.
		SecureRandom random = SecureStateStore.RANDOM;
		if ( "fi.gallarix.app.OPEN_REMINDER".equals( intent.getAction() )) {
			// Example: a nonce issued at t and received at t+200000 ms with the same value is
			// accepted. At t+300001 ms, or with a clock set back so the age is negative, it is
			// rejected. If issuedAt is missing, it defaults to 0, so the age is the current time
			// and the check fails.
			SharedPreferences prefs = getSharedPreferences( "gallarix-trusted-notification", MODE_PRIVATE );
			String expectedNonce = prefs.getString( "nonce", "" );
			long issuedAt = prefs.getLong( "issuedAt", 0L );
			String receivedNonce = intent.getStringExtra( "trustedNotificationNonce" );
			// The nonce is single-use: it is consumed before it is checked.
			prefs.edit().remove( "nonce" ).remove( "issuedAt" ).commit();
			intent.removeExtra( "trustedNotificationNonce" );
			long now = System.currentTimeMillis();
			if ( expectedNonce != null && ! expectedNonce.isEmpty()
				&& receivedNonce != null && ! receivedNonce.isEmpty() ) {
				long age = now - issuedAt;
				// Accepted only within five minutes of being issued.
				if ( age >= 0L && age <= 300000L && expectedNonce.equals( receivedNonce )) {
					this.pendingReminderIntent = intent;
					return true;
				}
			}
		}
		// A rejected intent loses its action, so any later check of the same object fails at the
		// first test.
		intent.setAction( null );
		return false;
	}
}
