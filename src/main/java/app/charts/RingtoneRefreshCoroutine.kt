package app.charts

import android.media.RingtoneManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RingtoneRefreshCoroutine(
    private val cache: TaskParserViewModel,
    private val ringtoneManager: RingtoneManager
) {
    suspend fun run(): Any? {
        // Ringtones load on the IO dispatcher, and their result is returned to the caller.
        return withContext(Dispatchers.IO) { LoadRingtonesAction(ringtoneManager).run() }
    }
}
