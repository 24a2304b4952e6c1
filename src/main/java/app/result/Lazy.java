/*
 * Computes a value at most once per success, on first access, using double-checked locking on a
 * volatile field.
 */
package app.result;

import kotlin.jvm.functions.Function0;

import java.io.Serializable;

/* Computes its value once on first access, guarded by a lock. */
public final class Lazy implements Serializable {
    public Function0 initializer;
    public volatile Object value;
    public final Object lock;

    public Lazy(Function0 initializer) {
        this.initializer = initializer;
        // UNSET is the sentinel for "not computed yet", so null can be a valid computed value.
        this.value = Unset.UNSET;
        this.lock = this;
    }

    public final Object getValue() {
        Object current = this.value;
        Unset unset = Unset.UNSET;
        // The fast path reads the volatile field without locking once a value has been stored.
        if (current != unset) {
            return current;
        } else {
            Object monitor = this.lock;
            synchronized (monitor) {
                current = this.value;
                // The value is checked again under the lock, so only one of several racing threads
                // runs the initializer.
                if (current == unset) {
                    Function0 init = this.initializer;
                    current = init.invoke();
                    this.value = current;
                    // The initializer is dropped only after a value is stored; if invoke throws,
                    // value stays UNSET and the next call tries again.
                    this.initializer = null;
                }

                return current;
            }
        }
    }

    @Override
    public final String toString() {
        return this.value != Unset.UNSET ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
