/*
 * Keyline tied to a CarouselLayoutManager, whose variant picks how getOffset reads the manager:
 * variant 0 subtracts D() from n, and any other variant returns n unchanged.
 */
package app.carousel.decor;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselKeyline extends Keyline {
    public final int variant;
    public final CarouselLayoutManager manager;

    public CarouselKeyline(int position, CarouselLayoutManager carouselLayoutManager, int variant) {
        super(position);
        this.variant = variant;
        this.manager = carouselLayoutManager;
    }

    public final int getOffset() {
        switch (this.variant) {
            case 0:
                return this.manager.n - this.manager.D();
            default:
                return this.manager.n;
        }
    }
}
