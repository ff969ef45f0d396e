/*
 * A LambdaJob holding only the service; invoking it calls updateAction with that service.
 */
package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * UPDATE_WIDGETS: refreshes all home-screen widgets.
 */
class UpdateWidgetsAction(private val service: ForegroundService) : LambdaJob {
    override suspend operator fun invoke() {
        updateAction(service)
    }
}
