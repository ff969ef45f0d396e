/*
 * Runs SaveEntityAction for the entity on the IO dispatcher and suspends until it finishes; its
 * result is dropped, because invoke returns Unit.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityRemoveJob(private val owner: EntityViewModel2, private val entity: BaseEntity) :
    LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO, SaveEntityAction(entity, null) as suspend CoroutineScope.() -> Any?)
    }
}
