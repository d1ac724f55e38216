// Stand-in for AndroidX core's NotificationCompat.BigTextStyle.
package v;

public final class m_2 {
    public CharSequence b;
}
