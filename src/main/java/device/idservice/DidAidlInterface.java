/*
 * Binder wrapper that resolves an IBinder for its descriptor to a local implementation or to a
 * Proxy holding the remote binder; it defines no calls beyond asBinder.
 */
package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface DidAidlInterface extends IInterface {
    abstract class Stub extends Binder implements DidAidlInterface {
        public static DidAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            // The instanceof test guards the cast, so a local object of another interface type
            // still gets wrapped in a Proxy.
            return (local == null || !(local instanceof DidAidlInterface)) ? new Proxy(binder) : (DidAidlInterface) local;
        }

        public static class Proxy implements DidAidlInterface {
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
