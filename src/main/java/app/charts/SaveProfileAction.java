/*
 * Coroutine body that writes one Profile through the store returned by EntityStore.getInstance, on
 * whatever dispatcher runs it, and returns Unit.
 */
package app.charts;

import kotlin.ResultKt;
import com.eldebex.smsparser.parser.entities.models.Profile;

import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveProfileAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Profile $profile;

    public SaveProfileAction(Profile $profile, Continuation continuation) {
        super(2, continuation);
        this.$profile = $profile;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The store is looked up when the body runs, not when it is built.
        EntityStore.getInstance().save(this.$profile);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy for a new continuation saves the same profile.
        return new SaveProfileAction(this.$profile, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveProfileAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
