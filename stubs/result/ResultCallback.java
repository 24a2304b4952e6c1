/* Stand-in for the activity-result callback type (AndroidX, not served by any registry here). */
package result;

public interface ResultCallback {
    void onResult(Object result);
}
