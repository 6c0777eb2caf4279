/*
 * Sends one form request to the backend and turns the JSON answer into ArrayMaps for an
 * HttpCallback. execute() rewrites the host by AppConfig.apiBase, reads the stored token, runs
 * fetch() on a new thread and posts deliver() to the main looper; deliver() parses the answer,
 * routes it to onError, onFailure or onSuccess, and then calls onFinish. An instance keeps only
 * its context, callback and method, so it can be executed more than once.
 */
package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import config.AppConfig;
import storage.LocalStorage;
import util.AppUtils;

/**
 * One request to the backend: sent on a background thread, answered on the main thread through
 * the HttpCallback (which may be null). The two-argument form posts.
 */
public class HttpRequest {
    private final Context context;
    private final HttpCallback callback;
    private final String method;

    public HttpRequest(Context context, HttpCallback callback) {
        this(context, callback, "POST");
    }

    public HttpRequest(Context context, HttpCallback callback, String method) {
        this.context = context;
        this.callback = callback;
        this.method = method;
    }

    /**
     * params is a form body ("a=1&b=2") or null; a GET appends it to the query.
     */
    public void execute(String url, String params) {
        // Host and token are fixed on the calling thread before the worker starts, so a later
        // change to apiBase or to the token does not touch a request already under way.
        final String target = rebase(url);
        final String token = LocalStorage.getInstance(context).getString("token");
        new Thread(() -> {
            // answer stays null on any IOException (timeout, connect failure, or an HTTP error
            // status thrown by getInputStream), and deliver() reports that as onError.
            String answer = null;
            try {
                answer = fetch(target, params, token);
            } catch (IOException e) {
                Log.w("HttpRequest", target + ": " + e);
            }
            final String body = answer;
            // The callback runs on the main thread, so it may touch views.
            new Handler(Looper.getMainLooper()).post(() -> deliver(body));
        }, "HttpRequest").start();
    }

    private static String rebase(String url) {
        if (AppConfig.apiBase == null) {
            return url;
        }
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return AppConfig.apiBase + (path < 0 ? "" : url.substring(path));
    }

    private String fetch(String url, String params, String token) throws IOException {
        // Any method other than GET (case ignored) is sent as POST, so a "PUT" given to the
        // constructor still posts.
        boolean get = "GET".equalsIgnoreCase(method);
        if (get && params != null) {
            // params is appended as given, after "&" when the url already has a query: "/list?x=1"
            // plus "p=2" gives "/list?x=1&p=2".
            url += (url.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(get ? "GET" : "POST");
        // The token header is left out while the stored token is empty or blank, as it is before
        // login.
        if (!AppUtils.isEmpty(token)) {
            connection.setRequestProperty("token", token);
        }
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // A POST always writes a body, an empty one when params is null.
                out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads is not broken.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs even when reading fails; the exception still travels up to
            // execute().
            connection.disconnect();
        }
    }

    private void deliver(String body) {
        // Without a callback the answer is dropped unparsed.
        if (callback == null) {
            return;
        }
        ArrayMap<String, Object> json = null;
        try {
            // nextValue accepts any JSON value; an array, string or number at the top level leaves
            // json null and is reported through onError, like bad JSON or no answer at all.
            Object value = body == null ? null : new JSONTokener(body).nextValue();
            if (value instanceof JSONObject) {
                json = toMap((JSONObject) value);
            }
        } catch (JSONException e) {
            Log.w("HttpRequest", "bad answer: " + body);
        }
        if (json == null) {
            callback.onError();
        } else if (json.containsKey("code") && !isZero(json.get("code"))) {
            callback.onFailure(json, context);
        } else {
            Object data = json.get("data");
            // A missing data field, or one that is not an object (array, string, null), reaches
            // onSuccess as an empty map, so onSuccess never receives null.
            callback.onSuccess(data instanceof ArrayMap ? (ArrayMap<String, Object>) data : new ArrayMap<>());
        }
        // onFinish runs after every outcome, which lets callers close screens or hide progress
        // there.
        callback.onFinish();
    }

    private static boolean isZero(Object code) {
        try {
            return Double.parseDouble(String.valueOf(code)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static ArrayMap<String, Object> toMap(JSONObject object) throws JSONException {
        ArrayMap<String, Object> map = new ArrayMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, convert(object.get(key)));
        }
        return map;
    }

    private static Object convert(Object value) throws JSONException {
        // Nested objects and arrays are converted recursively, so the callback sees only ArrayMap,
        // ArrayList and plain values.
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so a JSON null field stays in the map as a key with a
        // null value rather than being dropped.
        return value == JSONObject.NULL ? null : value;
    }
}
