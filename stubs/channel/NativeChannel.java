/* Stand-in for the engine's method channel (not served by any registry here). */
package channel;

import app.channel.MethodResult;

public final class NativeChannel {
    public final Messenger messenger;
    public final String name;

    public NativeChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /** Sends a call toward the engine; this host keeps it for the engine side to read. */
    public final void invoke(String method, Object arguments, MethodResult callback) {
        messenger.toEngine.add(new Object[] {name, method, arguments});
    }
}
