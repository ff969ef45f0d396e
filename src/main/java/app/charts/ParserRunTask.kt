/*
 * Runs SmsCountTask for one parser on the IO dispatcher with no from or to date, so type 5 reads
 * no messages and only a zero count is reported.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.Parser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParserRunTask(
    var repository: ParserViewModel,
    var parser: Parser,
    var type: Int,
    var action: Int,
    var force: Boolean,
    var progress: IndexChangeListener
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            SmsCountTask(type, action, parser, progress, repository, null, null, force).run()
        }
    }
}
