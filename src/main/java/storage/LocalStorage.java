/*
 * Wraps the private SharedPreferences file "dyxx": each getInstance call builds a new wrapper over
 * the application context, and writes use apply(), so a read right after a write sees the new
 * value while the disk write happens in the background.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store (one SharedPreferences file). A missing key reads as "".
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("dyxx", Context.MODE_PRIVATE);
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}
