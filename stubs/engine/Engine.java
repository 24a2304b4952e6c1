/* Stand-in for the cross-platform engine (not served by any registry here). */
package engine;

import dart.CodeExecutor;

public final class Engine {
    public final CodeExecutor executor = new CodeExecutor();
}
