package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityStoreJob(private val owner: EntityViewModel2, private val entity: BaseEntity) :
    LambdaJob {
    override suspend operator fun invoke(): Any? {
        // Clones on the IO dispatcher; EntityCloneJob hands its result over.
        return withContext(Dispatchers.IO) { EntityCloneJob(entity).invoke() }
    }
}
