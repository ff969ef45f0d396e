/*
 * Creates a Typeface from one font family by reflectively invoking Typeface's
 * createFromFamiliesWithDefault. obtainCreateFromFamiliesWithDefaultMethod resolves that method
 * for an array of the given family class. createFromFamiliesWithDefault wraps the font in a
 * one-element array of fontFamilyClass and invokes the method statically with "sans-serif" and -1
 * for both int arguments.
 */
package app.font;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceFactory extends TypefaceFactoryBase {

    @Override
    public final Typeface createFromFamiliesWithDefault(final Object font) {
        try {
            // The array's component type must be fontFamilyClass so it matches the parameter type
            // the Method was looked up with; otherwise invoke fails.
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, font);
            Typeface typeface = (Typeface) this.createFromFamiliesWithDefaultMethod
                    .invoke(null, familyArray, "sans-serif", -1, -1);
            return typeface;
		} catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
		}

	}

    @Override
    public final Method obtainCreateFromFamiliesWithDefaultMethod(final Class fontFamily) throws NoSuchMethodException {
        final Class<Typeface> clazz = Typeface.class;
        final Class<?> familyArrayType = Array.newInstance(fontFamily, 1).getClass();
        final Class<Integer> integerType = Integer.TYPE;
        final Method declaredMethod = clazz.getDeclaredMethod(
                "createFromFamiliesWithDefault",
                familyArrayType,
                String.class, integerType, integerType
        );
        // getDeclaredMethod can return a non-public method, and setAccessible lets invoke call it
        // anyway.
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

}
