package app.charts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessMapCoroutine(
    private val repository: EntityViewModel2,
    private val map: HashMap<Any, Any>
) : LambdaJob {
    override suspend operator fun invoke() {
        // The order-number update runs on IO, and the caller suspends until it finishes.
        withContext(Dispatchers.IO, UpdateOrderNumbersCoroutine(map, null) as suspend CoroutineScope.() -> Any?)
    }
}
