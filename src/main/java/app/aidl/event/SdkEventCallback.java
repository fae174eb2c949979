package app.aidl.event;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SdkEventCallback extends IInterface
{
    void onEvent(int i, Bundle bundle, String str) throws RemoteException;

    public abstract static class Stub  extends Binder implements SdkEventCallback
    {
        public static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkEventCallback";

        public static final int TRANSACTION_onEvent = (Binder.FIRST_CALL_TRANSACTION + 0);

        public static class Proxy  implements SdkEventCallback
        {
            public static SdkEventCallback defaultImpl;

            public IBinder remote;

            public Proxy(IBinder binder)  {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder()  {
                return this.remote;
            }

            @Override // app.aidl.event.SdkEventCallback
            public void onEvent(int event, Bundle params, String json)  throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(event);
                    // The 1/0 flag before the bundle, and the order event, flag, bundle, string,
                    // must match the reads in onTransact.
                    if (params != null) {
                        obtain.writeInt(1);
                        params.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeString(json);
                    // A false return means the remote did not handle the code; the default
                    // implementation then gets the call and no reply is read.
                    if (!this.remote.transact(Stub.TRANSACTION_onEvent, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(event, params, json);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        public Stub()  {
            attachInterface(this, DESCRIPTOR);
        }

        public static SdkEventCallback asInterface(IBinder iBinder)  {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process returns the object itself, so calls skip parceling;
            // otherwise a proxy wraps it.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SdkEventCallback)) {
                return new Proxy(iBinder);
            }
            return (SdkEventCallback) queryLocalInterface;
        }

        public static SdkEventCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public static boolean setDefaultImpl(SdkEventCallback sdkEventCallback) {
            // The default can be set only once; a second call or a null argument returns false and
            // changes nothing.
            if (Proxy.defaultImpl != null || sdkEventCallback == null) {
                return false;
            }
            Proxy.defaultImpl = sdkEventCallback;
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder()  {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parms, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onEvent) {
                // Rejects a parcel whose token differs from the one writeInterfaceToken wrote.
                parms.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order the proxy wrote them; a zero flag yields a null
                // bundle.
                onEvent(parms.readInt(), parms.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parms) : null, parms.readString());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, parms, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * asBinder returns null, so this object has no binder of its own.
     */
    class NoOpCallback implements SdkEventCallback {
        @Override
        public IBinder asBinder() { return null; }
        @Override
        public void onEvent(int event, Bundle params, String json) {}
    }
}
