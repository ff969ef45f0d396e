package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [foregroundStarter] on the IO dispatcher.
 */
suspend fun smsAction(service: ForegroundService) {
    withContext(Dispatchers.IO) {
        // The caller suspends until the starter returns; exceptions propagate to it.
        foregroundStarter(service)
    }
}
