/*
 * Runs work built from the message on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [ProfileScheduleApplier] on the IO dispatcher.
 */
suspend fun messageAction(service: ForegroundService, message: String) {
    // Suspends the caller until the work completes.
    withContext(Dispatchers.IO, ProfileScheduleApplier(message, null) as suspend CoroutineScope.() -> Any?)
}
