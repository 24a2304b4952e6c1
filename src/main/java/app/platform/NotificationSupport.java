/*
 * Groups static helpers for the reminder notification channel and builder, plus color-space and
 * autofill calls on the platform.
 */
package app.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.ColorSpace;

import android.view.View;

/* Static helpers for reminder notifications and other platform calls. */
public abstract class NotificationSupport {
    public static Notification.Builder newReminderBuilder(Context ctx) {
        // The channel id must match the one used in createReminderChannel, or notifications built
        // here have no channel.
        return new Notification.Builder(ctx, "note_reminders");
    }

    public static NotificationChannel createReminderChannel() {
        return new NotificationChannel("note_reminders", "Note reminders", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void setAutofillImportant(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("Reminders scheduled from CypherLeaf");
    }

    public static void prepareChannel() {
    }
}
