/*
 * Checks hand-written Binder proxies for several device-id services, using a local Binder that
 * plays the service. Service first checks the interface token. It then writes either its
 * configured exception or a string built from the transaction code, "id" and any string argument.
 * That string shows which code and argument each proxy method sent. asInterface is also checked
 * for a null binder, for a local stub attached under its descriptor, and for a plain Binder that
 * has to be wrapped in a proxy.
 */
package device.idservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdBinderTest {

    /** The device's id service: answers "<code>:<id><argument>", or the given error. */
    public static class Service extends Binder {
        /**
         * Must equal the interface token the proxy writes first; enforceInterface reads that token
         * from the parcel and compares it with this value.
         */
        final String descriptor;
        /**
         * When null the service answers normally; otherwise every call fails with this exception.
         */
        final RuntimeException error;

        public Service(String descriptor, RuntimeException error) {
            this.descriptor = descriptor;
            this.error = error;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(descriptor);
            if (error != null) {
                // Written as a parcelled exception, so the proxy's reading side raises it again in
                // the caller, as proxiesRethrowTheServicesException expects.
                reply.writeException(error);
            } else {
                reply.writeNoException();
                // Data remains only when the proxy wrote an argument. For example, getId() with
                // code 1 gives "1:id", and getIdentifier("-app") with code 2 gives "2:id-app".
                reply.writeString(code + ":id" + (data.dataAvail() > 0 ? data.readString() : ""));
            }
            // true tells the Binder layer that the transaction was handled.
            return true;
        }
    }

    @Test
    public void proxiesReadTheIdTheServiceAnswers() throws Exception {
        // Each getId() proxy must use transaction code 1 and send no argument.
        assertEquals("1:id", ((DeviceIdService.Stub.Proxy) DeviceIdService.Stub.asInterface(
                new Service("com.samsung.android.deviceidservice.IDeviceIdService", null))).getId());
        assertEquals("1:id", ((MsaIdInterface.Stub.Proxy) MsaIdInterface.Stub.asInterface(
                new Service("com.bun.lib.MsaIdInterface", null))).getId());
        assertEquals("2:id-app", ((DeviceIdManager.Stub.Proxy) DeviceIdManager.Stub.asInterface(
                new Service("com.coolpad.deviceidsupport.IDeviceIdManager", null))).getIdentifier("-app"));
    }

    @Test
    public void proxiesRethrowTheServicesException() {
        SecurityException denied = new SecurityException("denied");
        // The SecurityException written by the service comes out of all three proxy calls
        // unchanged in type.
        assertThrows(SecurityException.class, () -> ((DeviceIdService.Stub.Proxy) DeviceIdService.Stub.asInterface(
                new Service("com.samsung.android.deviceidservice.IDeviceIdService", denied))).getId());
        assertThrows(SecurityException.class, () -> ((MsaIdInterface.Stub.Proxy) MsaIdInterface.Stub.asInterface(
                new Service("com.bun.lib.MsaIdInterface", denied))).getId());
        assertThrows(SecurityException.class, () -> ((DeviceIdManager.Stub.Proxy) DeviceIdManager.Stub.asInterface(
                new Service("com.coolpad.deviceidsupport.IDeviceIdManager", denied))).getIdentifier("x"));
    }

    @Test
    public void asInterfaceGivesNullTheLocalObjectOrAProxy() {
        assertNull(DeviceIdService.Stub.asInterface(null));
        assertNull(DeviceidInterface.Stub.asInterface(null));
        assertNull(DidAidlInterface.Stub.asInterface(null));
        assertNull(OpenDeviceIdentifierService.Stub.asInterface(null));
        assertNull(OpenId.Stub.asInterface(null));

        // A local stub whose asBinder returns itself. attachInterface registers it under the
        // OpenId descriptor, so asInterface finds it as the local interface and returns it as is.
        OpenId.Stub local = new OpenId.Stub() {
            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        local.attachInterface(local, "com.heytap.openid.IOpenID");
        assertSame(local, OpenId.Stub.asInterface(local));

        // A bare Binder has no interface attached, so each asInterface wraps it in that
        // interface's Proxy, and the proxy's asBinder hands the same binder back.
        IBinder remote = new Binder();
        assertSame(remote, OpenId.Stub.asInterface(remote).asBinder());
        assertTrue(DeviceidInterface.Stub.asInterface(remote) instanceof DeviceidInterface.Stub.Proxy);
        assertTrue(DidAidlInterface.Stub.asInterface(remote) instanceof DidAidlInterface.Stub.Proxy);
        assertTrue(OpenDeviceIdentifierService.Stub.asInterface(remote) instanceof OpenDeviceIdentifierService.Stub.Proxy);
    }
}
