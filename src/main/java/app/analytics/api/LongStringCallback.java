/*
 * Receives a long session value and a non-null string.
 */
package app.analytics.api;

import androidx.annotation.NonNull;

public interface LongStringCallback {
    void onEvent(long session, @NonNull String stat);
}
