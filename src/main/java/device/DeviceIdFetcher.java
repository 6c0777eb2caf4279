/*
 * Collects device identifiers and registers the device. update() tries the id services in turn and
 * stops at the first bindService call that succeeds; that service's connection reads the OAID,
 * unbinds and calls register(), and when no service binds, register() runs at once. register()
 * posts the Android id, OAID, IMEI and channel, keeps the answer in AppConfig.config and forwards
 * success or failure to the caller's callback. The OAID read is tried before registration, so
 * register() sends whatever AppConfig.oaid holds by then.
 */
package device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.util.ArrayMap;

import config.AppConfig;
import device.idservice.DeviceIdManager;
import device.idservice.DeviceIdService;
import device.idservice.MsaIdInterface;
import net.HttpCallback;
import net.HttpRequest;

/**
 * Reads the OAID from the first of the device makers' id services that binds (else it stays
 * empty), then registers this device with the backend. The answer (with the device's "uuid") is
 * kept in AppConfig.config and handed to the callback.
 */
public class DeviceIdFetcher {
    private final Context context;
    private final HttpCallback callback;

    public DeviceIdFetcher(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void update() {
        String pkg = context.getPackageName();
        // Three candidate services in priority order; only the last one is given the caller's
        // package, as an extra on its intent.
        Intent[] services = {
                new Intent().setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                new Intent().setClassName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"),
                new Intent("com.bun.msa.action.bindto.service").setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService")
                        .putExtra("com.bun.msa.param.pkgname", pkg)};
        for (int i = 0; i < services.length; i++) {
            // Copied to an effectively final local so the anonymous connection knows which proxy
            // type to use for its binder.
            int serviceIndex = i;
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    try {
                        // The index picks the interface of the bound service: indexes 0 and 2 call
                        // getId(), index 1 calls getIdentifier with this package. A failed call or
                        // cast leaves the OAID as it was.
                        AppConfig.oaid = serviceIndex == 0 ? ((DeviceIdService.Stub.Proxy) DeviceIdService.Stub.asInterface(binder)).getId()
                                : serviceIndex == 1 ? ((DeviceIdManager.Stub.Proxy) DeviceIdManager.Stub.asInterface(binder)).getIdentifier(pkg)
                                : ((MsaIdInterface.Stub.Proxy) MsaIdInterface.Stub.asInterface(binder)).getId();
                    } catch (Exception e) {
                        // No id read: the OAID stays empty.
                    }
                    // The service is unbound as soon as its single value is read; register() then
                    // sends whatever OAID the read left.
                    context.unbindService(this);
                    register();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            // A true return means this service will answer through onServiceConnected, so the loop
            // stops and later services are not tried; false moves on to the next one.
            if (context.bindService(services[i], connection, Context.BIND_AUTO_CREATE)) {
                return;
            }
        }
        // Reached only when no service could be bound; registration then goes out with the OAID
        // unchanged.
        register();
    }

    private void register() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Stored before forwarding, so the callback and any later reader already find
                // AppConfig.config filled with the device's uuid.
                AppConfig.config = data;
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ArrayMap<String, Object> json, Context context) {
                // A failure only reaches the caller; AppConfig.config keeps its earlier value,
                // null on the first run.
                if (callback != null) {
                    callback.onFailure(json, context);
                }
            }
        }).execute("https://api.example/api/v2/device/register", "androidid=" + androidId + "&oaid=" + AppConfig.oaid + "&imei=" + AppConfig.imei + "&channel=" + AppConfig.channel);
    }
}
