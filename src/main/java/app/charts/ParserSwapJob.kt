package app.charts

import com.eldebex.smsparser.parser.entities.models.Parser
import app.database.EntityStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParserSwapJob(private val owner: ParserViewModel, private val parser: Parser) : LambdaJob {
    override suspend operator fun invoke() {
        // Saves the parser and stores a copy only when it differs from the current one. The
        // main-thread refresh runs either way.
        if (owner.mParser != parser) {
            EntityStore.getInstance().save(parser)
            owner.mParser = parser.cloneEntity(false) as Parser
        }
        withContext(Dispatchers.Main) { ParserSwapCoroutine(owner).register() }
    }
}
