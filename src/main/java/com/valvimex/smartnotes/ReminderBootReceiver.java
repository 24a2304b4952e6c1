/*
 * On boot it recreates the reminder notification channel on API 26 and up and drops reminders
 * whose time has passed. It then stores the remaining list and schedules each of those reminders
 * again through AppStore. Any failure is rethrown unchanged through rethrow.
 */
package com.valvimex.smartnotes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONObject;

import app.platform.NotificationSupport;

import store.AppStore;

/** Restores stored reminders after the device boots. */
public final class ReminderBootReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    try {
      if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) return;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationSupport.prepareChannel();
        NotificationChannel channel = NotificationSupport.createReminderChannel();
        NotificationSupport.configureChannel(channel);
        manager.createNotificationChannel(channel);
      }
      // Keep only reminders that are still in the future and schedule them again.
      ArrayList reminders = AppStore.loadReminders(context);
      ArrayList pending = new ArrayList<>();
      for (Object reminder : reminders) {
        // A reminder due at or before the current time is dropped, and the clock is read again for
        // each item.
        if (((JSONObject) reminder).getLong("whenMillis") > System.currentTimeMillis()) {
          pending.add(reminder);
        }
      }
      // The trimmed list is saved before scheduling starts, so the store no longer holds past
      // reminders even if a later schedule call throws.
      AppStore.saveReminders(context, pending);
      for (Object item : pending) {
        JSONObject reminder = (JSONObject) item;
        long whenMillis = reminder.getLong("whenMillis");
        int noteId = reminder.getInt("noteId");
        AppStore.scheduleReminder(
            context,
            noteId,
            whenMillis,
            reminder.getString("title"),
            reminder.getString("body"),
            false);
      }
    } catch (Throwable error) {
      // Writing throw before the call tells the compiler the catch never completes normally, and
      // checked exceptions such as JSONException pass through without a wrapper.
      throw rethrow(error);
    }
  }

  /** Rethrows any throwable, checked or not, without wrapping it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
