/*
 * Checks the backup_file_picker calls against folders served from a temporary directory. In the
 * first test a picked folder tree is written to, pruned by prefix and released. In the second, a
 * single JSON file is read through the open picker, refused when large, and written through the
 * create picker. Each call's reply is read from its Calls object once the picker is answered.
 */
package com.valvimex.smartnotes;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackupsTest {
    static final String BACKUP = "smart_notes/backup_file_picker";
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedFolderKeepsTheNewestBackups() throws Exception {
        File backups = folder.newFolder("backups");
        // This file lacks the cl_ prefix, so pruning must leave it alone.
        new File(backups, "other.txt").createNewFile();
        MainActivity activity = Calls.start(folder.getRoot());
        Calls picked = Calls.call(activity, BACKUP, "pickBackupFolder", null);
        assertEquals("already_open", Calls.call(activity, BACKUP, "pickBackupFolder", null).reply.get(0));
        Calls.pick(activity, "backups");
        Map reply = (Map) picked.reply.get(1);
        assertEquals("backups", reply.get("name"));
        String uri = (String) reply.get("uri");
        // Picking the folder also persists a permission grant on its tree uri, and that grant's
        // uri is the one handed back.
        assertEquals(uri, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());

        // Writes cl_1.json to cl_3.json, and each write is answered success with null.
        for (int i = 1; i <= 3; i++) {
            assertEquals(Arrays.asList("success", null), Calls.call(activity, BACKUP, "writeBackupFile",
                    Map.of("folderUri", uri, "fileName", "cl_" + i + ".json", "contents", "{\"n\":" + i + "}")).reply);
        }
        assertEquals("{\"n\":2}", Files.readString(new File(backups, "cl_2.json").toPath()));
        // With keep 2 only cl_1.json goes. With keep 0 below every cl_ file goes, while other.txt
        // survives both.
        Calls.call(activity, BACKUP, "pruneBackups", Map.of("folderUri", uri, "prefix", "cl_", "keep", 2));
        assertEquals(List.of("cl_2.json", "cl_3.json", "other.txt"), Arrays.stream(backups.list()).sorted().toList());
        Calls.call(activity, BACKUP, "pruneBackups", Map.of("folderUri", uri, "prefix", "cl_", "keep", 0));
        assertEquals(List.of("other.txt"), Arrays.asList(backups.list()));

        Calls.call(activity, BACKUP, "releaseBackupFolder", Map.of("folderUri", uri));
        // Releasing drops the persisted grant. A write to an unknown folder uri then fails as
        // background_failed.
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
        assertEquals("background_failed", Calls.call(activity, BACKUP, "writeBackupFile",
                Map.of("folderUri", uri + "gone", "fileName", "x.json", "contents", "")).reply.get(0));
    }

    @Test
    public void jsonBackupIsReadUnlessTooLargeAndSavedWhereChosen() throws Exception {
        Files.writeString(folder.newFile("b.json").toPath(), "{\"notes\":[]}");
        try (RandomAccessFile big = new RandomAccessFile(folder.newFile("big.json"), "rw")) {
            // setLength makes a large file without writing its bytes. The size is chosen so the
            // file is refused with too_large.
            big.setLength(20971521);
        }
        MainActivity activity = Calls.start(folder.getRoot());
        Calls read = Calls.call(activity, BACKUP, "pickJsonBackup", null);
        // While the read picker is open, a save call is refused as well.
        assertEquals("already_open", Calls.call(activity, BACKUP, "saveJsonBackup", Map.of()).reply.get(0));
        Calls.pick(activity, "b.json");
        assertEquals(Map.of("name", "b.json", "contents", "{\"notes\":[]}"), read.reply.get(1));

        Calls tooLarge = Calls.call(activity, BACKUP, "pickJsonBackup", null);
        Calls.pick(activity, "big.json");
        assertEquals("too_large", tooLarge.reply.get(0));
        Calls cancelled = Calls.call(activity, BACKUP, "pickJsonBackup", null);
        Calls.pick(activity, null);
        assertEquals(Arrays.asList("success", null), cancelled.reply);

        Calls saved = Calls.call(activity, BACKUP, "saveJsonBackup", Map.of("fileName", "s.json", "contents", "{}"));
        // Calls.pick creates no documents, so the target is made here. Its old contents must be
        // replaced by the save, not appended to.
        Files.writeString(folder.newFile("s.json").toPath(), "old contents");
        Calls.pick(activity, "s.json");
        assertEquals(Arrays.asList("success", true), saved.reply);
        assertEquals("{}", Files.readString(new File(folder.getRoot(), "s.json").toPath()));
        // Without fileName the picker still opens. Cancelling it replies success false rather than
        // null.
        Calls notSaved = Calls.call(activity, BACKUP, "saveJsonBackup", Map.of());
        Calls.pick(activity, null);
        assertEquals(Arrays.asList("success", false), notSaved.reply);
    }
}
