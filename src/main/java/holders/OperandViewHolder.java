package holders;

import android.view.View;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;

/**
 * Operand row: the group or variable caption and the caption of its parser.
 */
public class OperandViewHolder extends BaseViewHolder {
    public final TextView textViewEntityCaption;
    public final TextView textViewParserCaption;

    public OperandViewHolder(View itemView) {
        super(itemView);
        this.textViewEntityCaption = itemView.findViewById(R.id.item_title);
        this.textViewParserCaption = itemView.findViewById(R.id.item_summary);
    }
}
