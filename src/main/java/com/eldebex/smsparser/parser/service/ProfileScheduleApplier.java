/*
 * Coroutine body that loads a profile by the captured id and schedules an alarm for every operand
 * of its schedule expression. The single-operand path in ProfileOperandUpdater also applies group
 * histories; this one does not.
 */
package com.eldebex.smsparser.parser.service;

import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Profile;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProfileScheduleApplier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String profileId;

    public ProfileScheduleApplier(String profileId, Continuation continuation) {
        super(2, continuation);
        this.profileId = profileId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String id = this.profileId;
        return new ProfileScheduleApplier(id, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ProfileScheduleApplier) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Profile profile;
        EntityStore store = EntityStore.getInstance();
        String id = this.profileId;
        try {
            profile = (Profile) store.getProfileDao().queryForId(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            profile = null;
        }
        // Nothing is scheduled when the profile failed to load, is missing, is inactive or has no
        // schedule expression.
        if (!(profile == null || !profile.isActive() || profile.getScheduleExpression() == null)) {
            ArrayList operands = new ArrayList();
            // The operands are copied into a local list first, so the loop does not iterate the
            // profile's own collection while scheduleAlarm runs.
            operands.addAll(profile.getScheduleExpression().getExpressionOperands());
            Iterator iterator = operands.iterator();
            while (iterator.hasNext()) {
                ExpressionOperand expressionOperand = (ExpressionOperand) iterator.next();
                App.services.getAlarmScheduler().scheduleAlarm(profile, expressionOperand);
            }
        }
        return Unit.INSTANCE;
    }
}
