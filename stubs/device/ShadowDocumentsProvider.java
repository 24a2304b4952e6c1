/*
 * Device stand-in: Robolectric's ContentResolver queries a provider in the pre-Android-O form,
 * which DocumentsProvider refuses; this shadow answers it as the Bundle form does on a device.
 */
package device;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentProvider;

@Implements(DocumentsProvider.class)
public class ShadowDocumentsProvider extends ShadowContentProvider {
    @RealObject
    private DocumentsProvider realObject;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return realObject.query(uri, projection, (Bundle) null, null);
    }
}
