// Stand-in for AndroidX core's NotificationCompat.Builder: builds a platform Notification.
package v;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

public final class o_2 {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification u = new Notification();
    public final ArrayList<i> b = new ArrayList<>();
    public CharSequence e;
    public CharSequence f_2;
    public PendingIntent g;
    public int j;
    public String n;
    public int q;
    public Notification r;
    private int defaults;
    private int flags;
    private m_2 style;

    public o_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        return text;
    }

    public void c(int defaults) {
        this.defaults = defaults;
    }

    public void d(int flag, boolean set) {
        flags = set ? flags | flag : flags & ~flag;
    }

    public void f(m_2 style) {
        this.style = style;
    }

    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(u.icon)
                .setContentTitle(e)
                .setContentText(f_2)
                .setContentIntent(g)
                .setPriority(j)
                .setCategory(n)
                .setVisibility(q)
                .setPublicVersion(r)
                .setDefaults(defaults)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        for (i action : b) {
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context, action.icon), action.title, action.intent).build());
        }
        if (style != null) builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        return builder.build();
    }
}
