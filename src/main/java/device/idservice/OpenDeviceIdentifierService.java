/*
 * Binder wrapper for its descriptor that only converts an IBinder: asInterface returns null for
 * null, the local implementation when one matches, or a Proxy that keeps the remote binder and
 * exposes it through asBinder.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OpenDeviceIdentifierService extends IInterface {
    abstract class Stub extends Binder implements OpenDeviceIdentifierService {
        public static OpenDeviceIdentifierService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            return (local == null || !(local instanceof OpenDeviceIdentifierService)) ? new Proxy(binder) : (OpenDeviceIdentifierService) local;
        }

        public static class Proxy implements OpenDeviceIdentifierService {
            public IBinder remote;

            /**
             * The binder is stored as given, and each Proxy wraps exactly one remote object.
             */
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
