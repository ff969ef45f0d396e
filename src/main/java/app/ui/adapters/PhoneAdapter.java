package app.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import holders.BaseViewHolder;
import holders.EntityViewHolder;

import java.util.List;

import recycler.BaseEntityAdapter;

/**
 * Entity list of the list and editor screens, one item kind per list (viewType). Rows show the
 * entity's toString() text as caption; statistics show their current period's total on the
 * second line. Received messages show the sender as caption and the text on the second line, and
 * a tap on one goes to the listener with a null menu item. Lists with a menu open it from the
 * row's menu button.
 */
public final class PhoneAdapter extends BaseEntityAdapter {
    public final int viewType;

    public PhoneAdapter(Context context, EntityAdapterListener listener, EmptyRecyclerView recyclerView, int menuId, boolean draggable, int layoutId, List items, int viewType) {
        super(context, listener, recyclerView, menuId, draggable, layoutId, items);
        this.viewType = viewType;
    }

    @Override
    public final int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntityViewHolder(this.createItemView());
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        EntityViewHolder entityHolder = (EntityViewHolder) holder;
        BaseEntity entity = this.items.get(position);
        if (entity instanceof SmsParameters) {
            SmsParameters message = (SmsParameters) entity;
            // The display form of the number is preferred when the message has one.
            entityHolder.caption.setText(message.displayPhoneNumber != null ? message.displayPhoneNumber : message.phoneNumber);
            entityHolder.value.setText(message.message);
            // Kind 0 reports the tap with the message bound here.
            holder.itemView.setOnClickListener(new ItemClickListener(this, position, message, holder, 0));
        } else {
            entityHolder.caption.setText(String.valueOf(entity));
            if (entity instanceof Statistic) {
                entityHolder.value.setText(((Statistic) entity).getValue());
            }
        }
    }
}
