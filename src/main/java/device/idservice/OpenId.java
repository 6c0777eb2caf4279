/*
 * Converts an IBinder for its descriptor into this interface, using the local object when
 * queryLocalInterface finds a matching one and a binder-holding Proxy otherwise; no remote calls
 * are defined.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OpenId extends IInterface {
    abstract class Stub extends Binder implements OpenId {
        public static OpenId asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            // A new Proxy is created on each call, so two calls with the same binder give distinct
            // wrappers.
            return (local == null || !(local instanceof OpenId)) ? new Proxy(binder) : (OpenId) local;
        }

        public static class Proxy implements OpenId {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
