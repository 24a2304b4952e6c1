/* Stand-in for the engine's method call (not served by any registry): a method name and its arguments. */
package channel;

import java.util.Map;

public final class MethodCall {
    public final String method;
    /** The arguments, a Map or null. */
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there is none. */
    public final Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
