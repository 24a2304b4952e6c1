/* Stand-in for the engine's method-call handler type (not served by any registry). */
package channel;

import app.channel.MethodResult;

import org.json.JSONException;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws JSONException;
}
