/*
 * Hosts the engine and connects it to Android: configureEngine registers plugins and two method
 * channels, parseLaunchIntent turns intents into maps for Dart, and copyAttachment copies picked
 * files into app storage. onCreate also creates the reminder notification channel and clears
 * temporary share files on a fresh start. A launch action seen before launchChannel exists is kept
 * in pendingLaunch; once configureEngine has set the channel, onNewIntent sends actions straight
 * away.
 */
package com.valvimex.smartnotes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;

import app.backup.MainMethodHandler;
import app.backup.AttachmentTooLargeException;
import app.backup.BackupPickers;

import app.channel.MethodResult;

import features.FeaturesHandler;
import channel.NativeChannel;

import app.collection.JsonMaps;

import contract.AttachmentPickerContract;

import app.result.Pair;
import app.result.Lazy;

import dart.CodeExecutor;

import engine.Engine;

import kotlin.io.FilesKt;

import host.EngineActivity;
import host.EngineFragment;

import init.WindowSecurityInitializer;

import app.platform.NotificationSupport;

import plugins.PluginSupport;

import result.ResultLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainActivity extends EngineActivity {
  public MethodResult pendingAttachmentResult;
  public long pendingMaxBytes;
  public final BackupPickers backupPickers = new BackupPickers(this);
  public final FeaturesHandler featuresHandler = new FeaturesHandler(this);
  public final Lazy windowSecurity =
      new Lazy(new WindowSecurityInitializer(1, this));
  public final ResultLauncher attachmentPicker =
      registerForResult(new AttachmentPickerContract(AttachmentPickerContract.OPEN_DOCUMENT), new MainMethodHandler(this, 0));
  /**
   * A single thread runs queued tasks one at a time, in the order they were submitted.
   */
  public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
  /**
   * Stays null until configureEngine runs; onNewIntent uses this to choose between sending and
   * buffering.
   */
  public NativeChannel launchChannel;
  public Map pendingLaunch;

  /**
   * Turns a launch intent into the payload sent to Dart. Returns null when the intent carries
   * no known action.
   */
  public static Map parseLaunchIntent(Intent intent) {
    if (intent == null) return null;
    String action = intent.getAction();
    if (action == null) return null;
    switch (action) {
      case "com.example.smartnotes.OPEN_NOTE":
        // A missing extra reads as -1, and any negative id becomes a null noteId, so a note_id of
        // 0 stays 0 while an absent one gives null.
        int noteId = intent.getIntExtra("note_id", -1);
        return JsonMaps.mapOf(
            new Pair("type", "openNote"),
            new Pair("noteId", noteId >= 0 ? noteId : null));
      case "com.example.smartnotes.NEW_NOTE":
        return Collections.singletonMap("type", "newNote");
      case Intent.ACTION_SEND:
        String type = intent.getType();
        // Only text shares are accepted; a share typed image/png returns null.
        if (type != null && type.startsWith("text/")) {
          // The text extra is read as a CharSequence and converted to a String, and title and text
          // are null when their extras are absent.
          return JsonMaps.mapOf(
              new Pair("type", "share"),
              new Pair("title", intent.getStringExtra(Intent.EXTRA_SUBJECT)),
              new Pair("text", intent.getCharSequenceExtra(Intent.EXTRA_TEXT) != null
                  ? intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString() : null));
        }
        return null;
      case "com.example.smartnotes.SEARCH":
        return Collections.singletonMap("type", "search");
      default:
        return null;
    }
  }

  @Override
  public final void configureEngine(Engine engine) {
    CodeExecutor executor = engine.executor;

    EngineFragment fragment = engineFragment;
    if (fragment == null) {
      // When the field is not yet set, the fragment is looked up by its tag in the fragment
      // manager.
      fragment = (EngineFragment) fragmentController.host
          .fragmentManager.findByTag("flutter_fragment");
    }
    // Plugins are registered here unless the fragment already attached the engine.
    if ((fragment == null) || (!fragment.delegate.engineAttached)) {
      PluginSupport.registerPlugins(engine);
    }

    new NativeChannel(executor.messenger, "smart_notes/backup_file_picker")
        .setHandler(new MainMethodHandler(this, 1));

    NativeChannel featuresChannel =
        new NativeChannel(executor.messenger, "smart_notes/android_features");
    featuresChannel.setHandler(new MainMethodHandler(this, 2));
    // Storing the features channel here makes later onNewIntent calls send launch actions
    // directly.
    launchChannel = featuresChannel;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The start intent's result replaces pendingLaunch, even when that result is null.
    pendingLaunch = parseLaunchIntent(getIntent());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = getSystemService(NotificationManager.class);
      NotificationSupport.prepareChannel();
      NotificationChannel channel = NotificationSupport.createReminderChannel();
      NotificationSupport.configureChannel(channel);
      manager.createNotificationChannel(channel);
    }

    // A non-null bundle means the activity is being recreated from saved state, and then the
    // folders are left alone.
    if (savedInstanceState == null) {
      // Fresh start: drop temporary share and attachment-view files.
      FilesKt.deleteRecursively(new File(getCacheDir(), "share_plus"));
      FilesKt.deleteRecursively(new File(getCodeCacheDir(), "attachment_view"));
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Updating the stored intent makes later getIntent calls return this one.
    setIntent(intent);
    Map launch = parseLaunchIntent(intent);
    // Intents with no known action are ignored and leave any buffered action in place.
    if (launch == null) return;
    if (launchChannel == null) {
      // The channel is not set up yet; keep the action until it is.
      pendingLaunch = launch;
    } else {
      launchChannel.invoke("launchAction", launch, null);
    }
  }

  /**
   * Copies a picked attachment into app-private storage and returns its name, MIME type, path
   * and size. The copy is deleted if it fails or grows beyond maxBytes.
   */
  public final Map copyAttachment(Uri uri, long maxBytes)
      throws AttachmentTooLargeException, IOException {
    // Used when the provider returns no cursor, no row or a null name.
    String displayName = "CypherLeaf file";
    try (Cursor cursor =
        getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
        displayName = cursor.getString(0);
      }
    }
    String type = getContentResolver().getType(uri);
    if (type == null) type = "application/octet-stream";

    File dir = new File(getFilesDir(), "attachments");
    dir.mkdirs();
    // The random UUID prefix keeps names unique, and each character other than a letter, digit,
    // dot, underscore or hyphen becomes an underscore, so "my note (1).pdf" is stored as
    // "<uuid>_my_note__1_.pdf".
    File target = new File(dir,
        UUID.randomUUID() + "_" + displayName.replaceAll("[^A-Za-z0-9._-]", "_"));
    long size = 0;
    try (InputStream in = getContentResolver().openInputStream(uri);
         FileOutputStream out = new FileOutputStream(target)) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) >= 0) {
        size += read;
        // The limit is checked before each chunk is written, so the chunk that crosses it is never
        // written. The message uses whole megabytes by integer division, so a limit of 5.5 MB
        // reads as 5 MB.
        if (size > maxBytes) throw new AttachmentTooLargeException(
            "Attachment exceeds the " + (maxBytes / (1024 * 1024)) + " MB limit");
        out.write(buffer, 0, read);
      }
    } catch (Exception error) {
      // Any failure, including the size limit, deletes the partial copy before the same exception
      // is rethrown.
      target.delete();
      throw error;
    }
    return JsonMaps.mapOf(
        new Pair("name", displayName),
        new Pair("mimeType", type),
        new Pair("path", target.getAbsolutePath()),
        new Pair("sizeBytes", size));
  }
}
