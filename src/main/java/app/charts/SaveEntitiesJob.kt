package app.charts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveEntitiesJob(private val owner: ParserViewModel, private val phones: ArrayList<*>) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        // Resolves the parser's sender phones on the IO dispatcher; the phone list is the result.
        return withContext(Dispatchers.IO, FilterPhonesCoroutine(phones, null) as suspend CoroutineScope.() -> Any?)
    }
}
