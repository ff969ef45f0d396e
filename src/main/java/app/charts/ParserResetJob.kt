package app.charts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParserResetJob(private val owner: TaskParserViewModel) : LambdaJob {
    override suspend operator fun invoke() {
        // Runs StartLoaderAction on the main dispatcher. The job itself does no IO.
        withContext(Dispatchers.Main, StartLoaderAction(owner, null) as suspend CoroutineScope.() -> Any?)
    }
}
