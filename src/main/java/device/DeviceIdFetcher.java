package device;

import android.content.Context;
import android.provider.Settings;
import android.util.ArrayMap;

import config.AppConfig;
import net.HttpCallback;
import net.HttpRequest;

/**
 * Registers this device with the backend. The answer (with the device's "uuid") is kept in
 * AppConfig.config and handed to the callback.
 */
public class DeviceIdFetcher {
    private final Context context;
    private final HttpCallback callback;

    public DeviceIdFetcher(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void update() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                AppConfig.config = data;
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ArrayMap<String, Object> json, Context context) {
                if (callback != null) {
                    callback.onFailure(json, context);
                }
            }
        }).execute("https://api.example/api/v2/device/register", "androidid=" + androidId + "&oaid=" + AppConfig.oaid + "&imei=" + AppConfig.imei + "&channel=" + AppConfig.channel);
    }
}
