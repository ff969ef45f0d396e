/*
 * Runs work built from the foreground service on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [StartForegroundContinuation] on the IO dispatcher.
 */
suspend fun updateAction(service: ForegroundService) {
    // Suspends until the work ends, then resumes on the caller's dispatcher.
    withContext(Dispatchers.IO, StartForegroundContinuation(service, null) as suspend CoroutineScope.() -> Any?)
}
