package device.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Wraps a service binder without defining any transactions.
 */
public interface DidAidlInterface extends IInterface {
    abstract class Stub extends Binder implements DidAidlInterface {
        /**
         * Null in gives null out; a local implementation is reused, otherwise a proxy wraps the
         * binder.
         */
        public static DidAidlInterface asInterface(IBinder android_os_IBinder) {
            if (android_os_IBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = android_os_IBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DidAidlInterface)) ? new Proxy(android_os_IBinder) : (DidAidlInterface) queryLocalInterface;
        }

        public static class Proxy implements DidAidlInterface {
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
