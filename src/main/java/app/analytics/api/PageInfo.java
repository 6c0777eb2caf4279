/*
 * Describes a page by path, title and JSON data.
 */
package app.analytics.api;

import org.json.JSONObject;

public interface PageInfo {

    String path();

    String title();

    JSONObject getData();
}
