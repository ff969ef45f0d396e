/*
 * One delegate class serves several editor screens. The kind given at construction selects which
 * screen owner is cast to, and which of that screen's collaborators getEntities and chooseOperand
 * forward to. Each forwarding branch checks its collaborator for null and then returns an empty
 * list or does nothing. getChannel and getFormattedValue ignore kind, and onAction always treats
 * owner as an OperandEditFragment. The owner passed in must therefore match the methods actually
 * called, or a ClassCastException follows.
 */
package app.parser.ui2;

import app.expression.operand.EntityProvider;
import app.parser.ui3.ButtonActionListener;
import app.statistic.ui.SimpleStatisticFragment;
import app.task.editor.ExpressionTextFragment;
import app.ui.editor.ExpressionEditorFragment;
import app.widget.TaggedHolder;
import app.widget.ViewHolderController;
import app.widgetui.OperandEditorFragment;
import app.widgetui.WidgetEditorFragment;
import common.ToastRunnable;

import editor.dialogs.ConfirmDialog;
import editor.dialogs.EntityPickerFragment;

import android.Manifest;
import android.os.Bundle;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.Widget;

import org.chromium.net.FileChannelProvider;

import app.widget.NumberFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Единый делегат загрузки/выбора/форматирования для ExpressionView-потребителей;
 * поведение выбирается по полю kind.
 */
public final class SwitchDelegate implements ButtonActionListener, EntityProvider, IValueFormatter, FileChannelProvider {

    /**
     * kind and owner are fixed here; each later method casts owner according to kind.
     */
    public SwitchDelegate(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    // ---- FileChannelProvider --------------------------------------------

    @Override
    public final FileChannel getChannel() throws FileNotFoundException {
        // Valid only when owner is a File; each call opens a new FileInputStream on it.
        return new FileInputStream((File) owner).getChannel();
    }

    // ---- Entities -------------------------------------------------------

    @Override
    @SuppressWarnings("unchecked")
    public final ArrayList getEntities(int type) {
        // Kind 0 serves RowEditFragment, 2 VariableEditFragment, 3 ExpressionEditorFragment, 4
        // SimpleStatisticFragment, 5 ExpressionTextFragment and 6 WidgetEditorFragment. Every
        // other kind, 1 included, is treated as OperandEditorFragment.
        switch (kind) {
            case 0: {
                RowEditFragment f = (RowEditFragment) owner;
                return (f.actions != null)
                    ? f.actions.getItemsWithSpecial(type, true)
                    : new ArrayList<>();
            }
            case 2: {
                VariableEditFragment f = (VariableEditFragment) owner;
                if (f.callback == null) return new ArrayList<>();
                // For types other than 3 the callback answers directly. Type 3 merges the
                // fragment's collected variables with the variables of each other parser.
                if (type != 3) {
                    return f.callback.getOperands(type);
                }
                ArrayList<BaseEntity> keysSelection = VariableEditFragment.collectVariables(f);
                List<BaseEntity> parsers = f.callback.getOperands(1);
                for (BaseEntity tmpEntity : parsers) {
                    Parser p = (Parser)tmpEntity;
                    String pid = p.getId();
                    BaseEntity tmp = f.viewModel.parser;
                    // The parser being edited is skipped by id. For example, with the current
                    // parser and one other parser holding three variables, the result is the
                    // collected list plus those three.
                    if (!pid.equals(tmp.getId())) {
                        if (p.getVariables() != null && p.getVariables().size() > 0) {
                            for (Variable v : p.getVariables()) {
                                keysSelection.add(v);
                            }
                        }
                    }
                }
                return keysSelection;
            }
            case 3: {
                ExpressionEditorFragment f = (ExpressionEditorFragment) owner;
                return (f.presenter2 != null)
                    ? f.presenter2.getOperands(type)
                    : new ArrayList<>();
            }
            case 4: {
                SimpleStatisticFragment f = (SimpleStatisticFragment) owner;
                return (f.binding != null)
                    ? f.binding.getItems(type)
                    : new ArrayList<>();
            }
            case 5: {
                ExpressionTextFragment f = (ExpressionTextFragment) owner;
                return (f.operandListener != null)
                    ? f.operandListener.getTaskItems(type)
                    : new ArrayList<>();
            }
            case 6: {
                WidgetEditorFragment f = (WidgetEditorFragment) owner;
                return (f.widgetController != null)
                    ? f.widgetController.getEntities(type)
                    : new ArrayList<>();
            }
            default: {
                OperandEditorFragment f = (OperandEditorFragment) owner;
                return (f.rowProvider != null)
                    ? f.rowProvider.collectItems(type)
                    : new ArrayList<>();
            }
        }
    }

    /** PickerCallback's name for getEntities. */
    public final ArrayList loadEntities(int type) {
        // Returns the same result as getEntities for the same type and kind.
        return getEntities(type);
    }

    // ---- IValueFormatter ------------------------------------------------

    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Chart values are formatted through NumberFormatter with a null second argument; the
        // entry, data set index and view port handler are ignored.
        return NumberFormatter.formatNumber((double) value, null);
    }

