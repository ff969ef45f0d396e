/*
 * Builds a RippleDrawable whose ripple is clipped to a white oval mask, inset by the given size on
 * every side. The ripple color comes from a theme attribute, read either as a color resource or as
 * raw color data, and is transparent when the attribute is missing.
 */
package app.ui.ripple;

import runtime.KotlinIntrinsics;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public abstract class RippleDrawables {

    public static Drawable createRipple(Context context, int size) {
        return buildRipple(context, size);
    }

    private static Drawable buildRipple(Context context, int size) {
        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setColor(Color.WHITE);
        maskDrawable.setShape(GradientDrawable.OVAL);

        // The inset is applied on all four sides, so with size 8 on 48×48 bounds the oval is
        // 32×32.
        InsetDrawable insetDrawable = new InsetDrawable(maskDrawable, size, size, size, size);

        // Falls back to a transparent ripple when the theme attribute cannot be resolved
        ColorStateList cc = ColorStateList.valueOf(Color.TRANSPARENT);
        TypedValue typedValue = KotlinIntrinsics.resolveAttribute(context, 2130968817);
        if (typedValue != null) {
            // A nonzero resourceId means the attribute points to a color resource; otherwise data
            // holds the color value itself.
            ColorStateList color = typedValue.resourceId != 0
                    ? ContextCompat.getColorStateList(context, typedValue.resourceId)
                    : ColorStateList.valueOf(typedValue.data);
            // A null color state list keeps the transparent fallback.
            if (color != null) {
                cc = color;
            }
        }
        // The inset oval is the mask and there is no content layer, so only the ripple is drawn.
        return new RippleDrawable(cc, null, insetDrawable);
    }
}
