package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [initAppAndProfiles] on the IO dispatcher.
 */
suspend fun startInitialization(service: ForegroundService) {
    withContext(Dispatchers.IO) {
        // Exceptions are caught and printed inside, so they do not reach the caller.
        initAppAndProfiles(service)
    }
}
