package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import app.runtime.CoroutineContexts;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.ArrayList;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static app.runtime.KotlinIntrinsics.newJob;
import static app.runtime.KotlinIntrinsics.runBlocking;
import static app.runtime.KotlinIntrinsics.scopeOf;

/**
 * Exposes entity store jobs as direct calls. Each method waits for its job's result before
 * returning.
 */
public final class EntityViewModel2 extends AndroidViewModel {
    public final kotlinx.coroutines.internal.c_2 scope;

    public EntityViewModel2(Application application) {
        super(application);
        checkNotNullParameter(application, "application");
        // scope pairs the context with its own new job.
        CompletableJob job = newJob();
        kotlinx.coroutines.scheduling.d_2 ioDispatcher = Dispatchers.background;
        MainCoroutineDispatcher context = kotlinx.coroutines.internal.l_2.a;
        context.getClass();
        this.scope = scopeOf(CoroutineContexts.plus(context, job));
    }

    public final BaseEntity getEntity(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        // The job's result is cast to BaseEntity, so a result of another type throws
        // ClassCastException.
        return (BaseEntity) runBlocking(new EntityStoreJob(this, entity, null));
    }

    public final void deleteEntity(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        runBlocking(new EntityRemoveJob(this, entity, null));
    }

    public final void saveEntity(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        runBlocking(new ProcessEntityCoroutine(this, entity, null));
    }

    public final ArrayList getChildren(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        // Runs RemoveEntityCoroutine and casts its result to ArrayList. A result of another type
        // throws here.
        return (ArrayList) runBlocking(new RemoveEntityCoroutine(this, entity, null));
    }
}
