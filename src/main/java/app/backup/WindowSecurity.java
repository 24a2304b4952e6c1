/*
 * Turns the two switches into window settings each time applyWindowFlags is called; setting secure
 * or hideFromRecents has no effect until that call.
 */
package app.backup;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Holds `FLAG_SECURE` while [secure] is on, or while [hideFromRecents] is on below Android 13. From Android 13,
 * hiding from recents goes through `setRecentsScreenshotEnabled` instead.
 */
public final class WindowSecurity {

    public final Activity activity;
    public boolean hideFromRecents;
    public boolean secure;

    public WindowSecurity(Activity activity) {
        this.activity = activity;
    }

    public final void applyWindowFlags() {
        boolean secureFlag = true;
        // True only when hiding from recents has to fall back to the secure flag, which is below
        // API 33.
        boolean recentsNeedSecureFlag = this.hideFromRecents && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later this runs on every call, so turning hideFromRecents off enables
            // the recents screenshot again.
            this.activity.setRecentsScreenshotEnabled(!this.hideFromRecents);
        }
        if (!this.secure && !recentsNeedSecureFlag) {
            secureFlag = false;
        }
        Window window = this.activity.getWindow();
        // For example, with secure false and hideFromRecents true, the flag is added on API 30 but
        // cleared on API 34.
        if (secureFlag) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