    // ---- Operands -------------------------------------------------------

    @Override
    public final void chooseOperand(ExpressionOperand operand) {
        // Kinds 0 and 4, and any other value without a case, do nothing here.
        switch (kind) {
            case 2: {
                VariableEditFragment f = (VariableEditFragment) owner;
                if (f.callback != null) {
                    f.callback.openOperandEditor((Variable)f.getEntity(), operand);
                }
                break;
            }
            case 3: {
                ExpressionEditorFragment f = (ExpressionEditorFragment) owner;
                if (f.presenter2 != null) {
                    // The view pager's current page index is passed along with the profile and
                    // operand.
                    f.presenter2.openProfileEditor(f.getProfile(), operand, f.viewPager.getCurrentItem());
                }
                break;
            }
            case 5: {
                ExpressionTextFragment f = (ExpressionTextFragment) owner;
                if (f.operandListener != null) {
                    f.operandListener.openTaskOperandEditor(f.readTask(), operand);
                }
                break;
            }
            case 6: {
                WidgetEditorFragment f = (WidgetEditorFragment) owner;
                if (f.widgetController == null) return;
                // The widget is read before the type check, but only operands of type 44 go on to
                // open an editor.
                Widget widget = f.getWidgetWithExpression();
                if (operand.getType() == 44) {
                    WidgetActivity activity = f.widgetController.activity;
                    // The widget is stored in the activity's view model before the operand editor
                    // fragment is shown.
                    activity.viewModel.widget = widget;
                    OperandEditorFragment operandFragment = new OperandEditorFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", operand);
                    operandFragment.setArguments(args);
                    // The new editor gets the activity's variableListener as rowProvider, which is
                    // what the default branch of getEntities reads when this class serves that
                    // editor.
                    operandFragment.rowProvider = activity.variableListener;
                    activity.showFragment(operandFragment);
                }
                break;
            }
        }
    }

    // ---- Permissions ----------------------------------------------------

    /**
     * Проверяет разрешение на звонок и либо предлагает подтверждение,
     * либо открывает выбор телефона из номеров текущего парсера.
     */
    @Override
    public final void onAction() {
        // Nothing happens unless requestFragmentPermission returns true for CALL_PHONE on the
        // owning fragment.
        ViewHolderController.getInstance();
        if (TaggedHolder.getInstance().requestFragmentPermission(
                (OperandEditFragment) owner,
                Manifest.permission.CALL_PHONE))
        {
            // When isUssdAvailable returns false, a confirm dialog is shown and its answer is
            // handled by an ExpressionEvaluator with code 4; otherwise the phone picker opens.
            if (!ViewHolderController.getInstance().isUssdAvailable()) {
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(((OperandEditFragment)owner).getResources().getString(R.string.operand_call));
                confirmDialog.callback = new ExpressionEvaluator(4, this);
                confirmDialog.show(((OperandEditFragment) owner).getActivity());

            } else {
                ArrayList data = new ArrayList<>();
                // Without a callback, data stays empty and the picker opens with no entries.
                if (((OperandEditFragment)owner).callback != null) {
                    ParserActivity activity = ((OperandEditFragment)owner).callback.activity;
                    Parser parser = activity.findCurrentParser();
                    ArrayList phones = new ArrayList<>();
                    if (parser.getPhones() != null) {
                        for (Phone phone : parser.getPhones()) {
                            // Only phones of type 2 are offered, and each has its ContactName
                            // overwritten with the localized success text before it is listed. A
                            // parser with a null phone list offers none.
                            if (phone.getType() == 2) {
                                phone.ContactName = activity.getResources().getString(R.string.info_op_success);
                                phones.add(phone);
                            }
                        }
                    }
                    data.addAll(phones);
                }

                EntityPickerFragment entitySelectionList = new EntityPickerFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", data);
                entitySelectionList.setArguments(args);
                // The selection goes to a ToastRunnable with code 5, which holds both this
                // delegate and the picker.
                entitySelectionList.selectionCallback = new ToastRunnable(this, 5, entitySelectionList);
                entitySelectionList.show(((OperandEditFragment) owner).getActivity());
            }
        }
    }

    // ---- Fields ---------------------------------------------------------

    public final int kind;
    /**
     * Cast in each method to the type its branch expects, without an instanceof check.
     */
    public final Object owner;
}
