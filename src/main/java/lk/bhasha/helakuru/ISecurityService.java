package lk.bhasha.helakuru;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one call, code 1, which returns a boolean as an int.
 */
public interface ISecurityService extends IInterface {
    abstract class Stub extends Binder implements ISecurityService {
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface returns it within
            // the same process.
            attachInterface(this, "lk.bhasha.helakuru.ISecurityService");
        }

        /**
         * Returns the local object when the binder lives in this process; otherwise wraps it in a
         * Proxy. A null binder gives null.
         */
        public static ISecurityService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("lk.bhasha.helakuru.ISecurityService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISecurityService)) {
                return new Proxy(iBinder);
            }
            return (ISecurityService) queryLocalInterface;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                // 1598968902 is the framework's interface-descriptor request code; it is answered
                // with the descriptor string.
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("lk.bhasha.helakuru.ISecurityService");
                return true;
            }
            // Rejects a parcel whose interface token does not match this descriptor.
            parcel.enforceInterface("lk.bhasha.helakuru.ISecurityService");
            boolean isMagiskPrecent = isMagiskPrecent();
            // The exception header is written before the result, which is the order Proxy reads
            // them in.
            parcel2.writeNoException();
            parcel2.writeInt(isMagiskPrecent ? 1 : 0);
            return true;
        }

        static final class Proxy implements ISecurityService {
            public static ISecurityService defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final boolean isMagiskPrecent() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken("lk.bhasha.helakuru.ISecurityService");
                    // A failed transact falls back to defaultImpl only when one is set; otherwise
                    // the reply is read as usual.
                    if (this.remote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    }
                    return Stub.getDefaultImpl().isMagiskPrecent();
                } finally {
                    // Both parcels go back to the pool even when readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Can only be set once; a second non-null set throws, and null returns false without
         * storing anything.
         */
        public static boolean setDefaultImpl(ISecurityService iSecurityService) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iSecurityService == null) {
                return false;
            } else {
                Proxy.defaultImpl = iSecurityService;
                return true;
            }
        }

        public static ISecurityService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    boolean isMagiskPrecent() throws RemoteException;

    /**
     * No-op implementation: it has no binder and always reports false.
     */
    public static class Default implements ISecurityService {
        public IBinder asBinder() {
            return null;
        }

        public boolean isMagiskPrecent() throws RemoteException {
            return false;
        }
    }
}
