package util;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

/**
 * Colours taken from the current theme.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The theme's primary text colour, so that chart texts stay readable in light and dark themes.
     */
    public static int resolveColor(Context context) {
        return MaterialColors.getColor(context, android.R.attr.textColorPrimary, 0xFF000000);
    }
}
