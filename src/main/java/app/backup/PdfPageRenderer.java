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

    public PdfPageRenderer(int pageIndex, int width) {
        this.pageIndex = pageIndex;
        this.width = width;
    }

    @Override
    public final Object invoke(Object renderer) {
        PdfRenderer pdfRenderer = (PdfRenderer) renderer;
        // openPage runs before the try, so if it fails there is no page to close.
        PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);
        long widthLong = width;
        try {
            // The height is computed in long and then narrowed, so width times page height cannot
            // overflow int; for example, width 1080 on a 612 by 792 page gives 1080 * 792 / 612 =
            // 1397 after truncation.
            Bitmap bitmap = Bitmap.createBitmap(width, (int) (widthLong * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
            // Transparent areas of the page come out white in the PNG.
            bitmap.eraseColor(Color.WHITE);
            // With a null clip and a null transform, the whole page is scaled to fill the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The bitmap's pixels are released once the PNG bytes are in the stream.
            bitmap.recycle();
            return png.toByteArray();
        } finally {
            page.close();
        }
    }
}
