/*
 * Performs one of two Storage Access Framework jobs in a backup folder tree given as a URI string.
 * Kind 0 creates a JSON document and writes the contents into it; any other kind deletes the
 * matching backup files beyond a keep count. Arguments are read from the method call when invoke()
 * runs. The folder is reached through the activity's BackupPickers, whose activity supplies the
 * ContentResolver. Both kinds return null on success, and failures leave invoke() unchanged through
 * sneakyThrow so that TaskDispatcher can report them.
 */
package app.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.valvimex.smartnotes.MainActivity;

import app.result.Pair;

import channel.MethodCall;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

/** A single backup-file operation kept off the main thread. */
public final class BackupFileTask implements Function0 {

    public final int kind;
    /**
     * Used only to reach activity.backupPickers.
     */
    public final MainActivity activity;
    public final MethodCall call;

    public BackupFileTask(MainActivity activity, MethodCall call, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.call = call;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    BackupPickers backupPickers = activity.backupPickers;
                    Object folderArgument = call.argument("folderUri");
                    folderArgument.getClass();
                    String folderUri = (String) folderArgument;
                    Object fileNameArgument = call.argument("fileName");
                    fileNameArgument.getClass();
                    String fileName = (String) fileNameArgument;
                    Object contentsArgument = call.argument("contents");
                    contentsArgument.getClass();
                    String contents = (String) contentsArgument;
                    Uri tree = Uri.parse(folderUri);
                    MainActivity mainActivity = backupPickers.activity;
                    ContentResolver contentResolver = mainActivity.getContentResolver();
                    // Turns the picked tree URI into the document URI of the tree's root, which is
                    // the parent the new file is created under.
                    Uri root = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
                    // A null return means nothing was created, and it becomes an IOException
                    // naming the requested file.
                    Uri document = DocumentsContract.createDocument(contentResolver, root, "application/json", fileName);
                    if (document == null) {
                        throw new IOException("Could not create ".concat(fileName));
                    }
                    BufferedWriter bufferedWriter;
                    try {
                        // Mode "wt" opens the document for writing with truncation.
                        OutputStream output = mainActivity.getContentResolver().openOutputStream(document, "wt");
                        // getClass() throws NullPointerException when no stream is returned, and
                        // the catch below handles that like any other failure to open.
                        output.getClass();
                        Charset charset = Charsets.UTF_8;
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(output, charset), 8192);
                    } catch (Exception e) {
                        // Deleting the newly created document keeps an empty file out of the
                        // folder, and the original exception is then rethrown.
                        DocumentsContract.deleteDocument(mainActivity.getContentResolver(), document);
                        throw e;
                    }
                    try {
                        try {
                            // The whole contents go through the buffer, and close() below flushes
                            // them to the stream.
                            bufferedWriter.write(contents);
                        } catch (Throwable th) {
                            // Closes the writer without hiding the write failure.
                            CloseableKt.closeFinally(bufferedWriter, th);
                            throw th;
                        }
                        bufferedWriter.close();
                        return null;
                    } catch (Exception e) {
                        // A failure while writing or closing also deletes the partly written
                        // document before the exception is rethrown.
                        DocumentsContract.deleteDocument(mainActivity.getContentResolver(), document);
                        throw e;
                    }
                }
                default: {
                    BackupPickers backupPickers = activity.backupPickers;
                    Object folderArgument = call.argument("folderUri");
                    folderArgument.getClass();
                    String folderUri = (String) folderArgument;
                    Object prefixArgument = call.argument("prefix");
                    prefixArgument.getClass();
                    String prefix = (String) prefixArgument;
                    Object keepArgument = call.argument("keep");
                    keepArgument.getClass();
                    // keep is how many of the sorted matching files survive; for example, keep 2
                    // with five matches deletes three.
                    int keep = ((Number) keepArgument).intValue();
                    Uri tree = Uri.parse(folderUri);
                    Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
                    ArrayList matches = new ArrayList();
                    // Lists only the direct children of the tree root, asking for the document id
                    // (column 0) and the display name (column 1).
                    Cursor cursor = backupPickers.activity.getContentResolver().query(children, new String[]{"document_id", "_display_name"}, null, null, null);
                    if (cursor != null) {
                        try {
                            while (cursor.moveToNext()) {
                                String name = cursor.getString(1);
                                // Only names that start with the prefix and end in .json are
                                // collected, so other files in the folder are never deleted.
                                if (name != null && name.startsWith(prefix) && name.endsWith(".json")) {
                                    // Each name is paired with its document id, and deletion later
                                    // uses the id.
                                    matches.add(new Pair(cursor.getString(0), name));
                                }
                            }
                        } catch (Throwable th) {
                            // Closes the cursor while keeping the original failure, then rethrows
                            // it.
                            CloseableKt.closeFinally(cursor, th);
                            throw th;
                        }
                        cursor.close();
                    }
                    // NameComparator alone decides the order, and so which files come first and
                    // survive.
                    Comparator nameComparator = new NameComparator();
                    List sorted;
                    // A list of zero or one entries skips sorting.
                    if (matches.size() <= 1) {
                        sorted = new ArrayList(matches);
                    } else {
                        Object[] array = matches.toArray(new Object[0]);
                        if (array.length > 1) {
                            Arrays.sort(array, nameComparator);
                        }
                        // Arrays.asList gives a RandomAccess list, so the index loop below is the
                        // one taken.
                        sorted = Arrays.asList(array);
                    }
                    if (keep >= 0) {
                        // Everything after the first `keep` sorted entries is deleted.
                        Iterable stale;
                        // keep 0 marks the whole sorted list as stale.
                        if (keep == 0) {
                            stale = new ArrayList(sorted);
                        } else {
                            int count = sorted.size() - keep;
                            // A keep at or above the number of matches leaves nothing to delete;
                            // for example, keep 5 with three files gives count -2.
                            if (count <= 0) {
                                stale = Collections.EMPTY_LIST;
                            } else if (count == 1) {
                                if (sorted.isEmpty()) {
                                    throw new NoSuchElementException("List is empty.");
                                }
                                // When count is 1, as with keep 4 of five files, only the last
                                // sorted entry is stale.
                                stale = Collections.singletonList(sorted.get(sorted.size() - 1));
                            } else {
                                ArrayList tail = new ArrayList<>(count);
                                if (sorted instanceof RandomAccess) {
                                    int size = sorted.size();
                                    // Copies the entries from index keep to the end; with keep 2
                                    // and five entries, those are indices 2, 3 and 4.
                                    for (int index = keep; index < size; index++) {
                                        tail.add(sorted.get(index));
                                    }
                                } else {
                                    Iterator iterator = sorted.listIterator(keep);
                                    while (iterator.hasNext()) {
                                        tail.add(iterator.next());
                                    }
                                }
                                stale = tail;
                            }
                        }
                        for (Pair pair : (Iterable<Pair>) stale) {
                            // Each stale document id is turned back into a document URI within the
                            // same tree and then deleted.
                            DocumentsContract.deleteDocument(backupPickers.activity.getContentResolver(), DocumentsContract.buildDocumentUriUsingTree(tree, (String) pair.first));
                        }
                    } else {
                        // A negative keep deletes nothing.
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
