/*
 * Carries an event callback across a Binder connection. A caller gets an instance from
 * asInterface, which returns the local object in the same process and otherwise a Proxy. The Proxy
 * writes the event code, an optional Bundle and a JSON string into a Parcel and sends one
 * transaction. Stub.onTransact reads them back in the same order and calls the receiver's onEvent.
 * A static default implementation, held on Proxy and shared by every proxy, takes the call when
 * the transaction is not handled.
 */
package app.aidl.event;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SdkEventCallback extends IInterface
{
    void onEvent(int event, Bundle params, String json) throws RemoteException;

    public abstract static class Stub  extends Binder implements SdkEventCallback
    {
        /**
         * Written as the interface token by the Proxy and checked by enforceInterface in
         * onTransact, so both sides must use the same string.
         */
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(event);
                    // A leading 1 or 0 marks whether a Bundle follows, which lets a null Bundle
                    // cross the boundary; onTransact reads this flag before deciding to parse one.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(json);
                    // When transact returns false and a default is set, the call goes to that
                    // local object and returns without reading the reply.
                    if (!this.remote.transact(Stub.TRANSACTION_onEvent, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(event, params, json);
                        return;
                    }
                    // Rethrows here any exception that the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        public Stub()  {
            attachInterface(this, DESCRIPTOR);
        }

        public static SdkEventCallback asInterface(IBinder binder)  {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local object that is not a SdkEventCallback is still wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof SdkEventCallback)) {
                return new Proxy(binder);
            }
            return (SdkEventCallback) localInterface;
        }

        public static SdkEventCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public static boolean setDefaultImpl(SdkEventCallback impl) {
            // Only the first non-null implementation is stored; later calls and null arguments
            // return false and leave it unchanged.
            if (Proxy.defaultImpl != null || impl == null) {
                return false;
            }
            Proxy.defaultImpl = impl;
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder()  {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onEvent) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads match the Proxy's write
                // order: event, flag, optional Bundle, string.
                onEvent(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Ignores every event, and asBinder returns null.
     */
    class NoOpCallback implements SdkEventCallback {
        @Override
        public IBinder asBinder() { return null; }
        @Override
        public void onEvent(int event, Bundle params, String json) {}
    }
}
