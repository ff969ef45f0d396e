package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * RUN_SCHEDULE: runs the profile whose alarm operand fired.
 */
class RunScheduleAction(private val operandId: Int, private val service: ForegroundService, private val profileId: String) : LambdaJob {
    override suspend operator fun invoke() {
        codeAction(operandId, service, profileId)
    }
}
