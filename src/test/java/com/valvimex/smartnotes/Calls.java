package com.valvimex.smartnotes;

import androidx.lifecycle.h0_2;

import app.channel.MethodResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Plays the engine side of a channel call and keeps the reply as {kind, value...}. */
final class Calls implements MethodResult {
    final List<Object> reply = new ArrayList<>();

    public void success(Object result) { reply.add("success"); reply.add(result); }
    public void error(String code, String message, Object details) { reply.add(code); reply.add(message); }
    public void notImplemented() { reply.add("notImplemented"); }

    static Calls call(MainActivity activity, String channel, String method, Map arguments) throws Exception {
        Calls result = new Calls();
        ((h0_2) activity.engine.executor.messenger).send(channel, method, arguments, result);
        activity.ioExecutor.submit(() -> { }).get();
        shadowOf(activity.getMainLooper()).idle();
        return result;
    }
}
