package app.function;

/* Computes the value that a Lazy holds. */
public interface Initializer {
    Object invoke();
}
