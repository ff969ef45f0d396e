/*
 * Adjusts a color for elevation when a theme flag is on and the color, made opaque, equals the
 * theme key color. It blends toward a theme blend color by a fraction that grows with elevation in
 * dp, may lay a faint tint over the result, and then puts back the original alpha. Theme values
 * and display density are read once in the constructor.
 */
package app.shading;

import app.runtime.KotlinIntrinsics;
import app.theme.ThemeUtils;

import app.font.ColorUtils;

import android.content.Context;
import android.graphics.Color;


public final class ShadeAdjuster {
    /**
     * Rounds to 5, which is the alpha given to the tint overlay.
     */
    public static final int SHADE_LEVELS = (int) Math.round(5.1000000000000005d);
    public final boolean enabled;
    public final float density;

    public final int blendColor;
    public final int tintColor;
    public final int keyColor;

    public ShadeAdjuster(Context context) {
        enabled   = KotlinIntrinsics.getThemeBoolean(context, 2130969039, false);
        blendColor = ThemeUtils.getThemeInt(context, 2130969038, 0);
        tintColor = ThemeUtils.getThemeInt(context, 2130969037, 0);
        keyColor = ThemeUtils.getThemeInt(context, 2130968858, 0);
        density   = context.getResources().getDisplayMetrics().density;
    }

    public final int applyShade(float elevation, int color) {
        if (!enabled || ColorUtils.setAlphaComponent(color, 255) != keyColor) {
            return color;
        }

        // Blend fraction grows logarithmically with the elevation in dp, capped at 1
        float n = 0.0f;
        if (density <= 0.0f || elevation <= 0.0f) {
            n = 0.0f;
        } else {
            float w = (float) Math.log1p(elevation / density);
            // Example: elevation 8 at density 2 gives log1p(4) ≈ 1.609, so n ≈ (2 + 7.24) / 100 ≈
            // 0.092.
            n = Math.min((2.0f + w * 4.5f) / 100.0f, 1.0f);
        }
        int alpha = Color.alpha(color);
        color = ThemeUtils.blendColors(n, ColorUtils.setAlphaComponent(color, 255), blendColor);
        if (n > 0.0f && tintColor != 0) {
            int tint = ColorUtils.setAlphaComponent(tintColor, SHADE_LEVELS);
            color = ColorUtils.compositeColors(tint, color);
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
