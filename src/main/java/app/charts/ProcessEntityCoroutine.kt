package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessEntityCoroutine(private val repository: EntityViewModel2, private val entity: BaseEntity) {
    suspend fun run() {
        // The entity is saved on IO, and the caller suspends until that finishes.
        withContext(Dispatchers.IO) { SaveEntityCoroutine(entity).run() }
    }
}
