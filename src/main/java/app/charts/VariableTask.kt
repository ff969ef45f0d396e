package app.charts

import com.eldebex.smsparser.parser.entities.models.Variable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VariableTask(
    private val repository: ParserViewModel,
    private val variable: Variable
) {
    /**
     * Saves the variable on the IO dispatcher; the caller suspends until it returns.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            repository.saveVariable(variable)
        }
    }
}
