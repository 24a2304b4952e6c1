package app.channel;

/**
 * Receives a method call's outcome: a success value, an error code and message, or the news that
 * the method is not implemented.
 */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
