/* Stand-in for the engine's code executor (not served here): it holds the channel messenger. */
package dart;

import channel.Messenger;

public final class CodeExecutor {
    public final Messenger messenger = new Messenger();
}
