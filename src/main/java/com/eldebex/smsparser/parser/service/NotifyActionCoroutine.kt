/*
 * Sends a parsed-data change notice from the IO dispatcher.
 */
package com.eldebex.smsparser.parser.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [notifyParsedChanged] on the IO dispatcher.
 */
suspend fun notifyAction(type: Int, service: ForegroundService, data: String?) {
    // Returns only after notifyParsedChanged has told both receivers.
    withContext(Dispatchers.IO) {
        notifyParsedChanged(type, service, data)
    }
}
