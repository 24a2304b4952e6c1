/* Stand-in for the engine's code executor (not served here): it holds the channel messenger. */
package dart;

import androidx.lifecycle.h0_2;

public final class CodeExecutor {
    public final Object messenger = new h0_2();
}
