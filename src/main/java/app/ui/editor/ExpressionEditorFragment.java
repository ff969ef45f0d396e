/*
 * Edits one profile's caption and its two expressions, schedule and task, spread over a two-page
 * ViewPager. onCreate reads the profile and the starting page from the arguments. onCreateView
 * fills the caption and sets up the pages at once, or later if the shared view model is still
 * loading. onResult turns menu result codes into new operands on the matching expression view or
 * into a request to open the profile editor. validate requires at least one operand in each
 * expression, and getProfile writes the caption and operands back into the profile. pageIndex
 * chooses which menu list updateItems shows.
 */
package app.ui.editor;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.expression.operand.OperandRenderer;

import app.parser.actions.MiscUtils;
import app.parser.actions.ProfileEditorListener;

import app.parser.ui2.SwitchDelegate;

import app.parser.ui3.MenuView;

import app.settings.ToastHelper;

import layout.InflateOptions;
import app.listeners.RefreshListener;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;

/**
 * A fragment that edits a profile's caption, schedule expression and task expression.
 */
public class ExpressionEditorFragment extends BaseProfileFragment {

    /**
     * Index of the first pager page.
     */
    public static final int DEFAULT_PAGE = 0;

    /**
     * Opens the operand editor for the profile.
     */
    public ProfileEditorListener presenter2;

    /**
     * The profile this fragment represents.
     */
    public Profile profile;
    /**
     * The operand helper instance.
     */
    public OperandRenderer operandHelper;

    /**
     * Shared menu item callback
     */
    public final SwitchDelegate listener;

    {
        // The initializer runs during construction, so the listener exists before any lifecycle
        // method is called.
        listener = new SwitchDelegate(3, this);
    }

    /**
     * The profile caption field.
     */
    public EditText captionInput;

    /**
     * The schedule expression view holder.
     */
    public ExpressionView scheduleExpressionView;

    /**
     * The task expression view holder.
     */
    public ExpressionView taskExpressionView;

    /**
     * The pager instance.
     */
    public ViewPager viewPager;

    /**
     * The index of the currently visible page.
     */
    public int pageIndex;

    /**
     * The task item list.
     */
    public ArrayList taskItems;
    /**
     * The schedule item list.
     */
    public ArrayList scheduleItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the profile; if the key is missing, profile stays null and
        // onCreateView fails when it reads the caption.
        profile = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        // getInt returns 0 when the key is absent, so the menu starts on the schedule items.
        pageIndex = getArguments().getInt("com.eldebex.smsparser.cleversms.extra.POSITION");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflateContent(inflater, container, 2131492949, new InflateOptions(false, false, true, null), 0, 0);

        captionInput = result.findViewById(2131296509);
        viewPager = result.findViewById(2131297066);

        // The caption is refilled from the profile each time the view is created.
        captionInput.setText(profile.getCaption());

        // One initializer serves both paths below, whether it runs now or from the load callback.
        androidx.activity.DeferredAction viewInitializer = new androidx.activity.DeferredAction(22, this);

        // Builds the pages now, or once the view model has finished loading
        if (viewModel.loaded) {
            viewInitializer.run();
        } else {
            showProgress();
            // The view model keeps a single load callback, so this replaces any callback set
            // earlier.
            viewModel.loadCallback = new RefreshListener(this, viewInitializer, 1);
        }

