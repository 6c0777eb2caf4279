package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder client that defines no calls of its own; it only wraps the binder.
 */
public interface DeviceidInterface extends IInterface {
    public abstract class Stub extends Binder implements DeviceidInterface {

        public static class Proxy implements DeviceidInterface {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

        }

        /**
         * Returns null for a null binder, the local object when in process, and a proxy otherwise.
         */
        public static DeviceidInterface asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder
                    .queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceidInterface)) {
                return new Proxy(android_os_IBinder);
            }
            return (DeviceidInterface) queryLocalInterface;
        }
    }
}
