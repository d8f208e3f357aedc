package platform.android.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The light typeface for numbers and Latin text. The app ships no font file, so the system's light
 * sans-serif stands for Gotham Light.
 */
public class TypefaceUtil {
    private static Typeface sGothamLight;

    public static Typeface getGothamLightTypeface(Context context) {
        if (sGothamLight == null) {
            sGothamLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return sGothamLight;
    }

    /**
     * Loads the app's typefaces once at start-up.
     */
    public static void setAppTypeface(Context context) {
        getGothamLightTypeface(context);
    }
}
