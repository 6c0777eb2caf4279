/*
 * Binder client for an id service reached through a single call: Proxy.getId writes only the
 * interface token, sends transaction code 1 and returns the reply string. A static sDefaultImpl
 * shared by all proxies serves as the fallback when the remote does not handle the call, and
 * Stub.getDefaultImpl is how getId reads it.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {

    abstract class Stub extends Binder implements MsaIdInterface {
        public static MsaIdInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static MsaIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.bun.lib.MsaIdInterface");
            return (local == null || !(local instanceof MsaIdInterface)) ? new Proxy(binder) : (MsaIdInterface) local;
        }

        public static class Proxy implements MsaIdInterface {
            /**
             * Starts as null and is not assigned in this code, so the fallback path is reached
             * only after something sets it.
             */
            public static MsaIdInterface sDefaultImpl;
            public IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // For example, transact returning false while sDefaultImpl is set skips
                    // reading the reply and calls getId on the default instead.
                    if (this.remote.transact(1, data, reply, 0) || MsaIdInterface.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    // The remote side did not handle the call, so delegate to the default implementation
                    return ((Proxy) MsaIdInterface.Stub.getDefaultImpl()).getId();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
