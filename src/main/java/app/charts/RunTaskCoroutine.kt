package app.charts

import com.eldebex.smsparser.parser.entities.models.Task
import app.database.EntityStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RunTaskCoroutine(private val task: Task, private val action: Runnable) {
    suspend fun run(): Any? {
        // The task is saved on the caller's dispatcher, and the runnable runs on Main only after
        // the save returns.
        EntityStore.getInstance().save(task)
        return withContext(Dispatchers.Main) { RunRunnableAction(action).run() }
    }
}
