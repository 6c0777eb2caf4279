package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Wraps a service binder; asInterface is its only entry point.
 */
public interface OpenDeviceIdentifierService extends IInterface {
    abstract class Stub extends Binder implements OpenDeviceIdentifierService {
        /**
         * A null binder yields null; a same-process implementation is returned as is, otherwise a
         * proxy.
         */
        public static OpenDeviceIdentifierService asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof OpenDeviceIdentifierService)) ? new Proxy(android_os_IBinder) : (OpenDeviceIdentifierService) queryLocalInterface;
        }

        public static class Proxy implements OpenDeviceIdentifierService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
