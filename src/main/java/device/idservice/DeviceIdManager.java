package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder client for a device id service, matched by its interface descriptor.
 */
public interface DeviceIdManager extends IInterface {

    abstract class Stub extends Binder implements DeviceIdManager {

        public static DeviceIdManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null binder gives null. A same-process object is returned directly, otherwise the
         * binder is wrapped in a proxy.
         */
        public static DeviceIdManager asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdManager)) ? new Proxy(android_os_IBinder) : (DeviceIdManager) queryLocalInterface;
        }

        public static class Proxy implements DeviceIdManager {
            public static DeviceIdManager sDefaultImpl;
            public IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Sends str with transaction code 2. The descriptor token must match what the service
             * expects.
             */
            public String getIdentifier(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    obtain.writeString(str);
                    // With no default implementation set, the reply is read even when transact
                    // returns false.
                    if (this.remote.transact(2, obtain, obtain2, 0) || DeviceIdManager.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }

                    // The remote side did not handle the call, so delegate to the default implementation
                    return ((Proxy) DeviceIdManager.Stub.getDefaultImpl()).getIdentifier(str);
                } finally {
                    // Pooled parcels are recycled on every path, including exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
