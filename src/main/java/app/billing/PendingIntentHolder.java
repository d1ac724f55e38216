package app.billing;

import android.content.Intent;

/**
 * Pairs an intent with its own new result slot; holders never share a slot.
 */
public final class PendingIntentHolder {
  public final Intent intent;
  public final tasks.ResultSlot pending = new tasks.ResultSlot();

  public PendingIntentHolder(Intent intent) {
    this.intent = intent;
  }
}
