/*
 * Shows a pick list of the entities passed under the array argument, with a fixed empty-list
 * message. The list is copied before it goes to an ItemAdapter, and the OK button runs
 * selectionCallback through PickerClickListener.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapters.EntityAdapterListener;
import app.ui.adapters.ItemAdapter;
import app.ui.animation.FadeItemAnimator;

import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import java.util.ArrayList;

public class EntityPickerFragment extends ActionDialogFragment {

    public static final int DEFAULT_VALUE = 0;

    public ArrayList entities;
    /**
     * Set by the caller after construction; when it is null, bindViews leaves the OK button
     * without a listener.
     */
    public Runnable selectionCallback;

    public EmptyRecyclerView recyclerView;
    public ItemAdapter adapter;

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.entity_list_layout;
        fullHeight = true;
        widthDp = 400;

        entities = getArguments().getParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY");
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.getRecyclreView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.getRecyclreView().setLayoutManager(layoutManager);
        recyclerView.getRecyclreView().setItemAnimator(new FadeItemAnimator());

        recyclerView.setEmptyText(R.string.no_compatible_profiles_defined);

        // The adapter gets its own copy, so changes it makes to its list do not alter the argument
        // list held in entities.
        ArrayList filtered = new ArrayList();
        filtered.addAll(entities);
        adapter = new ItemAdapter(requireContext(), (EntityAdapterListener) null, recyclerView, filtered);

        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(new PickerClickListener(this, 0));

        // PickerClickListener with index 1 calls selectionCallback.run() without a null check, so
        // the listener is only attached when a callback exists.
        if (selectionCallback != null)
            rootView.findViewById(R.id.ok_button).setOnClickListener(new PickerClickListener(this, 1));
    }
}
