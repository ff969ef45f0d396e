package app.charts

import app.backup.DispatchCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList

class EntityListSaveTask(var repository : ParserViewModel, var list : ArrayList<*>, var listener : DispatchCallback) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Saves the whole list on the IO dispatcher, reporting through listener.
            saveEntityList(list, listener)
        }
    }
}
