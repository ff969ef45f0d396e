/*
 * Gets items from VariableValuesCoroutine on the IO dispatcher, then hands them to EntitySorter on
 * the main dispatcher; the sorting step starts only after the fetch returns.
 */
package app.charts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoadJob(private val repo: EntityViewModel) : LambdaJob {
    override suspend operator fun invoke() {
        val items = withContext(Dispatchers.IO, VariableValuesCoroutine(repo, null) as suspend CoroutineScope.() -> Any?) as ArrayList<*>
        withContext(Dispatchers.Main, EntitySorter(items, repo, null) as suspend CoroutineScope.() -> Any?)
    }
}
