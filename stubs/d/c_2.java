/* Stand-in for the activity-result callback type (AndroidX, not served by any registry here). */
package d;

public interface c_2 {
    void a(Object result);
}
