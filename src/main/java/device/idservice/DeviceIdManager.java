/*
 * Binder client for a device-id service. asInterface turns an IBinder into either the local
 * implementation or a Proxy, and Proxy.getIdentifier marshals a package name across the binder and
 * reads back a string. The static sDefaultImpl on Proxy is shared by every proxy and is consulted
 * only when the remote side does not handle the transaction.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdManager extends IInterface {

    abstract class Stub extends Binder implements DeviceIdManager {

        public static DeviceIdManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static DeviceIdManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
            // A local object is used directly only when it implements this interface; otherwise
            // every call goes through a new Proxy over the binder.
            return (local == null || !(local instanceof DeviceIdManager)) ? new Proxy(binder) : (DeviceIdManager) local;
        }

        public static class Proxy implements DeviceIdManager {
            public static DeviceIdManager sDefaultImpl;
            public IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Sends packageName with transaction code 2. The descriptor token must match what the
             * service expects.
             */
            public String getIdentifier(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    data.writeString(packageName);
                    // When transact returns true, or there is no default to fall back on, the
                    // reply is read; readException rethrows any exception the service wrote ahead
                    // of the result string.
                    if (this.remote.transact(2, data, reply, 0) || DeviceIdManager.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }

                    // The remote side did not handle the call, so delegate to the default implementation
                    return ((Proxy) DeviceIdManager.Stub.getDefaultImpl()).getIdentifier(packageName);
                } finally {
                    // Both parcels are recycled here on success, fallback and exception alike.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
