package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder client for a device id service; getId is its only call.
 */
public interface DeviceIdService extends IInterface {

    abstract class Stub extends Binder implements DeviceIdService {
        /**
         * Same-process objects are returned directly; remote binders are wrapped in a proxy.
         */
        public static DeviceIdService asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdService)) ? new Proxy(android_os_IBinder) : (DeviceIdService) queryLocalInterface;
        }

        public static class Proxy implements DeviceIdService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getId() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // The transact result is not checked; readException rethrows any error the
                    // service wrote into the reply.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    // Recycled in finally so pooled parcels go back even when the call throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
