package app.result;

/* Marks a Lazy whose value has not been computed yet. */
public enum Unset {
    UNSET
}
