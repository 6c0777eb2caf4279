// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// the answer to a profile upload; the app only names the type (AnalyticsApi).
package profile;

public interface ProfileCallback {
}
