/*
 * Runs LoadInstalledAppsAction for the owner view model on the IO dispatcher and returns its
 * result to the caller.
 */
package app.charts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReloadJob(private val owner: TaskParserViewModel) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        return withContext(Dispatchers.IO, LoadInstalledAppsAction(owner, null) as suspend CoroutineScope.() -> Any?)
    }
}
