/*
 * Builds and updates the layered background of a MaterialButton. The stack is a tinted, stroked
 * shape over a transparent surface-stroke shape, wrapped in an inset and a ripple; when ripple is
 * off, a tinted mask layer sits on top instead. updateBackground creates the whole stack and
 * stores its outer layer list in backgroundLayers. getStrokeDrawable and getInnerShape read single
 * layers back from that list, so they return null until updateBackground has run.
 * setShapeAppearance, updateInsets and updateStroke either patch those layers in place or rebuild
 * the stack, and padding is saved and restored around each rebuild.
 */
package app.material;

import app.ui.ripple.MaskDrawable;
import app.ui.ripple.RippleColors;
import graphics.DrawableTints;
import shape.ShapeAppearanceHolder;
import shape.ShapeModel;
import shape.ShapedDrawable;
import theme.ThemeUtils;
import ui.views.ViewCompatState;
import ui.views.ViewPadding;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

public final class ButtonHelper {
    /**
     * Set to true unconditionally in the static block, so updateBackground takes its ripple branch
     * and getStrokeDrawable unwraps the inset layer.
     */
    public static final boolean isRippleSupported;
    /**
     * True on API level 22 and below; there setShapeAppearance rebuilds the whole background
     * instead of patching layers, unless suppressUpdate is set.
     */
    public static final boolean isPreLollipop;
    /**
     * The four insets feed the InsetDrawable around the shape layers; updateInsets also shifts
     * padding by the change in the top and bottom ones.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerSize;
    /**
     * Used as the stroke width of both shape layers in updateBackground and updateStroke.
     */
    public int cornerRadius;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public Drawable maskDrawable;
    public boolean checkable;
    public LayerDrawable backgroundLayers;
    /**
     * Passed to setElevation on the main shape layer after each rebuild.
     */
    public int strokeAlpha;
    public boolean useThemeStroke = false;
    /**
     * When true, updateInsets skips the rebuild, and setShapeAppearance patches layers even on API
     * 22 and below.
     */
    public boolean suppressUpdate = false;
    public boolean overrideSet = false;
    public boolean toggleEnabled = true;
    public final MaterialButton button;
    public ShapeModel shapeAppearance;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        isRippleSupported = true;
        isPreLollipop = sdkInt <= 22;
    }

    public ButtonHelper(MaterialButton materialButton, ShapeModel shapeAppearance) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * With three or more layers this returns layer 2, the MaskDrawable of the non-ripple stack.
     * With exactly two it returns layer 1, which for a RippleDrawable built with a mask is that
     * mask. It returns null when there is no background or only a single layer.
     */
    public final ShapeAppearanceHolder getInnerShape() {
        LayerDrawable layerDrawable = this.backgroundLayers;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        return (ShapeAppearanceHolder) (this.backgroundLayers.getNumberOfLayers() > 2 ? this.backgroundLayers.getDrawable(2) : this.backgroundLayers.getDrawable(1));
    }

    /**
     * convert false gives layer 1 of the inner list, the tinted shape stroked in strokeColor; true
     * gives layer 0, the transparent surface shape. In the ripple stack that inner list sits
     * inside the InsetDrawable at layer 0, so it is unwrapped first; the result is null before the
     * first updateBackground.
     */
    public final ShapedDrawable getStrokeDrawable(boolean convert) {
        LayerDrawable layerDrawable = this.backgroundLayers;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (ShapedDrawable) (isRippleSupported ? (LayerDrawable) ((InsetDrawable) this.backgroundLayers.getDrawable(0)).getDrawable() : this.backgroundLayers).getDrawable(!convert ? 1 : 0);
    }

    public final void setShapeAppearance(ShapeModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        // Patching keeps the existing drawables and their state; each getter is called again and
        // null-checked because any layer may be absent.
        if (!isPreLollipop || this.suppressUpdate) {
            if (getStrokeDrawable(false) != null) {
                getStrokeDrawable(false).setShapeAppearanceModel(shapeAppearance);
            }
            if (getStrokeDrawable(true) != null) {
                getStrokeDrawable(true).setShapeAppearanceModel(shapeAppearance);
            }
            if (getInnerShape() != null) {
                getInnerShape().setShapeAppearanceModel(shapeAppearance);
                return;
            }
            return;
        }
        WeakHashMap weakHashMap = ViewCompatState.viewMap;
        MaterialButton materialButton = this.button;
        // Relative padding is captured before the rebuild and written back after it, so replacing
        // the background leaves the padding as it was.
        int paddingStart = ViewPadding.getPaddingStart(materialButton);
        int top = materialButton.getPaddingTop();
        int paddingEnd = ViewPadding.getPaddingEnd(materialButton);
        int bottom = materialButton.getPaddingBottom();
        updateBackground();
        ViewPadding.setPaddingRelative(materialButton, paddingStart, top, paddingEnd, bottom);
    }

    public final void updateInsets(int top, int bottom) {
        WeakHashMap weakHashMap = ViewCompatState.viewMap;
        MaterialButton materialButton = this.button;
        int paddingStart = ViewPadding.getPaddingStart(materialButton);
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = ViewPadding.getPaddingEnd(materialButton);
        int paddingBottom = materialButton.getPaddingBottom();
        // The old insets are kept to shift padding by the difference. E.g. paddingTop 10, old
        // insetTop 4 and new top 6 give 10 + 6 - 4 = 12, so the content keeps its distance from
        // the inset shape.
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        // Stored before updateBackground so that the new InsetDrawable uses the new values.
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.suppressUpdate) {
            updateBackground();
        }
        // Runs even when suppressUpdate skipped the rebuild, so the padding and the stored insets
        // stay in step.
        ViewPadding.setPaddingRelative(materialButton, paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
    }

    public final void updateBackground() {
        // Main layer: background tint, an optional tint mode (left at the drawable's default when
        // tintMode is null), and a stroke of width cornerRadius in strokeColor.
        ShapedDrawable materialShapeDrawable = new ShapedDrawable(this.shapeAppearance);
        MaterialButton materialButton = this.button;
        materialShapeDrawable.initElevationOverlay(materialButton.getContext());
        DrawableTints.setTintList(materialShapeDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableTints.setTintMode(materialShapeDrawable, mode);
        }
        float width = this.cornerRadius;
        ColorStateList colorStateList = this.strokeColor;
        // The width is written into the drawable state directly, so invalidateSelf is needed to
        // redraw with it.
        materialShapeDrawable.drawableState.strokeWidth = width;
        materialShapeDrawable.invalidateSelf();
        materialShapeDrawable.setStrokeColor(colorStateList);
        // Surface layer: tint 0 makes its fill fully transparent. Its stroke uses the theme color
        // when useThemeStroke is set, and otherwise 0, which draws nothing.
        ShapedDrawable materialShapeDrawable2 = new ShapedDrawable(this.shapeAppearance);
        materialShapeDrawable2.setTint(0);
        float surfaceWidth = this.cornerRadius;
        int surfaceColor = this.useThemeStroke ? ThemeUtils.resolveColor(materialButton, 2130968858) : 0;
        materialShapeDrawable2.drawableState.strokeWidth = surfaceWidth;
        materialShapeDrawable2.invalidateSelf();
        materialShapeDrawable2.setStrokeColor(ColorStateList.valueOf(surfaceColor));
        Drawable background;
        if (isRippleSupported) {
            this.maskDrawable = new ShapedDrawable(this.shapeAppearance);
            // Tint -1 is opaque white, so the mask covers the whole shape and the ripple is
            // clipped to it.
            DrawableTints.setTint(this.maskDrawable, -1);
            ColorStateList rippleColors = RippleColors.sanitize(this.rippleColor);
            // The surface layer comes first, so the main layer is drawn over it.
            Drawable[] layers = {materialShapeDrawable2, materialShapeDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            int left = this.insetLeft;
            int top = this.insetTop;
            int right = this.insetRight;
            int bottom = this.insetBottom;
            InsetDrawable insetDrawable = new InsetDrawable((Drawable) layerDrawable, left, top, right, bottom);
            Drawable mask = this.maskDrawable;
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, mask);
            background = rippleDrawable;
            // RippleDrawable is a LayerDrawable, so the ripple itself is stored; its layer 0 is
            // the inset content that getStrokeDrawable unwraps.
            this.backgroundLayers = rippleDrawable;
        } else {
            // Without ripple, a MaskDrawable tinted with the ripple colors is drawn as a third
            // layer above the two shapes.
            this.maskDrawable = new MaskDrawable(this.shapeAppearance);
            DrawableTints.setTintList(this.maskDrawable, RippleColors.sanitize(this.rippleColor));
            Drawable[] layers = {materialShapeDrawable2, materialShapeDrawable, this.maskDrawable};
            this.backgroundLayers = new LayerDrawable(layers);
            int left = this.insetLeft;
            int top = this.insetTop;
            int right = this.insetRight;
            int bottom = this.insetBottom;
            background = new InsetDrawable((Drawable) this.backgroundLayers, left, top, right, bottom);
        }
        materialButton.setInternalBackground(background);
        // Read back only after backgroundLayers is assigned above. Setting the button's current
        // drawable state lets state-based tints show the right color at once.
        ShapedDrawable strokeDrawable = getStrokeDrawable(false);
        if (strokeDrawable != null) {
            strokeDrawable.setElevation(this.strokeAlpha);
            strokeDrawable.setState(materialButton.getDrawableState());
        }
    }

    public final void updateStroke() {
        // Updates the strokes of the existing layers without rebuilding, and does nothing until
        // updateBackground has created them. The surface layer is touched only when the main layer
        // exists.
        ShapedDrawable strokeDrawable = getStrokeDrawable(false);
        ShapedDrawable strokeDrawable2 = getStrokeDrawable(true);
        if (strokeDrawable != null) {
            int surfaceColor = 0;
            float width = this.cornerRadius;
            ColorStateList colorStateList = this.strokeColor;
            strokeDrawable.drawableState.strokeWidth = width;
            strokeDrawable.invalidateSelf();
            strokeDrawable.setStrokeColor(colorStateList);
            if (strokeDrawable2 != null) {
                float surfaceWidth = this.cornerRadius;
                if (this.useThemeStroke) {
                    surfaceColor = ThemeUtils.resolveColor(this.button, 2130968858);
                }
                strokeDrawable2.drawableState.strokeWidth = surfaceWidth;
                strokeDrawable2.invalidateSelf();
                strokeDrawable2.setStrokeColor(ColorStateList.valueOf(surfaceColor));
            }
        }
    }
}
