/*
 * Runs ExportParserCoroutine with the view model and URI on the IO dispatcher and returns its
 * result to the caller.
 */
package app.charts

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriLoadJob(private val repo: EntityViewModel, private val uri: Uri) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        return withContext(Dispatchers.IO, ExportParserCoroutine(repo, uri, null) as suspend CoroutineScope.() -> Any?)
    }
}
