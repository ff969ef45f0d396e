package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * BOOT: initializes the app and re-arms the active profiles.
 */
class BootAction(private val service: ForegroundService) : LambdaJob {
    override suspend operator fun invoke() {
        startInitialization(service)
    }
}
