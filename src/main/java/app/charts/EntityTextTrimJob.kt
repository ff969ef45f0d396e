/*
 * Builds a title string for a Variable, Row or Group entity, trims it, and passes it to
 * NotifyTitleCoroutine on the main dispatcher. The text travels in a Ref.ObjectRef that the
 * coroutine reads. Any other entity type, or a null value, leaves that text empty.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import com.eldebex.smsparser.parser.entities.models.Group
import com.eldebex.smsparser.parser.entities.models.Row
import com.eldebex.smsparser.parser.entities.models.Variable
import app.widget.ExpressionRenderer
import app.widget.ParserResultCache
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityTextTrimJob(private val entity: BaseEntity, private val owner: StringCallback) :
    LambdaJob {
    override suspend operator fun invoke(): Any? {
        val builder = Ref.ObjectRef<String>()
        // Starts empty so the main-thread step always gets a non-null string, even when no branch
        // sets a value.
        builder.element = ""
        var result: String? = null
        when (entity) {
            is Variable -> result = ParserResultCache().getVariableValue(entity)
            is Row -> result = ParserResultCache().getRowValue(entity)
            is Group -> result = ExpressionRenderer.getGroupValue(entity)
        }
        result?.let {
            // Strips leading and trailing characters up to and including the space character
            var start = 0
            var end: Int = it.length - 1
            var startFound = false
            // One loop first moves start forward past blanks, then moves end backward. For "  ab
            // ", start stops at 2 and end at 3, giving "ab". An all-blank string ends with start
            // past end and yields "".
            while (start <= end) {
                val startChar: Char = if (startFound) it[end] else it[start]
                val match: Boolean = startChar <= ' '
                if (!startFound) {
                    if (!match) {
                        startFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    end--
                }
            }
            builder.element = it.subSequence(start, end + 1).toString()
        }

        // The main dispatcher runs this after trimming, so the callback sees the final text.
        return withContext(Dispatchers.Main, NotifyTitleCoroutine(owner, builder, null) as suspend CoroutineScope.() -> Any?)
    }
}
