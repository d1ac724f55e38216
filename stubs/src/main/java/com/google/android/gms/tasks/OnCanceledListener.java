// Stand-in for Google Play services Tasks' OnCanceledListener (only the members this app's copied code uses).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
