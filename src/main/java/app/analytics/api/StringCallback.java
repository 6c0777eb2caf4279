package app.analytics.api;

import androidx.annotation.NonNull;

/**
 * Receives one non-null string, whose parameter is named encrypted.
 */
public interface StringCallback {

    void onStringReceived(@NonNull String encrypted);
}
