package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [historyLoader] on the IO dispatcher.
 */
suspend fun reportAction(service: ForegroundService, report: String) {
    withContext(Dispatchers.IO) {
        // The caller suspends until the history loads; its exceptions propagate to it.
        historyLoader(report)
    }
}
