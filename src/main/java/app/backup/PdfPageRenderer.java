/*
 * Rasterizes one page of an already-open PdfRenderer to PNG bytes at a requested pixel width,
 * keeping the page's aspect ratio; the caller owns and closes the renderer, while this code opens
 * and closes the page.
 */
package app.backup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;

import kotlin.jvm.functions.Function1;

import java.io.ByteArrayOutputStream;

/** Rasterizes a single page from an already-opened [pdfRenderer] to PNG bytes. */
public final class PdfPageRenderer implements Function1 {

    public final int pageIndex;
    public final int width;

    public PdfPageRenderer(int i, int i2) {
        this.pageIndex = i;
        this.width = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = width;
        PdfRenderer pdfRenderer = (PdfRenderer) obj;
        // openPage runs before the try, so if it fails there is no page to close.
        PdfRenderer.Page openPage = pdfRenderer.openPage(pageIndex);
        long widthLong = i;
        try {
            // The height is computed in long and then narrowed, so width times page height cannot
            // overflow int; for example, width 1080 on a 612 by 792 page gives 1080 * 792 / 612 =
            // 1397 after truncation.
            Bitmap createBitmap = Bitmap.createBitmap(i, (int) (widthLong * openPage.getHeight() / openPage.getWidth()), Bitmap.Config.ARGB_8888);
            // Transparent areas of the page come out white in the PNG.
            createBitmap.eraseColor(Color.WHITE);
            // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
            openPage.render(createBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            createBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // The bitmap's pixels are released once the PNG bytes are in the stream.
            createBitmap.recycle();
            return byteArrayOutputStream.toByteArray();
        } finally {
            openPage.close();
        }
    }
}
