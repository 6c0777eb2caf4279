/*
 * Returns null for a null or empty tag and otherwise delegates tracker creation.
 */
package app.analytics.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class TrackerFactory {

    @Nullable
    public static AnalyticsApi create(String tag) {
        return TextUtils.isEmpty(tag) ? null : com.bytedance.bdtracker.a_2.b(tag);
    }
}
