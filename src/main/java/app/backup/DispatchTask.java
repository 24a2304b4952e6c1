/*
 * Runs one deferred reply picked by kind, so callers can post it to another thread as a Runnable:
 * kind 0 answers a MethodResult with success and the payload, and kind 1 answers it with a
 * background_failed error that carries the message of the payload exception.
 */
package app.backup;

import app.channel.MethodResult;

/* Runs one of two deferred replies, selected by kind. */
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
