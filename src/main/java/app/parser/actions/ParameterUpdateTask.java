/*
 * Builds and sends an SMS from a task on a background thread. The receiver text comes from the
 * expression of the task's parameter 6, after stored operand values are written into it. The
 * source id comes from parameter 32. The body is the task's own expression, rendered with
 * parameter 35's value as the second argument. The three results go to the repository's sendSms,
 * and operandValues is read only when parameter 6 has an expression.
 */
package app.parser.actions;

import android.os.AsyncTask;

import app.export.BackupFiles;
import app.widget.ExpressionRenderer;
import app.widget.SmsRepository;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;

import java.util.ArrayList;

public final class ParameterUpdateTask extends AsyncTask<Task, Void, Void> {

    /**
     * Raw list of OperandValue entries, each matched by operand id against the operands of
     * parameter 6's expression.
     */
    public ArrayList operandValues;

    @Override
    public final Void doInBackground(Task[] tasks) {
        Task task = tasks[0];
        // Stays empty when parameter 6 or its expression is absent, just as sourceId stays 0
        // without parameter 32.
        String receiver = "";
        int sourceId = 0;
        String body;

        Parameter parameter = task.getExtension().getParameter(6);
        if (parameter != null && parameter.getExpression() != null) {
            // Fill matching parameter expression operands with the stored values
            for (OperandValue value : (ArrayList<OperandValue>) operandValues) {
                for (ExpressionOperand expressionOperand : parameter.getExpression().getExpressionOperands()) {
                    // Every operand with a matching id is overwritten in place on the task itself,
                    // so with duplicate ids the last entry in operandValues wins.
                    if (expressionOperand.getId().equals(value.operandId)) {
                        expressionOperand.setValue(value.value);
                    }
                }
            }
            // Render the expression to text
            receiver = new ExpressionRenderer().render(parameter.getExpression(), "").toString().trim();
        }

        parameter = task.getExtension().getParameter(32);
        if (parameter != null) {
            sourceId = MiscUtils.parameterToInt(parameter);
        }

        String subject = null;
        parameter = task.getExtension().getParameter(35);
        if (parameter != null) {
            subject = parameter.getValue();
        }
        // When parameter 35 is absent, render receives a null subject.
        body = new ExpressionRenderer().render(task.getExtension().getExpression(), subject).toString().trim();

        SmsRepository repository = BackupFiles.getCallLogRepository();
        repository.sendSms(receiver, body, sourceId);

        return null;
    }
}
