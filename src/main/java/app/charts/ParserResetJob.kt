package app.charts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParserResetJob(private val owner: TaskParserViewModel) : LambdaJob {
    override suspend operator fun invoke() {
        // Registers StartLoaderAction on the main dispatcher. The job itself does no IO.
        withContext(Dispatchers.Main) { StartLoaderAction(owner).register() }
    }
}
