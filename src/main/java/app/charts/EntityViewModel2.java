/*
 * View model that gives callers blocking access to entity jobs, plus one background batch step.
 * Five methods run their job with runBlocking on the calling thread and return only when it
 * finishes, so that thread is held for the job's whole run. getEntity and getChildren return the
 * job's result, cast to BaseEntity or ArrayList. updateFaviconReferences instead launches its job
 * in scope, which runs on the main dispatcher under its own Job, and returns at once. Each public
 * method null-checks its first argument before any job starts.
 */
package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static kotlinx.coroutines.BuildersKt.runBlocking;
import static kotlinx.coroutines.CoroutineScopeKt.CoroutineScope;
import static kotlinx.coroutines.JobKt.Job;

public final class EntityViewModel2 extends AndroidViewModel {
    public final CoroutineScope scope;

    public EntityViewModel2(Application application) {
        super(application);
        checkNotNullParameter(application, "application");
        // A fresh Job per view model is the parent of coroutines launched in scope, so they can be
        // cancelled together through it.
        CompletableJob job = Job(null);
        MainCoroutineDispatcher context = Dispatchers.getMain();
        // getClass() here serves only as a null check on the main dispatcher and throws
        // NullPointerException if it is null.
        context.getClass();
        this.scope = CoroutineScope(context.plus(job));
    }

    // An interrupt while waiting for a job is rethrown unchecked, as Kotlin's runBlocking does.

    public final BaseEntity getEntity(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        try {
            // The job's result is cast to BaseEntity; a result of another type throws
            // ClassCastException here.
            return (BaseEntity) runBlocking(EmptyCoroutineContext.INSTANCE, new EntityStoreJob(this, entity));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void deleteEntity(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        try {
            runBlocking(EmptyCoroutineContext.INSTANCE, new EntityRemoveJob(this, entity));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void saveEntity(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        try {
            runBlocking(EmptyCoroutineContext.INSTANCE, new ProcessEntityCoroutine(this, entity));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final ArrayList getChildren(BaseEntity entity) {
        checkNotNullParameter(entity, "entity");
        try {
            // The returned list is whatever the job produces, cast to ArrayList; a null result
            // reaches the caller as null.
            return (ArrayList) runBlocking(EmptyCoroutineContext.INSTANCE, new RemoveEntityCoroutine(this, entity));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes new order numbers (entity id to order number) and waits until they are stored.
     */
    public final void changePositions(HashMap changes) {
        checkNotNullParameter(changes, "changes");
        try {
            runBlocking(EmptyCoroutineContext.INSTANCE, new ProcessMapCoroutine(this, changes));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prepares the loaded entities (images, computed values) in the background; each one is then
     * handed to callback on the main thread.
     */
    public final void updateFaviconReferences(ArrayList entities, EntityCallback callback) {
        checkNotNullParameter(entities, "entities");
        // launch returns immediately. entities is null-checked but callback is not, so a null
        // callback is passed on to the job as is.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BatchUpdateJob(this, entities, callback));
    }
}
