/*
 * Turns animation progress into a value on a piecewise curve through evenly spaced keyframes.
 * Inputs at or beyond either end clamp to 1 or 0. Any other input picks a segment and a position
 * within it, and both are passed to MiscUtils.interpolate.
 */
package app.interpolation;

import app.parser.actions.MiscUtils;

import android.view.animation.Interpolator;

public abstract class KeyframeInterpolator implements Interpolator {
    public final float[] keyframes;
    public final float stepSize;

    public KeyframeInterpolator(float[] keyframes) {
        this.keyframes = keyframes;
        this.stepSize = 1f / (keyframes.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1) {
            return 1f;
        }
        if (input <= 0) {
            return 0f;
        }

        //find last passed value
        final int leftIndex = Math.min((int) (input * (keyframes.length - 1)), keyframes.length - 2);

        // With 5 keyframes stepSize is 0.25, so input 0.6 gives leftIndex 2, diff 0.1 and a
        // fraction of 0.4 through that segment.
        final float diff = input - leftIndex * stepSize;

        final float start;
        start = keyframes[leftIndex];

        return MiscUtils.interpolate(keyframes[leftIndex + 1], start, diff / stepSize, start);
    }
}
