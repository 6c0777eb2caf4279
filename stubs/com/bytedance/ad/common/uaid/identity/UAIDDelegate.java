// Stand-in for the ByteDance UAID (carrier identity) SDK (not served by any registry).
// getUAIDInfoAsync asks for the carrier-issued id. No carrier service answers here, so a given
// callback gets onFailure on the main thread; a null callback (what the app passes) is allowed.
// `requests` counts the calls.
package com.bytedance.ad.common.uaid.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class UAIDDelegate {
    public static final UAIDDelegate INSTANCE = new UAIDDelegate();

    public static final AtomicInteger requests = new AtomicInteger();

    public interface UAIDCallback {
        void onSuccess(String uaidInfo);

        void onFailure(int code, String message);
    }

    private UAIDDelegate() {
    }

    public void getUAIDInfoAsync(Context context, UAIDCallback callback) {
        requests.incrementAndGet();
        Log.i("UAIDDelegate", "UAID requested; no carrier identity service available");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-1, "no carrier identity service"));
        }
    }
}
