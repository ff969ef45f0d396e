package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.export.BackupFiles;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import app.widget.SmsParserEngine;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.ArrayList;

import static app.runtime.KotlinIntrinsics.areEqual;
import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Collects phones of type 1. Plain entries are kept as given, and expression entries are replaced
 * by the contact phones they match.
 */
public final class FilterPhonesCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final ArrayList phones;

    public FilterPhonesCoroutine(ArrayList list, AsyncContinuation continuation) {
        super(continuation);
        this.phones = list;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new FilterPhonesCoroutine(this.phones, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FilterPhonesCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (Phone phone : (ArrayList<Phone>) this.phones) {
            // Phones of any other type are dropped entirely.
            if (phone.getType() == 1) {
                if (phone.isExpression()) {
                    arrayList2.add(phone);
                } else {
                    arrayList.add(phone);
                }
            }
        }
        // Contacts are fetched only when at least one expression phone exists.
        if (arrayList2.size() > 0) {
            App.services.backupFiles();
            ArrayList contacts = BackupFiles.getContactRepository().getPhones();
            
            for (Phone phone2 : (ArrayList<Phone>) arrayList2) {
                
                for (Phone phone3 : (ArrayList<Phone>) contacts) {
                    String contactValue = phone3.getValue();
                    String patternValue = phone2.getValue();
                    if (SmsParserEngine.matchesPattern(contactValue, patternValue)) {
                        boolean notListed = true;
                        
                        // A contact is added only if no phone already in the result has the same
                        // value. For example, plain "111" plus a pattern matching contacts "111"
                        // and "222" gives the plain "111" and the contact "222".
                        for (Phone phone4 : (ArrayList<Phone>) arrayList) {
                            if (areEqual(phone4.getValue(), phone3.getValue())) {
                                notListed = false;
                            }
                        }
                        if (notListed) {
                            arrayList.add(phone3);
                        }
                    }
                }
            }
        }
        // Plain phones come first in input order, followed by the matched contacts in
        // pattern-then-contact order.
        return arrayList;
    }
}
