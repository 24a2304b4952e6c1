/*
 * Contract for plugins that take an s_2 listener, alone or while initializing with a context and a
 * c_2 store.
 */
package app.plugin;

import android.content.Context;

import g2.s_2;

import q0.c_2;

public interface PluginRegistrar {
    void setListener(s_2 listener);

    void initialize(Context context, c_2 encryptedPrefsDataBase, s_2 listener);
}
