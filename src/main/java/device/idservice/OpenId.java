package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Wraps a service binder; no transactions are defined.
 */
public interface OpenId extends IInterface {
    abstract class Stub extends Binder implements OpenId {
        /**
         * A null binder yields null; an in-process object is returned as is.
         */
        public static OpenId asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof OpenId)) ? new Proxy(android_os_IBinder) : (OpenId) queryLocalInterface;
        }

        public static class Proxy implements OpenId {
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
