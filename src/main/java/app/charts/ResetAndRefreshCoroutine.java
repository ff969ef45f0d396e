/*
 * Coroutine body that reports back to the host of a RestoreBackupFragment, reached through
 * holder.target, and then sends a boot intent through the app's launcher service. Both steps run
 * in one pass. create and invoke rebuild an instance with the same holder for each run.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import app.backup.RestoreBackupFragment;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.widget.TaggedHolder;
import com.eldebex.smsparser.parser.domain.App;

import static kotlin.ResultKt.throwOnFailure;

public final class ResetAndRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TaggedHolder holder;

    public ResetAndRefreshCoroutine(TaggedHolder holder, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetAndRefreshCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResetAndRefreshCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // A null holder skips both steps, so no boot intent is sent, and the body ends with null
        // instead of Unit.
        if (this.holder != null) {
            ((RestoreBackupFragment) this.holder.target).notifyHostBack();
            // This runs only after notifyHostBack returns; if that call throws, the intent is not
            // sent.
            App.services.getLauncher().sendBootIntent();
            return Unit.INSTANCE;
        }
        return null;
    }
}
