/*
 * Packs the service and a task id into a LambdaJob whose invoke passes both to textAction.
 */
package com.eldebex.smsparser.parser.service

import app.charts.LambdaJob

/**
 * RUN_TASK: runs one task.
 */
class RunTaskAction(private val service: ForegroundService, private val taskId: String) : LambdaJob {
    override suspend operator fun invoke() {
        textAction(service, taskId)
    }
}
