/*
 * Performs startup by creating notification channels, enqueuing workers and scheduling statistics,
 * then schedules an alarm for every schedule operand of each active profile. Listeners get type 5
 * before profiles are read and type 6 after alarms are set. Type 6 goes first to the extension
 * adapter, then to the bound SMS service.
 */
package com.eldebex.smsparser.parser.service

import app.core.AppContextHolder
import app.database.EntityStore
import app.export.createNotificationChannels
import app.export.getSmsManager
import app.settings.NotificationHelper
import app.widget.ExtensionAdapter
import app.widget.StatisticsCalculator
import app.worker.WorkerLauncher
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand
import com.eldebex.smsparser.parser.entities.models.Profile

/**
 * Initializes the app services, re-applies the schedule operands of all active profiles
 * and notifies the extension adapter and the bound SMS service about the update.
 */
suspend fun initAppAndProfiles(service: ForegroundService) {
    // Any exception stops the remaining steps and is only printed, so the type 6 notices may never
    // be sent.
    try {
        val context = AppContextHolder.context
        NotificationHelper.PROVIDER.getInstance(context).createNotificationChannels()
        WorkerLauncher.enqueue(service.applicationContext)
        ExtensionAdapter.sendDataUpdated(5, service.applicationContext, null)
        StatisticsCalculator.scheduleStatisticsUpdate()
        val store = EntityStore.getInstance()
        val profileList = ArrayList<Profile>()
        // A failed query is printed and leaves the list empty, so no alarms are set but type 6 is
        // still sent.
        try {
            val qb = store.getProfileDao().queryBuilder()
            val wb = qb.where()
            wb.`in`("IsActive", true)
            @Suppress("UNCHECKED_CAST")
            profileList.addAll(wb.query() as List<Profile>)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        for (p in profileList) {
            val listJs = ArrayList<ExpressionOperand>()
            // Operands are copied first, so scheduling walks a separate list.
            listJs.addAll(p.getScheduleExpression().getExpressionOperands())
            for (op in listJs) {
                App.services.getAlarmScheduler().scheduleAlarm(p, op)
            }
        }
        ExtensionAdapter.sendDataUpdated(6, service.applicationContext, null)
        val smsService = getSmsManager().bind()
        smsService?.parsedChanged(6, null)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
