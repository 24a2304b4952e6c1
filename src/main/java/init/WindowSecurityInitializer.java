package init;

import android.app.Activity;

import app.backup.WindowSecurity;
import kotlin.jvm.functions.Function0;

/* Creates the activity's WindowSecurity the first time the Lazy is read. */
public final class WindowSecurityInitializer implements Function0 {
    public final int kind;
    public final Object activity;

    public WindowSecurityInitializer(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return new WindowSecurity((Activity) activity);
    }
}
