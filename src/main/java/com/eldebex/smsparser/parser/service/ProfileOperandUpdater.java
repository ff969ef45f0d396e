/*
 * Coroutine body that, for one profile and one schedule operand identifier, re-arms that operand's
 * alarm. It then gathers the current values of the groups referenced by the profile's task
 * expression and hands them to AppServices.applyProfileHistories. Nothing is done unless the
 * profile loads, is active, has a schedule expression and contains an operand with a matching
 * identifier. Each group value comes from the group history at index 0, or from a new GroupHistory
 * holding the group's default when there is none.
 */
package com.eldebex.smsparser.parser.service;

import app.widget.AlarmScheduler;
import app.database.EntityStore;
import app.parser.ui2.ExpressionEvaluator;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import services.AppServices;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Profile;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProfileOperandUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String profileId;
    public final int operandIdentifier;

    public ProfileOperandUpdater(int operandIdentifier, String profileId, Continuation continuation) {
        super(2, continuation);
        this.profileId = profileId;
        this.operandIdentifier = operandIdentifier;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String id = this.profileId;
        return new ProfileOperandUpdater(this.operandIdentifier, id, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ProfileOperandUpdater) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Profile profile;
        boolean active;
        AlarmScheduler alarmScheduler = App.services.getAlarmScheduler();
        EntityStore store = EntityStore.getInstance();
        String id = this.profileId;
        try {
            profile = (Profile) store.getProfileDao().queryForId(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            profile = null;
        }
        ExpressionOperand expressionOperand = null;
        // A failed load or a missing profile counts as inactive, which skips both the search and
        // the scheduling.
        if (profile == null) {
            active = false;
        } else {
            active = profile.isActive();
        }
        if (active && profile.getScheduleExpression() != null) {
            // This is a linear search that stops at the first operand whose geIdentifier equals
            // operandIdentifier; later operands with the same identifier are ignored.
            Iterator<ExpressionOperand> operands = profile.getScheduleExpression().getExpressionOperands().iterator();
            while (true) {
                if (operands.hasNext()) {
                    ExpressionOperand next = operands.next();
                    if (next.geIdentifier().intValue() == this.operandIdentifier) {
                        expressionOperand = next;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (expressionOperand != null) {
            alarmScheduler.scheduleAlarm(profile, expressionOperand);
            ArrayList groupIds = new ArrayList();
            // collectOperandIds fills groupIds from the profile's task expression, and the loop
            // below reads each entry as a group id.
            ExpressionEvaluator.collectOperandIds(profile.getTaskExpression(), groupIds, 7);
            ArrayList groupHistories = new ArrayList();
            Iterator idIterator = groupIds.iterator();
            while (idIterator.hasNext()) {
                String groupId = (String) idIterator.next();
                GroupHistory groupHistory = EntityStore.getInstance().getGroupHistory(0, groupId);
                if (groupHistory == null) {
                    Group group = EntityStore.getInstance().getGroup(groupId);
                    groupHistory = new GroupHistory();
                    // The placeholder history is never saved. It only carries the group's default
                    // value, which may be null.
                    groupHistory.setValue(group.getDefaultValue());
                }
                // groupHistories follows the order of groupIds, with one entry per id, duplicates
                // included.
                groupHistories.add(groupHistory);
            }
            AppServices.applyProfileHistories(profile, groupHistories);
        }
        return Unit.INSTANCE;
    }
}
