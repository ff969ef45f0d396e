/*
 * Runs SmsCountTask on the IO dispatcher with the given dates, which only type 5 reads; there both
 * must be non-null, or no messages are parsed and the reported count stays zero.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.Parser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

class PeriodParseTask(
    var type: Int,
    var action: Int,
    var parser: Parser,
    var progress: IndexChangeListener,
    var repository: ParserViewModel,
    var fromDate: Calendar?,
    var toDate: Calendar?,
    var force: Boolean
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            SmsCountTask(type, action, parser, progress, repository, fromDate, toDate, force).run()
        }
    }
}
