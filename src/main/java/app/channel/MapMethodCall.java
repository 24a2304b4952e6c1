/*
 * Represents one method call described by a map, whose "method" entry names the method and whose
 * entries also serve as its arguments. The outcome is recorded in resultSink, and the successful
 * flag set at construction decides whether appendResult or appendError adds an entry, so calling
 * both adds exactly one map to the list.
 */
package app.channel;

import common.AbstractMethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MapMethodCall extends AbstractMethodCall {
    public final Map arguments;
    public final MethodChannelWrapper resultSink = new MethodChannelWrapper(0, false);
    public final boolean successful;

    public MapMethodCall(Map arguments, boolean successful) {
        super(9);
        this.arguments = arguments;
        this.successful = successful;
    }

    @Override
    public final String getMethod() {
        return (String) arguments.get("method");
    }

    @Override
    public final boolean isSuccessful() {
        return successful;
    }

    @Override
    public final MethodResult getResultSink() {
        return resultSink;
    }

    @Override
    public final boolean hasTransactionId() {
        return arguments.containsKey("transactionId");
    }

    public final void appendResult(ArrayList list) {
        if (!successful) {
            return;
        }
        // Wraps the recorded success value as {"result": value}.
        HashMap hashMap = new HashMap();
        hashMap.put("result", resultSink.result);
        list.add(hashMap);
    }

    public final void appendError(ArrayList list) {
        if (successful) {
            return;
        }
        // Builds {"error": {"code", "message", "data"}} from the fields stored in the result sink.
        HashMap hashMap = new HashMap();
        HashMap errorMap = new HashMap();
        MethodChannelWrapper resultHolder = resultSink;
        errorMap.put("code", (String) resultHolder.code);
        errorMap.put("message", (String) resultHolder.message);
        errorMap.put("data", resultHolder.data);
        hashMap.put("error", errorMap);
        list.add(hashMap);
    }

    @Override
    public final Object argument(String key) {
        return arguments.get(key);
    }
}
