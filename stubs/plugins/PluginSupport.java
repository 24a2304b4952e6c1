/* Stand-in for the engine's plugin registrant (not served here): no plugins ship with this host. */
package plugins;

import android.content.Context;

import engine.Engine;

public final class PluginSupport {
    public static void registerPlugins(Engine engine) {
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
