/*
 * Plays the engine side of the channels in tests. start serves a folder through
 * FolderDocumentsProvider and launches MainActivity. call sends one channel call and lets
 * background and main-thread work run. pick answers the picker that a call opened. Each Calls
 * object collects the replies handed to it.
 */
package com.valvimex.smartnotes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.channel.MethodResult;

import device.FolderDocumentsProvider;

import java.io.File;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Plays the engine side of a channel call and keeps the reply as {kind, value...}. */
final class Calls implements MethodResult {
    /**
     * success adds two entries, error adds code and message but drops details, and notImplemented
     * adds one, so a single reply reads as [kind, value].
     */
    final List<Object> reply = new ArrayList<>();

    public void success(Object result) { reply.add("success"); reply.add(result); }
    public void error(String code, String message, Object details) { reply.add(code); reply.add(message); }
    public void notImplemented() { reply.add("notImplemented"); }

    /** Serves folder as the phone's storage and starts MainActivity. */
    static MainActivity start(File folder) {
        System.setProperty("documents.root", folder.getPath());
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderDocumentsProvider.AUTHORITY;
        // The provider is exported with grantUriPermissions and guarded by MANAGE_DOCUMENTS, so
        // picked uris can be granted to and persisted by the activity.
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the open picker with the Uri of the folder's document name (a tree for the folder picker), or cancels. */
    static void pick(MainActivity activity, String name) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick still builds an id, from an empty name, but sends no uri.
        String id = FolderDocumentsProvider.idOf(name == null ? "" : name);
        Uri uri = Intent.ACTION_OPEN_DOCUMENT_TREE.equals(request.getAction())
                ? DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, id)
                : DocumentsContract.buildDocumentUri(FolderDocumentsProvider.AUTHORITY, id);
        shadowOf(activity).receiveResult(request, name == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                name == null ? null : new Intent().setData(uri));
        // Idling runs the result handling queued on the main looper, so the pending reply is
        // filled before pick returns.
        shadowOf(activity.getMainLooper()).idle();
    }

    static Calls call(MainActivity activity, String channel, String method, Map arguments) throws Exception {
        Calls result = new Calls();
        activity.engine.executor.messenger.send(channel, method, arguments, result);
        // Submits an empty task and waits on it, so work already queued on ioExecutor gets its
        // turn when that executor runs tasks in order. Idling the main looper then delivers
        // replies posted back to it.
        activity.ioExecutor.submit(() -> { }).get();
        shadowOf(activity.getMainLooper()).idle();
        return result;
    }
}
