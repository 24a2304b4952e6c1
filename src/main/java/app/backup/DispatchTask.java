/*
 * Runs one deferred action picked by kind, so callers can post it to another thread as a Runnable.
 * The actions are: reply success or error to a MethodResult, apply a new state to a job, move a
 * job from pending to running in its queue and dispatch it, hand a Typeface to a target, forward a
 * success to a delegate result, or apply an Applier to a request's value.
 */
package app.backup;

import android.graphics.Typeface;

import androidx.lifecycle.h0_2;

import app.callback.Applier;
import app.channel.MethodResult;
import app.job.Job;
import app.job.JobQueue;
import app.job.JobState;
import app.job.Tracker;
import app.typeface.TypefaceRequest;

import com.valvimex.smartnotes.MainActivity;

import java.util.HashMap;
import java.util.HashSet;

import l.t0_2;

/* Runs one of several deferred actions, selected by kind. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        Integer missingKey = null;
        switch (kind) {
            case 0:
                {
                    MethodResult result = (MethodResult) target;
                    Object response = payload;
                    int sentinelValue = MainActivity.SENTINEL;
                    result.success(response);
                    return;
                }
            case 1:
                {
                    MethodResult result = (MethodResult) target;
                    Throwable failure = (Exception) payload;
                    int sentinelValue = MainActivity.SENTINEL;
                    // The error message is the exception's own message, which may be null.
                    result.error("background_failed", failure.getMessage(), null);
                    return;
                }
            case 2:
                {
                    Job job = (Job) target;
                    JobState state = (JobState) payload;
                    // The action runs before the state is stored and the listener is notified, so
                    // the listener sees the state after its action has run.
                    state.action.run();
                    job.state = state;
                    job.onStateChanged.run();
                    return;
                }
            case 3:
                {
                    JobQueue queue = (JobQueue) target;
                    Job job = (Job) payload;
                    synchronized (queue) {
                        // The snapshot is copied before the job is added, so the loop below does
                        // not dispatch the job again unless it was already running.
                        HashSet snapshot = new HashSet<>((HashSet) queue.runningJobs);
                        ((HashSet) queue.pendingJobs).remove(job);
                        ((HashSet) queue.runningJobs).add(job);
                        JobState state = job.state;
                        h0_2 owner;
                        // Drops the job's key unless its tracker is still active.
                        if (state == null || (owner = state.owner) == null || !((Tracker) owner.d).isActive()) {
                            JobState current = job.state;
                            if ((current != null ? current.key() : null) != null) {
                                HashMap jobsByKey = (HashMap) queue.jobsByKey;
                                JobState latest = job.state;
                                // If the state has since become null, the lookup key is null.
                                jobsByKey.remove(latest != null ? latest.key() : missingKey);
                            }
                        }
                        // The moved job is dispatched first, then each job that was running before
                        // it, all while the queue lock is held.
                        queue.dispatch(job);
                        for (Job other : (HashSet<Job>) snapshot) {
                            queue.dispatch(other);
                        }
                    }
                    return;
                }
            case 4:
                ((t0_2) target).b((Typeface) payload);
                return;
            case 5:
                {
                    MethodResult result = (MethodResult) target;
                    ((MethodResult) result.delegate).success(payload);
                    return;
                }
            default:
                {
                    TypefaceRequest request = (TypefaceRequest) target;
                    ((Applier) payload).apply(request.value);
                    return;
                }
        }
    }
}
