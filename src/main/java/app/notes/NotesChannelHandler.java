/*
 * Bridges named method calls and activity results for MainActivity. p(call, result) handles a
 * request. Requests that need a picker or permission dialog store their pending result (and any
 * contents or size limit) in activity fields, then launch it. a(Object) is later called with the
 * outcome and consumes the field matching its mode, clears it and replies once. Other requests run
 * at once: toggling the secure window flag, saving a notes snapshot for the home screen widget and
 * refreshing it, and scheduling or cancelling reminders. Mode selects which result a takes and
 * which requests p serves.
 */
package app.notes;

import a3.m_2;
import a3.p_2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.support.NotesSupport;

import com.valvimex.smartnotes.MainActivity;
import com.valvimex.smartnotes.SmartNotesWidgetProvider;

import d.e_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import k3.h_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p1.e0_2;

import q2.k_2;

import r2.j_2;

public final class NotesChannelHandler implements d.c_2, j_2 {
    public final MainActivity activity;
    public final int mode;




    public NotesChannelHandler(MainActivity activity,int mode) {
        this.mode=mode;
      this.activity = activity;
    }


    @Override
    public void a(Object uriobj) {
        // Mode 0 handles a picked backup URI, 1 a save URI, 2 a picked attachment URI, and any
        // other value a notification permission Boolean.
        if(mode==0)
        {
            Uri uri= (Uri) uriobj;
            k_2 result = activity.backupPickResult;
            // A null pending result means nothing is outstanding, so a stray callback is ignored.
            // The field is cleared before replying so a new pick can start.
            if (result == null) return;
            activity.backupPickResult = null;
            // A null URI means no file was chosen, which resolves with null rather than an error.
            if (uri == null) {
                result.d(null);
                return;
            }
            BufferedReader reader;
            String contents;
            try {
                InputStream stream = activity.getContentResolver().openInputStream(uri);
                if (stream == null) throw new IllegalArgumentException("Could not open the selected file");
                // Decodes the stream as text using q3.a_2.a as the charset, reading 8192 chars at
                // a time.
                reader = new BufferedReader(new InputStreamReader(stream, q3.a_2.a), 8192);
                try {
                    StringWriter buffer = new StringWriter();
                    char[] chars = new char[8192];
                    int count = reader.read(chars);
                    // read returns -1 at end of stream, which ends the loop.
                    while (count >= 0) {
                        buffer.write(chars, 0, count);
                        count = reader.read(chars);
                    }
                    contents = buffer.toString();
                } catch (Throwable readError) {
                    // Passes the reader and the error to h0.j_2.u, then rethrows so the outer
                    // catch reports read_failed.
                    h0.j_2.u(reader, readError);
                    throw readError;
                }
                reader.close();
                String name = activity.getDisplayName(uri);
                // The reply is built by p_2.g0 from two pairs: the display name and the full text.
                z2.b_2[] arguments = new z2.b_2[] {
                        new z2.b_2("name", name),
                        new z2.b_2("contents", contents),
                };
                result.d(p_2.g0(arguments));
            } catch (Exception error) {
                // Any failure reports read_failed with no details, including a null stream or an
                // error from the display-name lookup.
                result.a("read_failed", "Could not read the selected backup", null);
            }
        }
        else if(mode==1)
        {
            Uri uri= (Uri) uriobj;
            k_2 result = activity.backupSaveResult;
            if (result == null) return;
            // Contents and result are taken and both fields cleared before writing, so the pending
            // save is consumed even if the write fails.
            String contents = activity.backupSaveContents;
            activity.backupSaveResult = null;
            activity.backupSaveContents = null;
            if (uri == null) {
                // No destination chosen resolves false.
                result.d(false);
                return;
            }
            try {
                OutputStream stream = activity.getContentResolver()
                        .openOutputStream(uri, "wt");
                if (stream == null) throw new IllegalArgumentException("Could not create the selected file");
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, q3.a_2.a), 8192);
                try {
                    if (contents == null) contents = "";
                    writer.write(contents);
                } catch (Throwable writeError) {
                    h0.j_2.u(writer, writeError);
                    throw writeError;
                }
                // true is sent only after close, which flushes the buffered writer.
                writer.close();
                result.d(true);
            } catch (Exception error) {
                result.a("write_failed", "Could not save the backup", null);
            }
        }
        else if(mode==2)
        {
            Uri uri= (Uri) uriobj;
            k_2 result = activity.attachmentPickResult;
            if (result == null) return;
            activity.attachmentPickResult = null;
            if (uri == null) {
                result.d(null);
                return;
            }
            try {
                // The size limit stored by the pickAttachment request is passed in.
                // AttachmentTooLargeException keeps its own message under too_large; any other
                // failure is copy_failed.
                result.d(activity.copyAttachment(uri, activity.attachmentMaxBytes));
            } catch (AttachmentTooLargeException tooLarge) {
                result.a("too_large", tooLarge.getMessage(), null);
            } catch (Exception error) {
                result.a("copy_failed", "Could not copy the selected attachment", null);
            }
        }

        else
        {
            // The field is cleared even when no request was pending.
            Boolean granted= (Boolean) uriobj;
            k_2 result = activity.notificationPermissionResult;
            if (result != null) {
                result.d(granted);
            }
            activity.notificationPermissionResult = null;
        }
    }



    @Override
    public void p(e0_2 call, k_2 result) {
        // Mode 4 serves only the two backup picker requests; any other name gets result.b().
        if(mode==4)
        {
            String method = (String) call.e;
            MainActivity activity = this.activity;
            if (method.equals("pickJsonBackup")) {
                // Opens the system file picker and resolves the chosen backup's content.
                if (activity.backupPickResult != null || activity.backupSaveResult != null) {
                    result.a("already_open", "The file picker is already open", null);
                    return;
                }
                activity.backupPickResult = result;
                // The result stays pending until the mode-0 handler's a callback resolves it.
                activity.backupPickLauncher.f0(new String[] { "application/json", "text/plain" });
            } else if (method.equals("saveJsonBackup")) {
                // Opens the system save picker and writes the supplied JSON to the chosen file.
                if (activity.backupPickResult != null || activity.backupSaveResult != null) {
                    result.a("already_open", "The file picker is already open", null);
                    return;
                }
                activity.backupSaveResult = result;
                String t = (String) call.y("contents");
                // Missing contents are saved as an empty file, and a missing file name defaults to
                // cypher_leaf_backup.json.
                activity.backupSaveContents = t != null ? t : "";
                e_2 launcher = activity.backupSaveLauncher;
                String f = (String) call.y("fileName");
                launcher.f0(f != null ? f : "cypher_leaf_backup.json");
            } else {
                result.b();
            }
        }
        else
        {
            String method = (String) call.e;
            // Dispatch uses the name's hashCode, then equals confirms it, so a name with a
            // colliding hash breaks out to result.b().
            switch (method.hashCode()) {
                case -1801454876: {
                    if (!method.equals("getInitialAction")) break;
                    // The initial action is handed out once: it is returned and then cleared, so
                    // later calls get null.
                    result.d(activity.initialAction);
                    activity.initialAction = null;
                    return;
                }
                case -1168711611: {
                    if (!method.equals("setSecureScreen")) break;
                    if (h_2.a(call.y("secure"), Boolean.TRUE)) {
                        // 8192 is WindowManager.LayoutParams.FLAG_SECURE. Any value that h_2.a
                        // does not match against Boolean.TRUE, including null, clears it.
                        activity.getWindow().addFlags(8192);
                    } else {
                        activity.getWindow().clearFlags(8192);
                    }
                    result.d(null);
                    return;
                }
                case -878759852: {
                    if (!method.equals("hasNotificationPermission")) break;
                    // Below API 33 this permission needs no runtime grant, so the result is true.
                    // Otherwise the check is compared with 0, PackageManager.PERMISSION_GRANTED.
                    result.d(Build.VERSION.SDK_INT < 33 || h0.j_2.s(activity, "android.permission.POST_NOTIFICATIONS") == 0);
                    return;
                }
                case -836303763: {
                    if (!method.equals("updateWidget")) break;
                    List<Map<String, Object>> notes = (List<Map<String, Object>>) call.y("notes");
                    // A missing list falls back to m_2.d.
                    if (notes == null) notes = (List) m_2.d;

                    // Cache a snapshot of the notes for the home screen widget.
                    int count = SmartNotesWidgetProvider.DEFAULT_COUNT;
                    JSONArray array = new JSONArray();
                    try {
                        for (Map<String, Object> note : notes) {
                            // Each note keeps only id, title and pinned. A missing key yields
                            // null, and JSONObject.put with null removes that key rather than
                            // storing null.
                            array.put(
                                    new JSONObject()
                                            .put("id", note.get("id"))
                                            .put("title", note.get("title"))
                                            .put("pinned", note.get("pinned")));
                        }
                    } catch (JSONException error) {
                        // JSONException is checked, so sneakyThrow rethrows it unchanged without a
                        // declaration.
                        throw sneakyThrow(error);
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, then the widget views are rebuilt and pushed to every instance
                    // of the provider.
                    activity.getSharedPreferences("smart_notes_widget", Context.MODE_PRIVATE)
                            .edit()
                            .putString("notes", array.toString())
                            .apply();

                    AppWidgetManager.getInstance(activity)
                            .updateAppWidget(
                                    new ComponentName(activity, SmartNotesWidgetProvider.class),
                                    NotesSupport.buildWidgetViews(activity));
                    result.d(null);
                    return;
                }
                case -830276983: {
                    if (!method.equals("requestNotificationPermission")) break;
                    if (Build.VERSION.SDK_INT >= 33
                            && h0.j_2.s(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                        // On API 33+ without the grant, the result waits for the permission
                        // launcher's callback. That is the a branch for modes other than 0 to 2.
                        activity.notificationPermissionResult = result;
                        activity.notificationPermissionLauncher.f0("android.permission.POST_NOTIFICATIONS");
                    } else {
                        result.d(true);
                    }
                    return;
                }
                case -606552028: {
                    if (!method.equals("pickAttachment")) break;
                    if (activity.attachmentPickResult != null) {
                        result.a("already_open", "The file picker is already open", null);
                        return;
                    }
                    // maxBytes is required: a missing value makes longValue throw
                    // NullPointerException. It is stored before launching so the mode-2 callback
                    // can pass it to copyAttachment.
                    long maxBytes = ((Number) call.y("maxBytes")).longValue();
                    activity.attachmentMaxBytes = maxBytes;
                    activity.attachmentPickResult = result;
                    activity.attachmentPickLauncher.f0(new String[] { "image/*", "application/pdf", "text/*" });
                    return;
                }
                case 1845115148: {
                    if (!method.equals("cancelReminder")) break;
                    // noteId is required; a missing value throws NullPointerException.
                    NotesSupport.cancelReminder(activity, ((Number) call.y("noteId")).intValue());
                    result.d(null);
                    return;
                }
                case 1896034345: {
                    if (!method.equals("scheduleReminder")) break;
                    int noteId = ((Number) call.y("noteId")).intValue();
                    long whenMillis = ((Number) call.y("whenMillis")).longValue();
                    // title is required and a missing one throws NullPointerException; a missing
                    // body is sent as an empty string.
                    String title = (String) Objects.requireNonNull(call.y("title"));
                    String body = (String)call.y("body");
                    NotesSupport.scheduleReminder(
                            activity, noteId, whenMillis, title, body != null ? body : "", true);
                    result.d(null);
                    return;
                }
            }
            // Any unmatched name, including hash collisions, ends here.
            result.b();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original exception propagates as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
