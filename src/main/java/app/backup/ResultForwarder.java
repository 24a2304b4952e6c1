/*
 * Keeps one untyped target, which a() treats as a FeaturesHandler; it casts target on entry, so a
 * forwarder should receive only that.
 */
package app.backup;

import app.channel.MethodResult;

import features.FeaturesHandler;

/** Wraps one target object and forwards the permission result to it. */
public final class ResultForwarder implements d.c_2 {

    public final Object target;

    public ResultForwarder(Object obj) {
        this.target = obj;
    }

    @Override
    public final void a(Object obj) {
        // Receives the permission launcher's reply for requestNotificationPermission.
        FeaturesHandler featuresHandler = (FeaturesHandler) this.target;
        Boolean granted = (Boolean) obj;
        MethodResult result = (MethodResult) featuresHandler.pendingPermissionResult;
        // With no pending result the outcome is dropped; the field is cleared either way, so the
        // next request starts fresh.
        if (result != null) {
            result.success(granted);
        }
        featuresHandler.pendingPermissionResult = null;
    }
}
