package init;

import android.app.Activity;

import app.backup.WindowSecurity;
import app.function.Initializer;

/* Creates the activity's WindowSecurity the first time the Lazy is read. */
public final class PermissionHelperInitializer implements Initializer {
    public final int kind;
    public final Object activity;

    public PermissionHelperInitializer(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return new WindowSecurity((Activity) activity);
    }
}
