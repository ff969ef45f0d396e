/*
 * Reloads the backup list by running ListBackupsTask on the IO dispatcher; exceptions from that
 * listing propagate to the caller of invoke.
 */
package app.charts

import app.widget.ViewHolderController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshTask(
    private val repository: ListViewModelBase,
    private val entityStore: ViewHolderController
) : LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            ListBackupsTask(entityStore).invoke()
        }
    }
}
