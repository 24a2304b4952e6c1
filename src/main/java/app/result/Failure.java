/*
 * Wraps a Throwable as a failed-result value whose equality and hash follow the wrapped exception.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/* Wraps the exception of a failed result. */
public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) {
        // Two failures are equal when Intrinsics.areEqual holds for their exceptions.
        return other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure)other).exception);
    }

    @Override
    public final int hashCode() {
        // The hash is the exception's own hash code.
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
