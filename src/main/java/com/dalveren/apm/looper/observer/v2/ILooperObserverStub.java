/*
 * Mirrors the three Looper observer callbacks: dispatch start returning a token, dispatch end and
 * dispatch exception.
 */
package com.dalveren.apm.looper.observer.v2;

import android.os.Message;

interface ILooperObserverStub {

    void messageDispatched(Object token, Message msg);

    Object messageDispatchStarting();

    void dispatchingThrewException(Object token, Message msg, Exception exception);
}
