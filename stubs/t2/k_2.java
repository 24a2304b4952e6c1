/* Stand-in for the engine's method-call handler type (not served by any registry). */
package t2;

import app.channel.MethodResult;

import org.json.JSONException;

public interface k_2 {
    void k(j_2 call, MethodResult result) throws JSONException;
}
