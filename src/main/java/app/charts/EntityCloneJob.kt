package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class EntityCloneJob(private val entity: BaseEntity) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        val e = Ref.ObjectRef<BaseEntity>()
        // If cloning throws, element stays null and ResultProvider gets an empty reference.
        try {
            e.element = entity.cloneEntity()
        } catch (cln: CloneNotSupportedException) {
            cln.printStackTrace()
        }

        // The hand-off stays on the caller's dispatcher: callers wait for this job with runBlocking
        // on the main thread, where a switch to Main could never run.
        return coroutineScope(ResultProvider(e, null) as suspend CoroutineScope.() -> Any?)
    }
}
