/*
 * Deprecated receiver for a non-null JSONObject.
 */
package app.analytics.api;

import androidx.annotation.NonNull;

import org.json.JSONObject;

@Deprecated
public interface JsonCallback {

    void onJsonReceived(@NonNull JSONObject originData);
}
