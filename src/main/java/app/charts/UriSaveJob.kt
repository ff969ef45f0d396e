/*
 * Runs ExportVariablesCoroutine with the view model and URI on the IO dispatcher and returns its
 * result to the caller.
 */
package app.charts

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriSaveJob(private val repo: EntityViewModel, private val uri: Uri) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        return withContext(Dispatchers.IO, ExportVariablesCoroutine(repo, uri, null) as suspend CoroutineScope.() -> Any?)
    }
}
