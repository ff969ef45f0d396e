/*
 * Runs LoadEntityCoroutine for the entity on the IO dispatcher and returns whatever value that
 * block produces to the caller of invoke.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityFlushJob(private val owner: ParserViewModel, private val entity: BaseEntity) :
    LambdaJob {
    override suspend operator fun invoke(): Any? {
        return withContext(Dispatchers.IO, LoadEntityCoroutine(entity, null) as suspend CoroutineScope.() -> Any?)
    }
}
