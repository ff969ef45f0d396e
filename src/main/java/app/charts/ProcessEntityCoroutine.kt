/*
 * Runs SaveEntityCoroutine for one entity on the IO dispatcher as a LambdaJob, suspending until it
 * completes and dropping its result.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessEntityCoroutine(private val repository: EntityViewModel2, private val entity: BaseEntity) :
    LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO, SaveEntityCoroutine(entity, null) as suspend CoroutineScope.() -> Any?)
    }
}
