/*
 * Coroutine body that turns a list of phone entries into the concrete numbers they cover. Only
 * entries of type 1 count. Plain ones go straight into the result. Pattern entries are expanded by
 * matching them against every phone from the contact repository. A matched contact phone is
 * appended only if no phone with an equal value is already in the result, so a number already
 * present is not added again.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.export.BackupFiles;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.widget.SmsParserEngine;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.ArrayList;

import static kotlin.jvm.internal.Intrinsics.areEqual;
import static kotlin.ResultKt.throwOnFailure;

public final class FilterPhonesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList phones;

    public FilterPhonesCoroutine(ArrayList list, Continuation continuation) {
        super(2, continuation);
        this.phones = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FilterPhonesCoroutine(this.phones, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FilterPhonesCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // Result list: plain type-1 phones first, then matched contact phones appended in pattern
        // order.
        ArrayList arrayList = new ArrayList();
        // Type-1 phones whose value is an expression, kept aside to match against contacts.
        ArrayList arrayList2 = new ArrayList();
        for (Phone phone : (ArrayList<Phone>) this.phones) {
            if (phone.getType() == 1) {
                if (phone.isExpression()) {
                    arrayList2.add(phone);
                } else {
                    arrayList.add(phone);
                }
            }
        }
        // The contact repository is read only when at least one pattern exists, so a list with no
        // expressions never touches it.
        if (arrayList2.size() > 0) {
            ArrayList contacts = BackupFiles.getContactRepository().getPhones();
            
            for (Phone phone2 : (ArrayList<Phone>) arrayList2) {
                
                for (Phone phone3 : (ArrayList<Phone>) contacts) {
                    String contactValue = phone3.getValue();
                    String patternValue = phone2.getValue();
                    if (SmsParserEngine.matchesPattern(contactValue, patternValue)) {
                        // Example: with a plain phone A and a contact A that matches a pattern,
                        // the scan finds A already listed and skips the contact. A contact B that
                        // is not yet listed is appended, and a second pattern matching B then
                        // finds it and skips it.
                        boolean notListed = true;
                        
                        // The scan covers the whole result list, including contacts added by
                        // earlier patterns, and does not stop at the first match.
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
        return arrayList;
    }
}
