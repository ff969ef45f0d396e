package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [rowValueSaver] on the IO dispatcher.
 */
suspend fun delayedAction(service: ForegroundService, key: String, delayMillis: Long, value: String) {
    withContext(Dispatchers.IO) {
        // Arguments go in as delay, key, value, not this function's order.
        rowValueSaver(delayMillis, key, value)
    }
}
