// Stand-in for AppCompatActivity's saved-state provider.
package e1;

public final class a_2 {
    public final Object activity;

    public a_2(Object activity) {
        this.activity = activity;
    }
}
