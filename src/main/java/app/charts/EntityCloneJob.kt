package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntityCloneJob(private val entity: BaseEntity) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        val e = Ref.ObjectRef<BaseEntity>()
        // If cloning throws, element stays null and ResultProvider gets an empty reference.
        try {
            e.element = entity.cloneEntity()
        } catch (cln: CloneNotSupportedException) {
            cln.printStackTrace()
        }

        return withContext(Dispatchers.Main) { ResultProvider(e).register() }
    }
}
