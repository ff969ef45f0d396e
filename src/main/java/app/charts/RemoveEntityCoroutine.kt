package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveEntityCoroutine(private val repository: EntityViewModel2, private val entity: BaseEntity) :
    LambdaJob {
    override suspend operator fun invoke(): Any? {
        // The lookup of the entities that refer to this one runs on IO, and its result is
        // returned to the caller.
        return withContext(Dispatchers.IO, GetEntityCoroutine(entity, null) as suspend CoroutineScope.() -> Any?)
    }
}
