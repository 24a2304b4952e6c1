/* Stand-in for the engine's fragment (not served by any registry here); this host shows none. */
package host;

public final class EngineFragment {
    public final Delegate delegate = new Delegate();

    public static final class Delegate {
        public boolean engineAttached;
    }
}
