/*
 * Saves the task to the entity store on the caller's dispatcher, then runs RunRunnableAction with
 * the given Runnable on the main dispatcher and returns its result.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.Task
import app.database.EntityStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RunTaskCoroutine(private val task: Task, private val action: Runnable) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        EntityStore.getInstance().save(task)
        return withContext(Dispatchers.Main, RunRunnableAction(action, null) as suspend CoroutineScope.() -> Any?)
    }
}
