package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [profileOperandUpdater] on the IO dispatcher.
 */
suspend fun codeAction(code: Int, service: ForegroundService, message: String) {
    withContext(Dispatchers.IO) {
        // The caller suspends until the updater returns; its exceptions reach the caller.
        profileOperandUpdater(code, message)
    }
}
