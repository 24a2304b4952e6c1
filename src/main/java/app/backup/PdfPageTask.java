/*
 * Opens the PDF file named by the path argument. Kind 0 returns the page count as an Integer; any
 * other kind returns the PNG bytes of the page at index, scaled to width by PdfPageRenderer. Each
 * run opens its own descriptor and PdfRenderer and closes both before returning, renderer first.
 * Any failure, checked or unchecked, leaves invoke() unchanged, and under TaskDispatcher kind 0 it
 * becomes an error reply.
 */
package app.backup;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.valvimex.smartnotes.MainActivity;

import channel.MethodCall;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.IOException;

/** A PDF job for the executor: the page count, or one page rendered to PNG bytes. */
public final class PdfPageTask implements Function0 {

    public final int kind;
    /**
     * The call's arguments are read when invoke() runs on the worker thread, not when the task is
     * built.
     */
    public final MethodCall call;

    public PdfPageTask(MainActivity activity, MethodCall call, int kind) {
        this.kind = kind;
        this.call = call;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    Object pathArgument = call.argument("path");
                    pathArgument.getClass();
                    String path = (String) pathArgument;
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                    PdfRenderer pdfRenderer = openRenderer(descriptor);
                    try {
                        return Integer.valueOf(pdfRenderer.getPageCount());
                    } finally {
                        // The renderer is closed before the descriptor it reads from, on success
                        // and on failure alike.
                        pdfRenderer.close();
                        descriptor.close();
                    }
                }
                default: {
                    Object pathArgument = call.argument("path");
                    pathArgument.getClass();
                    String path = (String) pathArgument;
                    Object indexArgument = call.argument("index");
                    indexArgument.getClass();
                    // index and width are required numbers, and intValue() truncates any
                    // fractional value.
                    int index = ((Number) indexArgument).intValue();
                    Object widthArgument = call.argument("width");
                    widthArgument.getClass();
                    int width = ((Number) widthArgument).intValue();
                    // PdfPageRenderer does the page work on the renderer opened below, and the
                    // byte array it returns is the result.
                    PdfPageRenderer pdfPageRenderer = new PdfPageRenderer(index, width);
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
                    PdfRenderer pdfRenderer = openRenderer(descriptor);
                    try {
                        return (byte[]) pdfPageRenderer.invoke(pdfRenderer);
                    } finally {
                        pdfRenderer.close();
                        descriptor.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // invoke() declares no checked exceptions, so sneakyThrow rethrows whatever was thrown,
            // such as an IOException for a missing file, as itself rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // A file that is no PDF still has its descriptor closed before the failure is rethrown.
    private static PdfRenderer openRenderer(ParcelFileDescriptor descriptor) throws IOException {
        try {
            return new PdfRenderer(descriptor);
        } catch (Throwable notPdf) {
            descriptor.close();
            throw notPdf;
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown; the return type
        // exists only so that callers can write throw.
        throw (T) thrown;
    }
}
