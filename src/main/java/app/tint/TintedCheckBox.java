/*
 * AppCompatCompoundButton subclass that can tint itself from theme colors. The constructor applies
 * an optional tint list read at attribute index 0 and stores a boolean from index 1 in
 * useMaterialThemeColors. On attach, a true flag with no tint set builds and applies a four-state
 * tint from three resolved theme colors; setUseMaterialThemeColors applies or clears that tint on
 * demand.
 */
package app.tint;

import themes.ThemeUtils;

import compat.ViewTintCompat;

import resources.StyledAttributes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import styleable.ChipStyleables;

import overlay.ThemeEnforcement;

import widget.AppCompatCompoundButton;

public final class TintedCheckBox extends AppCompatCompoundButton {
    /**
     * Row order pairs with tintColors: enabled and checked, enabled and unchecked, then the two
     * disabled rows; a negated id means the state is absent, so the rows cover all four
     * combinations.
     */
    public static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public TintedCheckBox(Context context) {
        this(context, null);
    }

    public TintedCheckBox(Context context, AttributeSet attrs) {
        super(
                ThemeEnforcement.checkTheme(
                        context, attrs, 2130969549, 2131952705),
                attrs,
                0);
        // getContext returns the context handed to the superclass, which is the one returned by
        // checkTheme.
        Context themedContext = this.getContext();

        TypedArray array = StyledAttributes.obtainStyled(
                themedContext, attrs, ChipStyleables.tintedAttrs, 2130969549, 2131952705);
        if (array.hasValue(0)) {
            ViewTintCompat.setTintList(
                    this, ThemeUtils.readColorStateList(themedContext, array, 0));
        }

        this.useMaterialThemeColors = array.getBoolean(1, false);
        array.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit tint, from XML index 0 or set in code, wins over the theme colors here.
        if (this.useMaterialThemeColors && ViewTintCompat.getTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    /**
     * Built once and cached in tintList, so theme colors are resolved only on the first call.
     * Enabled and checked uses factor 1.0 with activatedColor, enabled and unchecked 0.54 and both
     * disabled rows 0.38 with onSurfaceColor, each blended with surfaceColor.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int[] tintColors = new int[4];
            int activatedColor = ThemeUtils.resolveThemeColor(this, 2130968816);
            int onSurfaceColor = ThemeUtils.resolveThemeColor(this, 2130968835);
            int surfaceColor = ThemeUtils.resolveThemeColor(this, 2130968858);

            tintColors[0] = ThemeUtils.blendColors(1.0F, surfaceColor, activatedColor);
            tintColors[1] = ThemeUtils.blendColors(0.54F, surfaceColor, onSurfaceColor);
            tintColors[2] = ThemeUtils.blendColors(0.38F, surfaceColor, onSurfaceColor);
            tintColors[3] = ThemeUtils.blendColors(0.38F, surfaceColor, onSurfaceColor);
            this.tintList = new ColorStateList(ENABLED_CHECKED_STATES, tintColors);
        }

        return this.tintList;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ViewTintCompat.setTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            // Clearing removes any tint, including one read from XML in the constructor.
            ViewTintCompat.setTintList(this, null);
        }
    }
}
