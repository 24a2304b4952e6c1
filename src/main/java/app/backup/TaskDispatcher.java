/*
 * Holds a kind and three untyped slots whose meaning depends on that kind. Kind 0 runs a
 * background job and posts its value or its exception to the UI thread; other kinds do nothing.
 * The branch casts the slots to its own types, so callers must pass objects that match the kind.
 */
package app.backup;

import com.valvimex.smartnotes.MainActivity;

import app.channel.MethodResult;

import kotlin.jvm.functions.Function0;

public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object task;
    public final Object activity;
    public final Object result;

    public TaskDispatcher(Object task, Object activity, Object result, int kind) {
        this.kind = kind;
        this.task = task;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Function0 job = (Function0) this.task;
                MainActivity mainActivity = (MainActivity) this.activity;
                MethodResult result = (MethodResult) this.result;
                try {
                    // The job runs on the executor thread; only the reply moves to the UI thread.
                    Object value = job.invoke();
                    // DispatchTask kind 0 carries the computed value, and kind 1 carries the
                    // exception.
                    mainActivity.runOnUiThread(new DispatchTask(result, 0, value));
                    return;
                } catch (Exception e) {
                    // Checked exceptions rethrown by sneakyThrow are still Exceptions and end up
                    // here, while Errors are not caught.
                    mainActivity.runOnUiThread(new DispatchTask(result, 1, e));
                    return;
                }
            }
        }
    }
}
