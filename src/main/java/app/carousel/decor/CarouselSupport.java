/*
 * ThemeUtils subclass with no members of its own; the int constructor ignores its argument.
 */
package app.carousel.decor;

import theme.ThemeUtils;

public final class CarouselSupport extends ThemeUtils {
    public CarouselSupport() {
    }

    public CarouselSupport(int variant) {
    }
}
