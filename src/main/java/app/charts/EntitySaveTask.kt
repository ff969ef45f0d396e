/*
 * Runs EntityTextTrimJob for one entity on the IO dispatcher as a LambdaJob, so a caller on the
 * main thread only suspends while the job works.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitySaveTask(var repository : ParserViewModel, var entity : BaseEntity, var listener : StringCallback) :
    LambdaJob {

    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            // Runs EntityTextTrimJob on the IO dispatcher, reporting through listener.
            EntityTextTrimJob(entity, listener).invoke()
        }
    }
}
