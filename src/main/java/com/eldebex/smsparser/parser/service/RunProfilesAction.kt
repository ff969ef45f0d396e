package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * RUN_PROFILES: runs the profiles a new parser history triggers.
 */
class RunProfilesAction(private val service: ForegroundService, private val historyId: String) : LambdaJob {
    override suspend operator fun invoke() {
        reportAction(service, historyId)
    }
}
