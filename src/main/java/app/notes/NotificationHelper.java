/*
 * Static helpers for reminder notifications and a few single Android calls: marking a view
 * important for autofill and getting the sRGB color space. The builder and the channel share the
 * id "note_reminders", so notifications built here go to the channel created here once it is
 * registered.
 */
package app.notes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.ColorSpace;

import android.view.View;

public abstract class NotificationHelper {
    public static void makeImportantForAutofill(View autofillTrigger) {
        autofillTrigger.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /**
     * The channel id must stay equal to createReminderChannel's. On API 26+ a notification posted
     * to an unregistered channel is not shown.
     */
    public static Notification.Builder createReminderBuilder(Context context) {
        return new Notification.Builder(context, "note_reminders");
    }

    /**
     * Building the channel does not register it. It takes effect only once passed to
     * NotificationManager.createNotificationChannel, and it shows at default importance.
     */
    public static NotificationChannel createReminderChannel() {
        return new NotificationChannel(
                "note_reminders",
                "Note reminders",
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setChannelDescription(NotificationChannel reminderChannel) {
        reminderChannel.setDescription("Reminders scheduled from CypherLeaf");
    }

    public static void noop() {
        // Intentionally empty.
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
