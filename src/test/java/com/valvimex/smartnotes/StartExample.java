/*
 * The start command (see README): launches MainActivity under Robolectric with the intent given by
 * -Daction, -Dtype and -Dextras (name=value,...; whole numbers are put as ints), then plays the
 * engine side of the channels from -Dcalls, a JSON-lines file. A line is either a channel call
 * {"channel", "method", "arguments"}, or a step: {"intent": {action, type, extras}},
 * {"pick": "name" | null} (answers the open picker from the -Ddocuments folder; null cancels),
 * {"permission": true | false}, {"boot": true}, {"advanceMillis": n},
 * {"notifications": true}, {"widget": true | "placed"} (placed: a new widget id, through onUpdate),
 * {"window": true}. An argument "now+n" or "now-n" is the clock
 * plus or minus n milliseconds; advanceMillis fires the alarms due within that time, and boot
 * clears alarms as a restart does. Replies and launchAction calls are printed.
 */
package com.valvimex.smartnotes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.TextView;

import device.FolderDocumentsProvider;

import io.gitlab.valvimex902.cypherleaf.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a single Robolectric test. All input comes from system properties read inside start, and
 * output goes to standard out instead of assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    MainActivity activity;
    /**
     * Stays -1 until start places the first widget. A widget step with placed replaces it, so
     * later widget steps read the newest widget.
     */
    int widgetId = -1;

    /**
     * A missing or empty type or extras value is skipped. Each pair is split at its first equals
     * sign only, so note_id=7,title=a=b puts the int 7 and the string a=b. A value of digits with
     * an optional minus becomes an int, so one too long for int throws in parseInt.
     */
    static Intent intentOf(String action, String type, String extras) {
        Intent intent = new Intent(action);
        if (type != null && !type.isEmpty()) intent.setType(type);
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    /**
     * Turns parsed JSON into the Maps and Lists the channel expects, recursing through objects and
     * arrays and keeping key order. now+60000 becomes the current time plus 60000 ms; substring(3)
     * keeps the sign, which parseLong accepts. JSONObject.NULL becomes null, and other values pass
     * through unchanged.
     */
    static Object plain(Object json) {
        if (json instanceof JSONObject) {
            Map map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).opt(i)));
            return list;
        }
        if (json instanceof String && ((String) json).matches("now[+-]\\d+")) {
            return System.currentTimeMillis() + Long.parseLong(((String) json).substring(3));
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * A byte[] reply, such as a rendered PDF page, is saved to target/page.png and summarised by
     * its length and decoded size. Files.write needs the target folder to exist already. Any other
     * value prints through String.valueOf, so null shows as null.
     */
    static String show(Object value) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            try {
                Files.write(new File("target/page.png").toPath(), bytes);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return "PNG " + bytes.length + " bytes, " + image.getWidth() + "x" + image.getHeight() + ", saved as target/page.png";
        }
        return String.valueOf(value);
    }

    /**
     * Runs after setup and after every step. It waits on an empty ioExecutor task and drains the
     * main looper so replies and broadcasts land. It then prints each call sent to the engine and
     * clears the list, so no call is printed twice.
     */
    void idle() throws Exception {
        activity.ioExecutor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        List<Object[]> sent = activity.engine.executor.messenger.toEngine;
        for (Object[] call : sent) System.out.println("to engine " + call[0] + " " + call[1] + " " + call[2]);
        sent.clear();
    }

    @Test
    public void start() throws Exception {
        // The served root defaults to the working folder when -Ddocuments is absent. pick creates
        // new documents under the same documents.root property.
        System.setProperty("documents.root", System.getProperty("documents", "."));
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        // Registered before the activity starts, with the grant settings that let picked uris be
        // persisted.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);

        // Without -Daction the activity starts with ACTION_MAIN.
        activity = Robolectric.buildActivity(MainActivity.class,
                intentOf(System.getProperty("action", Intent.ACTION_MAIN), System.getProperty("type"),
                        System.getProperty("extras"))).setup().get();
        // Reports the two start-up effects: the reminder channel exists and the share_plus cache
        // is cleared.
        System.out.println("notification channel note_reminders "
                + (activity.getSystemService(NotificationManager.class).getNotificationChannel("note_reminders") != null ? "created" : "missing")
                + "; cache/share_plus " + (new File(activity.getCacheDir(), "share_plus").exists() ? "kept" : "cleared"));
        AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
        // A widget is placed up front, so widget steps have a view to read even before any
        // updateWidget call.
        widgetId = shadowOf(widgets).createWidget(SmartNotesWidgetProvider.class, R.layout.widget_notes);
        idle();
        String calls = System.getProperty("calls");
        // With no -Dcalls file the run ends after start-up.
        if (calls == null) return;
        for (String line : Files.readAllLines(new File(calls).toPath())) {
            if (line.isBlank()) continue;
            JSONObject step = new JSONObject(line);
            System.out.println("> " + line);
            // Keys are tested in a fixed order, so a line with several keys runs only the first
            // match among channel, intent, pick, permission, boot, advanceMillis, notifications,
            // window and widget. A line with none of them is only echoed and idled.
            if (step.has("channel")) {
                String method = step.getString("method");
                // The reply is printed when it arrives, which may be during the idle after the
                // step.
                activity.engine.executor.messenger.send(step.getString("channel"), method,
                        plain(step.opt("arguments")), new app.channel.MethodResult() {
                            public void success(Object result) { System.out.println(method + " -> success " + show(result)); }
                            public void error(String code, String message, Object details) { System.out.println(method + " -> error " + code + ": " + message); }
                            public void notImplemented() { System.out.println(method + " -> not implemented"); }
                        });
            } else if (step.has("intent")) {
                JSONObject i = step.getJSONObject("intent");
                // optString gives empty text for a missing type or extras, and intentOf skips
                // empty values.
                activity.onNewIntent(intentOf(i.getString("action"), i.optString("type"), i.optString("extras")));
            } else if (step.has("pick")) {
                // Idles at once, so the picker's reply is printed before the grants the pick
                // persisted.
                pick(step.isNull("pick") ? null : step.getString("pick"));
                idle();
                for (android.content.UriPermission grant : activity.getContentResolver().getPersistedUriPermissions()) {
                    System.out.println("persisted grant " + grant.getUri());
                }
            } else if (step.has("permission")) {
                var request = shadowOf(activity).getLastRequestedPermission();
                boolean granted = step.getBoolean("permission");
                // The shadow's grant state is set to match the answer. Later permission checks
                // then agree with the result code, 0 or -1, sent to the activity.
                if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                else shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[] {granted ? 0 : -1});
            } else if (step.has("boot")) {
                // A restart clears every alarm before BOOT_COMPLETED arrives.
                AlarmManager alarms = activity.getSystemService(AlarmManager.class);
                // Iterates over a copy because cancel removes entries from the shadow's list.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) alarms.cancel(alarm.operation);
                // Limited to the app's package; the idle after this step delivers it.
                activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
            } else if (step.has("advanceMillis")) {
                // The clock is not moved. Alarms due within now plus the given time fire at once,
                // and a later now+n argument still counts from the real clock. An alarm at
                // now+1000 fires for advanceMillis 1000 but not for 500.
                long advanced = step.getLong("advanceMillis");
                ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
                // A copy is iterated because firing may cancel alarms and change the list.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + advanced) {
                        System.out.println("alarm fires for note " + shadowOf(alarm.operation).getSavedIntent().getIntExtra("noteId", -1));
                        alarm.operation.send();
                    }
                }
            } else if (step.has("notifications")) {
                for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                    System.out.println("notification title=" + n.extras.getString(Notification.EXTRA_TITLE)
                            + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                            + " icon=" + activity.getResources().getResourceEntryName(n.getSmallIcon().getResId())
                            + " tap=" + tap.getAction() + " note_id=" + tap.getIntExtra("note_id", -1));
                }
                // Also lists the stored reminders and each alarm's remaining time in ms, which is
                // negative once the alarm is past.
                System.out.println("stored reminders " + store.AppStore.loadReminders(activity));
                for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                    System.out.println("alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) + " ms for note " + shadowOf(alarm.operation).getSavedIntent().getIntExtra("noteId", -1));
                }
            } else if (step.has("window")) {
                // 8192 is FLAG_SECURE on the window's attributes.
                System.out.println("FLAG_SECURE " + ((activity.getWindow().getAttributes().flags & 8192) != 0 ? "on" : "off"));
            } else if (step.has("widget")) {
                // placed creates a new widget and reads that one. Any other value reads the
                // current widget.
                if ("placed".equals(step.get("widget"))) widgetId = shadowOf(widgets).createWidget(SmartNotesWidgetProvider.class, R.layout.widget_notes);
                TextView text = (TextView) shadowOf(widgets).getViewFor(widgetId);
                // Line breaks between titles are shown as | so the text fits on one output line.
                System.out.println("widget shows: " + text.getText().toString().replace("\n", " | "));
            }
            // Each step ends with idle, so its replies, broadcasts and engine calls print under
            // its echoed line.
            idle();
        }
    }

    /** Answers the last started picker with the named document of the folder, or cancels it. */
    void pick(String name) {
        // Consumes one started request, so the same picker is not answered twice.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (name == null) {
            // RESULT_CANCELED with no data, which the flows answer with a null or false value.
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
            return;
        }
        Uri uri;
        // The folder picker gets a tree uri; the open and create pickers get a document uri.
        if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(request.getAction())) {
            uri = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.idOf(name));
        } else {
            if (Intent.ACTION_CREATE_DOCUMENT.equals(request.getAction())) {
                try {
                    // The create picker names a document that may not exist yet, so an empty file
                    // is made in the served folder for the id to point at. An existing file is
                    // left as it is, and the save then overwrites it.
                    new File(System.getProperty("documents.root"), name).createNewFile();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
            uri = DocumentsContract.buildDocumentUri(FolderDocumentsProvider.AUTHORITY, FolderDocumentsProvider.idOf(name));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
