/*
 * Keeps one untyped target, which onResult casts to a FeaturesHandler on entry, so a forwarder
 * should receive only the permission launcher's answer.
 */
package app.backup;

import app.channel.MethodResult;

import features.FeaturesHandler;

import result.ResultCallback;

/** Wraps one target object and forwards the permission result to it. */
public final class ResultForwarder implements ResultCallback {

    public final Object target;

    public ResultForwarder(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(Object answer) {
        // Receives the permission launcher's reply for requestNotificationPermission.
        FeaturesHandler featuresHandler = (FeaturesHandler) this.target;
        Boolean granted = (Boolean) answer;
        MethodResult result = featuresHandler.pendingPermissionResult;
        // With no pending result the outcome is dropped; the field is cleared either way, so the
        // next request starts fresh.
        if (result != null) {
            result.success(granted);
        }
        featuresHandler.pendingPermissionResult = null;
    }
}
