/*
 * Serves as one object for many unrelated callbacks, choosing its role by the int kind and acting
 * on the object held in target. Each callback casts target to the type it needs, such as a picker
 * fragment, a list fragment, a widget activity, a reflected Type or Constructor, a weak Context
 * reference or a ByteBuffer, so a method must be called only on an instance built with the
 * matching target. construct serves Gson object creation, turning a parameterized EnumMap type or
 * a no-argument constructor into a new object. The ByteBuffer constructor sets up big-endian reads
 * for skipBytes and readUnsignedInt.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.service.UssdService;

import app.charts.EntityCallback;

import app.backup.ParserListFragment;
import app.export.AppSettings;
import app.expression.operand.BaseOperandPresenter;
import app.expression.operand.EntityProvider;
import app.expression.picker.ExpressionPickerFragment;
import app.list.EntityListFragment;
import app.parser.ui.DateDiffFragment;

import editor.dialogs.ConfirmationCallback;
import editor.dialogs.ResultListener;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.EnumMap;

public class ViewHolderController
    implements ObjectConstructor,
        ResultListener,
        ActivityResultCallback,
        ConfirmationCallback,
        EntityProvider,
        EntityCallback
{
    /**
     * Lazily created shared instance with kind 0 and no target; volatile lets the double-checked
     * locking in getInstance publish a fully built object.
     */
    public static volatile ViewHolderController instance;

    // Selects which behaviour this instance provides, e.g. in construct().
    public int kind;

    /**
     * Object each callback works on; its runtime type must fit the methods used for this kind, or
     * the casts throw ClassCastException.
     */
    public Object target;

    public ViewHolderController(int kind) {
        this.kind = kind;
    }

    public ViewHolderController(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Checks twice so the lock is taken only while the instance is still null, and a caller that
     * waited on the lock reuses the instance the first caller made.
     */
    public static ViewHolderController getInstance() {
        if (instance == null) {
            synchronized (ViewHolderController.class) {
                if (instance == null) {
                    instance = new ViewHolderController(0);
                }
            }
        }
        return instance;
    }

    @Override
    public void onExpressionsSelected(ArrayList entities) {}

    /**
     * Replaces the operand the picker builds with the chosen one; does nothing while the picker
     * has no listener.
     */
    public void chooseOperand(ExpressionOperand operand) {
        if (((ExpressionPickerFragment) this.target).listener != null) {
            ((ExpressionPickerFragment) this.target)
                    .listener.replaceOperand(
                            ((ExpressionPickerFragment) this.target).buildOperand(), operand);
        }
    }

    @Override
    public void onEntitySelected(BaseEntity entity) {
        ((EntityListFragment) this.target).adapter.update(entity);
    }

    @Override
    public void onColorPicked(int argb) {}

    @Override
    public void onEntitySelected2(BaseEntity entity) {
        ((BaseOperandPresenter) this.target)
                .expressionView.updateOperand((ExpressionOperand) entity, true);
    }

    @Override
    public void onCancel() {}

    @Override
    public void onTextChosen(String text) {}

    @Override
    public void onConfirm() {
        // Resets the fragment's selection listener when one is set; otherwise confirming has no
        // effect here.
        if (((DateDiffFragment) this.target).selectionListener != null) {
            ((DateDiffFragment) this.target).selectionListener.reset();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // -1 is the value of Activity.RESULT_OK, so a cancelled document picker exports nothing.
        ActivityResult actResult = (ActivityResult) result;
        // The export runs only when the result code is -1 and the data yields a non-null URI. The exported parser
        // is the one at the adapter's selectedPosition.
        if (actResult.getResultCode() == -1) {
            Uri uri = actResult.getData().getData();
            if (uri != null) {
                // selectedPosition must be a valid index into parsers, or get throws
                // IndexOutOfBoundsException.
                Parser parser =
                        (Parser) ((ParserListFragment) this.target)
                                .parsers.get(((ParserListFragment) this.target).parserAdapter.selectedPosition);
                ((ParserListFragment) this.target).exportParser(parser, uri);
            }
        }
    }

    public boolean isUssdAvailable() {
        // Before API 26, or when the USSD-service setting is on, the answer is whether the
        // accessibility service is enabled for the context in target; otherwise it is always true.
        // Example: API 30 with the setting off returns true without any check.
        return Build.VERSION.SDK_INT < 26 || AppSettings.getInstance().isUseUSSDService()
                ? UssdService.isAccessibilityEnabled((Context) ((WeakReference) this.target).get())
                : true;
    }

    /**
     * The copy has its deleted flag cleared and takes over the edited widget's id, so it replaces
     * that widget rather than adding one. If cloning throws, the old widget stays but the editor
     * is still shown again.
     */
    public void onWidgetSelected(Widget widget) {
        // A widget tapped in WidgetActivity's list (kind 22) lends its design to the edited one.
        replaceWidget(widget);
    }

    public void replaceWidget(Widget widget) {
        try {
            // Work on a copy that keeps the id of the widget currently being edited.
            Widget copy = (Widget) widget.cloneEntity(true);
            copy.setDeleted(false);
            copy.setIdWidget(((WidgetActivity) this.target).viewModel.widget.getIdWidget());
            ((WidgetActivity) this.target).viewModel.widget = copy;
            // Asks the app cache to delete the SPANNED file kept under the copy's id.
            App.services.getCache().deleteSpannedFile(((WidgetActivity) this.target).viewModel.widget.getId());
        } catch (Exception e) {
            // cloneEntity rethrows CloneNotSupportedException unchecked.
        }
        ((WidgetActivity) this.target).showWidgetFragment();
    }

    @Override
    public Object construct() {
        // Kind 19 holds a Type in target; every other kind reaching here must hold a no-argument
        // Constructor.
        switch (kind) {
            case 19:
            {
                Type type = (Type) this.target;
                if (!(type instanceof ParameterizedType)) {
                    throw new JsonIOException(
                            "Invalid EnumMap type: " + ((Type) this.target).toString());
                }

                // Takes the key type from the first type argument, e.g. EnumMap<Color, String>
                // gives Color.class and an empty EnumMap keyed by it; a raw EnumMap, or a wildcard
                // or type-variable key, throws JsonIOException.
                Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (elementType instanceof Class) {
                    return new EnumMap((Class) elementType);
                } else {
                    throw new JsonIOException(
                            "Invalid EnumMap type: " + ((Type) this.target).toString());
                }
            }

            default:
                try {
                    return ((Constructor) this.target).newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException(
                            "Failed to invoke constructor '"
                                    + ReflectionHelper.constructorToString((Constructor) this.target)
                                    + "' with no args",
                            e);
                } catch (InvocationTargetException e) {
                    // Unwraps the exception thrown inside the constructor so the reported cause is
                    // the constructor's own failure.
                    throw new RuntimeException(
                            "Failed to invoke constructor '"
                                    + ReflectionHelper.constructorToString((Constructor) this.target)
                                    + "' with no args",
                            e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(
                            "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
        }
    }

    /**
     * Hands result, requestId and callback to a UssdRunnable posted to the main looper, so the
     * runnable runs later on the main thread and this method returns at once.
     */
    public void postResult(String result, int requestId, ResultCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(
                new UssdRunnable(this, result, requestId, callback));
    }

    /**
     * Delegates to the picker's listener with true as the second argument; without a listener
     * returns a new empty list.
     */
    public ArrayList<BaseEntity> getEntities(int column) {

        if (((ExpressionPickerFragment) this.target).listener != null) {
            return ((ExpressionPickerFragment) this.target)
                    .listener.getEntities(column, true);
        } else {
            return new ArrayList<>();
        }
    }

    public void onPageScrolled(int position) {}

    public void onPageSelected(int position) {}

    public ViewHolderController(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 18;

        // Fading starts after 10% of the view's width of swipe and ends at 60%, and only
        // start-to-end swipes dismiss; target stays null for this kind.
        swipeDismissBehavior.setStartAlphaSwipeDistance(0.1f);
        swipeDismissBehavior.setEndAlphaSwipeDistance(0.6f);
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public ViewHolderController(MaterialButtonToggleGroup toggleGroup) {
        this(14, toggleGroup);
    }

    /**
     * Sets the buffer to big-endian before any read, so readUnsignedInt takes the most significant
     * byte first; the order change stays on the caller's buffer.
     */
    public ViewHolderController(ByteBuffer in) {
        this.kind = 10;
        this.target = in;
        in.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Moves the read position by offset bytes; Buffer.position throws IllegalArgumentException if
     * the new position is negative or past the limit.
     */
    public void skipBytes(int offset) {
        ((Buffer) (ByteBuffer) this.target).position(((ByteBuffer) this.target).position() + offset);
    }

    public long readUnsignedInt() {
        // Widens the signed int and masks it to 32 bits, e.g. bytes FF FF FF FE read as -2 and
        // come back as 4294967294.
        return ((ByteBuffer) this.target).getInt() & 0xffffffffL;
    }
}
