package com.dalveren.shpssdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalveren.shpssdk.util.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;

public class ServiceBinderHelper {
    /**
     * Returns "" if the package lookup throws, binding fails, or any call throws. It blocks
     * without a timeout until the binder arrives. Service callbacks are delivered on the main
     * thread, so calling this there would never return.
     */
    public static String fetchRemoteId(Context context) {
        try {
            context.getPackageManager().getPackageInfo(StringDecoder.decode("16181B58141911071A1C1358001019111C1B12", "uwvvuwuuu"), 0);

            BlockingServiceConnection serviceConnection = new BlockingServiceConnection();
            Intent binderIntent = new Intent(StringDecoder.decode("14191A59111A18111A125816191207181F1259111A0458141305581E121219021C111F130558041204031E1513592523362421", "wvwwvuwvv"));
            binderIntent.setPackage(StringDecoder.decode("1419185B101A19111A1258141B1307191F1259111806", "wvuuwuvvv"));

            if (context.bindService(binderIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    LogUtil.logVerbose(StringDecoder.decode("254140", "vuuwvwwuw"));
                    RemoteProxy remoteProxy = new RemoteProxy(serviceConnection.takeBinder());
                    return remoteProxy.getRemoteIdentifier();
                } finally {
                    // Unbinding sits in finally, so the connection is released even when waiting
                    // or the transaction throws.
                    context.unbindService(serviceConnection);
                }
            } else {
                // A failed bind still leaves the connection registered, so it is released here too.
                context.unbindService(serviceConnection);
            }
        } catch (Throwable throwable) {
            LogUtil.logWarningException(throwable);
        }

        return "";
    }

    public static final class BlockingServiceConnection implements ServiceConnection {
        /**
         * Capacity one holds the single binder that takeBinder hands out.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public boolean taken = false;

        private BlockingServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException e) {
                // Ignore.
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        /**
         * Single use: a second call throws IllegalStateException. The first call blocks until a
         * binder is queued.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.taken) {
                throw new IllegalStateException();
            } else {
                this.taken = true;
                return this.binderQueue.take();
            }
        }
    }

    public static final class RemoteProxy implements IInterface {
        private final IBinder remote;

        public RemoteProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public boolean setFlag(boolean value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
                // The interface token and transaction code must match what the remote side
                // expects, or the call is rejected or misrouted.
                data.writeInterfaceToken(StringDecoder.decode("14191B5812181A101B1258171811051A1E1359111B055B161104591E121318011E131E1205581F1801120719161B583F3711011005031E051F18123E11241205001F1510", "wvvvuwuww"));
                final int intValue = value ? 1 : 0;
                data.writeInt(intValue);

                remote.transact(2, data, reply, 0);
                // Rethrows an exception reported by the remote before any result is read.
                reply.readException();
                result = reply.readInt() != 0;
            } finally {
                // Recycled in finally so both parcels return to the pool on every path.
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        public String getRemoteIdentifier() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
                data.writeInterfaceToken(StringDecoder.decode("14181858111A1A121A1259141812071A1C125910180558141106581E131018021C131C1305591C180210071B171B593C3712031007021E041C18113C11261305011C1513", "wwuvvuuuv"));
                remote.transact(1, data, reply, 0);
                reply.readException();
                // A null string written by the remote is returned as is, so fetchRemoteId can
                // return null.
                result = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }
    }
}
