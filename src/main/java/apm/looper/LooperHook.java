/*
 * Observes main-thread messages in two ways, both by reflection on Android framework internals.
 * installHandlerCallback finds the current ActivityThread through its static field, takes its mH
 * handler and sets that handler's mCallback to a lambda that reports each message's what to the
 * tracer. installLooperObserver reads Looper's static sObserver, wraps it in LooperObserverProxy
 * and installs the proxy through setObserver. Each method calls FreeReflection.exemptHiddenApis on
 * the classes it touches before reflecting on them. The two hooks are independent, so either can
 * be installed alone.
 */
package apm.looper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.tracing.MessageTracer;

import com.dalveren.apm.base.freereflect.FreeReflection;
import com.dalveren.apm.looper.observer.v2.LooperObserverProxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  Looper Hook
 */
@SuppressLint("PrivateApi")
public class LooperHook {

    /**
     * Any missing class or field surfaces as one of the declared exceptions. Whatever mCallback
     * held before is replaced, and calling this again just installs a new lambda.
     */
    public static void installHandlerCallback(final MessageTracer tracer) throws IllegalAccessException, ClassNotFoundException, NoSuchFieldException {
        FreeReflection.exemptHiddenApis("Landroid/app/ActivityThread");
        final Class<?> threadClazz =
                Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());

        final Field sCurrentActivityThreadField = threadClazz.getDeclaredField("sCurrentActivityThread");
        sCurrentActivityThreadField.setAccessible(true);
        // sCurrentActivityThread is static, so Field.get ignores its receiver argument and passing
        // the class object works.
        final Object currentActivityThread = sCurrentActivityThreadField.get(threadClazz);
        final Field mainHField = threadClazz.getDeclaredField("mH");
        mainHField.setAccessible(true);
        final Handler mainHandler = (Handler) mainHField.get(currentActivityThread);
        // mCallback is declared on Handler itself, so it is looked up there; getDeclaredField on
        // the mH instance's own class would not find an inherited field.
        final Class<?> handlerClazz = Class.forName("android.os.Handler");
        final Field callbackField = handlerClazz.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // Handler.dispatchMessage asks mCallback first and only skips handleMessage when it
        // returns true, so this lambda observes messages without consuming them.
        final Handler.Callback callback = msg -> dispatchMessage(tracer, msg);
        callbackField.set(mainHandler, callback);
    }

    public static void installLooperObserver() throws
            NoSuchFieldException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        FreeReflection.exemptHiddenApis("Landroid/os/Looper$Observer");
        FreeReflection.exemptHiddenApis("Landroid/os/Looper");

        Looper looper = Looper.getMainLooper();

        Class<?> clazz = looper.getClass();
        Field sObserverField = clazz.getDeclaredField("sObserver");
        sObserverField.setAccessible(true);
        // Taking the parameter type from the field avoids naming the hidden Looper.Observer
        // interface directly.
        Method setObserverMethod = clazz.getDeclaredMethod("setObserver", sObserverField.getType());
        setObserverMethod.setAccessible(true);

        // Static field again, so the receiver is ignored; the value may be null when no observer
        // was set, and the proxy receives it as it is.
        Object originObserver = sObserverField.get(looper.getClass());

        Object mainLooperObserver = new LooperObserverProxy(originObserver);
        setObserverMethod.invoke(looper, mainLooperObserver);
    }

    /**
     * Always returns false, so the handler still runs its normal handleMessage for every message.
     */
    public static boolean dispatchMessage(MessageTracer tracer, Message msg) {
        tracer.setPendingWhat(msg.what);
        return false;
    }
}
