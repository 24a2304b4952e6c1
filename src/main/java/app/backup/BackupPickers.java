/*
 * Shared state of the backup file flows: the pending results and text that FileTaskCallback
 * answers, and the three pickers whose replies reach it.
 */
package app.backup;

import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import com.valvimex.smartnotes.MainActivity;

import app.channel.MethodResult;

import contract.AttachmentPickerContract;

import result.ResultLauncher;

public final class BackupPickers {
    public final MainActivity activity;
    /** The pickJsonBackup result. */
    public MethodResult pendingResult;
    /** The saveJsonBackup result. */
    public MethodResult fallbackResult;
    /** The contents that saveJsonBackup writes. */
    public String text;
    /** The pickBackupFolder result. */
    public MethodResult folderResult;
    public final ResultLauncher jsonPicker;
    public final ResultLauncher fileSaver;
    public final ResultLauncher folderPicker;

    public BackupPickers(MainActivity activity) {
        this.activity = activity;
        jsonPicker = activity.registerForResult(new AttachmentPickerContract(AttachmentPickerContract.OPEN_DOCUMENT), new FileTaskCallback(this, 0));
        fileSaver = activity.registerForResult(new AttachmentPickerContract(AttachmentPickerContract.CREATE_DOCUMENT), new FileTaskCallback(this, 1));
        folderPicker = activity.registerForResult(new AttachmentPickerContract(AttachmentPickerContract.OPEN_TREE), new FileTaskCallback(this, 2));
    }

    /** The display name of a picked folder's root, or the URI's last segment when none is given. */
    public final String displayName(Uri treeUri) {
        Uri root = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        try (Cursor cursor = activity.getContentResolver()
                .query(root, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return treeUri.getLastPathSegment();
    }
}
