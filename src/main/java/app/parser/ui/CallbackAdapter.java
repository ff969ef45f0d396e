/*
 * Serves as one object for several callback interfaces. Each instance carries a kind code and a
 * target, and the interface method that fires decides how target is cast. getChannel, getEntities,
 * onEntitySelected, chooseOperand and onActivityResult ignore kind and each expect one fixed
 * target type. onCancel, onAction and onConfirm switch on kind to choose the target type and the
 * action. A target of the wrong type for the method called fails with ClassCastException, and many
 * branches forward to a listener held by the target and do nothing when that listener is null.
 */
package app.parser.ui;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.charts.EntityCallback;
import app.charts.EntityViewModel;
import app.charts.StatisticViewModel;
import app.charts.UriSaveJob;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.dialog.BackgroundPageFragment;
import app.dialog.EditorListener;
import app.expression.operand.EntityProvider;
import app.input.ActionListener2;
import app.list.WidgetListFragment;
import app.parser.actions.ParserActionHandler;
import app.parser.actions.ParserDialogHandler;
import app.parser.actions.ParserMediaHandler;
import app.parser.actions.TaskListener;
import app.parser.actions.WidgetRepository;
import app.parser.fragment.ParserPagerFragment;
import app.parser.ui2.GroupEditFragment;
import app.parser.ui2.ParserMenuClickListener;
import app.parser.ui2.ParserOptionsFragment;
import app.parser.ui2.RowEditFragment;
import app.parser.ui2.VariableEditFragment;
import app.parser.ui3.ButtonActionListener;
import app.settings.ToastHelper;
import app.statistic.ui.StatisticEditorBase;
import app.task.editor.ExpressionEditFragment;
import app.task.editor.TaskEditorFragment;
import recycler.BaseEntityAdapter;
import app.widget.TaggedHolder;
import app.widget.ViewHolderController;
import app.widgetui.OperandEditorFragment;
import app.widgetui.WidgetEditorFragment;
import editor.dialogs.ConfirmationCallback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.loader.content.Loader;

import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.activity.StatisticActivity;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.view.BackgroundTypeView;

