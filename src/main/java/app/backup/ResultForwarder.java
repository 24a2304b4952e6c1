/*
 * Keeps one untyped target whose type depends on the callback that is used. onResult treats it as a
 * FeaturesHandler, and commitInputContent treats it as an l.w_2 view. j() treats it as another
 * ResultForwarder that wraps an a0.a_2. Each method casts target on entry, so a forwarder should
 * receive only the callback that matches what it wraps.
 */
package app.backup;

import app.channel.MethodResult;

import features.FeaturesHandler;

import result.ResultCallback;

/** Wraps one target object and forwards callbacks to it: a permission result, committed IME content, or a key-event reply. */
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
