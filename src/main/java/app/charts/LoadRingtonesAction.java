/*
 * Coroutine body that reads the RingtoneManager's list after setting its type and returns one
 * Ringtone, with title and full URI, for each row.
 */
package app.charts;

import kotlin.ResultKt;
import android.database.Cursor;
import android.media.RingtoneManager;

import com.eldebex.smsparser.parser.entities.Ringtone;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadRingtonesAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RingtoneManager $ringtoneManager;

    public LoadRingtonesAction(RingtoneManager $ringtoneManager, Continuation continuation) {
        super(2, continuation);
        this.$ringtoneManager = $ringtoneManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList result = new ArrayList();
        this.$ringtoneManager.setType(2);
        // setType must come before getCursor for the cursor to reflect the chosen type.
        Cursor cursor = this.$ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            // Columns 0, 1 and 2 hold the id, title and base URI; an empty cursor gives an empty
            // list.
            String id = cursor.getString(0);
            String title = cursor.getString(1);
            String uri = cursor.getString(2) + "/" + id;
            Ringtone ringtone = new Ringtone();
            ringtone.Title = title;
            ringtone.Uri = uri;
            result.add(ringtone);
        }
        return result;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadRingtonesAction(this.$ringtoneManager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadRingtonesAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
