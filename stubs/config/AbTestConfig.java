// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// one A/B-test setting; the app only names the type (AnalyticsApi.getAbTestConfig).
package config;

public class AbTestConfig {
}
