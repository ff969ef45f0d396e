/*
 * Coroutine body that schedules background work through WorkerLauncher, using the service's
 * application context. It has no suspension points, so one invokeSuspend call completes it and
 * returns Unit. create copies the captured service into a fresh instance bound to the given
 * completion, and invoke runs that copy.
 */
package com.eldebex.smsparser.parser.service;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import app.worker.WorkerLauncher;

public final class StartForegroundContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ForegroundService service;

   public StartForegroundContinuation(final ForegroundService service, final Continuation completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new StartForegroundContinuation(this.service, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((StartForegroundContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      WorkerLauncher.enqueue(this.service.getApplicationContext());
      return Unit.INSTANCE;
   }
}
