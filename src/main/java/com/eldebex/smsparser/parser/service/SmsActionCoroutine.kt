/*
 * Runs work built from the foreground service on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [ForegroundStarter] on the IO dispatcher.
 */
suspend fun smsAction(service: ForegroundService) {
    // Suspends the caller until the work returns.
    withContext(Dispatchers.IO, ForegroundStarter(service, null) as suspend CoroutineScope.() -> Any?)
}
