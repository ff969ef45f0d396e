/*
 * Runs work built from the level on the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [RemoveParserContinuation] on the IO dispatcher.
 */
suspend fun levelAction(service: ForegroundService, level: Int) {
    // The caller stays suspended until that work ends.
    withContext(Dispatchers.IO, RemoveParserContinuation(level, null) as suspend CoroutineScope.() -> Any?)
}
