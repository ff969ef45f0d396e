package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [profileScheduleApplier] on the IO dispatcher.
 */
suspend fun messageAction(service: ForegroundService, message: String) {
    withContext(Dispatchers.IO) {
        // The caller suspends until the schedule is applied; exceptions propagate to it.
        profileScheduleApplier(message)
    }
}
