/* Stand-in for the fragment host (AndroidX, not served here); this host adds no fragments. */
package fragments;

import java.util.HashMap;
import java.util.Map;

public final class FragmentHost {
    public final FragmentManager fragmentManager = new FragmentManager();

    public static final class FragmentManager {
        public final Map<String, Object> fragments = new HashMap<>();

        public final Object findByTag(String tag) {
            return fragments.get(tag);
        }
    }
}
