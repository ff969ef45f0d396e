package app.parser.ui3;

import android.view.DragEvent;
import android.view.View;
import android.widget.GridLayout;

import com.eldebex.smsparser.parser.view.ExpressionView;

/**
 * Drag target of an ExpressionView, switched on kind: 0 the grid (a drop moves the dragged cell to
 * the place of the cell under it, the hint mark shows that place while dragging), 1 the drop zone
 * below the grid (a drop moves the cell to the end). The drop zone shows only while a drag runs.
 */
public final class DragListener implements View.OnDragListener {
    public final ExpressionView view;
    public final int kind;

    public DragListener(ExpressionView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
        ExpressionView expressionView = this.view;
        GridLayout grid = expressionView.gridLayout;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (this.kind == 0) {
                    expressionView.dropZone.setVisibility(View.VISIBLE);
                }
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (this.kind == 0) {
                    View target = findCell(grid, event.getX(), event.getY());
                    if (target != null) {
                        View hint = expressionView.hintView;
                        hint.setX(expressionView.scrollView.getLeft() + grid.getLeft() + target.getLeft());
                        hint.setY(expressionView.scrollView.getTop() + grid.getTop() + target.getTop() - expressionView.scrollView.getScrollY());
                        hint.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                expressionView.hintView.setVisibility(View.GONE);
                return true;
            case DragEvent.ACTION_DROP: {
                View cell = (View) event.getLocalState();
                if (cell == null || cell.getParent() != grid) {
                    return false;
                }
                int index = grid.getChildCount() - 1;
                if (this.kind == 0) {
                    View target = findCell(grid, event.getX(), event.getY());
                    if (target == cell) {
                        return true;
                    }
                    if (target != null) {
                        index = grid.indexOfChild(target);
                    }
                }
                grid.removeView(cell);
                grid.addView(cell, index);
                expressionView.updatePadding();
                expressionView.notifyEditor();
                return true;
            }
            case DragEvent.ACTION_DRAG_ENDED:
                if (this.kind == 0) {
                    expressionView.dropZone.setVisibility(View.GONE);
                    expressionView.hintView.setVisibility(View.GONE);
                }
                return true;
            default:
                return true;
        }
    }

    // The grid child whose bounds hold the point, or null.
    public static View findCell(GridLayout grid, float x, float y) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
