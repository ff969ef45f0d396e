package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * NOTIFY_EXTENSIONS: tells extensions and the SMS service that data changed.
 */
class NotifyExtensionsAction(private val reason: Int, private val service: ForegroundService, private val entityId: String?) : LambdaJob {
    override suspend operator fun invoke() {
        notifyAction(reason, service, entityId)
    }
}
