// Stand-in for Google Play services Tasks' OnFailureListener (only the members this app's copied code uses).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
