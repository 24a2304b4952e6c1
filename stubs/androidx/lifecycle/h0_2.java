/*
 * Stand-in for the engine's binary messenger (not served by any registry here). The engine side
 * is played by whoever holds it: send hands a call to a channel's handler, and invocations made
 * from Android toward the engine are kept in toEngine, each as {channel, method, arguments}.
 */
package androidx.lifecycle;

import app.channel.MethodResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class h0_2 {
    public final Map<String, t2.k_2> handlers = new HashMap<>();
    public final List<Object[]> toEngine = new ArrayList<>();

    /** Calls method on channel as the engine would; a channel without a handler is not implemented. */
    public final void send(String channel, String method, Object arguments, MethodResult result)
            throws JSONException {
        t2.k_2 handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.k(new t2.j_2(method, arguments), result);
        }
    }
}
