// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// the tracker's network client; the app only names the type (AnalyticsApi.getNetClient).
package network;

public interface NetClient {
}
