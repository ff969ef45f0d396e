package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [removeParserContinuation] on the IO dispatcher.
 */
suspend fun levelAction(service: ForegroundService, level: Int) {
    withContext(Dispatchers.IO) {
        // Only the level is passed on; the caller suspends until it returns.
        removeParserContinuation(level)
    }
}
