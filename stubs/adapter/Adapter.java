// Stand-in for a type of the analytics/ad SDK code bundled in app/** (not served by any registry):
// an adapter; the app only names the type (app.factory.AdapterFactory).
package adapter;

public interface Adapter {
}
