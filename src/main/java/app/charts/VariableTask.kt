package app.charts

import com.eldebex.smsparser.parser.entities.models.Variable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VariableTask(
    private val repository: ParserViewModel,
    private val variable: Variable
) : LambdaJob {
    /**
     * Resets the variable on the IO dispatcher; the caller suspends until it returns.
     */
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO, SaveVariableCoroutine(variable, null) as suspend CoroutineScope.() -> Any?)
    }
}
