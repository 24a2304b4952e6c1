/*
 * Keeps one untyped target whose type depends on the callback that is used. a() treats it as a
 * FeaturesHandler, and commitInputContent treats it as an l.w_2 view. j() treats it as another
 * ResultForwarder that wraps an a0.a_2. Each method casts target on entry, so a forwarder should
 * receive only the callback that matches what it wraps.
 */
package app.backup;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.lifecycle.h0_2;

import features.FeaturesHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** Wraps one target object and forwards callbacks to it: a permission result, committed IME content, or a key-event reply. */
public final class ResultForwarder implements d.c_2, t2.c_2 {

    public final Object target;

    public ResultForwarder(Object obj) {
        this.target = obj;
    }

    @Override
    public final void a(Object obj) {
        // Receives the permission launcher's reply for requestNotificationPermission.
        FeaturesHandler featuresHandler = (FeaturesHandler) this.target;
        Boolean granted = (Boolean) obj;
        s2.j_2 result = (s2.j_2) featuresHandler.pendingPermissionResult;
        // With no pending result the outcome is dropped; the field is cleared either way, so the
        // next request starts fresh.
        if (result != null) {
            result.d(granted);
        }
        featuresHandler.pendingPermissionResult = null;
    }

    public final boolean commitInputContent(h0_2 inputContentInfo, int i2, Bundle bundle) {
        l.w_2 view = (l.w_2) this.target;
        int sdk = Build.VERSION.SDK_INT;
        // On API 25 and later, when bit 0 of i2 is set, g() is called on the content info first;
        // if it fails, the failure is logged and false is returned without inserting anything.
        if (sdk >= 25 && (i2 & 1) != 0) {
            try {
                ((g0.h_2) inputContentInfo.d).g();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((g0.h_2) inputContentInfo.d).b();
            // The caller's bundle is copied rather than changed before the extra is added.
            Bundle bundle2 = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
            bundle = bundle2;
        }
        g0.h_2 contentInfo = (g0.h_2) inputContentInfo.d;
        // The content is wrapped as a ClipData with a single item.
        ClipData clipData = new ClipData(contentInfo.a(), new ClipData.Item(contentInfo.d()));
        e0.d_2 builder;
        // API 31 and later use the h0_2 builder, while older versions fill the fields of e0.e_2
        // directly; both get the same clip and the value 2.
        if (sdk >= 31) {
            builder = new h0_2(clipData, 2);
        } else {
            e0.e_2 compatBuilder = new e0.e_2();
            builder = compatBuilder;
            compatBuilder.d = clipData;
            compatBuilder.e = 2;
        }
        builder.v(contentInfo.i());
        builder.setExtras(bundle);
        // The content counts as inserted only when e0.n0_2.g returns null.
        return e0.n0_2.g(view, builder.build()) == null;
    }

    @Override
    public final void j(Object obj) {
        ResultForwarder forwarder = (ResultForwarder) this.target;
        boolean z = false;
        // A null reply, or one whose handled field cannot be read, counts as not handled; JSON
        // errors are logged rather than thrown.
        if (obj != null) {
            try {
                z = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((a0.a_2) forwarder.target).b(z);
    }
}
