/*
 * Shows one local reminder when its broadcast arrives, passing the intent's occurrence id to
 * ReminderScheduler and reducing any failure to a single generic warning.
 */
package fi.gallarix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.offline.ReminderScheduler;

public final class LocalReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Passed on as-is, so it is null when the extra is absent.
            String occurrenceId = intent.getStringExtra("occurrenceId");
            ReminderScheduler.showReminder(context, occurrenceId);
        } catch (Exception error) {
            // No occurrence, API, or state detail is logged.
            Log.w("GallaRix", "Local reminder could not be displayed");
        }
    }
}
