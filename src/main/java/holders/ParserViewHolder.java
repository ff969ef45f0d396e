package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Parser row of the main list. MainListAdapter looks the child views up once after creating it.
 */
public class ParserViewHolder extends BaseViewHolder {
    public TextView textViewParserCaption;
    public LinearLayout linearLayoutResults;
    public ImageView imageView;
    public ViewFlipper viewFlipper;

    public ParserViewHolder(View itemView) {
        super(itemView);
    }
}
