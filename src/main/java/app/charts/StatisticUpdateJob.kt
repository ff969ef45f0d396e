package app.charts

import com.eldebex.smsparser.parser.entities.models.Statistic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatisticUpdateJob(
    private val owner: StatisticViewModel,
    private val statistic: Statistic,
) : LambdaJob {
    override suspend operator fun invoke() {
        // Saves the statistic on the IO dispatcher and suspends until the save returns.
        withContext(Dispatchers.IO, SaveStatisticAction(statistic, null) as suspend CoroutineScope.() -> Any?)
    }
}
