/*
 * Runs SaveEntitiesCoroutine over the given list with the callback on the IO dispatcher, and
 * invoke returns only after its run() call has returned.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatchUpdateJob(
    private val owner: EntityViewModel2,
    private val list: ArrayList<*>,
    private val callback: EntityCallback,
) : LambdaJob {
    override suspend operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO) { SaveEntitiesCoroutine(list as ArrayList<BaseEntity>, callback).run() }
    }
}
