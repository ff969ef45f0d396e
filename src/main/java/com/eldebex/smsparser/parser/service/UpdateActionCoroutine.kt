package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [startForegroundContinuation] on the IO dispatcher.
 */
suspend fun updateAction(service: ForegroundService) {
    withContext(Dispatchers.IO) {
        // The caller suspends until the continuation returns; its exceptions propagate here.
        startForegroundContinuation(service)
    }
}
