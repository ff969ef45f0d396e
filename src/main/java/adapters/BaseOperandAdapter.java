package adapters;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import holders.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import recycler.BaseEntityAdapter;

/**
 * Base of the multiple-choice lists. A tap checks or unchecks the row. checkedItems maps the
 * checked positions to true in the order they were checked, so selections come back in that
 * order. It is keyed by position, so the list must not change while a selection is made.
 */
public abstract class BaseOperandAdapter extends BaseEntityAdapter implements View.OnClickListener {
    public final LinkedHashMap<Integer, Boolean> checkedItems = new LinkedHashMap<>();

    public BaseOperandAdapter(Context context, EmptyRecyclerView recyclerView, int layoutId, List items) {
        super(context, null, recyclerView, 0, false, layoutId, items);
    }

    /**
     * Positions of the checked rows, in the order they were checked.
     */
    public final ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (Integer position : this.checkedItems.keySet()) {
            if (this.checkedItems.get(position)) {
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * Ids of the checked entities, in the order they were checked.
     */
    public final ArrayList<String> getCheckedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int position : getSelectedPositions()) {
            ids.add(this.items.get(position).getId());
        }
        return ids;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        boolean checked = Boolean.TRUE.equals(this.checkedItems.get(position));
        if (holder.itemView instanceof Checkable) {
            ((Checkable) holder.itemView).setChecked(checked);
        } else {
            holder.itemView.setActivated(checked);
        }
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int position = this.recyclerView.getRecyclreView().getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Unchecking removes the entry, so checking the row again puts it last.
        if (Boolean.TRUE.equals(this.checkedItems.get(position))) {
            this.checkedItems.remove(position);
        } else {
            this.checkedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
