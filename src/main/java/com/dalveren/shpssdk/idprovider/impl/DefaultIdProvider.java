/*
 * Provides the base flow for fetching an id, which subclasses customise through overridable hooks:
 * the service intent, the data and reply parcels, and the transaction code. getIdAsync binds the
 * service and waits on the calling thread for ServiceConnector to hand over the binder.
 * ServiceProxy then sends one transaction and reads a string reply, after which the connection is
 * unbound. isSupported returns false here, so the base class reports an unsupported error and
 * never binds.
 */
package com.dalveren.shpssdk.idprovider.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalveren.shpssdk.idprovider.api.IdCallback;
import com.dalveren.shpssdk.idprovider.api.IdProvider;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;

public class DefaultIdProvider implements IdProvider {


  /**
   * Public so that subclasses can use it; a null context makes getIdAsync return without calling
   * back.
   */
  public Context context;

  public DefaultIdProvider(Context context) {
    this.context = context;
  }

  /**
   * Binds the service, reads the id in one transaction and unbinds; blocks until the service connects.
   */
  @Override
  public void getIdAsync(IdCallback callback) {
    if (null == callback || null == context) {
      return;
    }
    if (!isSupported()) {
      callback.onError(false, null);
      return;
    }
    ServiceConnector connector = new ServiceConnector();
    try {
      if (context.bindService(createServiceIntent(), connector, Context.BIND_AUTO_CREATE)) {
        try {
          // takeBinder blocks on the queue until onServiceConnected delivers the binder.
          ServiceProxy proxy = new ServiceProxy(connector.takeBinder(), newDataParcel(), newReplyParcel(), getTransactionCode());
          String id = proxy.transactForId();
          if (TextUtils.isEmpty(id)) {
            callback.onError(true, StringDecoder.decode("121A05020C", "wwuvuwuuu"));
          } else {
            callback.onSuccess(id);
          }
        } finally {
          // Unbinding in finally releases the connection even when the transaction or the callback
          // throws.
          context.unbindService(connector);
        }
      } else {
        // A failed bind still leaves the connection registered, so it is released here too.
        context.unbindService(connector);
        callback.onError(true, StringDecoder.decode("171C19125610161E1B", "uuwvvvwww"));
      }
    } catch (Throwable throwable) {
      // Any exception, including an interruption while waiting or a RemoteException, is reported
      // as a failure with its text.
      callback.onError(true, throwable.toString());
    }
  }

  @Override
  public boolean isSupported() {
    // Subclasses override this; the base class always returns false.
    return false;
  }

  /**
   * Each call obtains a fresh parcel, and transactForId recycles both, so a proxy's parcels serve
   * one transaction only.
   */
  public Parcel newDataParcel() {
    return Parcel.obtain();
  }

  public Parcel newReplyParcel() {
    return Parcel.obtain();
  }

  public int getTransactionCode() {
    // The default code is 1; subclasses can override it for their service.
    return 1;
  }

  public Intent createServiceIntent() {
    return new Intent();
  }

  public static final class ServiceProxy implements IInterface {

    private final IBinder remote;
    private final Parcel data;
    private final Parcel reply;
    private final int code;

    public ServiceProxy(IBinder remote, Parcel data, Parcel reply, int code) {
      this.remote = remote;
      this.data = data;
      this.reply = reply;
      this.code = code;
    }

    @Override
    public IBinder asBinder() {
      return remote;
    }

    public String transactForId() throws RemoteException {
      if (null == data || null == reply) {
        return null;
      }
      try {
        remote.transact(code, data, reply, 0);
        // readException rethrows any exception the remote side wrote before the string is read.
        reply.readException();
        return reply.readString();
      } finally {
        reply.recycle();
        data.recycle();
      }
    }
  }

  public static final class ServiceConnector implements ServiceConnection {

    public boolean bound = false;
    /**
     * With a capacity of one, the binder is handed over once; put waits if a second binder arrives
     * before the first is taken.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnector() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      try {
        binderQueue.put(binder);
      } catch (InterruptedException ignored) {
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Only one take is allowed per connector; a second call throws IllegalStateException.
     */
    public IBinder takeBinder() throws InterruptedException {
      if (bound) {
        throw new IllegalStateException();
      }
      bound = true;
      return binderQueue.take();
    }
  }
}
