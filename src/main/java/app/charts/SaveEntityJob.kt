package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveEntityJob(private val owner: ParserViewModel, private val entity: BaseEntity) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        // Clones on the IO dispatcher; the copy, or null if cloning failed, is the result.
        return withContext(Dispatchers.IO) { EntityCloneJob(entity).invoke() }
    }
}
