package app.charts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessMapCoroutine(
    private val repository: EntityViewModel2,
    private val map: HashMap<Any, Any>
) {
    suspend fun run() {
        // The map job runs on IO, and the caller suspends until it finishes.
        withContext(Dispatchers.IO) { ProcessMapJob(map).run() }
    }
}
