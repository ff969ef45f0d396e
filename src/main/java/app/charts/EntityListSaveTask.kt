package app.charts

import app.backup.DispatchCallback
import app.widget.ExpressionRenderer
import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList

class EntityListSaveTask(var repository : ParserViewModel, var list : ArrayList<*>, var listener : DispatchCallback) :
    LambdaJob {

    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            // Prepares the whole list on the IO dispatcher, reporting each entity through listener
            // on Main, and the end of the list last.
            val processor = ExpressionRenderer()
            for (item in list) {
                val entity = item as BaseEntity
                processor.prepareEntity(entity)
                withContext(Dispatchers.Main, SaveEntityLambda(listener, entity, null) as suspend CoroutineScope.() -> Any?)
            }
            withContext(Dispatchers.Main, ReadyCheckLambda(listener, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
