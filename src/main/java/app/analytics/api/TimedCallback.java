/*
 * Reports long progress values, completion, and a nullable JSON result.
 */
package app.analytics.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface TimedCallback {
    void onProgress(long value);

    void onComplete();

    void onResult(@Nullable JSONObject result);
}
