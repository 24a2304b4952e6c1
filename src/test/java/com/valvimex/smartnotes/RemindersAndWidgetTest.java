/*
 * Drives reminders and the widget through the features channel. It then checks the stored JSON
 * list, the alarms held by the shadow AlarmManager, the notifications posted when alarms fire, the
 * boot re-arming, and the text the widget provider sets. fireAll stands in for time passing by
 * sending every scheduled alarm's PendingIntent.
 */
package com.valvimex.smartnotes;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import io.gitlab.valvimex902.cypherleaf.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import store.AppStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersAndWidgetTest {
    static final String FEATURES = "smart_notes/android_features";
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and alarm
     * shadow.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

    void schedule(int noteId, long whenMillis) throws Exception {
        // No body is passed, and the fired notification then shows empty text.
        Calls.call(activity, FEATURES, "scheduleReminder", Map.of("noteId", noteId, "whenMillis", whenMillis, "title", "T" + noteId));
    }

    void fireAll() throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Sending each alarm's PendingIntent stands in for the alarm going off. Idling then
            // delivers the broadcasts to the receiver.
            alarm.operation.send();
        }
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void dueReminderPostsANotificationThatOpensTheNote() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long when = System.currentTimeMillis() + 60000;
        schedule(1, when);
        // Rescheduling note 1 replaces both its alarm and its stored entry, since the alarm's
        // request code is the note id. After note 2 is cancelled, one alarm remains, at when + 5.
        schedule(1, when + 5);
        schedule(2, when);
        Calls.call(activity, FEATURES, "cancelReminder", Map.of("noteId", 2));
        assertEquals(1, AppStore.loadReminders(activity).size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(when + 5, alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        fireAll();
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        Notification notification = posted.get(0);
        assertEquals("T1", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_stat_reminder, notification.getSmallIcon().getResId());
        // The saved tap intent carries the OPEN_NOTE action and the note id as note_id, the same
        // extra a launch intent uses.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.example.smartnotes.OPEN_NOTE", tap.getAction());
        assertEquals(1, tap.getIntExtra("note_id", -1));
        // A fired reminder is removed from storage and leaves no alarm behind.
        assertTrue(AppStore.loadReminders(activity).isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void withoutPermissionTheReminderIsOnlyCancelled() throws Exception {
        assertEquals(Arrays.asList("success", false), Calls.call(activity, FEATURES, "hasNotificationPermission", null).reply);
        Calls asked = Calls.call(activity, FEATURES, "requestNotificationPermission", null);
        var request = shadowOf(activity).getLastRequestedPermission();
        // -1 is the denied grant result, so the request is answered success false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertEquals(Arrays.asList("success", false), asked.reply);

        schedule(3, System.currentTimeMillis() + 1000);
        fireAll();
        // Without the permission the alarm still fires. It only drops the stored reminder, and
        // nothing is posted.
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertTrue(AppStore.loadReminders(activity).isEmpty());
    }

    @Test
    public void bootKeepsAndReschedulesOnlyFutureReminders() throws Exception {
        // One reminder is already due and one lies a minute ahead. Cancelling every alarm first
        // mimics what a restart does before the boot broadcast.
        schedule(4, System.currentTimeMillis() - 1000);
        schedule(5, System.currentTimeMillis() + 60000);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            activity.getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        new ReminderBootReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List reminders = AppStore.loadReminders(activity);
        // Boot drops the past reminder and re-arms only note 5.
        assertEquals(1, reminders.size());
        assertEquals(5, ((JSONObject) reminders.get(0)).getInt("noteId"));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void widgetShowsTitlesUnlessLocked() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        int id = shadowOf(manager).createWidget(SmartNotesWidgetProvider.class, R.layout.widget_notes);
        Calls.call(activity, FEATURES, "updateWidget", Map.of("notes", List.of(
                Map.of("id", 3, "title", "Groceries", "pinned", true, "body", "x"), Map.of("id", 5), Map.of("id", 4, "title", "Ideas"))));
        // Note 5 has no title, so it is left out of the widget text.
        assertEquals("Groceries\nIdeas", ((TextView) shadowOf(manager).getViewFor(id)).getText().toString());
        // The stored JSON keeps id, title and pinned for each note but drops body.
        assertEquals("[{\"id\":3,\"title\":\"Groceries\",\"pinned\":true},{\"id\":5},{\"id\":4,\"title\":\"Ideas\"}]",
                activity.getSharedPreferences("smart_notes_widget", 0).getString("notes", null));

        Calls.call(activity, FEATURES, "setWidgetLocked", Map.of("locked", true));
        assertEquals("Notes are locked", ((TextView) shadowOf(manager).getViewFor(id)).getText().toString());
        // An empty map unlocks the widget, and a null notes argument stores an empty array.
        Calls.call(activity, FEATURES, "setWidgetLocked", Map.of());
        Calls.call(activity, FEATURES, "updateWidget", null);
        assertEquals("[]", activity.getSharedPreferences("smart_notes_widget", 0).getString("notes", null));
        int second = shadowOf(manager).createWidget(SmartNotesWidgetProvider.class, R.layout.widget_notes);
        // A widget placed afterwards is built from the stored state and shows the empty notice.
        assertEquals("No notes", ((TextView) shadowOf(manager).getViewFor(second)).getText().toString());
    }
}
