/*
 * Resizes views once their width is known, as a global layout callback that runs once and then
 * unregisters itself. The mode chooses the work: 0 sets a holder's image height to a quarter of
 * its width, and 2 splits a LinearLayout's width evenly over seven children. Mode 1 and every
 * other value give each GridLayout child an equal share of the grid's width by column count. Each
 * branch removes the listener from the observer of the view it resizes, so the caller must
 * register it on that same view.
 */
package app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import holders.ParserViewHolder;

public final class LayoutWidthAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Selects the branch in onGlobalLayout; layout must hold the type that branch casts to, or the
     * cast throws.
     */
    public final int mode;

    public final Object owner;
    public final Object layout;

    public LayoutWidthAdjuster(Object owner, int mode, Object layout) {
        this.mode = mode;
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {

        switch (this.mode) {
            case 0:
                ParserViewHolder v = (ParserViewHolder) this.layout;

                ViewGroup.LayoutParams params = v.imageView.getLayoutParams();
                // Width is read only here because it is zero before layout. Example: an image 800
                // px wide gets a height of 200.
                params.height = v.imageView.getWidth() / 4;
                v.imageView.setLayoutParams(params);

                // Removing the listener makes this a one-time adjustment. Left in place, each
                // setLayoutParams would request another layout pass and call this again.
                v.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                break;

            case 1:
                GridLayout gridLayout = (GridLayout) this.layout;

                int columnCount = gridLayout.getColumnCount();
                int parentWidth = gridLayout.getWidth();
                // Integer division: a 703 px grid with 7 columns gives each child 100 px and
                // leaves 3 px unused. The column count must not be zero.
                int childWidth = parentWidth / columnCount;

                for (int i = 0; i < gridLayout.getChildCount(); i++) {
                    View child = gridLayout.getChildAt(i);
                    GridLayout.LayoutParams childLayoutParams =
                            new GridLayout.LayoutParams(child.getLayoutParams());

                    childLayoutParams.width = childWidth;
                    child.setLayoutParams(childLayoutParams);
                }

                gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                break;

            case 2:
                LinearLayout linearLayout = (LinearLayout) this.layout;

                int parentWidthInner = linearLayout.getWidth();
                // Seven is fixed here and does not depend on the child count: a 700 px row gives
                // each child 100 px whether it holds five children or nine.
                int childWidthInner = parentWidthInner / 7;

                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childView = linearLayout.getChildAt(i);
                    LinearLayout.LayoutParams childLayoutParamsInner = new LinearLayout.LayoutParams(childView.getLayoutParams());
                    childLayoutParamsInner.width = childWidthInner;
                    childView.setLayoutParams(childLayoutParamsInner);
                }

                linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;

            default:

                // Same per-column split as mode 1, applied to any mode value other than 0, 1 and
                // 2.
                GridLayout gridLayoutDatePickerInner = (GridLayout) this.layout;
                int columnCountInner = gridLayoutDatePickerInner.getColumnCount();
                int parentWidth1 = gridLayoutDatePickerInner.getWidth();
                int childWidthInner1 = parentWidth1 / columnCountInner;

                for (int i = 0; i < gridLayoutDatePickerInner.getChildCount(); i++) {
                    View childView = gridLayoutDatePickerInner.getChildAt(i);
                    GridLayout.LayoutParams childLayoutParamsInner = new GridLayout.LayoutParams(childView.getLayoutParams());
                    childLayoutParamsInner.width = childWidthInner1;
                    childView.setLayoutParams(childLayoutParamsInner);
                }

                gridLayoutDatePickerInner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
