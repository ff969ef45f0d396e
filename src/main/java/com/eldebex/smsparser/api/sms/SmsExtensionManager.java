package com.eldebex.smsparser.api.sms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Client of the SMS provider app's ISmsService. The provider is the app whose service answers
 * ACTION_BIND_SMS_SERVICE; it is bound once and stays bound for the life of the process.
 */
public final class SmsExtensionManager {
    public static final String ACTION_BIND_SMS_SERVICE = "com.eldebex.smsparser.api.sms.action.BIND_SMS_SERVICE";
    private static final long CONNECT_TIMEOUT_SECONDS = 5;
    private static volatile SmsExtensionManager instance;

    public final Context context;
    private ISmsService service;
    private boolean bound;
    private CountDownLatch connected;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (SmsExtensionManager.this) {
                service = ISmsService.Stub.asInterface(binder);
                connected.countDown();
            }
        }

        /**
         * The provider's process died. The binding stays, and the system connects again when the
         * provider restarts.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (SmsExtensionManager.this) {
                service = null;
                connected = new CountDownLatch(1);
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            unbind();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            unbind();
        }
    };

    public SmsExtensionManager(Context context) {
        this.context = context;
    }

    public static SmsExtensionManager getInstance(Context context) {
        SmsExtensionManager result = instance;
        if (result == null) {
            synchronized (SmsExtensionManager.class) {
                result = instance;
                if (result == null) {
                    result = new SmsExtensionManager(context.getApplicationContext());
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Returns the provider's service, binding it first if needed. Off the main thread it waits up
     * to CONNECT_TIMEOUT_SECONDS for the connection. On the main thread, where the connection is
     * delivered, it cannot wait, so the first call only starts the binding and returns null.
     * Returns null when no provider is installed, the bind is refused or the wait times out.
     */
    public final ISmsService bind() {
        CountDownLatch latch;
        synchronized (this) {
            if (service != null) {
                return service;
            }
            if (!bound) {
                Intent intent = new Intent(ACTION_BIND_SMS_SERVICE);
                List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
                if (services == null || services.isEmpty()) {
                    return null;
                }
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                intent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                connected = new CountDownLatch(1);
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    return null;
                }
            }
            latch = connected;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            latch.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            return service;
        }
    }

    /**
     * Drops the binding, so the next bind() binds again. A waiting bind() returns null.
     */
    private synchronized void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        service = null;
        if (connected != null) {
            connected.countDown();
        }
    }
}
