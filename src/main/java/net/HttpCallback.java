/*
 * Receives what HttpRequest.deliver made of one answer; only onSuccess must be written, and the
 * other three have defaults: a toast, a log line, and nothing.
 */
package net;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import util.AppUtils;

/**
 * Answer of an HttpRequest, delivered on the main thread. The backend answers
 * {"code":0,"message":"...","data":{...}}: code 0 goes to onSuccess(data), any other code to
 * onFailure(whole answer), no answer or bad JSON to onError(); onFinish() follows each of them.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(ArrayMap<String, Object> data);

    /** A server error; by default its message is shown. */
    public void onFailure(ArrayMap<String, Object> json, Context context) {
        // The message is shown through String.valueOf, whatever its type; with no message or no
        // context nothing is shown.
        Object message = json.get("message");
        if (message != null && context != null) {
            AppUtils.showToast(context, String.valueOf(message));
        }
    }

    /** No answer, or one that is not JSON. */
    public void onError() {
        Log.w("HttpCallback", "no answer from the server");
    }

    public void onFinish() {
    }
}
