/*
 * Shared base for the entity editor dialogs. onCreate takes the entity from the arguments, and
 * onCreateView wraps the subclass's createContent view in a common frame with cancel, save and
 * delete buttons. onStart stretches the window to screen width at the bottom. The buttons go
 * through EditorButtonListener, which calls validateRequiredFields and then buildEntity before
 * handing the result to the EditorListener. listener and allowDelete are read while the view is
 * built, so both must be set before the dialog is shown with showIn.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.view.RequiredEditTextView;

import java.util.ArrayList;

public abstract class EntityEditorDialog extends DialogFragment {
    public static final int ACTION_CANCEL = 0;
    public EditorListener listener;
    public Extension extension;

    public ViewGroup contentView;
    public boolean allowDelete = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the argument is not an Extension, or cloneEntity throws, extension stays null; the
        // subclasses' createContent reads it without a null check, so the ENTITY argument must be
        // an Extension.
        BaseEntity entity = (BaseEntity) getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        try {
            if(entity instanceof Extension)
                extension = (Extension) entity.cloneEntity();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ViewGroup container1 = (ViewGroup) inflater.inflate(2131492914, container, false);
        RelativeLayout relativeLayout = container1.findViewById(R.id.entity_editor_container);
        // contentView holds the whole frame, buttons included, not only the subclass content;
        // validateRequiredFields searches this tree.
        this.contentView = container1;
        View view = this.createContent(inflater, contentView);
        relativeLayout.addView(view);

        container1.findViewById(R.id.cancel_button).setOnClickListener(new EditorButtonListener(this, ACTION_CANCEL));
        container1.findViewById(R.id.save_button).setOnClickListener(new EditorButtonListener(this, 1));

        // allowDelete is read only here, so changing it after the view is created neither hides
        // nor restores the delete button.
        if(allowDelete)
            container1.findViewById(R.id.delete_button).setOnClickListener(new EditorButtonListener(this, 2));
        else
            container1.findViewById(R.id.delete_button).setVisibility(View.GONE);

        return container1;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and the window setup
        // is skipped in that case.
        if(dialog == null) return;

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // The window takes the full display width in pixels and sits at the bottom edge.
        windowParams.width = this.getActivity().getResources().getDisplayMetrics().widthPixels;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.windowAnimations = 2131951917;
        dialog.getWindow().setAttributes(windowParams);
    }

    public final void showIn(FragmentActivity manager) {
        show(manager.getSupportFragmentManager(), "dialog");
    }

    public abstract View createContent(LayoutInflater inflater, ViewGroup container);

    public abstract BaseEntity buildEntity();

    /**
     * Marks every blank field rather than stopping at the first, so all errors appear together.
     * Text of only spaces, such as "  ", trims to empty and fails. Fields that are filled have
     * their error cleared.
     */
    public boolean validateRequiredFields() {
        ArrayList<RequiredEditTextView> requiredFields = collectRequiredViews(this.contentView);
        boolean result = true;

        for (int i = 0; i < requiredFields.size(); i++) {
            RequiredEditTextView requiredField = requiredFields.get(i);

            if (requiredField.getText().toString().trim().equalsIgnoreCase("")) {
                requiredField.setError(getResources().getString(2131886248));
                result = false;
            } else requiredField.setError(null);
        }

        return result;
    }

    /**
     * Depth-first search of the view tree. A field is kept only if it reports required and is
     * itself VISIBLE; the visibility of its parents is not checked. The ViewGroup test comes
     * first, so a view matching both tests is searched into rather than collected.
     */
    public final ArrayList<RequiredEditTextView> collectRequiredViews(ViewGroup viewGroup) {
        ArrayList<RequiredEditTextView> fields = new ArrayList<>();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if(view instanceof ViewGroup)
                fields.addAll(collectRequiredViews((ViewGroup) view));
            else if (view instanceof RequiredEditTextView) {
                RequiredEditTextView requiredField = (RequiredEditTextView) view;
                if ((requiredField.getRequired()) && requiredField.getVisibility() == View.VISIBLE)
                    fields.add(requiredField);
            }
        }

        return fields;
    }
}
