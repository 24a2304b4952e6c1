package app.result;

import java.io.Serializable;

/**
 * Offers a static check that pulls the exception out of a result when it is a Failure.
 */
public abstract class Result implements Serializable {
    /* Returns the wrapped exception when the result is a failure, otherwise null. */
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure)result).exception : null;
    }
}
