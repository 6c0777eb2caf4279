/*
 * Supplies a map of string parameters on request.
 */
package app.analytics.api;

import java.util.Map;

public interface ParamsProvider {

    Map<String, String> getParams();
}
