/*
 * Binder wrapper with no calls of its own: asInterface returns a local implementation when the
 * binder offers one for this descriptor, otherwise a Proxy that only stores the IBinder and
 * returns it from asBinder.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface DeviceidInterface extends IInterface {
    public abstract class Stub extends Binder implements DeviceidInterface {

        public static class Proxy implements DeviceidInterface {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

        }

        public static DeviceidInterface asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (binder == null) {
                return null;
            }
            IInterface local = binder
                    .queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (local == null || !(local instanceof DeviceidInterface)) {
                return new Proxy(binder);
            }
            return (DeviceidInterface) local;
        }
    }
}
