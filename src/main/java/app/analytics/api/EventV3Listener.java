/*
 * Receives an event name that is never null, with optional JSON data.
 */
package app.analytics.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventV3Listener {
    void onEventV3(@NonNull String eventName, @Nullable JSONObject data);
}
