/*
 * Bound service that hands the same ExtensionBinder, built with this service, to every client that
 * binds.
 */
package com.eldebex.smsparser.parser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ExtensionService extends Service {

    public final ExtensionBinder binder = new ExtensionBinder(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
