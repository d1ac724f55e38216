/*
 * Reports status "acknowledged" through ReminderScheduler for acknowledge-reminder broadcasts, and
 * ignores null intents and every other action.
 */
package fi.gallarix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.offline.ReminderScheduler;

public class ReminderAcknowledgeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent sourceIntent) {
        if (sourceIntent == null || !"fi.gallarix.app.ACTION_ACKNOWLEDGE_REMINDER".equals(sourceIntent.getAction())) {
            return;
        }
        ReminderScheduler.reportStatusFromIntent(context, sourceIntent, "acknowledged");
    }
}
