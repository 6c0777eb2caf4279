// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// the tracker's settings; the app only names the type (AnalyticsApi.get/setSettings).
package core;

public class TrackerSettings {
}
