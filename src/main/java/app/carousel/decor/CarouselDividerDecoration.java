/*
 * Draws one line per entry in keylines onto a RecyclerView canvas whose layout manager is a
 * CarouselLayoutManager. The constructor sets up the paint, and e resets its width and color on
 * every draw. The line endpoints come only from the manager's p helper (a CarouselKeyline) and its
 * variant, so an entry decides only how many times the line is drawn.
 */
package app.carousel.decor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import d0.O_2;
import d0.S_2;

import java.util.ArrayList;
import java.util.List;

public final class CarouselDividerDecoration extends O_2 {
    public final Paint linePaint = new Paint();
    /**
     * Starts empty; with no entries, e draws nothing.
     */
    public final List<KeylinePoint> keylines = new ArrayList<>();

    public CarouselDividerDecoration() {
        this.linePaint.setStrokeWidth(5.0f);
        this.linePaint.setColor(-65281);
    }

    @Override
    public final void e(Canvas canvas, RecyclerView recyclerView) {
        // The width comes from a dimension resource on each draw and replaces the 5 set in the
        // constructor.
        this.linePaint.setStrokeWidth(recyclerView.getResources().getDimension(2131165422));
        for (KeylinePoint keylinePoint : this.keylines) {
            ThreadLocal threadLocal = B.d_2.a;
            // Blend of magenta and blue at a fixed ratio of 0
            float inverseRatio = 1.0f - 0.0f;
            float startAlpha = Color.alpha(-65281) * inverseRatio;
            float alpha = Color.alpha(-16776961) * 0.0f + startAlpha;
            float startRed = Color.red(-65281) * inverseRatio;
            float red = Color.red(-16776961) * 0.0f + startRed;
            float startGreen = Color.green(-65281) * inverseRatio;
            float green = Color.green(-16776961) * 0.0f + startGreen;
            float startBlue = Color.blue(-65281) * inverseRatio;
            this.linePaint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) (Color.blue(-16776961) * 0.0f + startBlue)));
            // The cast needs the RecyclerView's layout manager to be a CarouselLayoutManager, or a
            // ClassCastException is thrown. When E0() returns true the line runs along x = 0;
            // otherwise it runs along y = 0.
            boolean verticalLine = ((CarouselLayoutManager) recyclerView.getLayoutManager()).E0();
            int padding = 0;
            float startY;
            float endY;
            float endX;
            float startX;
            if (verticalLine) {
                CarouselKeyline helper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                switch (helper.variant) {
                    case 0:
                        break;
                    default:
                        padding = helper.manager.E();
                        break;
                }
                // Variant 0 starts at 0 and ends at o; any other variant starts at the manager's
                // E() value and ends at o minus B().
                startY = padding;
                CarouselKeyline endHelper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int variant = endHelper.variant;
                S_2 layoutManager = endHelper.manager;
                int bottom;
                switch (variant) {
                    case 0:
                        bottom = layoutManager.o;
                        break;
                    default:
                        bottom = layoutManager.o - layoutManager.B();
                        break;
                }
                endY = bottom;
                endX = 0.0f;
                startX = 0.0f;
            } else {
                CarouselKeyline helper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                switch (helper.variant) {
                    case 0:
                        padding = helper.manager.C();
                        break;
                    default:
                        break;
                }
                startX = padding;
                // Example: variant 0 with C() = 16, n = 1080 and D() = 16 gives a line from (16,
                // 0) to (1064, 0).
                endX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getOffset();
                endY = 0.0f;
                startY = 0.0f;
            }
            canvas.drawLine(startX, startY, endX, endY, this.linePaint);
        }
    }
}
