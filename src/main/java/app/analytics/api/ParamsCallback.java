/*
 * Returns nullable string headers for the given a_2 instance.
 */
package app.analytics.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public interface ParamsCallback {

    @Nullable
    HashMap<String, String> getHeaders(@NonNull com.bytedance.applog.a_2 applog);
}
