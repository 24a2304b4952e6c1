/*
 * Handles the result of three file flows, chosen by kind: reading a chosen backup into a string,
 * writing pending text to a chosen file, and keeping access to a chosen folder. Each branch takes
 * the pending MethodResult from the shared BackupPickers and clears it, so each request gets at
 * most one reply. A null Uri is answered as success with null or false, not as an error. Failures are
 * reported through coded errors such as too_large, read_failed, write_failed and folder_failed.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.channel.MethodResult;
import app.collection.JsonMaps;
import app.result.Pair;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import com.valvimex.smartnotes.MainActivity;

import result.ResultCallback;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/* Active Android result callbacks for the file transfer flows. */
public final class FileTaskCallback implements ResultCallback {
    /**
     * 0 selects reading a backup, 1 selects saving, and any other value selects the folder pick.
     */
    public final int kind;
    /**
     * Shared state whose pending results and text are used once and cleared here.
     */
    public final BackupPickers state;

    public FileTaskCallback(BackupPickers state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 0:
                Uri selectedUri = (Uri) result;
                // pendingResult takes priority over fallbackResult. Both are cleared before
                // replying, so a repeated callback finds null and returns without a second reply.
                MethodResult input = state.pendingResult != null ? state.pendingResult : state.fallbackResult;
                state.pendingResult = null;
                state.fallbackResult = null;
                if (input == null) {
                    return;
                }
                if (selectedUri == null) {
                    input.success(null);
                    return;
                }
                String backupPayload;
                String operation;
                try {
                    MainActivity current = state.activity;
                    ContentResolver resolver = current.getContentResolver();
                    String backupFileName = "CypherLeaf file";
                    Long size = null;
                    // The reported size is checked first, so a file known to be too big is
                    // rejected without being opened. When the size is unknown (no cursor, no row
                    // or a null column), the read below is capped instead.
                    Cursor sizeCursor = resolver.query(
                            selectedUri,
                            new String[] { OpenableColumns.SIZE },
                            null, null, null);
                    if (sizeCursor != null) {
                        try {
                            if (sizeCursor.moveToFirst() && !sizeCursor.isNull(0)) {
                                size = sizeCursor.getLong(0);
                            }
                        } catch (Throwable t) {
                            // closeFinally closes the cursor while keeping the original throwable,
                            // which is then rethrown. On the normal path the cursor is closed
                            // right after.
                            CloseableKt.closeFinally(sizeCursor, t);
                            throw t;
                        }
                        sizeCursor.close();
                    }
                    // The limit is 20971520 bytes (20 MiB). For example, a reported size of
                    // 30000000 sets the payload to null, which leads to the too_large error.
                    if (size != null && size > 20971520L) {
                        backupPayload = null;
                    } else {
                        InputStream inputStream = resolver.openInputStream(selectedUri);
                        if (inputStream == null) {
                            backupPayload = null;
                        } else {
                            try {
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                byte[] chunk = new byte[8192];
                                // Reads at most one byte past the limit so oversized files can be detected.
                                while (buffer.size() <= 20971520) {
                                    // Each read asks for at most min(8192, 20971521 - buffered)
                                    // bytes, so the buffer never exceeds the limit by more than
                                    // one byte. With 20971515 bytes buffered, the next read asks
                                    // for at most 6.
                                    int read = inputStream.read(
                                            chunk,
                                            0,
                                            Math.min(chunk.length, 20971521 - buffer.size()));
                                    if (read < 0) {
                                        break;
                                    }
                                    buffer.write(chunk, 0, read);
                                }
                                // Only limit + 1 bytes marks a file as oversized, so a file of
                                // exactly 20971520 bytes is accepted.
                                if (buffer.size() > 20971520) {
                                    backupPayload = null;
                                } else {
                                    // Decoding uses Charsets.UTF_8, the same charset the save
                                    // branch writes with.
                                    backupPayload = new String(
                                            buffer.toByteArray(),
                                            Charsets.UTF_8);
                                }
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(inputStream, t);
                                throw t;
                            }
                            inputStream.close();
                        }
                    }
                    // A null input stream also leaves the payload null, so that case is reported
                    // as too_large too.
                    if (backupPayload == null) {
                        input.error("too_large", "That file is too large to be a backup", null);
                        return;
                    }
                    // The display name is looked up only after the contents are read. When the
                    // query returns no row, the default name is kept.
                    Cursor nameCursor = current.getContentResolver().query(
                            selectedUri,
                            new String[] { OpenableColumns.DISPLAY_NAME },
                            null, null, null);
                    if (nameCursor != null) {
                        try {
                            if (nameCursor.moveToFirst()) {
                                backupFileName = nameCursor.getString(0);
                            }
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(nameCursor, t);
                            throw t;
                        }
                        nameCursor.close();
                    }
                    input.success(JsonMaps.mapOf(
                            new Pair("name", backupFileName),
                            new Pair("contents", backupPayload)));
                    return;
                } catch (Exception e) {
                    operation = "read_failed";
                }
                input.error(operation, "Could not read the selected backup", null);
                return;
            case 1:
                // Save File
                Uri selectedUri2 = (Uri) result;
                // The text to save is used once and cleared together with the results.
                String payload = state.text;
                state.text = null;
                MethodResult input2 = state.pendingResult != null ? state.pendingResult : state.fallbackResult;
                state.pendingResult = null;
                state.fallbackResult = null;
                if (input2 == null) {
                    return;
                }
                if (selectedUri2 == null) {
                    input2.success(Boolean.FALSE);
                    return;
                }
                String opError = null;
                try {
                    // Mode "wt" opens the file for writing with truncation, so a shorter payload
                    // leaves none of the old bytes at the end.
                    OutputStream output = state.activity
                            .getContentResolver().openOutputStream(selectedUri2, "wt");
                    // A null stream is turned into an exception, so it is reported as
                    // write_failed.
                    if (output == null) {
                        throw new IllegalArgumentException(
                                "Could not create the selected file");
                    }
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(output, Charsets.UTF_8), 8192);
                    try {
                        // A null payload writes an empty file.
                        writer.write(payload == null ? "" : payload);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(writer, t);
                        throw t;
                    }
                    writer.close();
                    // Success is reported only after close, so errors while flushing become
                    // write_failed instead.
                    input2.success(true);
                } catch (Exception error) {
                    opError = "error";
                }
                if (opError == "error") {
                    input2.error("write_failed", "Could not save the backup", null);
                }
                return;
            default:
                // Folder Pick
                Uri selectedUri3 = (Uri) result;
                // The folder flow uses its own folderResult field, which is cleared only after a
                // pending result is found.
                MethodResult input3 = state.folderResult;
                if (input3 == null) {
                    return;
                }
                state.folderResult = null;
                if (selectedUri3 == null) {
                    input3.success(null);
                    return;
                }
                // A persistable read and write grant keeps access to the folder beyond this
                // session. If taking it throws, the reply is folder_failed.
                try {
                    state.activity.getContentResolver().takePersistableUriPermission(
                            selectedUri3,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The reply maps "uri" to the Uri string and "name" to the name from the
                    // state's displayName.
                    input3.success(JsonMaps.mapOf(
                            new Pair("uri", selectedUri3.toString()),
                            new Pair("name", state.displayName(selectedUri3))));
                } catch (Exception error) {
                    input3.error("folder_failed", "Could not use the selected folder", null);
                }
                return;
        }
    }
}
