/*
 * Runs work built from a key, a delay and an optional value on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [RowValueSaver] on the IO dispatcher.
 */
suspend fun delayedAction(service: ForegroundService, key: String, delayMillis: Long, value: String?) {
    // RowValueSaver receives the delay before the key, unlike this function's parameter order.
    withContext(Dispatchers.IO, RowValueSaver(delayMillis, key, value, null) as suspend CoroutineScope.() -> Any?)
}
