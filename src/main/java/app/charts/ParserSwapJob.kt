package app.charts

import com.eldebex.smsparser.parser.entities.models.Parser
import app.database.EntityStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParserSwapJob(private val owner: ParserViewModel, private val parser: Parser) : LambdaJob {
    override suspend operator fun invoke() {
        // Saves the parser and stores a copy only when it differs from the current one. The
        // main-thread step, which takes the next queued parser, runs either way.
        if (owner.parser != parser) {
            EntityStore.getInstance().save(parser)
            owner.parser = parser.cloneEntity(false) as Parser
        }
        withContext(Dispatchers.Main, RefreshCoroutine(owner, null) as suspend CoroutineScope.() -> Any?)
    }
}
