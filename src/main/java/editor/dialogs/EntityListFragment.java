/*
 * Shows a dialog that lists the entities passed in the fragment arguments, either for plain
 * browsing or for picking, depending on a boolean argument. onCreateContent reads the operand, the
 * entity list and the choice flag before handing off to the parent's setup. bindViews then builds
 * the list and picks an adapter from the class of the first entity and the choice flag. It wires
 * the cancel and OK buttons to ExpressionSelectListener with indexes 0 and 1. The operand's type
 * only decides the message shown when the list is empty.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import recycler.BaseEntityAdapter;
import app.ui.adapters.ChoiceAdapter;
import app.ui.adapters.EntityAdapter;
import app.ui.adapters.EntityAdapterListener;
import app.ui.adapters.ItemAdapter;
import app.ui.animation.FadeItemAnimator;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import java.util.ArrayList;

public class EntityListFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Raw list read from the arguments; its elements are cast to BaseEntity only when the adapter
     * is picked.
     */
    public ArrayList entities;
    public ExpressionOperand entity;
    public boolean choiceMode = false;

    public EmptyRecyclerView recyclerView;
    /**
     * Kept across calls to bindViews, so a rebuilt view reuses the adapter that already holds the
     * list instead of creating a new one.
     */
    public BaseEntityAdapter adapter;

    /**
     * Sets the layout, the full-height flag and the width, and reads all three arguments before
     * calling the parent, so they are in place by the time bindViews runs.
     */
    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.entity_list_layout;
        fullHeight = true;
        widthDp = 400;
        entity = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        entities = getArguments().getParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY");
        choiceMode = getArguments().getBoolean("com.eldebex.smsparser.cleversms.extra.CHOICE_TYPE");
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.getRecyclreView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.getRecyclreView().setLayoutManager(layoutManager);
        recyclerView.getRecyclreView().setItemAnimator(new FadeItemAnimator());

        // Operand types without a matching case keep the default empty text
        switch (entity.getType()) {
            case 7:
            case 29:
            case 30:
            case 46:
            case 55:
                recyclerView.setEmptyText(R.string.no_compatible_parsers_defined);
                break;
            case 8:
            case 31:
                recyclerView.setEmptyText(R.string.no_compatible_widgets_defined);
                break;
            case 44:
                recyclerView.setEmptyText(R.string.no_compatible_recording_profiles_defined);
                break;
            case 50:
                recyclerView.setEmptyText(R.string.no_compatible_rows_defined);
                break;
            case 27:
                recyclerView.setEmptyText(R.string.no_compatible_variables_defined);
                break;
            case 28:
            case 58:
                recyclerView.setEmptyText(R.string.no_compatible_phones_defined);
                break;
        }

        // The first element alone decides the adapter. A Parser first gives ItemAdapter in choice
        // mode or EntityAdapter with 0; anything else gives ChoiceAdapter or EntityAdapter with 1.
        // An empty list has no first element, so it takes the second branch.
        if (adapter == null) {
            BaseEntity first = entities.size() > 0 ? (BaseEntity)entities.get(0) : null;
            if (first != null && first instanceof Parser){
                if (choiceMode)
                    adapter = new ItemAdapter(requireContext(), (EntityAdapterListener) null, recyclerView, entities);
                else
                    adapter = new EntityAdapter(requireContext(), recyclerView, entities, 0);
            } else {
                if (choiceMode)
                    adapter = new ChoiceAdapter(1,
                            requireContext(), recyclerView, entities);
                else
                    adapter = new EntityAdapter(requireContext(), recyclerView, entities, 1);
            }
        }

        recyclerView.setAdapter(adapter);

        // Both buttons share one listener class, and the index tells it which button was pressed.
        rootView.findViewById(R.id.cancel_button).setOnClickListener(new ExpressionSelectListener(this, 0));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new ExpressionSelectListener(this, 1));
    }
}
