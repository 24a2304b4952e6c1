/* Stand-in for the engine's method call (not served by any registry): a method name and its arguments. */
package t2;

import java.util.Map;

public final class j_2 {
    /** The method name. */
    public final Object d;
    /** The arguments, a Map or null. */
    public final Object e;

    public j_2(String method, Object arguments) {
        this.d = method;
        this.e = arguments;
    }

    /** The argument under key, or null when there is none. */
    public final Object b(String key) {
        return e == null ? null : ((Map) e).get(key);
    }
}
