// Stand-in for AppCompatActivity's context-available listener.
package h;

import androidx.appcompat.app.AppCompatActivity;

public final class h_2 {
    public final AppCompatActivity activity;

    public h_2(AppCompatActivity activity) {
        this.activity = activity;
    }
}
