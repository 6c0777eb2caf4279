// Stand-in for a part of the ad-conversion SDK code bundled in app/** (not served by any
// registry): finds the click id of the ad that brought the install.
// fetch() reads it from the app's SharedPreferences file PREFS ("convert_click_id"), key FIELD
// ("click_id"), where a test or the start command can put it; found: onSuccess(FIELD, id),
// else onFailure(). Answers synchronously on the calling thread.
package clickid;

import android.content.Context;
import android.content.SharedPreferences;

import callback.ClickIdCallback;

public class ClickIdFetcher {
    public static final String PREFS = "convert_click_id";
    public static final String FIELD = "click_id";

    private final Context context;

    public ClickIdFetcher(Context context) {
        this.context = context;
    }

    public void fetch(ClickIdCallback callback) {
        String clickId = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            clickId = prefs.getString(FIELD, null);
        } catch (RuntimeException e) {
            // No readable store: same as no click id.
        }
        if (clickId == null || clickId.isEmpty()) {
            callback.onFailure();
        } else {
            callback.onSuccess(FIELD, clickId);
        }
    }
}
