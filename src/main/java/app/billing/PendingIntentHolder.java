/*
 * Pairs an Intent with its own new TaskCompletionSource, one per holder, both exposed as final
 * fields.
 */
package app.billing;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class PendingIntentHolder {
  public final Intent intent;
  public final TaskCompletionSource pending = new TaskCompletionSource();

  public PendingIntentHolder(Intent intent) {
    this.intent = intent;
  }
}
