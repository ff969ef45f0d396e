package adapters;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import app.ui.adapters.EntityAdapterListener;

import holders.BaseViewHolder;

import java.util.List;

import recycler.BaseEntityAdapter;

/**
 * Base of the single-choice lists. A tap selects the row, clears the previous selection and tells
 * the listener with a null menu item. selectedPosition is -1 while nothing is selected.
 */
public abstract class SingleChoiceState extends BaseEntityAdapter implements View.OnClickListener {
    public int selectedPosition = -1;

    public SingleChoiceState(Context context, EntityAdapterListener listener, EmptyRecyclerView recyclerView, int layoutId, List items) {
        super(context, listener, recyclerView, 0, false, layoutId, items);
    }

    /**
     * Selects the row at position and redraws it and the row selected before.
     */
    public final void setSelectedPosition(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        if (previous >= 0 && previous < this.items.size()) {
            notifyItemChanged(previous);
        }
        if (position >= 0 && position < this.items.size()) {
            notifyItemChanged(position);
        }
    }

    /**
     * The id of the selected entity, or null while nothing is selected.
     */
    public final String getSelectedId() {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.items.size()) {
            return this.items.get(this.selectedPosition).getId();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        boolean selected = position == this.selectedPosition;
        if (holder.itemView instanceof Checkable) {
            ((Checkable) holder.itemView).setChecked(selected);
        } else {
            holder.itemView.setActivated(selected);
        }
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int position = this.recyclerView.getRecyclreView().getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        setSelectedPosition(position);
        if (this.listener != null) {
            BaseEntity entity = this.items.get(position);
            this.listener.onItemClick(this, position, null, entity, view);
        }
    }
}
