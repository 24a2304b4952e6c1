/*
 * Holds a target and a once-only handled flag. cancel() sets the flag under the lock, cancels the
 * target as a CancellationSignal and wakes waiting threads. onEventHandled() casts the same target
 * to f0_2, counts down its b field and calls d.E(a) once the count hits zero with no call
 * reporting true.
 */
package app.input;

import android.os.CancellationSignal;

import g2.f0_2;

import i1.r_2;

public final class CancelableCallback {
    public Object target;
    public boolean handled;

    /**
     * Runs at most once. The signal is cancelled outside the lock, so no lock is held during that
     * call. notifyAll runs on both the normal and the failing path before any error is rethrown.
     */
    public void cancel() {
        CancellationSignal cancellationSignal;
        synchronized (this) {
            if (handled) {
                return;
            }
            handled = true;
            cancellationSignal = (CancellationSignal) this.target;
        }
        if (cancellationSignal != null) {
            try {
                cancellationSignal.cancel();
            } catch (Throwable error) {
                synchronized (this) {
                    notifyAll();
                }
                throw error;
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * A repeat call only reports through r_2.m. Example: with b at 2, calls with false then false
     * leave b at 0 and c false, so d.E(a) runs; if either call passes true, it does not.
     */
    public void onEventHandled(boolean handled) {
        if (this.handled) {
            r_2.m("The onKeyEventHandledCallback should be called exactly once.");
            return;
        }
        this.handled = true;
        f0_2 pendingEvent = (f0_2) target;
        int remaining = pendingEvent.b - 1;
        pendingEvent.b = remaining;
        handled = handled | pendingEvent.c;
        pendingEvent.c = handled;

        if (remaining == 0 && !handled) {
            pendingEvent.d.E(pendingEvent.a);
        }
    }
}
