package com.eldebex.smsparser.parser.service

import app.export.getSmsManager
import app.widget.ExtensionAdapter

/**
 * Sends the parsed-data change to the extension adapter and to the bound SMS service.
 */
suspend fun notifyParsedChanged(type: Int, service: ForegroundService, data: String?) {
    val applicationContext = service.applicationContext
    ExtensionAdapter.sendDataUpdated(type, applicationContext, data)
    val smsService = getSmsManager().bind()
    // A null binding means only the adapter is told; exceptions here reach the caller.
    smsService?.parsedChanged(type, data)
}
