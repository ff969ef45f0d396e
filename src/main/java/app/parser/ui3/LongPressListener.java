package app.parser.ui3;

import android.content.ClipData;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.eldebex.smsparser.parser.view.ExpressionView;

/**
 * Long press on the drag handle of an operand cell: starts dragging the whole cell. The dragged
 * cell is the drag's local state, which DragListener moves on drop.
 */
public final class LongPressListener implements View.OnLongClickListener {
    public final ExpressionView view;

    public LongPressListener(ExpressionView view) {
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        View cell = ExpressionView.findGridItem(this.view, v);
        return ViewCompat.startDragAndDrop(cell, ClipData.newPlainText("", ""), new View.DragShadowBuilder(cell), cell, 0);
    }
}
