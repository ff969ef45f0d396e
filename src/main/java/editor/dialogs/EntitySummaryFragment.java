/*
 * Builds a read-only summary: a title, a line naming the target entity, and one line per entity in
 * the list, each worded by the entity's class. newInstance stores both values under the same keys
 * that onCreateContent reads back, so the fragment must be created through it or given equal
 * arguments. The OK button goes to a shared click listener with code 7.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.Widget;

import java.util.ArrayList;

public class EntitySummaryFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public BaseEntity entity;
    public ArrayList entities;

    /**
     * The keys written here must match the ones read in onCreateContent, or the fields come back
     * null.
     */
    public static EntitySummaryFragment newInstance(BaseEntity entity, ArrayList entities) {
        EntitySummaryFragment fragment = new EntitySummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", entity);
        bundle.putParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", entities);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.entity_summary_layout;
        widthDp = 400;

        entity = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        entities = getArguments().getParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY");
        super.onCreateContent(inflater);
    }

    /**
     * The target line fills the target_profile format with entity.toString(), so its wording
     * depends on that class's toString.
     */
    @Override
    public final void bindViews() {
        ((TextView) rootView.findViewById(R.id.summary_title)).setText(requireContext().getResources()
                .getString(R.string.multiple_rows_selected));
        ((TextView) rootView.findViewById(R.id.summary_text)).setText(String.format(requireContext()
                        .getResources().getString(R.string.target_profile),
                ((BaseEntity)entity).toString()));

        LinearLayout holder = rootView.findViewById(R.id.entities);
        LayoutInflater inflater = LayoutInflater.from(requireContext());

        // Each entry row is inflated with attachToRoot false and added by hand after its text is
        // set. Variables, rows and profiles show their caption inside a format string, while a
        // widget shows a fixed string with no caption. An entity of any other class keeps the
        // layout's own text but is still added.
        for (BaseEntity e: (ArrayList<BaseEntity>)entities) {
            TextView view = (TextView)inflater.inflate(R.layout.entity_summary_entry, holder, false);
            if (e instanceof Variable)
                view.setText(String.format(requireContext()
                        .getResources().getString(R.string.target_variable),
                        ((Variable) e).getCaption()));
            else if (e instanceof Row)
                view.setText(String.format(requireContext()
                        .getResources().getString(R.string.target_row),
                        ((Row) e).getCaption()));
            else if (e instanceof Profile)
                view.setText(String.format(requireContext()
                        .getResources().getString(R.string.target_dataset),
                        ((Profile) e).getCaption()));
            else if (e instanceof Widget)
                view.setText(requireContext()
                        .getResources().getString(R.string.target_widget));

            holder.addView(view);
        }

        rootView.findViewById(R.id.ok_button).setOnClickListener(new com.google.android.material.datepicker.SharedClickListener(7, this));
    }
}
