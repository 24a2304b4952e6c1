/*
 * Routes calls from two method channels to services on MainActivity and replies through the
 * MethodResult that comes with each call. Kind 1 accepts the backup-folder and JSON-file calls. Any
 * other kind accepts the calls for attachments, PDFs, window security, notifications, reminders
 * and the widget. Picker calls do not reply at once: they park the result on the activity or its
 * BackupPickers and launch a picker, and the picker's reply completes the call later, as onResult
 * does for attachments. File and PDF work is wrapped in a TaskDispatcher and handed to
 * activity.ioExecutor, so onMethodCall returns before that work finishes.
 */
package app.backup;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.valvimex.smartnotes.MainActivity;
import com.valvimex.smartnotes.SmartNotesWidgetProvider;

import app.channel.MethodResult;
import app.result.Lazy;

import kotlin.jvm.internal.Intrinsics;

import channel.MethodCall;
import channel.MethodCallHandler;

import features.FeaturesHandler;

import plugins.PluginSupport;

import result.ResultCallback;

import store.AppStore;

import java.util.Collections;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Handles one method-channel contract, or the picker reply, on behalf of [MainActivity]. */
public final class MainMethodHandler implements ResultCallback, MethodCallHandler {

    /**
     * Chooses which set of method names onMethodCall accepts; onResult never reads it.
     */
    public final int kind;
    public final MainActivity activity;

