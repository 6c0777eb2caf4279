package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder client whose getId uses transaction code 1.
 */
public interface MsaIdInterface extends IInterface {

    abstract class Stub extends Binder implements MsaIdInterface {
        /**
         * Null until something sets Proxy.sDefaultImpl; getId falls back to it only when transact
         * reports the call unhandled.
         */
        public static MsaIdInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null binder yields null; an in-process object is reused, otherwise a proxy is made.
         */
        public static MsaIdInterface asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder.queryLocalInterface("com.bun.lib.MsaIdInterface");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof MsaIdInterface)) ? new Proxy(android_os_IBinder) : (MsaIdInterface) queryLocalInterface;
        }

        public static class Proxy implements MsaIdInterface {
            public static MsaIdInterface sDefaultImpl;
            public IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getId() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // With no default set, the reply is read even when transact returns false.
                    if (this.remote.transact(1, obtain, obtain2, 0) || MsaIdInterface.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    // The remote side did not handle the call, so delegate to the default implementation
                    return ((Proxy) MsaIdInterface.Stub.getDefaultImpl()).getId();
                } finally {
                    // Pooled parcels are recycled on every path, including exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