        return result;
    }

    @Override
    public final String getTitle() {
        Resources res = getActivity().getResources();

        // The title is read through the activity, so this needs the fragment to be attached.
        return res.getString(2131886789);
    }

    /**
     * Called when an item has completed.
     *
     * @param requestCode the type of request.
     * @param result      the result that may have been set.
     */
    @Override
    public final void onResult(int requestCode, String result) {
        // Codes 47 and 81 open the profile editor with mode 1 and operand types 12 and 37, and
        // codes 63 to 68 use mode 0 with types 38 to 43. For example, 65 maps to
        // ExpressionOperand(40) with mode 0. Codes 48 and 49 add types 14 and 13 to the task
        // expression. Codes 69 to 72 and 103 add types 28 to 31 and 58, together with result, to
        // the schedule expression. Code 73 is ignored, and 74 adds a value operand.
        switch (requestCode) {
            case 47:
                if (presenter2 != null) {
                    // getProfile runs first, so the editor receives a profile whose caption and
                    // operands match the current input.
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(12);
                    presenter2.openProfileEditor(profile, expressionOperand, 1);
                }
                return;
            case 48:
                MiscUtils.addOperand(14, taskExpressionView);
                return;
            case 49:
                MiscUtils.addOperand(13, taskExpressionView);
                return;
            case 63:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(38);
                    presenter2.openProfileEditor(profile, expressionOperand, 0);
                }
                return;
            case 64:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(39);
                    presenter2.openProfileEditor(profile, expressionOperand, 0);
                }
                return;
            case 65:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(40);
                    presenter2.openProfileEditor(profile, expressionOperand, 0);
                }
                return;
            case 66:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(41);
                    presenter2.openProfileEditor(profile, expressionOperand, 0);
                }
                return;
            case 67:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(42);
                    presenter2.openProfileEditor(profile, expressionOperand, 0);
                }
                return;
            case 68:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(43);
                    presenter2.openProfileEditor(profile, expressionOperand, 0);
                }
                return;
            case 69:
                MiscUtils.addOperandWithName(28, result, scheduleExpressionView);
                return;
            case 70:
                MiscUtils.addOperandWithName(29, result, scheduleExpressionView);
                return;
            case 71:
                MiscUtils.addOperandWithName(30, result, scheduleExpressionView);
                return;
            case 72:
                MiscUtils.addOperandWithName(31, result, scheduleExpressionView);
                return;
            case 73:
                return;
            case 74: {
                ExpressionOperand valueOperand = new ExpressionOperand(27, result);
                taskExpressionView.appendOperand(valueOperand);
                // The operand is appended before its dialog opens, so it is already part of the
                // task expression when shown.
                this.operandHelper.openDetailDialog(valueOperand);
                return;
            }
            case 81:
                if (presenter2 != null) {
                    Profile profile = getProfile();
                    ExpressionOperand expressionOperand = new ExpressionOperand(37);
                    presenter2.openProfileEditor(profile, expressionOperand, 1);
                }
                return;
            case 103:
                MiscUtils.addOperandWithName(58, result, scheduleExpressionView);
                return;
            default:
                // Every code not listed, including 21, falls through to the base class, which
                // saves on 21.
                super.onResult(requestCode, result);
        }
    }

    /**
     * Returns whether input is valid.
     *
     * @return whether input is valid.
     */
    @Override
    public final boolean validate() {
        // When the base check fails, the first page is shown and both operand checks are skipped.
        boolean result = super.validate();

        if (!result) {
            viewPager.setCurrentItem(DEFAULT_PAGE);
        }

        // An empty schedule expression shows a message and switches to page 0. Setting result to
        // false also skips the task check, so at most one message appears.
        if (result && scheduleExpressionView.getExpressionOperands().size() == 0) {
            ContextProvider provider = ToastHelper.PROVIDER;
            Context context = AppContextHolder.context;
            ((ToastHelper) provider.getInstance(context)).showPrefixedResource(2131886234);
            viewPager.setCurrentItem(DEFAULT_PAGE);

            result = false;
        }

        // Example: the base check passes, the schedule has 2 operands and the task has 0, so the
        // message shows, the pager moves to page 1 and false is returned.
        if (result && taskExpressionView.getExpressionOperands().size() == 0) {
            ContextProvider provider = ToastHelper.PROVIDER;
            Context context = AppContextHolder.context;
            ((ToastHelper) provider.getInstance(context)).showPrefixedResource(2131886234);
            viewPager.setCurrentItem(1);

            return false;
        }

        return result;
    }

    /**
     * Returns the profile attached to the content.
     *
     * @return the profile attached to the content.
     */
    @Override
    public final Profile getProfile() {
        // The same profile object is changed and returned on every call, not a copy.
        profile.setCaption(captionInput.getText().toString());

        // A missing expression is created first so that attachOperands always receives a non-null
        // expression.
        if (profile.getScheduleExpression() == null) {
            profile.setScheduleExpression(new Expression());
        }

        scheduleExpressionView.attachOperands(profile.getScheduleExpression());

        if (profile.getTaskExpression() == null) {
            profile.setTaskExpression(new Expression());
        }

        taskExpressionView.attachOperands(profile.getTaskExpression());

        return profile;
    }

    /**
     * Updates the menu items.
     */
    public final void updateItems() {
        MenuView menu = this.menuView;

        // An expanded menu is collapsed before its items are replaced.
        if (menu.isExpanded()) menu.collapse();

        // Page 0 shows the schedule items, and any other index shows the task items.
        if (pageIndex == 0) {
            menu.setMenuItems(scheduleItems);
        } else {
            menu.setMenuItems(taskItems);
        }
    }
}