    public MainMethodHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Receives the picker's reply for pickAttachment.
     */
    @Override
    public final void onResult(Object picked) {
        Uri uri = (Uri) picked;
        // This is the result parked by pickAttachment; when none is pending, the reply is dropped.
        MethodResult pending = activity.pendingAttachmentResult;
        if (pending == null) {
            return;
        }
        // The field is cleared before replying, so a new pickAttachment is accepted even if the
        // copy below throws.
        activity.pendingAttachmentResult = null;
        // A null Uri, as from a cancelled pick, is answered with null rather than with an error.
        if (uri == null) {
            pending.success(null);
            return;
        }
        try {
            // activity.pendingMaxBytes holds the maxBytes argument stored by pickAttachment, and
            // copyAttachment's return value becomes the reply.
            pending.success(activity.copyAttachment(uri, activity.pendingMaxBytes));
        } catch (AttachmentTooLargeException e) {
            // The exception's message is sent under code too_large; any other exception gets the
            // fixed copy_failed message instead.
            pending.error("too_large", e.getMessage(), null);
        } catch (Exception unused) {
            pending.error("copy_failed", "Could not copy the selected attachment", null);
        }
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodResult result) throws JSONException {
        switch (this.kind) {
            default: {
                Executor executor = activity.ioExecutor;
                Lazy lazyWindowSecurity = activity.windowSecurity;
                FeaturesHandler featuresHandler = activity.featuresHandler;
                // Calling getClass() on each required argument below throws NullPointerException
                // when the value is null, so a missing required argument ends onMethodCall with an
                // exception instead of a reply.
                switch (methodCall.method) {
                    case "getInitialAction":
                        // The pending launch action is handed over only once; after it is cleared,
                        // later calls get null.
                        result.success(activity.pendingLaunch);
                        activity.pendingLaunch = null;
                        return;
                    case "setSecureScreen":
                        // Both window calls update the same WindowSecurity, and applyWindowFlags
                        // recomputes from both of its booleans, so setting one switch does not
                        // undo the other.
                        WindowSecurity security = (WindowSecurity) lazyWindowSecurity.getValue();
                        Object secure = methodCall.argument("secure");
                        security.secure = Intrinsics.areEqual(secure, Boolean.TRUE);
                        security.applyWindowFlags();
                        result.success(null);
                        return;
                    case "setHideFromRecents":
                        WindowSecurity security2 = (WindowSecurity) lazyWindowSecurity.getValue();
                        Object hide = methodCall.argument("hide");
                        security2.hideFromRecents = Intrinsics.areEqual(hide, Boolean.TRUE);
                        security2.applyWindowFlags();
                        result.success(null);
                        return;
                    case "pickAttachment":
                        // Only one attachment pick can be pending; a second call is refused with
                        // already_open, and the first keeps its result.
                        if (activity.pendingAttachmentResult != null) {
                            result.error("already_open", "The file picker is already open", null);
                            return;
                        }
                        Object maxBytes = methodCall.argument("maxBytes");
                        maxBytes.getClass();
                        // maxBytes is stored in activity.pendingMaxBytes, and onResult reads it back
                        // when it copies the picked file.
                        activity.pendingMaxBytes = ((Number) maxBytes).longValue();
                        activity.pendingAttachmentResult = result;
                        // The picker offers images, PDFs and text files, and its reply arrives in
                        // onResult.
                        activity.attachmentPicker.launch(new String[]{"image/*", "application/pdf", "text/*"});
                        return;
                    case "renderPdfPage":
                        // Both PDF calls run a PdfPageTask on the I/O executor: kind 1 renders a
                        // page and kind 0 counts pages. TaskDispatcher kind 0 then sends the value
                        // or the exception back on the UI thread.
                        executor.execute(new TaskDispatcher(new PdfPageTask(activity, methodCall, 1), activity, result, 0));
                        return;
                    case "pdfPageCount":
                        executor.execute(new TaskDispatcher(new PdfPageTask(activity, methodCall, 0), activity, result, 0));
                        return;
                    case "hasNotificationPermission":
                        boolean hasNotificationPermission;
                        // POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier
                        // versions report true without any check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            hasNotificationPermission = PluginSupport.checkPermission(featuresHandler.activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
                        } else {
                            hasNotificationPermission = true;
                        }
                        result.success(Boolean.valueOf(hasNotificationPermission));
                        return;
                    case "requestNotificationPermission":
                        // When the permission is not needed or is already granted, the call is
                        // answered with true and no dialog is shown.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || PluginSupport.checkPermission(featuresHandler.activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            result.success(Boolean.TRUE);
                            return;
                        } else {
                            // The result is parked for ResultForwarder.onResult, which answers it with
                            // the Boolean from the permission launcher and then clears this field.
                            featuresHandler.pendingPermissionResult = result;
                            featuresHandler.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                            return;
                        }
                    case "scheduleReminder":
                        Object noteIdArgument = methodCall.argument("noteId");
                        noteIdArgument.getClass();
                        int noteId = ((Number) noteIdArgument).intValue();
                        Object whenArgument = methodCall.argument("whenMillis");
                        whenArgument.getClass();
                        long whenMillis = ((Number) whenArgument).longValue();
                        Object titleArgument = methodCall.argument("title");
                        titleArgument.getClass();
                        String title = (String) titleArgument;
                        // body is optional, and a null body is passed on as an empty string;
                        // noteId, whenMillis and title are required.
                        String body = (String) methodCall.argument("body");
                        AppStore.scheduleReminder(activity, noteId, whenMillis, title, body == null ? "" : body, true);
                        result.success(null);
                        return;
                    case "cancelReminder":
                        Object cancelledNoteId = methodCall.argument("noteId");
                        cancelledNoteId.getClass();
                        AppStore.cancelReminder(activity, ((Number) cancelledNoteId).intValue());
                        result.success(null);
                        return;
                    case "updateWidget":
                        // A missing notes list falls back to Collections.EMPTY_LIST, and every entry must be a
                        // Map.
                        Iterable list = (List) methodCall.argument("notes");
                        if (list == null) {
                            list = Collections.EMPTY_LIST;
                        }
                        JSONArray notes = new JSONArray();
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Map note = (Map) iterator.next();
                            // Only id, title and pinned are kept for each note, so {id: 3, title:
                            // "A", pinned: true, body: "x"} becomes
                            // {"id":3,"title":"A","pinned":true}. org.json drops a key whose value
                            // is null, so a note without a title stores no title key.
                            notes.put(new JSONObject().put("id", note.get("id")).put("title", note.get("title")).put("pinned", note.get("pinned")));
                        }
                        // The JSON array text replaces the whole notes entry in the
                        // smart_notes_widget preferences. apply() changes the in-memory values at
                        // once and writes to disk later.
                        activity.getSharedPreferences("smart_notes_widget", Context.MODE_PRIVATE).edit().putString("notes", notes.toString()).apply();
                        // Once the preference is written, every instance of the widget provider
                        // gets the views built by AppStore.buildWidgetViews.
                        AppWidgetManager.getInstance(activity).updateAppWidget(new ComponentName(activity, SmartNotesWidgetProvider.class), AppStore.buildWidgetViews(activity));
                        result.success(null);
                        return;
                    case "setWidgetLocked":
                        Object lockedArgument = methodCall.argument("locked");
                        boolean locked = Intrinsics.areEqual(lockedArgument, Boolean.TRUE);
                        // Follows the same steps as updateWidget: store the locked flag, then push
                        // freshly built widget views.
                        activity.getSharedPreferences("smart_notes_widget", Context.MODE_PRIVATE).edit().putBoolean("locked", locked).apply();
                        AppWidgetManager.getInstance(activity).updateAppWidget(new ComponentName(activity, SmartNotesWidgetProvider.class), AppStore.buildWidgetViews(activity));
                        result.success(null);
                        return;
                    default:
                        // Any method name not listed here is answered through result.notImplemented().
                        result.notImplemented();
                        return;
                }
            }
            case 1: {
                Executor executor = activity.ioExecutor;
                BackupPickers backupPickers = activity.backupPickers;
                switch (methodCall.method) {
                    case "pickBackupFolder":
                        // Only one folder pick can be pending at a time; a second call gets
                        // already_open.
                        if (backupPickers.folderResult != null) {
                            result.error("already_open", "The folder picker is already open", null);
                            return;
                        }
                        // The result is parked first, and then the folder picker is launched with
                        // no input.
                        backupPickers.folderResult = result;
                        backupPickers.folderPicker.launch(null);
                        return;
                    case "releaseBackupFolder":
                        Object folderArgument = methodCall.argument("folderUri");
                        folderArgument.getClass();
                        String folderUri = (String) folderArgument;
                        // A SecurityException from releasing the grant is swallowed, and the call
                        // is answered with null in either case.
                        try {
                            backupPickers.activity.getContentResolver().releasePersistableUriPermission(Uri.parse(folderUri), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (SecurityException unused) {
                        }
                        result.success(null);
                        return;
                    case "pickJsonBackup":
                        // Opening and saving a JSON backup share one guard, so neither can start
                        // while either one is pending.
                        if (backupPickers.pendingResult != null || backupPickers.fallbackResult != null) {
                            result.error("already_open", "The file picker is already open", null);
                            return;
                        }
                        backupPickers.pendingResult = result;
                        backupPickers.jsonPicker.launch(new String[]{"application/json", "text/plain"});
                        return;
                    case "saveJsonBackup":
                        String fileName = (String) methodCall.argument("fileName");
                        if (fileName == null) {
                            // A missing fileName falls back to a fixed default name, and missing
                            // contents become an empty string.
                            fileName = "cypher_leaf_backup.json";
                        }
                        String contentsArgument = (String) methodCall.argument("contents");
                        String contents = contentsArgument != null ? contentsArgument : "";
                        if (backupPickers.pendingResult != null || backupPickers.fallbackResult != null) {
                            result.error("already_open", "The file picker is already open", null);
                            return;
                        }
                        // The contents are kept with the result while the save picker, launched
                        // with the suggested file name, is open.
                        backupPickers.fallbackResult = result;
                        backupPickers.text = contents;
                        backupPickers.fileSaver.launch(fileName);
                        return;
                    case "writeBackupFile":
                        // Both writing and pruning touch the document tree off the UI thread, as
                        // BackupFileTask kinds 0 and 1.
                        executor.execute(new TaskDispatcher(new BackupFileTask(activity, methodCall, 0), activity, result, 0));
                        return;
                    case "pruneBackups":
                        executor.execute(new TaskDispatcher(new BackupFileTask(activity, methodCall, 1), activity, result, 0));
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            }
        }
    }
}
