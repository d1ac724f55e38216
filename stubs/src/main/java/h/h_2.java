// Stand-in for AppCompatActivity's context-available listener.
package h;

public final class h_2 {
    public final i activity;

    public h_2(i activity) {
        this.activity = activity;
    }
}
