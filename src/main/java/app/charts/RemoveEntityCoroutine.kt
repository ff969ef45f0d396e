package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveEntityCoroutine(private val repository: EntityViewModel2, private val entity: BaseEntity) {
    suspend fun run(): Any? {
        // Removal runs on IO, and its result is returned to the caller.
        return withContext(Dispatchers.IO) { RemoveEntityJob(entity).run() }
    }
}
