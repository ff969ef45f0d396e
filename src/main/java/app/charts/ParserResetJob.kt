package app.charts

import app.export.getSmsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParserResetJob(private val owner: TaskParserViewModel) : LambdaJob {
    override suspend operator fun invoke() {
        // The SMS provider is bound here first, off the main thread, where bind() waits for the
        // connection; StartLoaderAction then finds it connected when it lists the SIMs.
        getSmsManager().bind()
        // Runs StartLoaderAction on the main dispatcher.
        withContext(Dispatchers.Main, StartLoaderAction(owner, null) as suspend CoroutineScope.() -> Any?)
    }
}
