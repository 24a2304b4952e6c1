/*
 * Stand-in for the activity-result launcher (AndroidX, not served by any registry here): launch starts
 * the contract's activity, or asks for the permission, under this launcher's request code.
 */
package result;

import android.app.Activity;

import contract.AttachmentPickerContract;

public final class ResultLauncher {
    public final Activity activity;
    public final AttachmentPickerContract contract;
    public final ResultCallback callback;
    public final int requestCode;

    public ResultLauncher(Activity activity, AttachmentPickerContract contract, ResultCallback callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public final void launch(Object input) {
        if (contract.kind == AttachmentPickerContract.REQUEST_PERMISSION) {
            activity.requestPermissions(new String[] {(String) input}, requestCode);
        } else {
            activity.startActivityForResult(contract.createIntent(input), requestCode);
        }
    }
}
