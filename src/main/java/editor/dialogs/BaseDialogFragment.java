/*
 * Base for the app's dialogs: onCreateView gives the window a transparent background and returns
 * the rootView a subclass builds in onCreateContent, onStart sizes the window, and validate checks
 * required text fields. widthDp and fullHeight are read only in onStart, so setting them in
 * onCreateContent is early enough.
 */
package editor.dialogs;

import android.os.Bundle;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;

import java.util.ArrayList;

public abstract class BaseDialogFragment extends DialogFragment {
    public ResultListener resultListener;
    public int layoutResId;
    public View rootView;
    /**
     * Zero or less means no dp limit, so onStart keeps the screen-based width.
     */
    public int widthDp = 0;
    public boolean fullHeight = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(1);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        onCreateContent(inflater);

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null)
            return;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width starts at the screen width less 20 px; height changes only when fullHeight is set,
        // to the screen height less 160 px.
        params.width = getActivity().getResources().getDisplayMetrics().widthPixels - 20;
        if (fullHeight)
            params.height = getActivity().getResources().getDisplayMetrics().heightPixels - 160;
        int maxWidth = params.width;
        int widthPx = widthDp;
        // widthDp is turned into pixels and caps the width: at density 2.625 a 1080 px screen
        // starts at 1060 px and 350 dp caps it to 918 px; at density 2 a 720 px screen starts at
        // 700 px, equal to the cap, and is kept.
        if (widthPx > 0)
            maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthPx, getActivity().getResources().getDisplayMetrics());
        if (params.width > maxWidth)
            params.width = maxWidth;
        dialog.getWindow().setAttributes(params);
    }

    public abstract void onCreateContent(LayoutInflater inflater);

    /**
     * Closes the dialog; with allowStateLoss the close may happen after the state was saved. The
     * second flag (set when DialogFragment closes from its own onDismiss) is not needed here.
     */
    public final void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public final void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Walks the view tree depth first and returns, in layout order, every required
     * RequiredEditTextView whose own visibility is VISIBLE; nested groups are searched
     * recursively, and a parent's visibility is not checked.
     */
    public final ArrayList collectRequiredFields(ViewGroup root) {
        ArrayList views = new ArrayList();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(collectRequiredFields((ViewGroup) child));
            } else if (child instanceof RequiredEditTextView) {
                RequiredEditTextView editText = (RequiredEditTextView) child;
                if (editText.getRequired() && editText.getVisibility() == View.VISIBLE) {
                    views.add(editText);
                }
            }
        }
        return views;
    }

    /**
     * Checks every collected field without stopping at the first failure, so each empty field
     * shows the field_required error and each filled one has its error cleared; text of only
     * spaces counts as empty, and no required fields gives true.
     */
    public boolean validate() {
        ArrayList requiredFields = collectRequiredFields((ViewGroup) rootView);
        boolean valid = true;
        for (int i = 0; i < requiredFields.size(); i++) {
            RequiredEditTextView field = (RequiredEditTextView) requiredFields.get(i);
            if (field.getText().toString().trim().equalsIgnoreCase("")) {
                String error = getResources().getString(R.string.field_required);
                field.setError(error);
                valid = false;
            } else {
                field.setError(null);
            }
        }
        return valid;
    }
}
