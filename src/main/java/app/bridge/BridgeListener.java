/*
 * Receives a request when it is attached and again at launch, with the context and launch state.
 */
package app.bridge;

import android.content.Context;

import app.launch.LaunchState;
import app.request.Request;

public interface BridgeListener {
    void onAttach(Request request);

    void onLaunch(Context context, LaunchState state, Request request);
}
