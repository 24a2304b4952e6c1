package app.backup;

/* Thrown when a picked attachment grows past the allowed size while it is copied. */
public final class AttachmentTooLargeException extends Exception {
    public AttachmentTooLargeException(String message) {
        super(message);
    }
}
