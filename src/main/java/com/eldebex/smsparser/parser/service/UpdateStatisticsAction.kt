/*
 * A LambdaJob holding only the service; invoking it calls smsAction with that service.
 */
package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * UPDATE_STATISTICS: the nightly statistics refresh.
 */
class UpdateStatisticsAction(private val service: ForegroundService) : LambdaJob {
    override suspend operator fun invoke() {
        smsAction(service)
    }
}
