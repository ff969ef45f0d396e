/*
 * Immutable holder of four corner values, one for each corner of a shape, plus a shared zero-size
 * corner.
 */
package app.material;

import shape.CornerValue;
import shape.FixedCornerValue;

public final class ShapeCorners {
    public static final FixedCornerValue ZERO_CORNER = new FixedCornerValue(0.0f);
    public final CornerValue topLeftCorner;
    public final CornerValue bottomRightCorner;
    public final CornerValue bottomLeftCorner;
    public final CornerValue topRightCorner;

    /**
     * Arguments run clockwise from top left, which differs from the field order; callers must pass
     * them in that sequence.
     */
    public ShapeCorners(CornerValue topLeft, CornerValue topRight, CornerValue bottomRight, CornerValue bottomLeft) {
        this.topLeftCorner = topLeft;
        this.bottomRightCorner = bottomRight;
        this.bottomLeftCorner = bottomLeft;
        this.topRightCorner = topRight;
    }
}
