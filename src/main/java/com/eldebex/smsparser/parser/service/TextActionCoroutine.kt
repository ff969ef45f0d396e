/*
 * Runs work built from the given text on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [TaskRefresher] on the IO dispatcher.
 */
suspend fun textAction(service: ForegroundService, text: String) {
    // The caller resumes only when that work completes.
    withContext(Dispatchers.IO, TaskRefresher(text, null) as suspend CoroutineScope.() -> Any?)
}
