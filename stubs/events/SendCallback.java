// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// the answer to a sent event/profile; the app only names the type (AnalyticsApi).
package events;

public interface SendCallback {
}