import org.chromium.net.FileChannelProvider;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/* Shared callback; kind selects what target is and which action runs. */
public final class CallbackAdapter implements ConfirmationCallback, ActivityResultCallback, EntityCallback, ButtonActionListener, EntityProvider, FileChannelProvider {
    /**
     * Chosen by whoever builds the adapter; only onCancel, onAction and onConfirm read it.
     */
    public final int kind;
    /**
     * Its required type depends on the method invoked and, for the switching methods, on kind.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target must be a ParcelFileDescriptor. getStatSize returns -1 when the descriptor is not a
     * regular file, so only real files get a channel. The descriptor then passes to the auto-close
     * stream, which closes it when the stream is closed.
     */
    @Override
    public final FileChannel getChannel() throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.target;
        if (parcelFileDescriptor.getStatSize() != -1) {
            return new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).getChannel();
        }
        // On the failure path the descriptor is closed here before throwing, so the caller holds
        // nothing open afterwards.
        parcelFileDescriptor.close();
        throw new IllegalArgumentException("Not a file: " + parcelFileDescriptor);
    }

    /**
     * target must be an ExpressionEditFragment; without a controller an empty list is returned
     * rather than null.
     */
    @Override
    public final ArrayList getEntities(int constraint) {
        ExpressionEditFragment expressionEditFragment = (ExpressionEditFragment) this.target;
        TaskListener taskListener = expressionEditFragment.controller;
        return taskListener != null ? taskListener.getTaskItems(constraint) : new ArrayList();
    }

    /**
     * target must be a WidgetListFragment. It searches active widgets by id first, then deleted
     * ones, replaces the matching element with entity and tells that list's adapter to update it;
     * an entity found in neither list is ignored. E.g. an id absent from the active list but at
     * index 2 of the deleted list replaces deletedWidgets[2] and updates deletedAdapter.
     */
    @Override
    public final void onEntitySelected(BaseEntity entity) {
        int activeIndex;
        BaseEntityAdapter baseEntityAdapter;
        WidgetListFragment widgetListFragment = (WidgetListFragment) this.target;
        int index = 0;
        while (true) {
            if (index < widgetListFragment.activeWidgets.size()) {
                // Equality is called on the stored widget's id, so every id in the list must be
                // non-null.
                if (((BaseEntity) widgetListFragment.activeWidgets.get(index)).getId().equals(entity.getId())) {
                    activeIndex = index;
                    break;
                }
                index++;
            } else {
                activeIndex = -1;
                break;
            }
        }
        // An id in the active list wins; the deleted list is searched only when the id is absent
        // there.
        if (activeIndex < 0) {
            int deletedIndex = 0;
            while (true) {
                if (deletedIndex < widgetListFragment.deletedWidgets.size()) {
                    if (((BaseEntity) widgetListFragment.deletedWidgets.get(deletedIndex)).getId().equals(entity.getId())) {
                        break;
                    } else {
                        deletedIndex++;
                    }
                } else {
                    deletedIndex = -1;
                    break;
                }
            }
            if (deletedIndex < 0) {
                return;
            }
            widgetListFragment.deletedWidgets.set(deletedIndex, entity);
            baseEntityAdapter = widgetListFragment.deletedAdapter;
        } else {
            widgetListFragment.activeWidgets.set(activeIndex, entity);
            baseEntityAdapter = widgetListFragment.activeAdapter;
        }
        baseEntityAdapter.update(entity);
    }

    /**
     * Only kind 3 acts. Its target is a ParserMenuClickListener whose fragment reopens the time
     * picker with its parser and checked index, passing false. onConfirm kind 3 makes the same
     * call with true, and other kinds ignore cancel.
     */
    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 3:
                ParserOptionsFragment parserOptionsFragment = ((ParserMenuClickListener) this.target).fragment;
                ParserDialogHandler parserDialogHandler = parserOptionsFragment.listener;
                if (parserDialogHandler != null) {
                    parserDialogHandler.openTimePicker(parserOptionsFragment.parser, 3, ParserOptionsFragment.getCheckedIndex(parserOptionsFragment), false);
                    break;
                }
                break;
        }
    }

    /**
     * target must be an ExpressionEditFragment. The operand editor opens for the task read from
     * the fragment, at the pager's current page, and nothing opens without a controller.
     */
    @Override
    public final void chooseOperand(ExpressionOperand entity) {
        ExpressionEditFragment expressionEditFragment = (ExpressionEditFragment) this.target;
        if (expressionEditFragment.controller != null) {
            expressionEditFragment.controller.openTaskOperandEditorAt(expressionEditFragment.readTask(), entity, expressionEditFragment.pager.getCurrentItem());
        }
    }

    /**
     * target must be a ParserPagerFragment. Only a result code of -1 (Activity.RESULT_OK) with a
     * non-null Uri starts the save; any other result is ignored.
     */
    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        if (result.getResultCode() == -1) {
            Uri data = result.getData().getData();
            if (data != null) {
                ParserPagerFragment parserPagerFragment = (ParserPagerFragment) this.target;
                EntityViewModel viewModel = parserPagerFragment.viewModel;
                // The variables export runs on a worker thread and its result is posted back to
                // the main thread, so it has finished before hideProgress runs. A null name means
                // the export failed.
                new Thread(() -> {
                    String importedName;
                    try {
                        // runBlocking holds this worker thread until the save job returns its
                        // name. An InterruptedException is rethrown unchecked and ends the thread
                        // before the main-thread post, so hideProgress is not reached in that
                        // case.
                        importedName = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new UriSaveJob(viewModel, data));
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Runs before the isAdded check, so the progress indicator is hidden even
                        // when the screen was left.
                        parserPagerFragment.hideProgress();
                        // The screen may have been left while the export ran; its resources are gone then.
                        if (!parserPagerFragment.isAdded()) {
                            return;
                        }
                        if (importedName != null) {
                            ContextProvider contextProvider = ToastHelper.PROVIDER;
                            Context context = AppContextHolder.getContext();
                            ((ToastHelper) contextProvider.getInstance(context)).showText(parserPagerFragment.getResources().getString(2131886576) + " " + importedName);
                            return;
                        }
                        ContextProvider contextProvider2 = ToastHelper.PROVIDER;
                        Context context2 = AppContextHolder.getContext();
                        ((ToastHelper) contextProvider2.getInstance(context2)).showPrefixedText(parserPagerFragment.getResources().getString(2131886249));
                    });
                }).start();
            }
        }
    }

    /**
     * Kind 4 expects a GroupEditFragment; every other kind expects a BackgroundTypeView.
     */
    @Override
    public final void onAction() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 4:
                GroupEditFragment groupEditFragment = (GroupEditFragment) obj;
                ParserActionHandler parserActionHandler = groupEditFragment.handler;
                if (parserActionHandler != null) {
                    // The edited group is stored as the activity's current step entity first, then
                    // the operand message editor opens with a new operand; both steps are skipped
                    // without a handler.
                    Group group = (Group) groupEditFragment.getEntity();
                    ParserActivity parserActivity = parserActionHandler.activity;
                    ParserActivity.updateCurrentStepEntity(parserActivity, group);
                    ParserActivity.openOperandMessageEditor(parserActivity, new ExpressionOperand(34), null, true);
                    break;
                }
                break;
            default:
                // The listener's target must be a BackgroundPageFragment; nothing happens if
                // either the view's or the fragment's listener is null.
                ActionListener2 actionListener2 = ((BackgroundTypeView) obj).listener;
                if (actionListener2 != null) {
                    BackgroundPageFragment backgroundPageFragment = (BackgroundPageFragment) actionListener2.target;
                    int defaultIndex = BackgroundPageFragment.defaultIndex;
                    if (backgroundPageFragment.listener != null) {
                        // The dialog is dismissed first, then the extension is filled and passed
                        // to the listener captured from the fragment.
                        backgroundPageFragment.dismiss();
                        EditorListener editorListener = backgroundPageFragment.listener;
                        // The level is saved as seek bar progress plus one, so progress 0 is
                        // stored as 1 and progress 4 as 5.
                        backgroundPageFragment.extension.setParameter(20, backgroundPageFragment.levelSeekBar.getProgress() + 1);
                        backgroundPageFragment.clickActionView.getData();
                        backgroundPageFragment.backgroundTypeView.getData();
                        editorListener.onExtensionUpdated(backgroundPageFragment.extension);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Each kind expects its own target type: 0 OptionsFragment, 3 ParserMenuClickListener, 5
     * RowEditFragment, 6 VariableEditFragment, 7 StatisticEditorBase, 8 TaskEditorFragment and 10
     * WidgetEditorFragment. Any other kind expects an OperandEditorFragment, and each branch does
     * nothing when the target's listener is null.
     */
    @Override
    public final void onConfirm() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ListOperandSelector listOperandSelector = ((OptionsFragment) obj).selectionListener;
                if (listOperandSelector != null) {
                    listOperandSelector.reset();
                    break;
                }
                break;
            case 3:
                ParserOptionsFragment parserOptionsFragment = ((ParserMenuClickListener) obj).fragment;
                ParserDialogHandler parserDialogHandler = parserOptionsFragment.listener;
                if (parserDialogHandler != null) {
                    parserDialogHandler.openTimePicker(parserOptionsFragment.parser, 3, ParserOptionsFragment.getCheckedIndex(parserOptionsFragment), true);
                    break;
                }
                break;
            case 5:
                ParserMediaHandler parserMediaHandler = ((RowEditFragment) obj).actions;
                if (parserMediaHandler != null) {
                    parserMediaHandler.reset();
                    break;
                }
                break;
            case 6:
                ParserActionHandler parserActionHandler = ((VariableEditFragment) obj).callback;
                if (parserActionHandler != null) {
                    parserActionHandler.reset();
                    break;
                }
                break;
            case 7:
                // Kind 7 switches again on the controller's own kind. 21 means its target is a
                // StatisticActivity to tear down and finish; any other value means a
                // WidgetActivity that shows its widget fragment.
                ViewHolderController viewHolderController = ((StatisticEditorBase) obj).activityRef;
                if (viewHolderController != null) {
                    int holderKind = viewHolderController.kind;
                    Object holderTarget = viewHolderController.target;
                    switch (holderKind) {
                        case 21:
                            StatisticActivity statisticActivity = (StatisticActivity) holderTarget;
                            StatisticViewModel statisticViewModel = statisticActivity.viewModel;
                            statisticViewModel.statistic = null;
                            statisticViewModel.loadCallback = null;
                            statisticViewModel.parsers.clear();
                            // The view model is unregistered from the loader before the load is
                            // cancelled and stopped, so no later result from that loader reaches
                            // it.
                            Loader loader = statisticViewModel.loader;
                            if (loader != null) {
                                loader.unregisterListener(statisticViewModel);
                                statisticViewModel.loader.cancelLoad();
                                statisticViewModel.loader.stopLoading();
                            }
                            statisticActivity.finish();
                            break;
                        default:
                            WidgetActivity widgetActivity = (WidgetActivity) holderTarget;
                            int widgetExtra = WidgetActivity.EXTRA_WIDGET;
                            widgetActivity.showWidgetFragment();
                            break;
                    }
                    break;
                }
                break;
            case 8:
                TaskListener taskListener = ((TaskEditorFragment) obj).activityListener;
                if (taskListener != null) {
                    taskListener.reset();
                    break;
                }
                break;
            case 10:
                WidgetRepository widgetRepository = ((WidgetEditorFragment) obj).widgetController;
                if (widgetRepository != null) {
                    widgetRepository.reload();
                    break;
                }
                break;
            default:
                // Every kind not listed above, such as 1, 2, 4 or 9, lands here.
                TaggedHolder taggedHolder = ((OperandEditorFragment) obj).rowProvider;
                if (taggedHolder != null) {
                    taggedHolder.finishActivity();
                    break;
                }
                break;
        }
    }
}
