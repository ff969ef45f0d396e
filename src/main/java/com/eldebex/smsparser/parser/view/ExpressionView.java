/*
 * Shows an expression as a grid of operand cells that can be tapped, long-pressed and dragged.
 * load stores the presenter and operand list, sorts the operands and adds one cell per operand.
 * Each cell is tagged with its ExpressionOperand, and those tags are what getExpressionOperands
 * and attachOperands read back, in grid order. A cell spans as many fixed-size columns as its text
 * needs, and updatePadding indents cells by nesting. appendOperand, updateOperand and
 * removeOperand edit the grid after load, and the last two then ask the editor to refresh.
 */
package com.eldebex.smsparser.parser.view;

import app.expression.operand.BaseOperandPresenter;
import app.expression.operand.OperandClickListener;

import app.widgetui.ExtensionDialogListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.parser.ui3.DragListener;
import app.parser.ui3.LongPressListener;


import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class ExpressionView extends LinearLayout {
    public static final int DEFAULT_MODE = 0;
    public final GridLayout gridLayout;
    public final ScrollView scrollView;
    public final TextView emptyHint;
    public final View dropZone;
    public final View hintView;
    public final float cellSize;
    public final float textSize;
    public final Context context;
    public ArrayList<ExpressionOperand> operands;
    public final LongPressListener longPressListener;
    public ExtensionDialogListener editor;

    public ExpressionView(final Context context, final AttributeSet set) {
        super(context, set);
        this.longPressListener = new LongPressListener(this);
        this.context = context;
        // cellSize is 40 dp and textSize is 20 sp, both converted to pixels for this display; unit
        // codes 1 and 2 are dp and sp.
        this.cellSize = TypedValue.applyDimension(1, 40.0f, context.getResources().getDisplayMetrics());
        this.textSize = TypedValue.applyDimension(2, 20.0f, context.getResources().getDisplayMetrics());
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.expression_view, this, true);
        this.scrollView = (ScrollView) viewGroup.findViewById(R.id.scrollView);
        this.gridLayout = (GridLayout) viewGroup.findViewById(R.id.gridLayout);
        this.emptyHint = (TextView) viewGroup.findViewById(R.id.emptyText);
        this.dropZone = viewGroup.findViewById(R.id.dropZone);
        this.hintView = viewGroup.findViewById(R.id.hintView);
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.ExpressionView, 0, 0);
        // expressionColumns fixes the column count. If it is unset, as many cells as fit the screen
        // width are used: 1080 px / 80 px = 13.5, which gives 13 columns.
        int integer = typedArray.getInt(R.styleable.ExpressionView_expressionColumns, 0);
        if (integer != 0) {
            this.gridLayout.setColumnCount(integer);
        } else {
            this.gridLayout.setColumnCount((int) (context.getResources().getDisplayMetrics().widthPixels / this.cellSize));
        }
        typedArray.recycle();
        // Drops are handled both on the grid and on the separate drop zone, each with its own
        // DragListener.
        this.gridLayout.setOnDragListener(new DragListener(this, 0));
        this.dropZone.setOnDragListener(new DragListener(this, 1));
    }

    /**
     * Returns the ancestor of view that is a direct child of the grid, that is, the whole operand
     * cell that a touched inner view belongs to. The view itself is returned when it is detached,
     * is already a grid child, or has no ancestor whose parent is a GridLayout.
     */
    public static View findGridItem(final ExpressionView expressionView, final View view) {
        View parent = view;
        if (view.getParent() == null || view.getParent() instanceof GridLayout) return parent;
        ViewParent parent2 = view.getParent();
        if (parent2 == null) return parent;
        while (true) {
            if (parent2.getParent() instanceof GridLayout) return (View) parent2;
            parent2 = parent2.getParent();
            if (parent2 == null) return parent;
        }
    }

    /**
     * Reads operands from the cell tags in on-screen order and renumbers them as a side effect, so
     * order numbers match the grid after drags. Example: three cells get order numbers 1, 2 and 3
     * from first to last.
     */
    public ArrayList<ExpressionOperand> getExpressionOperands() {
        final ArrayList<ExpressionOperand> list = new ArrayList<>();
        for (int i = 0; i < this.gridLayout.getChildCount(); ++i) {
            final ExpressionOperand expressionOperand = (ExpressionOperand) this.gridLayout.getChildAt(i).getTag(R.id.tagExpressionOperand);
            expressionOperand.setOrderNumber(i + 1);
            list.add(expressionOperand);
        }
        return list;
    }

    public BaseOperandPresenter operandViewFactory;

    /**
     * Must run before the other editing methods, which use operandViewFactory and operands. The
     * list is sorted in place, so the caller's list ends up in the same order as the cells.
     */
    public final void load(final BaseOperandPresenter operandViewFactory, final ArrayList<ExpressionOperand> operands) {
        this.operandViewFactory = operandViewFactory;
        this.operands = operands;
        // Gives the presenter a back-reference so its callbacks can reach this view.
        operandViewFactory.expressionView = this;
        Collections.sort(operands, new ExpresionOperandComparator());
        for (final ExpressionOperand expressionOperand : this.operands) {
            this.insertOperandView(expressionOperand, this.gridLayout.getChildCount());
        }
        // Padding is applied once after all cells exist, because each cell's indent depends on the
        // cells before it.
        this.updatePadding();
        this.hintView.setVisibility(View.GONE);
    }

    /**
     * Replaces the expression's operand list with a new one in grid order and points each operand
     * back at expression. Any exception is printed, and the expression keeps whatever was added up
     * to that point.
     */
    public final void attachOperands(final Expression expression) {
        final ArrayList<ExpressionOperand> expressionOperands = this.getExpressionOperands();
        try {
            expression.setExpressionOperands(new ArrayList<>());
            for (int i = 0; i < expressionOperands.size(); ++i) {
                final ExpressionOperand expressionOperand = expressionOperands.get(i);
                expressionOperand.setExpression(expression);
                expression.getExpressionOperands().add(expressionOperand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the operand as the last cell. The operands list is inserted into at the current cell
     * count, so it must already hold at least that many entries.
     */
    public final void appendOperand(final ExpressionOperand expressionOperand) {
        final int childCount = this.gridLayout.getChildCount();
        this.operands.add(childCount, expressionOperand);
        this.insertOperandView(expressionOperand, this.gridLayout.getChildCount());
        this.updatePadding();
        // Scrolls down so the new last cell is in view.
        this.scrollView.scrollTo(0, this.scrollView.getBottom());
    }

    /**
     * Finds the cell whose operand id equals the given operand's id and rebuilds it at the same
     * position. When no cell matches, b decides whether the operand is appended or ignored. The
     * editor is notified in every case.
     */
    public final void updateOperand(final ExpressionOperand expressionOperand, final boolean b) {
        int n = -1;
        for (int i = 0; i < this.gridLayout.getChildCount(); ++i) {
            if (((ExpressionOperand) this.gridLayout.getChildAt(i).getTag(R.id.tagExpressionOperand)).getId().equals(expressionOperand.getId())) {
                n = i;
                break;
            }
        }
        if (n >= 0) {
            this.gridLayout.removeViewAt(n);
            this.insertOperandView(expressionOperand, n);
        } else if (b) this.appendOperand(expressionOperand);
        this.notifyEditor();
    }

    /**
     * Builds a cell through the presenter, tags it with its operand, wires the tap and long-press
     * handlers, and then sizes the cell in the grid.
     */
    public final void insertOperandView(final ExpressionOperand expressionOperand, final int n) {
        final BaseOperandPresenter baseOperandPresenter = this.operandViewFactory;
        final View operandView = baseOperandPresenter.createOperandView(expressionOperand, this);
        operandView.setTag(R.id.tagExpressionOperand, expressionOperand);
        baseOperandPresenter.decorateView(operandView).setOnClickListener(new OperandClickListener(baseOperandPresenter, 0, expressionOperand));
        this.gridLayout.addView(operandView, n);
        // When the presenter returns no undecorated view, no long-press handler is set and the
        // drop zone is hidden.
        final View undecoratedView = this.operandViewFactory.undecorateView(operandView);
        if (undecoratedView != null) undecoratedView.setOnLongClickListener(this.longPressListener);
         else this.dropZone.setVisibility(View.GONE);
        final String describeOperand = this.operandViewFactory.describeOperand(expressionOperand);
        // With a single column every cell fills it, so spans are only computed for two or more
        // columns.
        if (this.gridLayout.getColumnCount() > 1) {
            final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(operandView.getLayoutParams());
            final int length = describeOperand.length();
            int n2 = 1;
            if (1 != length) {
                final Paint paint = new Paint();
                paint.setTextSize(this.textSize);
                // Span = (text width + 20 dp) / cellSize, rounded up. Example at density 1: a 70
                // px text gives (70 + 20) / 40 = 2.25, so 3 cells. A single-character description
                // skips measuring and spans 1.
                n2 = new BigDecimal((paint.measureText(describeOperand) + TypedValue.applyDimension(1, 20.0f, this.context.getResources().getDisplayMetrics())) / this.cellSize).setScale(0, 0).intValue();
            }
            // The span is kept between 1 and the column count, so a very long description still
            // fits on one row.
            if (n2 == 0) {
                n2 = 1;
            } else if (n2 > this.gridLayout.getColumnCount()) n2 = this.gridLayout.getColumnCount();
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, n2);
            // Gravity 7 fills the cell horizontally, and the width is set to exactly span ×
            // cellSize.
            layoutParams.setGravity(7);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.width = (int) (this.cellSize * n2);
            operandView.setLayoutParams(layoutParams);
        }
        // The cell was just added, so the grid has a child and the empty hint ends up hidden here.
        if (this.gridLayout.getChildCount() > 0) {
            this.emptyHint.setVisibility(View.GONE);
        } else {
            this.emptyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the first cell whose operand id matches; when none matches, only the editor is
     * notified.
     */
    public final void removeOperand(final ExpressionOperand expressionOperand) {
        for (int i = 0; i < this.gridLayout.getChildCount(); ++i) {
            final View child = this.gridLayout.getChildAt(i);
            if (((ExpressionOperand) child.getTag(R.id.tagExpressionOperand)).getId().equals(expressionOperand.getId())) {
                this.gridLayout.removeView(child);
                break;
            }
        }
        this.notifyEditor();
    }

    public GridLayout getGridLayout() {
        return this.gridLayout;
    }

    // Indents operands by nesting level: type 12 opens a level, type 14 closes it, type 13 is drawn one level out
    public final void updatePadding() {
        // Padding is in pixels, 5 per level, applied to cells in grid order. Example: types 12,
        // another type, 13 and 14 get left padding 0, 5, 0 and 0. A type 13 at level 0 is clamped
        // to 0 rather than going negative.
        int n = 0;
        for (int i = 0; i < this.gridLayout.getChildCount(); ++i) {
            final View child = this.gridLayout.getChildAt(i);
            final ExpressionOperand expressionOperand = (ExpressionOperand) this.gridLayout.getChildAt(i).getTag(R.id.tagExpressionOperand);
            if (expressionOperand.getType() == 12) {
                child.setPadding(n, 0, 0, 0);
                n += 5;
            } else if (expressionOperand.getType() == 14) {
                child.setPadding(n -= 5, 0, 0, 0);
            } else if (expressionOperand.getType() == 13) {
                int outerPadding = n - 5;
                if (outerPadding < 0) {
                    outerPadding = 0;
                }
                child.setPadding(outerPadding, 0, 0, 0);
            } else {
                child.setPadding(n, 0, 0, 0);
            }
        }
    }

    // OperandEditorFragment rebuilds the cells under these names.
    public final void addOperandView(final ExpressionOperand expressionOperand, final int n) {
        this.insertOperandView(expressionOperand, n);
    }

    /**
     * Only reapplies the nesting padding; the cells are not rebuilt.
     */
    public final void updateLayout() {
        this.updatePadding();
    }

    /**
     * Does nothing until editor is set; otherwise it asks editor.editor to refresh its layout.
     */
    public final void notifyEditor() {
        if (this.editor != null) {
            this.editor.editor.refreshLayout();
        }
    }
}
