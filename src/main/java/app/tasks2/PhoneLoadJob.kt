/*
 * Runs PhoneSourceLoader for its fragment on the IO dispatcher, suspending until loading and the
 * adapter update finish.
 */
package app.tasks2

import app.charts.LambdaJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PhoneLoadJob(private val fragment: PhoneListFragment) : LambdaJob {

    // background processing
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            PhoneSourceLoader(fragment).load()
        }
    }
}
