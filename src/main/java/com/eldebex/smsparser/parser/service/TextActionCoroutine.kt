package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [taskRefresher] on the IO dispatcher.
 */
suspend fun textAction(service: ForegroundService, text: String) {
    withContext(Dispatchers.IO) {
        // The caller suspends until the refresh finishes; its exceptions propagate to it.
        taskRefresher(text)
    }
}
