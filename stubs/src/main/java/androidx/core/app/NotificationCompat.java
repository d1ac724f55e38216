// Stand-in for AndroidX core's NotificationCompat: its Builder builds a platform Notification, with its Action and
// BigTextStyle.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static final class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        public final Context mContext;
        public final String mChannelId;
        public final Notification mNotification = new Notification();
        public final ArrayList<Action> mActions = new ArrayList<>();
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;
        public int mPriority;
        public String mCategory;
        public int mVisibility;
        public Notification mPublicVersion;
        private int defaults;
        private int flags;
        private BigTextStyle mStyle;

        public Builder(Context context, String channelId) {
            this.mContext = context;
            this.mChannelId = channelId;
        }

        public static CharSequence limitCharSequenceLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            return text;
        }

        public void setDefaults(int defaults) {
            this.defaults = defaults;
        }

        public void setFlag(int flag, boolean set) {
            flags = set ? flags | flag : flags & ~flag;
        }

        public void setStyle(BigTextStyle style) {
            this.mStyle = style;
        }

        /**
         * Passes on only the fields this stub keeps: content, intent, priority, category,
         * visibility, public version, defaults, three flags, actions and big text. AndroidX's
         * builder also passes on when, sound, progress, extras and more.
         */
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(mContext, mChannelId)
                    .setSmallIcon(mNotification.icon)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setContentIntent(mContentIntent)
                    .setPriority(mPriority)
                    .setCategory(mCategory)
                    .setVisibility(mVisibility)
                    .setPublicVersion(mPublicVersion)
                    .setDefaults(defaults)
                    .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
            for (Action action : mActions) {
                builder.addAction(new Notification.Action.Builder(Icon.createWithResource(mContext, action.icon), action.title, action.actionIntent).build());
            }
            if (mStyle != null) builder.setStyle(new Notification.BigTextStyle().bigText(mStyle.mBigText));
            return builder.build();
        }
    }

    public static final class Action {
        public final int icon;
        public final CharSequence title;
        public final PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.actionIntent = intent;
        }
    }

    public static final class BigTextStyle {
        public CharSequence mBigText;
    }
}
