/*
 * Holds a kind and three untyped slots whose meaning depends on that kind. Kind 0 runs a
 * background job and posts its value or its exception to the UI thread. Kind 1 loads an emoji font
 * on a thread pool, and any other kind ends a view transition. Each branch casts the slots to its
 * own types, so callers must pass objects that match the kind.
 */
package app.backup;

import android.view.View;
import android.view.ViewGroup;

import com.valvimex.smartnotes.MainActivity;

import j0.m_2;
import j0.r_2;
import j0.s_2;

import java.util.concurrent.ThreadPoolExecutor;

import o0.v0_2;

public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object task;
    public final Object activity;
    public final Object result;

    public TaskDispatcher(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.task = obj;
        this.activity = obj2;
        this.result = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                l3.a_2 job = (l3.a_2) this.task;
                MainActivity mainActivity = (MainActivity) this.activity;
                s2.j_2 result = (s2.j_2) this.result;
                int sentinel = MainActivity.SENTINEL;
                try {
                    // The job runs on the executor thread; only the reply moves to the UI thread.
                    Object compute = job.a();
                    // DispatchTask kind 0 carries the computed value, and kind 1 carries the
                    // exception.
                    mainActivity.runOnUiThread(new DispatchTask(result, 0, compute));
                    return;
                } catch (Exception e) {
                    // Checked exceptions rethrown by sneakyThrow are still Exceptions and end up
                    // here, while Errors are not caught.
                    mainActivity.runOnUiThread(new DispatchTask(result, 1, e));
                    return;
                }
            }
            case 1: {
                m_2 emojiConfig = (m_2) this.task;
                i.a_2 loader = (i.a_2) this.activity;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.result;
                try {
                    s_2 fontResult = i.a_2.v(emojiConfig.a);
                    if (fontResult == null) {
                        // A missing font result becomes an exception, so it takes the same failure
                        // path as any other error.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    r_2 fontState = (r_2) fontResult.a;
                    // The executor is stored while holding the lock object in fontState.d.
                    synchronized (fontState.d) {
                        fontState.f = threadPoolExecutor;
                    }
                    fontResult.a.a(new j0.l_2(loader, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    // Any failure is passed to the loader, and the pool is shut down so that it
                    // accepts no further tasks.
                    loader.P(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            default: {
                ViewGroup viewGroup = (ViewGroup) this.task;
                View view = (View) this.activity;
                o0.f_2 transitionEntry = (o0.f_2) this.result;
                viewGroup.getClass();
                // Ends the transition for view, then passes the entry to the v0_2 object reached
                // through transitionEntry.c.a.
                viewGroup.endViewTransition(view);
                ((v0_2) transitionEntry.c.a).c(transitionEntry);
                return;
            }
        }
    }
}
