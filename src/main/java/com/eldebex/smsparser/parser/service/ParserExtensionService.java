/*
 * Bound service giving every client the same ParserServiceStub, built once with this service.
 * onBind throws on a null intent through the Kotlin null check.
 */
package com.eldebex.smsparser.parser.service;

import kotlin.jvm.internal.Intrinsics;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;


public final class ParserExtensionService extends Service {
    public final ParserServiceStub binder = new ParserServiceStub(this);

    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return binder;
    }
}
