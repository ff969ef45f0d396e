package app.charts

import com.eldebex.smsparser.parser.entities.models.Profile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileUpdateJob(
    private val owner: ParserListViewModel,
    private val profile: Profile,
) : LambdaJob {
    override suspend operator fun invoke() {
        // Saves the profile on the IO dispatcher and suspends until the save returns.
        withContext(Dispatchers.IO, SaveProfileAction(profile, null) as suspend CoroutineScope.() -> Any?)
    }
}
