package holders;

import android.view.View;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;

/**
 * Row of a plain entity list: a caption (R.id.item_title) and a second line (R.id.item_summary).
 */
public class EntityViewHolder extends BaseViewHolder {
    public final TextView caption;
    public final TextView value;

    public EntityViewHolder(View itemView) {
        super(itemView);
        this.caption = itemView.findViewById(R.id.item_title);
        this.value = itemView.findViewById(R.id.item_summary);
    }
}
