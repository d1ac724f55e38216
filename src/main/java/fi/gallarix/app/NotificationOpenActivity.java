/*
 * Receives the notification's open intent and relaunches MainActivity with a newly issued nonce.
 * Any action other than OPEN_REMINDER just finishes. The nonce is stored with its issue time, then
 * sent along with those reminder and routing strings that are present on the source intent.
 */
package fi.gallarix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.offline.SecureStateStore;

public class NotificationOpenActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent source = getIntent();
        if (source == null || !"fi.gallarix.app.OPEN_REMINDER".equals(source.getAction())) {
            finish(); return;
        }
        final Intent launch = new Intent(this, MainActivity.class)
            .setAction("fi.gallarix.app.OPEN_REMINDER")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final byte[] nonceBytes = new byte[32];
        SecureStateStore.RANDOM.nextBytes(nonceBytes);
        final StringBuilder nonce = new StringBuilder(64);
        // b & 255 maps the signed byte into 0..255, so each byte gives exactly two hex digits: -1
        // becomes ff, and 32 bytes give 64 characters.
        for (byte b : nonceBytes) nonce.append(String.format("%02x", b & 255));
        getSharedPreferences("gallarix-trusted-notification", MODE_PRIVATE).edit()
            .putString("nonce", nonce.toString()).putLong("issuedAt", System.currentTimeMillis()).commit();
        launch.putExtra("trustedNotificationNonce", nonce.toString());
        final String reminderId = source.getStringExtra("reminderId");
        // Only extras present on the source are copied. Absent ones are left off rather than set
        // to null.
        if (reminderId != null) launch.putExtra("reminderId", reminderId);
        final String route = source.getStringExtra("route");
        if (route != null) launch.putExtra("route", route);
        final String owner = source.getStringExtra("ownerUserId");
        if (owner != null) launch.putExtra("ownerUserId", owner);
        final String target = source.getStringExtra("targetUserId");
        if (target != null) launch.putExtra("targetUserId", target);
        final String device = source.getStringExtra("deviceId");
        if (device != null) launch.putExtra("deviceId", device);
        final String delivery = source.getStringExtra("deliveryToken");
        if (delivery != null) launch.putExtra("deliveryToken", delivery);
        final String status = source.getStringExtra("statusUrl");
        if (status != null) launch.putExtra("statusUrl", status);
        startActivity(launch);
        // Finishing right away keeps this activity out of the back stack.
        finish();
    }
}
