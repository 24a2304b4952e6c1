/*
 * Executor that posts tasks to an Android Handler, by default one bound to the main looper. The
 * mode given at construction decides how execute reacts when a post is refused: modes 0 and 1
 * reject null tasks and throw on a refused post, while other modes ignore the post result.
 */
package app.input;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class MainThreadExecutor implements Executor {
    public final int mode;
    public final Handler handler;

    /**
     * Every mode, including values outside 0 to 4, gets the same main-looper Handler; mode only
     * changes how execute behaves.
     */
    public MainThreadExecutor(int mode){
        this.mode=mode;
        switch (mode)
        {
            case 0:
                this.handler = new Handler(Looper.getMainLooper());
                break;
            case 1:
                this.handler = new Handler(Looper.getMainLooper());
                break;
            case 2:
                this.handler = new Handler(Looper.getMainLooper());
                break;
            case 3:
                this.handler = new Handler(Looper.getMainLooper());
                break;
            case 4:
                this.handler = new Handler(Looper.getMainLooper());
                break;
            default:
                handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        if(mode==0)
        {
            // getClass() throws NullPointerException for a null runnable before anything is
            // posted. A false return from post, which Handler gives when its looper is quitting,
            // becomes RejectedExecutionException.
            runnable.getClass();
            if (!this.handler.post(runnable)) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
        else if(mode==1)
        {
            runnable.getClass();
            if (!this.handler.post(runnable)) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
        else if(mode==2)
        {
            // Other modes discard the post result, so a task refused by a quitting looper produces
            // no error.
            handler.post(runnable);

        }
        else if(mode==3)
        {
            handler.post(runnable);

        }
        else
        {
            handler.post(runnable);

        }
    }

    /**
     * Uses the caller's handler, so tasks run on whatever looper it is bound to.
     */
    public MainThreadExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

}
