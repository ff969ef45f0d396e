package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * UPDATE_ROW_HISTORY: stores a row value in its history.
 */
class UpdateRowHistoryAction(private val service: ForegroundService, private val rowId: String, private val date: Long, private val value: String?) : LambdaJob {
    override suspend operator fun invoke() {
        delayedAction(service, rowId, date, value)
    }
}
