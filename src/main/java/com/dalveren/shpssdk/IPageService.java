package com.dalveren.shpssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.dalveren.shpssdk.util.StringDecoder;

/**
 * Binder interface for looking up a page by index. A null result is a valid answer and crosses the
 * binder as a 0 marker.
 */
public interface IPageService extends IInterface
{
    public PageData getPage(int index) throws RemoteException;

    /**
     * No-op implementation: returns null for every page and has no binder, so it cannot be passed
     * to another process.
     */
    class EmptyPageService implements IPageService
    {
        @Override
        public PageData getPage(int index)
        {
            return null;
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }

    public static abstract class PageServiceStub extends Binder implements IPageService
    {
        private static final String DESCRIPTOR = StringDecoder.decode("15181B59051F1A05101359051F060406111E580100010002030202", "vwvwvwuuu");

        public static final int TRANSACTION_getPage = 1;

        public PageServiceStub()
        {
            this.attachInterface(this, StringDecoder.decode("141A1B5B051E180610125B051D060504121E590300030003010102", "wuvuvvwvu"));
        }

        /**
         * The default implementation can be set only once; any later call throws, even with a null
         * argument. Passing null while unset returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IPageService impl)
        {
            if (PageServiceProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException(StringDecoder.decode("06130133101316031A013F1807195D5E5615141A1912115503011F1613", "uvuwuuwvv"));
            }
            if (impl != null)
            {
                PageServiceProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPageService getDefaultImpl()
        {
            return PageServiceProxy.sDefaultImpl;
        }

        /**
         * Callers in the same process get the local object directly; otherwise the binder is
         * wrapped in a proxy that marshals each call.
         */
        public static IPageService asInterface(android.os.IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof IPageService)))
            {
                return ((IPageService) iin);
            }
            return new PageServiceProxy(obj);
        }

        public android.os.IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getPage: {
                    // Throws if the caller's interface token does not match this descriptor,
                    // before any argument is read.
                    data.enforceInterface(descriptor);

                    int _arg0 = data.readInt();
                    PageData _result = getPage(_arg0);

                    reply.writeNoException();
                    // A 1/0 presence flag precedes the object so the proxy can tell null from a
                    // real PageData; both sides must keep this order.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class PageServiceProxy implements IPageService
        {
            private android.os.IBinder mRemote;

            public PageServiceProxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return StringDecoder.decode("151A1B59061F190612135B051F050405121C580300010302000100", "vuvwuwvvw");
            }

            public static IPageService sDefaultImpl;

            public PageData getPage(int index) throws RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                PageData result;
                try {
                    data.writeInterfaceToken(StringDecoder.decode("15191A5B061E1905121358041D050505111C580001030303000200", "vvwuuvvuw"));
                    data.writeInt(index);
                    // transact returns false when the remote does not handle the code; then the
                    // registered default implementation, if any, answers instead.
                    if (!mRemote.transact(PageServiceStub.TRANSACTION_getPage, data, reply, 0)) {
                        if (PageServiceStub.getDefaultImpl() != null) {
                            return PageServiceStub.getDefaultImpl().getPage(index);
                        }
                    }
                    // Rethrows any exception the remote side reported before the result is read.
                    reply.readException();
                    if ((reply.readInt() != 0)) {
                        result = PageData.CREATOR.createFromParcel(reply);
                        return result;
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
