package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityCloneTask(private val entity: BaseEntity) {
    /**
     * If cloning is not supported, entityClone still runs on the main thread and receives null.
     */
    suspend operator fun invoke() {
        var clone: BaseEntity? = null
        try {
            clone = entity.cloneEntity()
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        withContext(Dispatchers.Main) {
            entityClone(clone)
        }
    }
}
