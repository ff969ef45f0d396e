/*
 * Holds one static table of twelve ids in strictly ascending order, built once when the class
 * initializes.
 */
package app.styles.text;

public abstract class TextStyleables {

    public static final int[] textAppearanceAttrs;

    static {
        textAppearanceAttrs = new int[]{
                16842948, 16842987, 16842993, 2130969099, 2130969100, 2130969101, 2130969102,
                2130969103, 2130969255, 2130969561, 2130969623, 2130969639
        };
    }
}
