package app.analytics.api;

import androidx.annotation.Nullable;

import core.StringChecks;

public final class TrackerFactory {

    @Nullable
    public static AnalyticsApi create(String tag) {
        // Null for an empty tag; otherwise delegates to a_2.b.
        return StringChecks.isEmpty(tag) ? null : com.bytedance.bdtracker.a_2.b(tag);
    }
}
