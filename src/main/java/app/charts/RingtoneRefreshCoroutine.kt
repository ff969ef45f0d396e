/*
 * Runs LoadRingtonesAction with the given RingtoneManager on the IO dispatcher as a LambdaJob and
 * returns whatever that action produces to the caller.
 */
package app.charts

import android.media.RingtoneManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RingtoneRefreshCoroutine(
    private val cache: TaskParserViewModel,
    private val ringtoneManager: RingtoneManager
) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        return withContext(Dispatchers.IO, LoadRingtonesAction(ringtoneManager, null) as suspend CoroutineScope.() -> Any?)
    }
}
