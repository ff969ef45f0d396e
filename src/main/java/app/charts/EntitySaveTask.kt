package app.charts

import com.eldebex.smsparser.parser.entities.models.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitySaveTask(var repository : ParserViewModel, var entity : BaseEntity, var listener : StringCallback) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Runs saveEntityTextTrim on the IO dispatcher, reporting through listener.
            saveEntityTextTrim(entity, listener)
        }
    }
}
