// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// the tracker's A/B-test manager; the app only names the type (AnalyticsApi.getAbTestManager).
package abtest;

public class AbTestManager {
}
