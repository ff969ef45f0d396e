/*
 * Runs work built from the code and message on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [ProfileOperandUpdater] on the IO dispatcher.
 */
suspend fun codeAction(code: Int, service: ForegroundService, message: String) {
    // The caller stays suspended until this block completes, then resumes on its own dispatcher.
    withContext(Dispatchers.IO, ProfileOperandUpdater(code, message, null) as suspend CoroutineScope.() -> Any?)
}
