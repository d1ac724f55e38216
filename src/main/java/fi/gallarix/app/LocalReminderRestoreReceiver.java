/*
 * Re-registers stored local reminders when its broadcast arrives. It reads the saved schedule from
 * SecureStateStore and passes it to ReminderScheduler, holding ReminderScheduler.LOCK for both
 * steps. Any failure is reduced to one generic warning.
 */
package fi.gallarix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import app.offline.ReminderScheduler;
import app.offline.SecureStateStore;

public final class LocalReminderRestoreReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Restores the stored reminder schedule under the scheduler lock.
            synchronized (ReminderScheduler.LOCK) {
                SecureStateStore store = new SecureStateStore(context);
                JSONObject schedules = store.readReminderSchedule();
                // When the store returns null, scheduling is skipped without raising an error.
                if (schedules != null) ReminderScheduler.scheduleReminders(context, schedules);
            }
        } catch (Exception error) {
            // No reminder details are logged.
            Log.w("GallaRix", "Local reminder restore needs foreground reconciliation");
        }
    }
}
