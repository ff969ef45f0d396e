/*
 * A LambdaJob holding the service and one app widget id, both passed to levelAction when invoked.
 */
package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * UPDATE_WIDGET: refreshes one home-screen widget.
 */
class UpdateWidgetAction(private val service: ForegroundService, private val appWidgetId: Int) : LambdaJob {
    override suspend operator fun invoke() {
        levelAction(service, appWidgetId)
    }
}
