package app.analytics.api;

import androidx.annotation.NonNull;

/**
 * Receives one non-null string.
 */
public interface StringCallback {

    void onStringReceived(@NonNull String encrypted);
}
