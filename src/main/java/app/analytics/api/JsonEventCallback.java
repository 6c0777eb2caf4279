/*
 * Three-stage callback (start, success, failure), each stage receiving nullable JSON data.
 */
package app.analytics.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface JsonEventCallback {
    void onStart(@Nullable JSONObject data);

    void onSuccess(@Nullable JSONObject data);

    void onFailure(@Nullable JSONObject data);
}
