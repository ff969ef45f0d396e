package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of every entity list adapter. Subclasses keep the child views their adapter binds.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
