/*
 * Checks the android_features attachment and PDF calls against files served from a temporary
 * folder. A picked file is copied into files/attachments, and its name, type and size are
 * reported. PDF pages are counted and rendered as PNG bytes scaled to a requested width.
 */
package com.valvimex.smartnotes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsAndPdfTest {
    static final String FEATURES = "smart_notes/android_features";
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedAttachmentIsCopiedUnderACleanName() throws Exception {
        // The name holds a space and parentheses so the cleaned name of the stored copy can be
        // checked. Its five bytes make the later maxBytes 4 call overflow.
        Files.writeString(folder.newFile("my note (1).txt").toPath(), "hello");
        Files.write(folder.newFile("photo.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        MainActivity activity = Calls.start(folder.getRoot());
        Calls text = Calls.call(activity, FEATURES, "pickAttachment", Map.of("maxBytes", 100));
        // The first reply stays empty until the picker answers. A second call made while that
        // picker is open is refused with already_open.
        assertEquals("already_open", Calls.call(activity, FEATURES, "pickAttachment", Map.of("maxBytes", 100)).reply.get(0));
        Calls.pick(activity, "my note (1).txt");
        Map copy = (Map) text.reply.get(1);
        assertEquals("my note (1).txt", copy.get("name"));
        assertEquals("text/plain", copy.get("mimeType"));
        assertEquals(5L, copy.get("sizeBytes"));
        File copied = new File((String) copy.get("path"));
        // Each space and parenthesis becomes an underscore, so my note (1).txt turns into
        // my_note__1_.txt after a prefix ending in an underscore.
        assertTrue(copied.getName().endsWith("_my_note__1_.txt"));
        assertEquals(new File(activity.getFilesDir(), "attachments"), copied.getParentFile());
        assertEquals("hello", Files.readString(copied.toPath()));

        Calls image = Calls.call(activity, FEATURES, "pickAttachment", Map.of("maxBytes", 100));
        Calls.pick(activity, "photo.png");
        assertEquals("image/png", ((Map) image.reply.get(1)).get("mimeType"));

        Calls tooLarge = Calls.call(activity, FEATURES, "pickAttachment", Map.of("maxBytes", 4));
        Calls.pick(activity, "my note (1).txt");
        // The limit is shown in whole megabytes, so 4 bytes reads as 0 MB.
        assertEquals(Arrays.asList("too_large", "Attachment exceeds the 0 MB limit"), tooLarge.reply);
        // Only the text and image copies remain, so the oversized copy is not kept.
        assertEquals(2, copied.getParentFile().list().length);
        Calls cancelled = Calls.call(activity, FEATURES, "pickAttachment", Map.of("maxBytes", 4));
        Calls.pick(activity, null);
        // Cancelling is not an error: the reply is success with a null value.
        assertEquals(Arrays.asList("success", null), cancelled.reply);
    }

    @Test
    public void pdfPagesAreCountedAndRenderedToWidth() throws Exception {
        MainActivity activity = Calls.start(folder.getRoot());
        String pdf = new File(getClass().getResource("/two-pages.pdf").toURI()).getPath();
        assertEquals(Arrays.asList("success", 2), Calls.call(activity, FEATURES, "pdfPageCount", Map.of("path", pdf)).reply);
        byte[] png = (byte[]) Calls.call(activity, FEATURES, "renderPdfPage",
                Map.of("path", pdf, "index", 1, "width", 300)).reply.get(1);
        Bitmap page = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(300, page.getWidth());
        // At width 300 the page comes out 300 by 600, so the height follows the page's
        // proportions.
        assertEquals(600, page.getHeight());
        assertEquals(0xFFFF0000, page.getPixel(150, 500));
        assertEquals(0xFFFFFFFF, page.getPixel(290, 10));
        // The index is zero-based: 1 is the second of two pages, so 2 is out of range and fails as
        // background_failed. A missing file fails the same way below.
        assertEquals("background_failed", Calls.call(activity, FEATURES, "renderPdfPage",
                Map.of("path", pdf, "index", 2, "width", 300)).reply.get(0));
        assertEquals("background_failed", Calls.call(activity, FEATURES, "pdfPageCount",
                Map.of("path", pdf + ".missing")).reply.get(0));
    }
}
