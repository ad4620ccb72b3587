/*
 * Binder interface in the AIDL pattern: Stub is the service side, which answers transaction 1 by
 * calling isMagiskPresent and writing the result, and Proxy is the client side, which sends
 * transaction 1 and reads the reply back. asInterface chooses between them, giving the Stub itself
 * in the same process and a Proxy across processes. The same descriptor string is used for
 * attachInterface, the interface token and the descriptor reply, so changing it in only one place
 * breaks the token check. Default and the static defaultImpl supply a fallback answer when a
 * transaction does not go through.
 */
package lk.bhasha.helakuru.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one call, code 1, which returns a boolean as an int.
 */
public interface IIsolatedService extends IInterface {
    abstract class Stub extends Binder implements IIsolatedService {
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface returns it within
            // the same process.
            attachInterface(this, "lk.bhasha.helakuru.security.IIsolatedService");
        }

        /**
         * Returns the local object when the binder lives in this process; otherwise wraps it in a
         * Proxy. A null binder gives null.
         */
        public static IIsolatedService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("lk.bhasha.helakuru.security.IIsolatedService");
            // The instanceof test means a local object of another type under this descriptor is
            // not cast but wrapped in a Proxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IIsolatedService)) {
                return new Proxy(iBinder);
            }
            return (IIsolatedService) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // INTERFACE_TRANSACTION is the framework's interface-descriptor request code; it is answered
                // with the descriptor string.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    // Every other code is left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("lk.bhasha.helakuru.security.IIsolatedService");
                return true;
            }
            // Rejects a parcel whose interface token does not match this descriptor.
            data.enforceInterface("lk.bhasha.helakuru.security.IIsolatedService");
            boolean isMagiskPresent = isMagiskPresent();
            // The exception header is written before the result, which is the order Proxy reads
            // them in.
            reply.writeNoException();
            // 1 stands for true and 0 for false; Proxy treats any nonzero int as true.
            reply.writeInt(isMagiskPresent ? 1 : 0);
            return true;
        }

        static final class Proxy implements IIsolatedService {
            /**
             * Static, so one fallback is shared by every Proxy; it is set through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IIsolatedService defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final boolean isMagiskPresent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("lk.bhasha.helakuru.security.IIsolatedService");
                    // A failed transact falls back to defaultImpl only when one is set; otherwise
                    // the reply is read as usual.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Throws when the reply's header carries an exception; Stub always writes
                        // the no-exception header before the int, so a reply from Stub passes
                        // straight to readInt.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    // Reached only when transact returned false and a fallback has been set.
                    return Stub.getDefaultImpl().isMagiskPresent();
                } finally {
                    // Both parcels go back to the pool even when readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Can only be set once; a second non-null set throws, and null returns false without
         * storing anything.
         */
        public static boolean setDefaultImpl(IIsolatedService iSecurityService) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iSecurityService == null) {
                return false;
            } else {
                Proxy.defaultImpl = iSecurityService;
                return true;
            }
        }

        public static IIsolatedService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is the object IsolatedService.onBind hands out.
            return this;
        }
    }

    /**
     * The one call: Stub subclasses supply it, as IsolatedService does with its root check, and
     * Proxy forwards it as transaction 1.
     */
    boolean isMagiskPresent() throws RemoteException;

    /**
     * No-op implementation: it has no binder and always reports false.
     */
    public static class Default implements IIsolatedService {
        public IBinder asBinder() {
            return null;
        }

        public boolean isMagiskPresent() throws RemoteException {
            return false;
        }
    }
}
