/*
 * Supplies one identifier string, which may be null.
 */
package app.analytics.api;

import androidx.annotation.Nullable;

public interface IdProvider {
    @Nullable
    String getId();
}
