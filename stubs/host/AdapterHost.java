// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// a host that makes adapters; the app only names the type (app.factory.AdapterFactory).
package host;

public interface AdapterHost {
}
