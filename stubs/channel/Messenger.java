/*
 * Stand-in for the engine's binary messenger (not served by any registry here). The engine side
 * is played by whoever holds it: send hands a call to a channel's handler, and invocations made
 * from Android toward the engine are kept in toEngine, each as {channel, method, arguments}.
 */
package channel;

import app.channel.MethodResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class Messenger {
    public final Map<String, MethodCallHandler> handlers = new HashMap<>();
    public final List<Object[]> toEngine = new ArrayList<>();

    /** Calls method on channel as the engine would; a channel without a handler is not implemented. */
    public final void send(String channel, String method, Object arguments, MethodResult result)
            throws JSONException {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
