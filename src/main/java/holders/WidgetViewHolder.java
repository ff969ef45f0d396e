package holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

/**
 * Widget row. MainListAdapter fills frameLayout and viewFlipper; clicks are taken on the whole row.
 */
public class WidgetViewHolder extends BaseViewHolder {
    public FrameLayout frameLayout;
    public ViewFlipper viewFlipper;
    public final View clickableView;

    public WidgetViewHolder(View itemView) {
        super(itemView);
        this.clickableView = itemView;
    }
}
