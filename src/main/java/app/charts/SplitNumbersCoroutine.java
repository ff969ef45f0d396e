package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.export.BackupFiles;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import app.widget.SmsRepository;

import java.util.List;

import static app.runtime.KotlinIntrinsics.listOf;
import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Fetches messages for the stored number string through the call log repository.
 */
public final class SplitNumbersCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final String numbers;

    public SplitNumbersCoroutine(String str, AsyncContinuation continuation) {
        super(continuation);
        this.numbers = str;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new SplitNumbersCoroutine(this.numbers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SplitNumbersCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        SmsRepository repository = BackupFiles.getCallLogRepository();
        // The whole string becomes a one-element list. It is not split here.
        List numberList = listOf(this.numbers);
        // This only forces a null check on the repository. getSmsByDate2 is a static call.
        repository.getClass();
        return SmsRepository.getSmsByDate2(numberList, 0L);
    }
}
