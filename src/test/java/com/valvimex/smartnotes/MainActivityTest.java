/*
 * Checks how MainActivity starts up and talks to the engine. It covers the launch action handed
 * over once, later shares pushed as launchAction, an unknown method answered notImplemented, the
 * start-up channel creation and cache clearing, and the window's secure flag.
 */
package com.valvimex.smartnotes;

import android.app.NotificationManager;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String FEATURES = "smart_notes/android_features";

    @Test
    public void startActionIsHandedOverOnceAndLaterSharesAreSent() throws Exception {
        Intent open = new Intent("com.example.smartnotes.OPEN_NOTE").putExtra("note_id", 7);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The launch intent's note_id comes back as an openNote action. The second call gets null,
        // so the start action is handed over only once.
        assertEquals(Arrays.asList("success", Map.of("type", "openNote", "noteId", 7)),
                Calls.call(activity, FEATURES, "getInitialAction", null).reply);
        assertEquals(Arrays.asList("success", null), Calls.call(activity, FEATURES, "getInitialAction", null).reply);

        activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "T").putExtra(Intent.EXTRA_TEXT, "hello"));
        // A later share is pushed to the engine without being asked for. Entry 1 is the method,
        // and entry 2 holds the arguments built from subject and text.
        Object[] sent = activity.engine.executor.messenger.toEngine.get(0);
        assertEquals("launchAction", sent[1]);
        assertEquals("{type=share, title=T, text=hello}", sent[2].toString());
        assertEquals(Arrays.asList("notImplemented"), Calls.call(activity, FEATURES, "nope", null).reply);
    }

    @Test
    public void freshStartCreatesTheChannelAndClearsTemporaryFiles() {
        var controller = Robolectric.buildActivity(MainActivity.class);
        // The share_plus cache folder is made before setup runs, so the test can show that
        // start-up removes it.
        File share = new File(controller.get().getApplication().getCacheDir(), "share_plus/a.txt");
        share.getParentFile().mkdirs();
        MainActivity activity = controller.setup().get();
        assertFalse(share.getParentFile().exists());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("note_reminders"));
    }

    @Test
    public void secureFlagFollowsBothSwitches() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calls.call(activity, FEATURES, "setSecureScreen", Map.of("secure", true));
        Calls.call(activity, FEATURES, "setHideFromRecents", Map.of("hide", true));
        // 8192 is the window's FLAG_SECURE bit. Once secure is switched off, the bit is clear even
        // though hide-from-recents is still on.
        assertEquals(8192, activity.getWindow().getAttributes().flags & 8192);
        Calls.call(activity, FEATURES, "setSecureScreen", Map.of("secure", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & 8192);
    }
}
