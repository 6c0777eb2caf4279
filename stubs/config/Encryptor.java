// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// the tracker's payload encryptor; the app only names the type (AnalyticsApi.setEncryptor).
package config;

public interface Encryptor {
}
