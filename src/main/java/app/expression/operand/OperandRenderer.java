/*
 * Renders expression operands in one of several layout variants, chosen by the kind passed to the
 * constructor, and opens editing dialogs for some of them. Each overridden method switches on
 * kind. describeOperand and getOperandHint build the caption and hint. createOperandView inflates
 * the kind's layout and fills it from those two methods plus lookups of the referenced variable,
 * group, row or task. decorateView and undecorateView pick a child of the operand's layout.
 * pickOperand and openDetailDialog open dialogs whose callbacks write the result back into the
 * operand and refresh the expressionView. A kind without its own branch uses the inherited
 * BaseOperandPresenter behaviour, or for openDetailDialog does nothing.
 */
package app.expression.operand;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.ExpressionView;

import fragments.ContentFragment;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.dialog.DelayEditorDialog;
import app.dialog.OperandPageFragment;
import app.dialog.StatisticCheckEditorDialog;
import editor.dialogs.RequiredTextFragment;
import app.widget.AlarmScheduler;
import app.settings.DateFormatter;
import app.settings.FileChecker;
import app.export.BackupFiles;
import app.parser.actions.MiscUtils;

import java.util.ArrayList;

/**
 * Renders expression operands; {@link #kind} selects the layout variant and
 * the dialogs used to edit the operand.
 */
public final class OperandRenderer extends BaseOperandPresenter {

    /**
     * Fixed at construction. Values 0 to 8 each have a dedicated branch in at least one switch of
     * this class; any other value takes the default branches throughout.
     */
    public final int kind;

    public OperandRenderer(ContentFragment fragment, int i) {
        super(fragment);
        this.kind = i;
    }

    @Override
    public final String describeOperand(ExpressionOperand operandState) {
        // Kind 1 describes types 38 to 43 by a formatted next trigger time, and kind 2 describes
        // type 27 by a task caption. Every other kind and type combination uses the inherited
        // description.
        switch (this.kind) {
            case 1: {
                String formatFull;
                // For these six types, AlarmScheduler computes the next trigger time from the
                // operand itself, and DateFormatter renders it as date and time.
                if (operandState.getType() == 38 || operandState.getType() == 39 || operandState.getType() == 40 || operandState.getType() == 41 || operandState.getType() == 42 || operandState.getType() == 43) {
                    ContextProvider provider = DateFormatter.PROVIDER;
                    Context appContext = AppContextHolder.context;
                    // AppContextHolder.context is a Kotlin lateinit-style global. If it is unset,
                    // this throws UninitializedPropertyAccessException, so the application context
                    // must be initialised before any operand is rendered.
                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    formatFull = ((DateFormatter) provider.getInstance(appContext)).formatDateTime(AlarmScheduler.nextTriggerTime(operandState).getTime());
                } else {
                    formatFull = super.describeOperand(operandState);
                }
                return formatFull;
            }
            case 2: {
                if (operandState.getType() == 27) {
                    String idEntity = operandState.getIdEntity();
                    ArrayList<Task> entities = new ArrayList<>();
                    // Each entity returned by getEntities(4) is cast to Task. Without a provider
                    // the list stays empty and the caption becomes the empty string.
                    EntityProvider entityProvider = this.entityProvider;
                    if (entityProvider != null) {
                        for (BaseEntity entity : (ArrayList<BaseEntity>) entityProvider.getEntities(4)) {
                            entities.add((Task) entity);
                        }
                    }
                    Task task = null;
                    for (Task candidate : entities) {
                        // equals is called on the task id, so a null idEntity finds no task.
                        if (candidate.getId().equals(idEntity)) {
                            task = candidate;
                            break;
                        }
                    }
                    // An unresolved task gives an empty caption, with no fallback to the inherited
                    // description.
                    return task != null ? task.getCaption() : "";
                }
                return super.describeOperand(operandState);
            }
            default: {
                return super.describeOperand(operandState);
            }
        }
    }

    @Override
    public final View decorateView(View view) {
        // Kinds 2 and 7 return the same child by id; every other kind returns the whole operand
        // view.
        switch (this.kind) {
            case 2: {
                return view.findViewById(2131296639);
            }
            case 7: {
                return view.findViewById(2131296639);
            }
            default: {
                return view;
            }
        }
    }

    @Override
    public final View undecorateView(View view) {
        // Kinds 1, 2, 4, 5, 6, 7 and 8 return one shared child by id. Kind 0, kind 3 and any
        // unlisted kind fall through to decorateView, which for them returns the view itself.
        switch (this.kind) {
            case 6: {
                return view.findViewById(2131297047);
            }
            case 5: {
                return view.findViewById(2131297047);
            }
            case 2: {
                return view.findViewById(2131297047);
            }
            case 8: {
                return view.findViewById(2131297047);
            }
            case 1: {
                return view.findViewById(2131297047);
            }
            case 4: {
                return view.findViewById(2131297047);
            }
            case 7: {
                return view.findViewById(2131297047);
            }
            default: {
                return this.decorateView(view);
            }
        }
    }

