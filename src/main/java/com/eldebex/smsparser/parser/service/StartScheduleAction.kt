package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * START_SCHEDULE: arms the alarms of one profile.
 */
class StartScheduleAction(private val service: ForegroundService, private val profileId: String) : LambdaJob {
    override suspend operator fun invoke() {
        messageAction(service, profileId)
    }
}
