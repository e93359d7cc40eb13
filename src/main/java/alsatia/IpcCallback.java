/*
 * Defines a one-method Binder callback that delivers a Bundle result, with a Stub that unmarshals
 * incoming transactions and forwards them to onResult. A subclass implements onResult, and the
 * Stub registers itself as the local implementation for the descriptor string, so in-process
 * callers get the object back directly.
 */
package alsatia;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC 回调方法
 */
public interface IpcCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IpcCallback {
        public Stub() {
            attachInterface(this, "com.dalveren.sc.alsatia_api.IPCCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // Rejects the parcel unless the sender wrote the same descriptor token first.
                    data.enforceInterface("com.dalveren.sc.alsatia_api.IPCCallback");
                    Bundle result;
                    // A leading int of 0 marks a null Bundle, and any other value means a Bundle
                    // follows in the parcel.
                    if ((0 != data.readInt())) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    this.onResult(result);
                    // Written only after onResult returns normally.
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dalveren.sc.alsatia_api.IPCCallback");
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

}
