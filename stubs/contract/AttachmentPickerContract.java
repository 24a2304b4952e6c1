/*
 * Stand-in for the activity-result contracts (AndroidX, not served by any registry here): the
 * picker intents of the Storage Access Framework and the permission request.
 */
package contract;

import android.app.Activity;
import android.content.Intent;

public final class AttachmentPickerContract {
    /** Input: the MIME types offered. Output: the picked document's Uri. */
    public static final int OPEN_DOCUMENT = 1;
    /** Input: the suggested file name. Output: the created document's Uri. */
    public static final int CREATE_DOCUMENT = 2;
    /** No input. Output: the picked folder's tree Uri. */
    public static final int OPEN_TREE = 3;
    /** Input: the permission name. Output: whether it was granted. */
    public static final int REQUEST_PERMISSION = 4;

    public final int kind;

    public AttachmentPickerContract(int kind) {
        this.kind = kind;
    }

    public final Intent createIntent(Object input) {
        switch (kind) {
            case OPEN_DOCUMENT:
                return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, (String[]) input);
            case CREATE_DOCUMENT:
                return new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("application/json").putExtra(Intent.EXTRA_TITLE, (String) input);
            default:
                return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
    }

    /** The picked Uri, or null when the picker was cancelled. */
    public final Object parseResult(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}
