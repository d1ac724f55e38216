// Stand-in for Google Play services Tasks' OnSuccessListener (only the members this app's copied code uses).
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
