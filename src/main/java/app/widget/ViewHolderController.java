package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.eldebex.smsparser.parser.activity.WidgetActivity;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.service.UssdService;

import app.callbacks.ActionListener;
import app.charts.EntityCallback;

import app.backup.ParserListFragment;
import app.export.AppSettings;
import app.expression.operand.BaseOperandPresenter;
import app.expression.operand.EntityProvider;
import app.expression.picker.ExpressionPickerFragment;
import app.font.EdgeInsets;
import app.font.ItemLookup;
import app.images.ImagePickerFragment;
import app.list.EntityListFragment;
import app.parser.actions.MiscUtils;
import app.parser.ui.DateDiffFragment;

import editor.dialogs.ConfirmationCallback;
import editor.dialogs.ResultListener;

import fonts.FontFileInfo;

import json.JsonIOException;
import json.internal.ObjectConstructor;
import json.reflect.ReflectionHelper;

import ui.inset.InsetsFrameLayout;
import ui.layout.LayoutCallback;
import ui.menu.MenuBuilder;
import ui.menu.MenuCallback;
import ui.picker.PickerListener;
import ui.toolbar.ActionCallback;
import ui.toolbar.ActionViewCallback;
import ui.toolbar.OverflowMenuPresenter;
import ui.views.InsetsListener;
import ui.views.ViewAnimationCompat;
import ui.views.ViewCompatHelper;
import ui.views.ViewDirectionCompat;
import ui.views.WindowInsetsWrapper;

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
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One object serves many callback interfaces: kind picks the behaviour where a method branches on
 * it, and target holds the object each callback casts to. A callback invoked with a target of
 * another type throws ClassCastException.
 */
