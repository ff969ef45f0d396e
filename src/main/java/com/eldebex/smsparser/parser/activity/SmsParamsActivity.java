/*
 * Shows a form of text fields built from a task's expression operands, checks that the required
 * ones are filled, writes the typed text back into the task and hands the task to
 * ParameterUpdateTask. onCreate takes the Task from the intent extra and merges operands from
 * parameter 6 of the task's extension with those of the extension's own expression. It sorts them
 * and inflates one field per type 49 operand, tagging each field with the operand id. OnClick
 * later finds those fields by walking the view tree and matches each tag back to an operand id. It
 * then both sets operand values and builds OperandValue entries before finishing.
 */
package com.eldebex.smsparser.parser.activity;

import app.parser.actions.OperandValue;
import app.parser.actions.ParameterUpdateTask;
import app.export.AppSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SmsParamsActivity extends AppCompatActivity
{
    /**
     * Refilled on each submit click from the live view tree, holding RequiredEditTextView
     * instances in tree order.
     */
    public ArrayList requiredViews;

    /**
     * Parent of the generated fields, emptied in onCreate before new fields are added.
     */
    public LinearLayout container;

    /**
     * Task from the intent extra; its expression operands receive the typed values before it is
     * handed to ParameterUpdateTask.
     */
    public Task task;

    // Recursively collects the visible input fields that are marked as required.
    public static ArrayList collectRequiredViews(ViewGroup viewGroup)
    {
        ArrayList arrayList = new ArrayList();
        int childCount = viewGroup.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++)
        {
            View childAt = viewGroup.getChildAt(i2);
            // A ViewGroup is searched depth-first and is never checked itself, so fields keep
            // their layout order: a container holding [A, group[B], C] yields A, B, C when all
            // three are required and visible.
            if (childAt instanceof ViewGroup)
            {
                arrayList.addAll(collectRequiredViews((ViewGroup)childAt));
            }
            else if (childAt instanceof RequiredEditTextView)
            {
                RequiredEditTextView requiredEditTextView = (RequiredEditTextView)childAt;
                // Visibility 0 is View.VISIBLE, so INVISIBLE or GONE fields are skipped and are
                // neither validated nor read on submit.
                if (requiredEditTextView.getRequired() && requiredEditTextView.getVisibility() == 0)
                {
                    arrayList.add(requiredEditTextView);
                }
            }
        }
        return arrayList;
    }

    /**
     * Handles two button ids: the first validates, submits and closes the screen, the second
     * closes it without saving, and any other id does nothing.
     */
    public void OnClick(View view)
    {
        int id = view.getId();
        if (id == 2131296371)
        {
            // Searching from android.R.id.content covers every field in the layout, including
            // those added to the container in onCreate.
            this.requiredViews = collectRequiredViews((ViewGroup)findViewById(android.R.id.content));
            boolean allFilled = true;
            for (int i2 = 0; i2 < this.requiredViews.size(); i2++)
            {
                RequiredEditTextView requiredEditTextView = (RequiredEditTextView)this.requiredViews.get(i2);
                // Text made only of spaces counts as empty because of trim().
                if (requiredEditTextView.getText().toString().trim().equalsIgnoreCase(""))
                {
                    requiredEditTextView.setError(getResources().getString(2131886248));
                    allFilled = false;
                }
                else
                {
                    // Clearing the error removes an old warning from a field that has been filled
                    // since the last click; the loop checks every field before returning, so all
                    // empty ones are marked at once.
                    requiredEditTextView.setError(null);
                }
            }
            if (!allFilled)
            {
                // Nothing is saved and the screen stays open until every required, visible field
                // has text.
                return;
            }
            // Copy the entered values into the operands of the task's own expression
            if (this.task.getExtension().getExpression() != null
                    && this.task.getExtension().getExpression().getExpressionOperands() != null)
            {
                // Each field's tag was set in onCreate to an operand id; every operand with that
                // id is updated because there is no break, and if two fields share an id the later
                // field's text wins.
                for (RequiredEditTextView requiredEditTextView : (ArrayList<RequiredEditTextView>)this.requiredViews)
                {
                    String operandId = requiredEditTextView.getTag(R.id.tag_entity).toString();
                    for (ExpressionOperand expressionOperand : this.task.getExtension().getExpression().getExpressionOperands())
                    {
                        if (expressionOperand.getId().equals(operandId))
                        {
                            expressionOperand.setValue(requiredEditTextView.getText().toString());
                        }
                    }
                }
            }
            ArrayList operandValues = new ArrayList();
            // Same extension parameter onCreate read operands from; if it or its expression is
            // missing, operandValues stays empty but the task is still submitted.
            Parameter parameterForType = this.task.getExtension().getParameter(6);
            if (parameterForType != null && parameterForType.getExpression() != null)
            {
                for (RequiredEditTextView requiredEditTextView : (ArrayList<RequiredEditTextView>)this.requiredViews)
                {
                    OperandValue operandValue = new OperandValue();
                    operandValue.operandId = requiredEditTextView.getTag(R.id.tag_entity).toString();
                    // The loop breaks at the first match, so each field adds at most one
                    // OperandValue, and a field whose id belongs only to the task's own expression
                    // adds none.
                    for (ExpressionOperand expressionOperand : parameterForType.getExpression().getExpressionOperands())
                    {
                        if (expressionOperand.getId().equals(operandValue.operandId))
                        {
                            operandValue.value = requiredEditTextView.getText().toString();
                            operandValues.add(operandValue);
                            break;
                        }
                    }
                }
            }
            ParameterUpdateTask parameterUpdateTask = new ParameterUpdateTask();
            parameterUpdateTask.operandValues = operandValues;
            // Receives the task whose expression operands were just filled in, together with the
            // separate list of operand values.
            parameterUpdateTask.execute(new Task[]{this.task});
        }
        else if (id != 2131296358)
        {
            return;
        }
        // Reached after a successful submit or for the second button id.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The theme is set before setContentView so that the inflated layout uses it.
        if (AppSettings.getInstance().getTheme().equals("dark"))
        {
            setTheme(R.style.HoloDarkAppTheme);
        }
        setContentView(R.layout.activity_params_sms);
        // Touches outside the window do not close it, so the screen ends only through OnClick or
        // the checks below.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent.hasExtra("com.eldebex.smsparser.cleversms.extra.ENTITY"))
        {
            this.task = (Task)intent.getParcelableExtra("com.eldebex.smsparser.cleversms.extra.ENTITY");
        }
        else
        {
            // Without the entity there is nothing to edit; returning keeps the null task from
            // being used below.
            finish();
            return;
        }
        this.container = (LinearLayout)findViewById(R.id.linearLayoutContainer);
        setTitle(this.task.getCaption());
        this.container.removeAllViews();
        ArrayList arrayList = new ArrayList();
        Parameter parameterForType = this.task.getExtension().getParameter(6);
        if (parameterForType != null && parameterForType.getExpression() != null)
        {
            // Parameter operands are added first, then task operands; Collections.sort is stable,
            // so operands the comparator ranks equal keep this order.
            arrayList.addAll(parameterForType.getExpression().getExpressionOperands());
        }
        if (this.task.getExtension().getExpression() != null && this.task.getExtension().getExpression().getExpressionOperands() != null)
        {
            arrayList.addAll(this.task.getExtension().getExpression().getExpressionOperands());
        }
        Collections.sort(arrayList, new ExpresionOperandComparator());
        LayoutInflater layoutInflater = getLayoutInflater();
        for (ExpressionOperand expressionOperand : (ArrayList<ExpressionOperand>)arrayList)
        {
            // Only operands of type 49 get a field; other types stay in the list but produce no
            // view.
            if (expressionOperand.getType() == 49)
            {
                // Inflated with no parent, so the layout root's layout_ attributes are not
                // applied, and addView gives the field the container's default layout parameters.
                EditText inflate = (EditText)layoutInflater.inflate(R.layout.required_edit_text, null, false);
                // The operand's current value becomes the hint, not the text, so the field starts
                // empty.
                inflate.setHint(expressionOperand.getValue());
                // OnClick reads this tag back to learn which operand a field fills.
                inflate.setTag(R.id.tag_entity, expressionOperand.getId());
                this.container.addView(inflate);
            }
        }
    }
}
