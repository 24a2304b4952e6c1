/*
 * Adapts a RawCall to the AbstractMethodCall interface: the method name and argument lookups are
 * read from the wrapped call, and the result sink is an h0_2 built around the given ChannelResult.
 */
package app.channel;

import common.AbstractMethodCall;

import androidx.lifecycle.h0_2;

import call.RawCall;

import reply.ChannelResult;

import java.util.Map;

import org.json.JSONObject;

import stdlib.Preconditions;

public final class JsonMethodCall extends AbstractMethodCall {
    public final RawCall call;
    public final h0_2 result;

    public JsonMethodCall(RawCall rawCall, ChannelResult channelResult) {
        super(9);
        this.call = rawCall;
        this.result = new h0_2(3, channelResult);
    }

    @Override
    public final String getMethod() {
        return (String) call.method;
    }

    @Override
    public final MethodResult getResultSink() {
        return result;
    }

    @Override
    public final boolean hasTransactionId() {
        // The arguments may be absent, a Map or a JSONObject, and each is checked for the
        // transactionId key in its own way; any other type goes to Preconditions.fail.
        Object obj = call.arguments;
        if (obj == null) {
            return false;
        }
        if (obj instanceof Map) {
            return ((Map) obj).containsKey("transactionId");
        }
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).has("transactionId");
        }
        Preconditions.fail();
        return false;
    }

    @Override
    public final Object argument(String key) {
        return call.argument(key);
    }
}
