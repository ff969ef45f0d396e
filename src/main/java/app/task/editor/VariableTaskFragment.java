/*
 * Edits a task whose extension lists the chosen variables as repeated parameter 19 entries.
 * onCreateView fills the caption, finds the list view and queues FragmentRefresher kind 1, which
 * builds the variable list and adapter and checks the stored entries. validate needs at least one
 * checked row, and readTask rebuilds the parameters from the adapter's selected positions. Both
 * read variableAdapter, which only the refresher sets.
 */
package app.task.editor;

import layout.InflateOptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.adapters.EntityAdapter;
import app.settings.ToastHelper;

import com.eldebex.smsparser.cleversms.R;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import app.core.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class VariableTaskFragment extends TaskEditorFragment
{
    /**
     * Passed as both trailing int arguments of inflateContent and as the index for
     * findRecyclerView.
     */
    public static final int NONE = 0;

    public Task task;
    public EditText captionInput;
    public EmptyRecyclerView variableList;
    /**
     * Positions in this list match adapter positions, which readTask relies on to map a selected
     * position back to a variable.
     */
    public ArrayList variables;
    public EntityAdapter variableAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.task = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflateContent(inflater, container, R.layout.edit_task_variable, new InflateOptions(false, false, true, null), NONE, NONE);
        this.captionInput = rootView.findViewById(R.id.editText);
        this.variableList = (EmptyRecyclerView)this.findRecyclerView(rootView, NONE);

        this.captionInput.setText(this.task.getCaption());

        runWhenReady(new FragmentRefresher(this, 1));

        return rootView;
    }

    @Override
    public final String getTitle() {
        Context context = getActivity();
        return context.getResources().getString(R.string.title_variable_task_editor);
    }

    @Override
    public final boolean validate()
    {
        boolean isValid = super.validate();
        if (isValid) {
            // No selected rows shows the empty-variable toast and fails validation.
            if (this.variableAdapter.getSelectedPositions().size() == 0) {
                ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(R.string.err_task_variable_empty);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final Task readTask()
    {
        this.task.setCaption(this.captionInput.getText().toString());

        if(this.task.getExtension() == null)
            this.task.setExtension(new Extension());

        // All parameters are cleared first, so deselected variables are dropped along with any
        // parameter of another kind, and the stored entries match the current selection. Example:
        // with rows 0 and 2 selected, the task gets two parameter 19 entries holding those
        // variables' ids.
        this.task.getExtension().clearParameters();
        Iterator iterator = this.variableAdapter.getSelectedPositions().iterator();

        while(iterator.hasNext()) {
            int position = (Integer)iterator.next();
            BaseEntity variable = (BaseEntity) this.variables.get(position);
            this.task.getExtension().setParameter(19, variable.getId(), false);
        }

        return this.task;
    }
}
