package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityCloneTask(private val entity: BaseEntity) {
    /**
     * If cloning is not supported, the hand-off still runs on the main thread and returns null.
     */
    suspend operator fun invoke(): Any? {
        val clone = Ref.ObjectRef<BaseEntity>()
        try {
            clone.element = entity.cloneEntity()
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return withContext(Dispatchers.Main, ResultProvider(clone, null) as suspend CoroutineScope.() -> Any?)
    }
}
