/*
 * The app's stored state outside Dart: reminders kept as a JSON array in preferences and armed as
 * alarms that reach ReminderReceiver, and the home-screen widget's views built from the
 * smart_notes_widget preferences.
 */
package store;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import com.valvimex.smartnotes.ReminderReceiver;

import io.gitlab.valvimex902.cypherleaf.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppStore {

    private static SharedPreferences reminderPrefs(Context context) {
        return context.getSharedPreferences("smart_notes_reminders", Context.MODE_PRIVATE);
    }

    /** The stored reminders, each a JSONObject with noteId, whenMillis, title and body. */
    public static ArrayList loadReminders(Context context) {
        ArrayList reminders = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(reminderPrefs(context).getString("reminders", "[]"));
            for (int i = 0; i < array.length(); i++) {
                reminders.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return reminders;
    }

    public static void saveReminders(Context context, List reminders) {
        reminderPrefs(context).edit().putString("reminders", new JSONArray(reminders).toString()).apply();
    }

    /** The broadcast that fires for the note's reminder; the note id is its request code. */
    private static PendingIntent reminderIntent(Context context, int noteId, String title, String body) {
        Intent intent = new Intent(context, ReminderReceiver.class)
                .putExtra("noteId", noteId)
                .putExtra("title", title)
                .putExtra("body", body);
        return PendingIntent.getBroadcast(context, noteId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Arms the note's alarm, replacing any earlier one for the same note. With store set, the
     * reminder also replaces the note's entry in the stored list.
     */
    public static void scheduleReminder(Context context, int noteId, long whenMillis, String title,
            String body, boolean store) throws JSONException {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        PendingIntent operation = reminderIntent(context, noteId, title, body);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms()) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, whenMillis, operation);
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, whenMillis, operation);
        }
        if (store) {
            ArrayList reminders = withoutNote(loadReminders(context), noteId);
            reminders.add(new JSONObject()
                    .put("noteId", noteId)
                    .put("whenMillis", whenMillis)
                    .put("title", title)
                    .put("body", body));
            saveReminders(context, reminders);
        }
    }

    /** Disarms the note's alarm and drops its stored reminder. */
    public static void cancelReminder(Context context, int noteId) {
        context.getSystemService(AlarmManager.class).cancel(reminderIntent(context, noteId, null, null));
        saveReminders(context, withoutNote(loadReminders(context), noteId));
    }

    private static ArrayList withoutNote(ArrayList reminders, int noteId) {
        Iterator iterator = reminders.iterator();
        while (iterator.hasNext()) {
            if (((JSONObject) iterator.next()).optInt("noteId", -1) == noteId) {
                iterator.remove();
            }
        }
        return reminders;
    }

    /** One line per stored note title; nothing but a locked notice while the widget is locked. */
    public static RemoteViews buildWidgetViews(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("smart_notes_widget", Context.MODE_PRIVATE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notes);
        if (prefs.getBoolean("locked", false)) {
            views.setTextViewText(R.id.widget_notes, context.getString(R.string.widget_locked));
            return views;
        }
        StringBuilder titles = new StringBuilder();
        try {
            JSONArray notes = new JSONArray(prefs.getString("notes", "[]"));
            for (int i = 0; i < notes.length(); i++) {
                String title = notes.getJSONObject(i).optString("title");
                if (title.isEmpty()) {
                    continue;
                }
                if (titles.length() > 0) {
                    titles.append('\n');
                }
                titles.append(title);
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
        views.setTextViewText(R.id.widget_notes,
                titles.length() > 0 ? titles : context.getString(R.string.widget_empty));
        return views;
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
