package app.tasks2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PhoneLoadJob(private val fragment: PhoneListFragment) {

    // background processing
    suspend fun run() {
        // Keeps the provider and service queries off the main thread.
        withContext(Dispatchers.IO) {
            PhoneSourceLoader(fragment).load()
        }
    }
}
