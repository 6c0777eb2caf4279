// Stand-in for a helper of the analytics SDK code bundled in app/** (not served by any registry):
// string checks used by app.analytics.api.TrackerFactory.
package core;

public class StringChecks {
    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
