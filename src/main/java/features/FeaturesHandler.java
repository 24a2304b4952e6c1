/*
 * The activity registers permissionLauncher once, in the constructor. Its answers go to a
 * ResultForwarder that is handed this handler, so the forwarder can reach whatever channel reply
 * is stored in pendingPermissionResult.
 */
package features;

import app.backup.ResultForwarder;
import app.channel.MethodResult;

import com.valvimex.smartnotes.MainActivity;

import contract.AttachmentPickerContract;

import result.ResultLauncher;

/* State of the notification permission request: the pending result and its launcher. */
public final class FeaturesHandler {
    public final MainActivity activity;
    public MethodResult pendingPermissionResult;
    public final ResultLauncher permissionLauncher;

    public FeaturesHandler(MainActivity activity) {
        this.activity = activity;
        permissionLauncher = activity.registerForResult(
                new AttachmentPickerContract(AttachmentPickerContract.REQUEST_PERMISSION), new ResultForwarder(this));
    }
}
