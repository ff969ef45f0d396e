package app.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import adapters.BaseOperandAdapter;

import holders.BaseViewHolder;

import java.util.List;

/**
 * Multiple-choice list of entities shown by their toString() text. With captionMode 1, groups,
 * variables and rows also show the caption of their parser on a second line, so entities of the
 * same name from different parsers can be told apart.
 */
public final class EntityAdapter extends BaseOperandAdapter {
    public final int captionMode;

    public EntityAdapter(Context context, EmptyRecyclerView recyclerView, List items, int captionMode) {
        super(context, recyclerView, android.R.layout.simple_list_item_multiple_choice, items);
        this.captionMode = captionMode;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(this.createItemView());
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        BaseEntity entity = this.items.get(position);
        String text = String.valueOf(entity);
        if (this.captionMode == 1) {
            Parser parser = null;
            if (entity instanceof Group) {
                parser = ((Group) entity).getParser();
            } else if (entity instanceof Variable) {
                parser = ((Variable) entity).getParser();
            } else if (entity instanceof Row) {
                parser = ((Row) entity).getParser();
            }
            if (parser != null && parser.getCaption() != null) {
                text = text + "\n" + parser.getCaption();
            }
        }
        ((TextView) holder.itemView).setText(text);
    }
}
