/*
 * Builds Typefaces through the platform Font and FontFamily builders. The resource-entry and
 * font-info paths turn each entry into a Font, skip entries that fail with IOException, and seed a
 * FontFamily.Builder with the first font that builds. findBestFont then picks the family member
 * nearest the requested Typeface style using styleDistance. A CustomFallbackBuilder produces the
 * Typeface with that member's style. Any other failure yields null, and the stream-based and
 * best-info methods always throw.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import app.widget.TaggedHolder;
import fontprovider.FontFileInfo;
import fontres.FontEntry;
import fontres.FontRequestInfo;

public final class FontApi29Provider extends TaggedHolder {

    /**
     * Linear scan that keeps the first font with the smallest distance, so on a tie the lower
     * index wins. Typeface.BOLD|ITALIC targets weight 700 italic, and plain 0 targets 400 upright.
     * The family must hold at least one font, which a FontFamily.Builder always has.
     */
    public static Font findBestFont(FontFamily fontFamily, int style) {
        FontStyle targetStyle = new FontStyle(
                (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);

        Font bestMatch = fontFamily.getFont(0);
        int bestDistance = styleDistance(targetStyle, bestMatch.getStyle());

        for (int i = 1; i < fontFamily.getSize(); i++) {
            Font candidate = fontFamily.getFont(i);
            int distance = styleDistance(targetStyle, candidate.getStyle());
            if (distance < bestDistance) {
                bestDistance = distance;
                bestMatch = candidate;
            }
        }
        return bestMatch;
    }

    /**
     * Example with target 700 italic: candidate 400 upright scores 300/100 + 2 = 5, and candidate
     * 700 upright scores 0 + 2 = 2. A slant mismatch costs as much as a 200-weight gap. Integer
     * division makes gaps under 100, such as 450 against 400, count as 0.
     */
    public static int styleDistance(FontStyle a, FontStyle b) {
        // Weight distance in hundreds
        int weightDist = Math.abs(a.getWeight() - b.getWeight()) / 100;
        // Slant mismatch penalty
        int slantDist = (a.getSlant() == b.getSlant()) ? 0 : 2;
        return weightDist + slantDist;
    }

    @Override
    public final Typeface createFromFontFamilyFilesResourceEntry(
            final Context context, final FontRequestInfo font,
            final Resources resources, final int style
    ){
        // An exception not caught per entry, including one from the family or typeface builders,
        // is swallowed and the method returns null.
        try {
            // Stays null until the first entry builds, because FontFamily.Builder needs an initial
            // font. A null builder after the loop means no entry produced a Font.
            FontFamily.Builder builder = null;

            for (final FontEntry entry : font.entries) {
                try {
                    // Slant 1 and 0 are FontStyle.FONT_SLANT_ITALIC and FONT_SLANT_UPRIGHT.
                    final Font apiFont = new Font.Builder(resources, entry.resourceId)
                            .setWeight(entry.weight)
                            .setSlant(entry.italic ? 1 : 0)
                            .setTtcIndex(entry.ttcIndex)
                            .setFontVariationSettings(entry.variationSettings)
                            .build();

                    if (builder == null) {
                        builder = new FontFamily.Builder(apiFont);

                    } else {
                        // addFont rejects a second font with the same weight and slant by throwing
                        // IllegalArgumentException. The outer catch turns that into a null result
                        // for the whole family.
                        builder.addFont(apiFont);
                    }
                } catch (IOException ignored) {
                }
            }

            if (builder == null) {
                return null;
            }

            FontFamily fontFamily = builder.build();
            Font baseFont = findBestFont(fontFamily, style);
            // setStyle gives the Typeface the chosen member's weight and slant, which always comes
            // from a font that really exists in the family.
            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(baseFont.getStyle())
                    .build();

        } catch (Exception ignored) {
        }

        return null;
    }

    @Override
    public final Typeface createFromFontInfo(
            final Context context, final FontFileInfo[] fonts,
            final int style
    ){
        FontFamily.Builder builder = null;
        final ContentResolver resolver = context.getContentResolver();

        try {
            for (final FontFileInfo argument : fonts) {

                // try-with-resources closes each descriptor when its iteration ends, including
                // when the iteration skips or fails. A FileNotFoundException from opening the uri
                // is an IOException, so only that entry is dropped.
                try (final ParcelFileDescriptor descriptor = resolver.
                        openFileDescriptor(argument.uri, "r", null
                        )
                ){
                    // The resolver can return null instead of a descriptor. Such an entry is
                    // skipped like a failed one.
                    if (descriptor == null) {
                        continue;
                    }

                    final Font font = new Font.Builder(descriptor)
                            .setWeight(argument.weight)
                            .setSlant(argument.italic ? 1 : 0)
                            .setTtcIndex(argument.ttcIndex)
                            .build();

                    if (builder == null) {
                        builder = new FontFamily.Builder(font);

                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException ignored) {
                }
            }

            if (builder == null) {
                return null;
            }

            FontFamily fontFamily = builder.build();
            Font baseFont = findBestFont(fontFamily, style);
            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(baseFont.getStyle())
                    .build();

        } catch (Exception ignored) {
        }

        return null;
    }

    @Override
    public final Typeface createFromInputStream(
            final Context context, final InputStream stream
    ){
        // Always throws, so callers on this provider must use the resource or font-info paths
        // instead.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResourcesFontFile(
            final Context context, final Resources resources,
            final int id, final String s, final int style
    ){
        // Builds a one-font family from the resource id. The style argument does not affect the
        // result, because the Typeface takes the font's own style.
        try {
            Font font = new Font.Builder(resources, id).build();
            FontFamily fontFamily = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(fontFamily)
                    .setStyle(font.getStyle())
                    .build();

        } catch (Exception ignored) {
        }

        return null;
    }

    @Override
    public final FontFileInfo findBestInfo(
            final int style, final FontFileInfo[] findArguments
    ){
        // Always throws, for the same reason as createFromInputStream.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    public FontApi29Provider(final int tag) {
        super(tag);
    }
}
