/*
 * Prepares each entity with one shared ExpressionRenderer and reports it to the listener on the
 * main dispatcher, one at a time in list order; after the loop, NullCheckAction runs on Main and
 * its result is returned.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.widget.ExpressionRenderer

class SaveEntitiesCoroutine(private val entities: ArrayList<BaseEntity>, private val listener: EntityCallback) {
    suspend fun run(): Any? {
        val processor = ExpressionRenderer()
        for (item in entities) {
            processor.prepareEntity(item)
            withContext(Dispatchers.Main, NotifyEntityAction(listener, item, null) as suspend CoroutineScope.() -> Any?)
        }
        return withContext(Dispatchers.Main, NullCheckAction(listener, null) as suspend CoroutineScope.() -> Any?)
    }
}
