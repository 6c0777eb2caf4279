/*
 * Binder client for a device-id service with one call. asInterface wraps a remote IBinder in a
 * Proxy, and Proxy.getId sends a request carrying only the interface token on transaction code 1
 * and returns the string from the reply.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {

    abstract class Stub extends Binder implements DeviceIdService {
        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            return (local == null || !(local instanceof DeviceIdService)) ? new Proxy(binder) : (DeviceIdService) local;
        }

        public static class Proxy implements DeviceIdService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Unlike the proxies with a default fallback, the result of transact is not
                    // consulted; readException then rethrows any error the service recorded before
                    // the string is read.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
