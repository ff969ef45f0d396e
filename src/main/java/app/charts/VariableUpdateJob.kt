package app.charts

import com.eldebex.smsparser.parser.entities.models.Variable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VariableUpdateJob(private val parser: EntityViewModel, private val variable: Variable) :
    LambdaJob {
    override suspend operator fun invoke() {
        // Runs DeleteVariableCoroutine for this variable on the IO dispatcher and suspends until
        // it returns.
        withContext(Dispatchers.IO, DeleteVariableCoroutine(variable, null) as suspend CoroutineScope.() -> Any?)
    }
}
