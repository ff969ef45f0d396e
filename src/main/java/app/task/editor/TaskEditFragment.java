/*
 * Edits a task that points at a parser and carries a text value and a three-way option. onCreate
 * takes the task from the arguments, onCreateView binds the caption, value field, toggles and
 * list, and onItemClick records the picked parser as extension parameter 30 at once. validate
 * rejects the task until that parameter exists. readTask writes the caption, parameter 31 and the
 * toggle status, as parameter 46, into the same Task. selectOnly clears all three toggles and
 * checks one.
 */
package app.task.editor;

import kotlin.jvm.internal.Intrinsics;
import layout.InflateOptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.settings.ToastHelper;

import app.ui.adapters.ItemAdapter;
import recycler.BaseEntityAdapter;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import java.util.ArrayList;

/**
 * Editor for a task that targets a picked parser. Besides the caption it stores a text value
 * and which one of three toggle options is checked.
 */
public class TaskEditFragment extends TaskEditorFragment {

    public static final int initialMode = 0;

    /**
     * Holds the instance from the arguments; onItemClick and readTask change it in place.
     */
    public Task task;

    public EditText captionField;

    public EditText valueField;

    public ToggleButton firstToggle;

    public ToggleButton secondToggle;

    public ToggleButton thirdToggle;

    public EmptyRecyclerView recyclerView;

    public ArrayList items;

    public ItemAdapter adapter;

    public final com.google.android.material.datepicker.SharedClickListener clickListener =
            new com.google.android.material.datepicker.SharedClickListener(14, this);


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments must carry the task under the ENTITY key; with no arguments, getArguments
        // returns null and this line throws.
        task = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final View fragmentView = inflateContent(inflater, parent, R.layout.fragment_editor_flag,
                new InflateOptions(false, false, true, null), 0, 0);

        captionField = fragmentView.findViewById(R.id.caption_edit);
        valueField = fragmentView.findViewById(R.id.other_edit);
        firstToggle = fragmentView.findViewById(R.id.option1_toggle);
        secondToggle = fragmentView.findViewById(R.id.option2_toggle);
        thirdToggle = fragmentView.findViewById(R.id.option3_toggle);
        // All three toggles share one click listener
        firstToggle.setOnClickListener(clickListener);
        secondToggle.setOnClickListener(clickListener);
        thirdToggle.setOnClickListener(clickListener);
        recyclerView = findRecyclerView(fragmentView, 0);
        captionField.setText(task.getCaption());
        runWhenReady(new androidx.activity.DeferredAction(27, this));
        return fragmentView;
    }


    /**
     * The pick is written straight into the task instead of waiting for readTask, so validate can
     * see it. A later pick overwrites the earlier id, and a non-Parser entity fails the cast.
     */
    @Override
    public final void onItemClick(BaseEntityAdapter baseEntityAdapter, int id, MenuItem item, BaseEntity entity, View view)
    {
        // Take the selected parser's id and add it to the extension.
        final Parser parser = (Parser) entity;
        // Never sure if an Extension is attached
        if (task.getExtension() == null)
            task.setExtension(new Extension());
        task.getExtension().setParameter(30, parser.getId());
    }



    @Override
    public final String getTitle()
    {
        return requireContext().getResources().getString(R.string.fragment_title_editor_flag);
    }

    /**
     * Runs only when the parent check passes. No extension, or an extension without parameter 30,
     * shows the no-destination toast and fails, so a task with no item ever clicked and no stored
     * parameter 30 is rejected.
     */
    @Override
    public final boolean validate()
    {
        boolean valid = super.validate();
        if (valid) {
            // We should have a target
            final Extension extension = task.getExtension();
            final Parameter parameter = extension == null ? null : extension.getParameter(30);
            if (parameter == null) {
                ContextProvider holder = ToastHelper.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    // Throws when the application context is unset, so the next throw is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                ((ToastHelper) holder.getInstance(context)).showPrefixedResource(R.string.validation_no_destination);
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public final Task readTask()
    {
        task.setCaption(captionField.getText().toString());
        if (task.getExtension() == null)
            task.setExtension(new Extension());
        // Parameter 31 is always written, even as an empty string.
        task.getExtension().setParameter(31, valueField.getText().toString());
        // The checked toggle is stored as 1, 2 or 3, and 0 when none is checked

        int status = 0;
        // The toggles are checked in order, so if the first and third were both checked, the
        // stored status is 1.
        if (firstToggle.isChecked())
            status = 1;
        else if (secondToggle.isChecked())
            status = 2;
        else if (thirdToggle.isChecked())
            status = 3;

        task.getExtension().setParameter(46, status);

        return task;
    }

    /**
     * Clears all three toggles before checking the given one, so passing any of them leaves
     * exactly that one checked.
     */
    public final void selectOnly(ToggleButton view)
    {
        firstToggle.setChecked(false);
        secondToggle.setChecked(false);
        thirdToggle.setChecked(false);
        view.setChecked(true);
    }




}
