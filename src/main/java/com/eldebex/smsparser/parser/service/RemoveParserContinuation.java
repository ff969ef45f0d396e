package com.eldebex.smsparser.parser.service;

import com.eldebex.smsparser.parser.domain.App;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

/**
 * Coroutine body that rebuilds the home-screen widget whose host id is parserId. It has no
 * suspension points, so one invokeSuspend call completes it and returns Unit.
 */
public final class RemoveParserContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final int parserId;

   public RemoveParserContinuation(final int parserId, final Continuation completion) {
      super(2, completion);
      this.parserId = parserId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Each call builds a new instance that keeps parserId but is bound to the caller's
      // completion.
      return (Continuation)(new RemoveParserContinuation(this.parserId, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RemoveParserContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      App.services.getWidgetBuilder().refreshWidget(this.parserId);
      return Unit.INSTANCE;
   }
}
