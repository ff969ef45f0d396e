/*
 * Coroutine body that wraps one number string in a single-element list and passes it, with 0L as
 * the second argument, to SmsRepository.getSmsByDate2, returning that call's result. The string is
 * not split; the whole value becomes the one list element.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.export.BackupFiles;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.widget.SmsRepository;

import java.util.List;

import static kotlin.collections.CollectionsKt.listOf;
import static kotlin.ResultKt.throwOnFailure;

public final class SplitNumbersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String numbers;

    public SplitNumbersCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.numbers = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SplitNumbersCoroutine(this.numbers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SplitNumbersCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // The repository from BackupFiles is fetched only so that getClass() can null-check it;
        // the query itself is a static call.
        SmsRepository repository = BackupFiles.getCallLogRepository();
        // listOf with one argument gives a read-only list of exactly that element; for example,
        // "a,b" yields a one-element list holding "a,b".
        List numberList = listOf(this.numbers);
        repository.getClass();
        return SmsRepository.getSmsByDate2(numberList, 0L);
    }
}
