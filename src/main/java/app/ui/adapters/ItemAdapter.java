package app.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import adapters.SingleChoiceState;

import holders.BaseViewHolder;

import java.util.List;

/**
 * Single-choice list of entities shown by their toString() text (caption, title or number). A tap
 * selects the row and calls listener.onItemClick with a null menu item.
 */
public final class ItemAdapter extends SingleChoiceState {

    public ItemAdapter(Context context, EntityAdapterListener listener, EmptyRecyclerView recyclerView, List items) {
        super(context, listener, recyclerView, android.R.layout.simple_list_item_single_choice, items);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(this.createItemView());
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(this.items.get(position)));
    }
}
