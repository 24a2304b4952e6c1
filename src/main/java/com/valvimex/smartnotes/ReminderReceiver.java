/*
 * Handles a due reminder by posting a notification whose tap reopens MainActivity with the
 * OPEN_NOTE action for that note, then calls AppStore.cancelReminder for the note. On API 33 and
 * up without POST_NOTIFICATIONS granted, it makes only the cancel call.
 */
package com.valvimex.smartnotes;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import io.gitlab.valvimex902.cypherleaf.R;

import app.platform.NotificationSupport;

import plugins.PluginSupport;

import store.AppStore;

/** Shows the notification for a due reminder. */
public final class ReminderReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    // Without notification permission the reminder is dropped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        && PluginSupport.checkPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) {
      AppStore.cancelReminder(context, intent.getIntExtra("noteId", -1));
      return;
    }
    // A missing extra gives -1, which then serves as request code and notification id, and
    // parseLaunchIntent turns it into a null noteId.
    int noteId = intent.getIntExtra("noteId", -1);
    Intent open = new Intent(context, MainActivity.class);
    open.setAction("com.example.smartnotes.OPEN_NOTE");
    open.putExtra("note_id", noteId);
    // NEW_TASK is needed because a receiver's context is not an activity.
    open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Using the note id as request code keeps one pending intent per note, and UPDATE_CURRENT
    // refreshes its extras when the same note fires again.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(
            context,
            noteId,
            open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification notification =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationSupport.newReminderBuilder(context)
                : new Notification.Builder(context))
            .setSmallIcon(R.drawable.ic_stat_reminder)
            .setContentTitle(intent.getStringExtra("title") != null ? intent.getStringExtra("title") : "CypherLeaf reminder")
            .setContentText(intent.getStringExtra("body") != null ? intent.getStringExtra("body") : "")
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build();
    // Posting under the note id replaces any earlier notification for the same note.
    context.getSystemService(NotificationManager.class).notify(noteId, notification);
    AppStore.cancelReminder(context, noteId);
  }
}
