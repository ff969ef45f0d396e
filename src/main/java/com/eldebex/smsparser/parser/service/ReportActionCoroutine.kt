/*
 * Runs work built from the report text on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [HistoryLoader] on the IO dispatcher.
 */
suspend fun reportAction(service: ForegroundService, report: String) {
    // The caller resumes only after that work finishes.
    withContext(Dispatchers.IO, HistoryLoader(report, null) as suspend CoroutineScope.() -> Any?)
}