    @Override
    public final View createOperandView(ExpressionOperand expressionOperand, ExpressionView expressionView) {
        View inflate;
        // Every branch inflates with the grid as parent and attachToRoot false. Every branch
        // except kind 4 sets its caption and hint from describeOperand and getOperandHint.
        switch (this.kind) {
            case 7: {
                inflate = LayoutInflater.from(this.context).inflate(2131492971, expressionView.getGridLayout(), false);
                View findViewById2 = inflate.findViewById(2131296375);
                // INVISIBLE keeps the button's space in the row while showing nothing, so kind 7
                // rows line up with rows that have a button.
                findViewById2.setVisibility(View.INVISIBLE);
                TextView textView3 = (TextView) inflate.findViewById(2131296992);
                textView3.setText(this.getOperandHint(expressionOperand));
                TextView textView4 = (TextView) inflate.findViewById(2131296990);
                textView4.setText(this.describeOperand(expressionOperand));
                // A type 8 operand is resolved with findVariable. The extra text view is made
                // visible and given the parser caption only when both the variable and its parser
                // exist.
                if (expressionOperand.getType() == 8) {
                    Variable variable = this.findVariable(expressionOperand.getIdEntity());
                    if (variable != null && variable.getParser() != null) {
                        TextView textView5 = (TextView) inflate.findViewById(2131296981);
                        textView5.setVisibility(View.VISIBLE);
                        textView5.setText(variable.getParser().getCaption());
                    }
                }
                break;
            }
            case 3: {
                // Kind 3 and kind 0 inflate the same layout and write the description and hint
                // into the same two views, so both produce identical rows.
                inflate = LayoutInflater.from(this.context).inflate(2131492969, expressionView.getGridLayout(), false);
                TextView textView6 = (TextView) inflate.findViewById(2131296956);
                textView6.setText(this.describeOperand(expressionOperand));
                TextView textView7 = (TextView) inflate.findViewById(2131296990);
                textView7.setText(this.getOperandHint(expressionOperand));
                break;
            }
            case 2: {
                inflate = LayoutInflater.from(this.context).inflate(2131492975, expressionView.getGridLayout(), false);
                View findViewById3 = inflate.findViewById(2131296375);
                // Only type 27 gets a live button, wired to OperandClickListener with code 1.
                // Other types keep the button's space but hide it.
                if (expressionOperand.getType() == 27) {
                    findViewById3.setOnClickListener(new OperandClickListener(this, 1, expressionOperand));
                } else {
                    findViewById3.setVisibility(View.INVISIBLE);
                }
                TextView textView8 = (TextView) inflate.findViewById(2131296992);
                textView8.setText(this.getOperandHint(expressionOperand));
                TextView textView9 = (TextView) inflate.findViewById(2131296990);
                textView9.setText(this.describeOperand(expressionOperand));
                break;
            }
            case 5: {
                inflate = LayoutInflater.from(this.context).inflate(2131492974, expressionView.getGridLayout(), false);
                // Kind 5 always wires the button, with OperandClickListener code 3, whatever the
                // operand type.
                inflate.findViewById(2131296375).setOnClickListener(new OperandClickListener(this, 3, expressionOperand));
                TextView textView10 = (TextView) inflate.findViewById(2131296990);
                textView10.setText(this.describeOperand(expressionOperand));
                TextView textView11 = (TextView) inflate.findViewById(2131296992);
                textView11.setText(this.getOperandHint(expressionOperand));
                int type = expressionOperand.getType();
                String idEntity = expressionOperand.getIdEntity();
                // Type 7 is resolved as a group and every other type as a variable. An unresolved
                // entity or a missing parser leaves the extra text view as inflated, and the row
                // is still returned.
                if (type == 7) {
                    Group group = this.findGroup(idEntity);
                    if (group == null) {
                        break;
                    }
                    TextView textView12 = (TextView) inflate.findViewById(2131296981);
                    Parser parser = group.getParser();
                    if (parser != null) {
                        textView12.setText(parser.getCaption());
                    }
                    break;
                } else {
                    Variable variable2 = this.findVariable(idEntity);
                    if (variable2 == null) {
                        break;
                    }
                    TextView textView13 = (TextView) inflate.findViewById(2131296981);
                    Parser parser2 = variable2.getParser();
                    if (parser2 != null) {
                        textView13.setText(parser2.getCaption());
                    }
                    break;
                }
            }
            case 4: {
                inflate = LayoutInflater.from(this.context).inflate(2131492970, expressionView.getGridLayout(), false);
                // Kind 4 shows no caption or hint; it writes parameters 23 and 24 into two text
                // views. A missing extension or parameter leaves the matching view as inflated.
                if (expressionOperand.getExtension() != null) {
                    Parameter parameter = expressionOperand.getExtension().getParameter(23);
                    if (parameter != null) {
                        TextView textView14 = (TextView) inflate.findViewById(2131296963);
                        textView14.setText(parameter.getValue());
                    }
                    Parameter parameter2 = expressionOperand.getExtension().getParameter(24);
                    if (parameter2 != null) {
                        TextView textView15 = (TextView) inflate.findViewById(2131296985);
                        textView15.setText(parameter2.getValue());
                    }
                }
                break;
            }
            case 1: {
                inflate = LayoutInflater.from(this.context).inflate(2131492973, expressionView.getGridLayout(), false);
                TextView textView16 = (TextView) inflate.findViewById(2131296992);
                textView16.setText(this.getOperandHint(expressionOperand));
                TextView textView17 = (TextView) inflate.findViewById(2131296990);
                textView17.setText(this.describeOperand(expressionOperand));
                break;
            }
            case 6: {
                // This kind alone inflates from fragment.getActivity() instead of this.context.
                inflate = LayoutInflater.from(this.fragment.getActivity()).inflate(2131492976, expressionView.getGridLayout(), false);
                TextView textView18 = (TextView) inflate.findViewById(2131296990);
                textView18.setText(this.describeOperand(expressionOperand));
                TextView textView19 = (TextView) inflate.findViewById(2131296992);
                textView19.setText(this.getOperandHint(expressionOperand));
                break;
            }
            case 0: {
                inflate = LayoutInflater.from(this.context).inflate(2131492969, expressionView.getGridLayout(), false);
                TextView textView20 = (TextView) inflate.findViewById(2131296990);
                textView20.setText(this.getOperandHint(expressionOperand));
                TextView textView21 = (TextView) inflate.findViewById(2131296956);
                textView21.setText(this.describeOperand(expressionOperand));
                break;
            }
            default: {
                // Any kind without a case above, including 8, uses the menu-button layout. Its
                // button opens a popup or the detail dialog through OperandMenuClickListener.
                inflate = LayoutInflater.from(this.context).inflate(2131492977, expressionView.getGridLayout(), false);
                View findViewById = inflate.findViewById(2131296375);
                findViewById.setOnClickListener(new OperandMenuClickListener(this, expressionOperand, findViewById));
                TextView textView = (TextView) inflate.findViewById(2131296992);
                textView.setText(this.getOperandHint(expressionOperand));
                TextView textView2 = (TextView) inflate.findViewById(2131296990);
                textView2.setText(this.describeOperand(expressionOperand));
                // For type 48, the operand's value is checked with FileChecker.exists. Only when
                // that returns true is the value resolved to an image URI through BackupFiles and
                // the app's file storage.
                if (expressionOperand.getType() == 48) {
                    ContextProvider provider = FileChecker.PROVIDER;
                    Context appContext = AppContextHolder.context;
                    // Same lateinit guard as in describeOperand: rendering a type 48 operand
                    // requires AppContextHolder.context to be set.
                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    if (((FileChecker) provider.getInstance(appContext)).exists(expressionOperand.getValue())) {
                        try {
                            Uri imageUri = BackupFiles.getImageUri(App.services.getFileStorage(), expressionOperand.getValue());
                            if (imageUri != null) {
                                ImageView imageView = (ImageView) inflate.findViewById(2131296597);
                                // Clearing first matters because ImageView skips reloading when
                                // given the URI it already holds, so a changed file at the same
                                // URI would not be redrawn.
                                imageView.setImageURI(null);
                                imageView.setImageURI(imageUri);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (expressionOperand.getType() == 44) {
                    // For type 44, the found row's parser caption fills the extra text view; a
                    // missing row or parser leaves it unchanged.
                    Row row = this.findRow(expressionOperand.getIdEntity());
                    if (row != null && row.getParser() != null) {
                        ((TextView) inflate.findViewById(2131296981)).setText(row.getParser().getCaption());
                    }
                }
                break;
            }
        }
        return inflate;
    }

    @Override
    public final String getOperandHint(ExpressionOperand expressionOperand) {
        // Only kind 1 has its own hints: types 28 to 31, 38 to 43 and 58 each map to one fixed
        // string resource. Any other type, or any other kind, uses the inherited hint.
        switch (this.kind) {
            case 1: {
                String hint;
                if (expressionOperand.getType() == 28) {
                    hint = this.context.getResources().getString(2131886313);
                } else if (expressionOperand.getType() == 58) {
                    hint = this.context.getResources().getString(2131886264);
                } else if (expressionOperand.getType() == 29) {
                    hint = this.context.getResources().getString(2131886295);
                } else if (expressionOperand.getType() == 30) {
                    hint = this.context.getResources().getString(2131886293);
                } else if (expressionOperand.getType() == 31) {
                    hint = this.context.getResources().getString(2131886330);
                } else if (expressionOperand.getType() == 38) {
                    hint = this.context.getResources().getString(2131886320);
                } else if (expressionOperand.getType() == 39) {
                    hint = this.context.getResources().getString(2131886318);
                } else if (expressionOperand.getType() == 40) {
                    hint = this.context.getResources().getString(2131886322);
                } else if (expressionOperand.getType() == 41) {
                    hint = this.context.getResources().getString(2131886319);
                } else if (expressionOperand.getType() == 42) {
                    hint = this.context.getResources().getString(2131886323);
                } else {
                    hint = expressionOperand.getType() == 43 ? this.context.getResources().getString(2131886321) : super.getOperandHint(expressionOperand);
                }
                return hint;
            }
            default: {
                return super.getOperandHint(expressionOperand);
            }
        }
    }

    @Override
    public final void pickOperand(ExpressionOperand operand, boolean forceEdit) {
        // Only kind 8 with an operand of type 10 opens a RequiredTextFragment; every other
        // combination uses the inherited pickOperand.
        switch (this.kind) {
            case 8: {
                if (operand.getType() != 10) {
                    super.pickOperand(operand, forceEdit);
                    return;
                }
                RequiredTextFragment textInput = new RequiredTextFragment();
                Bundle args = new Bundle();
                // forceEdit true pre-fills the current value; otherwise the dialog starts empty,
                // even if the operand already has a value.
                args.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", forceEdit ? operand.getValue() : "");
                textInput.setArguments(args);
                // The entered text returns through OperandEditCallback.onTextChosen, which stores
                // it, refreshes the row and then calls openDetailDialog on this same operand.
                textInput.resultListener = new OperandEditCallback(this, operand);
                textInput.show(this.context);
                return;
            }
            default: {
                super.pickOperand(operand, forceEdit);
                return;
            }
        }
    }

    /**
     * Opens the kind-specific settings dialog: an OperandPageFragment for kind 8, a
     * DelayEditorDialog for kind 2 and a StatisticCheckEditorDialog for kind 5; any other kind
     * does nothing. Each branch first calls MiscUtils.initExtension when the operand has no
     * extension, then passes the extension as a Parcelable under the ENTITY key and shows the
     * dialog in this.context.
     */
    public final void openDetailDialog(ExpressionOperand expressionOperand) {
        Extension extension;
        FragmentActivity activity = this.context;
        switch (this.kind) {
            case 8: {
                if (expressionOperand.getExtension() == null) {
                    MiscUtils.initExtension(expressionOperand);
                }
                extension = expressionOperand.getExtension();
                int type = expressionOperand.getType();
                OperandPageFragment operandPageDialog = new OperandPageFragment();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", extension);
                // The operand type travels with the extension, so the page dialog can vary by
                // type.
                args.putInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE", type);
                operandPageDialog.setArguments(args);
                // OperandEditCallback receives the outcome: onConfirm replaces the operand's
                // extension and refreshes it without the true flag, and onDelete removes the
                // operand.
                operandPageDialog.listener = new OperandEditCallback(this, expressionOperand);
                operandPageDialog.showIn(activity);
                return;
            }
            case 2: {
                if (expressionOperand.getExtension() == null) {
                    MiscUtils.initExtension(expressionOperand);
                }
                extension = expressionOperand.getExtension();
                DelayEditorDialog delayEditorDialog = new DelayEditorDialog();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", extension);
                delayEditorDialog.setArguments(args);
                // The delay and statistic-check dialogs report through OperandDialogCallback with
                // codes 27 and 28, not through OperandEditCallback.
                delayEditorDialog.listener = new OperandDialogCallback(this, expressionOperand, 27);
                delayEditorDialog.showIn(activity);
                return;
            }
            case 5: {
                if (expressionOperand.getExtension() == null) {
                    MiscUtils.initExtension(expressionOperand);
                }
                extension = expressionOperand.getExtension();
                int type = expressionOperand.getType();
                String idEntity = expressionOperand.getIdEntity();
                StatisticCheckEditorDialog operandEditDialog = new StatisticCheckEditorDialog();
                Bundle args = new Bundle();
                args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", extension);
                // Kind 5 also passes the referenced entity id and the operand type, matching the
                // arguments that ValueOperandRenderer gives its editor dialogs.
                args.putString("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", idEntity);
                args.putInt("com.eldebex.smsparser.cleversms.extra.OPERAND_TYPE", type);
                operandEditDialog.setArguments(args);
                operandEditDialog.listener = new OperandDialogCallback(this, expressionOperand, 28);
                operandEditDialog.showIn(activity);
                return;
            }
            default: {
                return;
            }
        }
    }
}
