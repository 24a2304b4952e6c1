package app.channel;

/**
 * Receives a method call's outcome, either as an error code and message or as a success value.
 */
public interface MethodResult {
    void reportError(Object code, String message);

    void reportSuccess(Object result);
}
