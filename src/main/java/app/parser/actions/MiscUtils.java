/*
 * Static helpers of several sorts: string concatenation, checks that throw on null or non-null,
 * code-to-name and name-to-code mappings for visibility states, resize options and operations, and
 * applying such a visibility code to a view. Others add operands to an ExpressionView, look up
 * widget ids and supply a coroutine main-dispatcher factory. The int codes are shared:
 * specialEffectStateName, visibilityToState, getViewState and applyEffectVisibility use 1 to 4,
 * and the resize helpers use 1 to 5.
 */
package app.parser.actions;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.view.ExpressionView;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MiscUtils {
    public static String concatWithFragment(
            final String s, final Fragment fragment, final String s2
    ){
        // StringBuilder.append(Object) uses String.valueOf, so a null fragment appears as "null".
        return new StringBuilder(s).append(fragment).append(s2).toString();
    }


    /**
     * Returns for null and throws ClassCastException for any non-null value.
     */
    public static void checkNullParcelable(final Parcelable o) {
        if (o == null) {
            return;
        }
        throw new ClassCastException();
    }

    public static String concatWithInt(
            final String s, final int n
    ){
        return new StringBuilder(s).append(n).toString();
    }

    /**
     * Yields a one-element iterator holding an AndroidDispatcherFactory. Any Throwable while
     * building it is rethrown as ServiceConfigurationError, the same type ServiceLoader uses for
     * load failures.
     */
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (final Throwable cause) {
            throw new ServiceConfigurationError(cause.getMessage(), cause);
        }
    }

    public static StringBuilder newBuilderWith(
            final String s, final String s2, final String s3
    ){
        return new StringBuilder(s).append(s2).append(s3);
    }

    public static int parameterToInt(final Parameter parameter) {
        // The Integer returned by Integer.valueOf is unboxed to int on return.
        return Integer.valueOf(parameter.getValue());
    }

    // ExpressionRenderer's name for the same read (statistic calculation type, parameter 48).
    public static int getInterval(final Parameter parameter) {
        return parameterToInt(parameter);
    }

    /**
     * Codes 1 to 4 name REMOVED, VISIBLE, GONE and INVISIBLE. Any other code yields the string
     * "null", not a null reference.
     */
    public static String specialEffectStateName(final int n) {
        switch (n) {
            default: {
                return "null";
            }
            case 4: {
                return "INVISIBLE";
            }
            case 3: {
                return "GONE";
            }
            case 2: {
                return "VISIBLE";
            }
            case 1: {
                return "REMOVED";
            }
        }
    }

    /**
     * Inverse of parseRequestSizeOption: "RESIZE_FIT" parses to 4, and resizeModeName(4) returns
     * "RESIZE_FIT". Unknown codes give the string "null".
     */
    public static String resizeModeName(final int n) {
        switch (n) {
            default: {
                return "null";
            }
            case 5: {
                return "RESIZE_EXACT";
            }
            case 4: {
                return "RESIZE_FIT";
            }
            case 3: {
                return "RESIZE_INSIDE";
            }
            case 2: {
                return "SAMPLING";
            }
            case 1: {
                return "NONE";
            }
        }
    }

    /**
     * Each code 1 to 5 becomes its value minus one, so 5 gives 4L and 1 gives 0L. Any other code
     * reaches throw null, which raises NullPointerException.
     */
    public static long toLongState(final int n) {
        switch (n) {
            default: {
                throw null;
            }
            case 5: {
                return 4L;
            }
            case 4: {
                return 3L;
            }
            case 3: {
                return 2L;
            }
            case 2: {
                return 1L;
            }
            case 1: {
                return 0L;
            }
        }
    }

    public static float interpolate(
            final float n, final float n2, final float n3, final float n4
    ){
        // Example: (5 - 2) * 0.5 + 1 = 2.5.
        return (n - n2) * n3 + n4;
    }

    public static String concatThree(
            final String s, final String s2, final String s3
    ){
        return new StringBuilder(s).append(s2).append(s3).toString();
    }

    /**
     * Appends to the caller's builder, so the builder keeps the added text after the call.
     */
    public static String appendTwo(
            final StringBuilder sb, final String s, final String s2
    ){
        sb.append(s);
        sb.append(s2);
        return sb.toString();
    }

    public static String concatWithClass(
            final String s, final Class clazz
    ){
        return new StringBuilder(s).append(clazz).toString();
    }

    public static void initExtension(
            final ExpressionOperand expressionOperand
    ){
        expressionOperand.setExtension(new Extension());
    }

    /**
     * Same contract as checkNullParcelable for any Object: returns on null and throws on non-null.
     */
    public static void checkNullCast(final Object o) {
        if (o == null) {
            return;
        }
        throw new ClassCastException();
    }

    /**
     * A zero n marks a null parameter. The exception names the first frame above the MiscUtils
     * frames and the parameter s.
     */
    public static void checkNotNullParam(
            final int n, final String s
    ){
        // A non-zero n returns at once, so the stack walk only runs when the exception is about to
        // be thrown.
        if (n != 0) {
            return;
        }

        // The first frames belong to the stack-trace call itself, so the search below starts from
        // index 0 and looks for MiscUtils frames.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        final String name = MiscUtils.class.getName();

        // Skip past the MiscUtils frames to reach the calling method
        int index;
        // First finds a MiscUtils frame, then skips every consecutive one; the next frame is the
        // caller.
        for (index = 0; !stackTrace[index].getClassName().equals(name); ++index) {
        }
        while (stackTrace[index].getClassName().equals(name)) {
            ++index;
        }
        final StackTraceElement element = stackTrace[index];

        // Example: a caller Foo.bar with s "name" gives "Parameter specified as non-null is null:
        // method Foo.bar, parameter name", with Foo fully qualified.
        final String string = "Parameter specified as non-null is null: method " + element.getClassName() + "." + element.getMethodName() + ", parameter " + s;
        final NullPointerException ex = new NullPointerException(string);
        throw ex;
    }

    public static void throwCast(final Object o) {
        // Throws whatever o is, null included.
        throw new ClassCastException();
    }

    public static void addOperand(
            final int type, final ExpressionView
            expressionView
    ) {
        // Builds the operand from the type alone and appends it to the view.
        final ExpressionOperand operand = new ExpressionOperand(type);
        expressionView.appendOperand(operand);
    }

    public static void addOperandWithName(
            final int type, final String s, final ExpressionView
            expressionView
    ){
        final ExpressionOperand operand = new ExpressionOperand(type, s);
        expressionView.appendOperand(operand);
    }

    public static void addOperand(
            final int type, final String s, final ExpressionView
            expressionView
    ){
        // Same effect as addOperandWithName, under the overloaded name.
        addOperandWithName(type, s, expressionView);
    }

    public static int[] getWidgetIds(
            final Context context, final Class clazz,
            final AppWidgetManager appWidgetManager
    ){
        // The ComponentName pairs the context's package with clazz, so only widgets of that
        // provider class are returned.
        return appWidgetManager.getAppWidgetIds(
                new ComponentName(context, clazz)
        );
    }

    public static String concatStrings(
            final String s, final String s2
    ){
        return s + s2;
    }

    /**
     * Maps View.VISIBLE (0) to 2, INVISIBLE (4) to 4 and GONE (8) to 3, matching
     * specialEffectStateName. Any other value, for example 7, throws IllegalArgumentException
     * "Unknown visibility 7".
     */
    public static int visibilityToState(final int i) {
        switch (i) {
            default: {
                throw new IllegalArgumentException(concatWithInt("Unknown visibility ", i));
            }
            case 8: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 0: {
                return 2;
            }
        }
    }

    public static String joinStrings(
            final String s, final String s2, final String s3
    ){
        return s + s2 + s3;
    }

    public static String appendRecyclerState(
            final RecyclerView recyclerView, final StringBuilder sb
    ) {
        // Writes into the caller's builder and returns the whole builder text, not only the added
        // part.
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static void applyEffectVisibility(final int n, final View
            view) {
        // Codes 1 to 4 (REMOVED, VISIBLE, GONE, INVISIBLE) are the state's ordinal plus one.
        switch (n - 1) {
            case 3: {
                // Verbose logging (level 2) runs only when the FragmentManager tag is loggable at
                // that level; the visibility change happens either way.
                if (Log.isLoggable("FragmentManager", 2)) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("SpecialEffectsController: Setting view ");
                    sb.append(view);
                    sb.append(" to INVISIBLE");
                    Log.v("FragmentManager", sb.toString());
                }
                // 4, 8 and 0 below are View.INVISIBLE, GONE and VISIBLE.
                view.setVisibility(4);
                break;
            }
            case 2: {
                if (Log.isLoggable("FragmentManager", 2)) {
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("SpecialEffectsController: Setting view ");
                    sb2.append(view);
                    sb2.append(" to GONE");
                    Log.v("FragmentManager", sb2.toString());
                }
                view.setVisibility(8);
                break;
            }
            case 1: {
                if (Log.isLoggable("FragmentManager", 2)) {
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append("SpecialEffectsController: Setting view ");
                    sb3.append(view);
                    sb3.append(" to VISIBLE");
                    Log.v("FragmentManager", sb3.toString());
                }
                view.setVisibility(0);
                break;
            }
            case 0: {
                // REMOVED detaches the view from its parent. A view with no parent is left
                // unchanged.
                final ViewGroup viewGroup = (ViewGroup) view.getParent();
                if (viewGroup != null) {
                    if (Log.isLoggable("FragmentManager", 2)) {
                        final StringBuilder sb4 = new StringBuilder();
                        sb4.append("SpecialEffectsController: Removing view ");
                        sb4.append(view);
                        sb4.append(" from container ");
                        sb4.append(viewGroup);
                        Log.v("FragmentManager", sb4.toString());
                    }
                    viewGroup.removeView(view);
                }
                break;
            }
            // Codes outside 1 to 4 do nothing.
            default: {}
        }
    }

    public static int getViewState(final View view) {
        // A fully transparent view whose visibility is VISIBLE counts as INVISIBLE (4). Example:
        // alpha 0 and VISIBLE gives 4, while alpha 0.5 and GONE gives 3 through visibilityToState.
        if (view.getAlpha() != 0.0f || view.getVisibility() != 0) {
            return visibilityToState(view.getVisibility());
        }
        return 4;
    }

    /**
     * Maps the five option names to 1 to 5. A null name throws NullPointerException "Name is
     * null", and an unknown name throws IllegalArgumentException whose text ends with the name.
     * These messages match the ones Enum.valueOf produces.
     */
    public static int parseRequestSizeOption(final String s) {
        if (s != null) {
            if (s.equals("NONE")) {
                return 1;
            }
            if (s.equals("SAMPLING")) {
                return 2;
            }
            if (s.equals("RESIZE_INSIDE")) {
                return 3;
            }
            if (s.equals("RESIZE_FIT")) {
                return 4;
            }
            if (s.equals("RESIZE_EXACT")) {
                return 5;
            }
            final StringBuilder sb1 = new StringBuilder();
            sb1.append("No enum constant com.canhub.cropper.CropImageView.RequestSizeOptions.");
			sb1.append(s);
			throw new IllegalArgumentException(sb1.toString());
        }
        throw new NullPointerException("Name is null");
    }

    /**
     * 1 gives "NONE", 2 "ADDING" and 3 "REMOVING"; any other code gives the string "null".
     */
    public static String operationName(final int i) {
        if (i != 1) {
            if (i == 2) {
                return "ADDING";
            }
            if (i == 3) {
                return "REMOVING";
            }
            return "null";
        }
        return "NONE";
    }

    /**
     * Same names as resizeModeName for 1 to 5, but an unknown code throws NullPointerException
     * through throw null instead of returning "null".
     */
    public static String resizeMethodName(final int i) {
        if (i != 1) {
            if (i == 2) {
                return "SAMPLING";
            }
            if (i == 3) {
                return "RESIZE_INSIDE";
            }
            if (i == 4) {
                return "RESIZE_FIT";
            }
            if (i == 5) {
                return "RESIZE_EXACT";
            }
            throw null;
        } else {
            return "NONE";
        }
    }
}
