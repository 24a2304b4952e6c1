package files;

import java.io.File;

/* File-tree helpers. */
public final class FileUtils {
    /** Deletes a file or a folder with everything in it; a missing file counts as deleted. */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