public class ViewHolderController
    implements ActionCallback,
        ActionViewCallback,
        MenuCallback,
        ItemLookup,
        LayoutCallback,
        PickerListener,
        InsetsListener,
        ObjectConstructor,
        ResultListener,
        ActivityResultCallback,
        ActionListener,
        ConfirmationCallback,
        EntityProvider,
        EntityCallback
{
    /**
     * Volatile so another thread never sees a half-constructed instance published by the
     * double-checked locking in getInstance().
     */
    public static volatile ViewHolderController instance;

    // Selects which behaviour this instance provides, e.g. in construct().
    public int kind;

    public Object target;

    public ViewHolderController(int kind) {
        this.kind = kind;
    }

    public ViewHolderController(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The shared instance has kind 0 and a null target, so any callback that dereferences target
     * throws NullPointerException on it.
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
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        // The rect is created on the first call and then reused. It receives the four system
        // window insets.
        InsetsFrameLayout col = (InsetsFrameLayout) this.target;
        if (col.insets == null) col.insets = new Rect();
        ((InsetsFrameLayout) this.target).insets.set(
                insets.getLeftInset(), insets.getTopInset(), insets.getRightInset(), insets.getBottomInset());
        ((InsetsFrameLayout) this.target).onInsetsChanged(insets);
        ((InsetsFrameLayout) this.target)
                .setWillNotDraw(
                        insets.impl.getSystemWindowInsets().equals(EdgeInsets.NONE)
                                || ((InsetsFrameLayout) this.target).insetForeground == null);
        // Schedules a redraw on the next animation frame so the new insets are painted.
        ViewAnimationCompat.postInvalidateOnAnimation((InsetsFrameLayout) this.target);
        // The insets are returned consumed, so views further down do not apply them again.
        return insets.impl.consumeSystemWindowInsets();
    }

    @Override
    public void onExpressionsSelected(ArrayList entities) {}

    @Override
    public void onOperandChosen(ExpressionOperand operand) {
        // The listener is optional; with none set, the chosen operand is dropped.
        if (((ExpressionPickerFragment) this.target).listener != null) {
            ((ExpressionPickerFragment) this.target)
                    .listener.replaceOperand(
                            ((ExpressionPickerFragment) this.target).buildOperand(), operand);
        }
    }

    @Override
    public void onEntitySelected(BaseEntity entity) {
        ((EntityListFragment) this.target).adapter.selectEntity(entity);
    }

    @Override
    public void onColorPicked(int argb) {}

    @Override
    public void onOperandEntitySelected(BaseEntity entity) {
        ((BaseOperandPresenter) this.target)
                .expressionView.insertOperand((ExpressionOperand) entity, true);
    }

    @Override
    public void openImagePicker() {
        // ACTION_PICK on the external images content URI lets the user choose one image from the
        // media store.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((ImagePickerFragment) this.target).pickImageLauncher.launch(intent);
    }

    @Override
    public void onCancel() {}

    @Override
    public int getIndex(Object item) {
        return ((FontFileInfo) item).index;
    }

    @Override
    public boolean isPresent(Object item) {
        return ((FontFileInfo) item).present;
    }

    @Override
    public void onTextChosen(String text) {}

    @Override
    public void onConfirm() {
        if (((DateDiffFragment) this.target).selectionListener != null) {
            ((DateDiffFragment) this.target).selectionListener.onSelectionConfirmed();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult actResult = (ActivityResult) result;
        // The export runs only when a equals -1 and b yields a non-null URI. The exported parser
        // is the one at the adapter's selectedPosition.
        if (actResult.a == -1) {
            Uri uri = actResult.b.getData();
            if (uri != null) {
                Parser parser =
                        (Parser) ((ParserListFragment) this.target)
                                .parsers.get(((ParserListFragment) this.target).adapter.selectedPosition);
                ((ParserListFragment) this.target).exportParser(parser, uri);
            }
        }
    }

    /**
     * Below API 26, or when the setting requests the accessibility service, the result is the
     * accessibility check. Otherwise it is always true. Here target is a WeakReference to a
     * Context.
     */
    public boolean isUssdAvailable() {
        return Build.VERSION.SDK_INT < 26 || AppSettings.getInstance().useAccessibilityService()
                ? UssdService.isAccessibilityEnabled((Context) ((WeakReference) this.target).get())
                : true;
    }

    /**
     * The copy has its deleted flag cleared and takes over the edited widget's id, so it replaces
     * that widget rather than adding one. If cloning throws, the old widget stays but refresh()
     * still runs.
     */
    public void replaceWidget(Widget widget) {
        try {
            // Work on a copy that keeps the id of the widget currently being edited.
            Widget copy = (Widget) widget.cloneEntity(true);
            copy.setDeleted(false);
            copy.setIdWidget(((WidgetActivity) this.target).state.widget.getIdWidget());
            ((WidgetActivity) this.target).state.widget = copy;
            // The cache is keyed by getId(), which is a separate value from idWidget.
            App.Companion.getCache().invalidate(((WidgetActivity) this.target).state.widget.getId());
        } catch (CloneNotSupportedException e) {
        }
        ((WidgetActivity) this.target).refresh();
    }

    @Override
    public Object construct() {
        // Kind 19 builds an EnumMap from a parameterized Type held in target. Every other kind
        // treats target as a no-arg Constructor.
        switch (kind) {
            case 19:
            {
                Type type = (Type) this.target;
                if (!(type instanceof ParameterizedType)) {
                    throw new JsonIOException(
                            "Invalid EnumMap type: " + ((Type) this.target).toString());
                }

                // EnumMap needs its key class, which is type argument 0. For example,
                // EnumMap<Color, String> yields Color.class. A wildcard or type variable there is
                // rejected.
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
                    // Rethrows the constructor's own exception as the cause, not the reflective
                    // wrapper around it.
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

    public void postResult(String result, int requestId, ResultCallback callback) {
        // Posting to the main looper runs the callback on the UI thread whatever thread calls
        // this. A new Handler is made on every call.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(
                new UssdRunnable(this, result, requestId, callback));
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Returns false when no menu callback is registered.
        return ((Toolbar) this.target).mMenuBuilderCallback != null
                && ((Toolbar) this.target).mMenuBuilderCallback.onMenuItemSelected(menu, item);
    }

    @Override
    public void onMenuStateChanged(MenuBuilder newMenu) {
        OverflowMenuPresenter presenter = ((Toolbar) this.target).mMenuView.mPresenter;
        if (presenter == null || !presenter.isOverflowMenuShowing()) {
            Iterator it =
                    ((CopyOnWriteArrayList) ((Toolbar) this.target).mMenuHostHelper.mMenuProviders).iterator();
            if (it.hasNext()) {
                MiscUtils.checkNullCast(it.next());
                throw null;
            }
        }
        // The state change is forwarded only when a callback is registered.
        MenuCallback listener = ((Toolbar) this.target).mMenuBuilderCallback;
        if (listener != null) {
            listener.onMenuStateChanged(newMenu);
        }
    }

    @Override
    public ArrayList<BaseEntity> getChildrenAt(int column) {

        // Returns an empty list when no listener is set, so callers never receive null.
        if (((ExpressionPickerFragment) this.target).listener != null) {
            return ((ExpressionPickerFragment) this.target)
                    .listener.getEntities(column, true);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean dismissSwipe(View keyLine) {

        // The view is dismissed backward for start-to-end in RTL or end-to-start in LTR. Backward
        // moves it one full width left, otherwise one width right, and it is then made
        // transparent. For example, width 300, LTR, end-to-start gives an offset of -300.
        if (((SwipeDismissBehavior) this.target).canSwipeDismissView(keyLine)) {
            boolean dismissToStart =
                    ViewDirectionCompat.getLayoutDirection(keyLine) == View.LAYOUT_DIRECTION_RTL;
            int direction = ((SwipeDismissBehavior) this.target).swipeDirection;
            final boolean dismissBackward =
                    (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END
                                    && dismissToStart)
                            || (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START
                                    && !dismissToStart);
            final int offset = dismissBackward ? -keyLine.getWidth() : keyLine.getWidth();

            ViewCompatHelper.offsetLeftAndRight(keyLine, offset);

            keyLine.setAlpha(0);
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position) {}

    @Override
    public void onPageSelected(int position) {}

    public ViewHolderController(SwipeDismissBehavior swipeDismissBehavior) {
        this.kind = 18;

        // Each distance is clamped to 0..1. These constants pass through unchanged as 0.1 and 0.6.
        swipeDismissBehavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.1f), 1f);
        swipeDismissBehavior.alphaEndSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1f);
        swipeDismissBehavior.swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END;
    }

    public ViewHolderController(MaterialButtonToggleGroup toggleGroup) {
        this(14, toggleGroup);
    }

    public ViewHolderController(ByteBuffer in) {
        this.kind = 10;
        this.target = in;
        // Sets the order on the caller's buffer itself, so later reads by anyone are
        // most-significant byte first.
        in.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Moves the position by offset; a negative offset moves back. A position outside 0..limit
     * throws IllegalArgumentException.
     */
    public void skipBytes(int offset) {
        ((Buffer) (ByteBuffer) this.target).position(((ByteBuffer) this.target).position() + offset);
    }

    public long readUnsignedInt() {
        // getInt sign-extends, and the mask keeps only the low 32 bits. For example, bytes FF FF
        // FF FE read as -2 and return 4294967294.
        return ((ByteBuffer) this.target).getInt() & 0xffffffffL;
    }
}
