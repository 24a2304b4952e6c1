/*
 * Stand-in for the activity-result launcher (AndroidX, not served by any registry here): i0 starts
 * the contract's activity, or asks for the permission, under this launcher's request code.
 */
package result;

import android.app.Activity;

import contract.AttachmentPickerContract;

public final class ResultLauncher {
    public final Activity activity;
    public final AttachmentPickerContract contract;
    public final d.c_2 callback;
    public final int requestCode;

    public ResultLauncher(Activity activity, AttachmentPickerContract contract, d.c_2 callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public final void i0(Object input) {
        if (contract.kind == AttachmentPickerContract.REQUEST_PERMISSION) {
            activity.requestPermissions(new String[] {(String) input}, requestCode);
        } else {
            activity.startActivityForResult(contract.createIntent(input), requestCode);
        }
    }
}
