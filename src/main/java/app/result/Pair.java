/*
 * Holds two values as one immutable object with value-based equality and hashing, so pairs can
 * serve as map keys, be compared and be printed as "(first, second)".
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/* An immutable holder of two values. */
public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Pair)) {
            return false;
        } else {
            Pair pair = (Pair)other;
            // Both components are compared with Intrinsics.areEqual, first then second, so the second
            // check runs only when the first components match.
            if (!Intrinsics.areEqual(this.first, pair.first)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.second, pair.second);
            }
        }
    }

    public final int hashCode() {
        Object value = this.first;
        int secondHash = 0;
        int firstHash;
        // A null component hashes as 0, so pairs holding nulls can still be hashed.
        if (value == null) {
            firstHash = 0;
        } else {
            firstHash = value.hashCode();
        }

        value = this.second;
        if (value != null) {
            secondHash = value.hashCode();
        }

        // For example, a pair of Integers (1, 2) hashes to 1 * 31 + 2 = 33.
        return firstHash * 31 + secondHash;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
