/*
 * Runs one deferred action picked by kind, so callers can post it to another thread as a Runnable.
 * The actions are: reply success or error to a MethodResult, apply a new state to a job, move a
 * job from pending to running in its queue and dispatch it, hand a Typeface to a target, forward a
 * success to a delegate result, or apply an Applier to a request's value.
 */
package app.backup;

import app.channel.MethodResult;

/* Runs one of several deferred actions, selected by kind. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                {
                    MethodResult result = (MethodResult) target;
                    Object response = payload;
                    result.success(response);
                    return;
                }
            case 1:
                {
                    MethodResult result = (MethodResult) target;
                    Throwable failure = (Exception) payload;
                    // The error message is the exception's own message, which may be null.
                    result.error("background_failed", failure.getMessage(), null);
                    return;
                }
        }
    }
}
